/*
 * Runs the remote data source's calls against a server and checks what reaches the callbacks. Each
 * test makes a Calls recorder, passes a proxy of one callback interface to a remote method, then
 * reads the arguments of the callback that was hit. signUp chains registration, a code resend,
 * verification and login to get a token, which later calls pass. The tests rely on seeded server
 * data: the number 09120000001 with PASSWORD, at least two stores, and the named categories.
 */
package com.fennonor.data.source.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennonor.TestHelpers;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProgramRemoteDataSource against the stub server, called with the arguments the app's callers
 * pass (survey/data.md 1.2), the answers read back through the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRemoteDataSourceTest extends TestHelpers {

    @Test
    public void newNumberRegistersVerifiesLogsInAndLoadsItsUser() {
        String phone = "09350000101";
        // Location id 2 is checked below as the user's location_id meta value "2".
        String token = signUp(phone, 2);

        Calls user = new Calls();
        remote.getUser(user.as(ProgramDataSource.GetUserRemoteCallback.class), token);
        // Argument 0 of onUserLoaded is the User, so it is cast to User.
        User loaded = (User) user.first("onUserLoaded")[0];
        assertEquals(phone, loaded.getUserName());
        assertEquals("2", loaded.getUserMetaByKey("location_id").getMetaValue());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        Calls login = new Calls();
        remote.loginUser(login.as(ProgramDataSource.LoginUserCallback.class), "09120000001", "wrong-password");
        // The wrong password reaches onResponseError, not onUserLoggedIn, and the server's message
        // is passed on word for word.
        assertEquals("شماره موبایل یا رمز عبور اشتباه است", login.first("onResponseError")[0]);
    }

    @Test
    public void missingOrUnknownTokenGivesAuthFailure() {
        Calls user = new Calls();
        remote.getUser(user.as(ProgramDataSource.GetUserRemoteCallback.class), "no-such-token");
        // Only that onAuthFailureError is reached matters; its arguments are not read.
        user.first("onAuthFailureError");

        Calls notifications = new Calls();
        // The empty token for notifications also ends in onAuthFailureError, like the unknown
        // token.
        remote.getNotificationsLoadMore(notifications.as(ProgramDataSource.GetNotificationsLoadMoreCallback.class), 1, "");
        notifications.first("onAuthFailureError");
    }

    @Test
    public void storePageHandsOnLastPage() {
        Calls page1 = new Calls();
        // The last argument is the page, 1 here and 2 below. One store per page means argument 0
        // holds a single store. Argument 1 is the last page, so with at least two stores it is 2
        // or more.
        remote.getStoresLoadMore(page1.as(ProgramDataSource.GetStoresLoadMoreCallback.class), new FilterStore(), 1, 1);
        Object[] first = page1.first("onGetStoresLoadMoreSuccessful");
        assertEquals(1, ((List<?>) first[0]).size());
        assertTrue((int) first[1] >= 2);

        Calls page2 = new Calls();
        remote.getStoresLoadMore(page2.as(ProgramDataSource.GetStoresLoadMoreCallback.class), new FilterStore(), 1, 2);
        Object[] second = page2.first("onGetStoresLoadMoreSuccessful");
        // The last page is the same for both pages, and a different store id shows that page 2
        // moved past page 1.
        assertEquals(first[1], second[1]);
        assertNotEquals(((StoreListJSON) ((List<?>) first[0]).get(0)).getId(),
                ((StoreListJSON) ((List<?>) second[0]).get(0)).getId());
    }

    @Test
    public void uploadedProfileImageIsServedBack() {
        String token = signUp("09350000102", 2);
        // A plain 40 by 30 red image, so the copy the server sends back can be checked by its size
        // and centre pixel.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Map<String, Bitmap> images = new HashMap<>();
        images.put("profile_image", image);

        Calls upload = new Calls();
        remote.addProfileImage(upload.as(ProgramDataSource.ImageCallback.class), token, images);
        upload.first("onImageUpdated");

        Calls user = new Calls();
        remote.getUser(user.as(ProgramDataSource.GetUserRemoteCallback.class), token);
        // The server keeps the uploaded file's name in the profile_image meta, and that name goes
        // into the image URL.
        String name = ((User) user.first("onUserLoaded")[0]).getUserMetaByKey("profile_image").getMetaValue();
        assertFalse(name.isEmpty());

        // The URL as UserProfilePresenter builds it, with its own host.
        Calls load = new Calls();
        // This asks for 200 by 200 but expects the original 40 by 30 back.
        remote.loadImageWithAuth(load.as(ProgramDataSource.ProfileImageCallback.class), token,
                "https://core.example/api/v3/user/user-profile-image/" + name + "/300", 200, 200);
        Bitmap served = (Bitmap) load.first("onProfileImageLoaded")[0];
        assertEquals(40, served.getWidth());
        assertEquals(30, served.getHeight());
        int pixel = served.getPixel(20, 15);
        // Thresholds instead of exact equality leave room for the colour to shift when the image
        // is re-encoded.
        assertTrue("red expected, got " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    @Test
    public void mainPayloadHasSeededCategoriesAndTheUserWithAToken() {
        Calls guest = new Calls();
        // An empty token makes this a guest request.
        remote.updateMain(guest.as(ProgramDataSource.UpdateMainCallback.class), "");
        List<String> guestCategories = names(guest.first("onMainLoaded")[0]);
        assertTrue(guestCategories.toString(), guestCategories.containsAll(Arrays.asList("سوپرمارکت", "نانوایی", "کارت ویزیت")));
        // A guest never gets onUserLoaded, so get returns null for it.
        assertNull(guest.get("onUserLoaded"));
        // The unread count arrives as the string "0", not as a number.
        assertEquals("0", guest.get("onUnreadNotificationCountLoaded")[0]);

        Calls login = new Calls();
        remote.loginUser(login.as(ProgramDataSource.LoginUserCallback.class), "09120000001", PASSWORD);
        String token = (String) login.first("onUserLoggedIn")[0];

        Calls main = new Calls();
        remote.updateMain(main.as(ProgramDataSource.UpdateMainCallback.class), token);
        Object[] loaded = main.first("onMainLoaded");
        // A logged-in user sees the same categories, in the same order, as a guest.
        assertEquals(guestCategories, names(loaded[0]));
        // Argument 3 holds the user's own stores, and the seeded store comes first.
        assertEquals("سوپرمارکت نمونه", ((MyStoreListJson) ((List<?>) loaded[3]).get(0)).getName());
        assertEquals("09120000001", ((User) main.get("onUserLoaded")[0]).getUserName());
    }

    /**
     * Signs up a new number the way LoginPresenterImpl and VerificationPresenter do:
     * registerOrLoginUser, requestReSendCode, sendCode with the last code sent, then loginUser,
     * whose first argument is the token. Returns the token.
     */
    private String signUp(String phone, int locationId) {
        Calls register = new Calls();
        remote.registerOrLoginUser(register.as(ProgramDataSource.RegisterOrLoginUserCallback.class), phone, PASSWORD, locationId);
        assertFalse(((String) register.first("onUserRegisterd")[0]).isEmpty());
        // lastCode reads the newest code the server sent to this number.
        String firstCode = server.lastCode(phone);
        assertNotNull(firstCode);

        Calls resend = new Calls();
        remote.requestReSendCode(resend.as(ProgramDataSource.RequestReSendCodeCallback.class), phone);
        resend.first("onRequestReSendCodeSendSuccessfully");
        // The resend sends a new code, so only this latest code is sent for verification.
        String code = server.lastCode(phone);
        assertNotNull(code);

        Calls verify = new Calls();
        remote.sendCode(verify.as(ProgramDataSource.SendCodeCallback.class), phone, code);
        assertFalse(((String) verify.first("onSendCodeIsTrue")[0]).isEmpty());

        Calls login = new Calls();
        remote.loginUser(login.as(ProgramDataSource.LoginUserCallback.class), phone, PASSWORD);
        // Argument 0 of onUserLoggedIn is the token that the later calls use.
        String token = (String) login.first("onUserLoggedIn")[0];
        assertFalse(token.isEmpty());
        return token;
    }

    private static List<String> names(Object categories) {
        List<String> names = new ArrayList<>();
        // Each element must be a StoreCategoryJSON, or the cast throws.
        for (Object category : (List<?>) categories)
            names.add(((StoreCategoryJSON) category).getName());
        return names;
    }
}
