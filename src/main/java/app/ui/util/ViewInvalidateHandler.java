package app.ui.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Redraws one view on message 0 and ignores every other message code. Once detachView clears the
 * view, later messages do nothing.
 */
public class ViewInvalidateHandler extends Handler {
  private View view;

  public ViewInvalidateHandler(View view) {
    this.view = view;
  }

  public void detachView() {
    view = null;
  }

  @Override
  public void handleMessage(Message msg) {
    // Message 0 asks for a redraw of the attached view.
    if (msg.what == 0) {
      if (view != null) {
        view.invalidate();
      }
    }
  }
}
