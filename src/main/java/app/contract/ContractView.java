/*
 * Callbacks a contract screen offers its presenter: render the contract, toggle progress and the
 * update layout, toast, and finish.
 */
package app.contract;

public interface ContractView {

    void showContract(String contract, String price);

    void finish5();

    void showToast(String message);

    String getString(int resId);

    void hideUpdateLayout();

    void hideProgress();

    void showUpdateLayout();

    void showProgress();
}
