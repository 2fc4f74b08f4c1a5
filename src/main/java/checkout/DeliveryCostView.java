/*
 * A single callback for showing a computed delivery cost.
 */
package checkout;

public interface DeliveryCostView {
    void showDeliveryCost(double cost);
}
