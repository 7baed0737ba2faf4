/*
 * Handles Play Billing for the remove-ads durable product and subscription, and keeps purchase
 * state in settings.PURCHASINGS_INFO, a map from label to an entry holding server_id, type, status
 * and formatted_price. init builds the client and connects; only a successful setup checks owned
 * purchases to set the two ads-removed flags and fetches prices per product type. A buy call
 * stores the product id, queries its details and launches the flow. The result arrives in
 * purchasesUpdatedListener, which marks the entry, reports through the single finish callback,
 * then consumes and acknowledges the purchase.
 */
package application.ctl_1_21;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CPurchaseManager
{
    private static CPurchaseManager instance = null;
    private CPurchaseManager()
    {
    }

    public static CPurchaseManager getInstance() {
        if ( instance == null )
        {
            instance =new CPurchaseManager();
        }

        return instance;
    }


    private AppCompatActivity _oMainActivity;
    private Context _oContext;
    /**
     * Null until init runs; every query, purchase and acknowledge call goes through it.
     */
    BillingClient billingClient;

    /**
     * Holds one listener at a time; setFinishPurchaseCallback replaces it, and every finish
     * result, success or failure, goes to whichever listener is set.
     */
    ICustomEventListener _oFinishPurchaseCallback = null;
    /**
     * Last product id passed to a buy call; the finish result is labelled from this id even when
     * the purchase update concerns another product.
     */
    String _szCurProductID;

    /**
     * Either flag makes userRemovedAds true; each is set by the startup ownership check or by a
     * completed purchase of its product.
     */
    boolean _bAdsRemovedFromSubscription = false;
    boolean _bAdsRemovedFromInApp = false;

    public void init(AppCompatActivity oMainActivity, Context oComponent)
    {
        _oMainActivity = oMainActivity;
        _oContext = oComponent;

        _initializeBillingClient();
    }

    void _initializeBillingClient()
    {


        // purchasesUpdatedListener is declared further down, but as an instance field initializer
        // it is assigned during construction, so it is non-null by the time init runs.
        billingClient = BillingClient.newBuilder(_oContext)
                .setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener(){
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup runs the ownership checks and price queries. Any other code, or
                // a later disconnect, only logs, which leaves both flags false and no prices
                // stored.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
                    CLogManager.getInstance().showLog("purchaser_log", "The BillingClient is ready.");
                    _checkForAdsRemoved();
                    // Prices are queried once per product type, and _queryPrices puts only entries
                    // of that type into each request.
                    _queryPrices(BillingClient.ProductType.INAPP);
                    _queryPrices(BillingClient.ProductType.SUBS);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                CLogManager.getInstance().showLog("purchaser_log", "The BillingClient is onBillingServiceDisconnected.");

            }
        });
    }


// --------------------------------------------------------
// QUERY FOR PRODUCTS
// fetch the product list available
    void _queryForProducts(List<String> szProductIDList, String szProductTypes, ICustomEventListener _oCallback)
    {
        // Every product in the request is given the same type, so callers pass ids of one type
        // only.
        List<QueryProductDetailsParams.Product> arrQueryProducts = new ArrayList<>();
        for(String szCurProductID:szProductIDList)
        {
            arrQueryProducts.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(szCurProductID)
                    .setProductType(szProductTypes)
                    .build());
        }

        CLogManager.getInstance().showLog("purchaser_log", "showProductAvailable");

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(arrQueryProducts)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener(){
                    public void onProductDetailsResponse(BillingResult billingResult,List<ProductDetails> productDetailsList){
                        // check billingResult
                        // process returned productDetailsList

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            CLogManager.getInstance().showLog("purchaser_log", "queryProductDetailsAsync OK");

                        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ERROR) {
                            CLogManager.getInstance().showLog("purchaser_log", "queryProductDetailsAsync ERROR");
                        } else {
                            CLogManager.getInstance().showLog("purchaser_log", "queryProductDetailsAsync ERROR");
                            // Handle any other error codes.
                        }

                        // The callback runs whatever the response code, receiving the list the
                        // library returned, so callers judge success only by the list contents.
                        if(_oCallback!=null)_oCallback.call(productDetailsList);
                    }
                });
    }
