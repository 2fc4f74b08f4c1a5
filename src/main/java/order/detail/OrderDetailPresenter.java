/*
 * Drives an order detail screen: start loads the stored user to get a token, then fetches the
 * order from the remote source and switches the view between loading, error and content states.
 * The fetched order, its status id and the token are kept in fields that the later actions read:
 * cancelling the order, sending a payment info number, and copying the order's items back into the
 * local basket. Remote callbacks check that the view is still attached, because detachView clears
 * it while a request may still be in flight.
 */
package order.detail;

import android.util.Log;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.OrderSingleJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.util.FormatUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailPresenter implements OrderPresenter {

    OrderView view;

    private ProgramDataSource.Local localDataSource;

    private ProgramDataSource.Remote remoteDataSource;

    private String orderId;

    private DateFormat dateFormat;

    /**
     * Stays -1 until an order loads, which is outside the 0 to 3 range that allows cancelling, so
     * requestCancelOrder refuses before the order is known.
     */
    private int statusId = -1;

    private Date createdAt;
    /**
     * Server time minus device time in milliseconds, set on each successful load and left
     * unchanged if the server time cannot be parsed.
     */
    private long remainingTime;

    /**
     * Set only in loadUser's callback; loadOrder, cancelUserOrder and sendPaymentInfoNumber all
     * pass it to the remote source.
     */
    private String userToken;

    /**
     * Last order received by loadOrder; while it is null, reorderBasket does nothing and
     * getAddress returns null.
     */
    private OrderSingleJson order;

    User user;


    /**
     * Builds its own remote data source, so the caller supplies only the local source, the view
     * and the order id.
     */
    public OrderDetailPresenter                                 (ProgramDataSource.Local localDataSource, OrderView view, String orderId) {

        this.localDataSource = localDataSource;

        this.view = view;

        remoteDataSource = new ProgramRemoteDataSource();

        this.orderId = orderId;

        // Parses the server's current_time and created_at values, which must be a date, a space,
        // then 24-hour time to the second.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Sends the number only if it passes the length check; otherwise it shows an error and makes
     * no request.
     */
    @Override
    public void submitPaymentInfo() {

        String paymentInfoNumber = view.getPaymentInfoNumber();

        if(isValidPaymentInfoNumber(paymentInfoNumber))  {

            sendPaymentInfoNumber(paymentInfoNumber);
        }
        else {

            view.showMessage(view.getString(R.string.error_payment_info_number));
        }
    }

    /**
     * Copies the loaded order's items into the local basket, then selects the order's store and
     * opens the basket. With no order or an empty item list nothing happens, not even navigation.
     */
    @Override
    public void reorderBasket() {

        if (order != null && order.getOrder_item() != null && order.getOrder_item().size() > 0 ) {

            List<BasketProduct> reorderProducts = new ArrayList<>();

            BasketProduct product;

            for (int i = 0; i < order.getOrder_item().size(); i++) {

                OrderSingleJson.OrderJson tempOrderJson = order.getOrder_item().get(i);

                // Only items with status "1" or "2" and store product data are copied; all others
                // are skipped.
                if ((tempOrderJson.getStatus().equals("1") || tempOrderJson.getStatus().equals("2"))
                        && tempOrderJson.getOrder_item_store_product() != null) {


                    product = new BasketProduct();
                    product.setProductName(tempOrderJson.getOrder_item_store_product().getGlobal_product().getName());
                    product.setLastPrice(tempOrderJson.getStore_product_price());
                    product.setProductId(tempOrderJson.getOrder_item_store_product().getProduct_id());
                    product.setBrandId(tempOrderJson.getOrder_item_store_product().getBrand_id());
                    product.setStoreId(order.getStore_id());
                    product.setCategoryId("");

                    // Status "1" keeps the ordered quantity parsed from its string, so "3" gives
                    // 3; status "2" always gets quantity 1.
                    if (tempOrderJson.getStatus().equals("1")) {
                        product.setQuantity(FormatUtil.parseNumber(tempOrderJson.getQuantity()));
                    }

                    else if (tempOrderJson.getStatus().equals("2")) {
                        product.setQuantity(1);
                    }

                    product.setUnitWeight(tempOrderJson.getOrder_item_store_product().getGlobal_product().getUnit_weight());

                    // The brand name is set only when the brand and its name are both present;
                    // otherwise BasketProduct keeps whatever it had.
                    if (tempOrderJson.getOrder_item_store_product() != null && tempOrderJson.getOrder_item_store_product().getProduct_brand() != null  && tempOrderJson.getOrder_item_store_product().getProduct_brand().getName() != null) {
                        product.setBrandName(tempOrderJson.getOrder_item_store_product().getProduct_brand().getName());
                    }

                    product.setCategoryName("");

                    // The store product id fills two fields: parsed and cast to int for the id,
                    // and kept as the raw string for the price id.
                    product.setId((int) FormatUtil.parseNumber(tempOrderJson.getStore_product_id()));
                    product.setPriceId(tempOrderJson.getStore_product_id());

                    product.setStoreName(order.getStore().getName());

                    product.setOrderId(orderId);

                    // Navigation below does not depend on whether any of these inserts succeeded.
                    insertBasketProduct(product);

                }
            }

            view.showStore(order.getStore_id());
            view.navigateToBasket();

        }
    }

    /**
     * Failures are only logged, and a success needs no action.
     */
    private void insertBasketProduct(BasketProduct basketProduct) {

        localDataSource.insertOrUpdateBasketProduct(new ProgramDataSource.InsertOrUpdateBasketProductCallback() {
            @Override
            public void onBasketProductInsertedOrUpdated() {

            }

            @Override
            public void onBasketProductNotInsertedOrUpdated(String error) {

                Log.d("error...", "error:" + error);
            }

        }, basketProduct);
    }

    /**
     * After this, the callbacks' null checks drop any response that arrives late.
     */
    @Override
    public void detachView() {

        view = null;
    }


    @Override
    public OrderSingleJson.AddressJson getAddress() {

        if (order == null) {

            return null;
        } else {

            return order.getAddress();
        }
    }

    /**
     * Statuses 0 through 3 allow cancelling. Any other status, including -1 before a load, only
     * shows the time-over message.
     */
    @Override
    public void requestCancelOrder() {

        if (statusId == 0 || statusId == 1 || statusId == 2 || statusId == 3 ) {
            cancelUserOrder();
        } else {

            view.showMessage(view.getString(R.string.error_cancel_order_time_over));
        }
    }


    /**
     * Clears messages and shows progress before the request, and every callback hides the progress
     * again. A success disables cancelling; each failure also disables the cancel button.
     */
    private void cancelUserOrder() {

        view.clearMessages();

        view.showProgressDialog();

        remoteDataSource.cancelUserOrder(new ProgramDataSource.CancelUserOrderCallback() {

            @Override
            public void onUserOrderCanceled(String message) {

                if (view != null) {

                    view.showMessage(message);
                    view.setCancelEnabled(false);
                    view.hideProgressDialog();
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

                        view.showMessage(view.getString(R.string.error_sending_info));
                    }

                    view.disableCancelButton();

                    view.hideProgressDialog(); // progress bar invisible
                }
            }

            @Override
            public void onFailedToConnectServer() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_no_internet));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }
            }

            @Override
            public void onRequestTimeout() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_no_internet));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }
            }

            @Override
            public void onAuthFailureError() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_you_should_login));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }

            }

        }, orderId, userToken);
    }

    /**
     * Without a token it shows a login message and goes to the basket instead of making a request.
     * With a token it fetches the order, and every kind of failure leads to the same error state.
     */
    @Override
    public void loadOrder() {

        showLoading();

        if (userToken != null) {

            remoteDataSource.getOrder(new ProgramDataSource.GetOrderCallback() {
                @Override
                public void onGetOrderSuccessful(OrderSingleJson order) {

                    if (view != null) {

                        // Stored first, so getAddress and reorderBasket see the new order.
                        OrderDetailPresenter.this.order = order;

                        view.showAddress(order.getAddress());

                        Date currentTime = new Date();

                        Date reservationTime = null;

                        try {
                            // A parse failure leaves reservationTime null, and the clock
                            // difference below is then skipped.
                            reservationTime = dateFormat.parse(OrderDetailPresenter.this.order.getCurrent_time());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        try {
                            createdAt = dateFormat.parse(OrderDetailPresenter.this.order.getCreated_at());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // difference between the server's clock and the device's clock
                        if (reservationTime != null) {
                            // For example, server time 12:00:05 against device time 12:00:00 gives
                            // 5000.
                            remainingTime = reservationTime.getTime() - currentTime.getTime();
                        }

                        view.showOrder(order);

                        showContent();

                        // The cancel visibility and the enabled state are both derived from this
                        // status.
                        statusId = order.getStatus().getId();

                        updateActionsVisibility(statusId);

                        updateCancelButton(statusId);
                    }
                }

                @Override
                public void onResponseError(String error) {

                    if (view != null) {

                        showErrorState();
                    }
                }

                @Override
                public void onFailedToConnectServer() {

                    if (view != null) {

                        showErrorState();
                    }
                }
                @Override
                public void onRequestTimeout() {

                    if (view != null) {

                        showErrorState();
                    }
                }

                @Override
                public void onAuthFailureError() {

                    if (view != null) {

                        showErrorState();
                    }
                }

            }, userToken, orderId);
        }
        else {
            view.showMessage(view.getString(R.string.error_you_should_login));
            view.navigateToBasket();
        }
    }

    /**
     * loadUser runs first because loadOrder reads the token that loadUser sets.
     */
    @Override
    public void start() {

        loadUser();
        loadOrder();
    }

    /**
     * Enables cancel only for statuses 0 to 3 and never disables it.
     */
    private void updateCancelButton(int statusId) {

        if (statusId == 0 || statusId == 1 || statusId == 2 || statusId == 3 ) {

            view.setCancelEnabled(true);
        }
    }

    /**
     * Each of the three state helpers sets all three flags, so only one of loading, error and
     * content is visible at a time.
     */
    private void showErrorState() {

        view.setLoadingVisible(false);
        view.setErrorVisible(true);
        view.setContentVisible(false);
    }

    private void showContent() {

        view.setLoadingVisible(false);
        view.setErrorVisible(false);
        view.setContentVisible(true);
    }

    private void showLoading() {

        view.setLoadingVisible(true);
        view.setErrorVisible(false);
        view.setContentVisible(false);
    }

    /**
     * Shows the cancel action only for statuses 2 and 3, which is narrower than the 0 to 3 range
     * that enables it. Other statuses leave its visibility as it was.
     */
    private void updateActionsVisibility(int statusId) {

        if (statusId == 2 || statusId == 3 ) {

            view.setCancelVisible(true);
        }

    }

    /**
     * On success it stores the user and its token. With no user it shows a login message and sends
     * the view to the basket.
     */
    private void loadUser() {

        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {

            @Override
            public void onUserLoaded(User user) {

                OrderDetailPresenter.this.user = user;

                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

                view.showMessage(view.getString(R.string.error_you_should_login));
                view.navigateToBasket();
            }

        });
    }

    /**
     * On success it hides the payment section and locks its input, and shows the server message
     * only if it is non-empty. Failure paths show an error and disable the cancel button, as
     * cancelUserOrder does.
     */
    private void sendPaymentInfoNumber(String paymentInfoNumber) {

        view.clearMessages();

        view.showProgressDialog();


        remoteDataSource.sendPaymentInfoNumber(new ProgramDataSource.SendPaymentInfoNumberCallback() {

            @Override
            public void onPaymentInfoNumberSent(String message) {

                if (view != null) {

                    if (message != null && message.length() > 0 ) {
                        view.showMessage(message);
                    }

                    view.setPaymentVisible(false);
                    view.setPaymentInputEnabled(false);
                    view.hideProgressDialog();
                }
            }

            @Override
            public void onResponseError(String error) {

                if (view != null) {

                    Log.d("tag", "error = " + error);

                    // Unlike cancelling, the server's error text is never shown here; the generic
                    // message is always shown instead.
                    view.showMessage(view.getString(R.string.error_sending_info));

                    view.disableCancelButton();

                    view.hideProgressDialog(); // progress bar invisible
                }
            }

            @Override
            public void onFailedToConnectServer() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_no_internet));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }
            }
            @Override
            public void onRequestTimeout() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_no_internet));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }
            }

            @Override
            public void onAuthFailureError() {

                if (view != null) {

                    view.showMessage(view.getString(R.string.error_you_should_login));
                    view.disableCancelButton();
                    view.hideProgressDialog(); // progress bar invisible
                }

            }

        }, paymentInfoNumber, orderId, userToken);
    }

    /**
     * More than two characters counts as valid: "123" passes, while "12" and null fail.
     */
    private boolean isValidPaymentInfoNumber(String number) {

        return number != null && number.length() > 2;
    }
}
