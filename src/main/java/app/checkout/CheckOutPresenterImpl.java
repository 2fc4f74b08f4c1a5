/*
 * Drives the checkout screen by loading the signed-in user and the stored basket from the local
 * source, computing the shown total, and building an order that goes out through a remote source
 * this class creates itself. Results come back through callbacks that update the view, and the
 * order callbacks skip view updates once detachView has cleared it. loadUser stores the token that
 * submitOrder sends, so an order depends on the user having loaded first. Only calculateSubtotal
 * writes total, and loadBasket reaches it through formatTotal, so getTotalPrice reflects the last
 * basket shown.
 */
package app.checkout;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddOrderJson;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutPresenterImpl implements CheckOutPresenter {

    /**
     * Built in the constructor rather than passed in like the local source.
     */
    private final ProgramDataSource.Remote remoteSource;
    private final ProgramDataSource.Local localSource;

    /**
     * detachView clears this, and only the submitOrder callbacks test it for null.
     */
    CheckOutView view;
    User user;
    /**
     * Stays null until the local source reports a user.
     */
    private String userToken;
    List<BasketProduct> basketProducts;
    double total = 0;
    private final String storeId;

    private String basketId;
    /**
     * "1" means the delivery price is added to totals; equals is called on it, so it must be
     * non-null.
     */
    private String deliveryFlag;
    private final String deliveryPrice;
    private CheckOutInfoJson checkOutInfo;


    /**
     * view is assigned before loadUser runs so that a missing user can still show its message and
     * close the view; checkOutInfoJson must be non-null because its payment methods and cart
     * number are shown at once.
     */
    public CheckOutPresenterImpl(ProgramDataSource.Local localSource,
                                 CheckOutView view,
                                 String storeId, String basketId, String delivery, String deliveryPrice, CheckOutInfoJson checkOutInfoJson) {
        this.localSource = localSource;
        this.view = view;
        this.remoteSource = new ProgramRemoteDataSource();
        this.storeId = storeId;
        this.basketId = basketId;
        this.deliveryFlag = delivery;
        this.deliveryPrice = deliveryPrice;
        loadUser();
        checkOutInfo = checkOutInfoJson;
        view.showPaymentMethods(checkOutInfoJson.getStore_payment_method(), checkOutInfoJson.getCart_number());
        view.showCartNumber(view.getString(R.string.cart_number) +"  "+ checkOutInfoJson.getCart_number());
    }

    /**
     * Progress is shown and submit disabled before the request goes out; each of the four failure
     * callbacks hides progress and shows a retry, while success clears the stored basket and hands
     * the feed URL to the view.
     */
    private void submitOrder(JSONObject jsonObject) {
        view.showProgress();
        view.disableSubmit();
        remoteSource.addOrder(new ProgramDataSource.AddOrderCallback() {
            @Override
            public void onOrderAdded(String feedUrl) {
                // Runs before the view check, so the basket is cleared even when the view has been
                // detached.
                removeBasket();
                if (view == null)
                    return;
                view.hideProgress();
                view.onOrderPlaced(feedUrl);
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (view == null)
                    return;
                view.hideProgress();
                view.showRetry();
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null)
                    return;
                view.hideProgress();
                view.showRetry();
            }

            @Override
            public void onRequestTimeout() {
                if (view == null)
                    return;
                view.hideProgress();
                view.showRetry();
            }

            @Override
            public void onAuthFailureError() {
                if (view == null)
                    return;
                view.hideProgress();
                view.showRetry();
            }

        }, userToken, jsonObject);
    }

    /**
     * A null list yields an empty one; priceId must parse as an int, and the last price is
     * truncated to a long, so "12500.75" is sent as 12500.
     */
    private List<AddOrderJson.OrderItem> buildOrderItems(List<BasketProduct> basketProducts) {
        List<AddOrderJson.OrderItem> orderItemList = new ArrayList<>();
        if (basketProducts != null) {
            for (int i = 0; i < basketProducts.size(); i++) {
                AddOrderJson.OrderItem orderItem = new AddOrderJson.OrderItem();
                orderItem.setStore_product_id(Integer.parseInt(basketProducts.get(i).getPriceId()));
                orderItem.setQuantity(basketProducts.get(i).getQuantity());
                orderItem.setLast_price((long) Double.parseDouble(basketProducts.get(i).getLastPrice()));
                orderItemList.add(orderItem);
            }
        }
        return orderItemList;
    }

    private void loadUser() {

        // On success both the user and its token are kept; without a user the view shows a login
        // message and closes.
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                CheckOutPresenterImpl.this.user = user;
                CheckOutPresenterImpl.this.userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {
                view.showMessage(view.getString(R.string.error_you_should_login));
                view.closeView();
            }
        });
    }

    private boolean isValidOrder(AddOrderJson addOrderJson) {
        return true;
    }

    private void removeBasket() {
        // Deletes the basket for the storeId and basketId given to the constructor, not those
        // passed to placeOrder, and ignores both outcomes.
        localSource.removeStoreBasket(new ProgramDataSource.RemoveStoreBasketCallback() {
            @Override
            public void onStoreBasketRemoved() {
            }

            @Override
            public void onStoreBasketNotRemoved(String stringError) {

            }
        }, storeId,basketId );
    }

    @Override
    public double getTotalPrice() {

        // Example: total 25000 with flag "1" and delivery price "5000" returns 30000; with any
        // other flag it returns 25000.
        double totalPriceWithDelivery = total ;
        if (deliveryFlag.equals("1"))
            totalPriceWithDelivery += getDeliveryPrice();
        return totalPriceWithDelivery ;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadBasket(String storeId, String orderId) {
        // A successful load keeps the list and shows it with its formatted total, and computing
        // that total also rewrites the total field.
        localSource.getBasketProductList(new ProgramDataSource.GetBasketProductListCallBack() {

            @Override
            public void onBasketProductListLoaded(List<BasketProduct> products) {
                basketProducts = products;
                CheckOutPresenterImpl.this.view.showBasket(products);
                CheckOutPresenterImpl.this.view.showTotal(formatTotal(products));
            }

            @Override
            public void onBasketProductListNotAvailable(String stringError) {
                view.showMessage(view.getString(R.string.basket_is_empty));
            }
        }, storeId, orderId);
    }

    /**
     * Arguments bind by position, so the eighth fills delivery type and the ninth the comment;
     * items, not the loaded basketProducts, become the order lines.
     */
    @Override
    public void placeOrder(String storeId, CheckOutInfoJson.UserAddressJson address, String amount, String invoiceComment, String domain, String paymentMethod, String deliveryDate, String deliveryType, String comment, List<BasketProduct> items, String parentId) {

        List<AddOrderJson.OrderItem> orderItems = buildOrderItems(items);

        AddOrderJson addOrderJsonObject = new AddOrderJson();
        addOrderJsonObject.setStore_id(storeId);
        // Without an address, address id "1" is sent and title, receiver address and coordinates
        // stay unset.
        if (address != null) {
            addOrderJsonObject.setAddress_id(String.valueOf(address.getId()));
            addOrderJsonObject.setAddress_title(address.getAddress_title());
            addOrderJsonObject.setReceiver_address(address.getReceiver_address());
            addOrderJsonObject.setLatitude(address.getLatitude());
            addOrderJsonObject.setLongitude(address.getLongitude());
        } else addOrderJsonObject.setAddress_id("1");

        addOrderJsonObject.setAmount(amount);
        addOrderJsonObject.setInvoice_comment(invoiceComment);
        addOrderJsonObject.setDomain(domain);
        addOrderJsonObject.setPayment_method(paymentMethod);
        addOrderJsonObject.setDelivery_date(deliveryDate);
        addOrderJsonObject.setDelivery_type(deliveryType);
        addOrderJsonObject.setComment(comment);
        addOrderJsonObject.setOrder_item(orderItems);
        addOrderJsonObject.setParent_id(parentId);
        addOrderJsonObject.setType("ORDER");


        if (isValidOrder(addOrderJsonObject)) {
            JSONObject obj = new JSONObject();
            try {
                // The model is turned into JSON text by JacksonJsonPresenter and parsed back into
                // the org.json object that addOrder takes.
                obj = new JSONObject(JacksonJsonPresenter.getStringJson(addOrderJsonObject)); // Convert text to object
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            submitOrder(obj);
        }

    }

    /**
     * Adds the delivery price only when the flag is "1"; a subtotal of 25000 plus "5000" is
     * formatted from 30000.
     */
    public String formatTotal(List<BasketProduct> basketProductList) {

        if (deliveryFlag.equals("1")) {
            double totalPriceWithDelivery = calculateSubtotal(basketProductList) + getDeliveryPrice();
            return FormatUtil.formatNumber(totalPriceWithDelivery);
        } else
            return FormatUtil.formatNumber(calculateSubtotal(basketProductList));
    }

    /**
     * Sums last price times quantity and counts a non-numeric price as 0, so 1250 × 2 plus "n/a" ×
     * 3 gives 2500 before rounding; the rounded value is also stored in total.
     */
    public double calculateSubtotal(List<BasketProduct> basketProductList) {
        double subtotal = 0;
        for (int i = 0; i < basketProductList.size(); i++) {
            double price = 0;
            if (FormatUtil.isNumeric(basketProductList.get(i).getLastPrice()))
                price = Double.parseDouble(basketProductList.get(i).getLastPrice());
            subtotal += price * basketProductList.get(i).getQuantity();
        }
        total = FormatUtil.roundDownToHundred(subtotal);
        return FormatUtil.roundDownToHundred(subtotal);
    }

    public double getDeliveryPrice() {
        return FormatUtil.isNumeric(deliveryPrice) ? Double.parseDouble(deliveryPrice) : 0;
    }
}
