/*
 * Lists the calls ManageStorePresenter makes on its screen: visibility toggles, next button state,
 * rules, messages, string lookup and closing.
 */
package app.managestore;

public interface ManageStoreView {
  void setProgressVisible(boolean visible);
  void setContentVisible(boolean visible);
  void setUpdateVisible(boolean visible);
  void enableNextButton();
  void disableNextButton();
  void showRules(String rules);
  void showMessage(String message);
  String getStringResource(int resourceId);
  void closeView();
}
