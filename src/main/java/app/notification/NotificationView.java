/*
 * Screen contract driven by NotificationPresenter: progress and loading state, paged notification
 * display, empty state, errors, login navigation and token display.
 */
package app.notification;

import com.fennonor.data.jsonmodel.NotificationListJson;

import java.util.List;

public interface NotificationView {
    void showProgress();

    void hideEmptyState();

    void showError(String errorMessage);

    String getStringResource(int resId);

    void navigateToLogin();

    void stopRefresh();

    void setLoading(boolean loading);

    void resetList();

    void showNotifications(List<NotificationListJson> notificationList, int page, int lastPage);

    void showToken(String userToken);
}
