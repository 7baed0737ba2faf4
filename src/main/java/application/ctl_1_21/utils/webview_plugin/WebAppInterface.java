package application.ctl_1_21.utils.webview_plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;

import application.MainActivity;

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        mContext = c;
    }


    /** Forwards a message from the page to MainActivity on the UI thread */
    @JavascriptInterface
    public void postMessage(String pMsg){
        // JavaScript calls arrive on a WebView background thread, so the message is posted to the
        // UI thread before MainActivity handles it.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().receiveMessage(pMsg);
            }
        });
    }
}
