/*
 * Drives a screen where a user picks products per category, sets brand prices and category
 * discounts, and saves them for one store. The constructor reads the user token from local
 * storage. loadStoreProducts fetches the available catalogue, and two background tasks turn it
 * into a flat searchable product list and a category tree; the tree is merged with the store's
 * existing products so those brands appear checked with their stored prices. addProduct,
 * updateProduct and addCategoryDiscount collect edits in memory, and saveChanges or saveAndClose
 * send them all with the store id in one update request. detachView clears the view, which the
 * remote callbacks check before use, and cancels both tasks.
 */
package app.category.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.fennonor.AppController;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.UpdateStoreProductsPageData;
import com.fennonor.data.model.User;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCategoryPresenter implements Startable {

    /**
     * Set only by the constructor's user callback; loadStoreProducts makes no request while it or
     * its token is null.
     */
    private User user;
    /**
     * Used only in the constructor and dropped right after the user lookup.
     */
    ProgramDataSource.Local localDataSource;
    StoreCategoryView view;
    ProgramDataSource.Remote remoteDataSource;
    /**
     * The store's current products, or null. When non-null, edits re-enable saving and the
     * category tree is merged with them.
     */
    List<MyStoreJson.MyStoreJsonProduct> myStoreProducts;
    private String storeId;
    /**
     * The latest catalogue response, stored when the remote load succeeds.
     */
    List<AvailableStoreProductJson> availableProducts;
    /**
     * Holds at most one discount per category id, because addCategoryDiscount replaces an existing
     * one.
     */
    List<UpdateStoreProductsPageData.CategoryDiscount> categoryDiscounts;
    /**
     * Pending brand edits, one per combination of taxonomy, category, brand and product id. They
     * are not cleared after a save, so every save resends all of them.
     */
    List<AddStoreJSON.AddStoreJsonProduct> addedProducts;
    /**
     * Copied from the loaded user; both save methods send nothing while it is null or empty.
     */
    private String userToken;
    /**
     * Both tasks are kept so detachView can cancel them.
     */
    private AsyncTask<Void, Void, List<SearchableProduct>> searchableProductsTask;
    private AsyncTask<Void, Void, List<ProductCategory>> categoryProductsTask;


    /**
     * The remote source is created here rather than passed in. If no user is available, user and
     * userToken stay null, which turns loading and saving into no-ops.
     */
    public StoreCategoryPresenter(ProgramDataSource.Local localDataSource, StoreCategoryView view, List<MyStoreJson.MyStoreJsonProduct> myStoreProducts,String StoreId) {
        this.localDataSource = localDataSource;
        this.view = view;
        this.remoteDataSource = new ProgramRemoteDataSource();
        this.myStoreProducts = myStoreProducts;
        this.storeId = StoreId;
        addedProducts = new ArrayList<>();
        categoryDiscounts = new ArrayList<>();

        this.localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user1) {
                user = user1;
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
            }
        });
        this.localDataSource = null;
    }

    /**
     * Builds one path level from a catalogue entry. position is the entry's index among its
     * siblings, and the numeric id is turned into a string.
     */
    private static SearchableProduct.CategoryLevel createCategoryLevel(int categoryIndex, AvailableStoreProductJson categorySource) {
        SearchableProduct.CategoryLevel categoryLevel = new SearchableProduct.CategoryLevel();
        categoryLevel.setCategoryName(categorySource.getName());
        categoryLevel.setCategoryId(categorySource.getId() + "");
        categoryLevel.setPosition(categoryIndex);

        return categoryLevel;
    }

    /**
     * Saving is enabled only when the screen was opened with store products. An existing entry
     * matching on all four ids keeps its place and only takes the new last price and meta;
     * otherwise the edit is appended.
     */
    public void addProduct(AddStoreJSON.AddStoreJsonProduct productJson) {
        Log.d("tag", "add tax_id=" + productJson.getProduct_price_taxonomy_id());
        if (this.myStoreProducts != null) {
            view.setSaveEnabled2(true);
        }
        for (int i = 0; i < addedProducts.size(); i++) {
            if (addedProducts.get(i).getProduct_price_taxonomy_id() == productJson.getProduct_price_taxonomy_id() &&
                    addedProducts.get(i).getCategory_id() == productJson.getCategory_id() &&
                    addedProducts.get(i).getBrand_id() == productJson.getBrand_id() &&
                    addedProducts.get(i).getProduct_id() == productJson.getProduct_id()) {
                addedProducts.get(i).setLast_price(productJson.getLast_price());
                addedProducts.get(i).setMeta(productJson.getMeta());
                return;
            }
        }

        addedProducts.add(productJson);
    }

    /**
     * Deep copy that follows nextLevel to the end, so later changes to the shared path built in
     * toSearchableProducts do not reach the copy.
     */
    private static SearchableProduct.CategoryLevel copyCategoryLevel(SearchableProduct.CategoryLevel src) {
        SearchableProduct.CategoryLevel categoryLevel = new SearchableProduct.CategoryLevel();
        categoryLevel.setCategoryId(src.getCategoryId());
        categoryLevel.setCategoryName(src.getCategoryName());
        categoryLevel.setPosition(src.getPosition());
        if (src.getNextLevel() != null) {
            categoryLevel.setNextLevel(copyCategoryLevel(src.getNextLevel()));
        }
        return categoryLevel;
    }

    public List<ProductCategory> buildProductCategories(List<AvailableStoreProductJson> availableProducts) {
        return toProductCategories(availableProducts);
    }

    /**
     * Recursively converts catalogue entries into the presentation tree: each entry becomes a
     * category whose products hold one brand per price row. A null entry still yields an empty
     * category, so output indexes match input indexes.
     */
    private static List<ProductCategory> toProductCategories(List<AvailableStoreProductJson> availableProducts) {

        List<ProductCategory> productCategoryList = new ArrayList<>();
        for (int i = 0; i < availableProducts.size(); i++) {
            AvailableStoreProductJson product = availableProducts.get(i);
            ProductCategory productCategory = new ProductCategory();

            List<ProductCategory.Product> productList = new ArrayList<>();
            if (product != null && product.getGlobal_product() != null)
                for (int j = 0; j < product.getGlobal_product().size(); j++) {
                    AvailableStoreProductJson.AvailableGlobalProduct product_price = product.getGlobal_product().get(j);
                    ProductCategory.Product newProduct = new ProductCategory.Product();
                    List<ProductCategory.ProductBrand> productBrandList = new ArrayList<>();
                    for (int k = 0; k < product_price.getProduct_price().size(); k++) {
                        ProductCategory.ProductBrand newBrand = new ProductCategory.ProductBrand();
                        AvailableStoreProductJson.AvailableProductPrice brand = product_price.getProduct_price().get(k);
                        if (brand.getProduct_brand() != null)
                            newBrand.setName(brand.getProduct_brand().getName());
                        newBrand.setProduct_price_taxonomy_id(brand.getProduct_price_taxonomy_id());
                        newBrand.setPrice(brand.getPrice());
                        // Last price starts as the catalogue price; mergeStoreData overwrites it
                        // for brands the store already sells.
                        newBrand.setLast_price(brand.getPrice());
                        // The brand id arrives as a value FormatUtil parses to a number, which is
                        // then narrowed to int.
                        newBrand.setId((int) FormatUtil.parseNumber(brand.getBrand_id()));
                        productBrandList.add(newBrand);
                    }
                    newProduct.setBrandList(productBrandList);
                    newProduct.setId(product_price.getId());
                    newProduct.setName(product_price.getName());
                    newProduct.setIs_new(product_price.getIs_new());
                    newProduct.setUnit_weight(product_price.getUnit_weight());
                    productList.add(newProduct);
                }
            productCategory.setProductList(productList);
            if (product != null) {
                productCategory.setId(product.getId());
                productCategory.setName(product.getName());
                productCategory.setParent_id(product.getParent_id());
                productCategory.setLevel(product.getLevel());
                productCategory.setPriority(product.getPriority());
                productCategory.setStatus(product.getStatus());
                productCategory.setIs_new(product.getIs_new());
                if (product.getChild() != null) {
                    productCategory.setChildrenProductCategory(toProductCategories(product.getChild()));
                }
            }
            productCategoryList.add(productCategory);

        }

        return productCategoryList;

    }

    /**
     * Same tree shape, built from the store's own products. Each brand carries the store-specific
     * fields: store product id, stored last price, update time, status, last editor and meta. Each
     * category also carries its store discount when one is present.
     */
    private static List<ProductCategory> myStoreToProductCategories(List<MyStoreJson.MyStoreJsonProduct> myStoreProducts) {
        List<ProductCategory> productCategoryList = new ArrayList<>();
        for (int i = 0; i < myStoreProducts.size(); i++) {
            MyStoreJson.MyStoreJsonProduct category = myStoreProducts.get(i);
            ProductCategory productCategory = new ProductCategory();

            List<ProductCategory.Product> productList = new ArrayList<>();

            if (category != null && category.getGlobal_product() != null)
                for (int j = 0; j < category.getGlobal_product().size(); j++) {
                    MyStoreJson.MyStoreJsonGlobalProduct categoryProduct = category.getGlobal_product().get(j);
                    ProductCategory.Product newProduct = new ProductCategory.Product();
                    List<ProductCategory.ProductBrand> productBrandList = new ArrayList<>();
                    for (int k = 0; k < categoryProduct.getStore_product_price().size(); k++) {
                        ProductCategory.ProductBrand newBrand = new ProductCategory.ProductBrand();
                        MyStoreJson.MyStoreJsonStoreProductPrice lastPriceJson = categoryProduct.getStore_product_price().get(k);
                        newBrand.setStore_product_id(String.valueOf(lastPriceJson.getId()));
                        newBrand.setId((int) FormatUtil.parseNumber(lastPriceJson.getBrand_id()));
                        if (lastPriceJson.getProduct_brand() != null)
                            newBrand.setName(lastPriceJson.getProduct_brand().getName());
                        newBrand.setProduct_price_taxonomy_id(lastPriceJson.getProduct_price_taxonomy_id());
                        newBrand.setLast_price(lastPriceJson.getLast_price());
                        newBrand.setLast_price_update(lastPriceJson.getLast_price_update());
                        newBrand.setStatus(lastPriceJson.getStatus());
                        newBrand.setLast_change_price_user_id(lastPriceJson.getLast_change_price_user_id());
                        newBrand.setMeta(lastPriceJson.getMeta());
                        // A positive category discount locks per-brand discounts. For example,
                        // "10" parses to 10 > 0, so every brand in that category becomes not
                        // changeable, while "0" leaves them as they are.
                        if (category.getStore_category_discount() != null && category.getStore_category_discount().getDiscount() != null &&
                                FormatUtil.parseNumber(category.getStore_category_discount().getDiscount()) > 0) {
                            Log.d("tag", "newBrand.setDiscountChangeable(false);");
                            newBrand.setDiscountChangeable(false);
                        }

                        productBrandList.add(newBrand);
                    }
                    newProduct.setBrandList(productBrandList);

                    newProduct.setId(categoryProduct.getId());
                    newProduct.setName(categoryProduct.getName());
                    newProduct.setIs_new(categoryProduct.getIs_new());
                    newProduct.setUnit_weight(categoryProduct.getUnit_weight());
                    productList.add(newProduct);
                }
            productCategory.setProductList(productList);
            // The discount string is copied as is, with no check that it is positive.
            if (category!= null && category.getStore_category_discount() != null &&
                    category.getStore_category_discount().getDiscount() != null)
                productCategory.setCategoryDiscount(category.getStore_category_discount().getDiscount());

            if (category != null) {
                productCategory.setId(category.getId());
                productCategory.setName(category.getName());
                productCategory.setParent_id(category.getParent_id());
                productCategory.setLevel(category.getLevel());
                productCategory.setPriority(category.getPriority());
                productCategory.setStatus(category.getStatus());
                productCategory.setIs_new(category.getIs_new());
                if (category.getChild() != null) {
                    productCategory.setChildrenProductCategory(myStoreToProductCategories(category.getChild()));
                }
            }
            productCategoryList.add(productCategory);

        }

        return productCategoryList;
    }

    /**
     * Flattens the category tree into one list of products, each carrying a copy of its category
     * path. categoryLevel is the head of the path shared with the caller: null at the top level,
     * otherwise the head of the parent's path, whose last level takes each entry in turn.
     */
    private static List<SearchableProduct> toSearchableProducts(List<AvailableStoreProductJson> availableProducts, SearchableProduct.CategoryLevel categoryLevel) {

        List<SearchableProduct> products = new ArrayList<>();
        SearchableProduct.CategoryLevel tempCategoryLevel;
        for (int i = 0; i < availableProducts.size(); i++) {
            AvailableStoreProductJson product = availableProducts.get(i);
            if (product == null)
                continue;
            SearchableProduct.CategoryLevel head = categoryLevel;
            SearchableProduct.CategoryLevel parentTail = null;
            if (head == null) {
                // At the top level, this entry's own level becomes the head that its children
                // extend.
                head = createCategoryLevel(i, product);
            } else {
                parentTail = head;
                while (parentTail.getNextLevel() != null)
                    parentTail = parentTail.getNextLevel();
                // Appends this entry to the parent's path for the duration of this iteration, so
                // the children and the copy below see the full path.
                parentTail.setNextLevel(createCategoryLevel(i, product));
            }
            // Every product of this entry shares this single copy, so clearing the live path later
            // does not change what they hold.
            tempCategoryLevel = copyCategoryLevel(head);
            if (product.getGlobal_product() != null)
                for (int j = 0; j < product.getGlobal_product().size(); j++) {
                    SearchableProduct sp = new SearchableProduct();
                    AvailableStoreProductJson.AvailableGlobalProduct globalProduct = product.getGlobal_product().get(j);
                    // Position is the product's index within its own entry, not within the
                    // flattened list.
                    sp.setPosition(j);
                    sp.setProductId(globalProduct.getId() + "");
                    sp.setProductName(globalProduct.getName());
                    sp.setUnitWeight(globalProduct.getUnit_weight());
                    sp.setCategoryLevel(tempCategoryLevel);
                    products.add(sp);
                }

            if (product.getChild() != null && product.getChild().size() > 0) {
                // Children get the same head, so their levels chain on after this entry's level.
                List<SearchableProduct> children = toSearchableProducts(product.getChild(), head);
                products.addAll(children);
            }

            // Clearing the parent's last level detaches this entry before the next sibling. At the
            // top level the head is local, so the next sibling starts a new path. Example:
            // top-level A and B give paths A and B, and a product under A's child A1 gets A then A1.
            if (parentTail != null)
                parentTail.setNextLevel(null);

        }

        return products;
    }
    /**
     * Requests the catalogue for one store category. On success both background tasks start from
     * the same list. On failures the progress is hidden and the error state is shown; connection
     * failures and timeouts also show a no-internet message. The two permission callbacks only
     * show their action when the flag is true, and never hide it.
     */
    private void loadStoreProductsRemote(String storeCategoryId,String user_token) {
        Log.d("time", "getStoreProductsRemote start");
        remoteDataSource.getAvailableProductsByStoreCategoryId(new ProgramDataSource.GetProductsBySroreCategoryIdCallback() {

            @Override
            public void onProductsLoad(List<AvailableStoreProductJson> availableProducts) {

                // View may not be able to handle UI updates anymore
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.availableProducts = availableProducts;
                    // Each task gets the current view by value, so clearing the presenter's view
                    // does not reach it; detachView cancels the tasks instead.
                    searchableProductsTask = new SearchableProductsTask(availableProducts, view).execute();
                    categoryProductsTask = new ProductCategoriesTask(availableProducts, view, myStoreProducts).execute();
                }
            }

            @Override
            public void onResponseError(String message) {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.setProgressVisible(false);
                    StoreCategoryPresenter.this.view.setErrorVisible(true);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_no_internet));
                    StoreCategoryPresenter.this.view.setProgressVisible(false);
                    StoreCategoryPresenter.this.view.setErrorVisible(true);
                }
            }
            @Override
            public void onAuthFailureError() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.setProgressVisible(false);
                    StoreCategoryPresenter.this.view.setErrorVisible(true);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_no_internet));
                    StoreCategoryPresenter.this.view.setErrorVisible(true);
                    StoreCategoryPresenter.this.view.setProgressVisible(false);
                }
            }

            @Override
            public void onCanInsertProduct(boolean canInsertProduct) {
                if (StoreCategoryPresenter.this.view != null) {
                    if (canInsertProduct)
                        StoreCategoryPresenter.this.view.showInsertProduct();
                }
            }

            @Override
            public void onCanRequestProduct(boolean canRequestProduct) {
                if (StoreCategoryPresenter.this.view != null) {
                    if (canRequestProduct)
                        StoreCategoryPresenter.this.view.showRequestProduct();
                }
            }


        }, storeId, storeCategoryId,user_token);

    }

    /**
     * Nulling the view makes pending remote callbacks skip their UI work. Requests tagged
     * StoreCategory are cancelled in the shared queue, and the tasks are cancelled with
     * interruption allowed. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
     * the tasks' own view copies are not used afterwards.
     */
    public void detachView() {
        this.view = null;
        AppController.getInstance().getRequestQueue().cancelAll("StoreCategory");
        if (categoryProductsTask != null)
            categoryProductsTask.cancel(true);
        if (searchableProductsTask != null)
            searchableProductsTask.cancel(true);
    }
    /**
     * Required by Startable; it does nothing, and loading starts only through loadStoreProducts.
     */
    @Override
    public void start() {

    }

    /**
     * The argument is sent as the store category id, alongside the storeId field. The progress and
     * error state are set before the token check, and no request is made when no user with a token
     * was loaded.
     */
    public void loadStoreProducts(String storeId) {
        view.setProgressVisible(true);
        view.setErrorVisible(false);
        if (user != null && user.getUserToken() != null) {
            loadStoreProductsRemote(storeId, this.user.getUserToken());
        }
    }

    /**
     * Packs discounts, product edits and the store id into one payload. It is serialized with
     * Jackson and then parsed into a JSONObject; if parsing fails, the empty object created first
     * is what gets sent. Stays on screen after success.
     */
    public void saveChanges() {
        UpdateStoreProductsPageData updateStoreProductsPageData = new UpdateStoreProductsPageData();
        updateStoreProductsPageData.setCategory_discount(categoryDiscounts);
        updateStoreProductsPageData.setProducts(addedProducts);
        updateStoreProductsPageData.setStore_id(storeId);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(JacksonJsonPresenter.getStringJson(updateStoreProductsPageData));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userToken != null && !userToken.equals(""))
            sendStoreUpdate(json, false);
    }

    /**
     * Disables saving and shows update progress until a response arrives. On success it clears the
     * unsaved-changes flag and navigates back only when asked. On any failure it shows a message,
     * hides the progress, and re-enables saving only when store products exist, the same rule the
     * edit methods use.
     */
    private void sendStoreUpdate(JSONObject jsonArray, final boolean canNavigateBack) {

        view.setSaveEnabled2(false);
        view.setUpdateProgressVisible(true);

        remoteDataSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            @Override
            public void onStoreUpdated() {

                if (view != null) {

                    view.setUpdateProgressVisible(false);
                    view.showMessage(view.getString(R.string.update_successfully));
                    view.setHasUnsavedChanges(false);

                    // Only saveAndClose passes true here.
                    if (canNavigateBack)
                        view.navigateBack();
                }

            }

            @Override
            public void onAuthFailureError() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_you_should_login));
                    if (myStoreProducts != null)
                        StoreCategoryPresenter.this.view.setSaveEnabled2(true);
                    StoreCategoryPresenter.this.view.setUpdateProgressVisible(false);
                }


            }

            @Override
            public void onFailedToConnectServer() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_no_internet));
                    if (myStoreProducts != null)
                        StoreCategoryPresenter.this.view.setSaveEnabled2(true);
                    StoreCategoryPresenter.this.view.setUpdateProgressVisible(false);
                }

            }

            @Override
            public void onResponseError(String message) {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_sending_info));
                    if (myStoreProducts != null)
                        StoreCategoryPresenter.this.view.setSaveEnabled2(true);
                    StoreCategoryPresenter.this.view.setUpdateProgressVisible(false);
                }

            }

            @Override
            public void onRequestTimeout() {
                if (StoreCategoryPresenter.this.view != null) {
                    StoreCategoryPresenter.this.view.showMessage(StoreCategoryPresenter.this.view.getString(R.string.error_no_internet));
                    if (myStoreProducts != null)
                        StoreCategoryPresenter.this.view.setSaveEnabled2(true);
                    StoreCategoryPresenter.this.view.setUpdateProgressVisible(false);
                }

            }
        }, "https://core.store-api.example/api/v3/shop-manager/update-store-product", userToken, jsonArray);
    }

    /**
     * Keeps one discount per category id: a match is removed and the new one appended, so a
     * replaced discount moves to the end of the list.
     */
    public void addCategoryDiscount(List<ProductCategory> allProductCategories, UpdateStoreProductsPageData.CategoryDiscount discount) {
        if (this.myStoreProducts != null) {
            view.setSaveEnabled2(true);
        }
        for (int i = 0; i < categoryDiscounts.size(); i++) {
            if (categoryDiscounts.get(i).getCategory_id() == discount.getCategory_id()) {
                categoryDiscounts.remove(i);
                categoryDiscounts.add(discount);
                return;
            }
        }
        categoryDiscounts.add(discount);
    }

    /**
     * Unlike addProduct, a matching entry is replaced by the new object as a whole, including
     * every field, and moves to the end.
     */
    public void updateProduct(AddStoreJSON.AddStoreJsonProduct brandJSON) {
        if (this.myStoreProducts != null)
            view.setSaveEnabled2(true);
        for (int i = 0; i < addedProducts.size(); i++) {
            if (addedProducts.get(i).getProduct_price_taxonomy_id() == brandJSON.getProduct_price_taxonomy_id() &&
                    addedProducts.get(i).getCategory_id() == brandJSON.getCategory_id() &&
                    addedProducts.get(i).getBrand_id() == brandJSON.getBrand_id() &&
                    addedProducts.get(i).getProduct_id() == brandJSON.getProduct_id()) {
                addedProducts.remove(i);
                addedProducts.add(brandJSON);
                return;
            }
        }
        addedProducts.add(brandJSON);
    }

    public void showStoreEmpty() {
        view.showEmptyView();
    }

    /**
     * Same payload and token rule as saveChanges, but a successful update also navigates back.
     */
    public void saveAndClose() {
        UpdateStoreProductsPageData updateStoreProductsPageData = new UpdateStoreProductsPageData();
        updateStoreProductsPageData.setProducts(addedProducts);
        updateStoreProductsPageData.setCategory_discount(categoryDiscounts);
        updateStoreProductsPageData.setStore_id(storeId);
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(JacksonJsonPresenter.getStringJson(updateStoreProductsPageData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (userToken != null && userToken.length() > 0)
            sendStoreUpdate(json, true);
    }


    /**
     * Static, so it holds no reference to the presenter. It flattens the catalogue off the main
     * thread, starting from an empty path, and hands the result to the view on the main thread.
     */
    private static class SearchableProductsTask extends AsyncTask<Void, Void, List<SearchableProduct>> {
        List<AvailableStoreProductJson> products;
        StoreCategoryView view;

        public SearchableProductsTask(List<AvailableStoreProductJson> products, StoreCategoryView view) {
            this.products = products;
            this.view = view;
            Log.d("time", "Start PrepareSearchableProductsForView");
        }


        @Override
        protected List<SearchableProduct> doInBackground(Void... voids) {
            List<SearchableProduct> searchableProducts = toSearchableProducts(products, null);
            return searchableProducts;
        }

        @Override
        protected void onPostExecute(List<SearchableProduct> searchableProducts) {
            if (view != null) {
                view.onProductListLoaded(searchableProducts);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Builds the category tree off the main thread. When store products were given, they are
     * converted too and merged into the catalogue tree. Progress is shown before the work and
     * hidden after the tree is delivered.
     */
    private static class ProductCategoriesTask extends AsyncTask<Void, Void, List<ProductCategory>> {
        List<AvailableStoreProductJson> products;
        StoreCategoryView view;
        List<MyStoreJson.MyStoreJsonProduct> myStoreProducts;

        public ProductCategoriesTask(List<AvailableStoreProductJson> products, StoreCategoryView view, List<MyStoreJson.MyStoreJsonProduct> myStoreProducts) {
            this.products = products;
            this.view = view;
            this.myStoreProducts = myStoreProducts;

        }


        @Override
        protected List<ProductCategory> doInBackground(Void... voids) {
            // The catalogue tree is the target of the merge, so it is what gets returned and
            // shown.
            List<ProductCategory> productCategories = toProductCategories(products);
            if (myStoreProducts != null) {
                productCategories = mergeStoreData(myStoreToProductCategories(myStoreProducts), productCategories);
            }

            return productCategories;
        }

        @Override
        protected void onPostExecute(List<ProductCategory> productCategories) {
            if (view != null) {
                view.showProductCategories(productCategories);
                view.setProgressVisible(false);
            }
        }

        @Override
        protected void onPreExecute() {
            if (view != null) {
                view.setProgressVisible(true);
            }
            Log.d("time", "Start PrepareProductsForView");
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /* Marks the store's products as checked in the full category list and copies their meta and prices */
    private static List<ProductCategory> mergeStoreData(List<ProductCategory> myStoreData, List<ProductCategory> allProductCategories) {
        for (int i = 0; i < myStoreData.size(); i++) {
            ProductCategory storeCategory = myStoreData.get(i);
            List<ProductCategory.Product> storeCategoryProducts = storeCategory.getProductList();
            for (int j = 0; j < allProductCategories.size(); j++) {
                ProductCategory newCategory = allProductCategories.get(j);
                List<ProductCategory.Product> newCategoryProducts = newCategory.getProductList();
                if (newCategory.getId() == storeCategory.getId()) {
                    // Copied on each id match, even when the store category has no discount, in
                    // which case null is set.
                    newCategory.setCategoryDiscount(storeCategory.getCategoryDiscount());
                    for (int k = 0; k < storeCategoryProducts.size(); k++) {
                        ProductCategory.Product storeProduct = storeCategoryProducts.get(k);
                        for (int l = 0; l < newCategoryProducts.size(); l++) {
                            ProductCategory.Product newProduct = newCategoryProducts.get(l);
                            if (newProduct.getId() == storeProduct.getId()) {
                                for (int m = 0; m < newProduct.getBrandList().size(); m++) {
                                    ProductCategory.ProductBrand availableBrand = newProduct.getBrandList().get(m);
                                    for (int n = 0; n < storeProduct.getBrandList().size(); n++) {
                                        ProductCategory.ProductBrand storeProductBrand = storeProduct.getBrandList().get(n);
                                        if (availableBrand.getProduct_price_taxonomy_id().equals(storeProductBrand.getProduct_price_taxonomy_id())) {
                                            allProductCategories.get(j).getProductList().get(l).getBrandList().get(m).setMeta(storeProductBrand.getMeta());
                                            allProductCategories.get(j).getProductList().get(l).getBrandList().get(m).setCheck(true);
                                            if (storeProductBrand.getLast_price() != null && storeProductBrand.getLast_price().length() > 0) {
                                                allProductCategories.get(j).getProductList().get(l).getBrandList().get(m).setLast_price(storeProductBrand.getLast_price());
                                            } else {
                                                allProductCategories.get(j).getProductList().get(l).getBrandList().get(m).setLast_price(availableBrand.getPrice());

                                            }
                                            allProductCategories.get(j).getProductList().get(l).getBrandList().get(m).setLast_change_price_user_id(storeProductBrand.getLast_change_price_user_id());
                                            // Stops at the first store brand with the same
                                            // taxonomy id, so duplicate store rows do not override
                                            // each other.
                                            break;
                                        }
                                    }
                                }
                                // Only the first catalogue product with a matching id is updated.
                                break;
                            }
                        }
                    }
                }
                // This runs for every pair at this level where both sides have children, not only
                // pairs with matching ids. Ids are matched again inside, one level down.
                if (storeCategory.getChildrenProductCategory() != null && newCategory.getChildrenProductCategory() != null) {
                    allProductCategories.get(j).setChildrenProductCategory(mergeStoreData(storeCategory.getChildrenProductCategory(), newCategory.getChildrenProductCategory()));
                }

            }

        }
        return allProductCategories;
    }


}
