/*
 * Presents one store order. It reads the user's token from local storage, fetches the order
 * remotely, moves the view between loading, error and content states, and posts updates,
 * submissions or cancellations back to the server. The sourceType value, either "myStore" or
 * "sellerStore", picks which fetch runs and which endpoint each action posts to; any other value
 * makes those actions do nothing. The fetched order is kept in storeOrder, and its delivery time
 * and its current time gate updates and submissions. Every remote callback checks view for null,
 * because detachView may clear it before a response arrives.
 */
package app.order.store;

import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.StoreOrderJson;
import com.fennonor.data.model.User;
import com.fennonor.data.response.OrderItem;
import com.fennonor.data.response.OrderItemModification;
import com.fennonor.data.response.StoreOrderItemsModificationResponse;
import com.fennonor.data.response.StoreOrderItemsResponseSimple;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderPresenterImpl implements StoreOrderPresenter {

    private final String orderId;
    private final String storeId;
    /**
     * When true, the loaded order is shown read-only even if its status would otherwise allow
     * editing.
     */
    private final boolean readOnly;
    /**
     * Package-private and set to null by detachView; callbacks test it before use, so a late
     * response does not touch a detached screen.
     */
    StoreOrderView view;
    private ProgramDataSource.Local localSource;
    User user;
    /**
     * Set from the loaded user in loadUser's callback; each network action checks it before
     * running and passes it to the remote call.
     */
    private String token;
    private ProgramDataSource.Remote remoteSource;
    /**
     * Selects the fetch method and the endpoints. It is compared with equals, so it must be
     * non-null when an action runs.
     */
    private String sourceType;
    /**
     * Null until a fetch succeeds. getAddress handles that, but the time checks in updateOrder and
     * sendOrder read it directly and need a loaded order.
     */
    private StoreOrderJson storeOrder;

    public StoreOrderPresenterImpl(ProgramDataSource.Local localSource, StoreOrderView storeOrderView, String orderId, String sourceType, String storeId, boolean readOnly) {
        this.localSource = localSource;
        view = storeOrderView;
        // The remote source is created here rather than passed in, so every presenter talks to
        // ProgramRemoteDataSource.
        remoteSource = new ProgramRemoteDataSource();
        this.orderId = orderId;
        this.sourceType = sourceType;
        this.storeId = storeId;
        this.readOnly = readOnly;
    }

    /**
     * Posts a cancellation for this order and store to the given url. The view shows progress and
     * hides its actions first. Each failure path shows a message, hides progress and re-enables
     * actions; success shows the server message, switches the view to read-only and re-enables
     * actions.
     */
    private void cancelStoreOrderRemote(String url) {
        view.showProgress();
        view.hideActions();
        remoteSource.cancelStoreOrder(new ProgramDataSource.CancelStoreOrderCallback() {

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_you_should_login));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    Log.d("tag", "error = " + error);
                    // An empty server error falls back to the generic sending-error text.
                    if (error.length() > 0) {
                        view.showMessage(error);
                    } else {
                        view.showMessage(view.getErrorText(R.string.error_sending_info));
                    }
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onStoreOrderCanceled(String message) {
                if (view != null) {
                    view.showMessage(message);
                    view.showReadOnly();
                    view.enableActions();
                }
            }
        }, orderId, storeId, token, url);
    }

    /**
     * Fetches the order in shop-manager mode. On success the order is cached in storeOrder and
     * shown. The view becomes editable only when the status id is 1 or 6 and readOnly is false:
     * status 6 with readOnly false calls showEditable, while status 2 calls showReadOnly whatever
     * readOnly is. Every failure callback switches to the error state.
     */
    private void fetchMyStoreOrder() {
        Log.d("tag", "getMyStoreOrderRemote storeId=" + this.storeId);
        remoteSource.getMyStoreOrder(new ProgramDataSource.GetMyStoreOrderCallback() {
            @Override
            public void onAuthFailureError() {
                showErrorState();
            }

            @Override
            public void onFailedToConnectServer() {
                showErrorState();
            }

            @Override
            public void onGetMyStoreOrderSuccessful(StoreOrderJson message) {
                if (view != null) {
                    storeOrder = message;
                    view.showOrder(message);
                    view.showAddress(message.getAddress());

                    if (message.getStatus().getId() == 1 || message.getStatus().getId() == 6) {
                        if (readOnly)
                            view.showReadOnly();
                        else
                            view.showEditable();
                    } else {
                        view.showReadOnly();
                    }
                    // Reached only inside the null check, since showLoadedState does not test view
                    // itself.
                    showLoadedState();
                }
            }

            @Override
            public void onRequestTimeout() {
                showErrorState();
            }

            @Override
            public void onResponseError(String error) {
                showErrorState();
            }
        }, token, orderId, storeId);

    }

    /**
     * used when user is in seller mode
     */
    private void fetchSellerStoreOrder() {
        // Unlike the shop-manager fetch, this success path never calls showEditable or
        // showReadOnly, so it does not switch between editable and read-only.
        remoteSource.getSellerStoreOrder(new ProgramDataSource.GetSellerStoreOrderCallback() {
            @Override
            public void onAuthFailureError() {
                showErrorState();
            }

            @Override
            public void onFailedToConnectServer() {
                showErrorState();
            }

            @Override
            public void onGetSellerStoreOrderSuccessful(StoreOrderJson message) {
                if (view != null) {
                    storeOrder = message;
                    view.showOrder(message);
                    view.showAddress(message.getAddress());

                    showLoadedState();
                }
            }

            @Override
            public void onRequestTimeout() {
                showErrorState();
            }

            @Override
            public void onResponseError(String error) {
                showErrorState();
            }
        }, token, orderId, storeId);

    }


    /**
     * Serializes the items with Jackson into a JSONObject. It uses the modification body when the
     * view is in modification mode and the simple body otherwise. If parsing the Jackson string
     * throws JSONException, the stack trace is printed and the empty JSONObject created first is
     * returned.
     */
    private JSONObject buildOrderJson(List<StoreOrderJson.OrderJson> orderList) {
        JSONObject orderJsonObject = new JSONObject();
        if (view.isModificationMode()) {
            StoreOrderItemsModificationResponse response = buildModificationResponse(orderList);
            try {
                orderJsonObject = new JSONObject(JacksonJsonPresenter.getStringJson(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            StoreOrderItemsResponseSimple response1 = buildSimpleResponse(orderList);
            try {
                orderJsonObject = new JSONObject(JacksonJsonPresenter.getStringJson(response1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return orderJsonObject;
    }

    /**
     * Loads the stored user through the local source. On success it sets user and token; otherwise
     * it shows a login error and navigates to login. start calls this before loadOrder, which
     * reads token, so whether the order loads depends on this callback having run by then.
     */
    private void loadUser() {
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User userItem) {
                user = userItem;
                token = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                view.showMessage(view.getStringResource(R.string.error_you_should_login));
                view.navigateToLogin();
            }
        });
    }

    /**
     * checks for time validity
     */
    private boolean isDeliveryTimeValid() {
        // Returns false and shows a message when the delivery time falls outside the allowed
        // window. For status id 1 the window runs from 30 minutes late (-1,800,000 ms) to 4 hours
        // early (14,400,000 ms); for status 6 the late bound widens to 4 hours (-14,400,000 ms).
        // Example: delivery at 12:00 and current time 07:30 give 16,200,000 ms, which is above
        // 14,400,000, so false is returned. Any other status passes.
        boolean isValid = true;
        String deliveryDate = storeOrder.getDelivery_date();
        String currentDate = storeOrder.getCurrent_date();
        Log.d("StoreOrderPresenter", "isTimeForSendValid: deliveryDate:" + deliveryDate + " currentDate:" + currentDate);
        Calendar deliveryDateCalendar = FormatUtil.parseAdjustedCalendar(deliveryDate, "yyyy-MM-dd HH:mm:ss");
        Calendar currentDateCalendar = FormatUtil.parseCalendar(currentDate, "yyyy-MM-dd HH:mm:ss");
        // Both times come from the order data, so the device clock plays no part. A positive
        // difference means delivery is still ahead.
        long diference = ((deliveryDateCalendar.getTimeInMillis() - currentDateCalendar.getTimeInMillis()));
        Log.d("tag", "timeToDelivery = " + diference);
        if (storeOrder.getStatus().getId() == 1) {
            // 4 * 60 * 60 * 1000 is 14,400,000, which still fits in int arithmetic before the
            // comparison widens it to long.
            if (diference > (4 * 60 * 60 * 1000)) {
                view.showMessage("تا زمان تحویل سفارش بیشتر از 4 ساعت باقی مانده است");
                isValid = false;
            } else if (diference < (-30 * 60 * 1000)) {
                view.showMessage("از زمان تحویل سفارش بیشتر از 30 دقیقه گذشته است");
                isValid = false;
            }
        } else if (storeOrder.getStatus().getId() == 6) {
            if (diference > (4 * 60 * 60 * 1000)) {
                view.showMessage("تا زمان تحویل سفارش بیشتر از 4 ساعت باقی مانده است");
                isValid = false;
            } else if (diference < (-4 * 60 * 60 * 1000)) {
                view.showMessage("از زمان تحویل سفارش بیشتر از 4 ساعت گذشته است");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Only the lateness bound applies here, whatever the status. A difference below -1,800,000 ms,
     * meaning delivery is more than 30 minutes past the order's current time, shows a message and
     * returns false. Example: delivery at 10:00 and current time 10:45 give -2,700,000, so the
     * update is blocked.
     */
    private boolean isNotTooLate() {
        boolean isValid = true;
        String deliveryDate = storeOrder.getDelivery_date();
        String currentDate = storeOrder.getCurrent_date();
        Calendar deliveryDateCalendar = FormatUtil.parseAdjustedCalendar(deliveryDate, "yyyy-MM-dd HH:mm:ss");
        Calendar currentDateCalendar = FormatUtil.parseCalendar(currentDate, "yyyy-MM-dd HH:mm:ss");
        long diference = ((deliveryDateCalendar.getTimeInMillis() - currentDateCalendar.getTimeInMillis()));

        if (diference < (-30 * 60 * 1000)) {
            view.showMessage("از زمان تحویل سفارش بیشتر از 30 دقیقه گذشته است");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Submits the order body to the chosen send endpoint. Progress, actions and error messages are
     * handled as on the update path, and success switches the view to read-only.
     */
    private void sendStoreOrderRemote(JSONObject jsonObject, String specifiedUrl) {
        view.showProgress();
        view.hideActions();

        remoteSource.sendStoreOrder(new ProgramDataSource.StoreOrderCallback() {

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_you_should_login));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    if (error.length() > 0) {
                        view.showMessage(error);
                    } else {
                        view.showMessage(view.getErrorText(R.string.error_sending_info));
                    }
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onStoreOrderUpdated(String message) {
                if (view != null) {
                    view.showReadOnly();
                    view.showMessage(message);
                    view.enableActions();
                }
            }
        }, orderId, token, jsonObject, specifiedUrl);
    }

    /**
     * Does not check view, so callers may invoke it only while a view is attached.
     */
    private void showLoadedState() {
        view.setLoadingVisible(false);
        view.setErrorVisible(false);
        view.setContentVisible(true);

    }

    /**
     * Called at the start of loadOrder; like showLoadedState, it assumes an attached view.
     */
    private void showLoadingState() {
        view.setLoadingVisible(true);
        view.setErrorVisible(false);
        view.setContentVisible(false);
    }

    /**
     * Checks view itself because every fetch failure callback calls it directly.
     */
    private void showErrorState() {
        if (view != null) {
            view.setLoadingVisible(false);
            view.setErrorVisible(true);
            view.setContentVisible(false);
        }
    }

    /**
     * sends modified store order to server
     */
    private void updateStoreOrderRemote(JSONObject jsonObject, String specifiedUrl) {
        // Posts the modified order body to the given management url. Failures show a message and
        // restore progress and actions; a server error text is shown as it is unless it is empty.
        // Success switches to read-only, shows the server message and re-enables actions.
        view.showProgress();
        view.hideActions();
        remoteSource.updateStoreOrder(new ProgramDataSource.StoreOrderCallback() {

            @Override
            public void onAuthFailureError() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_you_should_login));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onFailedToConnectServer() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onRequestTimeout() {
                if (view != null) {
                    view.showMessage(view.getErrorText(R.string.error_no_internet));
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (view != null) {
                    Log.d("tag", "error = " + error);
                    if (error.length() > 0) {
                        view.showMessage(error);
                    } else {
                        view.showMessage(view.getErrorText(R.string.error_sending_info));
                    }
                    view.hideProgress();
                    view.enableActions();
                }
            }

            @Override
            public void onStoreOrderUpdated(String message) {
                if (view != null) {
                    view.showReadOnly();
                    view.showMessage(message);
                    view.enableActions();
                }
            }
        }, orderId, token, jsonObject, specifiedUrl);
    }

    @Override
    public boolean allAvailable(List<StoreOrderJson.OrderJson> orderList) {
        // An empty list yields true. Any item whose status is not the string "1" makes the result
        // false, and the loop still runs to the end rather than stopping early. Each status must
        // be non-null, because equals is called on it.
        boolean allAvailable = true;
        for (StoreOrderJson.OrderJson orderItem : orderList) {
            if (!orderItem.getStatus().equals("1")) {
                allAvailable = false;
            }
        }
        return allAvailable;
    }

    /**
     * builds the request body with modified quantities
     */
    StoreOrderItemsModificationResponse buildModificationResponse(List<StoreOrderJson.OrderJson> orderList) {
        // Each item keeps its id, as a string, and its status. Its modification quantity starts as
        // the parsed quantity and is replaced by any meta entry keyed modification_quantity; if
        // there are several, the last one wins. Example: quantity "3" with meta
        // modification_quantity "1" sends 1. The modification price and comment are read from the
        // view, and the store id from the field.
        StoreOrderItemsModificationResponse response = new StoreOrderItemsModificationResponse();
        List<OrderItemModification> modifications = new ArrayList<>();

        for (StoreOrderJson.OrderJson orderItem : orderList) {
            OrderItemModification modification = new OrderItemModification();
            modification.setId("" + orderItem.getId());
            modification.setStatus(orderItem.getStatus());
            //initial value is quantity
            modification.setModification_quantity(FormatUtil.parseNumber(orderItem.getQuantity()));
            //or it is what is in meta
            for (StoreOrderJson.MetaJson meta : orderItem.getMeta()) {
                if (meta.getMeta_key().equals("modification_quantity")) {
                    modification.setModification_quantity(FormatUtil.parseNumber(meta.getMeta_value()));
                }
            }
            modifications.add(modification);
        }
        response.setOrder_item(modifications);
        response.setStore_id(storeId);
        response.setModification_price(view.getModificationPrice());
        response.setComment(view.getComment());
        return response;
    }

    /**
     * simplified version
     */
    StoreOrderItemsResponseSimple buildSimpleResponse(List<StoreOrderJson.OrderJson> orderList) {
        // Sends only each item's id and status, plus the store id and comment; quantities and the
        // modification price are left out.
        StoreOrderItemsResponseSimple response = new StoreOrderItemsResponseSimple();
        List<OrderItem> orderItems = new ArrayList<>();

        for (StoreOrderJson.OrderJson orderItemRemote : orderList) {
            OrderItem orderItem = new OrderItem();
            orderItem.setId(orderItemRemote.getId() + "");
            orderItem.setStatus(orderItemRemote.getStatus());
            orderItems.add(orderItem);
        }
        response.setOrder_item(orderItems);
        response.setStore_id(storeId);
        response.setComment(view.getComment());
        return response;
    }


    @Override
    public void detachView() {
        // After this, every callback and showErrorState skip their view work. Public actions such
        // as loadOrder still call view directly and must not be called after detaching.
        view = null;
    }

    @Override
    public StoreOrderJson.AddressJson getAddress() {
        // Returns null until a fetch has succeeded.
        if (storeOrder == null) {
            return null;
        } else {
            return storeOrder.getAddress();
        }

    }

    @Override
    public void cancelOrder() {
        // Clears messages first, even when the token check below then stops the cancellation.
        view.clearMessages();
        // A null or empty token skips the cancellation without any message; only the two known
        // sourceType values map to an endpoint.
        if (token != null && !token.equals("")) {
            if (sourceType.equals("myStore")) {
                cancelStoreOrderRemote("https://api.store-service.example/api/v3/shop-manager/store-order-cancel");
            } else if (sourceType.equals("sellerStore")) {
                cancelStoreOrderRemote("https://api.store-service.example/api/v3/seller-user/store-order-cancel");
            }
        }
    }

    @Override
    public void loadOrder() {
        showLoadingState();

        // Only null counts as logged out here; an empty token still triggers a fetch.
        if (token != null) {
            if (sourceType.equals("myStore")) {
                fetchMyStoreOrder();
            } else if (sourceType.equals("sellerStore")) {
                fetchSellerStoreOrder();
            }
        } else {
            view.showMessage(view.getStringResource(R.string.error_you_should_login));
            view.navigateToLogin();
        }
    }

    @Override
    public void updateOrder() {
        view.clearMessages();
        // Items come from the view, so the edits made on screen are what gets sent.
        List<StoreOrderJson.OrderJson> orderList = view.getOrderItems();

        if (token != null && !token.equals("")) {
            // The body is built before the lateness check, so it is built even when isNotTooLate
            // blocks the request.
            JSONObject jsonObject = buildOrderJson(orderList);
            boolean isNotTooLate = isNotTooLate();
            if (isNotTooLate) {
                if (sourceType.equals("myStore")) {
                    updateStoreOrderRemote(jsonObject, "https://api.store-service.example/api/v3/shop-manager/store-order-management");
                } else if (sourceType.equals("sellerStore")) {
                    updateStoreOrderRemote(jsonObject, "https://api.store-service.example/api/v3/seller-user/store-order-management");

                }
            }
        }
    }

    @Override
    public void sendOrder() {
        view.clearMessages();
        List<StoreOrderJson.OrderJson> orderList = view.getOrderItems();
        // Availability is computed up front but reported only after the token and delivery-window
        // checks pass, so a time message comes before the availability message.
        boolean allAvailable = allAvailable(orderList);
        if (token != null && !token.equals("")) {
            boolean isTimeValid = isDeliveryTimeValid();
            if (isTimeValid) {
                if (allAvailable == false) {
                    view.showMessage("شما به دلیل اینکه تمام محصولات را موجود ندارید نمی توانید سفارش را ارسال کنید");
                } else {
                    JSONObject jsonObject = buildOrderJson(orderList);
                    if (sourceType.equals("myStore")) {
                        sendStoreOrderRemote(jsonObject, "https://api.store-service.example/api/v3/shop-manager/store-order-send");
                    } else if (sourceType.equals("sellerStore")) {
                        sendStoreOrderRemote(jsonObject, "https://api.store-service.example/api/v3/seller-user/store-order-send");
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        // Order matters: loadUser's callback sets token, and loadOrder checks it immediately
        // afterwards.
        loadUser();
        loadOrder();
    }


}
