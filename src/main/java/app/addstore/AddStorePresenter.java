/*
 * Drives an add-store form. On construction it asks the local source for the user token, then
 * loads contract durations and category limits from the remote source. Choosing a category or
 * location fills both `storeInfo` and `priceRequest` and marks the price stale. `refreshPrice`
 * asks for a new price once a duration is chosen. `submit` copies the form into `storeInfo`,
 * validates it, and then either fetches the price, posts the store request, or reuses an already
 * created store id. Remote callbacks check `view` first because `detachView` sets it to null.
 */
package app.addstore;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;

import app.util.FormatUtil;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.BusinessCardList;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.LocationJSON;
import com.fennonor.data.jsonmodel.StoreCategoryJSON;
import com.fennonor.data.jsonmodel.StorePriceRequestData;
import com.fennonor.data.model.AddressAdded;
import com.fennonor.data.model.StoreContractData;
import com.fennonor.data.model.StoreInfo;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStorePresenter {

    /**
     * Cleared by `detachView`, so every remote callback tests it for null before touching the
     * screen.
     */
    StoreInfoView view;
    /**
     * Set only by `onPriceLoaded`; while it is null, `validateStoreInfo` returns false.
     */
    private String price;
    /**
     * True until a price arrives. `selectCategory`, `selectLocation` and `refreshPrice` set it
     * back to true, and while it is true `submit` fetches a price instead of posting the store.
     */
    private boolean needPrice = true;
    private StoreCategoryJSON category;
    ProgramDataSource.Local localSource;
    ProgramDataSource.Remote remoteSource;
    /**
     * Collects the form values. Category and location ids come from the select methods; the
     * remaining fields are copied from the view by `fillStoreInfo` on each submit.
     */
    StoreInfo storeInfo;
    /**
     * Address and coordinates are held here until `fillStoreInfo` copies them. Latitude and
     * longitude start at 0, which fails the location check in `validateStoreInfo`.
     */
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Stays empty until an image upload succeeds. While it is empty, `fillAddStoreRequest` leaves
     * the store_image meta entry out.
     */
    private String storeImageName = "";
    /**
     * Reused across submits; `fillAddStoreRequest` rebuilds its meta list every time.
     */
    private AddStoreJSON addStoreRequest = new AddStoreJSON();
    private String userToken;
    /**
     * Category and location ids are set on selection, while meta and card id are rewritten by
     * every `refreshPrice`.
     */
    private StorePriceRequestData priceRequest = new StorePriceRequestData();
    /**
     * When true, a created store ends in the success dialog instead of the payment screen.
     */
    private boolean returnToCaller = false;
    /**
     * Stays -1 until the server reports the new store id. A positive value makes `submit` skip
     * posting again.
     */
    private int addedStoreId = -1;
    private boolean submitting = false;
    /**
     * -1 means no card is chosen. A new category resets it, and only positive values are copied
     * into requests.
     */
    private int relatedCardId = -1;
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    private AddressAdded selectedAddress;

    public AddStorePresenter(ProgramDataSource.Local localSource, StoreInfoView view) {
        this.localSource = localSource;
        this.view = view;
        remoteSource = new ProgramRemoteDataSource();
        storeInfo = new StoreInfo();
        // `userToken` is filled from this callback and is later passed to every remote request; it
        // stays null when no user is available.
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
        // Hides the form and shows the loading state until the required data arrives.
        loadRequireData(userToken);
    }

    public void setSelectedAddress(AddressAdded selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setReturnToCaller(boolean returnToCaller) {
        this.returnToCaller = returnToCaller;
    }

    /**
     * Shows the image spinner while uploading, and every outcome hides it again. Only success
     * shows the bitmap and records the image name; a response error ends silently with no message.
     */
    private void uploadStoreImage(Map<String, Bitmap> body, final Bitmap bitmap) {
        view.setImageProgressVisible(true);
        remoteSource.addStoreImage(new ProgramDataSource.ImageCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getErrorText(R.string.error_you_should_login));
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                }
            }

            @Override
            public void onImageUpdated() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.setStoreImage(bitmap);
                    // This name is set only here, so a failed upload keeps whatever name an
                    // earlier success left.
                    storeImageName = "store_image.jpg";
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.setImageProgressVisible(false);
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                }
            }

            @Override
            public void onResponseError(String message) {
                if (view != null)
                    view.setImageProgressVisible(false);
            }
        }, userToken, body);
    }

    /**
     * Resizes the bitmap and sends it under the key "store_image". Without a token the upload is
     * skipped and no message is shown.
     */
    public void setStoreImage(Bitmap bitmap) {
        bitmap = FormatUtil.resizeBitmap(bitmap);
        Map<String, Bitmap> map = new HashMap<>();
        map.put("store_image", bitmap);
        if (userToken != null)
            uploadStoreImage(map, bitmap);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Shows progress and disables the buttons while posting. Every failure re-enables the buttons,
     * but success leaves them disabled and locks the info fields.
     */
    private void submitStore(JSONObject json) {
        view.showProgress();
        view.disableButtons();
        remoteSource.addStore(new ProgramDataSource.AddStoreListener() {
            @Override
            public void onAuthFailureError() {
                submitting = false;
                if (view != null) {
                    view.hideProgress();
                    view.enableButtons();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                submitting = false;
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_server_connection));
                    view.hideProgress();
                    view.enableButtons();
                }
            }

            @Override
            public void onRequestTimeout() {
                submitting = false;
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_internet_connection));
                    view.hideProgress();
                    view.enableButtons();
                }
            }

            @Override
            public void onResponseError(String message) {
                submitting = false;
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_server_connection));
                    view.hideProgress();
                    view.enableButtons();
                }
            }

            @Override
            public void onStoreAdded(int id) {
                submitting = false;
                if (view != null) {
                    // The id is stored inside the null check, so a result that arrives after
                    // `detachView` is not recorded.
                    addedStoreId = id;
                    view.disableInfo();
                    view.hideProgress();
                    if (!returnToCaller)
                        view.showPayment(id);
                    else
                        view.showSuccessDialog();
                }
            }
        }, userToken, json);
    }

    /**
     * Hides the form and the update view and disables the buttons while loading. Success reverses
     * this and fills the duration and category-limit lists; every failure hides loading and shows
     * the update view instead, and an auth failure shows no message.
     */
    private void loadRequireData(String token) {
        view.setLoadingVisible(true);
        view.setUpdateVisible(false);
        view.setInfoVisible(false);
        view.disableButtons();
        remoteSource.getAddStoreRequireData(new ProgramDataSource.GetAddStoreRequireDataCallBack() {
            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.setLoadingVisible(false);
                    view.setUpdateVisible(true);
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_internet_connection));
                    view.setLoadingVisible(false);
                    view.setUpdateVisible(true);
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_internet_connection));
                    view.setLoadingVisible(false);
                    view.setUpdateVisible(true);
                }
            }

            @Override
            public void onRequireDataLoaded(List<ContractDurationJson> contractDurationJsons, List<CategoryLimitJson> categoryLimitJsons) {
                if (view != null) {
                    view.enableButtons();
                    view.setInfoVisible(true);
                    view.setLoadingVisible(false);
                    view.setContractDurations(contractDurationJsons);
                    view.setCategoryLimits(categoryLimitJsons);
                }
            }

            @Override
            public void onResponseError(String message) {
                if (view != null) {
                    view.showMessage(view.getResourceText(R.string.error_sending_info));
                    view.setLoadingVisible(false);
                    view.setUpdateVisible(true);
                }
            }
        }, token);
    }

    /**
     * Shows a wait message before the request goes out. A response error shows the server's
     * message when it is non-empty and falls back to the generic text otherwise.
     */
    private void requestPrice() {
        view.showMessage(view.getErrorText(R.string.error_wait_for_price));
        remoteSource.getStorePrice(new ProgramDataSource.PriceCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null)
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null)
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
            }

            @Override
            public void onPriceLoaded(String price) {
                // Clearing `needPrice` together with storing `price` is what lets the next
                // `submit` reach the posting step.
                needPrice = false;
                AddStorePresenter.this.price = price;
                if (view != null)
                    view.setPrice(price);
            }

            @Override
            public void onRequestTimeout() {
                if (view != null)
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
            }

            @Override
            public void onResponseError(String message) {
                if (view != null)
                    if (message != null && message.length() > 0) {
                        view.showMessage(message);
                    } else {
                        view.showMessage(view.getErrorText(R.string.error_no_internet));
                    }
            }
        }, userToken, priceRequest);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Resets `relatedCardId` before asking, so a card chosen for the previous category is not sent
     * with the new one. Only a successful empty or null list hides the related-card option; every
     * failure shows it.
     */
    private void loadRelatedBusinessCards(int categoryId) {
        relatedCardId = -1;
        remoteSource.getRelatedBusinessCards(userToken, categoryId, new ProgramDataSource.GetRelatedBusinessCardsCallback() {
            @Override
            public void onAuthFailureError() {
                if (view != null)
                    view.showRelatedCard();
            }

            @Override
            public void onBusinessCardsLoaded(List<BusinessCardList> businessCards) {
                if (view == null)
                    return;
                if (businessCards == null || businessCards.size() <= 0)
                    view.hideRelatedCard();
                else
                    view.showRelatedCard();
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null)
                    view.showRelatedCard();
            }

            @Override
            public void onRequestTimeout() {
                if (view != null)
                    view.showRelatedCard();
            }

            @Override
            public void onResponseError(String message) {
                if (view != null)
                    view.showRelatedCard();
            }
        });
    }

    /**
     * `refreshPrice` always sets `needPrice` back to true. For example, `setNeedPrice(false)`
     * leaves it true and only requests a new price.
     */
    public void setNeedPrice(boolean needPrice) {
        this.needPrice = needPrice;
        refreshPrice();
    }

    public void setRelatedCardId(int relatedCardId) {
        this.relatedCardId = relatedCardId;
    }

    /**
     * Updates the form label and both the store info and price request, then marks the price
     * stale. It does not request a price itself; that waits for `refreshPrice` or `submit`.
     */
    public void selectCategory(StoreCategoryJSON category) {
        this.category = category;
        storeInfo.setCategory_id(category.getId());
        view.setCategoryText(category.getName());
        priceRequest.setCategoryId(category.getId());
        needPrice = true;
        loadRelatedBusinessCards(category.getId());
    }

    /**
     * Copies the store fields into the reused request object and rebuilds its meta list in a fixed
     * order: store_image only when a name is given, then full_name, payment_method [3],
     * contract_duration, contract_type and week_holiday [6]. With an uploaded image the list has 6
     * entries, and without one it has 5.
     */
    private void fillAddStoreRequest(StoreInfo info, String store_image_name) {
        addStoreRequest.setType(info.getType());
        addStoreRequest.setName(info.getName());
        addStoreRequest.setPhone(info.getPhone());
        addStoreRequest.setMobile(info.getMobile());
        addStoreRequest.setLocation_id(info.getLocation_id());
        addStoreRequest.setAddress(info.getAddress());
        addStoreRequest.setLatitude(info.getLatitude());
        addStoreRequest.setLongitude(info.getLongitude());
        addStoreRequest.setCategory_id(info.getCategory_id());
        // A non-positive relatedCardId means none was chosen, and the field is sent as 0.
        addStoreRequest.setRelatedBusinessCardId(relatedCardId > 0 ? relatedCardId : 0);
        Map<String, Object> store_image;
        List<Map<String, Object>> list = new ArrayList<>();
        // When the request already holds a meta list, that same list is cleared and refilled, so
        // repeated submits do not pile up entries.
        if (addStoreRequest.getMeta() != null)
            list = addStoreRequest.getMeta();
        list.clear();
        if (!store_image_name.equals("")) {
            store_image = new HashMap<String, Object>();
            store_image.put("store_image", store_image_name);
            list.add(store_image);
        }
        store_image = new HashMap<>();
        store_image.put("full_name", info.getFull_name());
        list.add(store_image);
        store_image = new HashMap<>();
        List<Integer> payments_id = new ArrayList<>();
        payments_id.add(3);
        store_image.put("payment_method", payments_id);
        list.add(store_image);
        store_image = new HashMap<>();
        store_image.put("contract_duration", info.getContract_duration());
        list.add(store_image);
        store_image = new HashMap<>();
        store_image.put("contract_type", info.getContract_type());
        list.add(store_image);
        List<Integer> week_holyday = new ArrayList<>();
        week_holyday.add(6);
        store_image = new HashMap<>();
        store_image.put("week_holiday", week_holyday);
        list.add(store_image);

        addStoreRequest.setMeta(list);

        // Every request carries one open/close pair fixed at 08:00 to 22:00, whatever the form
        // holds.
        List<AddStoreJSON.AddStoreJsonOpenCloseTime> openCloseTimes = new ArrayList<>();
        AddStoreJSON.AddStoreJsonOpenCloseTime openCloseTime = new AddStoreJSON.AddStoreJsonOpenCloseTime();
        openCloseTime.setOpen_time("08:00");
        openCloseTime.setClose_time("22:00");
        openCloseTimes.add(openCloseTime);
        addStoreRequest.setOpen_close_time(openCloseTimes);
    }

    /**
     * Validation runs first, and it may itself trigger a price refresh. After that the order is:
     * fetch the price while it is stale, reuse an existing store id, or build and post the
     * request.
     */
    public void submit() {
        fillStoreInfo();
        if (validateStoreInfo(storeInfo)) {
            if (!needPrice) {
                if (addedStoreId > 0) {
                    // store already created; continue to the next step
                    if (!returnToCaller)
                        view.showPayment(addedStoreId);
                    else
                        view.showSuccessDialog();
                } else {
                    // If the JSON conversion throws, the stack trace is printed and this empty
                    // object is what gets posted.
                    JSONObject json = new JSONObject();
                    try {
                        fillAddStoreRequest(storeInfo, storeImageName);
                        json = new JSONObject(JacksonJsonPresenter.getStringJson(addStoreRequest));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    submitStore(json);
                }
            } else
                refreshPrice();
        }
    }

    /**
     * Builds contract data from the current view and shows the contract only when it passes
     * validation.
     */
    public void submitContract() {
        StoreContractData contractData = buildContractData();
        if (validateContract(contractData)) {
            view.showContract(contractData);
        }
    }

    /**
     * Each failed rule appends "\n" plus its text, and `trim` drops the first newline. A full name
     * must be 5 to 39 characters, so "Alex" (4) fails and "Ali Re" (6) passes; a store name needs
     * at least 2. Field hints are set on failure and cleared with null on success, so old hints
     * disappear.
     */
    private boolean validateContract(StoreContractData contractData) {
        boolean OK = true;
        String msg = "";
        if (view.getSelectedDuration().equals("")) {
            msg = msg + "\n" + view.getResourceText(R.string.error_contract_duration);
            OK = false;
        }
        if (contractData.getFull_name().length() <= 4 || contractData.getFull_name().length() >= 40) {
            view.showFullNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_full_name) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_full_name);
            OK = false;
        } else {
            view.showFullNameError(null);
        }
        if (contractData.getStore_category() == null || contractData.getStore_category().length() <= 0) {
            view.showCategoryError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_category) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_category);
            OK = false;
        } else {
            view.showCategoryError(null);
        }
        if (contractData.getStore_name().length() <= 1) {
            view.showStoreNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_name) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_name);
            OK = false;
        } else {
            view.showStoreNameError(null);
        }
        if (msg.length() > 0)
            view.showMessage(msg.trim());
        return OK;
    }

    public StoreContractData buildContractData() {
        StoreContractData contractData = new StoreContractData();
        contractData.setFull_name(view.getFullName());
        contractData.setStore_name(view.getStoreName());
        // The category comes from `storeInfo`, as set by `selectCategory`; every other field is
        // read straight from the view.
        contractData.setStore_category(String.valueOf(storeInfo.getCategory_id()));
        contractData.setContract_type(view.getContractType());
        contractData.setContract_duration(view.getSelectedDuration());
        return contractData;
    }

    /**
     * Returns true only when a contract duration is selected; it does not look at `price`.
     */
    private boolean hasPrice() {
        return !(view.getSelectedDuration() == null || view.getSelectedDuration().length() == 0);
    }

    /**
     * Marks the price stale, then rebuilds the price meta from the selected duration parsed to an
     * int and copies the related card id. The request goes out only when a duration is selected.
     */
    public void refreshPrice() {
        Log.d("AddStoreInfoPresentor", "getPrice:");
        needPrice = true;
        Map<String, Object> duration_map;
        List<Map<String, Object>> price_meta;
        price_meta = new ArrayList<>();
        duration_map = new HashMap<>();
        duration_map.put("duration", (int)FormatUtil.parseNumber(view.getSelectedDuration()));
        price_meta.add(duration_map);
        priceRequest.setMeta(price_meta);
        // A card reset by a new category is sent as 0, so the -1 marker never reaches the server.
        priceRequest.setRelatedBusinessCardId(relatedCardId > 0 ? relatedCardId : 0);
        Log.d("AddStoreInfoPresentor", "getPrice: getLocationId=" + priceRequest.getLocationId() + " ,getCategoryId =" + priceRequest.getCategoryId() + " ,RelatedBusinessCardId =" + priceRequest.getRelatedBusinessCardId() + " ,getDuration = in meta :-??!!");
        if (hasPrice())
            requestPrice();
    }

    /**
     * The location label is the location name, " - ", then `fullName`. Setting a location marks
     * the price stale but does not refresh it.
     */
    public void selectLocation(LocationJSON location, String fullName) {
        storeInfo.setLocation_id(location.getId());
        view.setLocationText(location.getName() + " - " + fullName);
        priceRequest.setLocationId(location.getId());
        needPrice = true;
    }

    public StoreCategoryJSON getCategory() {
        return category;
    }

    /**
     * Category and location ids are not touched here; they come only from the select methods. The
     * related card is copied only when it is positive, so otherwise `storeInfo` keeps its earlier
     * value.
     */
    public void fillStoreInfo() {
        storeInfo.setType(view.getCategoryType());
        storeInfo.setFull_name(view.getFullName());
        storeInfo.setName(view.getStoreName());
        storeInfo.setPhone(view.getStorePhone());
        storeInfo.setMobile(view.getMobileNumber());
        storeInfo.setContract_type(view.getContractType());
        storeInfo.setContract_duration(view.getSelectedDuration());
        storeInfo.setAddress(address);
        storeInfo.setLatitude(latitude);
        storeInfo.setLongitude(longitude);
        if (relatedCardId > 0)
            storeInfo.setRelated_card(relatedCardId);
    }

    public void dismissLoading() {
        view.closeScreen();
    }


    /**
     * Checks, in order: duration chosen; full name 5 to 39 characters; category id above 0;
     * location id, latitude and longitude all above 0; name of at least 2 characters; phone of at
     * least 5; rules accepted. For example, a store placed before `setLatitude` is called still
     * has latitude 0 and fails the location check.
     */
    public boolean validateStoreInfo(StoreInfo info) {
        boolean OK = true;
        String msg = "";
        if (view.getSelectedDuration().equals("")) {
            msg = msg + "\n" + view.getResourceText(R.string.error_contract_duration);
            OK = false;
        }
        if (info.getFull_name().length() <= 4 || info.getFull_name().length() >= 40) {
            view.showFullNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_full_name) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_full_name);
            OK = false;
        } else {
            view.showFullNameError(null);
        }
        if (info.getCategory_id() <= 0) {
            view.showCategoryError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_category) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_category);
            OK = false;
        } else {
            view.showCategoryError(null);
        }
        if (info.getLocation_id() <= 0 || info.getLatitude() <= 0 || info.getLongitude() <= 0) {
            view.showLocationError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_location) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_location);
            OK = false;
        } else {
            view.showLocationError(null);
        }
        if (info.getName().length() <= 1) {
            view.showStoreNameError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_name) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_name);
            OK = false;
        } else {
            view.showStoreNameError(null);
        }
        if (info.getPhone().length() <= 4) {
            view.showStorePhoneError(Html.fromHtml("<font color='red'>" + view.getResourceText(R.string.error_store_phone) + "</font>"));
            msg = msg + "\n" + view.getResourceText(R.string.error_store_phone);
            OK = false;
        } else {
            view.showStorePhoneError(null);
        }
        if (!view.isRulesAccepted()) {
            msg = msg + "\n" + view.getErrorText(R.string.error_accept_rule);
            OK = false;
        }
        if (msg.length() > 0)
            view.showMessage(msg.trim());
        // without a loaded price the form is not valid yet; fetch it if nothing else is wrong
        if (price == null) {
            if (msg.length() < 1)
                refreshPrice();
            OK = false;
        }
        return OK;
    }

    /**
     * After this call, callbacks from requests still in flight skip all view updates.
     */
    public void detachView() {
        this.view = null;
    }

    public AddressAdded getSelectedAddress() {
        return selectedAddress;
    }
}
