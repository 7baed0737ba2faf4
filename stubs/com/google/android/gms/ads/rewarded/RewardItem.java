// Stand-in for the Google Mobile Ads SDK's RewardItem (stubs/, see README).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
