/*
 * Runs the account screens under Robolectric against the stub server to check their refusals and
 * side exits. Each test builds one activity, fills fields with type, presses views with click, and
 * then checks form errors at once or waits with TestServer.await for the server's answer to show
 * as a toast or a window view. Direct call requests to the server set up accounts and codes before
 * a screen opens, and check afterwards what the server still accepts. server.lastCode reads back
 * the code the server issued for a number, while localUser and localMeta read what the app stored.
 */
package com.fennonor;

import static com.fennonor.AccountJobsTest.awaitStarted;
import static com.fennonor.AccountJobsTest.click;
import static com.fennonor.AccountJobsTest.getString;
import static com.fennonor.AccountJobsTest.localMeta;
import static com.fennonor.AccountJobsTest.localUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonor.activities.login.LoginActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.activities.user.changeforgottenpassword.ChangeForgottenPasswordActivity;
import com.fennonor.activities.user.changepassword.ChangePasswordActivity;
import com.fennonor.activities.user.forgetpassword.ForgetPasswordActivity;
import com.fennonor.activities.user.myprofile.MyProfileActivity;
import com.fennonor.activities.user.register.RegisterActivity;
import com.fennonor.activities.user.registerorlogin.RegisterOrLoginActivity;
import com.fennonor.activities.user.verification.VerificationActivity;
import com.fennonor.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The branches and error paths the account jobs rest on: what each screen does with bad input,
 * with the server's refusals, and the other ways out of verification and the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends TestHelpers {

    @Test
    public void registerOrLoginLogsAVerifiedNumberInWithItsPassword() {
        // 09120000001 already has an account with this password, so the combined screen logs it in
        // instead of registering it.
        RegisterOrLoginActivity activity = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09120000001");
        type(activity, R.id.input_password, "123456");
        pickCity(activity);
        click(activity, R.id.textview_checkbox);
        click(activity, R.id.btn_login);

        // The activity finishes only once the server's answer has been handled, so waiting for
        // isFinishing waits for the whole request.
        TestServer.await(activity::isFinishing);
        assertEquals(getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        // Asking /user with the stored token checks that the token belongs to this number, not
        // just that some token was saved.
        assertEquals("09120000001", call("GET", "/user", localUser().getUserToken(), null).path("data").path("user_name").asText());
        // A known number with the right password skips verification, so no further screen is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerOrLoginRefusesUnacceptedRulesBadNumbersShortAndWrongPasswords() {
        RegisterOrLoginActivity activity = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09360000101");
        type(activity, R.id.input_password, "abc123");
        pickCity(activity);
        // With the rules box unticked this refusal comes first, even though the number, password
        // and city are all valid.
        click(activity, R.id.btn_login);
        assertEquals(getString(R.string.error_accept_rule), ShadowToast.getTextOfLatestToast());

        // Clicking the label ticks the rules box, so from here on only the field checks can
        // refuse.
        click(activity, R.id.textview_checkbox);
        // "12345" fails the mobile number check, which gives both a general toast and an error on
        // the field itself.
        type(activity, R.id.input_mobile_number, "12345");
        click(activity, R.id.btn_login);
        assertEquals(getString(R.string.error_not_validate), ShadowToast.getTextOfLatestToast());
        assertEquals(getString(R.string.error_mobile_number), error(activity, R.id.input_mobile_number));

        type(activity, R.id.input_mobile_number, "09360000101");
        type(activity, R.id.input_password, "abc");
        // Without the reset the next assertion could pass on the identical toast left over from
        // the previous click.
        ShadowToast.reset();
        click(activity, R.id.btn_login);
        assertEquals(getString(R.string.error_not_validate), ShadowToast.getTextOfLatestToast());
        // The valid number clears its field error, so the toast can only come from the
        // three-letter password.
        assertNull(error(activity, R.id.input_mobile_number));

        type(activity, R.id.input_mobile_number, "09120000002");
        type(activity, R.id.input_password, "654321");
        click(activity, R.id.btn_login);
        // A known number with a wrong password is refused by the server, and the screen shows the
        // server's own message text.
        TestServer.await(() -> "این شماره قبلاً ثبت شده و رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        // The button is disabled while the request runs, and it must be enabled again after a
        // refusal so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertFalse(activity.isFinishing());
        // No code was issued for 09360000101, which shows that none of the locally refused
        // attempts reached the server.
        assertNull(server.lastCode("09360000101"));
    }

    @Test
    public void verificationShowsTheServersMessageForAWrongCodeAndResends() {
        // Registering through the API makes the server send a verification code, and lastCode
        // reads that first code.
        call("POST", "/auth/register-or-login", null, json("mobile", "09360000102", "password", "abc123", "location_id", "2"));
        String first = server.lastCode("09360000102");
        // The phoneNumber extra has no leading zero, while the server keys its codes by the full
        // 11-digit number.
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, fromRegisterOrLogin("9360000102")).setup().get();
        // This picks a code that surely differs from the one issued: "22222" if the server sent
        // "11111", otherwise "11111".
        type(activity, R.id.edittext_send_code, first.equals("11111") ? "22222" : "11111");
        click(activity, R.id.button_send_code);
        TestServer.await(() -> "کد تایید اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the screen open and its button enabled for another try.
        assertTrue(activity.findViewById(R.id.button_send_code).isEnabled());

        // Resending makes the server issue a new code, and lastCode now returns that newer code,
        // which the next step types.
        click(activity, R.id.button_resend_code);
        TestServer.await(() -> "کد تایید دوباره پیامک شد".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.edittext_send_code, server.lastCode("09360000102"));
        click(activity, R.id.button_send_code);
        TestServer.await(activity::isFinishing);
        // Because gotoProfile is false, success only closes the screen and starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotEquals("", localUser().getUserToken());
    }

    @Test
    public void verificationAfterRegisteringToAddAStoreOpensStoreManagement() {
        // The account is created directly on the server with an empty name, so only the
        // verification step is left to the screen.
        call("POST", "/auth/register", null, json("mobile", "09360000103", "password", "abc123", "name", "", "city_id", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("activity", "RegisterActivity").putExtra("phoneNumber", "9360000103")
                .putExtra("password", "abc123").putExtra("addShop", "1");
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        type(activity, R.id.edittext_send_code, server.lastCode("09360000103"));
        click(activity, R.id.button_send_code);
        awaitStarted(ManageStoreActivity.class);
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordAndChecksTheForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both values are two characters long, so one click sets an error on each field and no
        // request is sent.
        type(activity, R.id.input_mobile_number, "12");
        type(activity, R.id.input_password, "12");
        click(activity, R.id.btn_login);
        assertEquals(getString(R.string.error_mobile_number), error(activity, R.id.input_mobile_number));
        assertEquals(getString(R.string.error_password), error(activity, R.id.input_password));

        type(activity, R.id.input_mobile_number, "09120000001");
        type(activity, R.id.input_password, "999999");
        click(activity, R.id.btn_login);
        // The number exists but the password does not match, so the server refuses, and its
        // message is waited for because it arrives asynchronously.
        TestServer.await(() -> "شماره موبایل یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertFalse(activity.isFinishing());
        // No user row is stored when a login fails.
        assertNull(localUser());
    }

    @Test
    public void registerRefusesAMismatchedRepeatAndATakenNumber() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.input_mobile_number, "09120000001");
        type(activity, R.id.input_password, "abc123");
        // The repeated password differs by one character, and the mismatch error is shown on the
        // first password field, not on the confirmation.
        type(activity, R.id.input_password_confirmation, "abc124");
        pickCity(activity);
        click(activity, R.id.textview_checkbox);
        click(activity, R.id.btn_login);
        assertEquals(getString(R.string.error_password_confirm), error(activity, R.id.input_password));

        type(activity, R.id.input_password_confirmation, "abc123");
        click(activity, R.id.btn_login);
        // The refusal for a taken number shows in a view inside the window, not as a toast, so
        // shows searches the view tree.
        TestServer.await(() -> shows(activity, "این شماره قبلاً ثبت شده است"));
        // A matching repeat clears the earlier mismatch error before the request goes out.
        assertNull(error(activity, R.id.input_password));
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownNumberAndAMismatchedRepeat() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The server answers an unknown number with a refusal message, and the screen stays put
        // without starting the code step.
        type(forget, R.id.input_mobile_number, "09360000199");
        click(forget, R.id.btn_send_number);
        TestServer.await(() -> "کاربری با این شماره موبایل یافت نشد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.findViewById(R.id.btn_send_number).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signUp("09360000104", "abc123");
        // The reset code issued here is passed to the change screen in its intent, as if the code
        // step had already been passed.
        call("POST", "/auth/forget-password", null, json("mobile", "09360000104"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeForgottenPasswordActivity.class)
                .putExtra("phoneNumber", "9360000104").putExtra("code", server.lastCode("09360000104"));
        ChangeForgottenPasswordActivity change = Robolectric.buildActivity(ChangeForgottenPasswordActivity.class, intent).setup().get();
        type(change, R.id.input_new_password, "xyz789");
        type(change, R.id.input_new_password_verify, "xyz788");
        click(change, R.id.btn_send);
        // The mismatch is caught on the device, so the screen stays open and nothing is sent.
        assertEquals(getString(R.string.error_password_confirm), error(change, R.id.input_new_password));
        assertFalse(change.isFinishing());
        // The server still answers the old password with status 202, the same status the other
        // password checks here expect, which shows the refused change did not go through.
        assertEquals("202", call("POST", "/auth/login", null, json("mobile", "09360000104", "password", "abc123")).path("status").asText());
    }

    @Test
    public void changePasswordShowsTheServersMessageForAWrongOldPassword() {
        loggedIn("09360000105", "abc123");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)).setup().get();
        type(change, R.id.edittext_old_password, "abc999");
        type(change, R.id.edittext_password, "new456");
        type(change, R.id.edittext_password_confirmation, "new456");
        click(change, R.id.button_change_password);
        // A wrong current password is refused by the server, and its message appears in a window
        // view, so shows is used.
        TestServer.await(() -> shows(change, "رمز عبور فعلی اشتباه است"));
        assertTrue(change.findViewById(R.id.button_change_password).isEnabled());
        assertFalse(change.isFinishing());
        // The password on the server is still the original one.
        assertEquals("202", call("POST", "/auth/login", null, json("mobile", "09360000105", "password", "abc123")).path("status").asText());
    }

    @Test
    public void profileWithARejectedTokenClosesAndAsksToLogInAgain() {
        loggedIn("09360000106", "abc123");
        // Resetting the password on the server behind the app's back makes the server reject the
        // token the app still holds.
        call("POST", "/auth/forget-password", null, json("mobile", "09360000106"));
        call("POST", "/auth/forget-password/change", null, json("mobile", "09360000106", "code", server.lastCode("09360000106"),
                "password", "new456", "password_confirmation", "new456"));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Opening the profile sends the stale token, and the screen closes itself once the server
        // rejects it.
        TestServer.await(profile::isFinishing);
        assertEquals(getString(R.string.error_login_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPushTokenIsSentAtOnceWhenAUserIsLoggedIn() {
        loggedIn("09360000107", "abc123");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // With a user logged in, onNewToken sends the token at once, and the await holds until the
        // fcm_send flag reads "1".
        service.onNewToken("fcm-token-0107");
        TestServer.await(() -> "1".equals(localMeta("fcm_send")));
        // The token is also kept locally under fcm_token.
        assertEquals("fcm-token-0107", localMeta("fcm_token"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static Intent fromRegisterOrLogin(String phone) {
        // The intent a register-or-login verification gets here: the number without its leading
        // zero, the password, and gotoProfile false, so success only closes the screen.
        return new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("activity", "RegisterOrLoginActivity").putExtra("phoneNumber", phone)
                .putExtra("password", "abc123").putExtra("gotoProfile", false);
    }

    private static void pickCity(Activity activity) {
        // The location view opens a list, and pickFromList chooses the province first and then the
        // city in it.
        click(activity, R.id.textview_location);
        pickFromList("استان تهران", "تهران");
    }

    private static String error(Activity activity, int id) {
        // getError returns null when the field has no error.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Converting to String lets assertEquals compare the error with a resource string, and
        // null stands for no error.
        return error == null ? null : error.toString();
    }

    /**
     * Whether a view of the activity's window shows the text (a snackbar, for one).
     */
    private static boolean shows(Activity activity, String text) {
        // find walks the whole view tree from the decor view, so a snackbar or any other view
        // shows as long as its text is an exact match.
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }
}
