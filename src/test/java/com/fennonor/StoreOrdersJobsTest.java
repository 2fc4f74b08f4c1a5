/*
 * Runs a store's order jobs end to end under Robolectric against the stub server. shop() gives a
 * seller's store two priced products, customer() signs a buyer up with one address, and order()
 * places an order through the checkout's data source, so shop and customer must exist before
 * order() is called. The tests then open the store's order tabs (orderPages, list, shown) or one
 * order's screen (openOrder) and compare what they show with what the customer's own order screen
 * reads (customerSees). logIn switches the current user, so any step after customerSees that acts
 * as the store logs the seller back in first. Tests that swap the default ProxySelector restore it
 * in a finally block.
 */
package com.fennonor;

import static com.fennonor.StoreProductsJobsTest.clickAndAwaitToast;
import static com.fennonor.StoreProductsJobsTest.joinAsSeller;
import static com.fennonor.StoreProductsJobsTest.openStore;
import static com.fennonor.StoreProductsJobsTest.storeProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennonor.StoreProductsJobsTest.Seller;
import com.fennonor.activities.contactus.ContactUsActivity;
import com.fennonor.activities.order.OrderActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.activities.store.manage.orderandinvoice.storeorder.StoreOrderActivity;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddOrderJson;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.invoice.StoreInvoiceListFragment;
import app.orders.ui.OrderTabsFragment;
import app.storeorder.StoreOrderListFragment;
import app.storeorder2.StoreOrderFragment;
import app.util.CalendarDate;

