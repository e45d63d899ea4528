/*
 * Renders the supplied HTML in a WebView and turns navigation to two local sentinel URLs into
 * RESULT_OK or RESULT_CANCELED. The loading view stays up until one second after the first page
 * finishes, then the web view and the close button are shown. JavaScript alerts appear as toasts,
 * and the close button cancels.
 */
package com.allefen.view_commons.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.vc_activity_external_tpv)
public class ActivityExternalTPV extends AppCompatActivity {

    @Extra
    protected String eventId;
    @Extra
    protected String order_id;
    @Extra
    protected String html;

    @ViewById(R.id.mainview)
    protected View mainView;
    @ViewById(R.id.loading)
    protected View loading;
    @ViewById(R.id.web_view)
    protected WebView webView;
    @ViewById(R.id.close)
    protected View close;

    private Handler handler;

    @AfterViews
    protected void init() {
        handler = new Handler();

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes the main view to the display's full pixel width and height.
        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        mainView.setLayoutParams(params);

        webView.setWebChromeClient(new MyCustomChromeClient());
        webView.setWebViewClient(new MyCustomWebViewClient());
        // Cache and history are cleared so each session starts without earlier pages.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The markup is Base64-encoded to match the "base64" encoding given to loadData, so
        // characters such as '#' or '%' in it are not read as URL syntax; the html field is
        // overwritten.
        html = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        webView.loadData(html, "text/html; charset=utf-8", "base64");
    }

    @Click(R.id.close)
    protected void closeClicked() {
        responseKo();
    }

    @UiThread
    protected void switchToWebView() {
        if(loading != null) {
            loading.setVisibility(View.GONE);
        }
        if(webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if(close != null) {
            close.setVisibility(View.VISIBLE);
        }
    }

    private class MyCustomWebViewClient extends WebViewClient {

        /**
         * Per-client flag, so only the first onPageFinished schedules the switch; later
         * navigations do not.
         */
        private boolean firstPage = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            if(firstPage) {
                // Shows the web view 1000 ms after the first page finishes.
                handler.postDelayed(ActivityExternalTPV.this::switchToWebView, 1000);
                firstPage = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The sentinel URLs are never loaded; returning true stops the navigation and the
            // activity finishes with the matching result.
            if("http://127.0.0.1/ko".equals(url)) {
                responseKo();
                return true;
            } else if("http://127.0.0.1/ok".equals(url)) {
                responseOk();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer platforms call this overload; it delegates to the string version so both paths
            // share the sentinel check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

    }

    private class MyCustomChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(ActivityExternalTPV.this, message, Toast.LENGTH_SHORT).show();
            // Confirming releases the page's JavaScript, which waits on the alert.
            result.confirm();
            return true;
        }
    }

    private void responseOk() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    private void responseKo() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

}
