/*
 * Drives the account screens under Robolectric the way a user would and checks both what the app
 * opens next and what ends up on the stub server and on the device. Each test builds a real
 * Activity, fills its fields with type, presses views with click, then takes the next started
 * Intent from the application's queue with awaitStarted and checks its class and extras. Server
 * state is cross-checked through call and meta, and device state through localUser and localMeta.
 * The stub server and the app's local storage are shared by all tests, so each test uses its own
 * phone number to keep its account apart.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennonor.activities.login.LoginActivity;
import com.fennonor.activities.main.MainActivity;
import com.fennonor.activities.post.PostActivity;
import com.fennonor.activities.user.changeforgottenpassword.ChangeForgottenPasswordActivity;
import com.fennonor.activities.user.changepassword.ChangePasswordActivity;
import com.fennonor.activities.user.forgetpassword.ForgetPasswordActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.activities.user.register.RegisterActivity;
import com.fennonor.activities.user.registerorlogin.RegisterOrLoginActivity;
import com.fennonor.activities.user.verification.VerificationActivity;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.fcm.MyFirebaseMessagingService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each from the screen the app opens for it and with the Intent its caller
 * sends, through the presenter, ProgramRemoteDataSource and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestHelpers {

    @Test
    public void registerOrLoginSendsACodeForANewNumberAndOpensVerification() {
        // The city has to be picked before the terms box and the login button, since the presenter
        // rejects a registration without a location.
        RegisterOrLoginActivity activity = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09360000001");
        type(activity, R.id.input_password, "abc123");
        click(activity, R.id.textview_location);
        pickFromList("استان تهران", "تهران");
        assertEquals("تهران", ((TextView) activity.findViewById(R.id.textview_location)).getText().toString());
        click(activity, R.id.textview_checkbox);
        click(activity, R.id.btn_login);

        // The extra carries the number with its leading zero dropped ("09360000001" becomes
        // "9360000001"), while the stub keys its texted codes by the number as typed.
        Intent next = awaitStarted(VerificationActivity.class);
        assertEquals("RegisterOrLoginActivity", next.getStringExtra("activity"));
        assertEquals("9360000001", next.getStringExtra("phoneNumber"));
        assertEquals("abc123", next.getStringExtra("password"));
        assertTrue(activity.isFinishing());
        assertNotNull(server.lastCode("09360000001"));
        // The token comes from verifying the texted code straight against the server, bypassing
        // the verification screen, so this shows the chosen city's id already stored as the
        // account's "location_id" meta.
        assertEquals("2", meta(call("POST", "/auth/verify", null, json("mobile", "09360000001",
                "code", server.lastCode("09360000001"))).path("data").path("token").asText(), "location_id"));
    }

    @Test
    public void verificationCodeLogsInAndOpensTheProfile() {
        // Registers directly on the server and then opens verification with the same extras
        // RegisterActivity would send, so only the verification screen is under test.
        call("POST", "/auth/register", null, json("mobile", "09360000002", "password", "abc123", "name", "", "city_id", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("activity", "RegisterActivity").putExtra("phoneNumber", "9360000002")
                .putExtra("password", "abc123").putExtra("addShop", "0");
        // The push token is stored before the screen opens, so the login that follows the code has
        // a token to send and can set "fcm_send" to "1".
        storeLocalMeta("fcm_token", "fcm-token-0002");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        assertEquals("9360000002", ((TextView) activity.findViewById(R.id.textview_user_name)).getText().toString());
        type(activity, R.id.edittext_send_code, server.lastCode("09360000002"));
        click(activity, R.id.button_send_code);

        awaitStarted(MyProfileActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("9360000002", localUser().getUserName());
        assertEquals("09360000002", call("GET", "/user", localUser().getUserToken(), null).path("data").path("user_name").asText());
        // The token is sent after the profile has opened, so the flag is polled instead of
        // asserted at once.
        TestServer.await(() -> "1".equals(localMeta("fcm_send")));
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09120000001");
        type(activity, R.id.input_password, "123456");
        click(activity, R.id.btn_login);

        awaitStarted(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("09120000001", call("GET", "/user", localUser().getUserToken(), null).path("data").path("user_name").asText());
    }

    /** A login answered after its screen has closed opens nothing. */
    @Test
    public void loginAnsweredAfterTheScreenClosesOpensNothing() {
        // A controller is kept, unlike the other tests, so the screen can be destroyed while its
        // request is still pending.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.input_mobile_number, "09120000001");
        type(controller.get(), R.id.input_password, "123456");
        // performClick is called directly, without the idle() that click adds, so the login
        // request is still unanswered when the screen is destroyed.
        controller.get().findViewById(R.id.btn_login).performClick();
        controller.pause().stop().destroy();
        // await is used here as a wait of about 1.5 seconds, long enough for the stub to answer; a
        // late answer to a detached presenter must start nothing.
        long answered = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerSendsACodeAndOpensVerification() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(activity, R.id.textview_rules);
        // awaitStarted takes Intents from the queue in order, so both post screens are consumed
        // here before the verification Intent is waited for.
        assertEquals("rules", awaitStarted(PostActivity.class).getStringExtra("post"));
        click(activity, R.id.textview_security);
        assertEquals("warnings", awaitStarted(PostActivity.class).getStringExtra("post"));

        type(activity, R.id.input_mobile_number, "09360000004");
        type(activity, R.id.input_password, "abc123");
        type(activity, R.id.input_password_confirmation, "abc123");
        click(activity, R.id.textview_location);
        pickFromList("استان تهران", "شهریار");
        click(activity, R.id.textview_checkbox);
        click(activity, R.id.btn_login);

        Intent next = awaitStarted(VerificationActivity.class);
        assertEquals("RegisterActivity", next.getStringExtra("activity"));
        assertEquals("9360000004", next.getStringExtra("phoneNumber"));
        assertEquals("abc123", next.getStringExtra("password"));
        // The add-shop box is never ticked, so the presenter's isAddShopChecked branch sends "0".
        assertEquals("0", next.getStringExtra("addShop"));
        String token = call("POST", "/auth/verify", null, json("mobile", "09360000004",
                "code", server.lastCode("09360000004"))).path("data").path("token").asText();
        // The id expected here differs from the one in the first test because a different city is
        // picked.
        assertEquals("3", meta(token, "location_id"));
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheTextedCode() {
        // signUp is expected to leave a working account with the old password, so the login checks
        // at the end tell old from new.
        signUp("09360000005", "abc123");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.input_mobile_number, "09360000005");
        click(forget, R.id.btn_send_number);
        Intent toVerification = awaitStarted(VerificationActivity.class);
        assertEquals("ForgetPasswordActivity", toVerification.getStringExtra("activity"));

        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, toVerification).setup().get();
        type(verification, R.id.edittext_send_code, server.lastCode("09360000005"));
        click(verification, R.id.button_send_code);
        Intent toChange = awaitStarted(ChangeForgottenPasswordActivity.class);

        ChangeForgottenPasswordActivity change = Robolectric.buildActivity(ChangeForgottenPasswordActivity.class, toChange).setup().get();
        type(change, R.id.input_new_password, "xyz789");
        type(change, R.id.input_new_password_verify, "xyz789");
        click(change, R.id.btn_send);
        // The change screen finishes only on success, so waiting for isFinishing is the signal
        // that the server has answered.
        TestServer.await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // "202" shows that the new password logs in and "422" that the old one is refused.
        assertEquals("202", call("POST", "/auth/login", null, json("mobile", "09360000005", "password", "xyz789")).path("status").asText());
        assertEquals("422", call("POST", "/auth/login", null, json("mobile", "09360000005", "password", "abc123")).path("status").asText());
    }

    @Test
    public void changePasswordFromTheProfileChecksTheOldOne() {
        loggedIn("09360000006", "abc123");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        click(profile, R.id.textview_change_password);
        // The profile opens the change screen for a result, so the Intent is read from the
        // for-result queue instead of through awaitStarted.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.edittext_old_password, "abc123");
        type(change, R.id.edittext_password, "new456");
        type(change, R.id.edittext_password_confirmation, "new456");
        click(change, R.id.button_change_password);
        TestServer.await(change::isFinishing);
        // Handing the change screen's result back to the profile shows that a successful change
        // closes the profile too.
        shadowOf(profile).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(profile.isFinishing());

        assertEquals("202", call("POST", "/auth/login", null, json("mobile", "09360000006", "password", "new456")).path("status").asText());
        assertEquals("422", call("POST", "/auth/login", null, json("mobile", "09360000006", "password", "abc123")).path("status").asText());
    }

    @Test
    public void profileShowsTheServersUserAndSavesNameAndCity() {
        String token = loggedIn("09360000007", "abc123");
        call("POST", "/user/update-profile", token, json("full_name", "مریم احمدی"));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        EditText fullName = profile.findViewById(R.id.edittext_user_fullname);
        // The profile fills its fields from the server asynchronously, so the name set above is
        // polled for rather than read at once.
        TestServer.await(() -> fullName.getText().toString().equals("مریم احمدی"));

        fullName.setText("مریم رضایی");
        click(profile, R.id.fab_tick);
        // The success toast is the only sign that the save finished, so it is polled before the
        // server is queried.
        TestServer.await(() -> getString(R.string.update_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("مریم رضایی", call("GET", "/user", token, null).path("data").path("full_name").asText());

        click(profile, R.id.textview_user_location);
        pickFromList("استان تهران", "اسلامشهر");
        TextView city = profile.findViewById(R.id.textview_user_location);
        TestServer.await(() -> city.getText().toString().equals("اسلامشهر"));
        // Picking a city on the profile writes its id into the same server meta that registration
        // set.
        assertEquals("4", meta(token, "location_id"));
    }

    @Test
    public void profileAddsAnAddress() {
        String token = loggedIn("09360000008", "abc123");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        click(profile, R.id.textview_location);
        pickFromList("استان تهران", "تهران");
        type(profile, R.id.edittext_reciver_name, "علی");
        type(profile, R.id.edittext_phone, "09360000009");
        type(profile, R.id.edittext_address, "خیابان آزادی، پلاک ۱۰");
        click(profile, R.id.button_add_address);

        // After a successful add the address field is disabled and the add button hidden, which
        // the test waits on before reading the server's list.
        View add = profile.findViewById(R.id.button_add_address);
        TestServer.await(() -> !profile.findViewById(R.id.edittext_address).isEnabled());
        assertEquals(View.INVISIBLE, add.getVisibility());
        JsonNode address = call("GET", "/user/address", token, null).path("data").path(0);
        assertEquals("خیابان آزادی، پلاک ۱۰", address.path("receiver_address").asText());
        assertEquals("علی", address.path("receiver_name").asText());
        // Path index 0 assumes this fresh account has just the one address; "2" is the id stored
        // for the city picked above.
        assertEquals("2", address.path("receiver_location").asText());
    }

    /**
     * Native graphics mode is needed so the decoded picture has real pixels for isRed to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileImageIsUploadedLoadedBackAndDeleted() throws Exception {
        String token = loggedIn("09360000010", "abc123");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        click(profile, R.id.fab_profile);
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result is faked with the red file's Uri, as if picked from a gallery,
        // which starts the upload.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(redPicture()));
        TestServer.await(() -> !meta(token, "profile_image").isEmpty());

        // A fresh screen with no picture kept on the device loads it from the server.
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).updateUserProfileImage(
                ignore(ProgramDataSource.UpdateUserProfileImageCallback.class), null);
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ImageView image = again.findViewById(R.id.imageView_user_profile);
        // The image loads asynchronously from the server, so its centre pixel is polled until it
        // is red.
        TestServer.await(() -> isRed(image.getDrawable()));

        click(again, R.id.fab_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deletion only goes ahead after the confirm button in the dialog is pressed.
        confirm.findViewById(R.id.appCompatButton_submit).performClick();
        TestServer.await(() -> "تصویر پروفایل حذف شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", meta(token, "profile_image"));
    }

    @Test
    public void pushTokenStoredByTheServiceIsSentAtTheNextLogin() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-0936");
        // "0" marks the stored token as not yet sent, which the next login changes to "1".
        assertEquals("0", localMeta("fcm_send"));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09120000002");
        type(activity, R.id.input_password, "123456");
        click(activity, R.id.btn_login);
        awaitStarted(MainActivity.class);
        TestServer.await(() -> "1".equals(localMeta("fcm_send")));
        // Sending the token leaves the stored value unchanged, so the same token is still on the
        // device.
        assertEquals("fcm-token-0936", localMeta("fcm_token"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    static void click(Activity activity, int id) {
        // performClick returns true only when the view has a click listener, so this also fails on
        // a view with no handler.
        assertTrue(activity.findViewById(id).performClick());
        // Runs the work the click posted before the test goes on.
        idle();
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Waits for the next Activity started in the app and checks that it is of the given class.
     */
    static Intent awaitStarted(Class<?> activity) {
        // A one-element array lets the lambda store the Intent it dequeued.
        Intent[] next = {null};
        // Each poll removes the next started Intent, so a test that skips an Intent would see it
        // here instead of the one it waits for.
        TestServer.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Only the class name is compared, so a wrong screen fails here rather than later on a
        // missing extra.
        assertEquals(activity.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static User localUser() {
        // The array holds what the callback sets, since the lambda's local variables cannot be
        // reassigned.
        User[] user = {null};
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User loaded) {
                user[0] = loaded;
            }

            @Override
            public void onUserNotAvailable() {
            }
        });
        // Returns null when no user is stored or when the callback has not run by the time getUser
        // returns.
        return user[0];
    }

    /**
     * The value of a user meta kept on the device, or null.
     */
    static String localMeta(String key) {
        String[] value = {null};
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).getUserMeta(new ProgramDataSource.GetUserMetaListCallback() {
            @Override
            public void onUserMetaListLoaded(java.util.List<MetaData> list) {
                // Should a key appear twice, the later entry wins.
                for (MetaData m : list)
                    if (key.equals(m.getMetaKey()))
                        value[0] = m.getMetaValue();
            }

            @Override
            public void onUserMetaListNotAvailable() {
            }
        });
        // Null when the key is absent or when no meta list was loaded.
        return value[0];
    }

    static void storeLocalMeta(String key, String value) {
        // The save's result is not checked; a failed save shows up later as a missing value.
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).addOrUpdateUserMeta(
                ignore(ProgramDataSource.AddOrUpdateUserMetaCallback.class), key, value);
    }

    /**
     * The value of the user's meta on the server, or "".
     */
    static String meta(String token, String key) {
        // path never returns null; on a missing "data" or "meta" the loop runs zero times and the
        // method gives "".
        for (JsonNode m : call("GET", "/user", token, null).path("data").path("meta"))
            if (key.equals(m.path("meta_key").asText()))
                return m.path("meta_value").asText();
        return "";
    }

    /**
     * A red PNG in the app's cache, as a gallery pick.
     */
    static Uri redPicture() throws Exception {
        // A 64 by 64 bitmap filled with pure red, so every pixel is (255, 0, 0).
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100, so the file keeps the exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static boolean isRed(Drawable drawable) {
        // A placeholder or any drawable that is not a BitmapDrawable counts as not red, so the
        // poll keeps waiting.
        if (!(drawable instanceof BitmapDrawable))
            return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is read, which stays red after scaling or cropping of the picture.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The margins allow for colour change in re-encoding or scaling; pure red (255, 0, 0)
        // passes, while white (255, 255, 255) fails on green.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }
}
