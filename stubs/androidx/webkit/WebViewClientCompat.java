// Replacement for AndroidX WebKit's WebViewClientCompat (stubs/, see README): the platform client.
package androidx.webkit;

import android.webkit.WebViewClient;

public class WebViewClientCompat extends WebViewClient {
}
