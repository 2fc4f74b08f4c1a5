/*
 * Drives the path from basket to placed order under Robolectric against the stub server. Each test
 * writes basket rows straight into local storage, opens the store screen, waits for its data and
 * presses the basket button. It then works BasketActivity, its wheel date picker, the
 * MapAddressDialog with its osmdroid map, and the CheckOutActivity built from the intent the
 * basket started. Each activity is built on its own, so results travel back by hand through
 * receiveResult. The store field holds the last store screen opened and checkoutController holds
 * the last checkout. Dates are worked out in the Jalali calendar through ICU and checked against
 * the server's official holidays, so each chosen day meets or breaks a store rule on purpose.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennonor.activities.basket.BasketActivity;
import com.fennonor.activities.checkout.CheckOutActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.activities.storeinbasket.StoreListInBasketActivity;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.utils.wheel.WheelView;
import com.google.android.gms.maps.model.LatLng;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.MapAddressDialog;
import maps.MapCameraFactory;
import maps.MapFragment;

/**
 * The basket, the delivery date, the receiving address and the order, from StoreActivity's
 * basket button through BasketActivity, its date picker and address dialog, and CheckOutActivity,
 * against the stub server. Store 1 (سوپرمارکت نمونه): minimum 50,000, transfer 20,000, open all
 * day, service radius 5,000 m. Store 2 (میوه‌فروشی باغ سبز): closed on Fridays and official
 * holidays, open 07:00-22:00.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketJobsTest extends TestHelpers {

    /**
     * Compared with the title of the store screen and with store names in the open-baskets rows.
     */
    private static final String STORE_1 = "سوپرمارکت نمونه";
    private static final String STORE_2 = "میوه\u200cفروشی باغ سبز";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openBasket, so a test can later pass the basket's result back to this store screen.
     */
    private StoreActivity store;

    // ---- review the basket -----------------------------------------------------------------

    @Test
    public void basketListsTheProductsChangesQuantitiesAndTotals() {
        loggedIn("09362000001");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 1);
        putInBasket(5, "1005", "نوشابه یک و نیم لیتری", "30000", "1", STORE_1, 1);
        BasketActivity basket = openBasket("1", STORE_1);

        // Worked total: one milk at 32,000 plus one drink at 30,000 makes 62,000, and the delivery
        // transfer of 20,000 brings it to 82,000.
        TextView total = basket.findViewById(R.id.textview_order_cost);
        assertEquals(2, rows(basket).getChildCount());
        assertEquals("82,000", total.getText().toString());
        // Collecting at the store drops the 20,000 transfer, which gives 62,000.
        basket.findViewById(R.id.radioButton_take_from_store).performClick();
        assertEquals("62,000", total.getText().toString());

        // Plus raises the milk to 2, which gives 2 × 32,000 + 30,000 = 94,000, still with no
        // transfer.
        row(basket, "شیر کم‌چرب یک لیتری").findViewById(R.id.textview_product_plus).performClick();
        assertEquals("94,000", total.getText().toString());
        assertEquals(2.0, basketQuantity("1", 1), 0);

        row(basket, "نوشابه یک و نیم لیتری").findViewById(R.id.imageview_remove).performClick();
        // The row is removed on a later main-looper turn, so idle runs it before the count is
        // checked.
        idle();
        assertEquals(1, rows(basket).getChildCount());
        assertEquals("64,000", total.getText().toString());
        // basketQuantity returns 0 for a product it cannot find, so 0.0 here means the row is gone
        // from storage.
        assertEquals(0.0, basketQuantity("1", 5), 0);
        basket.findViewById(R.id.radioButton_pay_on_delivery).performClick();
        // Switching back to delivery adds the transfer again: 64,000 + 20,000 = 84,000.
        assertEquals("84,000", total.getText().toString());

        // A fraction typed into the emptied field keeps its row through the leading zero.
        EditText quantity = row(basket, "شیر کم‌چرب یک لیتری").findViewById(R.id.edittext_product_quantity);
        quantity.setText("");
        // "0" on its own is a zero quantity, yet the row must survive it long enough for ".5" to
        // turn it into 0.5.
        quantity.getText().append("0");
        quantity.getText().append(".5");
        idle();
        assertEquals(1, rows(basket).getChildCount());
        assertEquals(0.5, basketQuantity("1", 1), 0);
    }

    // ---- pick the delivery date and time --------------------------------------------------

    @Test
    public void pickedDeliveryTimeIsShownAndAcceptedOnAnOpenDay() {
        loggedIn("09362000002");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        BasketActivity basket = openBasket("1", STORE_1);

        // openDay with an always-true test returns the first pickable, non-holiday day at least
        // two days ahead, and store 1 is open all day.
        int[] day = jalali(openDay(LocalDate.now().plusDays(2), d -> true));
        // Minute item 1 is the ":30" entry, so the label must end in "10:30".
        pickDelivery(basket, day, 10, 1);
        assertEquals(day[2] + " " + MONTHS[day[1] - 1] + " " + day[0] + " 10:30",
                ((TextView) basket.findViewById(R.id.textview_delivery_date)).getText().toString());

        // Two milks make 64,000, which is over the 50,000 minimum, so paying opens the address
        // dialog instead of refusing.
        assertNotNull(pay(basket));
    }

    // ---- pick the receiving address -------------------------------------------------------

    @Test
    public void savedAddressIsShownOnTheMapAndPickedForTheOrder() {
        String token = loggedIn("09362000003");
        // Saving an address on the server makes it appear on the dialog's map as a marker titled
        // with its address_title.
        long addressId = call("POST", "/user/address", token, "{\"address_title\":\"خانه\",\"receiver_address\":\"تهران، خیابان فاطمی، کوچه دوم\","
                + "\"latitude\":35.7240,\"longitude\":51.4120}").path("data").path("id").asLong();
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        BasketActivity basket = openBasket("1", STORE_1);
        pickDelivery(basket, jalali(openDay(LocalDate.now().plusDays(2), d -> true)), 10, 0);

        MapAddressDialog map = pay(basket);
        Marker saved = marker(map, "خانه");
        // A real touch on the marker's screen position fills the address text, which is the proof
        // that the marker picks the saved address.
        tap(map, saved);
        assertEquals("تهران، خیابان فاطمی، کوچه دوم", ((EditText) map.getView().findViewById(R.id.edittext_address)).getText().toString());
        map.getView().findViewById(R.id.button_next_step).performClick();
        idle();

        Intent checkout = opened(basket, CheckOutActivity.class);
        CheckOutInfoJson.UserAddressJson address = checkout.getParcelableExtra("address");
        // The checkout receives the saved address itself, with its server id, not a new free
        // point.
        assertEquals(addressId, address.getId());
        assertEquals(35.7240, address.getLatitude(), 1e-6);
        // The dialog is closed once the checkout starts.
        assertTrue(map.isRemoving() || !map.isAdded());
    }

    // ---- check out and place the order ----------------------------------------------------

    @Test
    public void orderIsPlacedAndShownToTheCustomerAndTheStore() {
        String token = loggedIn("09362000004");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        BasketActivity basket = openBasket("1", STORE_1);
        pickDelivery(basket, jalali(openDay(LocalDate.now().plusDays(2), d -> true)), 11, 0);
        // The free point lies within store 1's 5,000 m radius, so it is accepted.
        CheckOutActivity first = chooseFreePoint(basket, pay(basket), new LatLng(35.7230, 51.4110));

        // "change address" goes back to the basket's address dialog
        first.findViewById(R.id.button_change_address).performClick();
        // Change address ends the checkout with result code 10, and the basket reacts to that code
        // by reopening the address dialog.
        assertEquals(10, shadowOf(first).getResultCode());
        shadowOf(basket).receiveResult(first.getIntent(), 10, new Intent());
        MapAddressDialog again = addressDialog(basket);
        EditText addressText = again.getView().findViewById(R.id.edittext_address);
        // The reopened dialog still holds the address text typed for the first point.
        assertEquals("تهران، خیابان ولیعصر، کوچه سوم", addressText.getText().toString());
        again.getView().findViewById(R.id.imageview_marker).performClick(); // drops the previous point
        assertEquals("", addressText.getText().toString());
        CheckOutActivity checkout = chooseFreePoint(basket, again, new LatLng(35.7231, 51.4111));

        RadioGroup methods = checkout.findViewById(R.id.radiogroup_payment_methods);
        assertEquals(3, methods.getChildCount());
        // The card number the checkout shows for payment.
        assertTrue(((TextView) checkout.findViewById(R.id.textview_cart_number)).getText().toString().contains("6037991234567890"));
        // 2 × 32,000 plus the 20,000 transfer gives 84,000.
        assertEquals("84,000", ((TextView) checkout.findViewById(R.id.textview_total)).getText().toString());
        methods.getChildAt(2).performClick();
        checkout.findViewById(R.id.button_submit_order).performClick();
        TestServer.await(checkout::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        String msg = shadowOf(checkout).getResultIntent().getStringExtra("msg");
        // The message embeds the order id; removing every non-digit gives that id, and rebuilding
        // the order_placed string from it checks the whole message.
        String orderId = msg.replaceAll("\\D+", "");
        assertEquals(app.getString(R.string.order_placed, orderId), msg);
        // Placing the order clears this store's open basket.
        assertEquals(0.0, basketQuantity("1", 1), 0);

        // the message goes back through the basket to the store screen, whose dialog leads to the orders
        shadowOf(basket).receiveResult(checkout.getIntent(), Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        // The basket finishes as soon as it receives the checkout's OK result, passing that result
        // on to the store screen.
        assertTrue(basket.isFinishing());
        shadowOf(store).receiveResult(basket.getIntent(), shadowOf(basket).getResultCode(), shadowOf(basket).getResultIntent());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(msg, ((TextView) message.findViewById(R.id.textview_dialog_message)).getText().toString());
        message.findViewById(R.id.appCompatButton_order_list).performClick();
        assertEquals(OrderAndInvoiceActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        JsonNode mine = call("GET", "/store/order", token, null).path("data").path("data");
        assertEquals(orderId, mine.get(0).path("id").asText());
        // The server stored the same 84,000 total the screen showed.
        assertEquals("84000", mine.get(0).path("amount").asText());
        // 09120000001 owns store 1, so its incoming order list must include the new order.
        String owner = login("09120000001");
        JsonNode incoming = call("GET", "/shop-manager/store-order-list-see?store_id=1", owner, null).path("data").path("data");
        Set<String> ids = new HashSet<>();
        for (JsonNode o : incoming) ids.add(o.path("id").asText());
        assertTrue(ids.contains(orderId));
    }

    /** An order answered after its checkout screen has closed is still placed, and the basket emptied. */
    @Test
    public void orderAnsweredAfterTheCheckoutClosesIsPlaced() {
        String token = loggedIn("09362000011");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        BasketActivity basket = openBasket("1", STORE_1);
        pickDelivery(basket, jalali(openDay(LocalDate.now().plusDays(2), d -> true)), 11, 0);
        CheckOutActivity checkout = chooseFreePoint(basket, pay(basket), new LatLng(35.7230, 51.4110));
        ((RadioGroup) checkout.findViewById(R.id.radiogroup_payment_methods)).getChildAt(2).performClick();
        checkout.findViewById(R.id.button_submit_order).performClick();
        // The checkout is destroyed while the order request is still pending, so its answer
        // arrives with no screen left to handle it.
        checkoutController.pause().stop().destroy();
        // The basket emptying is the sign that the late answer was handled anyway.
        TestServer.await(() -> basketQuantity("1", 1) == 0);
        idle();
        // Exactly one order exists, so closing the screen did not send the order twice or drop it.
        assertEquals(1, call("GET", "/store/order", token, null).path("data").path("data").size());
    }

    // ---- open baskets ---------------------------------------------------------------------

    @Test
    public void openBasketsListOneRowPerStoreAndOpenThatStore() {
        // These rows need no logged-in user, because the list reads only local storage.
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        putInBasket(5, "1005", "نوشابه یک و نیم لیتری", "30000", "1", STORE_1, 1);
        putInBasket(6, "2001", "سیب قرمز", "55000", "2", STORE_2, 0.5);
        StoreListInBasketActivity list = Robolectric.buildActivity(StoreListInBasketActivity.class,
                new Intent(app, StoreListInBasketActivity.class)).setup().get();
        idle();

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Three products in two stores give one row per store.
        assertEquals(2, rows.getChildCount());
        View row2 = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.textview_store_name)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.textview_basket_item_count)).getText().toString().trim();
            // Store 1 holds quantities 2 and 1 and is expected to show 3, while store 2 holds a
            // single product at 0.5 and is expected to show 1.
            assertEquals(name.equals(STORE_1) ? "3" : "1", count);
            if (name.equals(STORE_2))
                row2 = row;
        }
        // A row opens its store screen with that store's id.
        row2.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("storeId"));
    }

    // ---- rules --------------------------------------------------------------------------------

    @Test
    public void emptyBasketAndOneUnderTheMinimumAreRefusedTheMinimumOnlyForDelivery() {
        loggedIn("09362000006");
        BasketActivity empty = openBasket("1", STORE_1);
        // An empty basket is refused before the date, the minimum or the address are checked.
        empty.findViewById(R.id.button_pay).performClick();
        assertEquals(app.getString(R.string.error_basket_empty), ShadowToast.getTextOfLatestToast());

        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 1);
        BasketActivity basket = openBasket("1", STORE_1);
        basket.findViewById(R.id.button_pay).performClick();
        // One milk at 32,000 is under store 1's 50,000 minimum when delivered.
        assertEquals(app.getString(R.string.error_minimum_order), ShadowToast.getTextOfLatestToast());
        basket.findViewById(R.id.radioButton_take_from_store).performClick();
        basket.findViewById(R.id.button_pay).performClick();
        // Collecting at the store skips the minimum, so the next check, a missing date, is the one
        // that refuses.
        assertEquals(app.getString(R.string.error_date_isempty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastTimesClosedWeekdaysOfficialHolidaysAndClosedHoursAreRefused() {
        loggedIn("09362000007");
        putInBasket(6, "2001", "سیب قرمز", "55000", "2", STORE_2, 1);
        BasketActivity basket = openBasket("2", STORE_2);

        // Midnight today is already past, so the picker refuses it, leaves the date label empty
        // and stays open.
        pickDelivery(basket, jalali(LocalDate.now()), 0, 0);
        assertEquals(app.getString(R.string.error_choose_right_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) basket.findViewById(R.id.textview_delivery_date)).getText().toString());
        // The refused picker is still open and must be dismissed before the next pickDelivery
        // opens a new one.
        ShadowDialog.getLatestDialog().dismiss();

        LocalDate friday = openDay(LocalDate.now().plusDays(2), d -> d.getDayOfWeek() == DayOfWeek.FRIDAY);
        pickDelivery(basket, jalali(friday), 10, 0);
        // A closed day opens no address dialog, so pay returns null once its 2-second poll runs
        // out.
        assertNull(pay(basket));
        assertEquals(app.getString(R.string.error_store_in_open_close), ShadowToast.getTextOfLatestToast());

        // The holiday picked is not a Friday, so this refusal can only come from the holiday rule
        // and not the weekday rule.
        LocalDate holiday = officialHoliday(LocalDate.now().plusDays(2));
        pickDelivery(basket, jalali(holiday), 10, 0);
        assertNull(pay(basket));
        assertEquals(app.getString(R.string.error_store_in_holiday), ShadowToast.getTextOfLatestToast());

        LocalDate thursday = openDay(LocalDate.now().plusDays(2), d -> d.getDayOfWeek() == DayOfWeek.THURSDAY);
        // 23:00 falls after store 2's 22:00 closing time.
        pickDelivery(basket, jalali(thursday), 23, 0);
        assertNull(pay(basket));
        assertEquals(app.getString(R.string.error_store_in_open_close), ShadowToast.getTextOfLatestToast());

        pickDelivery(basket, jalali(thursday), 10, 0);
        // A Thursday at 10:00 is inside store 2's hours and is no holiday, so it passes.
        assertNotNull(pay(basket));
    }

    @Test
    public void pointOutsideTheServiceRadiusIsRefused() {
        loggedIn("09362000008");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 2);
        BasketActivity basket = openBasket("1", STORE_1);
        pickDelivery(basket, jalali(openDay(LocalDate.now().plusDays(2), d -> true)), 10, 0);
        MapAddressDialog map = pay(basket);

        pickPoint(map, new LatLng(35.80, 51.41)); // about 8.7 km north of the store, radius 5,000 m
        // The out-of-radius point is not kept, and an alert explains why.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("مکان انتخاب شده خارج از منطقه سرویس دهی کسب و کار می باشد",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) map.getView().findViewById(R.id.edittext_address)).setText("تهران، خیابان ولیعصر، کوچه سوم");
        // Typed address text is not enough on its own: without an accepted point the dialog
        // refuses with a toast and no checkout starts.
        map.getView().findViewById(R.id.button_next_step).performClick();
        assertEquals("لطفا مکان خود را بر روی نقشه مشخص کنید", ShadowToast.getTextOfLatestToast());
        assertNull(started(basket, CheckOutActivity.class));

        // A point inside the radius is accepted after the refusal, with no need to reopen the
        // dialog.
        pickPoint(map, new LatLng(35.7230, 51.4110));
        map.getView().findViewById(R.id.button_next_step).performClick();
        CheckOutInfoJson.UserAddressJson address = started(basket, CheckOutActivity.class).getParcelableExtra("address");
        assertEquals(35.7230, address.getLatitude(), 1e-3);
    }

    @Test
    public void orderCollectedAtTheStorePaysNoTransferCostAndNeedsNoAddress() {
        String token = loggedIn("09362000009");
        putInBasket(1, "1001", "شیر کم‌چرب یک لیتری", "32000", "1", STORE_1, 1);
        BasketActivity basket = openBasket("1", STORE_1);
        basket.findViewById(R.id.radioButton_take_from_store).performClick();
        pickDelivery(basket, jalali(openDay(LocalDate.now().plusDays(2), d -> true)), 10, 0);
        // With collection at the store, paying starts the checkout directly and opens no address
        // dialog.
        basket.findViewById(R.id.button_pay).performClick();
        Intent[] intent = {null};
        // The start may wait on a server answer, so the poll keeps the last matching intent once
        // one appears.
        TestServer.await(() -> (intent[0] = started(basket, CheckOutActivity.class)) != null);

        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, intent[0]).setup().get();
        idle();
        // No transfer is added, so the total is just the milk's 32,000.
        assertEquals("32,000", ((TextView) checkout.findViewById(R.id.textview_total)).getText().toString());
        checkout.findViewById(R.id.button_submit_order).performClick();
        TestServer.await(checkout::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals("32000", call("GET", "/store/order", token, null).path("data").path("data").get(0).path("amount").asText());
    }

    // ---- helpers --------------------------------------------------------------------------

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** A basket row as the store's products tab writes it (id and price id = the store product id, open basket "0"). */
    private void putInBasket(int storeProductId, String productId, String name, String price, String storeId, String storeName, double quantity) {
        // The callback from ignore is not used afterwards, because the tests read what was stored
        // back through basketQuantity.
        new ProgramLocalDataSource(app).insertOrUpdateBasketProduct(ignore(ProgramDataSource.InsertOrUpdateBasketProductCallback.class),
                new BasketProduct(storeProductId, quantity, 1, 1, productId, name, "عدد", "0", "عدد", price,
                        "" + storeProductId, storeId, storeName, "", "1", "", "0"));
    }

    private double basketQuantity(String storeId, int id) {
        // A one-element array lets the anonymous callback write the result, which is read as soon
        // as the call returns, so this relies on the callback running before getBasketProductList
        // returns.
        double[] quantity = {0};
        new ProgramLocalDataSource(app).getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {
            @Override
            public void onBasketProductListLoaded(List<BasketProduct> products) {
                // If no row has the id, the value stays 0, and so the tests read 0.0 as a removed
                // row.
                for (BasketProduct p : products)
                    if (p.getId() == id)
                        quantity[0] = p.getQuantity();
            }

            @Override
            public void onBasketProductListNotAvailable(String message) {
            }
        }, storeId, "0");
        return quantity[0];
    }

    /** Opens the store as the store lists do, waits for it, and presses its basket button. */
    private BasketActivity openBasket(String storeId, String storeName) {
        store = Robolectric.buildActivity(StoreActivity.class, new Intent(app, StoreActivity.class).putExtra("storeId", storeId)).setup().get();
        // The title changes to the store's name once its data has arrived, and the basket button
        // is pressed only after that.
        TestServer.await(() -> storeName.contentEquals(store.getTitle()));
        store.findViewById(R.id.fab_basket).performClick();
        // opened fails the test if the button started no BasketActivity for a result.
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, opened(store, BasketActivity.class)).setup().get();
        idle();
        return basket;
    }

    /** The activity of that class the activity started for a result since last asked (permission requests aside), or null. */
    private static Intent started(Activity activity, Class<?> type) {
        Intent found = null;
        // The loop drains the whole queue of started activities and keeps the last match, so a
        // later call sees only what was started after this one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName()))
                found = next.intent;
        return found;
    }

    private static Intent opened(Activity activity, Class<?> type) {
        Intent intent = started(activity, type);
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        return intent;
    }

    private static RecyclerView rows(BasketActivity basket) {
        return basket.findViewById(R.id.recycler_view);
    }

    private static View row(BasketActivity basket, String title) {
        RecyclerView rows = rows(basket);
        // Only the rows the RecyclerView has laid out are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textview_product_title)).getText().toString().equals(title))
                return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the date picker, turns its wheels to the Jalali day and hour (minute wheel: 0 = "00", 1 = "30") and confirms. */
    private static void pickDelivery(BasketActivity basket, int[] day, int hour, int minuteItem) {
        basket.findViewById(R.id.textview_delivery_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.wheel_year);
        // The year wheel counts from the current Jalali year, with item 0 for this year and item 1
        // for the next.
        year.setCurrentItem(day[0] - jalali(LocalDate.now())[0]);
        ((WheelView) picker.findViewById(R.id.wheel_month)).setCurrentItem(day[1] - 1);
        ((WheelView) picker.findViewById(R.id.wheel_day)).setCurrentItem(day[2] - 1);
        ((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.wheel_minute)).setCurrentItem(minuteItem);
        // OK either accepts the time into the label or refuses it with a toast and keeps the
        // picker open.
        picker.findViewById(R.id.button_ok).performClick();
    }

    /**
     * Presses the pay button and returns the address dialog it opens (after the holiday list arrives
     * when it was not loaded yet), or null when none opens.
     */
    private static MapAddressDialog pay(BasketActivity basket) {
        basket.findViewById(R.id.button_pay).performClick();
        // This goes through addressDialog, so a refused payment returns null after the poll, not
        // at once.
        return addressDialog(basket);
    }

    /** The open address dialog once its map is ready, or null when none opens. */
    private static MapAddressDialog addressDialog(BasketActivity basket) {
        // The poll runs on wall-clock time for 2 seconds and idles the main looper each turn, so
        // the holiday list can arrive and the dialog can open.
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            idle();
            // The dialog is looked up by its fragment tag "map", and its view must exist before
            // its map can be reached.
            MapAddressDialog map = (MapAddressDialog) basket.getSupportFragmentManager().findFragmentByTag("map");
            if (map != null && map.getView() != null) {
                boolean[] ready = {false};
                ((MapFragment) map.getChildFragmentManager().findFragmentByTag("placePicker")).getMapAsync(c -> ready[0] = true);
                // Waiting for getMapAsync's callback makes sure the map controller exists before
                // pickPoint moves the camera or marker reads the overlays.
                TestServer.await(() -> ready[0]);
                return map;
            }
        }
        return null;
    }

    /** Moves the map under the dialog's pin to point, as a drag does, then taps the pin. */
    private static void pickPoint(MapAddressDialog map, LatLng point) {
        MapFragment mapFragment = (MapFragment) map.getChildFragmentManager().findFragmentByTag("placePicker");
        // Zoom 15 puts the chosen point under the pin at the map's centre, as a drag would.
        mapFragment.getMapAsync(controller -> controller.moveCamera(MapCameraFactory.newLatLngZoom(point, 15)));
        idle();
        // The camera move is idled first so that the click on the pin reads the new centre.
        map.getView().findViewById(R.id.imageview_marker).performClick();
        idle();
    }

    /** The controller of the CheckOutActivity that chooseFreePoint built last. */
    private ActivityController<CheckOutActivity> checkoutController;

    private CheckOutActivity chooseFreePoint(BasketActivity basket, MapAddressDialog map, LatLng point) {
        pickPoint(map, point);
        ((EditText) map.getView().findViewById(R.id.edittext_address)).setText("تهران، خیابان ولیعصر، کوچه سوم");
        map.getView().findViewById(R.id.button_next_step).performClick();
        idle();
        // The controller is kept so a test can drive the checkout's lifecycle, as the late-answer
        // test does when it destroys it.
        checkoutController = Robolectric.buildActivity(CheckOutActivity.class, opened(basket, CheckOutActivity.class)).setup();
        CheckOutActivity checkout = checkoutController.get();
        idle();
        return checkout;
    }

    private static MapView mapView(View view) {
        // find returns the first view that passes the test.
        return (MapView) find(view, v -> v instanceof MapView);
    }

    private static Marker marker(MapAddressDialog map, String title) {
        // Markers sit among the map view's overlays and are matched by exact title.
        for (Overlay overlay : mapView(map.getView()).getOverlays())
            if (overlay instanceof Marker && title.equals(((Marker) overlay).getTitle()))
                return (Marker) overlay;
        throw new AssertionError("no marker " + title);
    }

    /** A finger tap on the marker's place on the map. */
    private static void tap(MapAddressDialog map, Marker marker) {
        MapView view = mapView(map.getView());
        // The map is drawn once into an offscreen bitmap before its projection is asked for the
        // marker's pixel.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = view.getProjection().toPixels(marker.getPosition(), null);
        long t = SystemClock.uptimeMillis();
        // Down and up land 10 px above the marker's position, 50 ms apart, which makes a short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        // Idling 500 ms lets the tap's delayed gesture callbacks run before the test checks the
        // address field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Jalali year, month (1-12) and day of a date, by ICU's Persian calendar. */
    private static int[] jalali(LocalDate date) {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // Noon keeps a time-zone offset from moving the instant into a neighbouring day.
        c.setTimeInMillis(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // ICU's MONTH starts at 0, so 1 is added to give months 1-12.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** The first day from 'from' on that the picker can show, is no official holiday and passes test. */
    private LocalDate openDay(LocalDate from, Predicate<LocalDate> test) {
        // The holidays are fetched once, outside the loop.
        Set<String> holidays = officialHolidays();
        // The loop has no end condition and relies on some pickable day passing the test, which
        // any of the weekday tests used here will do within days.
        for (LocalDate d = from; ; d = d.plusDays(1)) {
            int[] j = jalali(d);
            if (!selectable(j))
                continue;
            // The key is the Jalali date in yyyy-MM-dd form, so Jalali day 5 of month 1 becomes
            // "-01-05" after the zero-padded year.
            if (!holidays.contains(String.format("%04d-%02d-%02d", j[0], j[1], j[2])) && test.test(d))
                return d;
        }
    }

    /** The first official holiday from 'from' on that the picker can show and that is no Friday. */
    private LocalDate officialHoliday(LocalDate from) {
        Set<String> holidays = officialHolidays();
        // The search is bounded to two years ahead.
        for (LocalDate d = from; d.isBefore(from.plusYears(2)); d = d.plusDays(1)) {
            int[] j = jalali(d);
            if (selectable(j) && d.getDayOfWeek() != DayOfWeek.FRIDAY && holidays.contains(String.format("%04d-%02d-%02d", j[0], j[1], j[2])))
                return d;
        }
        throw new AssertionError("no official holiday ahead in the seed");
    }

    /** The picker offers this Jalali year (and the next one in the last month), days 1-30. */
    private static boolean selectable(int[] j) {
        int[] today = jalali(LocalDate.now());
        // Days 31 are left out, and the next year only counts while today is in the twelfth month.
        return (j[0] == today[0] || (today[1] == 12 && j[0] == today[0] + 1)) && j[2] <= 30;
    }

    private Set<String> officialHolidays() {
        Set<String> days = new HashSet<>();
        for (JsonNode h : call("GET", "/require-data/official-holiday", null, null).path("data"))
            days.add(h.path("value").asText().substring(0, 10));
        return days;
    }

}
