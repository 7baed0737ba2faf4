/*
 * Supplies this game's configuration by overriding the framework's setup hooks. initSettings
 * writes the Play app id, the OneSignal id, under-age targeting and the AdMob switches, banner
 * position and ad unit ids into the static fields of settings. The achievement, leaderboard and
 * purchase hooks add no entries. _setProductInfo builds the map shape that purchase handling
 * expects for each product.
 */
package application;

import application.ctl_1_21.CTLMainActivity;
import application.ctl_1_21.ads.AdsBannerPosition;
import application.ctl_1_21.settings;

import java.util.HashMap;

/**
 MainActivity that defines the game configuration without going into the deepest of the framework
 */

public class MainActivity extends CTLMainActivity
{
    @Override
    public void initSettings() {
        /**
         * APP ID
         * APP ID of this application on Google Play
         */
        settings.GAME_APP_ID = "com.example.goosegame.multiplayer";

        settings.ONE_SIGNAL_APP_ID = "";

        /**
         * TARGET_UNDER_AGE
         */
        settings.APP_TARGET_UNDER_AGE = true;

        /**
         * AdMob ads
         */
        settings.ADMOB_ADS_ENABLED = true;
        settings.BANNER_POS = AdsBannerPosition.Bottom;
        settings.SHOW_BANNER = true;
        settings.ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        settings.ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        settings.ADMOB_OPENAPP_ID = "YOUR_ADMOB_OPENAPP_ID";
        settings.ADMOB_REWARDED_ID = "";

    }

    @Override
    public void initAchievementsID()
    {
    }

    @Override
    public void initLeaderboardsID()
    {
    }

    @Override
    public void initPurchasingsInfo()
    {
    }

    /**
     * Builds one product entry: CCommunicatorManager reads "server_id" from entries in
     * settings.PURCHASINGS_INFO to get the store id, and the price, status and history keys start
     * empty. The double-brace initializer creates an anonymous HashMap subclass.
     */
    HashMap<String, Object> _setProductInfo(String szServerID, String szType)
    {
        HashMap<String, Object> data = new HashMap<String, Object>() {{
            put("server_id", szServerID);
            put("type", szType);
            put("formatted_price", "");
            put("status", "");
            put("history", "");
        }};
        return data;
    }

}