// --------------------------------------------------------
// BUY ITEM

    public void buyInApp(String szProductID){
        _tryBuyItem(szProductID, BillingClient.ProductType.INAPP); }

    public void buySubscription(String szProductID)
    {
        _tryBuyItem(szProductID,BillingClient.ProductType.SUBS);
    }


// queryProductDetailsAsincrono
    void _tryBuyItem(String szItemID, String productType)
    {
        // Stored before the asynchronous query so the finish result can be labelled later.
        _szCurProductID = szItemID;
        List<String> szProductIDList = new ArrayList<String>();
        szProductIDList.add(szItemID);
        _queryForProducts(szProductIDList, productType, new ICustomEventListener() {
            @Override
            public void call(Object value)
            {
                List<ProductDetails> arrProductDetailsList = (List<ProductDetails>) value;
                // With at least one result, a flow starts for each detail whose id equals
                // szItemID; if none matches, no flow starts and no finish callback fires. An empty
                // list reports failure.
                if(arrProductDetailsList.size() >0 )
                {

                    for(ProductDetails oCurProductDetails:arrProductDetailsList)
                    {
                        CLogManager.getInstance().showLog("purchaser_log", oCurProductDetails.getProductId());

                        if(oCurProductDetails.getProductId().equals(szItemID))
                        {
                            _purchase(oCurProductDetails);
                        }

                    }

                }else
                {
                    CLogManager.getInstance().showLog("purchaser_log", "NO PRODUCTS AVAILABLE");
                    _onFinishPurchaseCallback(false);
                }
            }
        });
    }


    /**
     * Launches the billing flow on the activity for one product; any exception while building the
     * parameters or launching is logged and reported as a failed purchase.
     */
    void _purchase(ProductDetails oCurProductDetails)
    {
        CLogManager.getInstance().showLog("purchaser_log", "START PURCHASE FLOW");

        try {
            //an activity reference from which the billing flow will be launched
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
// retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(oCurProductDetails)
// to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
// for a list of offers that are available to the user
                                    .setOfferToken("")
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

// Launch the billing flow
            billingClient.launchBillingFlow(_oMainActivity, billingFlowParams);

        }catch (Exception ex)
        {
            CLogManager.getInstance().showLog("purchaser_log", ex.getMessage());
            _onFinishPurchaseCallback(false);
        }
    }
// ----------------------------------------
// PURCHASE MADE

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            // All purchase updates from the billing client arrive here, because the client was
            // built with this listener.
            _onPurchasesUpdateListener(billingResult, purchases);
        }
    };

    public void _onPurchasesUpdateListener(BillingResult billingResult, List<Purchase> purchases)
    {

        CLogManager.getInstance().showLog("purchaser_log", "onPurchasesUpdated");

        // On OK each purchase in the list is handled, so several purchases produce several finish
        // callbacks. Any other code, including a cancelled flow, reports a single failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            CLogManager.getInstance().showLog("purchaser_log", "RESPONSE OK");

            for (Purchase purchase : purchases)
                _handlePurchase(purchase);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                CLogManager.getInstance().showLog("purchaser_log", "RESPONSE ERROR");
            } else {
                CLogManager.getInstance().showLog("purchaser_log", "RESPONSE ERROR");
            }

            _onFinishPurchaseCallback(false);
        }
    }



    void _handlePurchase(Purchase purchase)
    {
        CLogManager.getInstance().showLog("purchaser_log", "_handlePurchase");

        // Any purchase not yet PURCHASED, such as a pending one, is reported as a failure and is
        // neither consumed nor acknowledged.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // Here you can manage the failed purchase if necessary.
            _onFinishPurchaseCallback(false);
            return;
        }


        // Grant entitlement to the user on item purchase
        // restart the activity or show some UI changes to grant the user the item purchased
        CLogManager.getInstance().showLog("purchaser_log", "Deliver item to user");
        List<String> arrProducts = purchase.getProducts();
        // The flags are set before the finish callback, so a handler that calls userRemovedAds
        // already sees true.
        if (arrProducts.contains(settings.LABEL_REMOVE_ADS_DURABLE)) _bAdsRemovedFromInApp = true;
        if (arrProducts.contains(settings.LABEL_REMOVE_ADS_SUBSCRIPTION)) _bAdsRemovedFromSubscription = true;
        _setPurchased(purchase);

        // Success is reported before the consume and acknowledge requests, whose answers are only
        // logged.
        _onFinishPurchaseCallback(true);

