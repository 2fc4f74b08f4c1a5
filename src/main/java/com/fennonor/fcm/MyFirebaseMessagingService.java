/*
 * Handles incoming FCM data messages and token refreshes. A message with a data payload has its
 * fields read, with missing keys becoming empty strings. It is turned into an intent for
 * MainActivity that carries the type, the notification id and extras for that type, and then a
 * notification is posted. On a new token the service stores the token and marks it unsent. If a
 * stored user has a user token and a network is up, it uploads the token and marks it sent on
 * success. localDataSource is assigned only in onNewToken, so the save helpers depend on that call
 * having run on this instance.
 */
package com.fennonor.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennonor.R;
import com.fennonor.activities.main.MainActivity;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used both to create the channel and to build the notification, so the two must stay the same
     * for the notification to appear in that channel.
     */
    private static final String CHANNEL_ID = "messages";

    /**
     * Null until onNewToken runs and replaced on each token refresh.
     */
    private ProgramLocalDataSource localDataSource;

    /**
     * A message without data fields produces no notification at all; only the sender is logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            //get notification fields from the data payload
            String notification_id = "";
            // Each field defaults to an empty string, so an absent type falls through to the
            // default case and adds no extras.
            if ( params.containsKey("notification_id")) {
                notification_id = params.get("notification_id");
            }
            String type = "";
            if ( params.containsKey("type")) {
                type = params.get("type");
            }
            String title = "";
            if ( params.containsKey("title")) {
                title = params.get("title");
            }
            String content = "";
            if ( params.containsKey("content")) {
                content = params.get("content");
            }

            // CLEAR_TOP makes an existing MainActivity in the task come forward with the
            // activities above it closed, instead of stacking a new one.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", type);
            intent.putExtra("notification_id", notification_id);

                // Order and store messages add store_id, and BE_SELLER_USER also adds content.
                // Business card messages add business_card_id. ORDER_ACCEPT and unknown types
                // carry only type and notification_id.
                switch (type) {
                    case "ORDER_CREATE_SELLER_USER":
                    case "ORDER_CREATE_SHOP_MANAGER":
                    case "ORDER_CANCEL_SHOP_MANAGER":
                    case "ORDER_CANCEL_SELLER_USER":
                        String storeId = "";
                        if (params.containsKey("store_id")) {
                            storeId = params.get("store_id");
                        }
                        intent.putExtra("store_id", storeId);
                        break;

                    case "BE_SELLER_USER":
                        // storeId is declared in an earlier case but shares the switch scope, so
                        // each later case must assign it before use; the first case's initializer
                        // does not run when control jumps straight here.
                        storeId = "";
                        if (params.containsKey("store_id")) {
                            storeId = params.get("store_id");
                        }
                        intent.putExtra("store_id", storeId);
                        intent.putExtra("content", content);
                        break;

                    case "STORE_ACCEPT":
                        storeId = "";
                        if (params.containsKey("store_id")) {
                            storeId = params.get("store_id");
                        }
                        intent.putExtra("store_id", storeId);
                        break;
                    case "NEW_BUSINESS_CARD_COMMENT":
                    case "BUSINESS_CARD_EXTENSION":
                        String businessCardId = "";
                        if (params.containsKey("business_card_id")){
                            businessCardId = params.get("business_card_id");
                        }
                        intent.putExtra("business_card_id", businessCardId);
                        break;
                    case "ORDER_ACCEPT":
                    default:
                        break;
                }
            // Title and content may be empty strings when the payload lacks them.
            showNotification(content, title, intent);
        }
    }

    /**
     * Called when the FCM token is refreshed. Saves the token locally and sends it to the
     * server if a logged-in user is available.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        // Must be set before the save helpers below, which dereference it.
        this.localDataSource = new ProgramLocalDataSource(getApplicationContext());

        // The token is marked unsent before it is saved, so a skipped or failed upload leaves the
        // status at "0".
        saveFcmSendStatus("0");

        //Save fcm token in local db
        saveFcmToken(token);

        //get user from local
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                // With no user or no user token nothing is uploaded; the token stays stored with
                // status "0".
                if (user != null) {
                    if (user.getUserToken() != null) {
                        sendFcmTokenToServer(user.getUserToken(), token);
                    }
                }
            }

            @Override
            public void onUserNotAvailable() {
                Log.d("tag", "User Not Available...");
            }
        });

    }

    /**
     * Stores the token under fcm_token; a failed write is only logged.
     */
    private void saveFcmToken(String token) {
        localDataSource.addOrUpdateUserMeta(new ProgramDataSource.AddOrUpdateUserMetaCallback() {
            @Override
            public void onUserMetaAddedOrUpdated() {
                Log.d("tag", "fcm token change....");
            }

            @Override
            public void onUserMetaNotAddedOrUpdated() {
                Log.d("tag", "fcm token not save.... db problem");
            }
        }, "fcm_token", token);
    }

    /**
     * Writes fcm_send: "0" after a refresh and "1" only once the server confirms the upload.
     */
    private void saveFcmSendStatus(String status) {
        localDataSource.addOrUpdateUserMeta(new ProgramDataSource.AddOrUpdateUserMetaCallback() {
            @Override
            public void onUserMetaAddedOrUpdated() {
                Log.d("tag", "fcm send updated...");
            }

            @Override
            public void onUserMetaNotAddedOrUpdated() {
                Log.d("tag", "fcm send , not updated...");
            }
        }, "fcm_send", status);
    }

    /**
     * No upload is tried while offline, and every failure callback only logs, so fcm_send stays
     * "0" in those cases.
     */
    private void sendFcmTokenToServer(String userToken, final String fcmToken) {
        if (userToken != null) {
            //if user was already login
            if (isNetworkAvailable() == true) {
                new ProgramRemoteDataSource().sendFCMtoServer(new ProgramDataSource.SendFcmToServerCallback() {

                    @Override
                    public void onFcmSendToServerSuccessful() {
                        Log.d("tag", "fcm token send successfully");
                        //update FCM send field.
                        saveFcmSendStatus("1");
                    }

                    @Override
                    public void onResponseError(String error) {
                        Log.d("tag", "fcm token not send...");
                    }

                    @Override
                    public void onAuthFailureError() {
                        Log.d("tag", "fcm token not send...");
                    }

                    @Override
                    public void onRequestTimeout() {
                        Log.d("tag", "fcm token not send...");
                    }

                    @Override
                    public void onFailedToConnectServer() {
                        Log.d("tag", "fcm token not send...");
                    }
                }, userToken, fcmToken);
            }
        }
    }

    private void showNotification(String contextText, String title, Intent intent) {
        // Request code 0 and notification ID 0 are fixed, so each new notification replaces the
        // one shown before, and FLAG_UPDATE_CURRENT gives the reused pending intent this message's
        // extras. FLAG_ONE_SHOT lets it fire only once; Android 12 and later also require the
        // mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Builds an android.resource URI to the app's raw msg sound in this package.
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.msg);
        // Since Android 8 a notification shows only in a channel, and the channel's sound is used.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(getString(R.string.notification_channel_name))
                        .setSound(defaultSoundUri, null)
                        .build());
        // setAutoCancel removes the notification when it is tapped. The builder sound applies only
        // to devices older than Android 8, where channels do not exist.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(contextText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * A network that is still connecting counts as available, so an upload may start before the
     * connection is complete.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