/**
 * A store's incoming orders (OrderTabsFragment on ManageStoreActivity) and
 * handling one order (StoreOrderActivity), against the stub server; orders are placed through
 * ProgramRemoteDataSource.addOrder as the checkout places them. Users: 0936500xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreOrdersJobsTest extends TestHelpers {

    /**
     * A new order is in "see", an accepted one under its delivery day in "send", one the
     * customer cancelled in the archive, and the online-paid order's invoice in "sell invoice".
     */
    @Test
    public void incomingOrdersAreListedByState() throws Exception {
        Shop shop = shop("09365000011");
        Customer customer = customer("09365000111");
        // The first ten characters of the "yyyy-MM-dd HH:mm:ss" delivery string are its date part,
        // which the send page shows above the accepted order.
        String day = delivery(2).substring(0, 10);
        // The invoice page is later expected to read 64,000: this order's two milks at 32000 each.
        // The soda orders total 2 × 30000 = 60,000 and would not match.
        long fresh = order(customer, shop, "1", delivery(2), shop.milk);
        long accepted = order(customer, shop, "3", delivery(2), shop.soda);
        // The store's management call with an empty order_item list takes this order out of "see";
        // the test then expects it on the send page.
        api("POST", "/shop-manager/store-order-management", shop.seller.token,
                "{\"order_id\":" + accepted + ",\"store_id\":" + shop.seller.storeId + ",\"order_item\":[]}");
        long cancelled = order(customer, shop, "3", delivery(3), shop.soda);
        // Cancelling with the customer's token is what puts this order in the archive list and
        // keeps it out of "see".
        api("POST", "/store/order/" + cancelled + "/cancel", customer.token, null);

        List<Fragment> pages = orderPages(openStore(shop.seller));
        // Each list is compared as a whole, so it must show exactly the one expected order number.
        assertEquals(List.of(fresh + ""), rows(list(pages, "see")));
        assertEquals(List.of(cancelled + ""), rows(list(pages, "archive")));
        View send = shown(pages, StoreOrderFragment.class);
        // The day heading is awaited before reading order numbers, so the send page has loaded
        // before its rows are read.
        awaitText(send, day);
        assertEquals(List.of(accepted + ""), texts(send, R.id.textview_factor_number));
        View invoices = shown(pages, StoreInvoiceListFragment.class);
        awaitText(invoices, "64,000");
    }

    /**
     * The store opens a new order (customer's point on the map), takes 0.1 off the milk and
     * submits the change; the customer's order then reads "changed"; reopened, the store sends it
     * and reports the customer; the customer's order then reads "sent".
     */
    @Test
    public void storeChangesAndSendsAnOrderAndTheCustomerSeesEachState() throws Exception {
        Shop shop = shop("09365000012");
        Customer customer = customer("09365000112");
        // Two milks and two sodas: 2 × 32000 + 2 × 30000 = 124,000 before any change.
        long id = order(customer, shop, "3", delivery(1), shop.milk, shop.soda);

        StoreOrderActivity store = openOrder(shop, id);
        assertEquals("ثبت شده", text(store, R.id.textview_status_order));
        // The marker comes from the latitude 35.70 and longitude 51.33 that order() puts on every
        // order.
        Marker marker = markers(store).get(0);
        assertEquals(35.70, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(51.33, marker.getPosition().getLongitude(), 1e-6);
        // One minus step takes 0.1 off the milk's quantity of 2: 0.1 × 32000 = 3,200, and 124,000
        // − 3,200 = 120,800.
        itemRow(store, "شیر کم‌چرب یک لیتری").findViewById(R.id.textview_product_minus).performClick();
        assertEquals("120,800", text(store, R.id.textview_order_cost_modification));
        clickAndAwaitToast(store.findViewById(R.id.button_submit_order), "تغییرات سفارش ثبت شد");
        assertEquals("تغییر یافته توسط فروشگاه", customerSees(customer, id));

        // customerSees logged the customer in, so the seller logs back in before reopening the
        // order as the store.
        logIn(shop.seller.mobile, shop.seller.token);
        store = openOrder(shop, id);
        assertEquals("تغییر یافته توسط فروشگاه", text(store, R.id.textview_status_order));
        clickAndAwaitToast(store.findViewById(R.id.button_send_order), "سفارش ارسال شد");
        store.findViewById(R.id.relative_layout_report).performClick();
        // getNextStartedActivity returns the intent Robolectric recorded for the report tap, so
        // ContactUsActivity is checked without being launched.
        Intent report = shadowOf(store).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id + "", report.getStringExtra("id"));
        assertEquals("CUSTOMER", report.getStringExtra("type"));
        assertEquals("ارسال شده", customerSees(customer, id));
    }

    /**
     * A seller's store screen lists that store's orders and invoices through the seller-user
     * endpoints, and the seller's own store screen, recreated after it, still lists its own.
     */
    @Test
    public void ownAndSellerStoreScreensKeepTheirOwnOrders() throws Exception {
        Shop other = shop("09365000013");
        Shop own = shop("09365000014");
        joinAsSeller(other.seller, own.seller);
        Customer customer = customer("09365000113");
        long inOther = order(customer, other, "1", delivery(2), other.milk);
        long inOwn = order(customer, own, "3", delivery(2), own.soda);

        logIn(own.seller.mobile, own.seller.token);
        // The controller is kept, not just its activity, so the same screen can be recreated
        // further down.
        ActivityController<ManageStoreActivity> sellerScreen = Robolectric.buildActivity(ManageStoreActivity.class,
                storeIntent(other.seller.storeId, "sellerStore")).setup();
        assertEquals(List.of(inOther + ""), rows(list(orderPages(sellerScreen.get()), "see")));
        awaitText(shown(orderPages(sellerScreen.get()), StoreInvoiceListFragment.class), "64,000");
        // A second screen for the logged-in seller's own store is built while the seller-store
        // screen still exists, so the two could mix their lists.
        FragmentActivity mine = Robolectric.buildActivity(ManageStoreActivity.class, storeIntent(own.seller.storeId, "myStore")).setup().get();
        assertEquals(List.of(inOwn + ""), rows(list(orderPages(mine), "see")));

        // recreate destroys and rebuilds the activity, so sellerScreen.get() now returns a new
        // instance and orderPages reads its new fragments.
        sellerScreen.recreate();
        assertEquals(List.of(inOther + ""), rows(list(orderPages(sellerScreen.get()), "see")));
        awaitText(shown(orderPages(sellerScreen.get()), StoreInvoiceListFragment.class), "64,000");
    }

    /**
     * The "see" list asks for page 1 once when shown, and the next page when scrolled to its end
     * (15 orders a page).
     */
    @Test
    public void seeListLoadsOnceAndPagesOnScroll() throws Exception {
        Shop shop = shop("09365000015");
        Customer customer = customer("09365000115");
        // Sixteen orders: one more than a page of 15, so page 2 holds exactly one.
        for (int i = 0; i < 16; i++)
            order(customer, shop, "3", delivery(2), shop.soda);
        // Synchronized because the proxy selector is called from the threads that make the
        // requests, while the test reads the list on its own thread.
        List<String> pageRequests = Collections.synchronizedList(new ArrayList<>());
        // The selector sees every request's URI; here it only records the page of each "see" list
        // request and lets all requests go straight through. The selector it replaced is kept to
        // be restored.
        ProxySelector direct = routeRequests(uri -> {
            if (uri.toString().contains("store-order-list-see"))
                pageRequests.add(uri.getQuery().replaceAll("(^|.*&)page=(\\d+).*", "$2"));
            return List.of(Proxy.NO_PROXY);
        });
        try {
            FragmentActivity activity = openStore(shop.seller);
            RecyclerView see = (RecyclerView) list(orderPages(activity), "see").findViewById(R.id.recycler_view);
            TestServer.await(() -> see.getAdapter().getItemCount() == 15);
            // Scrolling to row 14, the last of the first 15, is what asks for the next page.
            see.scrollToPosition(14);
            TestServer.await(() -> see.getAdapter().getItemCount() == 16);
            // Idling the main looper lets any further load that was queued run before the check,
            // so an extra or repeated page request would show up in the list.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("1", "2"), pageRequests);
        } finally {
            // Restored in finally so a failed assertion still leaves later tests with the previous
            // selector.
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * A "see" list that can't reach the server shows its retry views; a tap on them loads it.
     */
    @Test
    public void aListThatCannotLoadShowsRetryAndATapLoadsIt() throws Exception {
        Shop shop = shop("09365000019");
        long fresh = order(customer("09365000119"), shop, "1", delivery(2), shop.milk);
        // A one-element array so the selector lambda can read a flag the test changes later.
        boolean[] down = {true};
        // While down is set, "see" list requests go to an HTTP proxy at loopback port 9 and, as
        // the retry views awaited below rely on, do not load; every other request goes direct.
        ProxySelector direct = routeRequests(uri -> down[0] && uri.toString().contains("store-order-list-see")
                ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
                : List.of(Proxy.NO_PROXY));
        try {
            View see = list(orderPages(openStore(shop.seller)), "see");
            TestServer.await(() -> see.findViewById(R.id.textview_update).getVisibility() == View.VISIBLE);
            // The flag is cleared before the tap, so the retry's request goes direct.
            down[0] = false;
            see.findViewById(R.id.textview_update).performClick();
            // rows waits until the list shows an order number, so the reload has finished before
            // the retry views are checked.
            assertEquals(List.of(fresh + ""), rows(see));
            assertEquals(View.GONE, see.findViewById(R.id.textview_update).getVisibility());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * The store's send window: sending more than 4 hours before delivery and changing more than
     * 30 minutes after it are refused on the phone; cancelling a late order goes through and the
     * customer sees it cancelled.
     */
    @Test
    public void sendAndChangeKeepToTheDeliveryTimeWindows() throws Exception {
        Shop shop = shop("09365000016");
        Customer customer = customer("09365000116");
        // Delivery 6 hours ahead, more than the 4 hours before which sending is refused.
        long early = order(customer, shop, "3", delivery(6), shop.milk);
        // Delivery 1 hour ago, more than the 30 minutes after which a change is refused.
        long late = order(customer, shop, "3", delivery(-1), shop.milk);

        StoreOrderActivity store = openOrder(shop, early);
        store.findViewById(R.id.button_send_order).performClick();
        // The toast is read right after the tap without waiting, so the refusal is shown before
        // any server round trip.
        assertEquals("تا زمان تحویل سفارش بیشتر از 4 ساعت باقی مانده است", ShadowToast.getTextOfLatestToast());

        store = openOrder(shop, late);
        store.findViewById(R.id.button_submit_order).performClick();
        assertEquals("از زمان تحویل سفارش بیشتر از 30 دقیقه گذشته است", ShadowToast.getTextOfLatestToast());
        clickAndAwaitToast(store.findViewById(R.id.button_cancel_order), "سفارش لغو شد");
        // After the cancel the action buttons are hidden, so no further send or change can be
        // tapped.
        assertEquals(View.GONE, store.findViewById(R.id.linearlayout_buttons).getVisibility());

        // The refused send left the early order in its first state.
        assertEquals("ثبت شده", customerSees(customer, early));
        assertEquals("لغو شده توسط فروشگاه", customerSees(customer, late));
    }

    /**
     * Item edits: a quantity may only drop, by at most 0.2; an order with an unavailable item
     * can't be sent, only changed; a change the server refuses (the customer cancelled meanwhile)
     * shows the server's reason.
     */
    @Test
    public void itemEditsKeepToTheOrderAndTheServersState() throws Exception {
        Shop shop = shop("09365000017");
        Customer customer = customer("09365000117");
        long id = order(customer, shop, "3", delivery(1), shop.milk, shop.soda);
        StoreOrderActivity store = openOrder(shop, id);

        View milk = itemRow(store, "شیر کم‌چرب یک لیتری");
        milk.findViewById(R.id.textview_product_plus).performClick();
        // The milk was ordered at 2, so a plus step from 2 is refused.
        assertEquals("مقدار اصلاحیه نباید از میزان سفارش بیشتر باشد", ShadowToast.getTextOfLatestToast());
        milk.findViewById(R.id.textview_product_minus).performClick();
        milk.findViewById(R.id.textview_product_minus).performClick();
        milk.findViewById(R.id.textview_product_minus).performClick();
        // Minus steps go 2 → 1.9 → 1.8; the third would make 1.7, a difference of 0.3 > 0.2, so it
        // is refused and the field keeps 1.8.
        assertEquals("میزان اصلاحیه نباید با سفارش بیشتر 0.2 اختلاف داشته باشد", ShadowToast.getTextOfLatestToast());
        assertEquals("1.8", ((TextView) milk.findViewById(R.id.edittext_product_quantity)).getText().toString());
        // a cleared quantity field ignores the step buttons
        ((TextView) milk.findViewById(R.id.edittext_product_quantity)).setText("");
        milk.findViewById(R.id.textview_product_plus).performClick();
        assertEquals("", ((TextView) milk.findViewById(R.id.edittext_product_quantity)).getText().toString());

        ((Spinner) itemRow(store, "نوشابه یک و نیم لیتری").findViewById(R.id.spinner_status)).setSelection(1);
        // The spinner's selection listener runs from the main looper, so it is idled before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("اطلاع به مشتری", text(store, R.id.button_submit_order));
        store.findViewById(R.id.button_send_order).performClick();
        assertEquals("شما به دلیل اینکه تمام محصولات را موجود ندارید نمی توانید سفارش را ارسال کنید", ShadowToast.getTextOfLatestToast());

        // The customer cancels through the API while the store's screen still shows the old order,
        // so only the server can refuse the change.
        api("POST", "/store/order/" + id + "/cancel", customer.token, null);
        clickAndAwaitToast(store.findViewById(R.id.button_submit_order), "این سفارش دیگر قابل تغییر نیست");
        assertEquals("لغو شده توسط مشتری", customerSees(customer, id));
    }

    // ---- helpers ------------------------------------------------------------------------------

    static Intent storeIntent(long storeId, String type) {
        // Ids go in as strings, as they do in every intent these helpers build.
        return new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", storeId + "").putExtra("type", type);
    }

    /** The pages of the orders tab, once ManageStoreActivity has built its tabs. */
    static List<Fragment> orderPages(FragmentActivity activity) {
        // Waits until an OrderTabsFragment has a view; the loop below then keeps the last such
        // fragment found.
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderTabsFragment
                && f.getView() != null));
        OrderTabsFragment tabs = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof OrderTabsFragment && f.getView() != null)
                tabs = (OrderTabsFragment) f;
        // tabs is set here because the wait returned only once such a fragment existed; its child
        // manager holds the order pages it has created.
        return tabs.getChildFragmentManager().getFragments();
    }

    /** StoreOrderActivity as StoreOrderPagingAdapter starts it, once the order shows. */
    static StoreOrderActivity openOrder(Shop shop, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOrderActivity.class)
                .putExtra("orderId", id + "").putExtra("storeId", shop.seller.storeId + "").putExtra("activityType", "myStore");
        StoreOrderActivity activity = Robolectric.buildActivity(StoreOrderActivity.class, intent).setup().get();
        // A non-empty status text is taken as the sign that the order has loaded.
        TestServer.await(() -> text(activity, R.id.textview_status_order).length() > 0);
        return activity;
    }

    /** The status the customer's own order screen (OrderActivity, as the order lists open it) shows. */
    static String customerSees(Customer customer, long id) {
        // This switches the logged-in user to the customer; callers that act as the store
        // afterwards must log the seller in again.
        logIn(customer.mobile, customer.token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("id", id + "");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        TestServer.await(() -> text(activity, R.id.textview_status_order).length() > 0);
        return text(activity, R.id.textview_status_order);
    }

    static List<Marker> markers(FragmentActivity activity) {
        List<Marker> out = new ArrayList<>();
        // The poll returns true as soon as one pass finds markers; earlier passes add nothing, so
        // each marker is added once.
        TestServer.await(() -> {
            MapView map = (MapView) find(activity.getWindow().getDecorView(), v -> v instanceof MapView);
            if (map != null)
                for (Overlay o : map.getOverlays())
                    if (o instanceof Marker)
                        out.add((Marker) o);
            return !out.isEmpty();
        });
        return out;
    }

    /** The row of an order item, by product name. */
    static View itemRow(FragmentActivity activity, String product) {
        // The first title in the item list whose text equals the product name; assertNotNull fails
        // with that name if no row shows it.
        View title = find(activity.findViewById(R.id.recycler_view), v -> v.getId() == R.id.textview_product_title
                && product.equals(((TextView) v).getText().toString()));
        assertNotNull(product, title);
        // Climbs parents until the direct child of the RecyclerView, which is the row's item view.
        while (!(title.getParent() instanceof RecyclerView))
            title = (View) title.getParent();
        return title;
    }

    /** A seller's store that sells milk (32000) and soda (30000), paid online or on delivery. */
    static final class Shop {
        Seller seller;
        /**
         * These are store price ids read back from the store, not the product ids 1001 and 1005.
         */
        long milk, soda;
    }

    static final class Customer {
        String mobile, token;
        /**
         * The id the address endpoint returned, sent as address_id by order().
         */
        long address;
    }

    static Shop shop(String mobile) {
        Shop shop = new Shop();
        shop.seller = StoreProductsJobsTest.seller(mobile);
        // Product 1001 at 32000 and 1005 at 30000, both with status "1".
        storeProducts(shop.seller, "{\"product_id\":1001,\"brand_id\":1,\"last_price\":32000,\"status\":\"1\"}",
                "{\"product_id\":1005,\"brand_id\":4,\"last_price\":30000,\"status\":\"1\"}");
        // payment_method "1,3" covers both payment values the tests pass to order().
        api("POST", "/shop-manager/update-store-minimal", shop.seller.token,
                "{\"store_id\":" + shop.seller.storeId + ",\"meta\":{\"payment_method\":\"1,3\"}}");
        JsonNode store = api("GET", "/store/" + shop.seller.storeId, null, null);
        // Orders refer to store price ids, so these are read from the store's public listing,
        // fetched without a token.
        shop.milk = priceId(store, 1001);
        shop.soda = priceId(store, 1005);
        return shop;
    }

    static Customer customer(String mobile) {
        Customer c = new Customer();
        c.mobile = mobile;
        c.token = signUp(mobile);
        c.address = api("POST", "/user/address", c.token, "{\"address_title\":\"خانه\",\"receiver_name\":\"مشتری\","
                + "\"receiver_phone\":\"" + mobile + "\",\"receiver_location\":2,\"receiver_address\":\"تهران، خیابان آزادی\","
                + "\"latitude\":35.70,\"longitude\":51.33}").path("id").asLong();
        return c;
    }

    private static long priceId(JsonNode store, long product) {
        JsonNode p = product(store, g -> g.path("id").asLong() == product);
        if (p.isMissingNode())
            throw new AssertionError("no price for " + product);
        // The id of the product's first store_product_price entry.
        return p.path("store_product_price").get(0).path("id").asLong();
    }

    /** Jalali "yyyy-MM-dd HH:mm:ss", hours from now, as the store order screens read delivery_date. */
    static String delivery(double hours) {
        Calendar c = Calendar.getInstance();
        // Hours may be negative or fractional: delivery(-1) is one hour ago, and 2 adds 7,200,000
        // ms.
        c.setTimeInMillis(System.currentTimeMillis() + (long) (hours * 3600_000));
        // Calendar months start at 0, hence the +1; CalendarDate's year, month and day go into the
        // string, while hour and minute come straight from the Calendar and seconds are always 00.
        CalendarDate d = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        // Locale.US keeps ASCII digits whatever the default locale is.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", d.getYear(), d.getMonth(), d.getDay(),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * An order of two of each price id, built as CheckOutPresenterImpl.placeOrder builds it and
     * sent through ProgramRemoteDataSource.addOrder.
     */
    static long order(Customer customer, Shop shop, String payment, String deliveryDate, long... priceIds) throws Exception {
        List<AddOrderJson.OrderItem> items = new ArrayList<>();
        for (long id : priceIds) {
            AddOrderJson.OrderItem item = new AddOrderJson.OrderItem();
            item.setStore_product_id((int) id);
            item.setQuantity(2);
            // Any price id other than the milk's is priced as soda.
            item.setLast_price(id == shop.milk ? 32000 : 30000);
            items.add(item);
        }
        AddOrderJson order = new AddOrderJson();
        order.setStore_id(shop.seller.storeId + "");
        order.setAddress_id(customer.address + "");
        order.setAddress_title("خانه");
        order.setReceiver_address("تهران، خیابان آزادی");
        order.setLatitude(35.70);
        order.setLongitude(51.33);
        order.setPayment_method(payment);
        order.setDelivery_date(deliveryDate);
        order.setDelivery_type("1");
        order.setComment("");
        order.setOrder_item(items);
        order.setParent_id("0");
        order.setType("ORDER");
        Calls added = new Calls();
        // added.as supplies the callback, and the id is read as the first argument of its first
        // onOrderAdded call, so that call must have happened once addOrder returns.
        new ProgramRemoteDataSource().addOrder(added.as(ProgramDataSource.AddOrderCallback.class), customer.token,
                new JSONObject(JacksonJsonPresenter.getStringJson(order)));
        return Long.parseLong((String) added.first("onOrderAdded")[0]);
    }

    /** The view of the page of that class that is on screen. */
    static View shown(List<Fragment> pages, Class<? extends Fragment> type) {
        // An array so the polling lambda can hand back the view; if several pages match, the last
        // one in the list wins.
        View[] view = new View[1];
        TestServer.await(() -> {
            for (Fragment f : pages)
                if (type.isInstance(f) && f.getView() != null && f.getView().getWidth() > 0)
                    view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    /** The list of that order type ("see", "archive") that is on screen. */
    static View list(List<Fragment> pages, String orderType) {
        View[] list = new View[1];
        TestServer.await(() -> {
            for (Fragment f : pages)
                if (f instanceof StoreOrderListFragment && orderType.equals(f.getArguments().getString("orderType"))
                        && f.getView() != null && f.getView().getWidth() > 0)
                    list[0] = f.getView();
            return list[0] != null;
        });
        return list[0];
    }

    /** The order numbers a list shows, once it shows some. */
    static List<String> rows(View list) {
        // Waits for at least one number, so a list expected to stay empty would time out here.
        TestServer.await(() -> !texts(list, R.id.textview_factor_number).isEmpty());
        return texts(list, R.id.textview_factor_number);
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Only views that are shown are read, in the view tree's order.
        for (View v : all(root, v -> v.getId() == id && v.isShown()))
            out.add(((TextView) v).getText().toString());
        return out;
    }

    static void awaitText(View root, String text) {
        // Matches on contains, so "64,000" is found inside a longer text such as one with a
        // currency word.
        TestServer.await(() -> find(root, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().contains(text)) != null);
    }
}
