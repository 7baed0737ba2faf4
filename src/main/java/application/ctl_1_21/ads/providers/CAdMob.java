package application.ctl_1_21.ads.providers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * AdMob provider. Each event is reported through a callback the ads manager stores, and every
 * callback is called without a null check, so those with a setter must be set before the matching
 * ad event fires.
 */
public class CAdMob implements IAdsProvider{
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    private Context _oContext;
    private AdView mAdView;
    private FrameLayout _oBannerContainer;
    /**
     * Guards loadBanner so each requested banner is loaded once, on the first layout pass after
     * RequestBanner, which clears it; the global layout listener then removes itself.
     */
    private boolean initialLayoutComplete = false;
    //store the main activity class to have reference to create events.
    private AppCompatActivity _oMainActivity;
    //start function
    public CAdMob(AppCompatActivity oMainActivity,Context oContext, FrameLayout oBannerContainer,int iProviderID){
        _oMainActivity = oMainActivity;
        _iProviderID = iProviderID;
        //store if banner is shown.
        _bBannerShown = false;
        //init the context variable
        _oContext = oContext;
        //store the container for ads.
        _oBannerContainer = oBannerContainer;
        //if rewarded is called.
        _bRewardEarned = false;
        CLogManager.getInstance().showLog("adsmanager_log","ADMOB_LIBRARY_ACTIVE");

        if(settings.APP_TARGET_UNDER_AGE){
            CLogManager.getInstance().showLog("adsmanager_log","under_age");
            // Tags requests for users under the age of consent and caps the content rating; it
            // must be applied before initialize so the first requests carry it.
            RequestConfiguration configuration =MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }
        MobileAds.initialize(_oContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                CLogManager.getInstance().showLog("adsmanager_log","onInitializationComplete");
                // An empty id skips loading that format; a null id is not equal to "" and still
                // triggers a request.
                if(!"".equals(settings.ADMOB_INTERSTITIAL_ID)){
                    if(!CAdsManager.getInstance().areAdsRemoved()){
                        RequestInterstitial();
                    }
                }
                if(!"".equals(settings.ADMOB_REWARDED_ID)){
                    RequestRewarded();
                }
            }
        });
    }

    @Override
    public void BannerHandleOnAdLoadedEvent(ICustomEventListener oFunction){
        BannerHandleOnAdLoaded = oFunction;
    }
    public ICustomEventListener BannerHandleOnAdLoaded;
    @Override
    public void BannerHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction){
        BannerHandleOnAdFailedToLoad = oFunction;
    }
    public ICustomEventListener BannerHandleOnAdFailedToLoad;
    @Override
    public void BannerHandleOnAdClosedEvent(ICustomEventListener oFunction){
        BannerHandleOnAdClosed = oFunction;
    }
    public ICustomEventListener BannerHandleOnAdClosed;
    @Override
    public void InterstitialHandleOnAdLoadedEvent(ICustomEventListener oFunction){
        InterstitialHandleOnAdLoaded = oFunction;
    }
    public ICustomEventListener InterstitialHandleOnAdLoaded;
    @Override
    public void InterstitialHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction){
        InterstitialHandleOnAdFailedToLoad = oFunction;
    }
    public ICustomEventListener InterstitialHandleOnAdFailedToLoad;
    @Override
    public void InterstitialHandleOnAdClosedEvent(ICustomEventListener oFunction){
        InterstitialHandleOnAdClosed = oFunction;
    }
    public ICustomEventListener InterstitialHandleOnAdClosed;
    @Override
    public void RewardedHandleOnAdLoadedEvent(ICustomEventListener oFunction){
        RewardedHandleOnAdLoaded = oFunction;
    }
    public ICustomEventListener RewardedHandleOnAdLoaded;
    @Override
    public void RewardedHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction){
        RewardedHandleOnAdFailedToLoad = oFunction;
    }
    public ICustomEventListener RewardedHandleOnAdFailedToLoad;
    @Override
    public void RewardedHandleOnAdClosedEvent(ICustomEventListener oFunction){
        RewardedHandleOnAdClosed = oFunction;
    }
    public ICustomEventListener RewardedHandleOnAdClosed;
    @Override
    public void RewardedHandleOnUserEarnedRewardEvent(ICustomEventListener oFunction){
        RewardedHandleOnUserEarnedReward = oFunction;
    }
    public ICustomEventListener RewardedHandleOnUserEarnedReward;
    /**
     * These opening and failed-to-show callbacks have no setter in IAdsProvider, so they do nothing
     * unless assigned directly.
     */
    public ICustomEventListener BannerHandleOnAdOpening = oData -> {};
    public ICustomEventListener RewardedHandleOnAdOpening = oData -> {};
    public ICustomEventListener InterstitialHandleOnAdOpening = oData -> {};
    public ICustomEventListener RewardedHandleOnAdFailedToShow = oData -> {};

    //ads provider ID
    int _iProviderID;

    //Request a Banner:

    @Override
    public void RequestBanner() {
        // A new AdView is added on each call; earlier ones stay in the container unless
        // destroyBanner removes them.
        mAdView = new AdView(_oContext);
        initialLayoutComplete = false;
        _oBannerContainer.addView(mAdView);
        // load the banner once the container has been laid out.
        _oBannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!initialLayoutComplete) {
                            initialLayoutComplete = true;
                            _oBannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            loadBanner();
                        }
                    }
                });
    }

    boolean _bRewardEarned; //if we sent reward.
    private void loadBanner() {
        mAdView.setAdUnitId(settings.ADMOB_BANNER_ID);
        AdSize adSize;
        // Portrait uses an adaptive width from the container; other orientations use a fixed 320
        // by BANNER_CONTAINER_HEIGHT_DP size.
        if(CScreenManager.getInstance().getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            adSize = getAdSize();
            CLogManager.getInstance().showLog("adsmanager_log","##height"+ String.valueOf(adSize.getHeightInPixels(_oContext)));
            mAdView.setAdSize(adSize);
        }else{
            adSize = new AdSize(320, settings.BANNER_CONTAINER_HEIGHT_DP);
            mAdView.setAdSize(adSize);
        }
        CLogManager.getInstance().showLog("adsmanager_log","##"+String.valueOf(adSize.getWidth()));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        // The listener is attached after loadAd is called; this works because the load result
        // arrives asynchronously.
        setBannerListener();
    }

    void setBannerListener(){
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                CLogManager.getInstance().showLog("adsmanager_log","onAdClicked");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                CLogManager.getInstance().showLog("adsmanager_log","onAdClosed");
                BannerHandleOnAdClosed.call(_iProviderID);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                CLogManager.getInstance().showLog("adsmanager_log","onAdFailedToLoad");
                BannerHandleOnAdFailedToLoad.call(_iProviderID);
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                CLogManager.getInstance().showLog("adsmanager_log","onAdImpression");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                CLogManager.getInstance().showLog("adsmanager_log","onAdLoaded");
                BannerHandleOnAdLoaded.call(_iProviderID);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                CLogManager.getInstance().showLog("adsmanager_log","onAdOpened");
                BannerHandleOnAdOpening.call(_iProviderID);
            }
        });
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        DisplayMetrics oDisplayMetrics = CScreenManager.getInstance().getMetrics();
        // Pixels are turned into dp for the adaptive size, e.g. 1080 px at density 2.75 gives 392
        // dp. A container that has not been laid out yet reports 0, so the screen width is used
        // instead.
        float adWidthPixels = _oBannerContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = oDisplayMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / oDisplayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_oContext, adWidth);
    }

    //banner size
    boolean _bBannerShown; //we check banner on screen.
    @Override
    public float calculateBannerHeight() {
        // Returns dp, and 0 while the banner is hidden, so callers can reserve space only when the
        // banner is visible.
        float fBannerHeight = 0;
        if(_bBannerShown){
            fBannerHeight = getBannerAdSize().getHeight();
            CLogManager.getInstance().showLog("adsmanager_log","ADMOB SIZE: "+ fBannerHeight);
        }
        return fBannerHeight;
    }

    @Override
    public float getBannerHeightInPixel() {
        CLogManager.getInstance().showLog("adsmanager_log","getHeightInPixels: "+getBannerAdSize().getHeightInPixels(_oContext));
        return getBannerAdSize().getHeightInPixels(_oContext);
    }

    // The size loadBanner gives the banner in the current orientation.
    private AdSize getBannerAdSize() {
        if(CScreenManager.getInstance().getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return getAdSize();
        return new AdSize(320, settings.BANNER_CONTAINER_HEIGHT_DP);
    }

    //Request Interstitial:

    public void RequestInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(_oContext, settings.ADMOB_INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        //fire when interstitital ready.
                        InterstitialHandleOnAdLoaded.call(_iProviderID);
                        //call the listeners when the interstitial is loaded.
                        setInterstitialListener();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        CLogManager.getInstance().showLog("adsmanager_log",loadAdError.toString());
                        // Cleared so showInterstitial reports that nothing is ready instead of
                        // showing a failed ad.
                        mInterstitialAd = null;
                        //fire when interstitital failed to load.
                        InterstitialHandleOnAdFailedToLoad.call(_iProviderID);
                    }
                });
    }

    //interstitial events (on loaded is fired manually)
    void setInterstitialListener(){
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                CLogManager.getInstance().showLog("adsmanager_log","Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                CLogManager.getInstance().showLog("adsmanager_log","Ad dismissed fullscreen content.");
                // An interstitial can be shown only once, and no new one is requested here; the
                // listener is expected to request the next one.
                mInterstitialAd = null;
                //fired on interstitial closed event.

                InterstitialHandleOnAdClosed.call(_iProviderID);

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                mInterstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                CLogManager.getInstance().showLog("adsmanager_log","Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                CLogManager.getInstance().showLog("adsmanager_log","Ad showed fullscreen content.");
                //fired on interstitial showed event.
                InterstitialHandleOnAdOpening.call(_iProviderID);
            }
        });
    }

    //Show Interstitial:
    public void showInterstitial(){
        if (mInterstitialAd != null) {
            CLogManager.getInstance().showLog("TAG","interstitial shown");
            mInterstitialAd.show(_oMainActivity);
        } else {
            CLogManager.getInstance().showLog("TAG","The interstitial ad wasn't ready yet.");
        }
    }

    //Request Rewarded:

    @Override
    public void RequestRewarded() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(_oContext, settings.ADMOB_REWARDED_ID, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        CLogManager.getInstance().showLog("adsmanager_log",loadAdError.toString());
                        mRewardedAd = null;
                        RewardedHandleOnAdFailedToLoad.call(_iProviderID);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        CLogManager.getInstance().showLog("adsmanager_log","Ad was loaded.");
                        mRewardedAd = rewardedAd;

                        //init
                        _bRewardEarned = false;
                        _setRewardedListener();

                        RewardedHandleOnAdLoaded.call(_iProviderID);
                    }
                });
    }

    //rewarded ad full screen content listener.
    void _setRewardedListener(){
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                CLogManager.getInstance().showLog("adsmanager_log","Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                CLogManager.getInstance().showLog("adsmanager_log","Ad dismissed fullscreen content.");
                mRewardedAd = null;
                Map<String, Object> data = new HashMap<String, Object>() {
                    {
                        // success reflects whether onUserEarnedReward fired before dismissal; the
                        // map is built at dismiss time, so it holds the final value.
                        put("success", _bRewardEarned);
                        put("extra", "");
                    }
                };
                // Unlike the other callbacks, this receives a result map instead of the provider
                // id.
                RewardedHandleOnAdClosed.call(data);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                mRewardedAd = null;
                RewardedHandleOnAdFailedToShow.call(_iProviderID);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                CLogManager.getInstance().showLog("adsmanager_log","Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                CLogManager.getInstance().showLog("adsmanager_log","Ad showed fullscreen content.");
                RewardedHandleOnAdOpening.call(_iProviderID);
            }
        });
    }

    //Show Rewarded:
    @Override
    public void showRewarded() {
        if (mRewardedAd != null) {
            mRewardedAd.show(_oMainActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    CLogManager.getInstance().showLog("adsmanager_log","The user earned the reward.");
                    _bRewardEarned = true;
                    RewardedHandleOnUserEarnedReward.call(_iProviderID);
                }
            });
        } else {
            CLogManager.getInstance().showLog("adsmanager_log","The rewarded ad wasn't ready yet.");
        }
    }

    //show hide banner.
    @Override
    public void showBanner(){
        //show if not shown.
        if(!mAdView.isShown()){
            _bBannerShown = true;
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBanner(){
        if(mAdView != null) {
            _bBannerShown = false;
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyBanner(){
        // mAdView is not set to null here, so a later showBanner or isBannerVisible works on a
        // destroyed view.
        if(mAdView != null){
            _bBannerShown = false;
            _oBannerContainer.removeView(mAdView);
            mAdView.removeAllViews();
            mAdView.destroy();
        }
    }

    @Override
    public boolean isBannerVisible() {
        // Not null-safe; it needs RequestBanner to have been called first.
        return mAdView.isShown();
    }

    @Override
    public boolean isRewardedLoaded(){
        if(mRewardedAd != null){
            return true;
        }
        return false;
    }
}