// consume and acknowledge the transaction
        _sendOKToGoogle(purchase);
    }

    void _sendOKToGoogle(Purchase purchase)
    {
        // Both steps run for every purchase, each as its own asynchronous request with its own
        // listener.
        _consumeAcknowledge(purchase);
        _subscribeOrDurableAcknowledge(purchase);
    }

    void _consumeAcknowledge(Purchase purchase)
    {
// Consume the purchase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener(){
            public void onConsumeResponse(BillingResult billingResult, String outToken){
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CLogManager.getInstance().showLog("purchaser_log", "consume response OK");
                }else
                {
                    CLogManager.getInstance().showLog("purchaser_log", "consume response ERROR");
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    void _subscribeOrDurableAcknowledge(Purchase purchase)
    {

        // An already acknowledged purchase is skipped, so a repeated update sends no second
        // acknowledge request.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener(){
                public void onAcknowledgePurchaseResponse(BillingResult billingResult){
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        CLogManager.getInstance().showLog("purchaser_log", "subscribe or durable response OK");
                    }else
                    {
                        CLogManager.getInstance().showLog("purchaser_log", "subscribe or durable response ERROR");

                    }
                }
            });
        }
    }
// ----------------------------------------
// CHECK FOR AD REMOVE
//    fetch the old purchases

    void _fetchPurchase(String szProductTypes, ICustomEventListener _oCallback)
    {
        // Queries owned purchases of one type; on OK every returned purchase is marked purchased
        // in PURCHASINGS_INFO.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(szProductTypes).build(),
                new PurchasesResponseListener(){
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // check billingResult
                        // process returned purchase list, e.g. display the plans user owns

                        List<Purchase> arrPurchaseList = null;

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            CLogManager.getInstance().showLog("purchaser_log", "FETCH OK");

                            // The callback gets the list only when it has entries, and null for an
                            // empty list or a failed query.
                            if(purchases.size()>0) arrPurchaseList = purchases;
                            for (Purchase oPurchase : purchases) _setPurchased(oPurchase);

                        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ERROR) {
                            CLogManager.getInstance().showLog("purchaser_log", "FETCH ERROR");

                        } else {
                            // Handle any other error codes.
                            CLogManager.getInstance().showLog("purchaser_log", "FETCH ERROR");
                        }

                        if(_oCallback!=null)_oCallback.call(arrPurchaseList);
                    }
                });
    }


    /**
     * Looks up owned purchases of the given type and calls back with a Boolean for szItemID. The
     * callback always gets a value, false when nothing is owned or the query failed.
     */
    public void _checkItemPurchased(String szItemID, String szProductTypes, ICustomEventListener _oCallback)
    {
        _fetchPurchase(szProductTypes, new ICustomEventListener() {
            @Override
            public void call(Object value)
            {
                List<Purchase> arrPurchaseList = (List<Purchase>) value;
                boolean bFound=false;

                if(value!=null)
                {
//check the first product of each purchase
                    for (Purchase oCurPurchase: arrPurchaseList)
                    {
                        Iterator<String> oProductIterator = oCurPurchase.getProducts().iterator();
                        if (oProductIterator.hasNext())
                        {
                            bFound = oProductIterator.next().equals(szItemID);
                        }

                    }

                }

                if(_oCallback!=null)
                {
                    _oCallback.call(bFound);
                }
            }
        });
    }


    void _checkForAdsRemoved()
    {

        // The two checks run at the same time and may answer in either order; each answer sets
        // only its own flag.
        _checkItemPurchased(settings.LABEL_REMOVE_ADS_SUBSCRIPTION, BillingClient.ProductType.SUBS, new ICustomEventListener()
        {
            @Override
            public void call(Object value)
            {
                boolean bSuccess = (boolean) value;
                CLogManager.getInstance().showLog("purchaser_log", settings.LABEL_REMOVE_ADS_SUBSCRIPTION+":"+bSuccess);
                _bAdsRemovedFromSubscription = bSuccess;
            }

        });

        _checkItemPurchased(settings.LABEL_REMOVE_ADS_DURABLE, BillingClient.ProductType.INAPP, new ICustomEventListener() {
            @Override
            public void call(Object value)
            {
                boolean bSuccess = (boolean) value;
                CLogManager.getInstance().showLog("purchaser_log", settings.LABEL_REMOVE_ADS_DURABLE+":"+bSuccess);
                _bAdsRemovedFromInApp = bSuccess;
            }
        });
    }

    // --------------------------------------------


    public boolean userRemovedAds()
    {
        return (_bAdsRemovedFromInApp || _bAdsRemovedFromSubscription);
    }

    public void setFinishPurchaseCallback(ICustomEventListener _oCallback)
    {
        _oFinishPurchaseCallback = _oCallback;
    }

    void _onFinishPurchaseCallback(boolean bValue)
    {
        // The finish callback receives a map holding the label for _szCurProductID and the success
        // flag. The label is null when that id matches no entry or no buy call has set it.
        HashMap<String, Object> oResult = new HashMap<String, Object>() {{
            put("label", _getLabel(_szCurProductID));
            put("success", bValue);
        }};
        if(_oFinishPurchaseCallback!=null)_oFinishPurchaseCallback.call(oResult);
    }

