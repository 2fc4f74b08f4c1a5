package app.checkout;

import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.BasketProduct;

import java.util.List;

public interface CheckOutPresenter {

    /**
     * The basket is kept by store and order id: "0" (or null) is the open basket, another id the
     * basket reordered from that order.
     */
    void loadBasket(String storeId, String orderId);

    /**
     * Arguments bind by position. The implementation names the eighth deliveryType and the ninth
     * comment.
     */
    void placeOrder(String storeSlug, CheckOutInfoJson.UserAddressJson address, String purchaseAmount, String invoiceComment, String url, String serviceId, String orderTime, String comment, String orderType, List<BasketProduct> basketProductList, String tableNumber);

    /**
     * The result depends on a basket having been loaded first.
     */
    double getTotalPrice();
    
    void detachView();

}
