/*
 * Hosts the game as a web page bundled in the APK, shown in a full-screen WebView, and connects
 * the native managers to it. onCreate sets up the window and loads the page through an asset
 * loader. It exposes a WebAppInterface to the page under the name Android. It then initialises the
 * data, purchase, screen, ads, communicator and CGDPRManager managers in that order, giving them
 * this activity, the WebView or the banner container. Messages go to the page through sendMessage
 * and come back through receiveMessage to CCommunicatorManager. A static field holds the last
 * created activity so other classes can reach it through getInstance.
 */
package application.ctl_1_12;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;

import application.ctl_1_12.utils.CGDPRManager;
import application.ctl_1_21.CDataManager;
import application.ctl_1_21.CPurchaseManager;
import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.webview_plugin.MyWebViewClient;
import application.ctl_1_21.utils.webview_plugin.WebAppInterface;

import com.braratra.application.R;

import java.util.Locale;

public class CTLMainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any single activity object; it stays null until the first onCreate
     * runs.
     */
    private static CTLMainActivity instance;

    FrameLayout _oBannerContainer;
    WebView _oWebView;
    Context _oContext;
    /**
     * This default is only seen before onCreate replaces it with the device locale's tag.
     */
    String szLang = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each created activity replaces the shared instance, so getInstance returns the live one.
        instance = this;
        _oContext = this;

        // Read once at creation as a BCP 47 tag such as "en-US", so a locale change while the
        // activity lives is not picked up.
        this.szLang = Locale.getDefault().toLanguageTag();

        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Empty hook, run before the WebView is set up.
        this.initSettings();

        //=============== SETUP WEBVIEW ======================
        _oWebView = findViewById(R.id.webview);

        // Maps /assets/ and /res/ under the loader's default host appassets.androidplatform.net,
        // which is the host the loadUrl below uses. This lets assets/game/index.html inside the
        // APK serve as the page.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
        .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(this))
        .build();

        MyWebViewClient webviewClient = new MyWebViewClient(this, assetLoader);
        _oWebView.setWebViewClient(webviewClient);
    
        // Remote debugging of the page and the bridge only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts see the exposed methods of WebAppInterface as window.Android; it is added
        // before loadUrl so the object exists when the page loads.
        _oWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        _oWebView.loadUrl("https://appassets.androidplatform.net/assets/game/index.html");   

        WebSettings webSettings = _oWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // ==================================================

        CLogManager.getInstance().showLog("main_activity_log", "webViewLoaded");

        //=============== ADS BANNER CONTAINER DEFINE =======================
        _oBannerContainer = findViewById(R.id.framelayout);

        //============================= DATA MANAGER ======================================
        CDataManager.getInstance().init(instance);

        //=============== PURCHASE MANAGER SETTINGS =======================
        CPurchaseManager.getInstance().init(instance,_oContext);
        // end purchases

        //=============== SCREEN MANAGER SETTINGS =======================
        CScreenManager.getInstance().init(instance,_oWebView,_oBannerContainer);
        // end screen settings

        //=============== ADS MANAGER SETTINGS =======================
        CAdsManager.getInstance().init(instance,_oContext,_oBannerContainer);
        // end ads settings

        CCommunicatorManager.getInstance().init();

        //=============== AGPR MANAGER SETTINGS =======================
        CLogManager.getInstance().showLog("main_activity_log", "GDRP_LIBRARY_ACTIVE");
        // By this point the ads manager has hidden the banner container and holds an empty
        // provider list. No ad is requested in onCreate; that waits for loadADS.
        CGDPRManager.getInstance().init(instance);
        // end agpr settings
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs each time the activity returns to the foreground, so the navigation bar state is
        // reapplied after the activity was covered.
        CScreenManager.getInstance().showNavBar(false);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called here rather than in onCreate so the safe area is computed once the view has a
        // window to measure against.
        CScreenManager.getInstance().setSafeArea();
    }

    public static CTLMainActivity getInstance()
    {
        // Returns null before the first onCreate.
        return instance;
    }

    public void initSettings(){
    }

    //================================= COMMUNICATOR SECTION ===========================================================
    public void loadADS(){
        CAdsManager.getInstance().loadADS();
    }

    public void sendMessage(String szAction, String szJSONData){
        // evaluateJavascript has to run on the UI thread, so the call is posted there whatever
        // thread sendMessage is called from.
        runOnUiThread(new Runnable() {
            public void run() {
                // szAction is placed inside single quotes and szJSONData is inserted unquoted, so
                // the latter must already be a JavaScript expression. For example,
                // sendMessage("score", "{\"v\":3}") runs
                // externalToGameReceiveMessage('score',{"v":3}). The script's result is discarded.
                _oWebView.evaluateJavascript("externalToGameReceiveMessage('" + szAction + "'," + szJSONData + ")", null);
            }
        });
    }

    public void receiveMessage(String szMessage){
        // Passes the raw string on unchanged; parsing is left to the communicator manager.
        CCommunicatorManager.getInstance().manageMessage(szMessage);
    }

    public void openExternalURL(String szURL){
        Uri uri = Uri.parse(szURL);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException when no installed app can handle the URI.
        startActivity(intent);
    }

    public String getSystemLanguage(){
        return szLang;
    }

    public void closeApp(){
        // Ends the whole process at once, without finishing the activity or running its remaining
        // lifecycle callbacks.
        System.exit(0);
    }
}
