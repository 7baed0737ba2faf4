/*
 * Holds the app's configuration as static fields that any class can read and write. Fields without
 * an initialiser start as null or false until something assigns them, such as an initSettings
 * override.
 */
package application.ctl_1_21;

import application.ctl_1_21.ads.AdsBannerPosition;

import java.util.HashMap;

public class settings {
    //SETTINGS
    //app privacy
    public static boolean APP_TARGET_UNDER_AGE = false;

    //app product ids
    public static String LABEL_REMOVE_ADS_DURABLE = "remove_ads_durable";
    public static String LABEL_REMOVE_ADS_SUBSCRIPTION = "remove_ads_subscription";
    public static String MORE_GAMES_LINK = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    /**
     * Null until assigned; nothing here gives it a default position.
     */
    public static AdsBannerPosition BANNER_POS;
    public static boolean SHOW_BANNER;
    public static String LEADERBOARD_TYPE_ALL = "leaderboard_type_all";
    public static String LEADERBOARD_TYPE_SPEC = "leaderboard_type_spec";
    public static String LEADERBOARD_SCOREMODE_SET = "leaderboard_scoremode_set";
    public static String LEADERBOARD_SCOREMODE_INCREASE = "leaderboard_scoremode_increase";
    /**
     * The ad unit IDs are null until set at runtime.
     */
    public static String ADMOB_INTERSTITIAL_ID;
    public static String ADMOB_OPENAPP_ID;
    public static String ADMOB_BANNER_ID;
    public static String ADMOB_REWARDED_ID;
    public static String GAME_APP_ID;
    public static String ONE_SIGNAL_APP_ID;
    /**
     * Fixed banner height in dp; in landscape the banner is built as 320 by this value.
     */
    public static final int BANNER_CONTAINER_HEIGHT_DP = 50;
    //template. you need to include actual extension id to this.
    public static final String INVITE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * The map references are final, but their contents are not. The init hooks fill them at
     * startup, and later puts with the same key replace earlier ones.
     */
    public static final HashMap<String, String> LEADERBOARDS_ID = new HashMap<>();
    public static final HashMap<String, String> ACHIEVEMENTS_ID  = new HashMap<>();
    public static final HashMap<String, Object> PURCHASINGS_INFO = new HashMap<>();
    public static boolean ADMOB_ADS_ENABLED = true;
}
