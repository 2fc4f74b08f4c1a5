/*
 * Callbacks NotificationRouter uses for marking notifications read and opening business cards.
 */
package com.fennonor.activities.main;

interface NotificationActions {
    void markNotificationRead(String notificationId);

    void openBusinessCard(int businessCardId, int tab);
}
