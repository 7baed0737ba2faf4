/*
 * Holds the activity and WebView and adjusts the window and layout around a full-screen WebView.
 * init must run first, because the other methods dereference the stored activity and WebView. init
 * hides the action bar and navigation bar and lets content extend into the display cutout.
 * sizeHandler reapplies WebView margins for the stored orientation so the banner's area stays
 * free. setSafeArea records cutout insets that getSafeArea later returns.
 */
package application.ctl_1_21.screen;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import application.ctl_1_21.ads.AdsBannerPosition;
import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;

public class CScreenManager {

    private static CScreenManager instance;
    private CScreenManager(){
        // Metrics come from the system resources rather than the activity and are read once here;
        // dpToPixel uses their density.
        _oMetrics = Resources.getSystem().getDisplayMetrics();
        // All insets stay 0 until setSafeArea finds a cutout.
        _rSafeArea = new Rect(0, 0, 0, 0);
    }
    public static CScreenManager getInstance(){
        if(instance == null){
            instance = new CScreenManager();
        }
        return instance;
    }
    private AppCompatActivity _oMainActivity;
    private WebView _oWebView;
    private FrameLayout _oBannerContainer;
    private DisplayMetrics _oMetrics;
    private Rect _rSafeArea;
    /**
     * Holds an ActivityInfo orientation constant; setOrientation and init set it.
     */
    int _iCurOrientation;

    public void init(AppCompatActivity pActivity, WebView pWebView, FrameLayout pBannerCont){
        _oMainActivity = pActivity;
        _oWebView = pWebView;
        _oBannerContainer = pBannerCont;

        // Starts in portrait, matching the values setOrientation stores and hands to
        // setRequestedOrientation.
        _iCurOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        showActionBar(false);
        showNavBar(false);
        expandViewOnSafeArea();
    }
    /**
     * Uses the stored orientation, so call it after anything the margins depend on changes, such
     * as the ads-removed state.
     */
    public void sizeHandler() {
        _setView(_iCurOrientation);
    }
    /**
     * Reserves room for the banner by giving the WebView a margin on the banner's side. In
     * landscape, or when the banner is off or ads are removed, both margins are 0.
     */
    void _setView(int pOrientation) {

        int _iMarginBot = 0;
        int _iMarginTop = 0;

        int _iBarHeightDp = CAdsManager.getInstance().areAdsRemoved() ? 0 : settings.BANNER_CONTAINER_HEIGHT_DP;
        CLogManager.getInstance().showLog(CLogManager.LOG_TAG_SCREENMANAGER, "_iBarHeightDp:" + _iBarHeightDp);

        // The bar height counts only when SHOW_BANNER is on and the orientation is not landscape.
        // For example, a 50 dp bar at density 2.75 gives (int) 137.5 = 137 px, and landscape gives
        // 0 px.
        _iMarginTop = dpToPixel(settings.SHOW_BANNER && pOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? _iBarHeightDp : 0);
        // Bottom moves the computed margin to the bottom; any other position keeps it at the top.
        if(settings.BANNER_POS == AdsBannerPosition.Bottom) {
            _iMarginBot = _iMarginTop;
            _iMarginTop = 0;
        }else{
            _iMarginBot = 0;
        }
        setWebviewMargins(0, _iMarginTop, 0, _iMarginBot);
    }
    /**
     * Matching is exact and case-sensitive; any other string changes nothing.
     */
    public void setOrientation(String pOr) {
        switch (pOr){
            case "portrait":
                _iCurOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                _oMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "landscape":
                _iCurOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                _oMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
    public int getCurOrientation(){
        return _iCurOrientation;
    }
    public void showActionBar(boolean pShow) {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        if(_oMainActivity.getSupportActionBar() != null){
            if(pShow){
                _oMainActivity.getSupportActionBar().show();
            }else{
                _oMainActivity.getSupportActionBar().hide();
            }
        }
    }
    public void showNavBar(boolean pShow) {
        View decorView = _oMainActivity.getWindow().getDecorView();
        // setSystemUiVisibility replaces every flag at once. The show branch lets content lay out
        // under visible bars, and the hide branch hides navigation in sticky immersive mode, where
        // a swipe shows the bars only for a moment.
        if(pShow){
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else{
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    public void expandViewOnSafeArea() {
        // The display cutout APIs used here need API 28 (P) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            _oMainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            _oMainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
    public void setSafeArea() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getRootWindowInsets returns null before the view is attached. The resulting
                // exception is caught below, so call this after the window is attached.
                DisplayCutout _oCutout = _oMainActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                // With no cutout, the previous rectangle, all zeros at first, is kept.
                if (_oCutout != null) {
                    Rect _rRect = new Rect(_oCutout.getSafeInsetLeft(), _oCutout.getSafeInsetTop(), _oCutout.getSafeInsetRight(), _oCutout.getSafeInsetBottom());
                    CLogManager.getInstance().showLog(CLogManager.LOG_TAG_SCREENMANAGER, "Safe Area Rect:" + _rRect.toString());
                    _rSafeArea = _rRect;
                }
            }
        }catch (Exception ex){
            CLogManager.getInstance().showLog(CLogManager.LOG_TAG_SCREENMANAGER, ex);
        }
    }
    public void setWebviewMargins(int pLeft, int pTop, int pRight, int pBottom){
        // The cast needs the WebView's parent to supply MarginLayoutParams; otherwise it throws
        // ClassCastException. setLayoutParams then asks for a new layout pass.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) _oWebView.getLayoutParams();
        mlp.setMargins(pLeft, pTop, pRight, pBottom);
        _oWebView.setLayoutParams(mlp);
    }
    public Rect getSafeArea(){
        return _rSafeArea;
    }
    public int dpToPixel(int pDp){
        // The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        return (int) (pDp * _oMetrics.density);
    }
    public DisplayMetrics getMetrics(){
        return _oMetrics;
    }
    public float getBannerPixelHeight(){
        // Delegates to CAdsManager; the value is whatever that manager reports.
        return CAdsManager.getInstance().getBannerHeightInPixel();
    }
}
