/*
 * Robolectric tests that drive MainActivity, StoreListActivity and StoreActivity against the stub
 * server and check the rules under the browsing jobs. Each test builds an activity and polls with
 * TestServer.await until the server's answer has reached the views, the local database, shared
 * preferences or the log. Most screen steps are shared with BrowsingJobsTest through its static
 * helpers. The private helpers at the end drive the store list's filter dialog and the search
 * action. The after-hook undoes the page size that the paging test lowers.
 */
package com.fennonor;

import static com.fennonor.BrowsingJobsTest.TEHRAN;
import static com.fennonor.BrowsingJobsTest.brandRow;
import static com.fennonor.BrowsingJobsTest.basketOf;
import static com.fennonor.BrowsingJobsTest.category;
import static com.fennonor.BrowsingJobsTest.openStore;
import static com.fennonor.BrowsingJobsTest.openStoreList;
import static com.fennonor.BrowsingJobsTest.pickOnMap;
import static com.fennonor.BrowsingJobsTest.putInBasket;
import static com.fennonor.BrowsingJobsTest.shownIcon;
import static com.fennonor.BrowsingJobsTest.storeNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fennonor.activities.main.MainActivity;
import com.fennonor.activities.store.list.StoreListActivity;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.Constant;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Browsing: the rules the jobs rest on (local sync, refresh, update notice, the
 * picker's start point, store list chips, filters, search, paging end, favourite and loading
 * states, basket quantities).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowsingRulesTest extends TestHelpers {

    /**
     * Runs after every test, because storeListLoadsTheNextPageAndStopsAtTheLast sets the static
     * PAGE_LIMIT to 1, and without this reset later tests in the same run would page one store at
     * a time.
     */
    @After
    public void restoreSettings() {
        Constant.PAGE_LIMIT = 15;
        TestServer.get();
    }

    @Test
    public void startSyncsTheServersCategoriesAndLocationsIntoTheLocalDb() {
        // The activity is only built so that its start-up work runs; the test never reads its
        // views, only the local database that start-up fills.
        Robolectric.buildActivity(MainActivity.class).setup();
        ProgramLocalDataSource local = new ProgramLocalDataSource(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        // The lambda is polled until it returns true, so names is cleared at the start of each
        // round; names from an earlier poll would otherwise count twice, and a partial earlier
        // read could mix with a later one.
        TestServer.await(() -> {
            names.clear();
            // The not-available callbacks add nothing, so an empty or missing table makes this
            // round false and the poll tries again.
            local.getLocationList(new ProgramDataSource.GetLocationCallback() {
                @Override
                public void onLocationListLoaded(List<Location> locations) {
                    for (Location l : locations)
                        names.add(l.getName());
                }

                @Override
                public void onLocationListNotAvailable(String message) {
                }
            });
            local.getAllStoreCategory(new ProgramDataSource.GetLocalStoreCategoryCallBack() {
                @Override
                public void onStoreCategoryLoaded(List<StoreCategory> categories) {
                    for (StoreCategory c : categories)
                        names.add(c.getName());
                }

                @Override
                public void onStoreCategoryNotAvailable(String error) {
                }
            });
            // Location and category names share one list, so one check needs both syncs done;
            // containsAll ignores order and lets the server send more entries than these.
            return names.containsAll(Arrays.asList("تهران", "شهریار", "اسلامشهر", "سوپرمارکت", "هایپرمارکت", "حمل و نقل"));
        });
    }

    @Test
    public void pullingToRefreshReloadsTheBasketCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen shows its stores label before touching the basket, so the
        // basket write comes after start-up loading.
        TestServer.await(() -> find(main, "فروشگاه‌ها") != null);
        // The badge checked below must end up at 3, the last argument here.
        putInBasket(3, 1002, 3);

        // The pull gesture ends in the layout's refresh listener once its spinner animation has
        // run, which needs drawn frames; the listener is called as that animation's end does.
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        // Depends on the private field name inside SwipeRefreshLayout; if the library renames it,
        // getDeclaredField throws NoSuchFieldException and the test fails before any refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // getBadge returns null until the badge has been created, so the null check must come
        // before reading its number.
        TestServer.await(() -> tabs.getBadge(R.id.nav_basket) != null && tabs.getBadge(R.id.nav_basket).getNumber() == 3);
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        StubServer server = TestServer.get();
        // Published before the activity is built, so the version check made on start-up already
        // sees version 2; the finally block puts version 1 back so later tests get no update
        // offer.
        server.publishVersion(2, "2.0", "https://example.com/app", false);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for an AlertDialog that is showing; an earlier, dismissed dialog would also be
            // the latest dialog but not showing.
            TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(((TextView) offer.findViewById(android.R.id.message)).getText()).contains("2.0"));
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the button click posts, so the view intent has been started before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://example.com/app", open.getDataString());
        } finally {
            server.publishVersion(1, "1.0", "", false);
        }
    }

    @Test
    public void locationPickerStartsAtTheListsLocation() {
        // TEHRAN is the LatLng the list is opened with; the map picker must start from it, not
        // from a default point.
        StoreListActivity list = openStoreList(category(1, "سوپرمارکت"), TEHRAN);
        TestServer.await(() -> storeNames(list).size() == 2);

        list.findViewById(R.id.fab_map).performClick();
        LatLng picked = pickOnMap(list);

        // A tolerance of 1e-4 degrees allows for rounding in the picker, about 11 m in latitude.
        assertEquals(TEHRAN.latitude, picked.latitude, 1e-4);
        assertEquals(TEHRAN.longitude, picked.longitude, 1e-4);
        // The picked point is also written to shared preferences, and must equal the returned one
        // exactly.
        assertEquals(picked, new SharedPreferencesDataSource(RuntimeEnvironment.getApplication()).getLatLng());
    }

    @Test
    public void subCategoryChipNarrowsTheStoreList() {
        StoreListActivity list = openStoreList(category(1, "سوپرمارکت"), TEHRAN);
        TestServer.await(() -> storeNames(list).size() == 2);

        // Tapping the sub-category chip's row narrows the two stores of the category to one.
        BrowsingJobsTest.rowOf(find(list, "سوپرمارکت محله")).performClick();
        TestServer.await(() -> storeNames(list).equals(Collections.singletonList("سوپرمارکت نمونه")));
    }

    @Test
    public void filterSortsByDiscountKeepsOnlyDiscountedStoresAndIsRemoved() {
        StoreListActivity list = openStoreList(category(1, "سوپرمارکت"), TEHRAN);
        // Default order with no filter, kept as the reference for the last step.
        TestServer.await(() -> storeNames(list).equals(Arrays.asList("هایپرمارکت شهر", "سوپرمارکت نمونه")));

        // Ticking the sort-by-discount box and submitting swaps the two stores.
        filter(list, R.id.checkBox_sort_discount_store, R.id.textview_submit);
        TestServer.await(() -> storeNames(list).equals(Arrays.asList("سوپرمارکت نمونه", "هایپرمارکت شهر")));

        // The has-discount box then drops the store without a discount, and the filter label must
        // name the active discount filter.
        filter(list, R.id.checkBox_show_has_discount_store, R.id.textview_submit);
        TestServer.await(() -> storeNames(list).equals(Collections.singletonList("سوپرمارکت نمونه")));
        assertTrue(text(list.getWindow().getDecorView(), R.id.textview_filter).contains("تخفیف"));

        // Box 0 ticks nothing; the remove button alone must bring back the default order of both
        // stores.
        filter(list, 0, R.id.textview_remove_filter);
        TestServer.await(() -> storeNames(list).equals(Arrays.asList("هایپرمارکت شهر", "سوپرمارکت نمونه")));
    }

    @Test
    public void searchFindsStoresByNameAndNoMatchShowsTheEmptyText() {
        StoreListActivity list = openStoreList(category(1, "سوپرمارکت"), TEHRAN);
        TestServer.await(() -> storeNames(list).size() == 2);
        // The empty text must stay hidden while the list has stores, so the later check shows it
        // only appears on an empty result.
        View emptyText = list.findViewById(R.id.textview_empty_list);
        assertEquals(View.GONE, emptyText.getVisibility());

        // A partial name is enough to match; submitting replaces the list with the one match.
        search(list, "هایپر");
        TestServer.await(() -> storeNames(list).equals(Collections.singletonList("هایپرمارکت شهر")));

        search(list, "کتابفروشی");
        // Waits for the empty text first, then checks that no row is left from the earlier search.
        TestServer.await(() -> emptyText.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), storeNames(list));
    }

    @Test
    public void storeListLoadsTheNextPageAndStopsAtTheLast() throws InterruptedException {
        // With one store per page the two stores of the category need two pages.
        Constant.PAGE_LIMIT = 1;
        StoreListActivity list = openStoreList(category(1, "سوپرمارکت"), TEHRAN);
        TestServer.await(() -> storeNames(list).size() == 2);
        RecyclerView stores = list.findViewById(R.id.my_recycler_view);
        // Ten steps of 50 px, each idling the looper and sleeping 100 ms in real time, about one
        // second in all, so the next-page request can finish on its own thread while the scrolling
        // goes on.
        for (int i = 0; i < 10; i++) {
            stores.scrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both stores once and in order: the repeated scroll events must not add a page twice.
        assertEquals(Arrays.asList("هایپرمارکت شهر", "سوپرمارکت نمونه"), storeNames(list));
        // StoreListActivity logs each page it shows; the last page is 2 of 2.
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag"))
            if (item.msg.startsWith("load page :"))
                shown.add(item.msg);
        // Exactly two page lines, so any request made after page 2 of 2 would add a third and fail
        // here.
        assertEquals(Arrays.asList("load page :1", "load page :2"), shown);
    }

    @Test
    public void failedFavouriteRemovalKeepsTheStoreAFavourite() {
        loggedIn("09361000011");
        StoreActivity store = openStore("3");
        TestServer.await(() -> "هایپرمارکت شهر".contentEquals(store.getTitle()));
        // First tap adds the favourite; the filled icon must show before the second tap.
        store.findViewById(R.id.imageview_favorite).performClick();
        TestServer.await(() -> shownIcon(store, R.id.imageview_favorite) == R.drawable.ic_favorite);

        // Later requests go to a local address through this system property, and the test expects
        // the removal below to fail there.
        System.setProperty("fennonor.server", "http://127.0.0.1:9");
        store.findViewById(R.id.imageview_favorite).performClick();
        // The hidden progress bar marks the end of the failed request; only then is the icon
        // checked.
        TestServer.await(() -> store.findViewById(R.id.progressBar_favorite).getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_favorite, shownIcon(store, R.id.imageview_favorite));
    }

    @Test
    public void storeOpenedBySlugLoadsAndEndsTheLoadingState() {
        // Opened with only a slug and no storeId; the store must still load by slug.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        intent.putExtra("slug", "shahr-hyper");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        TestServer.await(() -> "هایپرمارکت شهر".contentEquals(store.getTitle()));
        // The loading state must end once the store is shown, not stay on after a slug load.
        assertEquals(View.GONE, store.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void minusToZeroLeavesTheBasketAndQuantitiesShowOnReopening() {
        StoreActivity store = openStore("3");
        TestServer.await(() -> brandRow(store, "شیر پرچرب یک لیتری", "پگاه") != null);
        View pegah = brandRow(store, "شیر پرچرب یک لیتری", "پگاه");
        // Plus then minus brings the product back to zero.
        pegah.findViewById(R.id.textview_product_plus).performClick();
        pegah.findViewById(R.id.textview_product_minus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At zero the product is removed from the basket, not kept with quantity 0, and the minus
        // button hides.
        assertEquals(Collections.emptyList(), basketOf("3"));
        assertEquals(View.GONE, pegah.findViewById(R.id.textview_product_minus).getVisibility());

        View damdaran = brandRow(store, "شیر پرچرب یک لیتری", "دامداران");
        damdaran.findViewById(R.id.textview_product_plus).performClick();
        damdaran.findViewById(R.id.textview_product_plus).performClick();
        // The basket lives in the local database, so a new StoreActivity must read the two units
        // back.
        store.finish();

        StoreActivity again = openStore("3");
        TestServer.await(() -> brandRow(again, "شیر پرچرب یک لیتری", "دامداران") != null
                && "2".equals(text(brandRow(again, "شیر پرچرب یک لیتری", "دامداران"), R.id.textview_product_quantity)));
        // Two units give 68,000, so one unit is 34,000; the second test checks 3 × 34,000 =
        // 102,000.
        assertEquals("68,000", text(again.getWindow().getDecorView(), R.id.textview_total_price));
    }

    @Test
    public void basketChangesShowOnReturnFromTheBasket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        // Built by hand, not with openStore, to keep the controller for the lifecycle steps below.
        intent.putExtra("storeId", "3");
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, intent).setup();
        StoreActivity store = controller.get();
        TestServer.await(() -> brandRow(store, "شیر پرچرب یک لیتری", "دامداران") != null);
        brandRow(store, "شیر پرچرب یک لیتری", "دامداران").findViewById(R.id.textview_product_plus).performClick();

        // The basket screen saves a new quantity in the local basket.
        BasketProduct inBasket = basketOf("3").get(0);
        // Changes the quantity from 1 to 3 in the same row the store screen wrote, then waits for
        // the update callback before going on.
        inBasket.setQuantity(3);
        BrowsingJobsTest.call(ProgramDataSource.InsertOrUpdateBasketProductCallback.class, "onBasketProductInsertedOrUpdated",
                cb -> new ProgramLocalDataSource(RuntimeEnvironment.getApplication()).insertOrUpdateBasketProduct(cb, inBasket));
        // The same lifecycle a return from another activity runs; the store screen must reload the
        // basket in it to show 3 and 102,000.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", text(brandRow(store, "شیر پرچرب یک لیتری", "دامداران"), R.id.textview_product_quantity));
        assertEquals("102,000", text(store.getWindow().getDecorView(), R.id.textview_total_price));
    }

    @Test
    public void productSearchOpensTheProductsNestedPage() {
        StoreActivity store = openStore("3");
        TestServer.await(() -> brandRow(store, "شیر پرچرب یک لیتری", "پگاه") != null);

        SearchView searchView = openSearch(store);
        // false leaves the query unsubmitted, so only the suggestion list fills.
        searchView.setQuery("ماست", false);
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView field = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Exactly one suggestion must match before the first row is tapped.
        assertEquals(1, field.getAdapter().getCount());
        // A tap on the first row of the suggestion list.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The pager is looked up from the root of the view that shows the category title, then
        // must be on its second page, index 1.
        ViewPager dairy = (ViewPager) find(store, "ماست و دوغ").getRootView().findViewById(R.id.viewpager);
        assertEquals(1, dairy.getCurrentItem());
    }

    /** Opens the filter dialog, ticks a box (0: none) and presses a button. */
    private static void filter(StoreListActivity list, int box, int button) {
        // The dialog opened by this click is the latest one; a box of 0 skips ticking so the
        // remove-filter button can be pressed alone.
        list.findViewById(R.id.relative_layout_filter).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (box != 0)
            ((CheckBox) dialog.findViewById(box)).performClick();
        dialog.findViewById(button).performClick();
    }

    /** Opens the search action of the store list, types the text and submits it. */
    private static void search(StoreListActivity list, String query) {
        // true submits the query, as pressing search on the keyboard does.
        openSearch(list).setQuery(query, true);
    }

    /** Taps the search action of the activity's bar and returns its search field. */
    private static SearchView openSearch(android.app.Activity activity) {
        // Idles first so the options menu with the search action has been built.
        shadowOf(Looper.getMainLooper()).idle();
        View action = activity.findViewById(R.id.action_search);
        // When the action is a collapsed menu button it is clicked to expand; a SearchView found
        // directly needs no click.
        if (action != null && !(action instanceof SearchView))
            action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches the whole window, since the expanded SearchView sits in the bar, not under the
        // action view.
        return findSearchView(activity.getWindow().getDecorView());
    }

    private static SearchView findSearchView(View view) {
        // Returns the first SearchView in the tree, cast from the predicate search.
        return (SearchView) find(view, v -> v instanceof SearchView);
    }
}
