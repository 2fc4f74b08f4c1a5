/*
 * Lists the screen operations a ContractPresenter calls to show progress, contract text, messages
 * and an update area, and to close.
 */
package app.ui.contract;

public interface ContractView
{
    void hideContent();

    void showContent();

    void showMessage(String s);

    String getStringResource(int i);

    void finishActivity();

    void hideUpdateLayout();

    void hideProgress();

    void showProgress();

    void showUpdateLayout();

    void showContract(String s);

}