// --------------------------------------------
// PURCHASE INFO (settings.PURCHASINGS_INFO: label -> product entry)

    public HashMap<String, Object> getPurchaseInfo()
    {
        // Returns the settings map itself rather than a copy, so callers see status and
        // formatted_price as they are written; an empty map gives null.
        return settings.PURCHASINGS_INFO.isEmpty() ? null : settings.PURCHASINGS_INFO;
    }

    String _getLabel(String szServerID)
    {
        // Linear search by server_id, where the first matching label wins and null means no match.
        // Every entry must be a HashMap with a non-null server_id, or the equals call throws.
        for (Map.Entry<String, Object> oEntry : settings.PURCHASINGS_INFO.entrySet())
        {
            if (((HashMap) oEntry.getValue()).get("server_id").equals(szServerID)) return oEntry.getKey();
        }
        return null;
    }

    void _setPurchased(Purchase purchase)
    {
        // Products with no matching entry are skipped; each match gets status purchased.
        for (String szProductID : purchase.getProducts())
        {
            String szLabel = _getLabel(szProductID);
            if (szLabel != null) ((HashMap) settings.PURCHASINGS_INFO.get(szLabel)).put("status", "purchased");
        }
    }

    void _queryPrices(String szProductType)
    {
        List<String> arrProductIDs = new ArrayList<>();
        for (Object oInfo : settings.PURCHASINGS_INFO.values())
        {
            // Collects the server_ids of entries whose type equals the requested product type;
            // with none, no query is sent.
            if (szProductType.equals(((HashMap) oInfo).get("type"))) arrProductIDs.add((String) ((HashMap) oInfo).get("server_id"));
        }
        if (arrProductIDs.isEmpty()) return;

        _queryForProducts(arrProductIDs, szProductType, new ICustomEventListener() {
            @Override
            public void call(Object value)
            {
                for (ProductDetails oDetails : (List<ProductDetails>) value)
                {
                    // One-time products use their offer price; otherwise the price is the first
                    // pricing phase of the first subscription offer.
                    String szPrice = (oDetails.getOneTimePurchaseOfferDetails() != null)
                            ? oDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()
                            : oDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    ((HashMap) settings.PURCHASINGS_INFO.get(_getLabel(oDetails.getProductId()))).put("formatted_price", szPrice);
                }
            }
        });
    }

}
