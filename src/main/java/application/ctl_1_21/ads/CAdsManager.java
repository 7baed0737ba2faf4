/*
 * Shares one ad controller that rotates banner, interstitial and rewarded requests across a list
 * of ad providers. init stores the activity, context and banner container and must run first,
 * since it creates the provider list. loadADS then registers providers, and each provider event is
 * wired to a handler here. Each provider reports events with its own ID, which the handlers
 * compare with the current provider for that ad kind and also use as a list index, so a provider's
 * ID must equal its position. A failure from the current provider moves that ad kind to the next
 * provider. Loaded flags and stored callbacks link the show calls to the later closed events.
 */
package application.ctl_1_21.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import application.ctl_1_21.ads.providers.CAdMob;
import application.ctl_1_21.ads.providers.IAdsProvider;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CAdsManager {

    private static CAdsManager instance = null;

    Context _oContext;
    AppCompatActivity _oMainActivity;

    // ads providers
    List<IAdsProvider> _aAdsProvider;
    
    FrameLayout _oBannerContainer;
    
    /**
     * Set only by a load event from the current provider and cleared when the ad is shown, so each
     * load allows one show.
     */
    boolean _bInterstitialLoaded = false;
    boolean _bRewardedLoaded = false;

    /**
     * Master switches: banner and interstitial event handlers return early when these are false,
     * which is how disabling stops both display and rotation.
     */
    boolean _bBannerActive = true;
    boolean _bInterstitialActive = true;
    /**
     * Set by removeAds; nothing in this class clears it again.
     */
    boolean _bAdsRemoved = false;

    /**
     * Indices into _aAdsProvider, kept separately per ad kind, so banners, interstitials and
     * rewarded ads may come from different providers.
     */
    int _iCurBannerProviderID = 0;
    int _iCurInterstitialProviderID = 0;
    int _iCurRewardedProviderID = 0;

    /**
     * Stored by the show methods and called by the matching closed handler; a later show replaces
     * the stored callback.
     */
    ICustomEventListener _oCbInterstitialClosed;
    ICustomEventListener _oCbRewardedClosed;

    private CAdsManager() {
    }

    public static CAdsManager getInstance() {
        if (instance == null){
            instance = new CAdsManager();
        }

        return instance;
    }

    public void init(AppCompatActivity oMainActivity,Context oContext,FrameLayout oBannerContainer){
        _oMainActivity = oMainActivity;
        _oContext = oContext;
        this._aAdsProvider = new ArrayList<>();
        this._oBannerContainer = oBannerContainer;
        // The container stays hidden until showBanner or enableBanner makes it visible. Calling
        // init again replaces the list and drops any registered providers.
        this._oBannerContainer.setVisibility(View.GONE);
        CLogManager.getInstance().showLog("adsmanager_log", "init");
    }

    //################# LOAD ADS SECTION ##########################
    public void loadADS(){
        CLogManager.getInstance().showLog("adsmanager_log","loadADS");

        // The provider gets ID 0 because it is the first entry added. With the setting off the
        // list stays empty, and every method that needs a provider skips that step.
        if(settings.ADMOB_ADS_ENABLED) _initNewAds(new CAdMob(_oMainActivity,_oContext,this._oBannerContainer,0));
    }

    /**
     * Routes all ten of the provider's event kinds to handlers, then appends the provider, so its
     * list index becomes the ID the handlers look it up by.
     */
    void _initNewAds(IAdsProvider oNewProvider){
        oNewProvider.BannerHandleOnAdLoadedEvent((oEventData) -> {
            _onBannerLoaded(oEventData);
        });
        oNewProvider.BannerHandleOnAdFailedToLoadEvent((oEventData) -> {
            _onBannerFailedToLoad(oEventData);
        });
        oNewProvider.BannerHandleOnAdClosedEvent((oEventData) -> {
            _onBannerClosed(oEventData);
        });
        //===========INTERSTITIAL EVENTS =============
        oNewProvider.InterstitialHandleOnAdLoadedEvent((oEventData) -> {
            _onInterstitialLoaded(oEventData);
        });
        oNewProvider.InterstitialHandleOnAdFailedToLoadEvent((oEventData) -> {
            _onInterstitialFailedToLoad(oEventData);
        });
        oNewProvider.InterstitialHandleOnAdClosedEvent((oEventData) -> {
            _onInterstitialClosed(oEventData);
        });
        //===========END INTERSTITIAL EVENTS=========
        //=================REWARDED EVENTS ==============
        oNewProvider.RewardedHandleOnAdLoadedEvent((oEventData) -> {
            _onRewardedLoaded(oEventData);
        });
        oNewProvider.RewardedHandleOnAdFailedToLoadEvent((oEventData) -> {
            _onRewardedFailedToLoad(oEventData);
        });
        oNewProvider.RewardedHandleOnAdClosedEvent((oEventData) -> {
            _onRewardedClosed(oEventData);
        });
        oNewProvider.RewardedHandleOnUserEarnedRewardEvent((oEventData) -> {
            _OnUserEarnedReward(oEventData);
        });
        //=============END REWARDED EVENTS ===============

        this._aAdsProvider.add(oNewProvider);
    }

    //@@@@@@@@@@@@@@@ EVENTI @@@@@@@@@@@@@@@@@@@@@

    //============   BANNER EVENTS =========================
    public void _setNewBannerProvider(){
        // With a single provider there is nothing to rotate to, so the current state is kept.
        if(this._aAdsProvider.size() == 1) return;

        // The old provider's banner is hidden before the next one is asked, so two banners are not
        // shown together.
        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurBannerProviderID).hideBanner();

        // Wraps around: with three providers and the current ID 2, the ID becomes 3, which equals
        // the size, so it resets to 0 and provider 0 is asked for a banner.
        this._iCurBannerProviderID++;
        if(this._iCurBannerProviderID == this._aAdsProvider.size()) this._iCurBannerProviderID = 0;

        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurBannerProviderID).RequestBanner();
    }

    void _onBannerLoaded(Object oEventData){
        if(!this._bBannerActive) return;

        int iProviderID = (int)(oEventData);

        // Only the current provider's banner is shown; a late load from a provider the rotation
        // has moved away from is hidden instead.
        if(iProviderID == this._iCurBannerProviderID){
            this.showBanner();
        }else {
            if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(iProviderID).hideBanner();
        }
    }

    void _onBannerFailedToLoad(Object oEventData){
        if(!this._bBannerActive) return;

        int iProviderID = (int)(oEventData);

        // Failures from other providers are ignored, so a stale failure cannot rotate away from a
        // provider that is working.
        if(iProviderID == this._iCurBannerProviderID){
            this._setNewBannerProvider();
        }
    }

    void _onBannerClosed(Object oEventData){
        // A closed banner changes what the container holds, so the screen layout is recomputed.
        CScreenManager.getInstance().sizeHandler();
    }
    //========== END BANNER EVENTS ========================

    //=========== INTERSTITIAL EVENTS ======================
    public void _setNewInterstitialProvider(){
        if(this._aAdsProvider.size() == 1) return;

        this._iCurInterstitialProviderID++;

        if(this._iCurInterstitialProviderID == this._aAdsProvider.size()) this._iCurInterstitialProviderID = 0;

        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurInterstitialProviderID).RequestInterstitial();
    }

    void _onInterstitialLoaded(Object oEventData){
        if(!this._bInterstitialActive) return;

        int iProviderID = (int)(oEventData);

        // Loads from any other provider are ignored, so the flag refers to the current
        // interstitial provider.
        if(iProviderID == this._iCurInterstitialProviderID) this._bInterstitialLoaded = true;
    }

    void _onInterstitialFailedToLoad(Object oEventData){
        if(!this._bInterstitialActive) return;

        int iProviderID = (int)(oEventData);

        if(iProviderID == this._iCurInterstitialProviderID){
            this._setNewInterstitialProvider();
        }
    }

    void _onInterstitialClosed(Object oEventData){
        // richiedo di nuovo l'interstitial allo stesso provider corrente
        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurInterstitialProviderID).RequestInterstitial();

        // Passes true, meaning an ad was actually displayed; the no-ad path in showInterstitial
        // passes false instead.
        if(this._oCbInterstitialClosed != null) this._oCbInterstitialClosed.call(true);
    }
    //================END INTERSTITIAL EVENTS =================

    //================ REWARDED VIDEO EVENTS =================
    public void _setNewRewardedProvider(){
        if(this._aAdsProvider.size() == 1) return;

        this._iCurRewardedProviderID++;

        if(this._iCurRewardedProviderID == this._aAdsProvider.size()) this._iCurRewardedProviderID = 0;

        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurRewardedProviderID).RequestRewarded();
    }

    /**
     * Unlike the banner and interstitial handlers, there is no active-flag check here, so rewarded
     * loads and failures are still tracked after removeAds.
     */
    void _onRewardedLoaded(Object oEventData){
        int iProviderID = (int)(oEventData);

        if(iProviderID == this._iCurRewardedProviderID) this._bRewardedLoaded = true;
    }

    void _onRewardedFailedToLoad(Object oEventData){
        int iProviderID = (int)(oEventData);

        if(iProviderID == this._iCurRewardedProviderID) this._setNewRewardedProvider();
    }

    void _onRewardedClosed(Object oEventData){
        // richiedo di nuovo il rewarded allo stesso provider corrente
        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurRewardedProviderID).RequestRewarded();

        // Passes the provider's close event data through unchanged, whereas the interstitial path
        // always passes true.
        if(this._oCbRewardedClosed != null) this._oCbRewardedClosed.call(oEventData);
    }

    public void _OnUserEarnedReward(Object oEventData){
        // nulla fatto al momento
    }
    //=============== END REWARDED VIDEO EVENTS ==============

    //@@@@@@@@@ FINE EVENTI @@@@@@@@@@@@@@@@@

    public boolean isRewardedLoaded(){
        // Asks the current rewarded provider itself rather than reading _bRewardedLoaded; returns
        // false when no provider is registered.
        if(this._aAdsProvider.size() > 0) return this._aAdsProvider.get(this._iCurRewardedProviderID).isRewardedLoaded();
        return false;
    }

    public float calculateBannerHeight(){
        // Returns zero with no providers, so layout code can add the result without a check.
        if(this._aAdsProvider.size() == 0) return 0f;
        if(this._aAdsProvider.size() > 0) return this._aAdsProvider.get(this._iCurBannerProviderID).calculateBannerHeight();

        return 0f;
    }

    public float getBannerHeightInPixel(){
        if(this._aAdsProvider.size() > 0) return this._aAdsProvider.get(this._iCurBannerProviderID).getBannerHeightInPixel();

        return 0f;
    }

    public AdsBannerPosition getBannerPos(){
        return settings.BANNER_POS;
    }

    public  void enableBanner(){
        // Does nothing after removeAds or when banners are off in settings. Otherwise it requests
        // a fresh banner and shows the container; the banner itself is displayed by
        // _onBannerLoaded when the load arrives.
        if(this._bAdsRemoved) return;

        if(!settings.SHOW_BANNER) return;

        this._bBannerActive = true;
        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurBannerProviderID).RequestBanner();

        this._oBannerContainer.setVisibility(View.VISIBLE);
    }

    public void disableBanner(){
        this._bBannerActive = false;
        // Destroys rather than hides the current banner, so enableBanner must request a new one;
        // the layout is then recomputed without the container.
        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurBannerProviderID).destroyBanner();

        this._oBannerContainer.setVisibility(View.GONE);
        CScreenManager.getInstance().sizeHandler();
    }

    /**
     * Only hides the container and leaves the provider's banner and _bBannerActive as they are, so
     * showBanner can bring it back.
     */
    public void hideBanner(){
        this._oBannerContainer.setVisibility(View.GONE);
        CScreenManager.getInstance().sizeHandler();
    }

    public void showBanner() {
        if(this._bAdsRemoved) return;

        if(!settings.SHOW_BANNER) return;

        // These checks mean a banner that loads after removeAds, after a settings switch-off or
        // after disableBanner stays hidden. When it is shown, the layout is recomputed to make
        // room.
        if(!this._bBannerActive) return;

        CLogManager.getInstance().showLog("adsmanager_log","SHOW BANNER");

        if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurBannerProviderID).showBanner();
        this._oBannerContainer.setVisibility(View.VISIBLE);
        CScreenManager.getInstance().sizeHandler();
    }

    public void showInterstitial(ICustomEventListener oCbClosed){
        // When no ad is ready, a new request is made and the callback gets false at once.
        // Otherwise the callback is stored for _onInterstitialClosed, which gives it true. After
        // removeAds the interstitial is inactive, so this always takes the false path.
        if(this._bInterstitialLoaded && this._bInterstitialActive){
            if(!this._bAdsRemoved && this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurInterstitialProviderID).showInterstitial();
            this._bInterstitialLoaded = false;
            this._oCbInterstitialClosed = oCbClosed;
        }else{
           if(!this._bAdsRemoved && this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurInterstitialProviderID).RequestInterstitial();
           if(oCbClosed != null) oCbClosed.call(false);
        }
    }

    public void showRewarded(ICustomEventListener oCbClosed){
        if(this._bRewardedLoaded){
            if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurRewardedProviderID).showRewarded();
            this._bRewardedLoaded = false;
            this._oCbRewardedClosed = oCbClosed;
        }else{
            if(this._aAdsProvider.size() > 0) this._aAdsProvider.get(this._iCurRewardedProviderID).RequestRewarded();
            // The failure result is delivered at once as a map with success false and extra
            // "network_failed", whatever kept the ad from being ready.
            if(oCbClosed != null) oCbClosed.call(new HashMap<String,Object>(){{
                put("success",false); put("extra","network_failed"); }});
        }
    }

    public void disableInterstitial(){
        this._bInterstitialActive = false;
    }

    public void removeAds(){
        // Shuts off banners and interstitials only; rewarded ads keep working.
        this._bAdsRemoved = true;
        this.disableBanner();
        this.disableInterstitial();
    }

    public boolean areAdsRemoved(){
        return this._bAdsRemoved;
    }
}
