/*
 * Builds an add-product request from the form and posts it to one of four remote endpoints. Which
 * endpoint is used depends on the store type and the request mode. Picker results (unit, category,
 * brand) are held in fields, and an attached image is uploaded first; its stored name then goes
 * into the next submission. submit rebuilds the product from the view, validates it, refuses while
 * an upload is running, and posts it. The user token is read once from local storage in the
 * constructor, and every remote call and picker uses it.
 */
package app.addproduct;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;
import com.fennonor.data.model.AddProduct;
import com.fennonor.data.model.AddProductPrice;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProductPresenterImpl implements AddProductPresenter {
    private final AddProductView view;
    private final ProgramDataSource.Local local;
    private final ProgramDataSource.Remote remote;
    private final int storeCategoryId;
    private final String storeId;
    /**
     * Collects the products returned by each successful post, in arrival order. getAddedProducts
     * hands out this same list, not a copy.
     */
    List<AvailableStoreProductJson> addedProducts;
    private AddProduct product;
    private String token;
    private int categoryId;
    private int brandId;
    /**
     * When false, validateProduct skips the price check entirely.
     */
    private boolean priceRequired = true;
    /**
     * "addStore" and "myStore" select the shop-manager endpoints; any other value selects the
     * seller-user endpoints.
     */
    private String storeType = "addStore";
    /**
     * Empty until an image upload succeeds, then a fixed name. buildProduct copies it into the
     * product, and a successful post resets it to empty.
     */
    private String imageName = "";
    /**
     * Only "insert" or "request" lead to a post in submit; any other value makes submit send
     * nothing after validation.
     */
    private String requestMode = "";
    /**
     * Set for the whole time an image upload is in flight; submit refuses to post while it is
     * true.
     */
    private boolean uploading = false;

    public AddProductPresenterImpl(ProgramDataSource.Local local, ProgramDataSource.Remote remote,
                                   AddProductView view, String storeId, String storeType, int storeCategoryId, String requestMode, boolean priceRequired) {
        this.view = view;
        this.local = local;
        this.remote = remote;
        // One AddProduct is reused for every submission. buildProduct overwrites most fields, but
        // the unit weight set by setUnitWeight carries over to later submissions.
        product = new AddProduct();
        this.storeType = storeType;
        this.storeCategoryId = storeCategoryId;
        this.requestMode = requestMode;
        this.priceRequired = priceRequired;
        // token is only assigned when this callback delivers a user; until then it is null.
        // attachImage and submit treat null or empty as not logged in.
        local.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                token = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
        addedProducts = new ArrayList<>();
        this.storeId = storeId;
    }

    /**
     * Nothing to load: the constructor requests the token, and the form starts empty.
     */
    @Override
    public void start() {
    }

    @Override
    public void setUnitWeight(ProductUnitWeightJSON unit) {
        // Stored directly on the product, unlike category and brand, which are kept as ids and
        // placed into the price entry by buildProduct.
        product.setUnit_weight(unit.getValue());
    }

    @Override
    public void openCategories() {
        view.showCategories(token);
    }

    @Override
    public void setCategory(ProductCategoryJSON category) {
        // categoryId starts at 0, and validateProduct rejects anything not above 0, so a category
        // must be picked before submit can pass.
        categoryId = category.getId();
    }

    @Override
    public List<AvailableStoreProductJson> getAddedProducts() {
        Log.d("tag", "mAddedStoreProductJsonList size = " + addedProducts.size());
        return addedProducts;
    }

    @Override
    public void openBrands() {
        view.showBrands(token);
    }

    @Override
    public void openUnits() {
        view.showUnits(token);
    }

    @Override
    public void attachImage(Bitmap bitmap) {
        // The resized bitmap is both uploaded and later shown by the success callback;
        // "image_name" is the key the file is sent under.
        Bitmap b = FormatUtil.resizeBitmap(bitmap);

        Map<String, Bitmap> fileMap = new HashMap<>();
        fileMap.put("image_name", b);

        // Without a token the image is neither uploaded nor shown, and no message is given.
        if (token != null && !token.equals("")) {
            if (storeType.equals("addStore") || storeType.equals("myStore")) {
                uploadImage(fileMap, b, "https://core.shop.example/api/v3/shop-manager/request-add-new-product-image");
            } else {
                uploadImage(fileMap, b, "https://core.shop.example/api/v3/seller-user/request-add-new-product-image");
            }

        }
    }

    @Override
    public void setBrand(ProductBrandJSON brand) {
        brandId = brand.getId();
    }

    @Override
    public void submit() {
        // Runs before the token and validation checks, so the product always reflects the current
        // field values even when nothing is sent.
        buildProduct();
        if (token != null && !token.equals("")) {
            if (validateProduct(product)) {
                view.showProgress();
                view.hideProgress();

                JSONObject productJson = new JSONObject();
                try {
                    productJson = new JSONObject(JacksonJsonPresenter.getStringJson(product));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This check comes after validation, so field errors are still shown while an
                // upload is running.
                if (uploading) {
                    view.showToast("لطفا تا ارسال کامل تصویر صبر کنید");
                } else {
                    // Endpoints form a 2×2 choice: store type picks shop-manager or seller-user,
                    // and request mode picks direct insert or a request.
                    if (storeType.equals("addStore") || storeType.equals("myStore")) {
                        if (requestMode.equals("insert")) {
                            postProduct(productJson, "https://core.shop.example/api/v3/shop-manager/add-new-product");
                        } else if (requestMode.equals("request")) {
                            postProduct(productJson, "https://core.shop.example/api/v3/shop-manager/request-add-new-product");
                        }
                    } else {
                        if (requestMode.equals("insert")) {
                            postProduct(productJson, "https://core.shop.example/api/v3/seller-user/add-new-product");
                        } else if (requestMode.equals("request")) {
                            postProduct(productJson, "https://core.shop.example/api/v3/seller-user/request-add-new-product");
                        }
                    }
                }
            }
        } else {
            // A missing token ends the flow with a login prompt instead of validation feedback.
            view.showToast(view.getString(R.string.error_login_again));
            view.redirectToLogin();
        }
    }

    /**
     * Marks the upload as busy in both the view and the flag. Each of the five callbacks clears
     * both, but only success shows the bitmap and records imageName.
     */
    private void uploadImage(Map<String, Bitmap> fileMap, final Bitmap bitmap, String url) {
        view.setUploading(true);
        uploading = true;
        remote.addProductImage(new ProgramDataSource.AddProductImageCallback() {
            @Override
            public void onAddProductImageUpdated() {
                view.setUploading(false);
                uploading = false;
                view.showImage(bitmap);
                imageName = "image_name.jpg";
            }

            @Override
            public void onAuthFailureError() {
                view.setUploading(false);
                uploading = false;
                view.showToast(view.getErrorText(R.string.error_you_should_login));
            }

            @Override
            public void onFailedToConnectServer() {
                view.setUploading(false);
                uploading = false;
                view.showToast(view.getErrorText(R.string.error_no_internet));
            }

            @Override
            public void onRequestTimeout() {
                view.setUploading(false);
                uploading = false;
                view.showToast(view.getErrorText(R.string.error_no_internet));
            }

            @Override
            public void onResponseError(String error) {
                view.setUploading(false);
                uploading = false;
            }
        }, token, url, fileMap);
    }

    /**
     * Every outcome hides loading and re-enables submit. Only success clears the form, resets
     * imageName and appends the returned products. categoryId, brandId and the unit weight are not
     * reset.
     */
    private void postProduct(JSONObject productJson, String url) {
        remote.addProduct(new ProgramDataSource.AddProductCallback() {
            @Override
            public void onAuthFailureError() {
                view.hideLoading();
                view.enableSubmit();
            }

            @Override
            public void onFailedToConnectServer() {
                view.showToast(view.getString(R.string.error_server_connection));
                view.hideLoading();
                view.enableSubmit();
            }

            @Override
            public void onProductAdded(List<AvailableStoreProductJson> mAddedStoreProductJsonList) {
                view.hideLoading();
                // An insert confirms with a toast, while a request uses showMessage.
                if (requestMode.equals("insert")) {
                    view.showToast(view.getString(R.string.product_added));
                } else if (requestMode.equals("request")) {
                    view.showMessage(view.getString(R.string.product_request_added));
                }
                view.clearForm();
                imageName = "";
                addedProducts.addAll(mAddedStoreProductJsonList);
                view.enableSubmit();
            }

            @Override
            public void onRequestTimeout() {
                view.showToast(view.getString(R.string.error_internet_connection));
                view.hideLoading();
                view.enableSubmit();
            }

            @Override
            public void onResponseError(String error) {
                view.showToast(view.getString(R.string.error_sending_info));
                view.hideLoading();
                view.enableSubmit();
            }
        }, token, url, productJson);
    }

    /**
     * Packs the form into the request shape. Category and brand go into a single price entry, the
     * store category becomes a one-element list, and the comment becomes a meta entry keyed
     * "comment".
     */
    private void buildProduct() {
        // storeId arrives as a string; the parsed number is narrowed to int.
        product.setStore_id((int) FormatUtil.parseNumber(storeId));
        product.setImage_name(imageName);

        product.setName(view.getProductName());

        List<AddProductPrice> addProductPriceList = new ArrayList<>();
        AddProductPrice price = new AddProductPrice();
        price.setCategory_id(categoryId);
        price.setBrand_id(brandId);
        price.setPrice(view.getPrice());
        addProductPriceList.add(price);

        product.setPrice(addProductPriceList);

        List<Integer> sc = new ArrayList<>();
        sc.add(storeCategoryId);
        product.setStore_category_id(sc);

        MetaJSON meta = new MetaJSON();
        meta.setMeta_key("comment");
        meta.setMeta_value(view.getComment());

        List<MetaJSON> metaList = new ArrayList<>();
        metaList.add(meta);

        product.setMeta(metaList);
    }

    /**
     * Checks every field without stopping at the first failure, so all errors appear together;
     * passing fields get null to clear an earlier error. Example: an empty name with categoryId 0
     * sets both errors and returns false.
     */
    public boolean validateProduct(AddProduct product) {

        boolean valid = true;

        if (product.getName() != null && product.getName().length() > 0) {
            view.setNameError(null);
        } else {
            valid = false;
            // Html.fromHtml wraps the message text in a red font span for the field's error
            // display.
            view.setNameError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_product_name) + "</font>"));
        }

        if (product.getUnit_weight() != null && product.getUnit_weight().length() > 0) {
            view.setUnitWeightError(null);
        } else {
            valid = false;
            view.setUnitWeightError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_product_unit_weight) + "</font>"));
        }

        if (categoryId > 0) {
            view.setCategoryError(null);
        } else {
            valid = false;
            view.setCategoryError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_product_category) + "</font>"));
        }

        if (priceRequired) {

            // Price is read from the view again rather than from the product's price entry, though
            // both come from the same getter.
            String price = view.getPrice();

            if (price != null && price.length() > 0) {
                view.setPriceError(null);
            } else {
                valid = false;
                view.setPriceError(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_product_price) + "</font>"));
            }
        }

        return valid;
    }
}
