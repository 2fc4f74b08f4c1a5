/*
 * Turns the extras of an opened notification into a screen to start, choosing the target from the
 * "type" extra and forwarding store ids, content and tab type as intent extras. Before navigating,
 * most types mark the notification read through NotificationActions, and business-card types open
 * the card through it instead of starting an activity directly. Missing extras default to empty
 * strings, and a type not listed does nothing.
 */
package com.fennonor.activities.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FormatUtil;

import com.fennonor.activities.notificationlist.NotificationListActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;

/**
 * Holds the context used to start activities, the notification extras and the callbacks; route()
 * is the only action and can be called once construction is done.
 */
class NotificationRouter {
    private final Context context;
    private final Bundle extras;
    private final NotificationActions callbacks;

    public NotificationRouter(Context context, Bundle extras, NotificationActions callbacks) {
        this.context = context;
        this.extras = extras;
        this.callbacks = callbacks;
    }

    public void route() {
        // No extras means the screen was not opened from a notification, so nothing is routed.
        if (extras == null) return;
        Bundle bundle = extras;
        // Missing keys become empty strings; a key present without a string value can still yield
        // null, hence the null check on type below.
        String type = bundle.containsKey("type") ? bundle.getString("type") : "";
        String notificationId = bundle.containsKey("notification_id") ? bundle.getString("notification_id") : "";
        if (type != null) {
            // Order created or cancelled for a shop manager opens store management in "myStore"
            // mode, with the notification type passed as tabType.
            if (type.equals("ORDER_CREATE_SHOP_MANAGER") || type.equals("ORDER_CANCEL_SHOP_MANAGER")) {
                callbacks.markNotificationRead(notificationId);
                String storeId = bundle.containsKey("store_id") ? bundle.getString("store_id") : "";
                Intent intent = new Intent(context, ManageStoreActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("type", "myStore");
                intent.putExtra("tabType", type);
                context.startActivity(intent);
            } else if (type.equals("ORDER_CREATE_SELLER_USER") || type.equals("ORDER_CANCEL_SELLER_USER")) {
                callbacks.markNotificationRead(notificationId);
                String storeId = bundle.containsKey("store_id") ? bundle.getString("store_id") : "";
                Intent intent = new Intent(context, ManageStoreActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("type", "sellerStore");
                intent.putExtra("tabType", type);
                context.startActivity(intent);
            } else if (type.equals("BE_SELLER_USER")) {
                String storeId = bundle.containsKey("store_id") ? bundle.getString("store_id") : "";
                String content = bundle.containsKey("content") ? bundle.getString("content") : "";
                Intent intent = new Intent(context, NotificationListActivity.class);
                intent.putExtra("notification_id", notificationId);
                intent.putExtra("content", content);
                intent.putExtra("store_id", storeId);
                intent.putExtra("type", type);
                context.startActivity(intent);
            } else if (type.equals("ORDER") || type.equals("ORDER_ACCEPT") || type.equals("ORDER_REVIEW") ||
                    type.equals("ORDER_SEND") || type.equals("ORDER_CANCEL") || type.equals("ORDER_RENEW")) {
                // All customer order events open orders and invoices, with the type passed on to
                // that screen.
                callbacks.markNotificationRead(notificationId);
                Intent intent = new Intent(context, OrderAndInvoiceActivity.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            } else if (type.equals("STORE_ACCEPT")) {
                // Store acceptance opens the user's own store management without a tabType extra.
                callbacks.markNotificationRead(notificationId);
                String storeId = bundle.containsKey("store_id") ? bundle.getString("store_id") : "";
                Intent intent = new Intent(context, ManageStoreActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("type", "myStore");
                context.startActivity(intent);
            } else if (type.equals("NEW_BUSINESS_CARD_COMMENT")) {
                // A missing id becomes -1; a present id is parsed by FormatUtil and cast to int.
                // The card is opened on tab 0 here and on tab 2 for an extension.
                int businessCardId = bundle.containsKey("business_card_id") ? (int) FormatUtil.parseNumber(bundle.getString("business_card_id")) : -1;
                callbacks.markNotificationRead(notificationId);
                callbacks.openBusinessCard(businessCardId, 0);
            } else if (type.equals("BUSINESS_CARD_EXTENSION")) {
                int businessCardId = bundle.containsKey("business_card_id") ? (int) FormatUtil.parseNumber(bundle.getString("business_card_id")) : -1;
                callbacks.markNotificationRead(notificationId);
                callbacks.openBusinessCard(businessCardId, 2);
            }
        }
    }
}
