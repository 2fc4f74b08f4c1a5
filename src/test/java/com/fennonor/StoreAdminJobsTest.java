/*
 * Drives store registration and store management end to end under Robolectric. Most tests first
 * create users and stores through api calls to TestServer and make one of them the app's user with
 * logIn. They then build the real activity, click and type through its views, and read the records
 * back with api to check what was saved. The helpers at the bottom find tabs, rows, dialogs and
 * pickers and feed results to started activities; each action is followed by idle() so its
 * callbacks run before the next step. Every test uses its own mobile numbers.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennonor.activities.invoice.list.InvoiceListActivity;
import com.fennonor.activities.store.add.AddStoreActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.utils.wheel.WheelView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.category.ui.ManageStoreProductsFragment;
import app.itemview.StorePaymentFragment;
import app.orders.ui.OrderTabsFragment;
import app.store.StoreFormFragment;
import app.store.seller.SellerFragment;
import app.store3.StoreHoursFragment;
import app.util.CalendarDate;
import store.StoreToolsFragment;

/**
 * Registering a store (AddStoreActivity) and managing it (ManageStoreActivity), each job
 * from its Activity as the app starts it, through the presenters, ProgramRemoteDataSource and the
 * stub server. Users: 0936400xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAdminJobsTest extends TestHelpers {

    /**
     * The add-store form loads the durations, picks a category from the category list, a
     * place on the map, a related business card and an image, shows the server's rules, contract
     * and price, registers the store and opens the payment page for its invoice, which the billing
     * stand-in answers unpaid.
     */
    @Test
    public void addStoreRegistersTheStoreAndOpensThePaymentPage() throws Exception {
        String mobile = "09364000051";
        String token = signUp(mobile);
        // The card is created before the screen opens so the related-card picker has a row; its
        // work place name, first name and last name, in that order, make up the text checked after
        // the pick.
        api("POST", "/business-card", token, "{\"first_name\":\"نادر\",\"last_name\":\"صادقی\","
                + "\"work_place_name\":\"میوه صادقی\",\"category_id\":158,\"location_id\":2}");
        // logIn comes after the business card, so the app's requests run as this user.
        logIn(mobile, token);
        AddStoreActivity activity = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        View form = activity.findViewById(R.id.scrollView_info);
        // Waits for the info scroll view to be shown before any field inside it is touched.
        TestServer.await(() -> form.getVisibility() == View.VISIBLE);

        click(form, R.id.textview_store_category);
        // The category is picked by its parent title and then its child title; the stored record
        // later reads category_id 2 for this choice.
        pickFromList("فروشگاه‌ها", "میوه و تره‌بار");
        assertEquals("میوه و تره‌بار", text(form, R.id.textview_store_category));
        // The related-card field is clicked only after card3 becomes visible following the
        // category pick.
        TestServer.await(() -> form.findViewById(R.id.card3).getVisibility() == View.VISIBLE);
        click(form, R.id.textview_related_business_card);
        // The card picker is a dialog fragment; latestDialogFragmentView returns the most recent
        // one that has a view, which is this picker.
        RecyclerView cards = latestDialogFragmentView(activity).findViewById(R.id.recycler_view);
        row(cards, 0).performClick();
        idle();
        assertEquals("میوه صادقی نادر صادقی", text(form, R.id.textview_related_business_card));

        click(form, R.id.textview_store_location);
        View address = latestDialogFragmentView(activity);
        // Inside the address dialog the location field opens the province and city list; this pick
        // is what the store later stores as location_id 2.
        click(address, R.id.textview_store_location);
        pickFromList("استان تهران", "تهران");
        click(address, R.id.button_pick_point);
        // The pick-point button first requests a permission; it is answered as denied, and the map
        // is then found as the latest dialog fragment.
        denyPermissionRequest(activity);
        MapView map = latestDialogFragmentView(activity).findViewById(R.id.mapView);
        // Sends a synthetic single tap at (5, 5) to every MapEventsOverlay on the map, which is
        // how osmdroid hands a map tap to its receiver.
        for (Overlay o : map.getOverlays())
            if (o instanceof MapEventsOverlay)
                o.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0), map);
        // idle lets the tap's handler show its AlertDialog before the positive button is pressed
        // on the next line.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(address, R.id.edittext_address, "شهریار، خیابان باغ، پلاک ۷");
        click(address, R.id.button_add_address);
        // The form's location text starts with the city followed by " - ", showing that the
        // address dialog wrote its result back to the form.
        assertTrue(text(form, R.id.textview_store_location).startsWith("تهران - "));

        type(form, R.id.edittext_full_name, "نادر صادقی");
        type(form, R.id.edittext_store_name, "میوه‌فروشی صادقی");
        type(form, R.id.edittext_store_phone, "02166778899");
        type(form, R.id.edittext_mobile_number, mobile);
        click(form, R.id.fab_store_image);
        // pickPicture answers the chooser the image button started with a red 80x60 PNG; the
        // served image is checked later by its centre pixel.
        pickPicture(activity, Color.RED);
        // Waits for the image progress bar to be hidden before the form continues.
        TestServer.await(() -> form.findViewById(R.id.progressBar_image).getVisibility() == View.GONE);
        // clickText matches the whole label, newline included, so the six-month option is chosen
        // by exact text; the price must then read 1080000, the invoice amount asserted below.
        clickText(form, "۶ ماه\n(۱ ماه هدیه)");
        TestServer.await(() -> text(form, R.id.textview_price).equals("1080000"));

        click(form, R.id.textview_rules);
        TextView rules = latestDialogFragmentView(activity).findViewById(R.id.textview_rules);
        // The rules dialog's text is awaited, not read at once, because it arrives after the
        // dialog opens.
        TestServer.await(() -> rules.getText().toString().startsWith("با ثبت فروشگاه می‌پذیرید"));
        click(form, R.id.textview_use_condition);
        TextView contract = latestDialogFragmentView(activity).findViewById(R.id.textview_contract);
        // The wait holds only once the contract shows the typed full name, the store name and the
        // picked category together.
        TestServer.await(() -> contract.getText().toString().contains("نادر صادقی برای فروشگاه «میوه‌فروشی صادقی» در دسته «میوه و تره‌بار»"));
        // The 6 months in the contract match the option picked above and the contract_duration
        // meta checked below.
        assertTrue(contract.getText().toString().contains("مدت قرارداد: 6 ماه"));

        click(form, R.id.checkbox_accept_rules);
        // The next-step button sits in relative_layout_buttons, outside the scroll view, so it is
        // looked up from the activity.
        click(activity.findViewById(R.id.relative_layout_buttons), R.id.button_next_step);
        // Registration ends by starting WebPaymentActivity for a result; awaitStartedForResult
        // passes over any other activities started for a result before it.
        ShadowActivity.IntentForResult payment = awaitStartedForResult(activity, WebPaymentActivity.class);
        // The value is -1 if the extra is absent, and the equality with the stored invoice id
        // below then fails.
        int invoice = payment.intent.getIntExtra("invoice_id", -1);

        // Taking get(0) relies on this newly signed-up user owning only the store just registered.
        JsonNode store = api("GET", "/shop-manager/stores", token, null).get(0);
        JsonNode mine = api("GET", "/shop-manager/store/" + store.path("id").asLong(), token, null);
        assertEquals("میوه‌فروشی صادقی", mine.path("name").asText());
        assertEquals("2", mine.path("category_id").asText());
        assertEquals("2", mine.path("location_id").asText());
        assertEquals("02166778899", mine.path("phone").asText());
        // meta returns asText of meta_value, so a number 6 and a string "6" both compare as "6".
        assertEquals("6", meta(mine, "contract_duration"));
        assertEquals("1", meta(mine, "contract_type"));
        assertEquals("نادر صادقی", meta(mine, "full_name"));
        assertEquals(invoice, mine.path("invoice").path("id").asInt());
        // The invoice amount equals the 1080000 price the form showed for the six-month option.
        assertEquals("1080000", mine.path("invoice").path("amount").asText());
        // Builds a path of the form /store-image/<id>/<image name>/100; for store 7 with image
        // a.jpg, image() requests <base>/api/v3/store-image/7/a.jpg/100.
        Bitmap image = image("/store-image/" + mine.path("id").asLong() + "/" + meta(mine, "store_image") + "/100");
        // A red channel above 200 at the centre pixel shows the red picture survived cropping,
        // upload and storage.
        assertTrue(Color.red(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)) > 200);

        // The payment intent captured from the add-store screen is replayed into a real
        // WebPaymentActivity to see which URL its WebView loads.
        WebPaymentActivity bank = Robolectric.buildActivity(WebPaymentActivity.class, payment.intent).setup().get();
        String page = shadowOf((WebView) bank.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page at the loaded URL, fetched over HTTP, must refer to /fail-pay/<invoice> for
        // this invoice.
        assertTrue(fetch(page).contains("/fail-pay/" + invoice));
        // The result is delivered by hand as RESULT_CANCELED; the add-store screen must then toast
        // the payment failure and finish.
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("پرداخت ناموفق بود", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Payment and delivery tab: card number, pay on delivery, transfer cost, minimum order and
     * delivery delay go to update-store-minimal.
     */
    @Test
    public void paymentTabSavesMethodsCardAndDelivery() {
        // owner() gives a store with category 2, type "1", one range 08:00-22:00, payment method 3
        // and week holiday 6, and makes this owner the app's user.
        Owner owner = owner("09364000001");
        ManageStoreActivity activity = openMyStore(owner);
        View tab = selectTab(activity, R.string.payment_type, StorePaymentFragment.class);

        // Clicking view_cart_number adds card payment: the saved payment_method then holds ids 2
        // and 3, where 3 comes from the owner's starting meta.
        click(tab, R.id.view_cart_number);
        type(tab, R.id.edittext_cart_number, "6037997712345678");
        type(tab, R.id.edittext_transport_cost, "25000");
        type(tab, R.id.edittext_order_minimum, "80000");
        type(tab, R.id.edittext_time_to_send, "3");
        click(tab, R.id.fab_upload);
        // The success toast marks the save as answered before the server record is read.
        awaitToast(R.string.update_successfully);

        JsonNode store = api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null);
        // Compared as a set so the order in which the server lists payment methods does not
        // matter.
        assertEquals(Set.of(2L, 3L), new HashSet<>(ids(store.path("payment_method"))));
        assertEquals("6037997712345678", meta(store, "cart_number"));
        assertEquals("25000", store.path("transfer_cost").asText());
        assertEquals("80000", store.path("min_order_price").asText());
        assertEquals("3", store.path("delivery_delay").asText());
    }

    /**
     * Sellers tab: an unknown number is refused in the dialog, a registered one is added and
     * invited on save; deleted before accepting, their invitation is withdrawn; invited again and
     * accepted, deleting them and saving takes them off the store.
     */
    @Test
    public void sellersTabAddsByMobileRefusesUnknownAndDeletes() {
        String invitee = "09364000012";
        // The invitee signs up before the owner is created, so owner()'s logIn leaves the owner as
        // the app's user.
        String inviteeToken = signUp(invitee);
        Owner owner = owner("09364000011");
        View tab = selectTab(openMyStore(owner), R.string.sellers, SellerFragment.class);

        click(tab, R.id.button_add_seller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);
        // This number is never signed up, so the dialog must stay open and show its message
        // instead of adding a row.
        type(content, R.id.edittext_dialog_add_seller_mobile_number, "09364009999");
        click(content, R.id.appCompatButton_ok);
        TestServer.await(() -> dialog.findViewById(R.id.textview_dialog_add_seller_message).getVisibility() == View.VISIBLE);
        // The message shown equals the dialog's resource string, resolved through the dialog's own
        // context.
        assertEquals(dialog.getContext().getString(R.string.dialog_add_seller_textview_dialog_add_seller_message),
                text(content, R.id.textview_dialog_add_seller_message));
        assertTrue(dialog.isShowing());
        type(content, R.id.edittext_dialog_add_seller_mobile_number, invitee);
        click(content, R.id.appCompatButton_ok);
        TestServer.await(() -> !dialog.isShowing());
        RecyclerView list = tab.findViewById(R.id.recycler_view_seller);
        // The row shows the number without its leading zero: 09364000012 is listed as 9364000012.
        assertEquals("9364000012", text(row(list, 0), R.id.textview));
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);

        // Removed before accepting: the invitation is withdrawn and its accept refused.
        click(row(list, 0), R.id.imageview_delete);
        // The toast is reset so the next awaitToast waits for this save's toast rather than
        // matching the earlier one still recorded as latest.
        ShadowToast.reset();
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);
        // The status of the accept attempt is read from the response body; 422 shows the withdrawn
        // invitation can no longer be accepted.
        assertEquals("422", call("POST", "/seller-user/answer", inviteeToken,
                "{\"store_id\":" + owner.storeId + ",\"accept\":\"1\"}").path("status").asText());

        click(tab, R.id.button_add_seller);
        View invite = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        type(invite, R.id.edittext_dialog_add_seller_mobile_number, invitee);
        click(invite, R.id.appCompatButton_ok);
        // The second invitation is awaited by the list size reaching one, not by the dialog
        // closing.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        ShadowToast.reset();
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);

        // The invitee's first listed notification must be the store invitation: its type and
        // store_id meta are checked before it is accepted.
        JsonNode note = api("GET", "/notification", inviteeToken, null).path("data").get(0);
        assertEquals("BE_SELLER_USER", note.path("type").asText());
        assertEquals(String.valueOf(owner.storeId), meta(note, "store_id"));
        api("POST", "/seller-user/answer", inviteeToken, "{\"notification_id\":" + note.path("id").asLong()
                + ",\"store_id\":" + owner.storeId + ",\"accept\":\"1\"}");

        // A fresh ManageStoreActivity loads the store again, so the accepted seller appears from
        // the server, not from the earlier screen's state.
        View again = selectTab(openMyStore(owner), R.string.sellers, SellerFragment.class);
        RecyclerView sellers = again.findViewById(R.id.recycler_view_seller);
        click(row(sellers, 0), R.id.imageview_delete);
        // Deletion is local until saved: the adapter is empty at once, and the server change is
        // checked only after the save toast.
        assertEquals(0, sellers.getAdapter().getItemCount());
        click(again, R.id.fab_upload);
        awaitToast(R.string.update_successfully);
        // Both sides are checked: the store has no seller_user entries and the invitee lists no
        // stores it sells in.
        assertEquals(0, api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null).path("seller_user").size());
        assertEquals(0, api("GET", "/seller-user/stores", inviteeToken, null).size());
    }

    /**
     * Hours tab: a range edited and one added through the two-time picker, a weekday closed, a
     * holiday range through the date pickers and the official-holiday flag go to
     * update-store-times; opened again, the tab shows the saved holiday.
     */
    @Test
    public void hoursTabSavesTimesWeekHolidaysRangesAndOfficialFlag() {
        Owner owner = owner("09364000021");
        ManageStoreActivity activity = openMyStore(owner);
        View tab = selectTab(activity, R.string.work_time, StoreHoursFragment.class);
        RecyclerView times = tab.findViewById(R.id.recycler_view);

        // Clicking the first range opens the two-time picker for it; that range starts as the
        // owner's 08:00-22:00.
        row(times, 0).performClick();
        idle();
        // Replaces 08:00-22:00 with 09:00-13:00; minute index 0 is :00.
        pickTimes(9, 0, 13, 0);
        // The click on this row's imageview_delete leads to the picker for a second range: the
        // saved list afterwards holds two ranges.
        click(row(times, 0), R.id.imageview_delete);
        // End minute index 1 is :30, so this range is saved as 16:00-21:30.
        pickTimes(16, 0, 21, 1);
        // Weekday 5 is toggled closed; week_holiday is then saved as "6,5", the owner's starting 6
        // followed by 5.
        click(tab, R.id.textview_weekday_5);
        click(tab, R.id.button_add_holiday);
        RecyclerView holidays = tab.findViewById(R.id.recycler_view_holiday);
        // Holiday start is month 12, day 5 at 10:00 of the current Jalali year; pickDateTime turns
        // month 12 and day 5 into wheel indexes 11 and 4.
        click(row(holidays, 0), R.id.relativelayout_holiday_start);
        pickDateTime(12, 5, 10);
        click(row(holidays, 0), R.id.relativelayout_holiday_end);
        pickDateTime(12, 7, 20);
        click(tab, R.id.textview_close_in_official_holiday);
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);

        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 before building CalendarDate; its getYear
        // is the year the saved holiday dates carry.
        int year = new CalendarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)).getYear();
        JsonNode store = api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null);
        List<String> ranges = new ArrayList<>();
        for (JsonNode t : store.path("open_close_time"))
            ranges.add(t.path("open_time").asText().substring(0, 5) + "-" + t.path("close_time").asText().substring(0, 5));
        assertEquals(List.of("09:00-13:00", "16:00-21:30"), ranges);
        // Saved holiday dates put two spaces between date and time, as in <year>/12/05  10:00.
        assertEquals(year + "/12/05  10:00", store.path("holiday").get(0).path("start_holiday").asText());
        assertEquals(year + "/12/07  20:00", store.path("holiday").get(0).path("end_holiday").asText());
        // The owner's starting week holiday 6 comes first, then the 5 closed in this test.
        assertEquals("6,5", meta(store, "week_holiday"));
        assertEquals("true", meta(store, "official_holiday"));

        View again = selectTab(openMyStore(owner), R.string.work_time, StoreHoursFragment.class);
        RecyclerView saved = again.findViewById(R.id.recycler_view_holiday);
        // The reopened tab shows the same saved holiday with a newline between date and time
        // instead of the two spaces.
        assertEquals(year + "/12/05\n10:00", ((TextView) row(saved, 0).findViewById(R.id.textview_holiday_start_set)).getText().toString());
        // Row 1 of the reopened ranges list is the added 16:00-21:30 range, so the saved order is
        // kept.
        View secondRange = row(again.findViewById(R.id.recycler_view), 1);
        assertEquals("16:00", ((TextView) secondRange.findViewById(R.id.textview_work_start_set)).getText().toString());
        assertEquals("21:30", ((TextView) secondRange.findViewById(R.id.textview_work_end_set)).getText().toString());
    }

    /**
     * Specification tab: phone, mobile and comment go to update-store-info, with the picked store
     * image uploaded and named in its meta.
     */
    @Test
    public void specificationTabSavesPhoneMobileCommentAndImage() throws Exception {
        Owner owner = owner("09364000031");
        ManageStoreActivity activity = openMyStore(owner);
        View tab = selectTab(activity, R.string.specification, StoreFormFragment.class);
        // The full name shown comes from the full_name meta owner() stored with the store.
        assertEquals("مالک آزمایشی", ((TextView) tab.findViewById(R.id.edittext_full_name)).getText().toString());

        type(tab, R.id.edittext_store_phone, "02144445555");
        // The store's mobile is set to a number other than the owner's to show the field is saved
        // on its own.
        type(tab, R.id.edittext_mobile_number, "09364000032");
        type(tab, R.id.edittext_comment, "نان تازه هر صبح");
        click(tab, R.id.fab_store_image);
        // pickPicture answers the chooser the image button started with a blue picture.
        pickPicture(activity, Color.BLUE);
        TestServer.await(() -> tab.findViewById(R.id.progressBar_image).getVisibility() == View.GONE);
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);

        JsonNode store = api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null);
        assertEquals("02144445555", store.path("phone").asText());
        assertEquals("09364000032", store.path("mobile").asText());
        assertEquals("نان تازه هر صبح", store.path("comment").asText());
        String image = meta(store, "store_image");
        // The stored image name is store_image.jpg whatever the picked file was called, unlike the
        // gallery, which keeps the cropped file's name.
        assertEquals("store_image.jpg", image);
        Bitmap served = image("/store-image/" + owner.storeId + "/" + image + "/100");
        // A blue channel above 200 at the centre pixel shows the picked picture is the one served.
        assertTrue(Color.blue(served.getPixel(served.getWidth() / 2, served.getHeight() / 2)) > 200);
    }

    /**
     * Tools tab: a picked picture is uploaded to the gallery under its file name, and removing it
     * deletes it on the server.
     */
    @Test
    public void toolsTabUploadsAndRemovesGalleryImages() throws Exception {
        Owner owner = owner("09364000041");
        ManageStoreActivity activity = openMyStore(owner);
        View tab = selectTab(activity, R.string.tools, StoreToolsFragment.class);

        click(tab, R.id.button_add_image);
        // pickPicture returns the crop_ file name made for this pick; the gallery record on the
        // server must carry that same name.
        String name = pickPicture(activity, Color.GREEN);
        RecyclerView gallery = tab.findViewById(R.id.recycler_view_gallery);
        // The wait needs one row and that row's progress bar gone, so the upload has finished
        // before the server is queried.
        TestServer.await(() -> gallery.getAdapter().getItemCount() == 1 && row(gallery, 0).findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        JsonNode images = api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null).path("gallery");
        assertEquals(1, images.size());
        assertEquals(name, images.get(0).path("image_name").asText());

        // The gallery row's delete view has the id ImageView_delete, which is distinct from
        // imageview_delete.
        click(row(gallery, 0), R.id.ImageView_delete);
        TestServer.await(() -> gallery.getAdapter().getItemCount() == 0);
        assertEquals(0, api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null).path("gallery").size());
    }

    /**
     * Search and share of my store: the products tab hands its products to the search, picking a
     * suggestion brings the products tab to front; sharing sends the store's name and link.
     */
    @Test
    public void searchFindsProductsAndShareSendsTheStoreLink() {
        Owner owner = owner("09364000061");
        // A product is added straight through the API so the products tab has an entry to search
        // for.
        api("POST", "/shop-manager/update-store-product", owner.token, "{\"store_id\":" + owner.storeId
                + ",\"products\":[{\"product_id\":2001,\"brand_id\":5,\"last_price\":56000,\"status\":\"1\"}]}");
        // A share target for ACTION_SEND with text/plain is registered with the package manager so
        // the share submenu has at least one entry to pick.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        messenger.activityInfo.applicationInfo = new ApplicationInfo();
        messenger.activityInfo.applicationInfo.packageName = "com.example.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        ManageStoreActivity activity = openMyStore(owner);
        View products = selectTab(activity, R.string.product_or_service, ManageStoreProductsFragment.class);
        // Waits until the product's name is shown in the products tab, marking the products as
        // loaded.
        TestServer.await(() -> find(products, v -> v instanceof TextView && v.isShown()
                && "سیب قرمز".equals(((TextView) v).getText().toString())) != null);
        // Moving to another tab first lets the suggestion pick be seen bringing the products tab
        // back to the front.
        selectTab(activity, R.string.payment_type, StorePaymentFragment.class);

        Menu menu = actionBarMenu(activity);
        MenuItem search = menu.findItem(R.id.action_search);
        // expandActionView returns true only if the search item actually expanded.
        assertTrue(search.expandActionView());
        SearchView searchView = (SearchView) search.getActionView();
        // Waits until the search view has a suggestions adapter, then below until exactly one
        // suggestion matches the query.
        TestServer.await(() -> searchView.getSuggestionsAdapter() != null);
        searchView.setQuery("سیب", false);
        TestServer.await(() -> searchView.getSuggestionsAdapter().getCount() == 1);
        AutoCompleteTextView field = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calls the field's item-click listener directly for position 0, as tapping the first
        // suggestion would.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        // activity.fragments is indexed by the pager's current item, the same lookup selectTab
        // uses.
        assertEquals(ManageStoreProductsFragment.class,
                activity.fragments.get(((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem()).getClass());

        // performItemAction on the share item opens its submenu, filled from the resolved share
        // targets; its first item is the registered target.
        MenuItem share = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        ((MenuBuilder) menu).performItemAction(share, 0);
        idle();
        ((MenuBuilder) share.getSubMenu()).performItemAction(share.getSubMenu().getItem(0), 0);
        // Started activities are drained until one with ACTION_SEND; others may come first, and a
        // null ends the loop and fails the assert below.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (sent != null && !Intent.ACTION_SEND.equals(sent.getAction()))
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        // The text is the store name, a newline and the store link; for store 7 the link ends in
        // /co/store-7.
        assertEquals("فروشگاه 09364000061\nhttp://app.shop.example/co/store-" + owner.storeId, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A store whose contract has ended asks its owner to pay the extension invoice; paying opens
     * the invoice list on that invoice.
     */
    @Test
    public void endedContractAsksToPayTheExtensionInTheInvoiceList() {
        // This user is not signed up in the test; store 5 and an unpaid invoice for it must
        // already exist on the server under this user.
        String token = login("09120000005");
        logIn("09120000005", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", "5").putExtra("type", "myStore");
        ManageStoreActivity activity = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup().get();
        // Waits until the latest dialog is an AlertDialog, the ended-contract prompt.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("قرارداد فروشگاه شما به پایان رسیده است"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The positive button starts InvoiceListActivity with pay_invoice_id set to the first
        // unpaid invoice, whose type and related_id tie it to store 5.
        Intent invoices = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceListActivity.class.getName(), invoices.getComponent().getClassName());
        JsonNode unpaid = api("GET", "/invoice/need-pay", token, null).path("data");
        assertEquals(unpaid.get(0).path("id").asInt(), invoices.getIntExtra("pay_invoice_id", -1));
        assertEquals("STORE", unpaid.get(0).path("type").asText());
        assertEquals("5", unpaid.get(0).path("related_id").asText());
        // The store screen finishes after handing over to the invoice list.
        assertTrue(activity.isFinishing());
    }

    /**
     * A seller: the store a seller sells in opens with its products and orders tabs only.
     */
    @Test
    public void sellerStoreOpensWithProductsAndOrdersTabs() {
        Owner owner = owner("09364000071");
        String seller = "09364000072";
        String sellerToken = signUp(seller);
        // The owner adds the seller straight through the API by user id, without going through the
        // sellers tab.
        api("POST", "/shop-manager/update-store-seller-user", owner.token,
                "{\"store_id\":" + owner.storeId + ",\"seller_user\":[{\"id\":" + userId(sellerToken) + "}]}");
        // The seller accepts the invitation notification, then becomes the app's user.
        long note = api("GET", "/notification", sellerToken, null).path("data").get(0).path("id").asLong();
        api("POST", "/seller-user/answer", sellerToken, "{\"notification_id\":" + note + ",\"store_id\":" + owner.storeId + ",\"accept\":\"1\"}");
        logIn(seller, sellerToken);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", owner.storeId + "").putExtra("type", "sellerStore");
        ManageStoreActivity activity = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup().get();
        TestServer.await(() -> ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount() > 0);
        // Exactly two tabs are shown, the products tab and the orders tab, in that order.
        assertEquals(List.of("محصولات و خدمات", "سفارش‌ها"), tabTitles(activity));
        // The title is the store name that owner() built from a fixed word and the owner's mobile.
        assertEquals("فروشگاه 09364000071", activity.getTitle().toString());
        selectTab(activity, R.string.product_or_service, ManageStoreProductsFragment.class);
        selectTab(activity, R.string.orders, OrderTabsFragment.class);
    }

    /**
     * A new store: ManageStoreActivity as VerificationActivity starts it shows the add-store
     * steps, each titled for its page; the specification step picks its category from the list
     * and checks the type the category's limit gives, and the payment step's next does not fail.
     */
    @Test
    public void addStoreStepsOpenWithTitlesMatchingTheirPages() {
        // No storeId or type extras are given to the activity, the way a new store's screen is
        // opened.
        loggedIn("09364000081");
        ManageStoreActivity activity = Robolectric.buildActivity(ManageStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)).setup().get();
        // The four add-store steps appear as tabs in this order.
        assertEquals(List.of("محصولات و خدمات", "نحوه پرداخت", "ساعات کاری", "مشخصات"), tabTitles(activity));
        selectTab(activity, R.string.product_or_service, ManageStoreProductsFragment.class);
        View payment = selectTab(activity, R.string.payment_type, StorePaymentFragment.class);
        // Only checks that clicking next on the payment step does not throw; nothing about its
        // result is asserted.
        click(payment, R.id.button_next_step);
        selectTab(activity, R.string.work_time, StoreHoursFragment.class);
        View form = selectTab(activity, R.string.specification, StoreFormFragment.class);
        click(form, R.id.textview_store_category);
        pickFromList("شرکت‌ها و خدمات", "تعمیرات ساختمان");
        assertEquals("تعمیرات ساختمان", text(form, R.id.textview_store_category));
        // The service radio button must be checked as the type derived from the picked category.
        assertTrue(((RadioButton) form.findViewById(R.id.radiobutton_service)).isChecked());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** A verified user with a new store (fruit, category 2, city 2), kept as the app's user. */
    static final class Owner {
        /**
         * mobile and token identify the signed-up user; storeId is the id that add-store returned.
         */
        String mobile, token;
        long storeId;
    }

    static Owner owner(String mobile) {
        // The default owner has category 2 and type "1".
        return owner(mobile, 2, "1");
    }

    /** A verified user with a new store of the category and type, kept as the app's user. */
    static Owner owner(String mobile, long category, String type) {
        Owner o = new Owner();
        o.mobile = mobile;
        o.token = signUp(mobile);
        // The store starts with one range 08:00-22:00, payment method 3, week holiday 6 and a
        // full_name meta; tests measure their edits against these values.
        o.storeId = api("POST", "/shop-manager/add-store", o.token,
                "{\"name\":\"فروشگاه " + mobile + "\",\"category_id\":" + category + ",\"location_id\":2,\"type\":\"" + type + "\","
                        + "\"phone\":\"02122223333\",\"open_close_time\":[{\"open_time\":\"08:00\",\"close_time\":\"22:00\"}],"
                        + "\"meta\":[{\"full_name\":\"مالک آزمایشی\"},{\"payment_method\":[3]},{\"week_holiday\":[6]}]}").path("id").asLong();
        // logIn comes last so the owner, not any user signed up earlier, is the app's session.
        logIn(mobile, o.token);
        return o;
    }

    /** ManageStoreActivity as StoreListAdapter2 starts it for an own store. */
    static ManageStoreActivity openMyStore(Owner o) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", o.storeId + "").putExtra("type", "myStore");
        ManageStoreActivity activity = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup().get();
        // Tabs appear only after the store loads, so a tab count above zero marks the screen ready
        // for selectTab.
        TestServer.await(() -> ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount() > 0);
        return activity;
    }

    /**
     * Selects the tab titled by the string and checks that the page shown is of the given class;
     * returns the page's view.
     */
    static View selectTab(ManageStoreActivity activity, int title, Class<? extends Fragment> page) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        String text = activity.getString(title);
        TabLayout.Tab found = null;
        // There is no break: if titles repeat, the last matching tab is the one selected.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (text.equals(String.valueOf(tabs.getTabAt(i).getText())))
                found = tabs.getTabAt(i);
        // The message names the missing title, so a wrong tab set is easy to read in the failure.
        assertNotNull("no tab " + text, found);
        found.select();
        // idle lets the pager switch pages before its current item is read.
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // activity.fragments is indexed like the pager's pages; a tab leading to the wrong page
        // shows up as a wrong class below.
        Fragment shown = activity.fragments.get(pager.getCurrentItem());
        assertEquals(page, shown.getClass());
        return shown.getView();
    }

    /** The item view at an adapter position, scrolled to and laid out (frames run as time passes). */
    static View row(RecyclerView list, int position) {
        // A one-element array carries the found view out of the lambda, since captured locals must
        // be effectively final.
        View[] v = {null};
        TestServer.await(() -> {
            // Scrolls only while the position exists; otherwise the condition keeps failing until
            // the adapter grows.
            if (position < list.getAdapter().getItemCount())
                list.scrollToPosition(position);
            // Advancing the main looper by 20 ms runs RecyclerView's layout frames so a holder for
            // the position gets bound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            // The assignment inside the return stores the item view and ends the wait once it is
            // not null.
            return (v[0] = h == null ? null : h.itemView) != null;
        });
        return v[0];
    }

    /** Sets the open two-time picker to start and end (minute wheels: 0 is :00, 1 is :30) and confirms. */
    static void pickTimes(int startHour, int startMinute, int endHour, int endMinute) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The hour wheel index is the hour itself: index 9 is 09; on the minute wheels index 0 is
        // :00 and 1 is :30.
        wheel(d, R.id.wheel_hour1).setCurrentItem(startHour);
        wheel(d, R.id.wheel_minute1).setCurrentItem(startMinute);
        wheel(d, R.id.wheel_hour2).setCurrentItem(endHour);
        wheel(d, R.id.wheel_minute2).setCurrentItem(endMinute);
        d.findViewById(R.id.button_ok).performClick();
        idle();
    }

    /** Sets the open date-time picker to day of month (1-12, this Jalali year) at hour:00 and confirms. */
    static void pickDateTime(int month, int day, int hour) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Month and day wheels are zero-based, so month 12 and day 5 set indexes 11 and 4; the
        // hour wheel uses the hour, and minutes are always :00.
        wheel(d, R.id.wheel_month).setCurrentItem(month - 1);
        wheel(d, R.id.wheel_day).setCurrentItem(day - 1);
        wheel(d, R.id.wheel_hour).setCurrentItem(hour);
        wheel(d, R.id.wheel_minute).setCurrentItem(0);
        d.findViewById(R.id.button_ok).performClick();
        idle();
    }

    static WheelView wheel(Dialog d, int id) {
        return d.findViewById(id);
    }

    /**
     * Answers the image chooser the screen has just opened with a picture of one colour, as a
     * gallery pick; returns the file name of the cropped picture.
     */
    static String pickPicture(Activity activity, int color) throws Exception {
        // An 80x60 single-colour PNG written to the cache directory is the file handed back as the
        // pick.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult[] next = {null};
        // Each check takes one intent off the started-for-result queue, so intents before the
        // chooser are passed over and discarded.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && Intent.ACTION_CHOOSER.equals(next[0].intent.getAction()));
        Intent chooser = next[0].intent;
        // crop_ files present before the result are recorded so the new cropped file can be told
        // apart; a null listing counts as no earlier files.
        File[] before = activity.getCacheDir().listFiles((dir, n) -> n.startsWith("crop_"));
        // The chooser is answered as a gallery pick carrying the PNG's file URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The first crop_ file not present before is returned; File equality compares paths.
        for (File f : activity.getCacheDir().listFiles((dir, n) -> n.startsWith("crop_")))
            if (before == null || !Arrays.asList(before).contains(f))
                return f.getName();
        // Reached when no new crop_ file appeared after the result was delivered.
        throw new AssertionError("no cropped picture");
    }

    /** An image served by the stub server. */
    static Bitmap image(String path) throws Exception {
        // Paths are relative to /api/v3 on the server's base URL: /store-image/7/a.jpg/100 becomes
        // <base>/api/v3/store-image/7/a.jpg/100.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/v3" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Clicks the first view under root that shows this text. */
    static void clickText(View root, String text) {
        // The text must match exactly, newlines included, and the first match found under root is
        // used.
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull("no view shows " + text, v);
        v.performClick();
        idle();
    }

    /** The view of the dialog fragment shown last. */
    static View latestDialogFragmentView(FragmentActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Walks from the end so the most recently added dialog fragment is returned; dialog
        // fragments without a view are skipped.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null)
                return shown.get(i).getView();
        throw new AssertionError("no dialog fragment");
    }

    /** The next activity of the class the screen starts for a result (the map may ask for location settings first). */
    static ShadowActivity.IntentForResult awaitStartedForResult(Activity activity, Class<?> started) {
        ShadowActivity.IntentForResult[] next = {null};
        // Each check takes one started-for-result intent, discarding those for other classes, such
        // as location settings, until one names the wanted class.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent() != null && started.getName().equals(next[0].intent.getComponent().getClassName()));
        return next[0];
    }

    /** The user refuses the permission the screen has just asked for. */
    static void denyPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // Every requested permission is answered as denied, with the results aligned to the
        // requested names.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The activity's callback is called directly with the original request code, as the system
        // would call it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    static List<String> tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The options menu as the action bar holds it. */
    static Menu actionBarMenu(Activity activity) {
        View[] bar = {null};
        // Waits until the decor view holds an ActionMenuView whose menu has the search item, that
        // is, until the options menu is in the action bar.
        TestServer.await(() -> (bar[0] = find(activity.getWindow().getDecorView(), v -> v instanceof ActionMenuView)) != null
                && ((ActionMenuView) bar[0]).getMenu().findItem(R.id.action_search) != null);
        return ((ActionMenuView) bar[0]).getMenu();
    }

    static void click(View root, int id) {
        // Fails with no message if the id is not in root's view tree.
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // idle follows every click so handlers and posted work run before the next step.
        idle();
    }

    static void awaitToast(int text) {
        // The id is resolved to its string because ShadowToast reports the latest toast's text.
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        // Only the latest toast counts, so tests reset ShadowToast before waiting for the same
        // message again.
        TestServer.await(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<Long> ids(JsonNode list) {
        List<Long> out = new ArrayList<>();
        for (JsonNode n : list)
            out.add(n.path("id").asLong());
        return out;
    }

    /** A meta value from a [{meta_key, meta_value}] list under "meta", or null. */
    static String meta(JsonNode record, String key) {
        // A record without "meta" yields a missing node, which iterates nothing, so null is
        // returned; with a duplicate key, the first match wins.
        for (JsonNode m : record.path("meta"))
            if (key.equals(m.path("meta_key").asText()))
                return m.path("meta_value").asText();
        return null;
    }
}
