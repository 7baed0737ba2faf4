// Stand-in for the Google Mobile Ads SDK's AdError (stubs/, see README).
package com.google.android.gms.ads;

/**
 * Empty; the real error carries a code, domain and message.
 */
public class AdError {
}
