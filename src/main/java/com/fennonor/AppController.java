package com.fennonor;

import android.app.Application;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fennonor.volley.ApiUrls;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import app.util.LocaleUtil;

/**
 * The application class. It holds the one Volley queue that every remote call goes through, and
 * installs Picasso's singleton so that every image URL first passes through ApiUrls.url.
 * getInstance returns null until onCreate has run.
 */
public class AppController extends Application {

    /**
     * The tag given to requests added without one, or with a null or empty one.
     */
    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // In place of Firebase's own init provider, whose manifest entry is not merged here.
        FirebaseApp.initializeApp(this);
        installPicasso();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is created on the first call and reused after that.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels the queued and running requests that carry tag. A null tag, or a queue not created
     * yet, cancels nothing.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtil.applyLocaleConfig(this, newConfig);
    }

    /**
     * Picasso allows one singleton per process. When one is already set (a second application
     * instance in the same process, as in tests), the existing one is kept.
     */
    private void installPicasso() {
        Picasso picasso = new Picasso.Builder(this)
                .requestTransformer(new Picasso.RequestTransformer() {
                    @Override
                    public com.squareup.picasso.Request transformRequest(com.squareup.picasso.Request request) {
                        if (request.uri == null)
                            return request;
                        String original = request.uri.toString();
                        String rewritten = ApiUrls.url(original);
                        if (rewritten.equals(original))
                            return request;
                        return request.buildUpon().setUri(Uri.parse(rewritten)).build();
                    }
                })
                .build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            picasso.shutdown();
        }
    }
}
