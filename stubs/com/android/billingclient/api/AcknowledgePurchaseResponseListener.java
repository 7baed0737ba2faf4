// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (stubs/, see README).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
