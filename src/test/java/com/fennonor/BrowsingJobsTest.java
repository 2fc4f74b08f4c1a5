/*
 * Robolectric tests that each start one browsing screen (home, drawer, location picker, store
 * list, store categories, store page, basket) with the extras or saved state the app would give
 * it, wait with TestServer.await until the stub server's data is on screen, then tap views and
 * check the next started Intent, the shown texts and the local DB. Any seeding (login, basket
 * rows, saved location, location permission and fix) is done before buildActivity(...).setup(), so
 * the screen starts with it. The static helpers at the bottom build the screens' intents, write
 * and read the open basket through ProgramLocalDataSource, and turn callback-style remote calls
 * into a return value through call.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennonor.activities.basket.BasketActivity;
import com.fennonor.activities.main.MainActivity;
import com.fennonor.activities.store.list.StoreListActivity;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.activities.storecategory.StoreCategoryActivity;
import com.fennonor.activities.webview.WebViewActivity;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreFavoriteListJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.LocationPickerFragment;
import app.dialog.ServiceAreaFragment;

/**
 * Browsing: one test per job, each started from its Activity the way the app starts it,
 * against the stub server. The helpers are shared with BrowsingRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowsingJobsTest extends TestHelpers {
    /** Seed owner of store 3 "هایپرمارکت شهر" and store 4 "خدمات ساختمانی امید". */
    static final String OWNER = "09120000004";
    /**
     * Saved through SharedPreferencesDataSource.saveLatlng before a screen is built, so the list
     * screens get this point as their location.
     */
    static final LatLng TEHRAN = new LatLng(35.6892, 51.389);

    @Test
    public void homeShowsTheUsersHeaderBasketCountSliderAndStores() {
        // Logging in first lets the drawer header show the seeded user's full name that is awaited
        // below.
        logIn(OWNER, login(OWNER));
        // One row of product 1002 in store 3 with quantity 2; the basket badge check below expects
        // 2 from this single row.
        putInBasket(3, 1002, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView fullName = main.findViewById(R.id.nav_view).findViewById(R.id.textview_full_name);
        // Waits for both the header name and a category row, so the user data and the home data
        // have both arrived before anything is asserted.
        TestServer.await(() -> "سامان رضایی".contentEquals(fullName.getText()) && find(main, "فروشگاه‌ها") != null);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(2, tabs.getBadge(R.id.nav_basket).getNumber());
        // The stub server's home slider has three pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager_slider)).getAdapter().getCount());

        // The my-store item lists the stores of the logged-in owner, which are the two seeded
        // stores awaited next.
        main.findViewById(R.id.nav_my_store).performClick();
        TestServer.await(() -> find(main, "هایپرمارکت شهر") != null && find(main, "خدمات ساختمانی امید") != null);
    }

    /** The drawer's lottery item shows once the server has a lottery; it opens the lottery page. */
    @Test
    public void drawerLotteryShowsItsWinnerAndOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.Menu drawer = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The item stays hidden until the server reports a lottery, so the test waits for it to
        // turn visible before triggering it.
        TestServer.await(() -> drawer.findItem(R.id.nav_lottery).isVisible());
        drawer.performIdentifierAction(R.id.nav_lottery, 0);
        // Triggering the item shows an AlertDialog whose message names the lottery winner.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("مریم احمدی"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted on the main looper before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link extra is the page URL the WebViewActivity loads.
        assertEquals("http://127.0.0.1/lottery", page.getStringExtra("link"));
    }

    @Test
    public void pickerCentredOnTheDeviceOpensTheCategorysStoreListThere() {
        // Grants the permission, enables GPS and feeds one fix at 35.70, 51.40, so the picker
        // opened below can centre on the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7000);
        here.setLongitude(51.4000);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No location is saved in this test, so tapping a category goes through the location
        // picker.
        TestServer.await(() -> find(main, "شرکت‌ها و خدمات") != null);

        rowOf(find(main, "شرکت‌ها و خدمات")).performClick();
        // pickOnMap returns the map centre, which must match the simulated fix.
        LatLng picked = pickOnMap(main);

        // The tolerance 1e-3 degrees is about a hundred metres of latitude, allowing for the map
        // rounding its centre.
        assertEquals(35.7000, picked.latitude, 1e-3);
        assertEquals(51.4000, picked.longitude, 1e-3);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
        // 140 is the stub server's id for the tapped category.
        assertEquals(140, ((StoreCategoryJSON) list.getParcelableExtra("category")).getId());
        // The list's location extras must equal the picked centre exactly, not just roughly.
        assertEquals(picked.latitude, list.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(picked.longitude, list.getDoubleExtra("lng", 0), 1e-9);
        // The list receives the tapped category's sub-categories, in the server's order.
        assertEquals(Arrays.asList("تعمیرات ساختمان", "حمل و نقل"), names(list.getParcelableArrayListExtra("subStoreCategory")));
        // The pick is also saved as the user's location in shared preferences.
        assertEquals(picked, new SharedPreferencesDataSource(RuntimeEnvironment.getApplication()).getLatLng());
    }

    @Test
    public void storeListShowsTheCategorysStoresNearestFirstAndOpensOne() {
        // With a location saved before the home starts, the category tap below starts the list
        // Intent directly, as checked right after it, with no picker step.
        new SharedPreferencesDataSource(RuntimeEnvironment.getApplication()).saveLatlng(TEHRAN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> find(main, "فروشگاه‌ها") != null);
        rowOf(find(main, "فروشگاه‌ها")).performClick();
        Intent shops = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList("سوپرمارکت", "میوه و تره‌بار", "نانوایی"), names(shops.getParcelableArrayListExtra("subStoreCategory")));
        // Builds the list from the exact Intent the home produced, so it gets the same category,
        // location and sub-categories.
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, shops).setup().get();
        // Before any filter the list holds the whole category, including this fruit shop.
        TestServer.await(() -> storeNames(list).contains("میوه‌فروشی باغ سبز"));
        rowOf(find(list, "سوپرمارکت")).performClick();
        // Tapping a sub-category filters the list; the size check waits until only the two
        // supermarkets remain.
        TestServer.await(() -> storeNames(list).size() == 2);
        // The order is the nearest-first order the list shows for the saved Tehran point.
        assertEquals(Arrays.asList("هایپرمارکت شهر", "سوپرمارکت نمونه"), storeNames(list));

        rowOf(find(list, "هایپرمارکت شهر")).performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store page receives the store id as a string and the store's slug.
        assertEquals("3", store.getStringExtra("storeId"));
        assertEquals("shahr-hyper", store.getStringExtra("slug"));
    }

    @Test
    public void storeCategoriesOpenASubCategorysStoreListAtTheSavedLocation() {
        new SharedPreferencesDataSource(RuntimeEnvironment.getApplication()).saveLatlng(TEHRAN);
        StoreCategoryActivity categories = Robolectric.buildActivity(StoreCategoryActivity.class).setup().get();
        TestServer.await(() -> find(categories, "فروشگاه‌ها") != null);

        // The click goes to the title part of the category row, not the row itself; that is what
        // shows its sub-categories, which the next await waits for.
        rowOf(find(categories, "فروشگاه‌ها")).findViewById(R.id.relative_layout_title).performClick();
        TestServer.await(() -> find(categories, "سوپرمارکت") != null);
        rowOf(find(categories, "سوپرمارکت")).performClick();

        Intent list = shadowOf(categories).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
        // 1 is the server's id for the tapped sub-category.
        assertEquals(1, ((StoreCategoryJSON) list.getParcelableExtra("category")).getId());
        // The location extras come from the point saved in shared preferences at the start.
        assertEquals(TEHRAN.latitude, list.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(TEHRAN.longitude, list.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storePageShowsItsInfoGalleryServiceAreaAndBecomesAFavourite() {
        // The returned token is used below to read the favourites straight from the server.
        String token = loggedIn("09361000001");
        StoreActivity store = openStore("3");
        // The title is set from the loaded store data, and the progress bar must be hidden by
        // then.
        TestServer.await(() -> "هایپرمارکت شهر".contentEquals(store.getTitle()));
        assertEquals(View.GONE, store.findViewById(R.id.progressBar).getVisibility());

        // Tab index 1 holds the store's info panel.
        store.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tablayout).getTabAt(1).select();
        View info = store.findViewById(R.id.container_info);
        // Amounts are shown with thousands separators, while the basket extras checked in the
        // basket test carry the same values unformatted.
        assertEquals("10,000", text(info, R.id.textview_transport_cost));
        assertEquals("100,000", text(info, R.id.textview_minimum_order));
        // Accepts the times with or without seconds, e.g. "00:00 تا 23:59" or "00:00:00 تا
        // 23:59:00".
        assertTrue(text(info, R.id.textview_open_close_time).matches("00:00(:00)? تا 23:59(:00)?"));
        assertEquals("جمعه", text(info, R.id.textview_weekly_close));
        assertEquals(2, ((ViewPager) info.findViewById(R.id.pager_slider)).getAdapter().getCount());
        // Tapping the service area shows a ServiceAreaFragment under the tag
        // "place_picker_fragment", the same tag pickOnMap looks up for the location picker.
        info.findViewById(R.id.textview_service_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceAreaFragment area = (ServiceAreaFragment) store.getSupportFragmentManager().findFragmentByTag("place_picker_fragment");
        org.osmdroid.views.MapView map = area.getView().findViewById(R.id.mapView);
        // The service area map is centred near the store, at about 35.69, 51.38.
        assertEquals(35.69, map.getMapCenter().getLatitude(), 1e-3);
        assertEquals(51.38, map.getMapCenter().getLongitude(), 1e-3);

        store.findViewById(R.id.imageview_favorite).performClick();
        // The icon switches to the filled favourite drawable only after the server answers, so the
        // test waits for it.
        TestServer.await(() -> shownIcon(store, R.id.imageview_favorite) == R.drawable.ic_favorite);
        List<?> favourites = (List<?>) call(ProgramDataSource.GetFavoriteStoreCallback.class, "onFavoriteStoreListLoaded",
                cb -> new ProgramRemoteDataSource().getFavoriteStores(cb, token))[0];
        // The server now lists store 3 first among this user's favourites; [0] is the list
        // argument of onFavoriteStoreListLoaded.
        assertEquals("3", ((StoreFavoriteListJson) favourites.get(0)).getStore_id());
    }

    @Test
    public void plusAndMinusFillTheBasketAndTheBasketButtonOpensIt() {
        // No login here; the basket is kept in the local DB.
        StoreActivity store = openStore("3");
        TestServer.await(() -> brandRow(store, "شیر پرچرب یک لیتری", "پگاه") != null);

        // Pegah gets plus, plus, minus, leaving quantity 1; Damdaran gets one plus, so the store's
        // basket ends with two rows.
        View pegah = brandRow(store, "شیر پرچرب یک لیتری", "پگاه");
        pegah.findViewById(R.id.textview_product_plus).performClick();
        pegah.findViewById(R.id.textview_product_plus).performClick();
        pegah.findViewById(R.id.textview_product_minus).performClick();
        brandRow(store, "شیر پرچرب یک لیتری", "دامداران").findViewById(R.id.textview_product_plus).performClick();
        // Lets the quantity and total views take the queued updates before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(pegah, R.id.textview_product_quantity));
        // The total of both rows at the server's prices, formatted with a thousands separator.
        assertEquals("69,000", text(store.getWindow().getDecorView(), R.id.textview_total_price));

        store.findViewById(R.id.fab_basket).performClick();
        Intent basket = shadowOf(store).getNextStartedActivity();
        assertEquals(BasketActivity.class.getName(), basket.getComponent().getClassName());
        assertEquals("3", basket.getStringExtra("storeId"));
        // Transfer cost and minimum order go to the basket as raw digit strings.
        assertEquals("10000", basket.getStringExtra("transferCost"));
        assertEquals("100000", basket.getStringExtra("minimumOrder"));
        // One basket row per brand in the local DB for store 3.
        assertEquals(2, basketOf("3").size());
    }

    // ---- helpers shared with BrowsingRulesTest ------------------------------------------------

    /**
     * Runs one remote call with a callback that records its first answer, waits for it and checks
     * that it is the expected method; returns that method's arguments.
     */
    static <T> Object[] call(Class<T> type, String expected, Consumer<T> request) {
        // The returned array is the arguments of the matched callback method, so [0] is its first
        // argument, e.g. the list in onCategoryLoaded.
        Calls calls = new Calls();
        request.accept(calls.as(type));
        return calls.first(expected);
    }

    /** Puts a product of a store in the open basket (order "0") of the local DB. */
    static void putInBasket(int storeId, int productId, double quantity) {
        // The row id is storeId * 1000 + productId, e.g. store 3 and product 1002 give 4002; the
        // product id also fills two of the string fields and the store id one.
        BasketProduct product = new BasketProduct(storeId * 1000 + productId, quantity, 1, 1, "" + productId, "کالا", "عدد", "0", "",
                "10000", "" + productId, "" + storeId, "فروشگاه", "", "1", "برند", "0");
        // Waiting for the insert callback means the row is in the DB before the caller builds a
        // screen that reads it.
        call(ProgramDataSource.InsertOrUpdateBasketProductCallback.class, "onBasketProductInsertedOrUpdated",
                cb -> new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).insertOrUpdateBasketProduct(cb, product));
    }

    /** The open basket of a store in the local DB (empty when it has nothing). */
    static List<BasketProduct> basketOf(String storeId) {
        List<BasketProduct> out = new ArrayList<>();
        // The list is returned as soon as getBasketProductList returns, so it holds rows only if
        // the callback has run by then; on the not-available callback it stays empty.
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {
            @Override
            public void onBasketProductListLoaded(List<BasketProduct> list) {
                out.addAll(list);
            }

            @Override
            public void onBasketProductListNotAvailable(String message) {
            }
        }, storeId, "0");
        return out;
    }

    /**
     * A bare category with only id and name set, enough for the list screen's category extra.
     */
    static StoreCategoryJSON category(int id, String name) {
        StoreCategoryJSON category = new StoreCategoryJSON();
        category.setId(id);
        category.setName(name);
        return category;
    }

    /**
     * The store list as StoreCategoryPicker opens it: the category, the location and the
     * category's sub-categories as the server lists them.
     */
    static StoreListActivity openStoreList(StoreCategoryJSON category, LatLng at) {
        // Fetches every category from the stub server and keeps those whose parent_id equals the
        // given category's id, in server order.
        List<?> all = (List<?>) call(ProgramDataSource.UpdateCategoryCallback.class, "onCategoryLoaded",
                cb -> new ProgramRemoteDataSource().updateStoreCategory(cb, ""))[0];
        ArrayList<StoreCategoryJSON> sub = new ArrayList<>();
        for (Object c : all)
            if (((StoreCategoryJSON) c).getParent_id() == category.getId())
                sub.add((StoreCategoryJSON) c);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("lat", at.latitude);
        intent.putExtra("lng", at.longitude);
        intent.putParcelableArrayListExtra("subStoreCategory", sub);
        return Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
    }

    /** The store page as the store list opens it. */
    static StoreActivity openStore(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        // The cast picks the byte[] overload of putExtra, which a bare null would leave ambiguous.
        intent.putExtra("picture", (byte[]) null);
        intent.putExtra("storeId", storeId);
        // The same id is passed under both "storeId" and "id".
        intent.putExtra("id", storeId);
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    /** The names of the stores the store list shows, in order. */
    static List<String> storeNames(StoreListActivity list) {
        RecyclerView stores = list.findViewById(R.id.my_recycler_view);
        List<String> names = new ArrayList<>();
        // While the list is hidden this returns an empty list, so awaits on the names keep
        // polling.
        if (stores.getVisibility() != View.VISIBLE)
            return names;
        // Only rows the RecyclerView has laid out as children are read, so stores scrolled out of
        // view are not counted.
        for (int i = 0; i < stores.getChildCount(); i++)
            names.add(text(stores.getChildAt(i), R.id.textview_business_card_title));
        return names;
    }

    /** The brand row of a product on the shown product page, or null. */
    static View brandRow(Activity activity, String product, String brand) {
        // Returns null when the product or its brand is not shown yet, so it can be polled inside
        // TestServer.await.
        TextView title = find(activity, product);
        if (title == null)
            return null;
        // The brand is searched only inside the product's own row, so the same brand name under
        // another product is not matched.
        TextView brandText = find(rowOf(title), brand);
        return brandText == null ? null : rowOf(brandText);
    }

    /**
     * Taps the open location picker's map and confirms; returns the map centre it picked (the
     * picker takes the centre, not the tapped point).
     */
    static LatLng pickOnMap(FragmentActivity activity) {
        // Lets the picker fragment attach and lay out before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        LocationPickerFragment picker = (LocationPickerFragment) activity.getSupportFragmentManager().findFragmentByTag("place_picker_fragment");
        assertNotNull(picker);
        org.osmdroid.views.MapView map = picker.getView().findViewById(R.id.mapView);
        // The centre is read before the tap, since the picker confirms the centre, not the touched
        // point.
        LatLng centre = new LatLng(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap on the map.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Advances the looper clock so delayed tap handling runs and the confirm dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirm click's result (the saved location and the started list Intent) be
        // delivered before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    /** The drawable resource an ImageView of the activity shows. */
    static int shownIcon(Activity activity, int id) {
        // Robolectric records the resource id a drawable was loaded from, which identifies the
        // icon shown.
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static List<String> names(List<StoreCategoryJSON> categories) {
        List<String> names = new ArrayList<>();
        for (StoreCategoryJSON c : categories)
            names.add(c.getName());
        return names;
    }

    /** The list row (direct child of a RecyclerView) that holds the view. */
    static View rowOf(View view) {
        // Climbs parents until the next parent is the RecyclerView; for a view outside any
        // RecyclerView the climb ends in an exception rather than returning null.
        View v = view;
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }
}
