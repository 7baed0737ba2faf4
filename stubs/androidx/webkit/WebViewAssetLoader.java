// Replacement for AndroidX WebKit's WebViewAssetLoader (stubs/, see README): answers
// https://appassets.androidplatform.net/<prefix>/... with the path handler registered for the prefix,
// and other URLs with null.
package androidx.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebViewAssetLoader {
    public static final String DEFAULT_DOMAIN = "appassets.androidplatform.net";
    private final Map<String, PathHandler> handlers;

    WebViewAssetLoader(Map<String, PathHandler> handlers) {
        this.handlers = handlers;
    }

    public WebResourceResponse shouldInterceptRequest(Uri url) {
        String path = url.getPath();
        // Only https URLs on the default domain are answered here; the real loader's builder can
        // also set another domain or allow http, which this stub's Builder cannot.
        if (!"https".equals(url.getScheme()) || !DEFAULT_DOMAIN.equals(url.getAuthority()) || path == null) return null;
        for (Map.Entry<String, PathHandler> entry : handlers.entrySet()) {
            if (!path.startsWith(entry.getKey())) continue;
            WebResourceResponse response = entry.getValue().handle(path.substring(entry.getKey().length()));
            if (response != null) return response;
        }
        return null;
    }

    private static WebResourceResponse respond(String path, InputStream data) {
        return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null, data);
    }

    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    public static final class Builder {
        private final Map<String, PathHandler> handlers = new LinkedHashMap<>();

        public Builder addPathHandler(String path, PathHandler handler) {
            // Any prefix is taken as given here; the real builder throws IllegalArgumentException
            // unless the path starts and ends with a slash.
            handlers.put(path, handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(handlers);
        }
    }

    /** Serves the app's assets: "game/index.html" is assets/game/index.html. */
    public static final class AssetsPathHandler implements PathHandler {
        private final Context context;

        public AssetsPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
            try {
                return respond(path, context.getAssets().open(path));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Serves the app's resources: "drawable/icon.png" is the drawable named icon. */
    public static final class ResourcesPathHandler implements PathHandler {
        private final Context context;

        public ResourcesPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
            String[] parts = path.split("/", 2);
            if (parts.length < 2) return null;
            String name = parts[1].contains(".") ? parts[1].substring(0, parts[1].indexOf('.')) : parts[1];
            int id = context.getResources().getIdentifier(name, parts[0], context.getPackageName());
            try {
                return respond(path, context.getResources().openRawResource(id));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
