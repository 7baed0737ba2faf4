// Stand-in for the Google Mobile Ads SDK's LoadAdError (stubs/, see README): loads never fail here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
