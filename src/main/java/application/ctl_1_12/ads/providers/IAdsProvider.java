/*
 * Declares what an ad backend offers for interstitial, rewarded and banner ads: requesting a load,
 * showing, and for banners hiding, destroying and measuring. Callers register ICustomEventListener
 * callbacks for each ad kind and event: load, load failure and close, plus a reward-earned event
 * that only rewarded ads have.
 */
package application.ctl_1_12.ads.providers;

import application.ctl_1_21.utils.ICustomEventListener;

public interface IAdsProvider {
    void RequestInterstitial();
    void RequestRewarded();
    void RequestBanner();

    /**
     * Rewarded ads are the only kind with a loaded check in this contract.
     */
    boolean isRewardedLoaded();

    void showInterstitial();
    void showRewarded();
    void showBanner();
    void hideBanner();
    void destroyBanner();

    boolean isBannerVisible();

    float calculateBannerHeight();

    void RewardedHandleOnAdLoadedEvent(ICustomEventListener pListener);
    void RewardedHandleOnAdFailedToLoadEvent(ICustomEventListener pListener);
    void RewardedHandleOnAdClosedEvent(ICustomEventListener pListener);
    void RewardedHandleOnUserEarnedRewardEvent(ICustomEventListener pListener);

    void InterstitialHandleOnAdLoadedEvent(ICustomEventListener pListener);
    void InterstitialHandleOnAdFailedToLoadEvent(ICustomEventListener pListener);
    void InterstitialHandleOnAdClosedEvent(ICustomEventListener pListener);

    void BannerHandleOnAdLoadedEvent(ICustomEventListener pListener);
    void BannerHandleOnAdFailedToLoadEvent(ICustomEventListener pListener);
    void BannerHandleOnAdClosedEvent(ICustomEventListener pListener);
}
