/*
 * Robolectric tests of notifications against the stub server. They create shops, orders and seller
 * invitations through OrderJobsTest helpers and the remote data source. Then they either open the
 * notification list or feed RemoteMessages to the messaging service and open MainActivity with the
 * shown notification's tap intent. Checks cover the started intents and their extras, dialogs,
 * toasts, and the server state read back through the helpers at the bottom: unread count, seller
 * stores and the newest notification id.
 */
package com.fennonor;

import static com.fennonor.OrderJobsTest.openShop;
import static com.fennonor.OrderJobsTest.order;
import static com.fennonor.OrderJobsTest.storeAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.OrderJobsTest.Shop;
import com.fennonor.activities.businesscard.manage.ManageBusinessCardActivity;
import com.fennonor.activities.main.MainActivity;
import com.fennonor.activities.notificationlist.NotificationListActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.fennonor.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Notifications: the list and the push message, started as the app starts them, against
 * the stub server. Phone numbers 09363005xxx.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends TestHelpers {

    /**
     * The list, as the bottom bar opens it, newest first; a tapped notification is marked
     * read and opens its screen, and a seller invitation is accepted in BeSellerDialog.
     */
    @Test
    public void notificationsAreMarkedReadOpenTheirScreenAndTakeTheSellerAnswer() {
        // The user is signed up first because the shop is opened with this user's id, which gives
        // the user the seller invitation. The accepted order then adds the second notification.
        String user = signUp("09363005002");
        Shop shop = openShop("09363005001", userId(user));
        storeAnswers(shop, order(shop, user, "3"), "management");
        logIn("09363005002", user);

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two rows are expected: the invitation and the order acceptance.
        TestServer.await(() -> list.getChildCount() == 2);
        // The acceptance was created after the invitation, so a newest-first list puts it in row
        // 0.
        assertEquals(List.of("تایید سفارش", "دعوت به فروشندگی"), List.of(title(list, 0), title(list, 1)));

        // Tapping the row starts the orders screen with the notification type as an extra and
        // marks the row read in the background.
        list.getChildAt(0).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderAndInvoiceActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("ORDER_ACCEPT", orders.getStringExtra("type"));
        TestServer.await(() -> list.getChildAt(0).findViewById(R.id.imageview_read).getVisibility() == View.VISIBLE);
        // The server returns the unread count as a string. With one of the two rows read, it drops
        // to "1".
        assertEquals("1", unreadCount(user));

        // The invitation row opens a dialog instead of a screen, and submit accepts it.
        list.getChildAt(1).performClick();
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertTrue(texts(invitation.findViewById(R.id.textview_dialog_message)).get(0).contains("فروشگاه 09363005001"));
        invitation.findViewById(R.id.appCompatButton_submit).performClick();
        TestServer.await(() -> "شما فروشنده فروشگاه 09363005001 شدید".equals(ShadowToast.getTextOfLatestToast()));
        // Store ids are compared as strings because the shop helper keeps its id as a string.
        assertEquals(shop.id, String.valueOf(sellerStores(user).get(0).getId()));
    }

    /**
     * A data message as the push host delivers it, after an earlier one, shows a
     * notification; tapping it opens MainActivity, whose router opens the card screen of a
     * business-card extension with its card id.
     */
    @Test
    public void aPushIsShownAndItsTapOpensTheScreenOfItsType() {
        loggedIn("09363005011");
        // setupService creates the service as the system would, so onMessageReceived can post
        // notifications.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("ORDER_ACCEPT", "تایید سفارش"));
        service.onMessageReceived(push("BUSINESS_CARD_EXTENSION", "تمدید کارت ویزیت", "business_card_id", "7"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the business-card push, the later of the two, at index 0 of the shown
        // notifications.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("تمدید کارت ویزیت", shadowOf(shown).getContentTitle().toString());
        // The saved intent of the content PendingIntent is what a tap would deliver.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        // setup runs MainActivity through its start-up, where its router reads the tapped intent
        // and starts the next screen. The card id arrives as an int and tab index 2 is chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageBusinessCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(7, card.getIntExtra("business_card_id", 0));
        assertEquals(2, card.getIntExtra("tabPosition", 0));
    }

    /**
     * Routing by type in the list: a new order of a store opens the store for its owner
     * ("myStore") and for its seller ("sellerStore").
     */
    @Test
    public void aNewOrderNotificationOpensTheStoreForItsOwnerAndItsSeller() {
        String seller = signUp("09363005022");
        Shop shop = openShop("09363005021", userId(seller));
        Calls joined = new Calls();
        // The seller is joined to the shop through the remote call, and onBeSellerUserSetted
        // confirms it before the order is placed.
        new ProgramRemoteDataSource().manageBeSellerUser(joined.as(ProgramDataSource.ManageBeSellerUserCallback.class), "0", shop.id, "1", seller);
        joined.first("onBeSellerUserSetted");
        // One order from a third user should notify both the owner and the seller.
        order(shop, signUp("09363005023"), "3");

        // Each row holds a phone, a token, the expected type extra and the expected tab-type
        // extra.
        String[][] readers = {{"09363005021", shop.ownerToken, "myStore", "ORDER_CREATE_SHOP_MANAGER"},
                {"09363005022", seller, "sellerStore", "ORDER_CREATE_SELLER_USER"}};
        for (String[] reader : readers) {
            logIn(reader[0], reader[1]);
            NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Each reader waits for two rows. The new-order notification is the newest, so it is
            // in row 0.
            TestServer.await(() -> list.getChildCount() == 2);
            list.getChildAt(0).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(ManageStoreActivity.class.getName(), store.getComponent().getClassName());
            assertEquals(shop.id, store.getStringExtra("storeId"));
            assertEquals(reader[2], store.getStringExtra("type"));
            assertEquals(reader[3], store.getStringExtra("tabType"));
        }
    }

    /**
     * Routing by type of a push: a seller invitation opens the list with the invitation asked at
     * once, and refusing it is sent; an accepted order opens its tab and is marked read.
     */
    @Test
    public void pushesOfAnInvitationAndAnAcceptedOrderOpenTheirScreens() {
        String user = signUp("09363005032");
        Shop shop = openShop("09363005031", userId(user));
        logIn("09363005032", user);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The push carries the id of the newest server notification, so tapping through can mark
        // that exact notification read. It also carries the store id and the invitation text.
        service.onMessageReceived(push("BE_SELLER_USER", "دعوت به فروشندگی", "notification_id", newestNotification(user),
                "store_id", shop.id, "content", "فروشگاه 09363005031 شما را به فروشندگی دعوت کرده است"));
        // MainActivity, opened with the tap intent, routes the invitation type to the notification
        // list.
        Intent list = shadowOf(open(lastPush()).get()).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), list.getComponent().getClassName());
        // Building the list with the routed intent shows the invitation dialog at once, without
        // tapping a row.
        Robolectric.buildActivity(NotificationListActivity.class, list).setup();
        Dialog invitation = ShadowDialog.getLatestDialog();
        // Cancel refuses the invitation. The user must then have no seller stores, and the
        // notification has been read.
        invitation.findViewById(R.id.appCompatButton_cancel).performClick();
        TestServer.await(() -> "دعوت رد شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sellerStores(user).isEmpty());
        assertEquals("0", unreadCount(user));

        storeAnswers(shop, order(shop, user, "3"), "management");
        // The new acceptance gets its own notification id, read from the server just before the
        // push is built.
        service.onMessageReceived(push("ORDER_ACCEPT", "تایید سفارش", "notification_id", newestNotification(user)));
        Intent orders = shadowOf(open(lastPush()).get()).getNextStartedActivity();
        assertEquals(OrderAndInvoiceActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("ORDER_ACCEPT", orders.getStringExtra("type"));
        // Opening this push marks it read in the background, so the test waits for the count
        // instead of asserting at once.
        TestServer.await(() -> "0".equals(unreadCount(user)));
    }

    /**
     * Paging end: 16 notifications come as a page of 15 and, once scrolled, the last page of 1;
     * scrolling on asks for nothing more.
     */
    @Test
    public void notificationsComePageByPageUntilTheLastPage() {
        // The shop is opened without a user, so the owner's notifications come only from the
        // orders below.
        Shop shop = openShop("09363005041");
        String customer = signUp("09363005042");
        // Sixteen orders give the owner sixteen notifications: one full page of 15 plus one.
        for (int i = 0; i < 16; i++)
            order(shop, customer, "3");
        logIn("09363005041", shop.ownerToken);

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> list.getAdapter().getItemCount() == 15);
        // A large scroll reaches the list end and triggers the next page.
        list.scrollBy(0, 100000);
        TestServer.await(() -> list.getAdapter().getItemCount() == 16);
        // Idling lets the second page's work finish before the next scroll, so that scroll is
        // tested against the last page.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        // A hidden progress bar and an unchanged count of 16 show that no further page was
        // requested.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(16, list.getAdapter().getItemCount());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The intent of the last notification shown, as a tap would send it. */
    private static Intent lastPush() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The last entry of the shown notifications is taken as the most recent push.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    private static ActivityController<MainActivity> open(Intent tapped) {
        // setup runs create, start and resume, so MainActivity routes the tap intent before the
        // caller reads the next started activity.
        return Robolectric.buildActivity(MainActivity.class, tapped).setup();
    }

    private static String newestNotification(String token) {
        Calls page = new Calls();
        new ProgramRemoteDataSource().getNotificationsLoadMore(page.as(ProgramDataSource.GetNotificationsLoadMoreCallback.class), 1, token);
        // The id of the first entry on page 1 is returned as a string, ready to go into a push's
        // data.
        return String.valueOf(((NotificationListJson) ((List<?>) page.first("onGetNotificationsLoadMoreSuccessful")[0]).get(0)).getId());
    }

    /** A data message as FCM hands it to the service: its data keys beside the host's own keys. */
    private static RemoteMessage push(String type, String title, String... data) {
        // The from, message-id and sent-time entries are the host keys RemoteMessage reads.
        // nanoTime keeps each message id distinct between calls.
        Bundle bundle = new Bundle();
        bundle.putString("from", "209876543210");
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        bundle.putString("type", type);
        bundle.putString("title", title);
        bundle.putString("content", title);
        // notification_id defaults to empty and is overwritten when the extra data pairs supply
        // one.
        bundle.putString("notification_id", "");
        // The extra data is read as key/value pairs, so an odd count throws an
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    private static String title(RecyclerView list, int row) {
        // texts returns the strings found under the view, and the first is taken as the row title.
        return texts(list.getChildAt(row).findViewById(R.id.textview_business_card_title)).get(0);
    }

    private static String unreadCount(String token) {
        Calls count = new Calls();
        new ProgramRemoteDataSource().getUnreadNotificationCount(count.as(ProgramDataSource.GetUnreadNotificationCountCallback.class), token);
        // The count comes back as a string, which is why callers compare against "0" or "1".
        return (String) count.first("onUnreadNotificationCountLoaded")[0];
    }

    private static List<MyStoreListJson> sellerStores(String token) {
        Calls stores = new Calls();
        new ProgramRemoteDataSource().getSellerStores(stores.as(ProgramDataSource.GetSellerStoresCallback.class), token);
        // The recorder returns untyped arguments, so the list is cast, with the warning suppressed
        // only on this local.
        @SuppressWarnings("unchecked")
        List<MyStoreListJson> list = (List<MyStoreListJson>) stores.first("onGetSellerStoresSuccessful")[0];
        return list;
    }
}
