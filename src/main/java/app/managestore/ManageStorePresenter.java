/*
 * Loads the store rules for the signed-in user and drives a ManageStoreView through the request.
 * The constructor asks the local source for the user and keeps its token. start and
 * loadRulesForUser then send that token to the remote source, which answers through one callback
 * object. Before the request the view shows only progress. Success shows the rules and enables the
 * next button, while any failure hides progress and shows the update controls so the user can
 * retry.
 */
package app.managestore;

import app.core.Startable;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.CategoryLimitJson;
import com.fennonor.data.jsonmodel.ContractDurationJson;
import com.fennonor.data.jsonmodel.PaymentMethodJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

public class ManageStorePresenter implements Startable {

  /**
   * Filled by callbacks of the rules request.
   */
  private List<ContractDurationJson> contractDurations;
  private List<PaymentMethodJson> paymentMethods;
  List<CategoryLimitJson> serviceAreaLimits;

  ProgramDataSource.Local localSource;
  ProgramDataSource.Remote remoteSource;
  ManageStoreView view;
  /**
   * Set only by onUserLoaded; it stays null when the user is missing or has not been delivered
   * yet.
   */
  private String userToken;

  public ManageStorePresenter(ProgramDataSource.Local localSource,
      ManageStoreView view) {
    this.localSource = localSource;
    this.view = view;

    this.remoteSource = new ProgramRemoteDataSource();

    // If no user is stored, the view gets a re-login message and is closed at once.
    this.localSource.getUser(new ProgramDataSource.GetUserCallback() {
      @Override
      public void onUserLoaded(User user) {
        userToken = user.getUserToken();
      }

      @Override
      public void onUserNotAvailable() {
        ManageStoreView currentView = ManageStorePresenter.this.view;
        currentView.showMessage(currentView.getStringResource(R.string.error_login_again));
        ManageStorePresenter.this.view.closeView();
      }
    });

  }

  private void loadRules(String token) {
    // Resets the screen to a loading state and disables next, so next cannot be pressed while
    // rules load or after a failed attempt.
    view.setProgressVisible(true);
    view.setUpdateVisible(false);
    view.setContentVisible(false);
    view.disableNextButton();

    remoteSource.getAddStoreRules(new ProgramDataSource.GetAddStoreRulesCallBack() {
      @Override
      public void onAuthFailureError() {
        // Each of these callbacks checks for null because detachView may have cleared the view
        // before the response arrives.
        if (view != null) {
          view.closeView();
          view.setProgressVisible(false);
          view.setUpdateVisible(true);
        }

      }

      @Override
      public void onContractDurationLoaded(List<ContractDurationJson> contractDurationList) {
        contractDurations = contractDurationList;
      }

      @Override
      public void onFailedToConnectServer() {
        if (view != null) {
          view.showMessage(view.getStringResource(R.string.error_internet_connection));
          view.setProgressVisible(false);
          view.setUpdateVisible(true);
        }

      }

      @Override
      public void onPaymentMethodLoaded(List<PaymentMethodJson> paymentMethodJsonList) {
        paymentMethods = paymentMethodJsonList;
      }

      @Override
      public void onRequestTimeout() {
        if (view != null) {
          view.showMessage(view.getStringResource(R.string.error_internet_connection));
          view.setProgressVisible(false);
          view.setUpdateVisible(true);
        }

      }

      @Override
      public void onResponseError(String errorMessage) {
        if (view != null) {
          view.showMessage(view.getStringResource(R.string.error_sending_info));
          view.setProgressVisible(false);
          view.setUpdateVisible(true);
        }
      }

      @Override
      public void onRulesLoaded(String rules) {
        if (view != null) {
          view.showRules(rules);
          view.enableNextButton();
          view.setContentVisible(true);
          view.setProgressVisible(false);
        }
      }

      @Override
      public void onServiceAreaLimitLoaded(List<CategoryLimitJson> serviceAreaLimitJsonList) {
        serviceAreaLimits = serviceAreaLimitJsonList;
      }
    }, token);
  }

  public void loadRulesForUser() {
    // A null or empty token counts as signed out.
    if (userToken != null && userToken.length() > 0) {
      loadRules(userToken);
    } else {
      view.showMessage(view.getStringResource(R.string.error_login_again));
      view.closeView();
    }
  }

  public void detachView() {
    this.view = null;
  }

  @Override
  public void start() {
    loadRulesForUser();
  }

}
