package application;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records every script the app evaluates, not only the last one, and whether remote debugging is on. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Static and shared by every WebView, so it keeps growing until it is cleared.
     */
    static final List<String> scripts = new ArrayList<>();
    /**
     * Static because WebView.setWebContentsDebuggingEnabled is static.
     */
    static boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // The super call keeps getLastEvaluatedJavascript working.
        super.evaluateJavascript(script, callback);
    }
}
