// Stand-in for Play Billing's ConsumeResponseListener (stubs/, see README).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
