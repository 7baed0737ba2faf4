// Stand-in for the Google Mobile Ads SDK's AdView (stubs/, see README): a real view, a grey box of the
// ad size, that reports loaded later on the main looper after loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The real loadAd needs size and unit id set first; no check here.
     */
    public void loadAd(AdRequest request) {
        MobileAds.later(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = null;
    }
}
