/*
 * Turns a store's nested JSON product tree into data for a store products view, and merges the
 * shopper's saved basket into it. loadProducts first asks the local data source for the basket of
 * this store and order, then starts two AsyncTasks. One builds the nested ProductCategory tree and
 * copies basket quantities into it; the other flattens the tree into SearchableProduct rows, each
 * carrying a snapshot of its category path. Both tasks hand their results to the view on the main
 * thread, and the category task also sends the basket total. The basketProducts field is shared:
 * the basket callback fills it, applying quantities updates and saves it back, and the total sums
 * it.
 */
package app.store.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.presentationmodel.ProductCategory;
import com.fennonor.data.presentationmodel.SearchableProduct;
import com.fennonor.data.presentationmodel.SearchableProduct.CategoryLevel;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreProductPresenter implements Startable {

    /**
     * Set to null by detachView; every call into the view first checks for null, so results that
     * arrive after detaching are dropped.
     */
    StoreProductsView view;
    ProgramDataSource.Local localDataSource;
    ProgramDataSource.Remote remoteDataSource;

    /**
     * Stays null until the local basket callback delivers a list; while null,
     * applyBasketQuantities leaves the categories untouched and calculateTotal returns 0.
     */
    private List<BasketProduct> basketProducts = null;
    /**
     * Left at 0 when the constructor receives a null store.
     */
    private int storeId;
    private final String orderId;
    private final StoreJson store;

    public StoreProductPresenter(ProgramDataSource.Local localDataSource,
                                 StoreProductsView view,
                                 String orderId,
                                 StoreJson store) {
        this.localDataSource = localDataSource;
        this.view = view;
        remoteDataSource = new ProgramRemoteDataSource();
        this.orderId = orderId;
        this.store = store;
        if (store != null) {
            storeId = store.getId();
        }
    }

    /**
     * Sums quantity times parsed last price over the basket; a null or empty list gives 0. For
     * example, items of 2 at "1500" and 1 at "800" give 3800. The prices read here are the ones
     * applyBasketQuantities wrote, so discounts already count when it has run first.
     */
    private int calculateTotal(List<BasketProduct> basketProducts) {
        int total = 0;
        if (basketProducts != null && basketProducts.size() > 0) {

            for (int i = 0; i < basketProducts.size(); i++) {

                total += (basketProducts.get(i).getQuantity() *
                        FormatUtil.parseNumber(basketProducts.get(i).getLastPrice()));

            }

        }

        return total;
    }

    /**
     * Builds one unlinked level for a category: its name, its id turned into a string, and its
     * index among its siblings.
     */
    private CategoryLevel createCategoryLevel(int position,
                                              StoreJson.StoreJsonProduct productCategory) {
        CategoryLevel categoryLevel = new CategoryLevel();
        categoryLevel.setCategoryName(productCategory.getName());
        categoryLevel.setCategoryId(productCategory.getId() + "");
        categoryLevel.setPosition(position);
        return categoryLevel;

    }

    /**
     * Deep copy that follows the nextLevel chain recursively, so the copy shares no node with the
     * original. buildSearchableProducts needs this because it relinks and cuts the original chain
     * after each product.
     */
    private CategoryLevel copyCategoryLevel(CategoryLevel categoryLevel) {
        CategoryLevel clonCategoryLevel = new CategoryLevel();
        clonCategoryLevel.setCategoryId(categoryLevel.getCategoryId());
        clonCategoryLevel.setCategoryName(categoryLevel.getCategoryName());
        clonCategoryLevel.setPosition(categoryLevel.getPosition());
        if (categoryLevel.getNextLevel() != null) {
            clonCategoryLevel.setNextLevel(copyCategoryLevel(categoryLevel.getNextLevel()));
        }

        return clonCategoryLevel;

    }

    /**
     * Walks nextLevel to the tail of the chain; the argument must not be null.
     */
    private CategoryLevel lastCategoryLevel(CategoryLevel categoryLevel) {
        while (categoryLevel.getNextLevel() != null) {
            categoryLevel = categoryLevel.getNextLevel();
        }
        return categoryLevel;
    }

    /**
     * A "discount_price" meta value above zero replaces the listed price. If several are present,
     * the last one in the list wins.
     */
    private String resolvePrice(ProductCategory.ProductBrand productBrand) {
        // The for-each loop needs getMeta() to be non-null, and the equals call needs each meta
        // key to be non-null. Example: last price "1000" with discount_price "0" then "750"
        // resolves to "750"; a single "0" keeps "1000".
        String lastPrice = productBrand.getLast_price();
        for (MetaJSON meta :
                productBrand.getMeta()) {
            if (meta.getMeta_key().equals("discount_price") && FormatUtil.parseNumber(meta.getMeta_value()) > 0) {
                lastPrice = meta.getMeta_value();
            }
        }
        return lastPrice;
    }

    /**
     * Persists the basket entry through the local data source; success does nothing and a failure
     * is only logged, so the caller never learns of it.
     */
    private void saveBasketProduct(BasketProduct basketProduct) {
        localDataSource.insertOrUpdateBasketProduct(new ProgramDataSource.InsertOrUpdateBasketProductCallback() {
            @Override
            public void onBasketProductInsertedOrUpdated() {
            }

            @Override
            public void onBasketProductNotInsertedOrUpdated(String message) {
                Log.d("error...", "error:" + message);
            }
        }, basketProduct);
    }

    private void showTotal(String total) {

        if (view != null) {
            view.showStoreMessage(total);
        }
    }

    /**
     * Loads the saved basket for this store id, passed as a string, and the presenter's order id.
     * If the source reports the list unavailable, basketProducts keeps its earlier value, which is
     * null on the first load.
     */
    public void loadBasketProducts(int storeId) {

        Log.d("tag", "storeId =" + storeId + " orderId = " + orderId);

        localDataSource.getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {
            @Override
            public void onBasketProductListLoaded(List<BasketProduct> basketProductList) {
                Log.d("tag", "BasketProduct Size = " + basketProductList.size());
                if (basketProductList.size() > 0) {

                    for (int i = 0; i < basketProductList.size(); i++) {

                        double quantity = basketProductList.get(i).getQuantity();

                        double quantity_base = FormatUtil
                                .parseNumber(basketProductList.get(i).getLastPrice());

                    }
                }

                // The list is copied into a fresh field; applyBasketQuantities and calculateTotal
                // only see the basket if this callback has run before them, and its timing is set
                // by the local data source.
                basketProducts = new ArrayList();
                basketProducts.addAll(basketProductList);

            }

            @Override
            public void onBasketProductListNotAvailable(String message) {
            }
        }, storeId + "", orderId);
    }

    /**
     * Maps the JSON tree one to one into ProductCategory objects, recursing into getChild() so the
     * nesting is kept. Each store product price becomes a brand whose id and store_product_id both
     * come from the price id, with quantity base and range parsed to numbers. Requires a non-null
     * list, and a non-null price list on every global product.
     */
    public List<ProductCategory> buildProductCategories(List<StoreJson.StoreJsonProduct> products) {
        List<ProductCategory> productCategories = new ArrayList<>();

        for (int i = 0; i < products.size(); i++) {
            StoreJson.StoreJsonProduct product = products.get(i);
            ProductCategory productCategory = new ProductCategory();
            ///////////// Create Category Level
            CategoryLevel categoryLevel = new CategoryLevel();
            categoryLevel.setCategoryName(product.getName());
            categoryLevel.setCategoryId(product.getId() + "");
            categoryLevel.setPosition(i);

            List<ProductCategory.Product> subProductList = new ArrayList<>();
            if (product.getGlobal_product() != null) {
                for (int j = 0; j < product.getGlobal_product().size(); j++) {
                    StoreJson.StoreJsonGlobalProduct globalProduct =
                            product.getGlobal_product().get(j);
                    ProductCategory.Product subProduct = new ProductCategory.Product();

                    List<ProductCategory.ProductBrand> brandList = new ArrayList<>();
                    for (int k = 0; k < globalProduct.getStore_product_price().size(); k++) {
                        ProductCategory.ProductBrand brand =
                                new ProductCategory.ProductBrand();
                        StoreJson.StoreJsonStoreProductPrice storeProductPrice =
                                globalProduct.getStore_product_price().get(k);
                        brand.setStore_product_id(storeProductPrice.getId() + "");
                        brand.setId(storeProductPrice.getId());
                        // A price without a brand leaves the brand name unset rather than failing.
                        if (storeProductPrice.getProduct_brand() != null) {
                            brand.setName(storeProductPrice.getProduct_brand().getName());
                        }

                        brand.setProduct_price_taxonomy_id(
                                storeProductPrice.getProduct_price_taxonomy_id());
                        brand.setLast_price(storeProductPrice.getLast_price());
                        brand.setLast_price_update(storeProductPrice.getLast_price_update());
                        brand.setStatus(storeProductPrice.getStatus());
                        brand.setLast_change_price_user_id(storeProductPrice
                                .getLast_change_price_user_id());
                        brand.setMeta(storeProductPrice.getMeta());
                        brand.setQuantity_base(FormatUtil
                                .parseNumber(storeProductPrice.getQuantity_base()));
                        brand.setQuantity_range(FormatUtil
                                .parseNumber(storeProductPrice.getQuantity_range()));
                        brandList.add(brand);
                    }
                    subProduct.setBrandList(brandList);
                    subProduct.setId(globalProduct.getId());
                    subProduct.setName(globalProduct.getName());
                    subProduct.setIs_new(globalProduct.getIs_new());
                    subProduct.setUnit_weight(globalProduct.getUnit_weight());
                    subProduct.setMeta(globalProduct.getMeta());
                    subProductList.add(subProduct);
                }
            }
            productCategory.setProductList(subProductList);

            // The discount is copied only when both the discount object and its value exist;
            // otherwise setCategoryDiscount is not called.
            if ((product.getStore_category_discount() != null) && (product
                    .getStore_category_discount().getDiscount() != null)) {
                productCategory.setCategoryDiscount(product.getStore_category_discount()
                        .getDiscount());
            }
            productCategory.setId(product.getId());
            productCategory.setName(product.getName());
            productCategory.setParent_id(product.getParent_id());
            productCategory.setLevel(product.getLevel());
            productCategory.setPriority(product.getPriority());
            productCategory.setStatus(product.getStatus());
            productCategory.setIs_new(product.getIs_new());

            if (product.getChild() != null) {
                productCategory.setChildrenProductCategory(buildProductCategories(product
                        .getChild()));
            }

            productCategories.add(productCategory);

        }
        return productCategories;
    }

    /**
     * Flattens the tree depth first into one SearchableProduct per global product: a category's
     * own products come before those of its children. categoryLevel is the path from the root down
     * to the parent of products, or null at the top. Example: roots A (child B) and C give rows
     * for A with path A, for B with path A→B, then for C with path C.
     */
    public List<SearchableProduct> buildSearchableProducts(List<StoreJson.StoreJsonProduct>
                                                                   products, CategoryLevel categoryLevel) {

        List<SearchableProduct> searchableProductList = new ArrayList<>();
        // The tail of the incoming path stays fixed for the whole loop; each sibling in turn is
        // hung under it, replacing the sibling before.
        CategoryLevel parentLevel = categoryLevel == null ? null : lastCategoryLevel(categoryLevel);
        for (int i = 0; i < products.size(); i++) {
            StoreJson.StoreJsonProduct product = products.get(i);
            if (product == null)
                continue;

            // A level is built for every product. At this depth it is either a fresh root or it
            // hangs under the last level of the chain passed in, and the caller's object is
            // changed in place.
            if (categoryLevel == null) {
                categoryLevel = createCategoryLevel(i, product);
            } else {
                parentLevel.setNextLevel(createCategoryLevel(i, product));
            }
            // The copy freezes the path as it is now, since the loop below and the recursive call
            // change the live chain.
            CategoryLevel clonCategoryLevel = copyCategoryLevel(categoryLevel);


            if (product != null && product.getGlobal_product() != null) {

                for (int j = 0; j < product.getGlobal_product().size(); j++) {

                    SearchableProduct searchableProduct = new SearchableProduct();
                    StoreJson.StoreJsonGlobalProduct globalProduct =
                            product.getGlobal_product().get(j);
                    // Position is the index of the global product within its category, while the
                    // level's position is the category's index among its siblings.
                    searchableProduct.setPosition(j);
                    searchableProduct.setProductId(globalProduct.getId() + "");
                    searchableProduct.setProductName(globalProduct.getName());
                    searchableProduct.setUnitWeight(globalProduct.getUnit_weight());


                    // Each price overwrites the brand id and last price, so the last price in the
                    // list wins; a price with no brand keeps the brand name set by an earlier one.
                    for (int k = 0; k < globalProduct.getStore_product_price().size(); k++) {
                        StoreJson.StoreJsonStoreProductPrice storeProductPrice =
                                globalProduct.getStore_product_price().get(k);
                        searchableProduct.setBrandId(storeProductPrice.getId() + "");
                        if (storeProductPrice.getProduct_brand() != null) {
                            searchableProduct.setBrandName(storeProductPrice.getProduct_brand()
                                    .getName());
                        }
                        searchableProduct.setLastPrice(storeProductPrice.getLast_price());
                    }

                    searchableProduct.setCategoryLevel(clonCategoryLevel);

                    searchableProductList.add(searchableProduct);
                }
            }

            // The child call starts from the live chain, which now ends at this product's level,
            // so children hang one level deeper.
            if (product.getChild() != null) {

                searchableProductList.addAll(buildSearchableProducts(product.getChild(),
                        categoryLevel));
            }
            // Cuts this product's level off again so the caller's chain ends where it did on
            // entry; at the top, clearing categoryLevel makes the next root product start a fresh
            // path.
            if (parentLevel != null) {
                parentLevel.setNextLevel(null);
            } else {
                categoryLevel = null;
            }

        }
        return searchableProductList;
    }


    /**
     * Tasks still running when this is called finish their work but skip the view.
     */
    public void detachView() {
        this.view = null;
    }

    /**
     * Matches every brand in the tree, children included, against every basket entry by id. On a
     * match the brand takes the basket quantity, and the basket entry takes the resolved price and
     * the brand's quantity base and range, and is saved at once. The list is changed in place and
     * returned. If one id occurs on several brands, the basket entry is updated and saved for each
     * and keeps the values of the last.
     */
    public List<ProductCategory> applyBasketQuantities(List<ProductCategory>
                                                               productCategories) {
        if (basketProducts != null) {

            for (int i = 0; i < productCategories.size(); i++) {
                for (int j = 0; j < productCategories.get(i).getProductList().size(); j++) {
                    for (int k = 0; k < productCategories.get(i).getProductList().get(j)
                            .getBrandList().size(); k++) {
                        for (int m = 0; m < basketProducts.size(); m++) {
                            if (basketProducts.get(m).getId() == productCategories.get(i)
                                    .getProductList().get(j).getBrandList().get(k).getId()) {
                                productCategories.get(i).getProductList().get(j).getBrandList()
                                        .get(k).setQuantity(basketProducts.get(m).getQuantity());
                                basketProducts.get(m).setLastPrice(resolvePrice(productCategories
                                        .get(i).getProductList().get(j).getBrandList().get(k)));
                                basketProducts.get(m).setQuantityBase(productCategories.get(i)
                                        .getProductList().get(j).getBrandList().get(k).getQuantity_base());
                                basketProducts.get(m).setQuantityRange(productCategories.get(i)
                                        .getProductList().get(j).getBrandList().get(k).getQuantity_range());

                                saveBasketProduct(basketProducts.get(m));

                            }
                        }
                    }
                }
                if (productCategories.get(i).getChildrenProductCategory() != null) {

                    productCategories.get(i).setChildrenProductCategory(applyBasketQuantities(
                            productCategories.get(i).getChildrenProductCategory()));
                }
            }
        }

        return productCategories;
    }


    /**
     * Nothing happens on start; loading begins only when loadProducts is called.
     */
    @Override
    public void start() {
    }

    /**
     * Builds the flat searchable list on a background thread and hands it to the view in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private class SearchableProductTask extends AsyncTask<Void, Void,
            List<SearchableProduct>> {
        List<StoreJson.StoreJsonProduct> products;

        public SearchableProductTask(List<StoreJson.StoreJsonProduct> products) {
            this.products = products;
            Log.d("async", "Start PrepareSearchableProductsForView");
        }

        @Override
        protected List<SearchableProduct> doInBackground(Void... voids) {
            return buildSearchableProducts(this.products, null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<SearchableProduct> result) {
            Log.d("async", "PrepareSearchableProductsForView");
            if (view != null) {
                view.onProductListLoaded(result);
            }
        }
    }

    /**
     * Shows progress before the work starts, builds the category tree with basket quantities off
     * the main thread, then hides progress, shows the categories and reports the basket total.
     */
    private class ProductCategoryTask extends AsyncTask<Void, Void,
            List<ProductCategory>> {
        List<StoreJson.StoreJsonProduct> products;

        public ProductCategoryTask(List<StoreJson.StoreJsonProduct> products) {
            this.products = products;
            Log.d("async", "Start PrepareSearchableProductsForView");
        }

        @Override
        protected List<ProductCategory> doInBackground(Void... voids) {
            // Reads store.getProduct() rather than the products field; loadProducts passes that
            // same list, so the input is the same either way.
            return applyBasketQuantities(buildProductCategories(store.getProduct()));
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
            Log.d("async", "Start onPreExecute");
            if (view != null) {
                view.showProgress(true);
            }
        }

        @Override
        protected void onPostExecute(List<ProductCategory> result) {

            Log.d("async", "PrepareSearchableProductsForView result size = " + (result == null ?
                    "null" : "" + result.size()));

            if (view != null) {
                view.showProgress(false);
                view.showCategories(result);
            }

            // The total is taken after applyBasketQuantities has run, so it uses the resolved
            // prices; it passes through FormatUtil.roundDownIntToHundred and is concatenated with
            // "" to become the message string.
            showTotal(FormatUtil.roundDownIntToHundred
                    (calculateTotal(basketProducts
                    ))+"");
        }
    }

    /**
     * store must be non-null here, though the constructor accepts null. The basket request goes
     * out before the tasks start, so its callback can fill basketProducts before the category task
     * reads it.
     */
    public void loadProducts() {
        Log.d("async", "robin setProductList");
        loadBasketProducts(storeId);
        new ProductCategoryTask(store.getProduct()).execute();
        new SearchableProductTask(store.getProduct()).execute();
    }
}
