/*
 * Pushes this device's Firebase Cloud Messaging token to the server for the logged-in user, and
 * stores a success flag so later refreshes can skip the upload. refreshFcmToken starts the chain,
 * using a locally stored token if one exists and otherwise asking FirebaseMessaging for one. Each
 * step runs inside the callback of the step before: load the user, read the local sent flag, call
 * the remote source with the user's auth token and the FCM token, then write the "fcm_send" meta
 * on success. A failure at any step only logs and ends the chain.
 */
package app.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * send the stored fcm token of the logged in user to server, if send already needn't send again
 * if no token is stored, fetch it from google
 */

public class FcmManager {
    /**
     * Supplies the user, the stored FCM token and the sent flag, and takes the meta write.
     */
    private final ProgramDataSource.Local localSource;
    /**
     * Built here from ProgramRemoteDataSource and used only for the upload request.
     */
    private final ProgramDataSource.Remote remoteSource;

    public FcmManager(ProgramDataSource.Local localSource) {
        this.localSource = localSource;
        this.remoteSource = new ProgramRemoteDataSource();
    }

    private void fetchFcmTokenFromGoogle(){
        // getToken is asynchronous, so the token is handled only inside this listener; a failed
        // task logs its exception and ends the chain.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener( new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                // Log
                String msg = "FCM Token = "+token;
                Log.d("TAG", msg);
                // From here a fetched token takes the same path as a stored one.
                sendTokenForCurrentUser(token);
            }
        });
    }

    private void sendTokenForCurrentUser(final String token){
        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                // The check is on the user's auth token, which the server call needs, not on the
                // FCM token.
                if (hasUserToken(user)){
                    sendTokenIfNotSent(user,token);
                }else{
                    Log.d("tag","user has no token");
                }
            }

            @Override
            public void onUserNotAvailable() {
                Log.d("tag","onUserNotAvailable");
            }
        });
    }

    /**
     * True only for a non-null, non-empty auth token; null or "" gives false.
     */
    private boolean hasUserToken(User user){
        return !(user.getUserToken() == null || user.getUserToken().length() <= 0);
    }

    private void updateFcmSentMeta(){
        localSource.addOrUpdateUserMeta(new ProgramDataSource.AddOrUpdateUserMetaCallback() {
            @Override
            public void onUserMetaAddedOrUpdated() {
                Log.d("tag","fcm send updated...");
            }

            @Override
            public void onUserMetaNotAddedOrUpdated() {
                Log.d("tag","fcm send , not updated...");
            }
        },"fcm_send","1");
    }

    /**
     * Uploads when the stored flag is false or cannot be read; a true flag ends the chain without
     * a request.
     */
    private void sendTokenIfNotSent(final User user, final String token){
        localSource.isFcmTokenSendToServer(new ProgramDataSource.IsFcmTokenSendToServerCallback() {
            @Override
            public void onFcmTokenSendToServerLoaded(boolean successful) {
                if(!successful){
                    sendFcmToServer(user.getUserToken(),token);
                }
            }

            @Override
            public void onFcmTokenSendToServerNotAvailable() {
                Log.d("tag","onFcmTokenSendToServerNotAvailable");
                sendFcmToServer(user.getUserToken(),token);
            }
        });
    }

    /**
     * A null auth token means no request is made; only the success callback does more than log, by
     * recording the sent flag.
     */
    private void sendFcmToServer(final String userToken, final  String fcmToken){
        if(userToken!=null) {
            remoteSource.sendFCMtoServer(new ProgramDataSource.SendFcmToServerCallback() {

                @Override
                public void onFcmSendToServerSuccessful() {
                    Log.d("tag","fcm token send successfully");
                    // The flag is written only after a confirmed upload, so after any failure the
                    // token is still due on the next refresh.
                    updateFcmSentMeta();
                }

                @Override
                public void onResponseError(String error) {
                    Log.d("tag","fcm token not send...");
                }

                @Override
                public void onAuthFailureError() {

                }

                @Override
                public void onFailedToConnectServer() {

                }

                @Override
                public void onRequestTimeout() {

                }
            }, userToken, fcmToken);
        }
    }

    /**
     * Entry point: uses the locally stored token, and falls back to Google only when none is
     * stored.
     */
    public void refreshFcmToken(){
        localSource.getFcmToken(new ProgramDataSource.GetFcmTokenCallback() {
            @Override
            public void onFcmTokenLoaded(String token) {
                sendTokenForCurrentUser(token);
            }

            @Override
            public void onFcmTokenNotAvailable() {
                Log.d("tag","getFcmTokenFromGoogle");
                fetchFcmTokenFromGoogle();
            }
        });
    }

}
