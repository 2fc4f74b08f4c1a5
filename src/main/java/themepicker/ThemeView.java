/*
 * Screen operations the upload presenter calls: toasts, strings, visibility toggles.
 */
package themepicker;

public interface ThemeView {
  void showToast(String msg);
  String getString(int id);
  void setProgressVisible(boolean value);
  void setButtonsVisible(boolean value);
}
