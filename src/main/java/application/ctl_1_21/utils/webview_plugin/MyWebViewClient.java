/*
 * WebViewClient that keeps every navigation inside the same WebView and passes resource requests
 * to a WebViewAssetLoader.
 */
package application.ctl_1_21.utils.webview_plugin;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

public class MyWebViewClient extends WebViewClientCompat
{
    private Activity activity;
    private final WebViewAssetLoader mAssetLoader;

    public MyWebViewClient(Activity activity, WebViewAssetLoader assetLoader)
    {
        this.activity = activity;
        mAssetLoader = assetLoader;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loads the URL in this WebView and returns true, so the system does not hand it to
        // another app.
        webView.loadUrl(url);

        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The loader returns null for URLs it does not handle, and null lets the WebView fetch the
        // resource normally.
        return mAssetLoader.shouldInterceptRequest(request.getUrl());
    }

    @SuppressWarnings("deprecation") // for API < 21
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Older string-based callback; it parses the URL and routes it the same way.
        return mAssetLoader.shouldInterceptRequest(Uri.parse(url));
    }
}
