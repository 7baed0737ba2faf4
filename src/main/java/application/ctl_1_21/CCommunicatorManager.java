/*
 * Routes JSON messages from the game to app services and sends replies back through
 * MainActivity.sendMessage. manageMessage reads the "action" field and dispatches to the screen,
 * ads, Play services or purchase managers, or to URL opening. Replies are FROM_APP_* action names
 * with a JSON string payload. game_init triggers start_preloader followed by set_safearea, and
 * game_ready triggers set_language before MainActivity.initData. Interstitial and rewarded ads
 * send pause true first, and their callbacks send the result and then pause false.
 */
package application.ctl_1_21;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import application.MainActivity;
import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.play_services.CPlayService;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;
import application.ctl_1_21.utils.ctl_utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CCommunicatorManager
{
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CCommunicatorManager instance = null;

    /**
     * Set from the "gamename" param when game_init arrives.
     */
    String _szCurGameName;

    /** from game to app */
    final String API_ACTION_INIT = "game_init";
    /**
     * Each value is matched against the "action" field of an incoming message. Because these are
     * final fields with literal initializers, they are compile-time constants, which the switch
     * case labels in manageMessage require.
     */
    final String API_ACTION_CODETHISLABLINK = "codethislablink";
    final String API_ACTION_OPENLINK = "openlink";
    final String API_ACTION_BUY_INAPP = "buy_in_app";
    final String API_ACTION_SUBSCRIBE = "subscribe";
    final String API_ACTION_SHOWLEADERBOARD = "showleaderboard";
    final String API_ACTION_SUBMITSCORE = "submit_score";
    final String API_ACTION_SHOWACHIEVEMENTS = "show_achievemenents";
    final String API_ACTION_GET_ACHIEVEMENTS_STATUS = "get_achievements_status";
    final String API_ACTION_UNLOCK_ACHIEVEMENT = "unlock_achievement";
    final String API_ACTION_INCREASE_ACHIEVEMENT = "increase_achievement";
    final String API_ACTION_CLOSEAPP = "close_app";
    final String API_ACTION_READY = "game_ready";
    final String API_ACTION_JSERROR = "javascript_error";
    final String API_ACTION_JSTRACE = "trace";

    final String API_ACTION_SHOWBANNER = "show_banner";
    final String API_ACTION_REWARDED_LOADED = "is_rewarded_loaded";
    final String API_ACTION_INTERLEVELAD = "show_interlevel_ad";
    final String API_ACTION_REWARDEDAD = "show_rewarded_ad";
    final String API_ACTION_PROMPT_USER = "prompt_user";
    final String API_ACTION_SIGN_IN = "sign_in";
    final String API_ACTION_SAVE_GAME_DATA = "save_game_data";

    /** from app to game */
    final String FROM_APP_STARTPRELOADER = "start_preloader";
    /**
     * Each value is the first argument to MainActivity.sendMessage and names the event for the
     * game.
     */
    final String FROM_APP_GETAPPDATA = "get_app_data";
    final String FROM_APP_PAUSE = "pause";
    final String FROM_APP_SETLANGUAGE = "set_language";
    final String FROM_APP_ONINTERSTITIALEND = "on_interstitial_end";
    final String FROM_APP_ONREWARDEND = "on_reward_end";
    final String FROM_APP_ONBUYITEMS = "on_buy_items";
    final String FROM_APP_SETSAFEAREA = "set_safearea";
    final String FROM_APP_REWARDEDLOADED = "rewarded_loaded";
    final String FROM_APP_ONACHIEVEMENTS_PROCESS_DONE = "on_achievements_process_done";

    /**
     * Private, so instances only come from getInstance.
     */
    private CCommunicatorManager() { }
    public static CCommunicatorManager getInstance()
    {
        // Created on the first call, with no locking around the check.
        if ( instance == null )
        {
            instance = new CCommunicatorManager();
        }
        return instance;
    }
    public void init()
    {

    }
    /**
     * Parses the raw message, reads its "action" string and runs the matching case. An action with
     * no case falls to default and is ignored. Some cases answer at once, and others answer later
     * from a listener callback.
     */
    public void manageMessage(String szMessage)
    {
        JSONObject jsonObj= ctl_utils.getJSONObject(szMessage);
        String szAction = ctl_utils.getValueFromJSON(jsonObj,"action");//get game action from szMessage
        switch (szAction)
        {
            case API_ACTION_INIT:
            {
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_INIT");
                // "params" is read as a string and parsed again, so gamename and orientation come
                // from the nested object, not the top level.
                JSONObject objParams= ctl_utils.getJSONObject(ctl_utils.getValueFromJSON(jsonObj,"params"));
                _szCurGameName = ctl_utils.getValueFromJSON(objParams,"gamename");
                String szOrientation = ctl_utils.getValueFromJSON(objParams,"orientation");
                CScreenManager.getInstance().setOrientation(szOrientation);
                // start_preloader goes out before set_safearea. The safe area message carries the
                // screen manager's safe area, metrics and banner height as they are after the
                // orientation was set.
                MainActivity.getInstance().sendMessage(FROM_APP_STARTPRELOADER,"");
                sendSafeArea(CScreenManager.getInstance().getSafeArea(),CScreenManager.getInstance().getMetrics(),CScreenManager.getInstance().getBannerPixelHeight());
            }   break;
            case API_ACTION_READY:
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_READY");
                sendLanguage();
                // The language is sent before initData runs.
                MainActivity.getInstance().initData();

                break;
            case API_ACTION_PROMPT_USER:
                break;
            // Once sign-in reports back, its result is turned into init game data by MainActivity
            // and sent as get_app_data.
            case API_ACTION_SIGN_IN: CPlayService.getInstance().trySignIn(new ICustomEventListener(){ @Override public void call(Object data) { sendAppData(MainActivity.getInstance().getInitGameData(data)); }}); break;
            case API_ACTION_SHOWLEADERBOARD:
            {
                String szType = ctl_utils.getValueFromJSON(jsonObj,"type");
                String szID = ctl_utils.getValueFromJSON(jsonObj,"label");
                // The game sends a label, which is mapped to a real id through LEADERBOARDS_ID. A
                // type equal to LEADERBOARD_TYPE_SPEC shows that one board, and any other type
                // shows all boards.
                szID = settings.LEADERBOARDS_ID.get(szID);
                if (szType.equals(settings.LEADERBOARD_TYPE_SPEC)) CPlayService.getInstance().showLeaderboard(szID);
                else CPlayService.getInstance().showAllLeaderboards();
            }break;
            case API_ACTION_SHOWACHIEVEMENTS: CPlayService.getInstance().showAchievements(); break;
            case API_ACTION_REWARDED_LOADED:
            {
                // Replies with {"value": true|false} as rewarded_loaded.
                JSONObject jsonRewardedLoaded = ctl_utils.createJSON(new HashMap() {{
                    put("value", CAdsManager.getInstance().isRewardedLoaded());
                }});

                MainActivity.getInstance().sendMessage(FROM_APP_REWARDEDLOADED,jsonRewardedLoaded.toString());
            }
            break;
            case API_ACTION_CODETHISLABLINK: MainActivity.getInstance().openExternalURL(settings.MORE_GAMES_LINK); break;
            case API_ACTION_OPENLINK:
            {
                String szUrl = ctl_utils.getValueFromJSON(jsonObj,"link");
                MainActivity.getInstance().openExternalURL(szUrl);
            }break;
            case API_ACTION_CLOSEAPP:
                MainActivity.getInstance().closeApp();
                break;
            case API_ACTION_SHOWBANNER:
            {
                String szShow= ctl_utils.getValueFromJSON(jsonObj,"show");
                // Only the exact string "true" shows the banner. Any other value, including a
                // missing one, counts as hide.
                boolean bShow = ("true".equals(szShow))?true:false;
                CLogManager.getInstance().showLog("communicator_log","bShow:"+bShow);
                // the banner is only toggled in landscape
                boolean bIsLandscape = (CScreenManager.getInstance().getCurOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)?true:false;
                // Only an exact match with SCREEN_ORIENTATION_LANDSCAPE counts. Other orientation
                // values leave the banner unchanged and the message has no effect.
                if (bIsLandscape)
                {
                    if (bShow) CAdsManager.getInstance().enableBanner();
                    else CAdsManager.getInstance().disableBanner();
                }
            }break;
            case API_ACTION_INTERLEVELAD:
            {
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_INTERLEVELAD");
                // The game is paused before the ad starts and unpaused in the callback after
                // on_interstitial_end is sent.
                sendPause(true);
                CAdsManager.getInstance().showInterstitial(new ICustomEventListener(){ @Override public void call(Object data) {
                    CLogManager.getInstance().showLog("communicator_log","CALLBACK");
                    // Null data counts as failure. Non-null data is unboxed as a Boolean, so any
                    // other type throws ClassCastException.
                    boolean bSuccess = (data!=null)?(boolean)data:false;
                    JSONObject jsonInterlevelAd = ctl_utils.createJSON(new HashMap() {{ put("success", bSuccess);}});
                    MainActivity.getInstance().sendMessage(FROM_APP_ONINTERSTITIALEND,jsonInterlevelAd.toString());
                    sendPause(false);
                }});
            }break;
            case API_ACTION_REWARDEDAD:
            {
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_REWARDEDAD");
                sendPause(true);
                CAdsManager.getInstance().showRewarded(new ICustomEventListener(){ @Override public void call(Object data){
                    CLogManager.getInstance().showLog("communicator_log","CALLBACK");
                    // The rewarded result map is passed to createJSON as is, and null when no data
                    // came back.
                    HashMap param = (data!=null)?((HashMap)data):null;
                    JSONObject jsonRewardedAd = ctl_utils.createJSON(param);
                    CLogManager.getInstance().showLog("communicator_log",jsonRewardedAd);
                    MainActivity.getInstance().sendMessage(FROM_APP_ONREWARDEND,jsonRewardedAd.toString());
                    sendPause(false);
                }});
            }break;
            case API_ACTION_BUY_INAPP:
            {
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_BUY_INAPP");
                String szPurchaseID = ctl_utils.getValueFromJSON(jsonObj,"label");
                try
                {
                    // The label is looked up in PURCHASINGS_INFO and replaced by its "server_id".
                    // An unconfigured label makes the lookup throw. The exception is caught and
                    // only logged, so the completion callback is never registered and no
                    // on_buy_items reply goes out.
                    HashMap hmProductInfo = (HashMap)settings.PURCHASINGS_INFO.get(szPurchaseID);
                    szPurchaseID = (String)hmProductInfo.get("server_id");
                    CPurchaseManager.getInstance().buyInApp(szPurchaseID);
                    // The completion callback is registered right after the purchase request is
                    // made, and it forwards the result as on_buy_items.
                    _setPurchaseCompleted();
                }
                catch (Exception e)
                {
                    CLogManager.getInstance().showLog("communicator_log","Purchase not configured in MainActivity.java");
                }
            }break;
            case API_ACTION_SUBSCRIBE:
            {
                CLogManager.getInstance().showLog("communicator_log","API_ACTION_SUBSCRIBE");
                // Same lookup and error handling as buy_in_app, but it starts a subscription
                // through buySubscription.
                String szPurchaseID = ctl_utils.getValueFromJSON(jsonObj,"label");
                try
                {
                    HashMap hmProductInfo = (HashMap)settings.PURCHASINGS_INFO.get(szPurchaseID);
                    szPurchaseID = (String)hmProductInfo.get("server_id");
                    CPurchaseManager.getInstance().buySubscription(szPurchaseID);
                    _setPurchaseCompleted();
                }
                catch (Exception e)
                {
                    CLogManager.getInstance().showLog("communicator_log","Purchase not configured in MainActivity.java");
                }
            }break;
            case API_ACTION_SUBMITSCORE:
            {
                String szScoreMode = ctl_utils.getValueFromJSON(jsonObj,"mode");
                String szID = ctl_utils.getValueFromJSON(jsonObj,"label");
                // The score is parsed as a long. A non-numeric or missing value throws
                // NumberFormatException, which is not caught here.
                long iScore = Long.parseLong(ctl_utils.getValueFromJSON(jsonObj,"score"));
                szID = settings.LEADERBOARDS_ID.get(szID);
                // A mode equal to LEADERBOARD_SCOREMODE_INCREASE adds to the stored score, and any
                // other mode sets it.
                if (szScoreMode.equals(settings.LEADERBOARD_SCOREMODE_INCREASE)) CPlayService.getInstance().increaseScore(szID,iScore);
                else CPlayService.getInstance().setScore(szID,iScore);
            }break;
            // The status map from Play services is converted to JSON and sent as
            // on_achievements_process_done. Null data is passed to createJSON as null.
            case API_ACTION_GET_ACHIEVEMENTS_STATUS: CPlayService.getInstance().getAchievementsStatus(new ICustomEventListener(){ @Override public void call(Object data){
                HashMap param = (data!=null)?((HashMap)data):null;
                JSONObject jsonAchievements = ctl_utils.createJSON(param);
                CLogManager.getInstance().showLog("communicator_log",jsonAchievements.toString());
                MainActivity.getInstance().sendMessage(FROM_APP_ONACHIEVEMENTS_PROCESS_DONE,jsonAchievements.toString());
            } }); break;
            case API_ACTION_UNLOCK_ACHIEVEMENT:
            {
                String achievementID = ctl_utils.getValueFromJSON(jsonObj,"label");
                // Labels are mapped to real ids through ACHIEVEMENTS_ID, as leaderboard labels
                // are.
                achievementID = settings.ACHIEVEMENTS_ID.get(achievementID);
                CPlayService.getInstance().unlockAchievement(achievementID);
            }break;
            case API_ACTION_INCREASE_ACHIEVEMENT:
            {
                String achievementID = ctl_utils.getValueFromJSON(jsonObj,"label");
                // qty is parsed as an int, so non-numeric input throws NumberFormatException.
                int iIncrease = Integer.parseInt(ctl_utils.getValueFromJSON(jsonObj,"qty"));
                achievementID = settings.ACHIEVEMENTS_ID.get(achievementID);
                CPlayService.getInstance().increaseAchievement(achievementID,iIncrease);
            }break;
            case API_ACTION_SAVE_GAME_DATA:
                // The "data" string is logged and handed to saveData unchanged.
                String szData = ctl_utils.getValueFromJSON(jsonObj,"data");

                CLogManager.getInstance().showLog("communicator_log",szData);

                CPlayService.getInstance().saveData(szData);
                break;
            case API_ACTION_JSERROR:
                ctl_utils.getValueFromJSON(jsonObj,"message");
                break;
            case API_ACTION_JSTRACE:
                ctl_utils.getValueFromJSON(jsonObj,"message");
                break;
            default: break;
        }
    }

    /**
     * Registers the purchase-finish listener. On completion it first checks whether ads were
     * removed, then sends the purchase map as on_buy_items, then sends pause false. The data is
     * cast to HashMap, so the purchase manager must report a map.
     */
    void _setPurchaseCompleted()
    {
        CPurchaseManager.getInstance().setFinishPurchaseCallback(new ICustomEventListener(){ @Override public void call(Object data) {
            _checkAdsRemovedPurchased(data);
            JSONObject jsonBuy= ctl_utils.createJSON((HashMap)data);
            MainActivity.getInstance().sendMessage(FROM_APP_ONBUYITEMS,jsonBuy.toString());
            sendPause(false);
        }});
    }
    void _checkAdsRemovedPurchased(Object data)
    {
        HashMap hmItems = (HashMap)data;
        String szLabel = (String)hmItems.get("label");
        // Either of the two remove-ads labels, durable or subscription, qualifies.
        boolean bPurchasedRemoveAds = (settings.LABEL_REMOVE_ADS_DURABLE.equals(szLabel) || settings.LABEL_REMOVE_ADS_SUBSCRIPTION.equals(szLabel))?true:false;
        if (bPurchasedRemoveAds)
        {
            // Ads are removed only if the purchase manager confirms the user now owns the removal.
            // A matching label alone is not enough.
            boolean bUserRemovedAdsNow = CPurchaseManager.getInstance().userRemovedAds();
            if (bUserRemovedAdsNow)
            {
                CLogManager.getInstance().showLog("communicator_log","_checkAdsRemovedPurchased");
                CAdsManager.getInstance().removeAds();
            }
        }
    }

    /**
     * Sends the init game data produced by MainActivity as get_app_data.
     */
    public void sendAppData(JSONObject initGameData)
    {
        CLogManager.getInstance().showLog("communicator_log",initGameData.toString());
        MainActivity.getInstance().sendMessage(FROM_APP_GETAPPDATA,initGameData.toString());
    }
    /**
     * Sends pixel values as floats. For example, a safe area of left 0, top 80, right 1080, bottom
     * 2340 on a 1080 by 2400 screen gives screen_left 0, screen_top 80, screen_right 1080,
     * screen_bot 2340, screen_width 1080 and screen_height 2400, plus the banner height.
     */
    public void sendSafeArea(Rect rctSafeArea, DisplayMetrics screenMetrics,float fBannerPixelHeight)
    {
        float fLeft = rctSafeArea.left;
        float fTop = rctSafeArea.top;
        float fRight = rctSafeArea.right;
        float fBot = rctSafeArea.bottom;
        float fScreenWidth = screenMetrics.widthPixels;
        float fScreenHeight = screenMetrics.heightPixels;

        JSONObject jsonSafeArea = ctl_utils.createJSON(new HashMap() {{
            put("screen_left",fLeft);
            put("screen_top",fTop);
            put("screen_right",fRight);
            put("screen_bot",fBot);
            put("screen_width",fScreenWidth);
            put("screen_height",fScreenHeight);
            put("banner_pixel_height",fBannerPixelHeight);
        }});

        CLogManager.getInstance().showLog("communicator_log",jsonSafeArea.toString());
        MainActivity.getInstance().sendMessage(FROM_APP_SETSAFEAREA,jsonSafeArea.toString());
    }

    /**
     * Sends the system language under "lang_code" as set_language.
     */
    public void sendLanguage()
    {
        String szLang = MainActivity.getInstance().getSystemLanguage();
        JSONObject jsonLanguage = ctl_utils.createJSON(new HashMap() {{ put("lang_code", szLang); }});
        MainActivity.getInstance().sendMessage(FROM_APP_SETLANGUAGE,jsonLanguage.toString());
        CLogManager.getInstance().showLog("communicator_log",szLang);
    }

    /**
     * Sends {"value": true} to pause the game and {"value": false} to resume it.
     */
    public void sendPause(boolean bValue)
    {
        JSONObject jsonPause = ctl_utils.createJSON(new HashMap() {{ put("value", bValue); }});
        MainActivity.getInstance().sendMessage(FROM_APP_PAUSE,jsonPause.toString());
    }
}
