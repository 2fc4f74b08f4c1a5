package com.fennonor.data.source.remote;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fennonor.AppController;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.ObjectMapper;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.BusinessCardPriceRequestData;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.PaymentMethodJson;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StorePriceRequestData;
import com.fennonor.data.jsonmodel.UserJson;
import com.fennonor.data.model.Address;
import com.fennonor.data.model.FilterBusinessCard;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.Post;
import com.fennonor.data.model.Product;
import com.fennonor.data.model.ProductCategory;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.volley.ApiRequest;
import com.fennonor.volley.ApiUrls;
import com.fennonor.volley.JsonResponseParser;
import com.fennonor.volley.MultipartRequest;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley implementation of ProgramDataSource.Remote. Every call takes one path: build the
 * request, add it to AppController's queue, read the envelope {"status":"202","message":...,
 * "data":...}, read data with a JacksonJsonPresenter reader, then call the callback on the main
 * thread. Paths are relative to BASE; full URLs from callers are used as given. Both kinds pass
 * through ApiUrls.url before sending.
 *
 * Failures reach RequestErrorsCallBack as follows: HTTP 401 or 403 gives onAuthFailureError, a
 * Volley TimeoutError gives onRequestTimeout, NoConnectionError or NetworkError gives
 * onFailedToConnectServer. Everything else gives onResponseError with the envelope message, or
 * "" when there is none or when data cannot be read; it is never null. Callbacks that do not
 * extend RequestErrorsCallBack get their own failure method instead.
 *
 * Several callers pass arguments in another order than the interface's parameter names say.
 * Each method here is written for what the callers pass, and its parameter names say so.
 */
public class ProgramRemoteDataSource implements ProgramDataSource.Remote {

    /**
     * The code's own server base. ApiUrls.url swaps its scheme and host when "fennonor.server" is
     * set.
     */
    public static final String BASE = "https://core.appservice.example/api/v3/";

    public ProgramRemoteDataSource() {
    }

    // auth

    /**
     * Calls onUserLoggedIn(token, message): its implementers read the first argument as the token.
     */
    @Override
    public void loginUser(final LoginUserCallback callBack, String phoneNumber, String password) {
        post("auth/login", null, body("mobile", phoneNumber, "password", password), null, callBack, envelope -> {
            JSONObject data = object(envelope);
            String token = str(data, "token");
            String message = messageOf(envelope);
            return () -> callBack.onUserLoggedIn(token, message);
        });
    }

    /**
     * The int is the location id. data {"user_id":n} means a new user, who gets a code next;
     * data {"registered":true} sends the caller on to login.
     */
    @Override
    public void registerOrLoginUser(final RegisterOrLoginUserCallback callBack, final String phoneNumber, String password, int locationId) {
        post("auth/register-or-login", null, body("mobile", phoneNumber, "password", password, "location_id", locationId), null, callBack, envelope -> {
            JSONObject data = object(envelope);
            if (bool(data, "registered"))
                return () -> callBack.onGoToLoggedIn(phoneNumber);
            String userId = str(data, "user_id");
            return () -> callBack.onUserRegisterd(userId);
        });
    }

    @Override
    public void registerUser(final RegisterUserCallback callBack, String phoneNumber, String name, String password, int countryId, int cityId) {
        post("auth/register", null, body("mobile", phoneNumber, "name", name, "password", password, "country_id", countryId, "city_id", cityId),
                null, callBack, message(callBack::onUserRegisterd));
    }

    /**
     * Callers pass (phone, code).
     */
    @Override
    public void sendCode(final SendCodeCallback callBack, String phoneNumber, String code) {
        post("auth/verify", null, body("mobile", phoneNumber, "code", code), null, callBack, message(callBack::onSendCodeIsTrue));
    }

    /**
     * Callers pass (phone, code).
     */
    @Override
    public void sendCodeForgetPassword(final SendCodeCallback callBack, String phoneNumber, String code) {
        post("auth/forget-password/verify", null, body("mobile", phoneNumber, "code", code), null, callBack, message(callBack::onSendCodeIsTrue));
    }

    @Override
    public void sendNumberForgetPassword(final SendNumberForgetPassWordCallback callBack, String phoneNumber) {
        post("auth/forget-password", null, body("mobile", phoneNumber), null, callBack, done(callBack::onForgetPassWordNumberSubmitted));
    }

    /**
     * Callers pass the phone number.
     */
    @Override
    public void requestReSendCode(final RequestReSendCodeCallback callBack, String phoneNumber) {
        post("auth/resend-code", null, body("mobile", phoneNumber), null, callBack, message(callBack::onRequestReSendCodeSendSuccessfully));
    }

    // Main

    /**
     * data is {"categories":[...],"last_update":"..."}. The second callback argument is the
     * server's new stamp (the sent one when absent) and the third echoes lastEditTime, "" for null.
     * Unreadable data gives onCategoryUpdateNotAvailable.
     */
    @Override
    public void updateStoreCategory(final UpdateCategoryCallback callBack, String lastEditTime) {
        final String sent = lastEditTime == null ? "" : lastEditTime;
        get(query("store-category", "last_update", sent), null, null, callBack, envelope -> {
            try {
                Object data = data(envelope);
                List<StoreCategoryJSON> categories = need(JacksonJsonPresenter.getStoreCategoryList(array(data, "categories").toString()));
                String lastUpdate = data instanceof JSONObject ? str((JSONObject) data, "last_update", sent) : sent;
                return () -> callBack.onCategoryLoaded(categories, lastUpdate, sent);
            } catch (IOException e) {
                String error = String.valueOf(e.getMessage());
                return () -> callBack.onCategoryUpdateNotAvailable(error);
            }
        });
    }

    /**
     * Same shape as updateStoreCategory, with "locations" in data.
     */
    @Override
    public void updateLocation(final UpdateLocationCallback callBack, String lastEditTime) {
        final String sent = lastEditTime == null ? "" : lastEditTime;
        get(query("location", "last_update", sent), null, null, callBack, envelope -> {
            try {
                Object data = data(envelope);
                List<LocationJSON> locations = need(JacksonJsonPresenter.getLocationList(array(data, "locations").toString()));
                String lastUpdate = data instanceof JSONObject ? str((JSONObject) data, "last_update", sent) : sent;
                return () -> callBack.onLocationUpdateLoaded(locations, lastUpdate, sent);
            } catch (IOException e) {
                String error = String.valueOf(e.getMessage());
                return () -> callBack.onLocationUpdateNotAvailable(error);
            }
        });
    }

    /**
     * Callers pass (token, store category id). Unreadable data gives onProductCategoryNotAvailable.
     */
    @Override
    public void getProductCategory(final GetProductCategoryCallback callBack, String token, int storeCategoryId) {
        get(query("product-category", "store_category_id", storeCategoryId), token, null, callBack, envelope -> {
            try {
                List<ProductCategoryJSON> categories = need(JacksonJsonPresenter.getProductCategoryJsonList(array(data(envelope), null).toString()));
                return () -> callBack.onProductCategoryLoaded(categories);
            } catch (IOException e) {
                String error = String.valueOf(e.getMessage());
                return () -> callBack.onProductCategoryNotAvailable(error);
            }
        });
    }

