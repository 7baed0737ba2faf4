/*
 * Defines what an ad network must provide for banner, interstitial and rewarded ads. Loading and
 * showing are separate steps: Request* starts a load, and the outcome comes back through listeners
 * registered with the *Event methods. Those listeners should therefore be registered before the
 * matching request. Show calls act on whatever ad has already loaded.
 */
package application.ctl_1_21.ads.providers;

import application.ctl_1_21.utils.ICustomEventListener;

public interface IAdsProvider {
    ///global banner ads
    void RequestBanner();
    void BannerHandleOnAdLoadedEvent(ICustomEventListener oFunction);
    void BannerHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction);
    void BannerHandleOnAdClosedEvent(ICustomEventListener oFunction);

    // interstitial ads
    void RequestInterstitial();
    void showInterstitial();
    void InterstitialHandleOnAdLoadedEvent(ICustomEventListener oFunction);
    void InterstitialHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction);
    void InterstitialHandleOnAdClosedEvent(ICustomEventListener oFunction);

    // rewarded ads
    void RequestRewarded();
    void showRewarded();
    void RewardedHandleOnAdLoadedEvent(ICustomEventListener oFunction);
    void RewardedHandleOnAdFailedToLoadEvent(ICustomEventListener oFunction);
    void RewardedHandleOnAdClosedEvent(ICustomEventListener oFunction);
    void RewardedHandleOnUserEarnedRewardEvent(ICustomEventListener oFunction);

    void showBanner();
    void hideBanner();
    void destroyBanner();
    boolean isBannerVisible();

    /**
     * Two measures of the same banner: one in the provider's own size units, the other in screen
     * pixels for layout.
     */
    float calculateBannerHeight();
    float getBannerHeightInPixel();

    boolean isRewardedLoaded();
}
