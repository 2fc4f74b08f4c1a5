/*
 * Declares the app's data-access contract. Nearly every operation takes a listener object and
 * hands its result to one of that listener's methods instead of returning it. A few Local members
 * work directly instead: getPassword, savePassword, removePassword, getTemp, insertTemp and
 * updateTemp. Local and Remote both extend the outer interface and divide the operations between
 * them. getPost and addOrUpdateUserMeta are declared on the outer interface, so either kind of
 * source offers them. Most listeners used by Remote extend RequestErrorsCallBack, which gives
 * network calls one shared set of four failure outcomes, while Local listeners pair each success
 * method with their own failure or not-available method.
 */
package com.fennonor.data.source;

import android.graphics.Bitmap;

import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.AvailableStoreProductJson;
import com.fennonor.data.jsonmodel.BusinessCardCategory;
import com.fennonor.data.jsonmodel.BusinessCardCategorySkills;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.BusinessCardPriceRequestData;
import com.fennonor.data.jsonmodel.BusinessCardSingle;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.jsonmodel.OrderListJson;
import com.fennonor.data.jsonmodel.OrderSingleJson;
import com.fennonor.data.jsonmodel.PaymentMethodJson;
import com.fennonor.data.jsonmodel.ProductBrandJSON;
import com.fennonor.data.jsonmodel.ProductCategoryJSON;
import com.fennonor.data.jsonmodel.ProductUnitWeightJSON;
import com.fennonor.data.jsonmodel.RequestProductJson;
import com.fennonor.data.jsonmodel.SellerStoreJson;
import com.fennonor.data.jsonmodel.SkillJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StoreFavoriteListJson;
import com.fennonor.data.jsonmodel.StoreInvoiceListJson;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.jsonmodel.StoreListJSON;
import com.fennonor.data.jsonmodel.StoreOrderJson;
import com.fennonor.data.jsonmodel.StoreOrderListJson;
import com.fennonor.data.jsonmodel.StorePriceRequestData;
import com.fennonor.data.model.Address;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.FilterBusinessCard;
import com.fennonor.data.model.FilterStore;
import com.fennonor.data.model.Location;
import com.fennonor.data.model.MetaData;
import com.fennonor.data.model.Notification;
import com.fennonor.data.model.OfficialHolidayJson;
import com.fennonor.data.model.OrderListDay;
import com.fennonor.data.model.Post;
import com.fennonor.data.model.Product;
import com.fennonor.data.model.ProductCategory;
import com.fennonor.data.model.StoreCategory;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.model.StoreOrderListDay;
import com.fennonor.data.model.StoreRelated;
import com.fennonor.data.model.Temp;
import com.fennonor.data.model.User;
import com.fennonor.data.presentationmodel.StoreInBasket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ProgramDataSource {

    interface GetTempProductCallBack {

        /**
         * Delivers entries of the nested AddStoreJSON.AddStoreJsonProduct type; failure arrives as
         * a single error String rather than the four-way split of RequestErrorsCallBack.
         */
        void onTempProductLoaded(List<AddStoreJSON.AddStoreJsonProduct> products);

        void onTempProductNotAvailable(String error);
    }

    /**
     * Carries StoreCategory models to Local.getStoreCategory and Local.getAllStoreCategory. Its
     * success method erases to the same signature as
     * GetStoreCategoryCallBack.onStoreCategoryLoaded, since both take a List. One class therefore
     * cannot implement both interfaces, because Java rejects that as a name clash; use separate
     * listener objects for the local and remote category loads.
     */
    interface GetLocalStoreCategoryCallBack {

        void onStoreCategoryLoaded(List<StoreCategory> categories);

        void onStoreCategoryNotAvailable(String error);
    }

    /**
     * Shared failure half of the network listeners. Any listener extending it has more than one
     * abstract method, so it cannot be written as a lambda: an anonymous or named class must
     * supply all four methods here besides its own success methods. Only onResponseError carries
     * detail, as a String; the other three carry none, so the cause is told apart by which method
     * is called.
     */
    interface RequestErrorsCallBack {

        void onAuthFailureError();

        void onResponseError(String error);

        void onFailedToConnectServer();

        void onRequestTimeout();
    }

    /**
     * Its success method has the same name as GetBusinessCardCallBack's but takes a
     * MyBusinessCardSingle, so one class can implement both as overloads. If it does, the four
     * inherited failure methods are shared by both requests, and a failure cannot be traced to the
     * request that caused it.
     */
    interface GetMyBusinessCardCallBack extends RequestErrorsCallBack {

        void onBusinessCardLoaded(MyBusinessCardSingle businessCard);
    }

    /**
     * Serves Remote.getBusinessCardSingle and getBusinessCardSingleSlug, which take this listener
     * as their last argument rather than their first.
     */
    interface GetBusinessCardCallBack extends RequestErrorsCallBack {

        void onBusinessCardLoaded(BusinessCardSingle businessCard);
    }

    /**
     * Serves both Remote.getStore and Remote.getStoreBySlug, so the same listener type receives a
     * StoreJson whichever lookup was made.
     */
    interface GetStoreCallBack extends RequestErrorsCallBack {

        void onStoreLoaded(StoreJson store);
    }

    /**
     * Spreads its result over separate methods, one per piece of data. The interface fixes no
     * order among them and does not promise that each one is called for every request, so a
     * listener should update each piece of state independently. onUserLoaded and
     * onUnreadNotificationCountLoaded have the same signatures as in GetUserRemoteCallback and
     * GetUnreadNotificationCountCallback, so a class implementing several of these shares one
     * method for all of them.
     */
    interface UpdateMainCallback extends RequestErrorsCallBack {

        /**
         * Two parameter pairs share a type: myStores and sellerStores are both
         * List<MyStoreListJson>, and businessCard and relatedBusinessCard are both
         * List<BusinessCardList>. Swapping either pair still compiles, so match arguments strictly
         * by position.
         */
        void onMainLoaded(List<StoreCategoryJSON> storeCategories, List<BusinessCardList> businessCard, String[] images, List<MyStoreListJson> myStores, List<MyStoreListJson> sellerStores, List<BusinessCardList> relatedBusinessCard);

        /**
         * Carries a version code, its name, a link and a force flag. onMinVersionLoaded has
         * exactly the same parameter shape, so which method is called is the only thing that tells
         * the two apart.
         */
        void onVersionLoaded(int versionCode, String versionNume, String link, boolean force);

        void onMinVersionLoaded(int minVersionCode, String minVersionNume, String link, boolean force);

        void onUserLoaded(User user);

        void onInviteLinkLoaded(String title, String content, String link);

        /**
         * The count arrives as a String, as in onUnreadNotificationCountLoaded. Converting it with
         * Integer.parseInt throws NumberFormatException on an empty or non-numeric value, so guard
         * the conversion.
         */
        void onInvoiceNeedPayCount(String count);

        void onLotteryLoaded(String title, String content, String image, String link);

        void onUnreadNotificationCountLoaded(String count);
    }

    /**
     * Remote counterpart of GetLocalStoreCategoryCallBack, delivering StoreCategoryJSON instead of
     * StoreCategory. Because of the shared erasure noted there, one class cannot implement both.
     */
    interface GetStoreCategoryCallBack extends RequestErrorsCallBack {

        void onStoreCategoryLoaded(List<StoreCategoryJSON> storeCategories);
    }

    /**
     * Serves Remote.addAddress; success carries no payload.
     */
    interface AddAddressCallBack extends RequestErrorsCallBack {

        void onAddressAddSuccessful();
    }

    /**
     * Serves Remote.getContractBusinessCard and returns the contract text together with a tracking
     * number. Store contracts go through GetContractCallBack, which returns the text alone.
     */
    interface GetContractBusinessCardCallBack extends RequestErrorsCallBack {

        void onContractLoaded(String contract, String trackingNumber);
    }

    interface GetContractCallBack extends RequestErrorsCallBack {

        void onContractLoaded(String contract);
    }

    /**
     * Serves getAddStoreRequireData, delivering both lists in one call.
     */
    interface GetAddStoreRequireDataCallBack extends RequestErrorsCallBack {

        /**
         * Durations come first and limits second, the reverse of
         * GetAddStoreRequireDataRulesCallBack's order. The two list element types differ, so a
         * swapped argument is a compile error rather than a silent mix-up.
         */
        void onRequireDataLoaded(List<ContractDurationJson> contractDurations, List<CategoryLimitJson> serviceAreaLimits);
    }

    interface GetAddStoreRequireDataRulesCallBack extends RequestErrorsCallBack {

        /**
         * All four parts arrive in one call. GetAddStoreRulesCallBack delivers the same four kinds
         * of data through four separate methods, so a listener for getAddStoreRules cannot count
         * on holding them all at once.
         */
        void onRequireDataLoaded(String rules, List<CategoryLimitJson> serviceAreaLimits, List<ContractDurationJson> contractDurations, List<PaymentMethodJson> paymentMethods);
    }

    interface GetAddStoreRulesCallBack extends RequestErrorsCallBack {

        void onRulesLoaded(String rules);

        void onServiceAreaLimitLoaded(List<CategoryLimitJson> serviceAreaLimits);

        void onContractDurationLoaded(List<ContractDurationJson> contractDurations);

        void onPaymentMethodLoaded(List<PaymentMethodJson> paymentMethodJsons);
    }

    /**
     * Shared by Remote.sendMessage, removeMessage and removeInvoice. onSuccess gives only a
     * message String, so a listener reused across these calls cannot tell from the arguments which
     * one succeeded.
     */
    interface DeleteCallback extends RequestErrorsCallBack {

        void onSuccess(String message);
    }

    interface SendRateCallback extends RequestErrorsCallBack {

        void onSendRateSuccessfull(String message);
    }

    /**
     * Serves Remote.canRate. Its success method carries no payload, so everything else the call
     * reports comes through the inherited error methods.
     */
    interface CanRateCallback extends RequestErrorsCallBack {

        void onRateSendSuccessful();
    }

    interface CreditCallback extends RequestErrorsCallBack {

        /**
         * The credit arrives as a String, not a number; parse it before doing arithmetic.
         */
        void onCreditLoaded(String credit);
    }

    interface PriceCallback extends RequestErrorsCallBack {

        /**
         * Shared by getStorePrice and getBusinessCardPrice. The price is a String, so a listener
         * reused for both cannot tell the sources apart from the value.
         */
        void onPriceLoaded(String price);
    }

    /**
     * Serves getBusinessCardRequireData and carries contract durations alone. Its method has the
     * same signature as GetAddStoreRulesCallBack.onContractDurationLoaded, so a class implementing
     * both handles the two with one method.
     */
    interface AddBusinessCardRequireDataCallback extends RequestErrorsCallBack {

        void onContractDurationLoaded(List<ContractDurationJson> contractDurations);
    }

    interface AddBusinessCardCallback extends RequestErrorsCallBack {

        /**
         * The id arrives as an int, while updateBusinessCard and addBusinessCardImage take an id
         * String. Passing it on needs a conversion, for example String.valueOf(42) gives "42".
         */
        void onBusinessCard(int id);
    }

    interface AddOrderCallback extends RequestErrorsCallBack {

        /**
         * The order id arrives as a String, the same type as the orderId taken by
         * sendPaymentInfoNumber and the other order methods.
         */
        void onOrderAdded(String orderId);
    }

    interface SendPaymentInfoNumberCallback extends RequestErrorsCallBack {

        void onPaymentInfoNumberSent(String message);
    }

    interface CancelUserOrderCallback extends RequestErrorsCallBack {

        void onUserOrderCanceled(String message);
    }

    interface CancelStoreOrderCallback extends RequestErrorsCallBack {

        void onStoreOrderCanceled(String message);
    }

    /**
     * Shared by Remote.updateStoreOrder and sendStoreOrder. Both report success through this one
     * method with a message String.
     */
    interface StoreOrderCallback extends RequestErrorsCallBack {

        void onStoreOrderUpdated(String message);
    }

    interface UpdateBusinessCardCallback extends RequestErrorsCallBack {

        void onUpdated(String message);
    }

    interface UpdateStoreCallback extends RequestErrorsCallBack {

        void onStoreUpdated();
    }

    interface AddProductCallback extends RequestErrorsCallBack {

        /**
         * Returns AvailableStoreProductJson entries, the same element type that
         * getAvailableProductsByStoreCategoryId delivers.
         */
        void onProductAdded(List<AvailableStoreProductJson> products);
    }

    interface AddStoreListener extends RequestErrorsCallBack {

        /**
         * insertedId is an int, while updateStore, getMyStore and the other store methods take a
         * storeId String, so convert it before reuse, for example 7 becomes "7".
         */
        void onStoreAdded(int insertedId);
    }

    interface ProfileImageCallback extends RequestErrorsCallBack {

        /**
         * Receives a Bitmap from Remote.loadImageWithAuth.
         */
        void onProfileImageLoaded(Bitmap image);
    }

    interface AddProductImageCallback extends RequestErrorsCallBack {

        void onAddProductImageUpdated();
    }

    /**
     * Shared by addProfileImage, addStoreImage and addBusinessCardImage. onImageUpdated carries no
     * payload, so a listener reused for several uploads cannot tell which one finished.
     */
    interface ImageCallback extends RequestErrorsCallBack {

        void onImageUpdated();
    }

    interface UploadGalleryImageCallback extends RequestErrorsCallBack {

        /**
         * This onImageUploaded takes an int, while UploadImageCallback's takes nothing, so a class
         * implementing both has two overloads and must write each.
         */
        void onImageUploaded(int image);
    }

    interface UploadImageCallback extends RequestErrorsCallBack {

        void onImageUploaded();
    }

    /**
     * Serves Remote.updateUser but does not extend RequestErrorsCallBack. That call can report
     * trouble only through onUserNotUpdated's message String, with no separate auth, connection or
     * timeout methods.
     */
    interface UpdateUserCallback {

        void onUserUpdated();

        void onUserNotUpdated(String message);
    }

    interface GetUserMetaListCallback {

        void onUserMetaListLoaded(List<MetaData> metas);
        /**
         * Takes no argument, so the listener learns nothing about why the meta list was
         * unavailable.
         */
        void onUserMetaListNotAvailable();
    }

    interface CleanUpTempCallback {

        void onTempCleanedUp();
        void onTempNotCleanedUp(String error);
    }

    interface CleanUpBasketCallback {

        void onBasketCleanedUp();
        void onBasketNotCleanedUp(String error);
    }

    /**
     * Declares no failure method, so it offers no way to report that removeTempById did not remove
     * anything.
     */
    interface RemoveTempCallback {

        void onTempRemoved();
    }

    /**
     * Like RemoveTempCallback, it has no failure method, so removeBasketProduct can report only
     * success through it.
     */
    interface RemoveBasketProductCallback {

        void onStoreBasketProductRemoved();
    }

    interface RemoveStoreBasketCallback {

        /**
         * Serves Local.removeStoreBasket; the failure path carries an error String.
         */
        void onStoreBasketRemoved();
        void onStoreBasketNotRemoved(String error);
    }

    interface InsertOrUpdatePostCallback {

        void onPostInsertedOrUpdated();
        void onPostNotInsertOrUpdate(String error);
    }

    /**
     * The single listener type for both Local.getPost and Remote.getPost, so the same instance can
     * be handed to either source. In both cases failure arrives as one String, with no split by
     * error kind.
     */
    interface GetPostCallback {

        void onPostLoaded(Post post);
        void onPostNotAvailable(String error);
    }

    interface InsertOrUpdateBasketProductCallback {

        void onBasketProductInsertedOrUpdated();
        void onBasketProductNotInsertedOrUpdated(String error);
    }

    interface GetStoreListInBasketCallBack {

        void onStoreListInBasketLoaded(List<StoreInBasket> storeListInBaskets);
        void onStoreListInBasketNotAvailable(String error);
    }

    interface GetBasketBasketItemCountCallBack {

        /**
         * The basket count arrives as an int, unlike the String counts delivered by the remote
         * notification and invoice listeners.
         */
        void onBasketItemCountLoaded(int count);
        void onBasketItemCountNotAvailable(String error);
    }

    interface GetBasketProductListCallBack {

        void onBasketProductListLoaded(List<BasketProduct> basketProductList);
        void onBasketProductListNotAvailable(String error);
    }

    /**
     * Serves Remote.addOrUpdateStore but does not extend RequestErrorsCallBack, so that call's
     * failures are reported through onStoreAddOrUpdateFail's String.
     */
    interface AddOrUpdateStoreCallback {

        void onAddOrStoreUpdated();
        void onStoreAddOrUpdateFail(String error);
    }

    /**
     * Serves Local.registerAgain. Neither method carries data beyond the failure String.
     */
    interface RegisterAgainCallBack {

        void onRegisterAgainFail(String error);
        void onRegisterAgainPrepare();
    }

    interface RequestReSendCodeCallback extends RequestErrorsCallBack {

        void onRequestReSendCodeSendSuccessfully(String message);
    }

    interface SendCodeCallback extends RequestErrorsCallBack {

        void onSendCodeIsTrue(String message);
    }

    interface LoginUserCallback extends RequestErrorsCallBack {

        /**
         * Delivers an auth token String alongside the message. sendCode and requestReSendCode take
         * an authToken String, and Local.setUserToken stores a token String.
         */
        void onUserLoggedIn(String message, String authToken);
    }

    /**
     * Has two success outcomes besides the four inherited failures: onUserRegisterd gives a user
     * id as a String, and onGoToLoggedIn gives a message instead. Local.setUserId takes an int, so
     * storing that id needs parsing, for example "15" becomes 15.
     */
    interface RegisterOrLoginUserCallback extends RequestErrorsCallBack {

        void onUserRegisterd(String userId);

        void onGoToLoggedIn(String message);
    }

    interface RegisterUserCallback extends RequestErrorsCallBack {

        void onUserRegisterd(String message);
    }

    /**
     * Serves Remote.getProductList, which takes no token. Failures arrive as one String.
     */
    interface GetProductListCallback {

        void onProductListLoaded(List<Product> products);
        void onProductListNotAvailable(String error);
    }

    interface GetCategoryAndLocationUpadateCallback {

        /**
         * Delivers categories, locations and a time String together in one call to
         * Remote.getCategoryAndLocation.
         */
        void onUpdateCategoryAndLocationLoaded(List<ProductCategory> productCategories, List<Location> locations, String time);
        void onUpdateCategoryAndLocationNotAvailable(String error);
    }

    /**
     * Serves Remote.updateMyLocation, which sends the address as one String.
     */
    interface UpdateMyLocationCallback {

        void onMyLocationUpdateSuccessful();
        void onMyLocationUpdateWithError(String error);
    }

    interface SearchStoreByNameLoadMoreCallback {

        void onSearchStoreLoadMoreSuccessful(List<StoreListJSON> storeLists, int page);
        void onSearchStoreLoadMoreError(String error);
    }

    /**
     * Shared by changePassword and changeForgottenPassword, so both report success through
     * onPasswordChanged.
     */
    interface ChangePasswordCallback extends RequestErrorsCallBack {

        void onPasswordChanged(String message);
    }

    interface GetSellerStoreOrdersLoadMoreCallback extends  RequestErrorsCallBack {

        /**
         * Like the other order load-more listeners here, it receives its list with an int page and
         * a status String. The request method it serves takes an orderId, not a page.
         */
        void onGetSellerStoreOrdersLoadMoreSuccessful(List<StoreOrderListJson> orders, int page, String status);
    }

    interface GetOrdersByDateCallback extends RequestErrorsCallBack {

        void onGetOrdersByDaySuccessful(List<OrderListDay> orderDays);
    }

    interface GetStoreOrdersByDateCallback extends RequestErrorsCallBack {

        void onGetStoreOrdersByDaySuccessful(List<StoreOrderListDay> orderDays);
    }

    interface GetMyStoreOrdersByDateCallback extends RequestErrorsCallBack {

        /**
         * Adds a description String beside the day list. GetStoreOrdersByDateCallback's method has
         * the same name but one fewer parameter, so a class can implement both as overloads.
         */
        void onGetStoreOrdersByDaySuccessful(List<StoreOrderListDay> orderDays, String description);
    }

    interface GetMyStoreOrdersLoadMoreCallback extends RequestErrorsCallBack {

        void onGetStoreOrdersLoadMoreSuccessful(List<StoreOrderListJson> orders, int page, String status);
    }

    interface GetSellerStoreOrderCallback extends RequestErrorsCallBack {

        /**
         * Delivers the same StoreOrderJson type as GetMyStoreOrderCallback, though the two method
         * names differ.
         */
        void onGetSellerStoreOrderSuccessful(StoreOrderJson order);
    }

    interface GetMyStoreOrderCallback extends RequestErrorsCallBack {

        void onGetMyStoreOrderSuccessful(StoreOrderJson order);
    }

    interface GetOrderCallback extends RequestErrorsCallBack {

        void onGetOrderSuccessful(OrderSingleJson order);
    }

    interface GetStoreInvoicesLoadMoreCallback extends RequestErrorsCallBack {

        void onGetStoreInvoicesLoadMoreSuccessful(List<StoreInvoiceListJson> invoices, int page);
    }

    /**
     * Shared by getInvoiceOrderLoadMore, getPaidInvoiceLoadMore and getNeedPayInvoiceLoadMore.
     * None of the three takes a page argument, so the int page comes back only through this
     * listener.
     */
    interface GetInvoicesOrderLoadMoreCallback extends RequestErrorsCallBack {

        void onGetInvoicesLoadMoreSuccessful(List<InvoiceListJson> invoices, int page);
    }

    interface GetOrdersLoadMoreCallback extends RequestErrorsCallBack {

        void onGetOrdersLoadMoreSuccessful(List<OrderListJson> orders, int page, String status);
    }

    interface GetCheckOutInfoCallback extends RequestErrorsCallBack {

        void onCheckOutInfoSuccessful(CheckOutInfoJson checkOutInfo);
    }

    /**
     * Serves getBusinessCardsMessageLoadMore and returns message lists with page and status.
     */
    interface getBusinessCardsMessageLoadMoreCallback extends RequestErrorsCallBack {

        void onMessageListLoaded(List<MessageList> messageLists, int page, String status);
    }

    interface getBusinessCardsLoadMoreCallback extends RequestErrorsCallBack {

        /**
         * Same name and parameter shape as GetStoresLoadMoreCallback.onGetStoresLoadMoreSuccessful
         * apart from the list's element type, and generics erase both to one signature. One class
         * therefore cannot implement both interfaces; Java rejects it as a name clash.
         */
        void onGetStoresLoadMoreSuccessful(List<BusinessCardList> businessCards, int page, String status);
    }

    interface GetStoresLoadMoreCallback extends RequestErrorsCallBack {

        void onGetStoresLoadMoreSuccessful(List<StoreListJSON> storeLists, int page, String status);
    }

    interface GetSellerStoreCallback extends RequestErrorsCallBack {

        void onGetSellerStoreLoadSuccessful(SellerStoreJson sellerStoreJson);
    }

    interface GetMyStoreCallback extends RequestErrorsCallBack {

        void onGetMyStoresLoadSuccessful(MyStoreJson myStoreJson);
    }

    /**
     * Extends RequestErrorsCallBack, while GetMyStoresCallback, which carries the same
     * MyStoreListJson list, does not. Their failure handling differs even though the data does
     * not.
     */
    interface GetSellerStoresCallback extends RequestErrorsCallBack {

        void onGetSellerStoresSuccessful(List<MyStoreListJson> stores);
    }

    interface GetRelatedBusinessCardsCallback extends RequestErrorsCallBack {

        void onBusinessCardsLoaded(List<BusinessCardList> businessCards);
    }

    interface GetRelatedStoresCallback extends RequestErrorsCallBack {

        /**
         * Delivers StoreRelated models rather than the StoreListJSON used by the search listeners.
         */
        void onStoresLoaded(List<StoreRelated> stores);
    }

    interface GetMyStoresCallback {

        /**
         * Its failures arrive as one String through onGetMyStoresError.
         */
        void onGetMyStoresSuccessful(List<MyStoreListJson> stores);
        void onGetMyStoresError(String error);
    }

    interface SendFcmToServerCallback extends RequestErrorsCallBack {

        void onFcmSendToServerSuccessful();
    }

    interface InsertOrUpdateLocationCallback {

        void onLocationInsertedOrUpdated();
        /**
         * Reports failure with an int id and no message. InsertOrUpdateCategoryCallback follows
         * the same shape for categories.
         */
        void onLocationNotInsertedOrUpdated(int id);
    }

    interface InsertLocationTransactionCallback {

        void onLocationTransactionInserted();
        /**
         * The failure method takes no argument, unlike the id given by
         * InsertOrUpdateLocationCallback.
         */
        void onLocationTransactionNotInserted();
    }

    interface DeleteCatLocTrashCallback {

        /**
         * Serves Local.deleteCatLocTrash; neither outcome carries data.
         */
        void onCatLocTrashDeleted();
        void onCatLocTrashNotDeleted();
    }

    interface InsertOrUpdateNotificationsCallback {

        void onNotificationsInsertedOrUpdated();
        void onNotificationsNotInsertedOrUpdated(String error);
    }

    interface InsertCategoryTransactionCallback {

        void onCategoryTransactionInserted();
        void onCategoryTransactionNotInserted();
    }

    interface InsertOrUpdateCategoryCallback {

        void onCategoryInsertedOrUpdated();
        void onCategoryNotInsertedOrUpdated(int id);
    }

    interface GetSettingMetaCallback {

        /**
         * Gives the stored value for the one key passed to getSettingMeta.
         */
        void onSettingMetaLoaded(String value);
        void onSettingMetaNotAvailable();
    }

    interface AddOrUpdateSettingMetaCallback {

        void onSettingMetaAddedOrUpdated();
        void onSettingMetaNotAddedOrUpdated();
    }

    interface GetAllSettingMetaCallback {

        void onAllSettingMetaLoaded(List<MetaData> metaDatas);
        /**
         * Delivers every setting as MetaData; the not-available path carries no reason.
         */
        void onAllSettingMetaNotAvailable();
    }

    interface SearchCategoryCallback {

        void onSearchCategoryLoaded(List<StoreCategory> storeCategories);
        void onSearchCategoryNotAvailable();
    }

    interface SearchLocationCallback {

        void onSearchLocationLoaded(List<Location> locations);
        void onSearchLocationNotAvailable();
    }

    /**
     * Serves Local.getParentIdLocation and delivers the parent as an int.
     */
    interface GetParentIdLocationCallback {

        void onLocationParentIdLoaded(int parentId);
        void onLocationParentIdNotAvailable();
    }

    interface GetProductUnitWeightCallback extends RequestErrorsCallBack {

        void onProductUnitWeightLoaded(List<ProductUnitWeightJSON> unitWeights);
    }

    interface GetProductBrandCallback extends RequestErrorsCallBack {

        void onProductBrandLoaded(List<ProductBrandJSON> brands);
    }

    /**
     * Besides the four inherited failure methods it declares onProductCategoryNotAvailable with a
     * message. A listener for getProductCategory must therefore implement five failure paths.
     */
    interface GetProductCategoryCallback extends RequestErrorsCallBack {

        void onProductCategoryLoaded(List<ProductCategoryJSON> categories);
        void onProductCategoryNotAvailable(String error);
    }

    interface SkillsCallback extends RequestErrorsCallBack {

        void onSkillsLoaded(List<SkillJSON> skills);
    }

    interface GetBusinessCardCategorySkillsListCallback extends RequestErrorsCallBack {

        void onCategorySkillsLoaded(List<BusinessCardCategorySkills> categorySkills);
    }

    interface GetBusinessCardCategoryListCallback extends RequestErrorsCallBack {

        void onCategoryLoaded(List<BusinessCardCategory> categories);
    }

    interface UpdateCategoryCallback extends RequestErrorsCallBack {

        /**
         * Hands back lastEditTime and version Strings with the list. updateStoreCategory takes a
         * lastEditTime String of that kind, and onCategoryUpdateNotAvailable adds a fifth failure
         * path beside the inherited four.
         */
        void onCategoryLoaded(List<StoreCategoryJSON> categories, String lastEditTime, String version);
        void onCategoryUpdateNotAvailable(String error);
    }

    interface UpdateLocationCallback extends RequestErrorsCallBack {

        /**
         * Same shape as UpdateCategoryCallback, for locations; it pairs with updateLocation's
         * lastEditTime argument.
         */
        void onLocationUpdateLoaded(List<LocationJSON> locations, String lastEditTime, String version);
        void onLocationUpdateNotAvailable(String error);
    }

    interface GetCategoryParentIdCallBack {

        /**
         * Serves Local.getStoreCategoryParentId, giving the parent as an int; its failure method
         * carries an error String.
         */
        void onCategoryParentIdLoaded(int parentId);
        void CategoryParentIdNotAvailable(String error);
    }

    interface GetLocationCallback {

        /**
         * Shared by Local.getLocation and Local.getLocationList.
         */
        void onLocationListLoaded(List<Location> locations);
        void onLocationListNotAvailable(String error);
    }

    interface GetNotificationsLoadMoreCallback extends RequestErrorsCallBack {

        /**
         * Returns notifications with the page number that getNotificationsLoadMore was asked for
         * as an int.
         */
        void onGetNotificationsLoadMoreSuccessful(List<NotificationListJson> notifications, int page);
    }

    /**
     * This and the Local listeners that follow pair success with a no-argument failure method, so
     * a caller learns that the step did not complete but not why.
     */
    interface DeleteUserCallback {

        void onUserDeleted();
        void onDeleteUserNotDone();
    }

    interface DeleteUserAddressCallback {

        void onUserAddressDeleted();
        void onDeleteUserAddressFailed();
    }

    interface DeleteTempProductCallback {

        void onTempProductDeleted();
        void onTempProductNotDeleted();
    }

    interface DeleteAllUserMetaCallback {

        void onAllUserMetaDeleted();
        void onDeleteAllUserMetaNotDone();
    }

    interface SetUserIdCallback {

        void onUserIdSetted();
        void onUserIdNotSetted();
    }

    interface SetUserStatusCallback {

        void onUserStatusSetted();
        void onUserStatusNotSetted();
    }

    interface GetLocationByIdCallback {

        /**
         * Serves Local.getLocationById, which takes the id as a String.
         */
        void onLocationLoaded(Location location);
        void onLocationNotAvailable();
    }

    interface SetUserTokenCallback {

        void onUserTokenSetted();
        void onUserTokenNotSetted();
    }

    interface SetUserNameCallback {

        void onUserNameSetted();
        void onUserNameNotSetted();
    }

    interface UpdateNotificationIsReadByIdCallback {

        void onNotificationIsReadByIdUpdated();
        void onNotificationIsReadByIdNotUpdated();
    }

    interface GetOfficialHolidayCallback extends RequestErrorsCallBack {

        /**
         * Delivers the official holiday list for Remote.getOfficialHoliday.
         */
        void onOfficialHolidayListLoaded(List<OfficialHolidayJson> officialHolidays);
    }

    interface DeleteGalleryImageCallback extends RequestErrorsCallBack {

        /**
         * Returns an image id String, while removeStoreGalleryImage takes a galleryId String; both
         * are Strings, so mixing them up still compiles.
         */
        void onGalleryImageDeleted(String imageId);
    }

    interface DeleteProfileCallback extends RequestErrorsCallBack {

        void onProfileDeleted(String message);
    }

    interface ReadNotificationCallback extends RequestErrorsCallBack {

        void onReadNotificationSet();
    }

    interface GetFavoriteStoreCallback extends RequestErrorsCallBack {

        void onFavoriteStoreListLoaded(List<StoreFavoriteListJson> storeFavorites);
    }

    interface ManageBeSellerUserCallback extends RequestErrorsCallBack {

        /**
         * Serves Remote.manageBeSellerUser and returns a message String.
         */
        void onBeSellerUserSetted(String message);
    }

    /**
     * Shared by setStoreFavorite and deleteStoreFavorite, which both report success through
     * onStoreFavoriteSetted. A shared listener must remember which of the two calls it made.
     */
    interface SetStoreFavoriteCallback extends RequestErrorsCallBack {

        void onStoreFavoriteSetted();
    }

    interface GetUnreadNotificationCountCallback extends RequestErrorsCallBack {

        /**
         * Identical signature to UpdateMainCallback.onUnreadNotificationCountLoaded, so a class
         * implementing both answers them with one method.
         */
        void onUnreadNotificationCountLoaded(String count);
    }

    interface AddNotificationCallback {

        /**
         * Delivers the int id produced by Local.addNotification.
         */
        void onNotificationLoaded(int id);
        void onNotificationNotAvailable();
    }

    interface AddUserMetaCallback {

        void onUserMetaAdded();
        void onUserMetaNotAdded();
    }

    interface AddOrUpdateUserMetaCallback {

        void onUserMetaAddedOrUpdated();
        void onUserMetaNotAddedOrUpdated();
    }

    interface UpdateUserProfileImageCallback {

        void onUserProfileImageUpdated();
        void onUserProfileImageNotUpdated();
    }

    interface UpdateUserInfoCallback {

        void onUserInfoUpdated();
        void onUserInfoNotUpdated();
    }

    interface GetCategoryNameByIdCallback {

        void onStoreCategoryByIdLoaded(StoreCategory storeCategory);
        void onCategoryNameByIdNotAvailable();
    }

    interface IsFcmTokenSendToServerCallback {

        /**
         * Reports as a boolean whether the stored FCM token is marked as sent.
         */
        void onFcmTokenSendToServerLoaded(boolean isSent);
        void onFcmTokenSendToServerNotAvailable();
    }

    interface GetFcmTokenCallback {

        void onFcmTokenLoaded(String token);
        void onFcmTokenNotAvailable();
    }

    interface GetUserRemoteCallback extends RequestErrorsCallBack {

        /**
         * GetUserRemoteCallback, GetUserCallback and UpdateMainCallback all declare
         * onUserLoaded(User). A class implementing more than one shares a single method and cannot
         * tell the source from the call alone.
         */
        void onUserLoaded(User user);
    }

    interface GetUserCallback {

        void onUserLoaded(User user);
        void onUserNotAvailable();
    }

    interface SendFeedbackCallback extends RequestErrorsCallBack {

        void onFeedbackSent();
    }

    interface SendNumberForgetPassWordCallback extends RequestErrorsCallBack {

        /**
         * Success carries no payload.
         */
        void onForgetPassWordNumberSubmitted();
    }

    interface RequestAddNewProductCallback extends RequestErrorsCallBack {

        /**
         * Returns the created RequestProductJson.
         */
        void onRequestAddNewProductSubmitted(RequestProductJson requestProductJson);
    }

    /**
     * Has three success methods: the product list and two boolean flags. Each arrives through its
     * own call, and the interface sets no order among them.
     */
    interface GetProductsBySroreCategoryIdCallback extends RequestErrorsCallBack {

        void onProductsLoad(List<AvailableStoreProductJson> avilableStoreProductJson);
        void onCanInsertProduct(boolean canInsert);
        void onCanRequestProduct(boolean canRequest);
    }

    interface CheckSellerNumberCallback extends RequestErrorsCallBack {

        /**
         * onSellerNumberNotValid takes a boolean parameter named number, and
         * onSellerNumberUserIdReturned gives an int user id.
         */
        void onSellerNumberNotValid(boolean number);
        void onSellerNumberUserIdReturned(int userId);
    }

    /**
     * Its listeners carry their own failure methods rather than RequestErrorsCallBack, and a
     * handful of members return or take values directly. The final modifier on listener parameters
     * is not part of a method's signature, so implementations may omit it.
     */
    interface Local extends ProgramDataSource {

        // User
        void getUser(final GetUserCallback callBack);
        /**
         * addUserMeta and addOrUpdateUserMeta both take a key and value String but report through
         * different listener types.
         */
        void addUserMeta(final AddUserMetaCallback callBack, String key, String value);
        /**
         * getPassword returns its value directly, with no listener. savePassword and
         * removePassword report nothing at all.
         */
        String getPassword();
        void savePassword(String password);
        void removePassword();
        void registerAgain(final RegisterAgainCallBack callBack);

        // Token
        void setUserToken(final SetUserTokenCallback callBack, String token);
        /**
         * The id and status are ints, while the remote user id in RegisterOrLoginUserCallback is a
         * String.
         */
        void setUserId(final SetUserIdCallback callBack, int id);
        void setUserStatus(final SetUserStatusCallback callBack, int status);
        void setUserName(final SetUserNameCallback callBack, String name);

        // Meta
        void getUserMeta(final GetUserMetaListCallback callBack);
        /**
         * Reads one setting by key. addOrUpdateSettingMeta writes the same kind of key and value
         * pair.
         */
        void getSettingMeta(final GetSettingMetaCallback callBack, String key);
        void getAllSettingMeta(final GetAllSettingMetaCallback callBack);

        // FCM Token
        void isFcmTokenSendToServer(final IsFcmTokenSendToServerCallback callBack);
        void getFcmToken(final GetFcmTokenCallback callBack);

        // Store Category
        void insertOrUpdateCategory(final InsertOrUpdateCategoryCallback callBack, List<StoreCategory> storeCategories);
        /**
         * parentId and level are both ints, so swapping them compiles; keep this argument order.
         */
        void getStoreCategory(final GetLocalStoreCategoryCallBack callBack, int parentId, int level);
        /**
         * Takes the same List<StoreCategory> as insertOrUpdateCategory, but its failure method
         * carries no id.
         */
        void insertCategoryTransaction(final InsertCategoryTransactionCallback callBack, List<StoreCategory> storeCategories);

        void getAllStoreCategory(final GetLocalStoreCategoryCallBack callBack);
        void getStoreCategoryById(final GetCategoryNameByIdCallback callBack, int id);
        /**
         * Reports the parent as an int through GetCategoryParentIdCallBack.
         */
        void getStoreCategoryParentId(final GetCategoryParentIdCallBack callBack, int id);

        // Locations
        void insertOrUpdateLocation(final InsertOrUpdateLocationCallback callBack, List<Location> locations);
        /**
         * latitude and longitude are both ints, so their order is not checked by the compiler.
         */
        void getLocation(final GetLocationCallback callBack, int latitude, int longitude);
        /**
         * Takes the location id as a String, while getParentIdLocation takes an int.
         */
        void getLocationById(final GetLocationByIdCallback callBack, String locationId);
        void insertLocationTransaction(final InsertLocationTransactionCallback callBack, List<Location> locations);
        void getParentIdLocation(final GetParentIdLocationCallback callBack, int id);
        void getLocationList(final GetLocationCallback callBack);

        // Search
        void searchCategory(final SearchCategoryCallback callBack, int page, int pageSize, String keyword);
        /**
         * Uses the same page, pageSize and keyword parameters as searchCategory.
         */
        void searchLocation(final SearchLocationCallback callBack, int page, int pageSize, String keyword);

        // Delete
        void cleanUpTemp(final CleanUpTempCallback callBack);
        void cleanUpBasket(final CleanUpBasketCallback callBack);
        void deleteCatLocTrash(final DeleteCatLocTrashCallback callBack);
        /**
         * storeName then storeId, both Strings, the same order getBasketProductList uses; a
         * swapped pair still compiles.
         */
        void removeStoreBasket(final RemoveStoreBasketCallback callBack, String storeName, String storeId);
        void deleteAllUserMeta(final DeleteAllUserMetaCallback callBack);
        void deleteUserAddress(final DeleteUserAddressCallback callBack);
        /**
         * Reports through DeleteUserCallback, whose failure method carries no reason.
         */
        void deleteUser(final DeleteUserCallback callBack);

        // Post
        @Override
        void getPost(final GetPostCallback callBack, String postId);
        void insertOrUpdatePost(final InsertOrUpdatePostCallback callBack, Post post);

        // Temp
        Temp getTemp(String name) throws OutOfMemoryError;
        /**
         * insertTemp returns a long and updateTemp an int directly. The getTemp declaration above
         * names OutOfMemoryError, which is an unchecked Error, so callers are not forced to catch
         * it.
         */
        long insertTemp(Temp temp);
        int updateTemp(Temp temp);
        /**
         * Removes a temp entry by String id, and the listener has no failure method.
         */
        void removeTempById(final RemoveTempCallback callBack, String id);

        // Notification
        void insertOrUpdateNotifications(final InsertOrUpdateNotificationsCallback callBack, List<Notification> notifications);
        /**
         * Takes a table name, a column name, an int id and a type String; the listener returns an
         * int id.
         */
        void addNotification(final AddNotificationCallback callBack, String table, String column, int id, String type);
        void addOrUpdateSettingMeta(final AddOrUpdateSettingMetaCallback callBack, String key, String value);

        // Basket
        void insertOrUpdateBasketProduct(final InsertOrUpdateBasketProductCallback callBack, BasketProduct product);
        void removeBasketProduct(final RemoveBasketProductCallback callBack, BasketProduct product);
        /**
         * Loads a basket by the same storeName and storeId pair that removeStoreBasket uses.
         */
        void getBasketProductList(final GetBasketProductListCallBack callBack, String storeName, String storeId);

        // User Info
        void updateUserProfileImage(final UpdateUserProfileImageCallback callBack, Bitmap image);
        /**
         * updateUserInfo and updateUser share UpdateUserInfoCallback, so a shared listener cannot
         * tell them apart.
         */
        void updateUserInfo(final UpdateUserInfoCallback callBack, String userName, Bitmap image);
        /**
         * Takes a User model, while Remote.updateUser takes a token and a HashMap with a different
         * listener. The two sit in different sub-interfaces, and neither overrides the other.
         */
        void updateUser(final UpdateUserInfoCallback callBack, User user);
        /**
         * Re-declares the parent's method with an identical signature; the annotation makes the
         * compiler check that match.
         */
        @Override
        void addOrUpdateUserMeta(final AddOrUpdateUserMetaCallback callBack, String key, String value);

        void getStoreListInBasket(final GetStoreListInBasketCallBack callBack);
        void getBasketItemCount(final GetBasketBasketItemCountCallBack callBack);

        /**
         * isRead is passed as an int rather than a boolean.
         */
        void updateNotificationIsReadById(final UpdateNotificationIsReadByIdCallback callBack, int id, int isRead);
    }

    /**
     * Most members take a token String, and most listeners here extend RequestErrorsCallBack. Most
     * methods take the listener first, but getRelatedStores, getBusinessCardSingleSlug,
     * getBusinessCardSingle, getSkillsByCategory, getRelatedBusinessCards and
     * getMyBusinessCardSingle take it last.
     */
    interface Remote extends ProgramDataSource {

        // auth
        void loginUser(final LoginUserCallback callBack, String phoneNumber, String password);
        /**
         * Takes an int coutryId; registerUser below takes both countryId and cityId.
         */
        void registerOrLoginUser(final RegisterOrLoginUserCallback callBack, String phoneNumber, String password, int coutryId);
        void registerUser(final RegisterUserCallback callBack, String phoneNumber, String name, String password, int countryId, int cityId);
        void sendCode(final SendCodeCallback callBack, String code, String authToken);
        /**
         * Shares SendCodeCallback with sendCode but takes a phone number where sendCode takes an
         * auth token.
         */
        void sendCodeForgetPassword(final SendCodeCallback callBack, String code, String phoneNumber);
        void sendNumberForgetPassword(final SendNumberForgetPassWordCallback callBack, String phoneNumber);
        void requestReSendCode(final RequestReSendCodeCallback callBack, String authToken);

        // Main
        void updateStoreCategory(final UpdateCategoryCallback callBack, String lastEditTime);
        /**
         * Takes a lastEditTime String, matching the one UpdateLocationCallback hands back.
         */
        void updateLocation(final UpdateLocationCallback callBack, String lastEditTime);
        void getProductCategory(final GetProductCategoryCallback callBack, String token, int id);
        void getCategoryAndLocation(final GetCategoryAndLocationUpadateCallback callBack, String version);
        /**
         * Takes a version String and reports through the many-method UpdateMainCallback.
         */
        void updateMain(final UpdateMainCallback callBack, String version);

        // Post
        @Override
        void getPost(final GetPostCallback callBack, String postId);

        // Product
        void getProductUnitWeight(final GetProductUnitWeightCallback callBack, String token, int productId);
        /**
         * Takes an int productId, like getProductUnitWeight.
         */
        void getProductBrand(final GetProductBrandCallback callBack, String token, int productId);
        void getProductList(final GetProductListCallback callBack);

        // User Info
        void manageBeSellerUser(final ManageBeSellerUserCallback callBack, String token, String firstName, String lastName, String address);
        /**
         * Needs a token, while Local.getUser takes none; the listener types differ too.
         */
        void getUser(final GetUserRemoteCallback callBack, String token);
        /**
         * Sends the user fields as a String-to-String HashMap.
         */
        void updateUser(final UpdateUserCallback callBack, String token, HashMap<String, String> user);
        @Override
        void addOrUpdateUserMeta(final AddOrUpdateUserMetaCallback callBack, String key, String value);
        /**
         * Text fields and Bitmaps go in separate maps keyed by String.
         */
        void updateProfile(final UploadImageCallback callBack, String token, Map<String, String> parameters, Map<String, Bitmap> images);
        /**
         * Takes three password Strings in the order old, new, confirm; a swap compiles unnoticed.
         */
        void changePassword(final ChangePasswordCallback callBack, String token, String oldPassword, String newPassword, String confirmPassword);
        /**
         * Uses a phone number and code instead of a token and old password, and reports through
         * the same listener as changePassword.
         */
        void changeForgottenPassword(final ChangePasswordCallback callBack, String phoneNumber, String code, String newPassword, String confirmPassword);

        // Feedback
        void sendFeedback(final SendFeedbackCallback callBack, String token, String title, String message, String type);

        // Address
        void updateMyLocation(final UpdateMyLocationCallback callBack, String token, String address);

        // Notification
        void getNotificationsLoadMore(final GetNotificationsLoadMoreCallback callBack, int page, String token);
        void getUnreadNotificationCount(final GetUnreadNotificationCountCallback callBack, String token);
        void readNotification(final ReadNotificationCallback callBack, String token, String message);

        // Profile
        void uploadGalleryImage(final UploadGalleryImageCallback callBack, String token, Map<String, String> parameters, Map<String, Bitmap> images);
        void addProfileImage(final ImageCallback callBack, String token, Map<String, Bitmap> images);
        void deleteProfileImage(final DeleteProfileCallback callBack, String token);
        void removeStoreGalleryImage(final DeleteGalleryImageCallback callBack, String token, String galleryId);
        /**
         * Besides the token and url, it takes an int id and an int size, and delivers a Bitmap.
         */
        void loadImageWithAuth(final ProfileImageCallback callBack, String token, String url, int id, int size);

        // Image
        void addStoreImage(final ImageCallback callBack, String token, Map<String, Bitmap> images);

        // FCM
        void sendFCMtoServer(final SendFcmToServerCallback callBack, String userId, String token);

        // Store
        void getRelatedStores(String storeId, int userId, final GetRelatedStoresCallback callBack);
        /**
         * Its listener does not extend RequestErrorsCallBack, unlike getSellerStores' listener
         * below.
         */
        void getMyStores(final GetMyStoresCallback callBack, String token);
        void getSellerStores(final GetSellerStoresCallback callBack, String token);
        void getSellerStore(final GetSellerStoreCallback callBack, String token, String storeId);
        /**
         * Sends a String-to-String HashMap and takes no token parameter.
         */
        void addOrUpdateStore(final ProgramDataSource.AddOrUpdateStoreCallback callBack, HashMap<String, String> jsonObject);
        /**
         * Sends a JSONObject; the listener returns the inserted id as an int.
         */
        void addStore(final AddStoreListener addStoreListener, String token, JSONObject jsonObject);
        void updateStore(final UpdateStoreCallback callBack, String token, String storeId, JSONObject jsonObject);
        void getMyStore(final GetMyStoreCallback callBack, String token, String storeId);
        void addProduct(final AddProductCallback callBack, String token, String storeId, JSONObject params);
        void addProductImage(final AddProductImageCallback callBack, String token, String productId, Map<String, Bitmap> objects);
        /**
         * token, storeId and categoryId are all Strings, so their order is not checked.
         */
        void getAvailableProductsByStoreCategoryId(final GetProductsBySroreCategoryIdCallback callBack, String token, String storeId, String categoryId);
        void requestAddNewProduct(final RequestAddNewProductCallback callBack, String token, String storeId, String categoryId, String name, String brand);
        void checkSellerNumber(final CheckSellerNumberCallback callBack, String token, String storeId);
        void getFavoriteStores(final GetFavoriteStoreCallback callBack, String token);

        // Add Store
        void getStoreCategory(final GetStoreCategoryCallBack callBack);
        void getOfficialHoliday(final GetOfficialHolidayCallback callBack);
        void getStore(final GetStoreCallBack callBack, String storeId, String token);
        /**
         * Shares GetStoreCallBack with getStore and also takes a parameter named storeId.
         */
        void getStoreBySlug(final GetStoreCallBack callBack, String storeId, String token);

        // Add Address
        void addAddress(final AddAddressCallBack callBack, Address address, String token);

        // Add business Card
        void getBusinessCardCategoryList(final GetBusinessCardCategoryListCallback callBack);
        void getBusinessCardCategorySkillsList(final GetBusinessCardCategorySkillsListCallback callBack);
        void getBusinessCardRequireData(final AddBusinessCardRequireDataCallback callBack, String token);
        void addBusinessCard(final AddBusinessCardCallback callBack, String token, JSONObject businessCard);
        void updateBusinessCard(final UpdateBusinessCardCallback callBack, String token, String id, JSONObject businessCard);
        void addBusinessCardImage(final ImageCallback callBack, String token, Map<String, Bitmap> parameters, String id);
        void getBusinessCardSingleSlug(String token, String slug, final GetBusinessCardCallBack callBack);
        void getBusinessCardSingle(String token, String id, final GetBusinessCardCallBack callBack);
        void getSkillsByCategory(int id, final SkillsCallback callBack);
        void getAddStoreRequireData(final GetAddStoreRequireDataCallBack callBack, String token);
        void getAddStoreRequireDataAndRules(final GetAddStoreRequireDataRulesCallBack callBack, String token);
        /**
         * Delivers the same data as getAddStoreRequireDataAndRules, but through four separate
         * listener methods.
         */
        void getAddStoreRules(final GetAddStoreRulesCallBack callBack, String token);

        // Get business Card
        void getRelatedBusinessCards(String id, int userId, final GetRelatedBusinessCardsCallback callBack);
        void deleteStoreFavorite(final ProgramDataSource.SetStoreFavoriteCallback callBack, String token, String storeId);
        /**
         * Shares SetStoreFavoriteCallback with deleteStoreFavorite.
         */
        void setStoreFavorite(final SetStoreFavoriteCallback callBack, String token, String storeId);

        // Business Card insert
        void getMyBusinessCardSingle(String token, String id, final GetMyBusinessCardCallBack callBack);

        // Contract
        void getContract(final GetContractCallBack callBack, StoreContractData data, String token);
        /**
         * Sends a JSONObject, while getContract sends a StoreContractData.
         */
        void getContractBusinessCard(final GetContractBusinessCardCallBack callBack, JSONObject data, String token);

        // Price
        void getStorePrice(final PriceCallback callBack, String token, StorePriceRequestData data);
        /**
         * Shares PriceCallback with getStorePrice; the request type differs.
         */
        void getBusinessCardPrice(final PriceCallback callBack, String token, BusinessCardPriceRequestData data);

        // Credit
        void getCredit(final CreditCallback callBack, String token);

        // Rate
        void canRate(final CanRateCallback callBack, String token, String id);
        /**
         * The rate is a String and the price an int.
         */
        void sendRate(final SendRateCallback callBack, String token, String id, String rate, int price);

        // Delete
        void sendMessage(final DeleteCallback callBack, String token, long id, String data);
        /**
         * Shares DeleteCallback with sendMessage and removeInvoice, all taking a long id.
         */
        void removeMessage(final DeleteCallback callBack, String token, long id);

        // Invoice
        void getInvoiceOrderLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int userId, String token);
        void getPaidInvoiceLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int userId, String token);
        void getNeedPayInvoiceLoadMore(final GetInvoicesOrderLoadMoreCallback callBack, int userId, String token);
        void removeInvoice(final DeleteCallback callBack, String token, long id);
        void sendPaymentInfoNumber(final SendPaymentInfoNumberCallback callBack, String token, String orderId, String transactionCode);
        void getStoreInvoiceLoadMore(final GetStoreInvoicesLoadMoreCallback callBack, int userId, String token, String storeId);
        /**
         * Shares GetStoreInvoicesLoadMoreCallback and its parameters with getStoreInvoiceLoadMore.
         */
        void getStoreInvoiceSellerLoadMore(final GetStoreInvoicesLoadMoreCallback callBack, int userId, String token, String storeId);

        // Request Price
        void updateStoreOrder(final StoreOrderCallback callBack, String token, String storeId, JSONObject data, String orderId);
        /**
         * Shares StoreOrderCallback with updateStoreOrder; both take an orderId String.
         */
        void sendStoreOrder(final StoreOrderCallback callBack, String token, String myStoreId, JSONObject data, String orderId);

        // Order
        void addOrder(final AddOrderCallback callBack, String token, JSONObject data);
        void getOrdersLoadMore(final GetOrdersLoadMoreCallback callBack, int userId, String token, String orderId);
        void getMyStoreOrdersLoadMore(final GetMyStoreOrdersLoadMoreCallback callBack, int userId, String token, String myStoreId, String orderId);
        void getSellerStoreOrdersLoadMore(final GetSellerStoreOrdersLoadMoreCallback callBack, int userId, String token, String myStoreId, String orderId);
        void cancelUserOrder(final CancelUserOrderCallback callBack, String token, String id);
        void cancelStoreOrder(final CancelStoreOrderCallback callBack, String token, String myStoreId, String orderId, String description);
        void getOrder(final GetOrderCallback callBack, String token, String id);
        void getMyStoreOrder(final GetMyStoreOrderCallback callBack, String token, String myStoreId, String id);
        /**
         * Takes storeId, while getMyStoreOrder takes myStoreId; both are Strings.
         */
        void getSellerStoreOrder(final GetSellerStoreOrderCallback callBack, String token, String storeId, String id);

        // Orders By Date
        void getOrdersByDate(final GetOrdersByDateCallback callBack, String token, String date);
        /**
         * Takes a token and storeId but no date, unlike getOrdersByDate and
         * getMyStoreOrdersByDate.
         */
        void getStoreOrdersByDate(final GetStoreOrdersByDateCallback callBack, String token, String storeId);
        void getMyStoreOrdersByDate(final GetMyStoreOrdersByDateCallback callBack, String token, String myStoreId, String date);

        // Check Out Info
        void getCheckOutInfo(final GetCheckOutInfoCallback callBack, String token, String userId);

        // Messages
        void getBusinessCardsMessageLoadMore(final getBusinessCardsMessageLoadMoreCallback callBack, String token, long businessCardId, int userId, int page);

        // Search
        void getStoresLoadMore(final GetStoresLoadMoreCallback callBack, FilterStore filterStore, int userId, int page);
        /**
         * Takes an explicit int page with a FilterBusinessCard, as getStoresLoadMore does with a
         * FilterStore.
         */
        void getBusinessCardsLoadMore(final getBusinessCardsLoadMoreCallback callBack, FilterBusinessCard filterBusinessCard, int userId, int page);
    }

    // User Meta
    void addOrUpdateUserMeta(final AddOrUpdateUserMetaCallback callBack, String key, String value);

    // Post
    void getPost(final GetPostCallback callBack, String postId);
}