    @Override
    public void getCategoryAndLocation(final GetCategoryAndLocationUpadateCallback callBack, String version) {
        get(query("category-location", "version", version), null, null, failure(callBack::onUpdateCategoryAndLocationNotAvailable), envelope -> {
            JSONObject data = object(envelope);
            JsonResponseParser parser = new JsonResponseParser();
            List<ProductCategory> categories = parser.parseProductCategories(array(data, "product_category"));
            List<Location> locations = parser.parseLocations(array(data, "location"));
            String time = str(data, "time");
            return () -> callBack.onUpdateCategoryAndLocationLoaded(categories, locations, time);
        });
    }

    /**
     * Callers pass the user token, which may be empty. The callbacks run in this order:
     * onMainLoaded, onVersionLoaded and onMinVersionLoaded (when present), onUserLoaded (when a
     * user is present), onInviteLinkLoaded (when present), onInvoiceNeedPayCount,
     * onLotteryLoaded (when present), onUnreadNotificationCountLoaded. Missing counts are "0".
     */
    @Override
    public void updateMain(final UpdateMainCallback callBack, String userToken) {
        get("main", userToken, null, callBack, envelope -> {
            JSONObject main = object(envelope);
            List<StoreCategoryJSON> categories = need(JacksonJsonPresenter.getStoreCategoryList(array(main, "store_category").toString()));
            List<BusinessCardList> cards = need(JacksonJsonPresenter.getBusinessCardList(array(main, "business_card").toString()));
            String[] images = ObjectMapper.JsonSliderToImageArray(array(main, "slider"));
            List<MyStoreListJson> myStores = need(JacksonJsonPresenter.getMyStoreList(array(main, "my_store").toString()));
            List<MyStoreListJson> sellerStores = need(JacksonJsonPresenter.getMyStoreList(array(main, "seller_store").toString()));
            List<BusinessCardList> myCards = need(JacksonJsonPresenter.getBusinessCardList(array(main, "my_business_card").toString()));
            JSONObject version = main.optJSONObject("version");
            JSONObject minVersion = main.optJSONObject("min_version");
            JSONObject invite = main.optJSONObject("invite");
            JSONObject lottery = main.optJSONObject("lottery");
            JSONObject userObject = main.optJSONObject("user");
            User user = null;
            if (userObject != null) {
                UserJson userJson = JacksonJsonPresenter.getUser(userObject.toString());
                if (userJson.getMeta() == null)
                    userJson.setMeta(new ArrayList<UserJson.MetaJson>());
                user = ObjectMapper.JsonUserToUser(userJson);
            }
            final User loadedUser = user;
            String invoiceCount = str(main, "invoice_need_pay_count", "0");
            String unreadCount = str(main, "unread_notification_count", "0");
            return () -> {
                callBack.onMainLoaded(categories, cards, images, myStores, sellerStores, myCards);
                if (version != null)
                    callBack.onVersionLoaded(version.optInt("code"), str(version, "name"), str(version, "link"), bool(version, "force"));
                if (minVersion != null)
                    callBack.onMinVersionLoaded(minVersion.optInt("code"), str(minVersion, "name"), str(minVersion, "link"), bool(minVersion, "force"));
                if (loadedUser != null)
                    callBack.onUserLoaded(loadedUser);
                if (invite != null)
                    callBack.onInviteLinkLoaded(str(invite, "title"), str(invite, "content"), str(invite, "link"));
                callBack.onInvoiceNeedPayCount(invoiceCount);
                if (lottery != null)
                    callBack.onLotteryLoaded(str(lottery, "title"), str(lottery, "content"), str(lottery, "image"), str(lottery, "link"));
                callBack.onUnreadNotificationCountLoaded(unreadCount);
            };
        });
    }

    // Post

    /**
     * The key (privacy, faq, guide, rules, contactus, warnings) picks the page among ApiUrls; the
     * page is its text, not an envelope. An unknown key or a failed request gives
     * onPostNotAvailable.
     */
    @Override
    public void getPost(final GetPostCallback callBack, final String postKey) {
        Map<String, String> pages = new HashMap<>();
        pages.put("privacy", ApiUrls.privacyUrl);
        pages.put("faq", ApiUrls.faqUrl);
        pages.put("guide", ApiUrls.guideUrl);
        pages.put("rules", ApiUrls.globalRulesUrl);
        pages.put("contactus", ApiUrls.contactUsUrl);
        pages.put("warnings", ApiUrls.warningsUrl);
        if (!pages.containsKey(postKey)) {
            callBack.onPostNotAvailable("");
            return;
        }
        Request<String> request = new ApiRequest(Request.Method.GET, resolve(pages.get(postKey)), null, null, null, content -> {
            Post post = new Post();
            post.setPostKey(postKey);
            post.setPostContent(content);
            callBack.onPostLoaded(post);
        }, error -> callBack.onPostNotAvailable(errorMessage(error.networkResponse)));
        AppController.getInstance().addToRequestQueue(request);
    }

    // Product

    /**
     * Callers pass (token, store category id).
     */
    @Override
    public void getProductUnitWeight(final GetProductUnitWeightCallback callBack, String token, int storeCategoryId) {
        get(query("product-unit-weight", "store_category_id", storeCategoryId), token, null, callBack,
                listOf(null, JacksonJsonPresenter::getProductUnitWeightJsonList, callBack::onProductUnitWeightLoaded));
    }

    /**
     * Callers pass (token, store category id).
     */
    @Override
    public void getProductBrand(final GetProductBrandCallback callBack, String token, int storeCategoryId) {
        get(query("product-brand", "store_category_id", storeCategoryId), token, null, callBack,
                listOf(null, JacksonJsonPresenter::getProductBrandJsonList, callBack::onProductBrandLoaded));
    }

