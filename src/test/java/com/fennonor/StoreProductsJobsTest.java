/*
 * Robolectric tests that drive a store's products tab in ManageStoreActivity and the
 * AddProductActivity form against the stub server, then read the server's stored data back through
 * api calls to check what was sent. Each test first creates its own seller and store with
 * seller(), which also logs that user into the app, and only then opens the screen, so the
 * activity loads as that user. The view helpers poll through TestServer.await until server-loaded
 * rows, tabs or picker lists appear. They then climb from a matched TextView up to the row that a
 * RecyclerView holds. The JSON helpers walk the categories, global_product and store_product_price
 * tree that the store endpoints return.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.activities.store.manage.products.addproduct.AddProductActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.tabs.TabLayout;

import app.category.ui.ManageStoreProductsFragment;

/**
 * A store's catalogue on ManageStoreActivity's products tab, and adding
 * or requesting a product (AddProductActivity), against the stub server. Users: 0936500xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreProductsJobsTest extends TestHelpers {

    /**
     * The catalogue of the store's category, the store's own price ticked in it; ticking
     * and pricing brands on two category tabs and saving sends both in update-store-product.
     */
    @Test
    public void catalogueShowsStorePricesAndSavesTickedBrandsAcrossTabs() {
        // Each test signs up its own mobile number, so it works on a fresh store of its own.
        Seller seller = seller("09365000001");
        // The seed is sent before the screen opens, so product 1001 with brand 1 at 31000 is
        // already in the store when the catalogue loads, and its row shows ticked.
        storeProducts(seller, "{\"product_id\":1001,\"brand_id\":1,\"last_price\":31000,\"status\":\"1\"}");
        FragmentActivity activity = openProducts(seller);

        View owned = brandRow(activity, "شیر کم‌چرب یک لیتری", "پگاه");
        assertTrue(((CheckBox) owned.findViewById(R.id.checkBox)).isChecked());
        assertEquals("31000", text(owned, R.id.edittext_price));

        View kalleh = brandRow(activity, "شیر کم‌چرب یک لیتری", "کاله");
        assertFalse(((CheckBox) kalleh.findViewById(R.id.checkBox)).isChecked());
        // The row is ticked before the price is typed; brandEditsAreSaved… shows that a price
        // typed on an unticked row is not taken.
        kalleh.findViewById(R.id.checkBox).performClick();
        ((EditText) kalleh.findViewById(R.id.edittext_price)).setText("34000");

        // Switching category tabs must keep the brand 2 edits made on the first tab, because the
        // single save below is expected to send both tabs' rows.
        selectTab(activity, R.id.tablayout_category, "نوشیدنی");
        View soda = brandRow(activity, "نوشابه یک و نیم لیتری", "زمزم");
        soda.findViewById(R.id.checkBox).performClick();

        // fab_upload is looked up inside the products tab's view, because other tabs hold views
        // with the same ids.
        clickAndAwaitToast(products(activity).findViewById(R.id.fab_upload), "اطلاعات با موفقیت به‌روز شد");

        JsonNode store = api("GET", "/shop-manager/store/" + seller.storeId, seller.token, null);
        assertEquals("34000", storePrice(store, 1001, 2));
        // No price was typed for product 1005 with brand 4, yet 30000 is expected, so the ticked
        // row is saved with the price it already showed.
        assertEquals("30000", storePrice(store, 1005, 4));
        // The seeded brand 1 entry is still there at 31000 after the save.
        assertEquals("31000", storePrice(store, 1001, 1));
    }

    /**
     * Recreated (turned) while nested category tabs are shown, the catalogue screen is rebuilt
     * without failing.
     */
    @Test
    public void catalogueScreenIsRebuiltWhenRecreated() {
        Seller seller = seller("09365000006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", seller.storeId + "").putExtra("type", "myStore");
        ActivityController<ManageStoreActivity> controller = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup();
        // Tabs are built from server data, so the test waits for at least one before selecting.
        TestServer.await(() -> ((TabLayout) controller.get().findViewById(R.id.tablayout)).getTabCount() > 0);
        selectTab(controller.get(), R.id.tablayout, "محصولات و خدمات");
        // Finding a brand row waits until the nested category pages are filled, so recreation
        // happens with them on screen.
        brandRow(controller.get(), "شیر کم‌چرب یک لیتری", "پگاه");
        controller.recreate();
        // idle lets the recreated activity and its fragments finish their pending work before the
        // check.
        idle();
        // products() throws an AssertionError if no ManageStoreProductsFragment was restored.
        assertNotNull(products(controller.get()));
    }

    /**
     * From the catalogue's "add product" label, a new product with a category three levels
     * down (picked after going back up two levels), brand, unit, price and image is inserted; back
     * on the catalogue it is shown ticked in its category, and the server has it with its image.
     */
    @Test
    public void addedProductComesBackIntoTheCatalogue() throws Exception {
        Seller seller = seller("09365000002");
        FragmentActivity manage = openProducts(seller);
        // The top category tabs are captured now and compared again after the add, to show that
        // adding a product leaves them unchanged.
        List<String> topCategories = tabTitles(manage, R.id.tablayout_category);
        View label = products(manage).findViewById(R.id.textview_request_add_new_product);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The first tap only changes the label's wording, checked next; the second tap starts
        // AddProductActivity for a result.
        label.performClick();
        assertEquals("افزودن محصول جدید", ((TextView) label).getText().toString());
        label.performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that same intent.
        Intent started = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, started).setup().get();

        ((EditText) add.findViewById(R.id.edittext_product_name)).setText("تن ماهی ۱۸۰ گرمی");
        add.findViewById(R.id.textview_product_category).performClick();
        // The category picker goes one level deeper per pick; after two picks it lists the third
        // level, which holds the canned-fish entry.
        pick("کنسرو و غذای آماده");
        pick("کنسرو");
        assertTrue(listed().contains("کنسرو ماهی"));
        // Back in the picker goes up one level; there, only the one second-level name that was
        // picked is listed.
        pressBack();
        assertEquals(List.of("کنسرو"), listed());
        // A second back returns to the top level, where unrelated top categories such as dairy
        // appear again.
        pressBack();
        assertTrue(listed().contains("لبنیات"));
        pick("کنسرو و غذای آماده");
        pick("کنسرو");
        pick("کنسرو ماهی");
        // The field shows only the leaf category that was picked, not the path leading to it.
        assertEquals("کنسرو ماهی", text(add.getWindow().getDecorView(), R.id.textview_product_category));
        add.findViewById(R.id.textview_product_brand).performClick();
        pick("کاله");
        add.findViewById(R.id.textview_unit_weight).performClick();
        pick("عدد");
        ((EditText) add.findViewById(R.id.edittext_product_price)).setText("120000");

        add.findViewById(R.id.fab_product_image).performClick();
        // The image button starts a chooser for a result; the test answers it itself with a file
        // URI.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // A 40×30 PNG is written to the app's cache directory so the returned URI points to a
        // readable image.
        File png = new File(add.getCacheDir(), "tuna.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The progress bar going back to GONE marks the end of the image upload; saving before
        // then could send the product without its image.
        TestServer.await(() -> add.findViewById(R.id.progressBar_product_image).getVisibility() == View.GONE);

        clickAndAwaitToast(add.findViewById(R.id.appCompatButton_ok), "محصول با موفقیت اضافه شد");
        // Pressing back sets AddProductActivity's result, which is then passed by hand to the
        // catalogue screen, as the system would do.
        add.onBackPressed();
        shadowOf(manage).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        View row = brandRow(manage, "تن ماهی ۱۸۰ گرمی", "کاله");
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        assertEquals(topCategories, tabTitles(manage, R.id.tablayout_category));
        JsonNode store = api("GET", "/shop-manager/store/" + seller.storeId, seller.token, null);
        long product = productId(store, "تن ماهی ۱۸۰ گرمی");
        assertEquals("120000", storePrice(store, product, 2));
        // The image is fetched from the server at its 100 path. A width of 512 is expected rather
        // than the 40 pixels written, so the served file is not the raw upload.
        Bitmap served = BitmapFactory.decodeStream(new URL(TestServer.get().baseUrl() + "/api/v3/store/product-image/" + product + "/100").openStream());
        assertEquals(512, served.getWidth());
    }

    /**
     * Price and discount edits: a price typed on an unticked brand is not taken; a category
     * discount locks the brand discounts of its page; a brand discount over 99 is cut to 99; an
     * unticked brand is saved hidden, so customers no longer see it; leaving the tab with unsaved
     * edits asks to save them.
     */
    @Test
    public void brandEditsAreSavedWithTheirStatusAndCappedDiscounts() {
        Seller seller = seller("09365000003");
        storeProducts(seller, "{\"product_id\":1001,\"brand_id\":1,\"last_price\":31000,\"status\":\"1\"}");
        FragmentActivity activity = openProducts(seller);

        View kalleh = brandRow(activity, "شیر کم‌چرب یک لیتری", "کاله");
        ((EditText) kalleh.findViewById(R.id.edittext_price)).setText("40000");
        // Typing a price on an unticked row counts as no change, so the upload button stays
        // hidden.
        assertEquals(View.GONE, products(activity).findViewById(R.id.fab_upload).getVisibility());

        // The product row's parent RecyclerView is the category page; the test expects position 0
        // of that page to hold the category discount field.
        RecyclerView milkPage = (RecyclerView) productRow(activity, "شیر کم‌چرب یک لیتری").getParent();
        ((EditText) milkPage.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edittext_discount)).setText("20");
        // idle lets the discount text watcher run before the brand fields are checked.
        idle();
        assertFalse(brandRow(activity, "شیر کم‌چرب یک لیتری", "کاله").findViewById(R.id.edittext_discount).isEnabled());
        // Unticking the seeded brand 1 entry is expected to save it with status "0" rather than
        // remove it.
        brandRow(activity, "شیر کم‌چرب یک لیتری", "پگاه").findViewById(R.id.checkBox).performClick();

        selectTab(activity, R.id.tablayout_category, "نوشیدنی");
        View soda = brandRow(activity, "نوشابه یک و نیم لیتری", "زمزم");
        soda.findViewById(R.id.checkBox).performClick();
        ((EditText) soda.findViewById(R.id.edittext_discount)).setText("150");
        assertEquals("99", text(soda, R.id.edittext_discount));
        assertEquals("حداکثر درصد تخفیف 99 می باشد", ShadowToast.getTextOfLatestToast());

        // Leaving the products tab with unsaved edits opens a save prompt instead of switching
        // quietly.
        selectTab(activity, R.id.tablayout, "سفارش‌ها");
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_message);
        assertEquals("آیا می خواهید تغییرات در محصولات ذخیره شود؟", prompt.getText().toString());
        clickAndAwaitToast(ShadowDialog.getLatestDialog().findViewById(R.id.appCompatButton_submit), "اطلاعات با موفقیت به‌روز شد");
        JsonNode store = api("GET", "/shop-manager/store/" + seller.storeId, seller.token, null);
        // Category 102 is expected to carry the discount of 20 typed on the milk product's page.
        assertEquals("20", category(store, 102).path("store_category_discount").path("discount").asText());
        // The capped brand discount is stored as the first meta entry of that brand's price.
        assertEquals("99", brand(store, 1005, 4).path("meta").get(0).path("meta_value").asText());
        assertEquals("0", brand(store, 1001, 1).path("status").asText());
        // The public store endpoint, called without a token, no longer lists the hidden brand 1
        // entry, so customers no longer see it.
        assertEquals(null, storePrice(api("GET", "/store/" + seller.storeId, null, null), 1001, 1));
        // The price typed on brand 2 while it was unticked never reached the server.
        assertEquals(null, storePrice(store, 1001, 2));
    }

    /**
     * A seller of a store may only request a product: the form refuses missing fields, then the
     * request is made through the seller-user endpoint, and the product is the store's own until
     * approved, hidden from customers.
     */
    @Test
    public void sellerRequestsAProductAfterTheFormRefusesMissingFields() {
        Seller owner = seller("09365000004");
        Seller sellerUser = seller("09365000005");
        // The owner invites the second user, who accepts, making them a seller of the owner's
        // store.
        joinAsSeller(owner, sellerUser);
        // seller() logged in the second user last anyway; logging in again makes the app user
        // explicit before the activity opens.
        logIn(sellerUser.mobile, sellerUser.token);
        // Type "sellerStore" opens the store as a seller user, which turns the label's wording
        // into a request.
        FragmentActivity manage = Robolectric.buildActivity(ManageStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ManageStoreActivity.class).putExtra("storeId", owner.storeId + "").putExtra("type", "sellerStore")).setup().get();
        selectTab(manage, R.id.tablayout, "محصولات و خدمات");
        View label = products(manage).findViewById(R.id.textview_request_add_new_product);
        // The label is waited for because it becomes visible only after the server data loads.
        TestServer.await(() -> label.getVisibility() == View.VISIBLE);
        label.performClick();
        assertEquals("درخواست افزودن محصول جدید", ((TextView) label).getText().toString());
        label.performClick();
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();

        // Submitting the empty form sets an error on the name, unit, category and price fields
        // instead of sending anything.
        add.findViewById(R.id.appCompatButton_ok).performClick();
        assertEquals("لطفا نام محصول را وارد کنید", String.valueOf(((TextView) add.findViewById(R.id.edittext_product_name)).getError()));
        assertEquals("لطفا واحد فروش محصول را انتخاب کنید", String.valueOf(((TextView) add.findViewById(R.id.textview_unit_weight)).getError()));
        assertEquals("لطفا دسته‌بندی محصول را انتخاب کنید", String.valueOf(((TextView) add.findViewById(R.id.textview_product_category)).getError()));
        assertEquals("لطفا قیمت محصول را وارد کنید", String.valueOf(((TextView) add.findViewById(R.id.edittext_product_price)).getError()));

        ((EditText) add.findViewById(R.id.edittext_product_name)).setText("آب معدنی");
        add.findViewById(R.id.textview_product_category).performClick();
        pick("نوشیدنی");
        add.findViewById(R.id.textview_product_brand).performClick();
        pick("زمزم");
        add.findViewById(R.id.textview_unit_weight).performClick();
        pick("بسته");
        ((EditText) add.findViewById(R.id.edittext_product_price)).setText("9000");
        add.findViewById(R.id.appCompatButton_ok).performClick();
        // The success dialog's text is matched by prefix, and the wait polls because the request
        // finishes on the server's schedule.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("درخواست افزودن محصول ثبت شد")) != null);

        JsonNode store = api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null);
        // The owner's authenticated view holds the requested product with brand 4 at 9000.
        assertEquals("9000", storePrice(store, productId(store, "آب معدنی"), 4));
        // The public view lacks it, so the product stays hidden from customers until it is
        // approved.
        assertEquals(null, storePrice(api("GET", "/store/" + owner.storeId, null, null), productId(store, "آب معدنی"), 4));
    }

    // ---- helpers shared with StoreOrdersJobsTest ---------------------------------------------

    /** A verified user with one new store (category 11, city 2), stored as the app's user. */
    static final class Seller {
        /**
         * The token comes from signUp and is passed to every api call made for this user.
         */
        String mobile, token;
        long storeId;
    }

    /**
     * Creates the user, creates a store with category 11, location 2 and type "1", and reads its
     * id. logIn runs last, so the most recently created seller is the app's user.
     */
    static Seller seller(String mobile) {
        Seller s = new Seller();
        s.mobile = mobile;
        s.token = signUp(mobile);
        s.storeId = api("POST", "/shop-manager/add-store", s.token,
                "{\"name\":\"فروشگاه " + mobile + "\",\"category_id\":11,\"location_id\":2,\"type\":\"1\"}").path("id").asLong();
        logIn(s.mobile, s.token);
        return s;
    }

    static void storeProducts(Seller s, String... products) {
        // Each argument must be a complete JSON product object, because the arguments are joined
        // with commas into the products array as they are.
        api("POST", "/shop-manager/update-store-product", s.token,
                "{\"store_id\":" + s.storeId + ",\"products\":[" + String.join(",", products) + "]}");
    }

    /** ManageStoreActivity as StoreListAdapter2 starts it, with the products tab selected. */
    static FragmentActivity openProducts(Seller s) {
        FragmentActivity activity = openStore(s);
        selectTab(activity, R.id.tablayout, "محصولات و خدمات");
        // Readiness is detected by the title of the low-fat milk product, so this helper assumes
        // category 11's catalogue contains that product.
        TestServer.await(() -> find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && "شیر کم‌چرب یک لیتری".equals(((TextView) v).getText().toString())) != null);
        return activity;
    }

    /** The products tab's view (other tabs hold views of the same ids). */
    static View products(FragmentActivity activity) {
        // The first ManageStoreProductsFragment found wins; its root view scopes later lookups to
        // the products tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ManageStoreProductsFragment)
                return f.getView();
        throw new AssertionError("no products tab");
    }

    static FragmentActivity openStore(Seller s) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", s.storeId + "").putExtra("type", "myStore");
        ActivityController<ManageStoreActivity> c = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup();
        FragmentActivity activity = c.get();
        // The main tabs come from server data, so openStore returns only once at least one exists.
        TestServer.await(() -> ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount() > 0);
        return activity;
    }

    static void selectTab(FragmentActivity activity, int tabLayoutId, String title) {
        // The lookup is repeated after the wait because await only reports readiness and does not
        // pass the tab along.
        TestServer.await(() -> tab(activity, tabLayoutId, title) != null);
        tab(activity, tabLayoutId, title).select();
        // idle lets the selected tab's fragment or page attach before callers search its views.
        idle();
    }

    private static TabLayout.Tab tab(FragmentActivity activity, int tabLayoutId, String title) {
        // Nested pages can hold several TabLayouts with the same id, so all are searched, and the
        // first tab whose text matches the title is returned. It returns null when none matches.
        for (View v : all(activity.getWindow().getDecorView(), v -> v.getId() == tabLayoutId)) {
            TabLayout tabs = (TabLayout) v;
            for (int i = 0; i < tabs.getTabCount(); i++)
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText())))
                    return tabs.getTabAt(i);
        }
        return null;
    }

    /** The seller joins the owner's store: invited by its owner, they accept. */
    static void joinAsSeller(Seller owner, Seller seller) {
        // The owner's invitation is sent with the user id looked up from the seller's token, then
        // the seller accepts with their own token.
        api("POST", "/shop-manager/update-store-seller-user", owner.token,
                "{\"store_id\":" + owner.storeId + ",\"seller_user\":[{\"id\":" + userId(seller.token) + "}]}");
        api("POST", "/seller-user/answer", seller.token, "{\"store_id\":" + owner.storeId + ",\"accept\":\"1\"}");
    }

    /** The row (in its page's list) of a product on the catalogue pages. */
    static View productRow(FragmentActivity activity, String product) {
        // A one-element array holds the match, because the await lambda cannot assign a local
        // variable.
        View[] row = new View[1];
        TestServer.await(() -> {
            row[0] = find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.textview_product_title
                    && product.equals(((TextView) v).getText().toString()));
            return row[0] != null;
        });
        // Climbing stops at the direct child of a RecyclerView, so the returned view is the whole
        // list item rather than its title.
        while (!(row[0].getParent() instanceof RecyclerView))
            row[0] = (View) row[0].getParent();
        return row[0];
    }

    static List<String> tabTitles(FragmentActivity activity, int tabLayoutId) {
        // Only the first TabLayout with the id is read; for nested category tabs this is the first
        // one found in the view tree.
        TabLayout tabs = (TabLayout) find(activity.getWindow().getDecorView(), v -> v.getId() == tabLayoutId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The brand row of a product row on the catalogue pages. */
    static View brandRow(FragmentActivity activity, String product, String brand) {
        View[] row = new View[1];
        TestServer.await(() -> {
            // Searching inside the product row keeps the same brand under another product from
            // matching. The product row is looked up again on every poll, because pages can
            // rebind.
            row[0] = find(productRow(activity, product), v -> v.getId() == R.id.textview_brand
                    && brand.equals(((TextView) v).getText().toString()));
            return row[0] != null;
        });
        while (!(row[0].getParent() instanceof RecyclerView))
            row[0] = (View) row[0].getParent();
        return row[0];
    }

    /** Clicks the view and waits for the toast the click brings. */
    static void clickAndAwaitToast(View view, String toast) {
        // Earlier toasts are cleared first, so an identical toast from a previous action cannot
        // satisfy the wait.
        ShadowToast.reset();
        view.performClick();
        TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The names the open picker dialog lists, once it has loaded. */
    static List<String> listed() {
        List<String> names = new ArrayList<>();
        // The list is refilled from scratch on each poll. An empty adapter keeps the wait going,
        // so a picker that stays empty never returns.
        TestServer.await(() -> {
            names.clear();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            if (list.getAdapter() != null)
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_text)).getText().toString());
            return !names.isEmpty();
        });
        return names;
    }

    /** Taps the named row of the open picker dialog. */
    static void pick(String name) {
        // listed() waits for the dialog's list to load. It is called again only to build the
        // failure message.
        int position = listed().indexOf(name);
        assertTrue(name + " not in " + listed(), position >= 0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The row view, position and id are passed as in a real tap. The id is set to the
        // position, so the click handler is assumed to go by position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void pressBack() {
        // Only a key-down event is sent to the latest dialog; the picker is expected to react to
        // that alone.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static long productId(JsonNode store, String name) {
        // The product is looked up by its exact name; a missing node means no product in the tree
        // has that name.
        JsonNode product = product(store, p -> name.equals(p.path("name").asText()));
        if (product.isMissingNode())
            throw new AssertionError(name + " not in the store");
        return product.path("id").asLong();
    }

    /** A category node of a MyStoreJson or StoreJson product tree, or a missing node. */
    static JsonNode category(JsonNode store, long id) {
        // The first category whose id matches is returned; a missing node lets callers chain
        // path() calls without null checks.
        for (JsonNode c : categories(store))
            if (c.path("id").asLong() == id)
                return c;
        return OM.missingNode();
    }

    /** The store's price entry for product and brand in a product tree, or a missing node. */
    static JsonNode brand(JsonNode store, long product, long brand) {
        // The walk goes from categories to their global_product list to each product's
        // store_product_price entries. It returns the first entry matching both the product id and
        // the brand id.
        for (JsonNode c : categories(store))
            for (JsonNode p : c.path("global_product"))
                if (p.path("id").asLong() == product)
                    for (JsonNode price : p.path("store_product_price"))
                        if (price.path("brand_id").asLong() == brand)
                            return price;
        return OM.missingNode();
    }

    /** last_price of the store's price for product and brand in a product tree, or null. */
    static String storePrice(JsonNode store, long product, long brand) {
        JsonNode price = brand(store, product, brand);
        // A null result means the store has no price entry for that product and brand in this
        // tree, which is how the tests detect hidden or unsaved entries.
        return price.isMissingNode() ? null : price.path("last_price").asText();
    }

}
