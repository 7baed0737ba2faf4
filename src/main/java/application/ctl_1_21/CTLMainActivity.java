/*
 * Hosts the game as a web page in a full-screen WebView and links it to the native services. The
 * page is served from the app's bundled assets over the https address the asset loader answers.
 * JavaScript calls native code through the "Android" interface, and replies go back through
 * sendMessage. The static instance lets the managers and the bridge reach the live activity.
 * onCreate sets this up in a fixed order: configuration hooks first, then the WebView, then the
 * managers, then the ad load.
 */
package application.ctl_1_21;

import android.annotation.SuppressLint;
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

import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.play_services.CPlayService;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;
import application.ctl_1_21.utils.ctl_utils;
import application.ctl_1_21.utils.webview_plugin.MyWebViewClient;
import application.ctl_1_21.utils.webview_plugin.WebAppInterface;

import com.braratra.application.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("unused")
public class CTLMainActivity extends AppCompatActivity
{
    /**
     * Null until the first onCreate runs, so getInstance must not be called before the activity
     * exists.
     */
    private static CTLMainActivity instance;
    Context _oContext;
    WebView _oWebView;

    FrameLayout _oBannerContainer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Each created activity replaces the static instance, so a recreated activity hands out
        // the live one through getInstance().
        instance = this;
        _oContext = this;
        // Replaces the "en" default with the device locale's BCP 47 tag, such as "en-US", so the
        // default is only seen before onCreate.
        szLang = Locale.getDefault().toLanguageTag();
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // These hooks run before any manager is initialised, so the settings, IDs and purchase
        // data they fill are in place when the managers read them.
        initSettings();
        initLeaderboardsID();
        initAchievementsID();
        initPurchasingsInfo();
        _oWebView = findViewById(R.id.webview);
        WebViewAssetLoader oAssetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(this))
                .build();
        MyWebViewClient oWebClient = new MyWebViewClient(this, oAssetLoader);
        _oWebView.setWebViewClient(oWebClient);

        // Remote debugging of the page and the bridge only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Registered before loadUrl so that window.Android exists when the page's scripts first
        // run.
        _oWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        _oWebView.loadUrl("https://appassets.androidplatform.net/assets/game/index.html");
        WebSettings webSettings = _oWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        CLogManager.getInstance().showLog("main_activity_log","webViewLoaded");
        _oBannerContainer = findViewById(R.id.framelayout);
        //init managers.
        CDataManager.getInstance().init(instance);
        CPurchaseManager.getInstance().init(instance,_oContext);
        CScreenManager.getInstance().init(instance,_oWebView, _oBannerContainer);
        CAdsManager.getInstance().init(instance,_oContext,_oBannerContainer);
        CCommunicatorManager.getInstance().init();
        CPlayService.getInstance().init(instance,_oContext);

        CLogManager.getInstance().showLog("main_activity_log","NO GDPR");
        // Runs last, after CAdsManager.init has received the banner container.
        loadADS();
    }

    //region Lifecycle
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so the navigation bar is hidden again after the
        // user leaves and comes back.
        CScreenManager.getInstance().showNavBar(false);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        CScreenManager.getInstance().setSafeArea();
    }
    //endregion

    //region Init
    public static CTLMainActivity getInstance()
    {
        return instance;
    }

    /**
     * Builds the startup payload for the game. oSaveData is cast to String, so any other type
     * throws ClassCastException; null passes through as a null save_data. purchase_info is JSON
     * text held as a string, not a nested object, and stays "" when the purchase manager returns
     * null.
     */
    public JSONObject getInitGameData(Object oSaveData){
        boolean bAdsOff = CPurchaseManager.getInstance().userRemovedAds();
        HashMap<String, Object> oPurchasingsInfo =  CPurchaseManager.getInstance().getPurchaseInfo();
        String szPurchasingsInfo = "";
        if(oPurchasingsInfo != null)
        {
            JSONObject oPurchasingsJson = ctl_utils.createJSON(oPurchasingsInfo);
            szPurchasingsInfo = oPurchasingsJson.toString();
        }
        String szPlayerName = CPlayService.getInstance().getUserName();
        String szSaveData = (String)oSaveData;
        String szFinalPurchasingsInfo = szPurchasingsInfo;
        return ctl_utils.createJSON(new HashMap<String, Object>() {
            {
                put("ads_free_purchased", bAdsOff);
                put("version", "2.07");
                put("invite_link", "https://play.google.com/store/apps/details?id=com.example.boardgame");
                put("fullscreen_active", false);
                put("save_data", szSaveData);
                put("username", szPlayerName);
                put("purchase_info", szFinalPurchasingsInfo);
            }
        });
    }
    //send initial data to the game
    public void initData() {
        // The save is fetched asynchronously. The game receives its data, and ads are switched on
        // or off, only inside the callback, once the save arrives. Buyers get removeAds; everyone
        // else gets the banner only if settings.SHOW_BANNER is set.
        CPlayService.getInstance().getSavedGame(new ICustomEventListener() {
            @Override
            public void call(Object oData) {
                //collect all the data and send
                JSONObject oSendData = getInitGameData(oData);
                //send to the game when custom data sent
                CCommunicatorManager.getInstance().sendAppData(oSendData);
                //init ads base on purchase
                if(CPurchaseManager.getInstance().userRemovedAds()){
                    CAdsManager.getInstance().removeAds();
                }else{
                    if(settings.SHOW_BANNER){
                        CAdsManager.getInstance().enableBanner();
                    }else{
                        CAdsManager.getInstance().disableBanner();
                    }
                }
            }
        });
    }

    public void loadADS(){
        CAdsManager.getInstance().loadADS();
    }
    //endregion

    //region Tools
    public void sendMessage(String action, String szJsonSend) {
        // evaluateJavascript must run on the UI thread, and calls may arrive from the JavaScript
        // bridge thread. The action is escaped by JSONObject.quote, but szJsonSend is inserted as
        // is, so it must be a valid JS value. For example, "score" with {"v":3} gives
        // externalToGameReceiveMessage("score",{"v":3}).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //call the game.
                _oWebView.evaluateJavascript("externalToGameReceiveMessage(" + JSONObject.quote(action) + "," + szJsonSend + ")", null);
            }
        });
    }

    /**
     * Passes the raw request string unchanged to the communicator, which does all the parsing.
     */
    public void receiveMessage(String szRequest) {
        //manage the message with communicator
        CCommunicatorManager.getInstance().manageMessage(szRequest);
    }

    /**
     * If no installed app handles the URI, startActivity throws ActivityNotFoundException.
     */
    public void openExternalURL(String szURL){
        Uri uri = Uri.parse(szURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    //endregion

    String szLang = "en";//tag language.
    public String getSystemLanguage(){
        return szLang;
    }

    /**
     * Ends the whole process at once, without running the activity's onPause, onStop or onDestroy.
     */
    public void closeApp(){
        System.exit(0);
    }

    //overridden by us.
    public void initLeaderboardsID() {
    }
    public void initAchievementsID() {
    }
    public void initPurchasingsInfo(){
    }
    public void initSettings(){
    }
}
