/*
 * Shows one page, given by the "link" extra, in a WebView with the "title" extra as the screen
 * title; the up arrow closes the screen.
 */
package com.fennonor.activities.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennonor.R;
import com.fennonor.volley.ApiUrls;

import resources.LocaleHelper;

public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String title = "";
        String link = "";
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Both extras default to "" when they are absent. getString can still return null for
            // a key that holds a non-String value.
            title = bundle.containsKey("title")?bundle.getString("title"):"";
            link = bundle.containsKey("link")?bundle.getString("link"):"";
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = (WebView) findViewById(R.id.webview);
        // A null title leaves the activity's default title in place.
        if(title!=null){
            setTitle(title);
        }
        // A missing link still passes "" to ApiUrls.url.
        webView.loadUrl(ApiUrls.url(link));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
