/*
 * Covers buying and subscribing to products through the page bridge, with StoreStandIn told what
 * the store sells or already owns before each activity starts. ProductsActivity builds a table
 * with one in-app product and one subscription. Tests read the on_buy_items and get_app_data
 * replies, the purchase manager's state, and whether the banner container is visible.
 * Game.newProcess before each test empties StoreStandIn's static collections and the app's
 * singletons.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import application.ctl_1_21.CPurchaseManager;
import application.ctl_1_21.settings;
import com.android.billingclient.api.StoreStandIn;
import com.braratra.application.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static final String BUY = "{\"action\":\"buy_in_app\",\"label\":\"remove_ads_durable\"}";
    static final String SUBSCRIBE = "{\"action\":\"subscribe\",\"label\":\"remove_ads_subscription\"}";
    static final String READY = "{\"action\":\"game_ready\"}";

    /** A game developer's product table, its labels built at run time. */
    public static class ProductsActivity extends MainActivity {
        @Override
        public void initPurchasingsInfo() {
            // Builds the two ids at run time, remove_ads_durable for inapp and
            // remove_ads_subscription for subs, so they match the labels in BUY and SUBSCRIBE.
            for (String szType : new String[] {"inapp", "subs"}) {
                String szID = "remove_ads_" + (szType.equals("inapp") ? "durable" : "subscription");
                settings.PURCHASINGS_INFO.put(szID, _setProductInfo(szID, szType));
            }
        }
    }

    static JSONObject purchaseInfo() throws Exception {
        // purchase_info arrives as a JSON string inside the get_app_data payload, so it is parsed
        // a second time.
        return new JSONObject(Game.last("get_app_data").getString("purchase_info"));
    }

    static boolean bannerShown(Game game) {
        return game.activity.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE;
    }

    @Before
    public void newProcess() throws Exception {
        Game.newProcess();
    }

    @Test
    public void buyingWhatTheStoreDoesNotSellEndsUnpaidAndAdsStay() throws Exception {
        Game game = new Game(ProductsActivity.class).post(READY);
        // Clears the replies to game_ready so that indexes 0 and 1 belong to the purchase.
        RecordingWebView.scripts.clear();
        game.post(BUY);
        // Compares only the action of the first message, then requires a resume right after it.
        assertEquals(List.of("on_buy_items", "pause {\"value\":false}"), List.of(Game.sent().get(0).split(" ")[0], Game.sent().get(1)));
        JSONObject end = Game.last("on_buy_items");
        assertEquals("remove_ads_durable", end.getString("label"));
        assertFalse(end.getBoolean("success"));
        assertFalse(CPurchaseManager.getInstance().userRemovedAds());
        assertTrue(bannerShown(game));
    }

    @Test
    public void aPaidRemoveAdsPurchaseRemovesTheAdsAndIsReportedPurchased() throws Exception {
        StoreStandIn.sell("remove_ads_durable", "inapp", "1,99 €", true);
        // game_ready comes before the purchase, so the banner exists first and must then be
        // removed.
        Game game = new Game(ProductsActivity.class).post(READY).post(BUY);
        JSONObject end = Game.last("on_buy_items");
        assertEquals("remove_ads_durable", end.getString("label"));
        assertTrue(end.getBoolean("success"));
        assertTrue(CPurchaseManager.getInstance().userRemovedAds());
        assertFalse(bannerShown(game));
        game.post("{\"action\":\"show_interlevel_ad\"}");
        // With ads removed, an interstitial request also ends unsuccessfully.
        assertFalse(Game.last("on_interstitial_end").getBoolean("success"));

        // A second game_ready reports the purchase: the flag is set and the product status reads
        // purchased.
        game.post(READY);
        assertTrue(Game.last("get_app_data").getBoolean("ads_free_purchased"));
        assertEquals("purchased", purchaseInfo().getJSONObject("remove_ads_durable").getString("status"));
    }

    @Test
    public void aPaidSubscriptionRemovesTheAds() throws Exception {
        StoreStandIn.sell("remove_ads_subscription", "subs", "0,99 €", true);
        Game game = new Game(ProductsActivity.class).post(READY).post(SUBSCRIBE);
        JSONObject end = Game.last("on_buy_items");
        assertEquals("remove_ads_subscription", end.getString("label"));
        assertTrue(end.getBoolean("success"));
        assertTrue(CPurchaseManager.getInstance().userRemovedAds());
        assertFalse(bannerShown(game));
    }

    @Test
    public void labelsThatAreNotConfiguredSendNothing() throws Exception {
        new Game(ProductsActivity.class)
                .post("{\"action\":\"buy_in_app\",\"label\":\"coins\"}")
                .post("{\"action\":\"subscribe\"}");
        // An unconfigured label, and a subscribe without a label, send nothing at all to the page.
        assertTrue(Game.sent().isEmpty());
    }

    @Test
    public void purchaseInfoCarriesTheStorePrices() throws Exception {
        StoreStandIn.sell("remove_ads_durable", "inapp", "1,99 €", false);
        StoreStandIn.sell("remove_ads_subscription", "subs", "0,99 €", false);
        new Game(ProductsActivity.class).post(READY);
        JSONObject info = purchaseInfo();
        assertEquals("1,99 €", info.getJSONObject("remove_ads_durable").getString("formatted_price"));
        assertEquals("0,99 €", info.getJSONObject("remove_ads_subscription").getString("formatted_price"));
        assertEquals("subs", info.getJSONObject("remove_ads_subscription").getString("type"));
        // A product that is sold but not owned has an empty status.
        assertEquals("", info.getJSONObject("remove_ads_subscription").getString("status"));
        assertFalse(Game.last("get_app_data").getBoolean("ads_free_purchased"));
    }

    @Test
    public void aRemoveAdsProductOwnedAtStartRemovesTheAds() throws Exception {
        // Owning the product before the activity starts is enough: the first game_ready already
        // reports it and the banner stays hidden.
        StoreStandIn.own("remove_ads_durable", "inapp");
        Game game = new Game(ProductsActivity.class).post(READY);
        assertTrue(Game.last("get_app_data").getBoolean("ads_free_purchased"));
        assertEquals("purchased", purchaseInfo().getJSONObject("remove_ads_durable").getString("status"));
        assertFalse(bannerShown(game));
    }
}
