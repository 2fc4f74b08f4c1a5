/*
 * Holds the theme chosen for one business card and sends it to the server. The constructor stores
 * the card id and the initial theme, and asks the local data source for the user so it can keep
 * the user's token. setTheme replaces the theme as the user picks. uploadTheme serializes the
 * theme to JSON and, when a token is present, sendThemeUpdate puts the view into its busy state
 * and posts the request. A callback then restores the view.
 */
package themepicker;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.model.Theme;
import com.fennonor.data.model.UpdateBusinessCardTools;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the selected business card theme to the server.
 */
public class ThemeUploadPresenter {
  private ThemeView view;
  private ProgramDataSource.Remote remoteDataSource;
  private ProgramDataSource.Local localDataSource;
  /**
   * Replaced by setTheme. It may be null when no theme was passed in and none has been picked.
   */
  private Theme theme;
  private final int themeId;
  /**
   * Set only by the user callback. It stays null when no user is available, and then uploadTheme
   * sends nothing.
   */
  private String userToken;

  /**
   * Instantiates a new Theme upload presenter.
   *
   * @param localDataSource the local data source
   * @param view            the view
   * @param themeId         the theme id
   * @param theme           the theme
   */
  public ThemeUploadPresenter(ProgramDataSource.Local localDataSource, ThemeView view, int themeId, Theme theme) {
    this.localDataSource = localDataSource;
    this.view = view;
    remoteDataSource = new ProgramRemoteDataSource();
    this.themeId = themeId;
    this.theme = theme;
    loadUserToken();
  }

  private void loadUserToken() {
    ProgramDataSource.GetUserCallback getUserCallback = new ProgramDataSource.GetUserCallback() {
      @Override
      public void onUserLoaded(User user) {
        userToken = user.getUserToken();
      }

      @Override
      public void onUserNotAvailable() {
      }
    };
    localDataSource.getUser(getUserCallback);
  }

  private void sendThemeUpdate(JSONObject sendingObject) {
    // The card id is appended as the last path segment; for example, themeId 42 ends the path in
    // /42.
    String url = "https://core.app.example/api/v3/business-card/change-theme/" + themeId;
    ProgramDataSource.UpdateBusinessCardCallback updateProgramsCallback = new ProgramDataSource.UpdateBusinessCardCallback() {
      // Each failure callback shows a message, brings the buttons back so the user can retry, and
      // hides the progress bar. Each one checks view first because detachView may have cleared it.
      @Override
      public void onAuthFailureError() {
        if (view != null) {
          view.showToast(view.getString(R.string.error_you_should_login));
          view.setButtonsVisible(true);
          view.setProgressVisible(false);
        }
      }

      @Override
      public void onFailedToConnectServer() {
        if (view != null) {
          view.showToast(view.getString(R.string.error_no_internet));
          view.setButtonsVisible(true);
          view.setProgressVisible(false);
        }
      }

      @Override
      public void onRequestTimeout() {
        if (view != null) {
          view.showToast(view.getString(R.string.error_no_internet));
          view.setButtonsVisible(true);
          view.setProgressVisible(false);
        }
      }

      @Override
      public void onResponseError(String msg) {
        if (view != null) {
          view.showToast(view.getString(R.string.error_sending_info));
          view.setButtonsVisible(true);
          view.setProgressVisible(false);
        }
      }

      @Override
      public void onUpdated(String msg) {
        // On success the buttons stay hidden and the server's message is shown.
        if (view != null) {
          view.setProgressVisible(false);
          view.showToast(msg);
        }
      }
    };
    // The view switches to its busy state before the request is issued.
    view.setButtonsVisible(false);
    view.setProgressVisible(true);
    remoteDataSource.updateBusinessCard(updateProgramsCallback, url, userToken, sendingObject);
  }

  /**
   * Whether the theme may be submitted; always true.
   *
   * @return the boolean
   */
  public boolean canSubmit() {
    return true;
  }

  /**
   * Detach view.
   */
  public void detachView() {
    view = null;
  }

  /**
   * Sets theme.
   *
   * @param theme the theme
   */
  public void setTheme(Theme theme) {
    this.theme = theme;
  }

  /**
   * Upload theme.
   */
  public void uploadTheme() {
    UpdateBusinessCardTools updateBusinessCardTools = new UpdateBusinessCardTools();
    updateBusinessCardTools.setTheme(theme);

    if (canSubmit()) {
      JSONObject sendingObject = new JSONObject();
      try {
        // The wrapper is turned into a string by JacksonJsonPresenter.getStringJson and parsed
        // back into a JSONObject. If parsing fails, the empty object created above is what gets
        // sent.
        sendingObject = new JSONObject(JacksonJsonPresenter.getStringJson(updateBusinessCardTools));
      } catch (JSONException jsonException) {
        jsonException.printStackTrace();
      }
      String userToken = this.userToken;
      // With a null or empty token the method returns without a request or any message.
      if (userToken != null && !userToken.equals("")) {
        sendThemeUpdate(sendingObject);
      }
    }
  }
}