    /**
     * No JSON reader exists for model.Product, so each element is read here: id, category_id,
     * brand_id, priority, is_new, status, name, slug, image_url, category, unit, price_currency.
     */
    @Override
    public void getProductList(final GetProductListCallback callBack) {
        get("product", null, null, failure(callBack::onProductListNotAvailable), envelope -> {
            JSONArray items = array(data(envelope), null);
            List<Product> products = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                if (o == null)
                    continue;
                products.add(new Product(o.optInt("id"), o.optInt("category_id"), o.optInt("brand_id"), o.optInt("priority"),
                        o.optInt("is_new"), o.optInt("status"), str(o, "name"), str(o, "slug"), str(o, "image_url"),
                        str(o, "category"), str(o, "unit"), str(o, "price_currency"), new ArrayList<>(), false, new ArrayList<>()));
            }
            return () -> callBack.onProductListLoaded(products);
        });
    }

    // User Info

    /**
     * Callers pass (notification id, store id, choice "1" or "0", user token).
     */
    @Override
    public void manageBeSellerUser(final ManageBeSellerUserCallback callBack, String notificationId, String storeId, String choice, String userToken) {
        post("seller-user/answer", userToken, body("notification_id", notificationId, "store_id", storeId, "accept", choice),
                null, callBack, message(callBack::onBeSellerUserSetted));
    }

    /**
     * A user without meta gets an empty meta list, which ObjectMapper.JsonUserToUser needs.
     */
    @Override
    public void getUser(final GetUserRemoteCallback callBack, String token) {
        get("user", token, null, callBack, envelope -> {
            UserJson userJson = JacksonJsonPresenter.getUser(objectText(envelope));
            if (userJson.getMeta() == null)
                userJson.setMeta(new ArrayList<UserJson.MetaJson>());
            User user = ObjectMapper.JsonUserToUser(userJson);
            return () -> callBack.onUserLoaded(user);
        });
    }

    /**
     * Sends the map as multipart form fields.
     */
    @Override
    public void updateUser(final UpdateUserCallback callBack, String token, HashMap<String, String> user) {
        upload("user/update", token, user, null, null, failure(callBack::onUserNotUpdated), done(callBack::onUserUpdated));
    }

    /**
     * The remote source does not keep user meta, so this always reports failure.
     */
    @Override
    public void addOrUpdateUserMeta(final AddOrUpdateUserMetaCallback callBack, String key, String value) {
        callBack.onUserMetaNotAddedOrUpdated();
    }

    /**
     * Text fields and the optional file "profile_image" go as one multipart body.
     */
    @Override
    public void updateProfile(final UploadImageCallback callBack, String token, Map<String, String> parameters, Map<String, Bitmap> images) {
        upload("user/update-profile", token, parameters, images, null, callBack, done(callBack::onImageUploaded));
    }

    @Override
    public void changePassword(final ChangePasswordCallback callBack, String token, String oldPassword, String newPassword, String confirmPassword) {
        post("user/change-password", token, body("old_password", oldPassword, "password", newPassword, "password_confirmation", confirmPassword),
                "volleyStringRequest.ChangePassword", callBack, message(callBack::onPasswordChanged));
    }

    @Override
    public void changeForgottenPassword(final ChangePasswordCallback callBack, String phoneNumber, String code, String newPassword, String confirmPassword) {
        post("auth/forget-password/change", null, body("mobile", phoneNumber, "code", code, "password", newPassword, "password_confirmation", confirmPassword),
                "volleyStringRequest.ChangePassword", callBack, message(callBack::onPasswordChanged));
    }

    // Feedback

    /**
     * Callers pass (type such as "STORE" or "ORDER", related id, comment, token).
     */
    @Override
    public void sendFeedback(final SendFeedbackCallback callBack, String type, String relatedId, String comment, String token) {
        post("feedback", token, body("type", type, "related_id", relatedId, "message", comment), null, callBack, done(callBack::onFeedbackSent));
    }

    // Address

    /**
     * Sends the address as the form field "address".
     */
    @Override
    public void updateMyLocation(final UpdateMyLocationCallback callBack, String token, String address) {
        Map<String, String> fields = new HashMap<>();
        fields.put("address", address);
        upload("user/update", token, fields, null, null, failure(callBack::onMyLocationUpdateWithError), done(callBack::onMyLocationUpdateSuccessful));
    }

    // Notification

    @Override
    public void getNotificationsLoadMore(final GetNotificationsLoadMoreCallback callBack, int page, String token) {
        get(query("notification", "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getNotificationListJson, (items, lastPage, currentDate) -> callBack.onGetNotificationsLoadMoreSuccessful(items, lastPage)));
    }

    @Override
    public void getUnreadNotificationCount(final GetUnreadNotificationCountCallback callBack, String token) {
        get("notification/unread-count", token, null, callBack, field("count", callBack::onUnreadNotificationCountLoaded));
    }

    /**
     * Callers pass (notification id, token).
     */
    @Override
    public void readNotification(final ReadNotificationCallback callBack, String notificationId, String token) {
        post("notification/" + segment(notificationId) + "/read", token, null, null, callBack, done(callBack::onReadNotificationSet));
    }

    // Profile

    /**
     * parameters carries "store_id" and the like; data is {"id":n}, the new image id.
     */
    @Override
    public void uploadGalleryImage(final UploadGalleryImageCallback callBack, String token, Map<String, String> parameters, Map<String, Bitmap> images) {
        upload("shop-manager/store-gallery-image", token, parameters, images, null, callBack, envelope -> {
            int id = object(envelope).getInt("id");
            return () -> callBack.onImageUploaded(id);
        });
    }

    @Override
    public void addProfileImage(final ImageCallback callBack, String token, Map<String, Bitmap> images) {
        upload("user/profile-image", token, null, images, null, callBack, done(callBack::onImageUpdated));
    }

    @Override
    public void deleteProfileImage(final DeleteProfileCallback callBack, String token) {
        delete("user/profile-image", token, null, callBack, message(callBack::onProfileDeleted));
    }

    /**
     * Callers pass (image id, token). onGalleryImageDeleted receives the image id.
     */
    @Override
    public void removeStoreGalleryImage(final DeleteGalleryImageCallback callBack, final String imageId, String token) {
        delete("shop-manager/store-gallery-image/" + segment(imageId), token, null, callBack,
                done(() -> callBack.onGalleryImageDeleted(imageId)));
    }

    /**
     * Callers pass the full image URL and the largest width and height to decode. The reply is
     * image bytes, not an envelope.
     */
    @Override
    public void loadImageWithAuth(final ProfileImageCallback callBack, final String token, String url, int maxWidth, int maxHeight) {
        ImageRequest request = new ImageRequest(resolve(url), callBack::onProfileImageLoaded, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, error -> fail(error, callBack)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (token != null && token.length() > 0)
                    headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiRequest.TIMEOUT_MS, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, "volleyRequest.loadImageWithAuth");
    }

    // Image

    @Override
    public void addStoreImage(final ImageCallback callBack, String token, Map<String, Bitmap> images) {
        upload("shop-manager/store-image", token, null, images, null, callBack, done(callBack::onImageUpdated));
    }

    // FCM

    /**
     * Callers pass (user token, FCM token).
     */
    @Override
    public void sendFCMtoServer(final SendFcmToServerCallback callBack, String userToken, String fcmToken) {
        post("user/fcm-token", userToken, body("fcm_token", fcmToken), null, callBack, done(callBack::onFcmSendToServerSuccessful));
    }

    // Store

    /**
     * Callers pass (token, store category id, callback).
     */
    @Override
    public void getRelatedStores(String token, int categoryId, final GetRelatedStoresCallback callBack) {
        get(query("store/related", "category_id", categoryId), token, null, callBack,
                listOf(null, JacksonJsonPresenter::getRelatedStoreList, callBack::onStoresLoaded));
    }

    @Override
    public void getMyStores(final GetMyStoresCallback callBack, String token) {
        get("shop-manager/stores", token, null, failure(callBack::onGetMyStoresError),
                listOf(null, JacksonJsonPresenter::getMyStoreList, callBack::onGetMyStoresSuccessful));
    }

    @Override
    public void getSellerStores(final GetSellerStoresCallback callBack, String token) {
        get("seller-user/stores", token, null, callBack,
                listOf(null, JacksonJsonPresenter::getMyStoreList, callBack::onGetSellerStoresSuccessful));
    }

    @Override
    public void getSellerStore(final GetSellerStoreCallback callBack, String token, String storeId) {
        get("seller-user/store/" + segment(storeId), token, null, callBack,
                objectOf(JacksonJsonPresenter::getSellerStore, callBack::onGetSellerStoreLoadSuccessful));
    }

    /**
     * Sends the map as multipart form fields, without a token.
     */
    @Override
    public void addOrUpdateStore(final AddOrUpdateStoreCallback callBack, HashMap<String, String> fields) {
        upload("shop-manager/store", null, fields, null, null, failure(callBack::onStoreAddOrUpdateFail), done(callBack::onAddOrStoreUpdated));
    }

    /**
     * data is {"id", "invoice_id", ...}; the callback gets the invoice id, which the add-store
     * screen opens the payment page with.
     */
    @Override
    public void addStore(final AddStoreListener addStoreListener, String token, JSONObject jsonObject) {
        post("shop-manager/add-store", token, jsonObject, null, addStoreListener, envelope -> {
            int id = object(envelope).getInt("invoice_id");
            return () -> addStoreListener.onStoreAdded(id);
        });
    }

    /**
     * Callers pass (full URL, token, body); the URL picks the update-store-* endpoint.
     */
    @Override
    public void updateStore(final UpdateStoreCallback callBack, String url, String token, JSONObject jsonObject) {
        post(url, token, jsonObject, null, callBack, done(callBack::onStoreUpdated));
    }

    @Override
    public void getMyStore(final GetMyStoreCallback callBack, String token, String storeId) {
        get("shop-manager/store/" + segment(storeId), token, null, callBack,
                objectOf(JacksonJsonPresenter::getMyStore, callBack::onGetMyStoresLoadSuccessful));
    }

    /**
     * Callers pass (token, full URL, body); the URL picks add-new-product or
     * request-add-new-product for shop-manager or seller-user. data is the list of added products.
     */
    @Override
    public void addProduct(final AddProductCallback callBack, String token, String url, JSONObject params) {
        post(url, token, params, null, callBack,
                listOf(null, JacksonJsonPresenter::getAvailableStoreProductList, callBack::onProductAdded));
    }

    /**
     * Callers pass (token, full URL, {"image_name": bitmap}).
     */
    @Override
    public void addProductImage(final AddProductImageCallback callBack, String token, String url, Map<String, Bitmap> objects) {
        upload(url, token, null, objects, null, callBack, done(callBack::onAddProductImageUpdated));
    }

    /**
     * Callers pass (store id, store category id, token). Tagged "StoreCategory", which
     * StoreCategoryPresenter cancels on detach. data is {"products":[...],
     * "can_insert_product":bool,"can_request_product":bool}; the products come first.
     */
    @Override
    public void getAvailableProductsByStoreCategoryId(final GetProductsBySroreCategoryIdCallback callBack, String storeId, String categoryId, String token) {
        get(query("shop-manager/available-products", "store_id", storeId, "category_id", categoryId), token, "StoreCategory", callBack, envelope -> {
            JSONObject data = object(envelope);
            List<AvailableStoreProductJson> products = need(JacksonJsonPresenter.getAvailableStoreProductList(array(data, "products").toString()));
            boolean canInsert = bool(data, "can_insert_product");
            boolean canRequest = bool(data, "can_request_product");
            return () -> {
                callBack.onProductsLoad(products);
                callBack.onCanInsertProduct(canInsert);
                callBack.onCanRequestProduct(canRequest);
            };
        });
    }

    @Override
    public void requestAddNewProduct(final RequestAddNewProductCallback callBack, String token, String storeId, String categoryId, String name, String brand) {
        post("shop-manager/request-product", token, body("store_id", storeId, "category_id", categoryId, "name", name, "brand", brand), null, callBack,
                objectOf(JacksonJsonPresenter::getRequestAddNewProduct, callBack::onRequestAddNewProductSubmitted));
    }

    /**
     * Callers pass (seller phone, token). data {"valid":true,"user_id":n} gives
     * onSellerNumberUserIdReturned(n); valid false gives onSellerNumberNotValid(false).
     */
    @Override
    public void checkSellerNumber(final CheckSellerNumberCallback callBack, String phoneNumber, String token) {
        post("shop-manager/check-seller-number", token, body("mobile", phoneNumber), null, callBack, envelope -> {
            JSONObject data = object(envelope);
            if (!bool(data, "valid"))
                return () -> callBack.onSellerNumberNotValid(false);
            int userId = data.getInt("user_id");
            return () -> callBack.onSellerNumberUserIdReturned(userId);
        });
    }

    @Override
    public void getFavoriteStores(final GetFavoriteStoreCallback callBack, String token) {
        get("store/favorite", token, null, callBack,
                listOf(null, JacksonJsonPresenter::getFavoriteList, callBack::onFavoriteStoreListLoaded));
    }

    // Add Store

    /**
     * Reads the same endpoint as updateStoreCategory and hands on the list only.
     */
    @Override
    public void getStoreCategory(final GetStoreCategoryCallBack callBack) {
        get("store-category", null, null, callBack,
                listOf("categories", JacksonJsonPresenter::getStoreCategoryList, callBack::onStoreCategoryLoaded));
    }

    @Override
    public void getOfficialHoliday(final GetOfficialHolidayCallback callBack) {
        get("require-data/official-holiday", null, null, callBack,
                listOf(null, JacksonJsonPresenter::getOfficialHolidayJsonList, callBack::onOfficialHolidayListLoaded));
    }

    /**
     * The token may be empty.
     */
    @Override
    public void getStore(final GetStoreCallBack callBack, String storeId, String token) {
        get("store/" + segment(storeId), token, null, callBack, objectOf(JacksonJsonPresenter::getStore, callBack::onStoreLoaded));
    }

    @Override
    public void getStoreBySlug(final GetStoreCallBack callBack, String slug, String token) {
        get("store/slug/" + segment(slug), token, null, callBack, objectOf(JacksonJsonPresenter::getStore, callBack::onStoreLoaded));
    }

    // Add Address

    @Override
    public void addAddress(final AddAddressCallBack callBack, Address address, String token) {
        JSONObject json = body("address_title", address.getAddressTile(), "receiver_name", address.getReciverName(),
                "receiver_phone", address.getReciverPhone(), "receiver_location", address.getReciverLocationId(),
                "receiver_address", address.getReciverAddress(), "default_receiver_address", address.getDefaultReceiverAddress());
        post("user/address", token, json, null, callBack, done(callBack::onAddressAddSuccessful));
    }

    // Add business Card

    @Override
    public void getBusinessCardCategoryList(final GetBusinessCardCategoryListCallback callBack) {
        get("business-card/category", null, null, callBack,
                listOf(null, JacksonJsonPresenter::getBusinessCardCategoryList, callBack::onCategoryLoaded));
    }

    @Override
    public void getBusinessCardCategorySkillsList(final GetBusinessCardCategorySkillsListCallback callBack) {
        get("business-card/category-skill", null, null, callBack,
                listOf(null, JacksonJsonPresenter::getBusinessCardCategorySkillsList, callBack::onCategorySkillsLoaded));
    }

    /**
     * data is the list of contract durations, or an object holding it as "contract_duration".
     */
    @Override
    public void getBusinessCardRequireData(final AddBusinessCardRequireDataCallback callBack, String token) {
        get("require-data/add-business-card", token, null, callBack,
                listOf("contract_duration", JacksonJsonPresenter::getContractDurationJson, callBack::onContractDurationLoaded));
    }

    /**
     * Tagged "AddBusinessCardTag". data is {"id", "invoice_id", ...}; the callback gets the
     * invoice id, which the add-card screen opens the payment page with.
     */
    @Override
    public void addBusinessCard(final AddBusinessCardCallback callBack, String token, JSONObject businessCard) {
        post(ApiUrls.businessCardUrl, token, businessCard, "AddBusinessCardTag", callBack, envelope -> {
            int id = object(envelope).getInt("invoice_id");
            return () -> callBack.onBusinessCard(id);
        });
    }

    /**
     * Callers pass (full URL, token, body): business-card/update/{id} or
     * business-card/change-theme/{themeId}.
     */
    @Override
    public void updateBusinessCard(final UpdateBusinessCardCallback callBack, String url, String token, JSONObject businessCard) {
        post(url, token, businessCard, null, callBack, message(callBack::onUpdated));
    }

    /**
     * Callers pass (token, {"image_name": bitmap}, image name). The image name goes as the form
     * field "name". Tagged "ImageUploadTag".
     */
    @Override
    public void addBusinessCardImage(final ImageCallback callBack, String token, Map<String, Bitmap> images, String imageName) {
        Map<String, String> fields = new HashMap<>();
        fields.put("name", imageName);
        upload("business-card/image", token, fields, images, "ImageUploadTag", callBack, done(callBack::onImageUpdated));
    }

    /**
     * Callers pass (slug, token, callback).
     */
    @Override
    public void getBusinessCardSingleSlug(String slug, String token, final GetBusinessCardCallBack callBack) {
        get("business-card/slug/" + segment(slug), token, null, callBack,
                objectOf(JacksonJsonPresenter::getBusinessCardSingle, callBack::onBusinessCardLoaded));
    }

    /**
     * Callers pass (card id, token, callback).
     */
    @Override
    public void getBusinessCardSingle(String id, String token, final GetBusinessCardCallBack callBack) {
        get("business-card/" + segment(id), token, null, callBack,
                objectOf(JacksonJsonPresenter::getBusinessCardSingle, callBack::onBusinessCardLoaded));
    }

    @Override
    public void getSkillsByCategory(int categoryId, final SkillsCallback callBack) {
        get(query("business-card/skill", "category_id", categoryId), null, null, callBack,
                listOf(null, JacksonJsonPresenter::getSkillList, callBack::onSkillsLoaded));
    }

    /**
     * data is {"contract_duration":[...],"service_area_limit":[...]}.
     */
    @Override
    public void getAddStoreRequireData(final GetAddStoreRequireDataCallBack callBack, String token) {
        get("require-data/add-store", token, null, callBack, envelope -> {
            JSONObject data = object(envelope);
            List<ContractDurationJson> durations = need(JacksonJsonPresenter.getContractDurationJson(array(data, "contract_duration").toString()));
            List<CategoryLimitJson> limits = need(JacksonJsonPresenter.getCategoryLimitJson(array(data, "service_area_limit").toString()));
            return () -> callBack.onRequireDataLoaded(durations, limits);
        });
    }

    /**
     * data is {"rules":"...","service_area_limit":[...],"contract_duration":[...],
     * "payment_method":[...]}.
     */
    @Override
    public void getAddStoreRequireDataAndRules(final GetAddStoreRequireDataRulesCallBack callBack, String token) {
        get("require-data/add-store-rules", token, null, callBack, envelope -> {
            JSONObject data = object(envelope);
            String rules = str(data, "rules");
            List<CategoryLimitJson> limits = need(JacksonJsonPresenter.getCategoryLimitJson(array(data, "service_area_limit").toString()));
            List<ContractDurationJson> durations = need(JacksonJsonPresenter.getContractDurationJson(array(data, "contract_duration").toString()));
            List<PaymentMethodJson> methods = need(JacksonJsonPresenter.getPaymentMethodJson(array(data, "payment_method").toString()));
            return () -> callBack.onRequireDataLoaded(rules, limits, durations, methods);
        });
    }

    /**
     * Same data as getAddStoreRequireDataAndRules. onRulesLoaded runs last, because
     * ManageStorePresenter shows the page there.
     */
    @Override
    public void getAddStoreRules(final GetAddStoreRulesCallBack callBack, String token) {
        get("require-data/add-store-rules", token, null, callBack, envelope -> {
            JSONObject data = object(envelope);
            String rules = str(data, "rules");
            List<CategoryLimitJson> limits = need(JacksonJsonPresenter.getCategoryLimitJson(array(data, "service_area_limit").toString()));
            List<ContractDurationJson> durations = need(JacksonJsonPresenter.getContractDurationJson(array(data, "contract_duration").toString()));
            List<PaymentMethodJson> methods = need(JacksonJsonPresenter.getPaymentMethodJson(array(data, "payment_method").toString()));
            return () -> {
                callBack.onServiceAreaLimitLoaded(limits);
                callBack.onContractDurationLoaded(durations);
                callBack.onPaymentMethodLoaded(methods);
                callBack.onRulesLoaded(rules);
            };
        });
    }

    // Get business Card

    /**
     * Callers pass (token, card category id, callback).
     */
    @Override
    public void getRelatedBusinessCards(String token, int categoryId, final GetRelatedBusinessCardsCallback callBack) {
        get(query("business-card/related", "category_id", categoryId), token, null, callBack,
                listOf(null, JacksonJsonPresenter::getBusinessCardList, callBack::onBusinessCardsLoaded));
    }

    /**
     * Callers pass (store id, token).
     */
    @Override
    public void deleteStoreFavorite(final SetStoreFavoriteCallback callBack, String storeId, String token) {
        delete("store/" + segment(storeId) + "/favorite", token, null, callBack, done(callBack::onStoreFavoriteSetted));
    }

    /**
     * Callers pass (store id, token).
     */
    @Override
    public void setStoreFavorite(final SetStoreFavoriteCallback callBack, String storeId, String token) {
        post("store/" + segment(storeId) + "/favorite", token, null, null, callBack, done(callBack::onStoreFavoriteSetted));
    }

    // Business Card insert

    /**
     * Callers pass (card id, token, callback).
     */
    @Override
    public void getMyBusinessCardSingle(String id, String token, final GetMyBusinessCardCallBack callBack) {
        get("business-card/my/" + segment(id), token, null, callBack,
                objectOf(JacksonJsonPresenter::getMyBusinessCardSingle, callBack::onBusinessCardLoaded));
    }

    // Contract

    /**
     * data is {"contract":"..."}.
     */
    @Override
    public void getContract(final GetContractCallBack callBack, StoreContractData data, String token) {
        post("shop-manager/generate-contract", token, toJson(data), null, callBack, field("contract", callBack::onContractLoaded));
    }

    /**
     * data is {"contract":"...","price":"..."}.
     */
    @Override
    public void getContractBusinessCard(final GetContractBusinessCardCallBack callBack, JSONObject data, String token) {
        post(ApiUrls.generateContractUrl, token, data, null, callBack, envelope -> {
            JSONObject contract = object(envelope);
            String text = str(contract, "contract");
            String price = str(contract, "price");
            return () -> callBack.onContractLoaded(text, price);
        });
    }

    // Price

    /**
     * data is {"price":"..."}.
     */
    @Override
    public void getStorePrice(final PriceCallback callBack, String token, StorePriceRequestData data) {
        post("shop-manager/store-price", token, toJson(data), null, callBack, field("price", callBack::onPriceLoaded));
    }

    /**
     * data is {"price":"..."}.
     */
    @Override
    public void getBusinessCardPrice(final PriceCallback callBack, String token, BusinessCardPriceRequestData data) {
        post("business-card/price", token, toJson(data), null, callBack, field("price", callBack::onPriceLoaded));
    }

    // Credit

    /**
     * data is {"credit":"..."}.
     */
    @Override
    public void getCredit(final CreditCallback callBack, String token) {
        get("user/credit", token, null, callBack, field("credit", callBack::onCreditLoaded));
    }

    // Rate

    @Override
    public void canRate(final CanRateCallback callBack, String token, String orderId) {
        get("store/order/" + segment(orderId) + "/can-rate", token, null, callBack, done(callBack::onRateSendSuccessful));
    }

    @Override
    public void sendRate(final SendRateCallback callBack, String token, String orderId, String rate, int price) {
        post("store/order/" + segment(orderId) + "/rate", token, body("rate", rate, "price", price), null, callBack,
                message(callBack::onSendRateSuccessfull));
    }

    // Delete

    /**
     * Posts the text as "comment" on card id.
     */
    @Override
    public void sendMessage(final DeleteCallback callBack, String token, long cardId, String text) {
        post("business-card/" + cardId + "/comment", token, body("comment", text), null, callBack, message(callBack::onSuccess));
    }

    @Override
    public void removeMessage(final DeleteCallback callBack, String token, long commentId) {
        delete("business-card/comment/" + commentId, token, null, callBack, message(callBack::onSuccess));
    }

    // Invoice

    /**
     * Callers pass the page as the int.
     */
    @Override
    public void getInvoiceOrderLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int page, String token) {
        get(query("invoice", "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getInvoiceListJson, (items, lastPage, currentDate) -> callBack.onGetInvoicesLoadMoreSuccessful(items, lastPage)));
    }

    /**
     * Callers pass the page as the int.
     */
    @Override
    public void getPaidInvoiceLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int page, String token) {
        get(query("invoice/paid", "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getInvoiceListJson, (items, lastPage, currentDate) -> callBack.onGetInvoicesLoadMoreSuccessful(items, lastPage)));
    }

    /**
     * Callers pass the page as the int.
     */
    @Override
    public void getNeedPayInvoiceLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int page, String token) {
        get(query("invoice/need-pay", "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getInvoiceListJson, (items, lastPage, currentDate) -> callBack.onGetInvoicesLoadMoreSuccessful(items, lastPage)));
    }

    @Override
    public void removeInvoice(final DeleteCallback callBack, String token, long id) {
        delete("invoice/" + id, token, null, callBack, message(callBack::onSuccess));
    }

    /**
     * Callers pass (transaction code, order id, token).
     */
    @Override
    public void sendPaymentInfoNumber(final SendPaymentInfoNumberCallback callBack, String transactionCode, String orderId, String token) {
        post("store/order/" + segment(orderId) + "/payment-info", token, body("transaction_code", transactionCode), null, callBack,
                message(callBack::onPaymentInfoNumberSent));
    }

    /**
     * Callers pass the page as the int.
     */
    @Override
    public void getStoreInvoiceLoadMore(final GetStoreInvoicesLoadMoreCallback callBack, int page, String token, String storeId) {
        get(query("shop-manager/invoice", "store_id", storeId, "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getStoreInvoiceListJson, (items, lastPage, currentDate) -> callBack.onGetStoreInvoicesLoadMoreSuccessful(items, lastPage)));
    }

    /**
     * Callers pass the page as the int.
     */
    @Override
    public void getStoreInvoiceSellerLoadMore(final GetStoreInvoicesLoadMoreCallback callBack, int page, String token, String storeId) {
        get(query("seller-user/invoice", "store_id", storeId, "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getStoreInvoiceListJson, (items, lastPage, currentDate) -> callBack.onGetStoreInvoicesLoadMoreSuccessful(items, lastPage)));
    }

    // Request Price

    /**
     * Callers pass (order id, token, body, full URL): store-order-management for shop-manager or
     * seller-user. "order_id" is added to a copy of the body.
     */
    @Override
    public void updateStoreOrder(final StoreOrderCallback callBack, String orderId, String token, JSONObject data, String url) {
        post(url, token, with(data, "order_id", orderId), null, callBack, message(callBack::onStoreOrderUpdated));
    }

    /**
     * Callers pass (order id, token, body, full URL): store-order-send for shop-manager or
     * seller-user. "order_id" is added to a copy of the body.
     */
    @Override
    public void sendStoreOrder(final StoreOrderCallback callBack, String orderId, String token, JSONObject data, String url) {
        post(url, token, with(data, "order_id", orderId), null, callBack, message(callBack::onStoreOrderUpdated));
    }

    // Order

    /**
     * data is {"order_id":"..."}. Besides "202", the envelope status "20005" counts as success.
     */
    @Override
    public void addOrder(final AddOrderCallback callBack, String token, JSONObject data) {
        post(ApiUrls.orderUrl, token, data, null, callBack, field("order_id", callBack::onOrderAdded));
    }

    /**
     * Callers pass (page, token, status): the tab's "see" or "archive", sent as "status".
     */
    @Override
    public void getOrdersLoadMore(final GetOrdersLoadMoreCallback callBack, int page, String token, String status) {
        get(query("store/order", "status", status, "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getOrderListJson, callBack::onGetOrdersLoadMoreSuccessful));
    }

    /**
     * Callers pass (page, token, store id, full URL): store-order-list-see or -archive for
     * shop-manager. The third callback argument is the server's current_date.
     */
    @Override
    public void getMyStoreOrdersLoadMore(final GetMyStoreOrdersLoadMoreCallback callBack, int page, String token, String storeId, String url) {
        get(query(url, "store_id", storeId, "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getStoreOrderListJson, callBack::onGetStoreOrdersLoadMoreSuccessful));
    }

    /**
     * As getMyStoreOrdersLoadMore, with seller-user URLs.
     */
    @Override
    public void getSellerStoreOrdersLoadMore(final GetSellerStoreOrdersLoadMoreCallback callBack, int page, String token, String storeId, String url) {
        get(query(url, "store_id", storeId, "page", page, "per_page", Constant.PAGE_LIMIT), token, null, callBack,
                paged(JacksonJsonPresenter::getStoreOrderListJson, callBack::onGetSellerStoreOrdersLoadMoreSuccessful));
    }

    /**
     * Callers pass (order id, token).
     */
    @Override
    public void cancelUserOrder(final CancelUserOrderCallback callBack, String orderId, String token) {
        post("store/order/" + segment(orderId) + "/cancel", token, null, null, callBack, message(callBack::onUserOrderCanceled));
    }

    /**
     * Callers pass (order id, store id, token, full URL): store-order-cancel for shop-manager or
     * seller-user. The body is {"order_id","store_id"}; no description is sent.
     */
    @Override
    public void cancelStoreOrder(final CancelStoreOrderCallback callBack, String orderId, String storeId, String token, String url) {
        post(url, token, body("order_id", orderId, "store_id", storeId), null, callBack, message(callBack::onStoreOrderCanceled));
    }

    @Override
    public void getOrder(final GetOrderCallback callBack, String token, String orderId) {
        get("store/order/" + segment(orderId), token, null, callBack,
                objectOf(JacksonJsonPresenter::getOrderSingleJson, callBack::onGetOrderSuccessful));
    }

    /**
     * Callers pass (token, order id, store id).
     */
    @Override
    public void getMyStoreOrder(final GetMyStoreOrderCallback callBack, String token, String orderId, String storeId) {
        get(query("shop-manager/store-order/" + segment(orderId), "store_id", storeId), token, null, callBack,
                objectOf(JacksonJsonPresenter::getStoreOrderJson, callBack::onGetMyStoreOrderSuccessful));
    }

    /**
     * Callers pass (token, order id, store id).
     */
    @Override
    public void getSellerStoreOrder(final GetSellerStoreOrderCallback callBack, String token, String orderId, String storeId) {
        get(query("seller-user/store-order/" + segment(orderId), "store_id", storeId), token, null, callBack,
                objectOf(JacksonJsonPresenter::getStoreOrderJson, callBack::onGetSellerStoreOrderSuccessful));
    }

    // Orders By Date

    @Override
    public void getOrdersByDate(final GetOrdersByDateCallback callBack, String token, String date) {
        get(query("store/order/by-date", "date", date), token, null, callBack,
                listOf(null, JacksonJsonPresenter::getOrderListDayJson, callBack::onGetOrdersByDaySuccessful));
    }

    /**
     * Nothing calls this. It reads shop-manager/store-order-list-do and hands on the days only.
     */
    @Override
    public void getStoreOrdersByDate(final GetStoreOrdersByDateCallback callBack, String token, String storeId) {
        get(query("shop-manager/store-order-list-do", "store_id", storeId), token, null, callBack,
                listOf("days", JacksonJsonPresenter::getStoreOrderListDayJson, callBack::onGetStoreOrdersByDaySuccessful));
    }

    /**
     * Callers pass (token, store id, full URL): store-order-list-do for shop-manager or
     * seller-user. data is {"days":[...],"description":"..."}.
     */
    @Override
    public void getMyStoreOrdersByDate(final GetMyStoreOrdersByDateCallback callBack, String token, String storeId, String url) {
        get(query(url, "store_id", storeId), token, null, callBack, envelope -> {
            Object data = data(envelope);
            List<StoreOrderListDay> days = need(JacksonJsonPresenter.getStoreOrderListDayJson(array(data, "days").toString()));
            String description = data instanceof JSONObject ? str((JSONObject) data, "description") : "";
            return () -> callBack.onGetStoreOrdersByDaySuccessful(days, description);
        });
    }

    // Check Out Info

    /**
     * Callers pass (token, store id).
     */
    @Override
    public void getCheckOutInfo(final GetCheckOutInfoCallback callBack, String token, String storeId) {
        get("store/" + segment(storeId) + "/checkout-info", token, null, callBack,
                objectOf(JacksonJsonPresenter::convertJsonObjToCheckoutInfo, callBack::onCheckOutInfoSuccessful));
    }

    // Messages

    /**
     * Callers pass (token, card id, page size, page).
     */
    @Override
    public void getBusinessCardsMessageLoadMore(final getBusinessCardsMessageLoadMoreCallback callBack, String token, long cardId, int perPage, int page) {
        get(query("business-card/" + cardId + "/comment", "page", page, "per_page", perPage), token, null, callBack,
                paged(JacksonJsonPresenter::getMessageList, callBack::onMessageListLoaded));
    }

    // Search

    /**
     * Callers pass (filter, page size, page). Query: page, per_page, lat, lng, category_id,
     * discount and sort_discount ("1" or "0"), q; absent filter values are left out.
     */
    @Override
    public void getStoresLoadMore(final GetStoresLoadMoreCallback callBack, FilterStore filter, int perPage, int page) {
        LatLng location = filter == null ? null : filter.getLocation();
        StoreCategoryJSON category = filter == null ? null : filter.getStoreCategory();
        String url = query("store", "page", page, "per_page", perPage,
                "lat", location == null ? null : location.latitude,
                "lng", location == null ? null : location.longitude,
                "category_id", category == null ? null : category.getId(),
                "discount", filter != null && filter.isDiscountStoreShowing() ? "1" : "0",
                "sort_discount", filter != null && filter.isSortByDiscountStore() ? "1" : "0",
                "q", filter == null ? null : blankToNull(filter.getSearchText()));
        get(url, null, null, callBack, paged(JacksonJsonPresenter::getStoreListJSON, callBack::onGetStoresLoadMoreSuccessful));
    }

    /**
     * Callers pass (filter, page size, page). Query: page, per_page, category_id (when above 0),
     * skill_id, lat, lng, q; absent filter values are left out.
     */
    @Override
    public void getBusinessCardsLoadMore(final getBusinessCardsLoadMoreCallback callBack, FilterBusinessCard filter, int perPage, int page) {
        LatLng location = filter == null ? null : filter.getLocation();
        String url = query("business-card", "page", page, "per_page", perPage,
                "category_id", filter == null || filter.getCategoryId() <= 0 ? null : filter.getCategoryId(),
                "skill_id", filter == null ? null : filter.getSkillId(),
                "lat", location == null ? null : location.latitude,
                "lng", location == null ? null : location.longitude,
                "q", filter == null ? null : blankToNull(filter.getSearchText()));
        get(url, null, null, callBack, paged(JacksonJsonPresenter::getBusinessCardList, callBack::onGetStoresLoadMoreSuccessful));
    }

    // ---------------------------------------------------------------------------------------
    // The shared request path.

    /**
     * Reads a successful envelope and returns the step that hands the result to the callback.
     * An exception thrown here becomes onResponseError(""); the returned step runs outside that
     * catch, so an exception thrown by the callback itself is not reported as a server error.
     */
    interface Reader {
        Runnable read(JSONObject envelope) throws Exception;
    }

    private interface Step<T> {
        void deliver(T value);
    }

    private interface PageStep<T> {
        void deliver(List<T> items, int lastPage, String currentDate);
    }

    private interface TextReader<T> {
        T read(String json) throws IOException;
    }

    private interface Failure {
        void onFailure(String message);
    }

    private interface RequestFactory {
        Request<String> create(String url, Response.Listener<String> listener, Response.ErrorListener errorListener);
    }

    private void get(String pathOrUrl, String token, String tag, RequestErrorsCallBack errors, Reader reader) {
        send(pathOrUrl, tag, errors, reader, (url, ok, fail) -> ApiRequest.json(Request.Method.GET, url, token, null, ok, fail));
    }

    private void post(String pathOrUrl, String token, JSONObject json, String tag, RequestErrorsCallBack errors, Reader reader) {
        send(pathOrUrl, tag, errors, reader, (url, ok, fail) -> ApiRequest.json(Request.Method.POST, url, token, json, ok, fail));
    }

    private void delete(String pathOrUrl, String token, String tag, RequestErrorsCallBack errors, Reader reader) {
        send(pathOrUrl, tag, errors, reader, (url, ok, fail) -> ApiRequest.json(Request.Method.DELETE, url, token, null, ok, fail));
    }

    private void upload(String pathOrUrl, String token, Map<String, String> fields, Map<String, Bitmap> files, String tag,
                        RequestErrorsCallBack errors, Reader reader) {
        send(pathOrUrl, tag, errors, reader, (url, ok, fail) -> new MultipartRequest(url, token, fields, files, ok, fail));
    }

    private void send(String pathOrUrl, String tag, RequestErrorsCallBack errors, Reader reader, RequestFactory factory) {
        Request<String> request = factory.create(resolve(pathOrUrl), text -> deliver(text, errors, reader), error -> fail(error, errors));
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * A path is put after BASE; a full http(s) URL is kept. Either goes through ApiUrls.url.
     */
    static String resolve(String pathOrUrl) {
        String url = pathOrUrl == null ? BASE : pathOrUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = BASE + url;
        return ApiUrls.url(url);
    }

    /**
     * A missing status, "202" (Constant.REQUEST_SUCCESS) or "20005" (Constant.ADD_ORDER_SUCCESS)
     * is success; any other status gives onResponseError with the envelope message.
     */
    static void deliver(String text, RequestErrorsCallBack errors, Reader reader) {
        Runnable step;
        try {
            JSONObject envelope = new JSONObject(text);
            Object status = envelope.opt("status");
            if (status != null && status != JSONObject.NULL && !Constant.REQUEST_SUCCESS.equals(status.toString())
                    && !Constant.ADD_ORDER_SUCCESS.equals(status.toString())) {
                errors.onResponseError(str(envelope, "message"));
                return;
            }
            step = reader.read(envelope);
        } catch (Exception e) {
            Log.d("tag", "response not readable: " + e);
            errors.onResponseError("");
            return;
        }
        step.run();
    }

    static void fail(VolleyError error, RequestErrorsCallBack errors) {
        NetworkResponse response = error.networkResponse;
        int statusCode = response == null ? 0 : response.statusCode;
        if (error instanceof AuthFailureError || statusCode == 401 || statusCode == 403)
            errors.onAuthFailureError();
        else if (error instanceof TimeoutError)
            errors.onRequestTimeout();
        else if (error instanceof NetworkError)
            errors.onFailedToConnectServer();
        else
            errors.onResponseError(errorMessage(response));
    }

    /**
     * The "message" of an error body, or "" when the body is missing or not an envelope.
     */
    static String errorMessage(NetworkResponse response) {
        if (response == null || response.data == null)
            return "";
        try {
            return str(new JSONObject(new String(response.data, "UTF-8")), "message");
        } catch (JSONException | UnsupportedEncodingException e) {
            return "";
        }
    }

    private static RequestErrorsCallBack failure(final Failure failure) {
        return new RequestErrorsCallBack() {
            @Override
            public void onAuthFailureError() {
                failure.onFailure("authentication failed");
            }

            @Override
            public void onResponseError(String error) {
                failure.onFailure(error);
            }

            @Override
            public void onFailedToConnectServer() {
                failure.onFailure("cannot connect to server");
            }

            @Override
            public void onRequestTimeout() {
                failure.onFailure("request timed out");
            }
        };
    }

    // Readers of the envelope's data.

    private static Reader done(Runnable step) {
        return envelope -> step;
    }

    /**
     * Hands on data's "message", or the envelope's when data has none, or "".
     */
    private static Reader message(Step<String> step) {
        return envelope -> {
            String message = messageOf(envelope);
            return () -> step.deliver(message);
        };
    }

    private static Reader field(String key, Step<String> step) {
        return envelope -> {
            String value = str(object(envelope), key);
            return () -> step.deliver(value);
        };
    }

    private static <T> Reader objectOf(TextReader<T> reader, Step<T> step) {
        return envelope -> {
            T value = need(reader.read(objectText(envelope)));
            return () -> step.deliver(value);
        };
    }

    /**
     * data may be the array itself, or an object holding it under key (or under "data").
     */
    private static <T> Reader listOf(String key, TextReader<List<T>> reader, Step<List<T>> step) {
        return envelope -> {
            List<T> items = need(reader.read(array(data(envelope), key).toString()));
            return () -> step.deliver(items);
        };
    }

    /**
     * data is a paginator {"current_page","last_page","per_page","current_date","data":[...]}.
     */
    private static <T> Reader paged(TextReader<List<T>> reader, PageStep<T> step) {
        return envelope -> {
            Object data = data(envelope);
            JSONObject page = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            List<T> items = need(reader.read(array(data, "data").toString()));
            int lastPage = new JsonResponseParser().parseLastPage(page);
            String currentDate = str(page, "current_date");
            return () -> step.deliver(items, lastPage, currentDate);
        };
    }

    private static String messageOf(JSONObject envelope) {
        Object data = data(envelope);
        String message = data instanceof JSONObject ? str((JSONObject) data, "message") : "";
        return message.length() > 0 ? message : str(envelope, "message");
    }

    private static Object data(JSONObject envelope) {
        Object data = envelope.opt("data");
        return data == JSONObject.NULL ? null : data;
    }

    private static JSONObject object(JSONObject envelope) {
        Object data = data(envelope);
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    private static String objectText(JSONObject envelope) throws IOException {
        Object data = data(envelope);
        if (!(data instanceof JSONObject))
            throw new IOException("data is not an object");
        return data.toString();
    }

    /**
     * data when it is an array, else the array under key or "data" in it, else an empty array.
     */
    private static JSONArray array(Object data, String key) {
        if (data instanceof JSONArray)
            return (JSONArray) data;
        if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            if (key != null && object.optJSONArray(key) != null)
                return object.optJSONArray(key);
            if (object.optJSONArray("data") != null)
                return object.optJSONArray("data");
        }
        return new JSONArray();
    }

    private static <T> T need(T value) throws IOException {
        if (value == null)
            throw new IOException("data is missing");
        return value;
    }

    private static String str(JSONObject object, String key) {
        return str(object, key, "");
    }

    /**
     * A missing key or JSON null gives fallback; other values are turned into text.
     */
    private static String str(JSONObject object, String key, String fallback) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? fallback : value.toString();
    }

    /**
     * true, "true", "1" and non-zero numbers are true.
     */
    private static boolean bool(JSONObject object, String key) {
        Object value = object.opt(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    // Request parts.

    /**
     * A JSON object from key, value pairs. A null value is sent as JSON null.
     */
    private static JSONObject body(Object... pairs) {
        return with(null, pairs);
    }

    /**
     * A copy of json (or a new object for null) with the pairs added.
     */
    private static JSONObject with(JSONObject json, Object... pairs) {
        JSONObject result;
        try {
            result = json == null ? new JSONObject() : new JSONObject(json.toString());
            for (int i = 0; i + 1 < pairs.length; i += 2)
                result.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        } catch (JSONException e) {
            result = json == null ? new JSONObject() : json;
        }
        return result;
    }

    /**
     * Serializes a request model with JacksonJsonPresenter.getStringJson. A failed write gives
     * an empty object.
     */
    private static JSONObject toJson(Object model) {
        try {
            return new JSONObject(JacksonJsonPresenter.getStringJson(model));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Appends the key, value pairs as an encoded query, skipping null values.
     */
    private static String query(String pathOrUrl, Object... pairs) {
        StringBuilder builder = new StringBuilder(pathOrUrl == null ? "" : pathOrUrl);
        char separator = builder.indexOf("?") < 0 ? '?' : '&';
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null)
                continue;
            builder.append(separator).append(pairs[i]).append('=').append(encode(String.valueOf(pairs[i + 1])));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * Encodes one path segment; spaces become %20.
     */
    private static String segment(String value) {
        return encode(value == null ? "" : value).replace("+", "%20");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value;
    }
}
