/*
 * Runs the app's local data layer under Robolectric and checks what it reports. Each call to
 * ProgramLocalDataSource gets a proxy callback from callback(), which appends the method name and
 * arguments to calls. The test then reads the newest entry through last() straight after the call,
 * so it expects the callback to have run by then. The later tests turn a Location into JSON and
 * back through the app's ObjectMapper, read one from a server-shaped array with
 * JsonResponseParser, and read a StoreJson with JacksonJsonPresenter.
 */
package com.fennonor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.model.User;
import com.fennonor.data.presentationmodel.StoreInBasket;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local data layer as the presenters call it: SQLite through ProgramLocalDataSource, and the JSON readers. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {

    /**
     * Built on Robolectric's application context. JUnit makes a new test instance for each test,
     * so the data source and calls are never shared between tests.
     */
    private final ProgramLocalDataSource local = new ProgramLocalDataSource(RuntimeEnvironment.getApplication());
    /** Each callback call as "method" followed by its arguments. */
    private final List<List<Object>> calls = new ArrayList<>();

    /**
     * The cast is safe because the proxy implements exactly type.
     */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // One proxy stands in for any callback interface. It records every method and returns
        // null, so it only fits callbacks whose methods return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            // args is null for a method with no parameters. The entry is then just the name.
            if (args != null) call.addAll(Arrays.asList(args));
            calls.add(call);
            return null;
        });
    }

    /**
     * Throws IndexOutOfBoundsException if no callback has been recorded yet.
     */
    private List<Object> last() {
        return calls.get(calls.size() - 1);
    }

    /**
     * Only id, quantity and storeId vary. The product id becomes "p" + id and the store name
     * "فروشگاه " + storeId, which the assertions below check.
     */
    private static BasketProduct product(int id, double quantity, String storeId) {
        return new BasketProduct(id, quantity, 1, 1, "p" + id, "نان", "عدد", "3", "نانوایی", "12000",
                "31", storeId, "فروشگاه " + storeId, "", "7", "برند", "0");
    }

    @Test
    public void basketProductsAreAddedCountedListedPerStoreAndRemoved() {
        // Store "10" gets p1 with quantity 2 and p2 with quantity 3; store "20" gets p3 with
        // quantity 1.
        local.insertOrUpdateBasketProduct(callback(ProgramDataSource.InsertOrUpdateBasketProductCallback.class), product(1, 2, "10"));
        local.insertOrUpdateBasketProduct(callback(ProgramDataSource.InsertOrUpdateBasketProductCallback.class), product(2, 3, "10"));
        local.insertOrUpdateBasketProduct(callback(ProgramDataSource.InsertOrUpdateBasketProductCallback.class), product(3, 1, "20"));
        assertEquals("onBasketProductInsertedOrUpdated", last().get(0));

        local.getBasketItemCount(callback(ProgramDataSource.GetBasketBasketItemCountCallBack.class));
        // The count is the sum of quantities, 2 + 3 + 1 = 6, not the number of rows, which is 3.
        assertEquals(6, last().get(1));

        local.getBasketProductList(callback(ProgramDataSource.GetBasketProductListCallBack.class), "10", "");
        // Store "10" holds two rows in insertion order, so index 1 is p2 with quantity 3.0.
        List<BasketProduct> ofStore = (List<BasketProduct>) last().get(1);
        assertEquals(2, ofStore.size());
        assertEquals("p2", ofStore.get(1).getProductId());
        assertEquals(3.0, ofStore.get(1).getQuantity(), 0);

        local.getStoreListInBasket(callback(ProgramDataSource.GetStoreListInBasketCallBack.class));
        List<StoreInBasket> stores = (List<StoreInBasket>) last().get(1);
        assertEquals(2, stores.size());
        assertEquals("فروشگاه 10", stores.get(0).getStoreName());
        // Store "10" comes first, and its total is 2 + 3 = 5.
        assertEquals(5, stores.get(0).getTotalQuantity());

        // Removing p1 leaves only p2 in store "10".
        local.removeBasketProduct(callback(ProgramDataSource.RemoveBasketProductCallback.class), ofStore.get(0));
        local.getBasketProductList(callback(ProgramDataSource.GetBasketProductListCallBack.class), "10", "0");
        assertEquals(1, ((List<?>) last().get(1)).size());
        local.removeStoreBasket(callback(ProgramDataSource.RemoveStoreBasketCallback.class), "10", "0");
        local.getBasketProductList(callback(ProgramDataSource.GetBasketProductListCallBack.class), "10", "0");
        // Once the store's basket is removed, the list reports onBasketProductListNotAvailable
        // rather than an empty list.
        assertEquals("onBasketProductListNotAvailable", last().get(0));
    }

    @Test
    public void userTokenMetaAndSettingMetaAreSavedAndRead() {
        local.getUser(callback(ProgramDataSource.GetUserCallback.class));
        // A new database has no user row.
        assertEquals("onUserNotAvailable", last().get(0));

        // The login order: name first (it replaces the row), then token and status.
        local.setUserName(callback(ProgramDataSource.SetUserNameCallback.class), "مریم");
        local.setUserToken(callback(ProgramDataSource.SetUserTokenCallback.class), "tok-1");
        local.setUserStatus(callback(ProgramDataSource.SetUserStatusCallback.class), 1);
        local.addOrUpdateUserMeta(callback(ProgramDataSource.AddOrUpdateUserMetaCallback.class), "city", "تهران");
        // Writing the same key twice updates the meta in place. getUser then shows one entry
        // holding the second value.
        local.addOrUpdateUserMeta(callback(ProgramDataSource.AddOrUpdateUserMetaCallback.class), "city", "شیراز");

        local.getUser(callback(ProgramDataSource.GetUserCallback.class));
        User user = (User) last().get(1);
        assertEquals("مریم", user.getUserName());
        assertEquals("tok-1", user.getUserToken());
        assertEquals(1, user.getUserMeta().size());
        MetaData meta = user.getUserMeta().get(0);
        assertEquals("شیراز", meta.getMetaValue());

        local.updateUser(callback(ProgramDataSource.UpdateUserInfoCallback.class), user);
        // The user just read is written back unchanged, and the update is reported.
        assertEquals("onUserInfoUpdated", last().get(0));

        local.getSettingMeta(callback(ProgramDataSource.GetSettingMetaCallback.class), "location_last_update");
        // Before the write, the setting is missing. After it, onSettingMetaLoaded carries only the
        // value.
        assertEquals("onSettingMetaNotAvailable", last().get(0));
        local.addOrUpdateSettingMeta(callback(ProgramDataSource.AddOrUpdateSettingMetaCallback.class), "location_last_update", "2024-01-01 10:00:00");
        local.getSettingMeta(callback(ProgramDataSource.GetSettingMetaCallback.class), "location_last_update");
        assertEquals(Arrays.asList("onSettingMetaLoaded", "2024-01-01 10:00:00"), last());
    }

    @Test
    public void locationsAndCategoriesAreStoredThenSearched() {
        List<Location> locations = Arrays.asList(
                new Location(1, 0, 1, 0, 0, 0, 1, 35.7, 51.4, "تهران", "tehran"),
                new Location(2, 1, 1, 5000, 0, 1, 1, 35.75, 51.5, "شمیران", "shemiran"),
                new Location(3, 0, 2, 0, 0, 0, 1, 29.6, 52.5, "فارس", "fars"));
        local.insertLocationTransaction(callback(ProgramDataSource.InsertLocationTransactionCallback.class), locations);
        // The text "شمی" matches only شمیران, and the stored latitude 35.75 and radius 5000 come
        // back intact.
        local.searchLocation(callback(ProgramDataSource.SearchLocationCallback.class), 1, 1, "شمی");
        List<Location> found = (List<Location>) last().get(1);
        assertEquals(1, found.size());
        assertEquals(35.75, found.get(0).getLatitude(), 1e-9);
        assertEquals(5000, found.get(0).getRadius());

        List<StoreCategory> categories = Arrays.asList(
                new StoreCategory(4, 0, 1, 0, 1, 1, 0, "خوراکی", "food", ""),
                new StoreCategory(5, 4, 1, 0, 1, 1, 1, "نانوایی", "bakery", ""));
        local.insertCategoryTransaction(callback(ProgramDataSource.InsertCategoryTransactionCallback.class), categories);
        // "نان" finds the bakery under category 4, while "لوازم" matches nothing and gets the
        // not-available callback.
        local.searchCategory(callback(ProgramDataSource.SearchCategoryCallback.class), 4, 1, "نان");
        List<StoreCategory> hits = (List<StoreCategory>) last().get(1);
        assertEquals("bakery", hits.get(0).getSlug());
        local.searchCategory(callback(ProgramDataSource.SearchCategoryCallback.class), 4, 1, "لوازم");
        assertEquals("onSearchCategoryNotAvailable", last().get(0));
    }

    @Test
    public void locationConvertersKeepCoordinatesAndRadius() throws Exception {
        Location location = new Location(2, 1, 3, 5000, 0, 1, 1, 35.75, 51.5, "شمیران", "shemiran");
        // This ObjectMapper is the app's own converter class in this package, not Jackson's.
        // Coordinates, radius and the constructor's other values must survive the round trip.
        Location back = ObjectMapper.JsonLocationToLocation(ObjectMapper.LocationToJsonLocation(location));
        assertEquals(35.75, back.getLatitude(), 1e-9);
        assertEquals(51.5, back.getLongitude(), 1e-9);
        assertEquals(5000, back.getRadius());
        assertEquals(1, back.getLevel());
        assertEquals(3, back.getPriority());

        // The server sends latitude, longitude and radius as strings. The parser must turn them
        // into numbers, checked here with a looser 1e-4 tolerance.
        List<Location> parsed = new com.fennonor.volley.JsonResponseParser().parseLocations(new org.json.JSONArray(
                "[{\"id\":2,\"name\":\"شمیران\",\"latitude\":\"35.75\",\"longitude\":\"51.5\",\"radius\":\"5000\"}]"));
        assertEquals(35.75, parsed.get(0).getLatitude(), 1e-4);
        assertEquals(51.5, parsed.get(0).getLongitude(), 1e-4);
        assertEquals(5000, parsed.get(0).getRadius());
    }

    @Test
    public void jacksonReadsAServerShapedStore() {
        // The input has a field the model lacks and favorite as the string "true". Reading must
        // still give a non-null store with its id and name.
        StoreJson store = JacksonJsonPresenter.getStore("{\"id\":7,\"name\":\"نان سنگک\",\"favorite\":\"true\","
                + "\"something_new\":1}");
        assertNotNull(store);
        assertEquals(7, store.getId());
        assertEquals("نان سنگک", store.getName());
    }
}
