/*
 * Opens the bank payment form for one invoice in a WebView and reports the outcome to the activity
 * that started it. While the user navigates, the address bar shows each URL as it starts loading.
 * When a URL containing "success-pay" or "fail-pay" begins to load, the activity sets RESULT_OK or
 * RESULT_CANCELED and finishes. Certificate errors open a dialog whose two buttons both cancel the
 * load.
 */
package com.fennonor.activities.webpayment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennonor.R;
import com.fennonor.volley.ApiUrls;

import resources.LocaleHelper;

public class WebPaymentActivity extends AppCompatActivity {
    private WebView webView;
    private TextView urlView;
    /**
     * Stays -1 when the Intent has no "invoice_id" extra, and that value is then appended to the
     * form URL as is.
     */
    private int invoiceId = -1;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && bundle.containsKey("invoice_id")){
            invoiceId = bundle.getInt("invoice_id");
        }

        LinearLayout addressBar = (LinearLayout) findViewById(R.id.address_bar);
        addressBar.setVisibility(View.VISIBLE);
        urlView = (TextView) findViewById(R.id.textview_url);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WebPaymentActivity", "onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WebPaymentActivity", "onPageStarted: url: "+url);
                // The address bar is updated at the start of every navigation, including redirects
                // inside the form.
                urlView.setText(url);
                if(url!=null && url.indexOf("success-pay")>0){
                    Log.d("WebPaymentActivity", "onPageStarted: success-pay");
                    Intent returnIntent = new Intent();
                    // The returned Intent carries no extras; only the result code tells the caller
                    // the outcome.
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
                else if(url!=null && url.indexOf("fail-pay")>0){
                    Log.d("WebPaymentActivity", "onPageStarted: fail-pay");
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED,returnIntent);
                    finish();
                }
                // finish only schedules the activity to close, so the superclass callback still
                // runs afterwards.
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; no result is set and the activity stays open.
                Log.e("WebPaymentActivity", "ERROR:" + description);
            }

            // Tell the user the page was not loaded because of the certificate error
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error){
                Log.e("WebPaymentActivity", "SSL Error received: "+error.getPrimaryError());
                AlertDialog.Builder builder = new AlertDialog.Builder(WebPaymentActivity.this);
                String message = "";
                // The primary error picks the first sentence, and a fixed second sentence is
                // appended. For example, SSL_EXPIRED gives "The certificate has expired. The page
                // cannot be loaded."
                switch(error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                        message = "SSL Certificate error.";
                        break;
                }
                message += " The page cannot be loaded.";

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons call cancel, so neither choice lets the page load over the
                        // failed certificate.
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for pages loaded here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together these two settings lay the page out at its declared viewport width and zoom it
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The invoice id is appended to bankFormUrl as text; for example, invoice 42 gives
        // bankFormUrl followed by "42", which is then passed to ApiUrls.url.
        webView.loadUrl(ApiUrls.url(ApiUrls.bankFormUrl+invoiceId));
    }
}
