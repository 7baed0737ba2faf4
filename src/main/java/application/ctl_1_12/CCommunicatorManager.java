/*
 * Dispatches JSON messages from the JavaScript game to the native screen, ads and purchase
 * managers, and answers through MainActivity.sendMessage using the FROM_APP_ event names.
 * manageMessage reads the "action" key and runs one case per message; an unknown action does
 * nothing because the switch has no default. Ad and purchase requests first send a pause with
 * true. Their asynchronous callbacks then report the result to the game before sending a pause
 * with false. One lazily created instance is shared through getInstance, and _szCurGameName keeps
 * the game name from the last init message.
 */
package application.ctl_1_12;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import application.MainActivity;
import application.ctl_1_21.CPurchaseManager;
import application.ctl_1_21.ads.CAdsManager;
import application.ctl_1_21.screen.CScreenManager;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;
import application.ctl_1_21.utils.ICustomEventListener;
import application.ctl_1_21.utils.ctl_utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CCommunicatorManager
{

    private static CCommunicatorManager instance = null;
    private CCommunicatorManager()
    {
    }

    /**
     * Creates the instance on the first call; later calls return the same object, so fields such
     * as _szCurGameName carry over between messages.
     */
    public static CCommunicatorManager getInstance() {
        if ( instance == null )
        {
            instance =new CCommunicatorManager();
        }

        return instance;
    }
// --------------------------------------------
// INTERACTION API

//message from javascript
    final String API_ACTION_INIT = "game_init";
    /**
     * These constants serve as switch case labels. Java accepts that only because each is a final
     * String initialised with a literal, so making one non-final or computing its value would stop
     * the switch from compiling.
     */
    final String API_ACTION_READY = "game_ready";
    final String API_ACTION_INTERLEVELAD = "show_interlevel_ad";
    final String API_ACTION_REWARDEDAD = "show_rewarded_ad";
    final String API_ACTION_CODETHISLABLINK = "codethislablink";
    final String API_ACTION_OPENLINK = "openlink";
    final String API_ACTION_REMOVEADS = "removeads";
    final String API_ACTION_SUBSCRIBE = "subscribe";
    final String API_ACTION_SHOWLEADERBOARD = "showleaderboard";
    final String API_ACTION_CLOSEAPP = "close_app";
    final String API_ACTION_JSERROR = "javascript_error";
    final String API_ACTION_JSTRACE = "trace";
    final String API_ACTION_SHOWBANNER = "show_banner";
    final String API_ACTION_REWARDED_LOADED = "is_rewarded_loaded";
    final String API_ACTION_PROMPT_USER = "prompt_user";

//message to javascript
    final String FROM_APP_STARTPRELOADER = "start_preloader";
    /**
     * Outgoing event names, passed as the first argument to MainActivity.sendMessage; the payload
     * is a JSON string, or empty for start_preloader.
     */
    final String FROM_APP_STARTGAME = "start_game";
    final String FROM_APP_PAUSE = "pause";
    final String FROM_APP_SETLANGUAGE = "set_language";
    final String FROM_APP_ONINTERSTITIALEND = "on_interstitial_end";
    final String FROM_APP_ONREWARDEND = "on_reward_end";
    final String FROM_APP_ONADSREMOVED = "on_ads_removed";
    final String FROM_APP_SETSAFEAREA = "set_safearea";
    final String FROM_APP_REWARDEDLOADED = "rewarded_loaded";
// --------------------------------------------

    String _szCurGameName;

// --------------------------------------------
    public void init()
    {

    }


    public void manageMessage(String szGameMessage)
    {
        JSONObject oJSONMsg;
        String szValue;

        // The message is parsed once here; nested values such as params arrive as strings and are
        // parsed again inside their case.
        oJSONMsg = ctl_utils.getJSONObject(szGameMessage);
        szValue = ctl_utils.getValueFromJSON(oJSONMsg, "action");
        // Java throws NullPointerException when switching on a null String, so a message must
        // carry an action value to reach any case.
        switch(szValue)
        {
            case API_ACTION_INIT:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_INIT");
                // params is itself a JSON string, so it goes through getJSONObject a second time
                // before gamename and orientation can be read.
                String szParams = ctl_utils.getValueFromJSON(oJSONMsg, "params");
                JSONObject oJSONParams = ctl_utils.getJSONObject(szParams);
                _szCurGameName = ctl_utils.getValueFromJSON(oJSONParams, "gamename");

                //set the orientation to the screen manager
                String szOrientation = ctl_utils.getValueFromJSON(oJSONParams, "orientation");
                // setOrientation runs before sendSafeArea, which picks its axis mapping from
                // CScreenManager's current orientation.
                CScreenManager.getInstance().setOrientation(szOrientation);


                // start_preloader is sent before set_safearea, so the game receives them in that
                // order.
                MainActivity.getInstance().sendMessage(FROM_APP_STARTPRELOADER, "");

                Rect rSafeArea = CScreenManager.getInstance().getSafeArea();
                DisplayMetrics oMetrics = CScreenManager.getInstance().getMetrics();

                sendSafeArea(rSafeArea, oMetrics);

                break;


            case API_ACTION_READY:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_READY");

                //set language
                String szLang = MainActivity.getInstance().getSystemLanguage();
                    // The double-brace HashMap is an anonymous subclass capturing szLang, which
                    // compiles because szLang is never reassigned.
                    JSONObject oJSONSetup = ctl_utils.createJSON(
                                        new HashMap<String, Object>(){{
                                            put("lang_code",    szLang); }});
                MainActivity.getInstance().sendMessage(FROM_APP_SETLANGUAGE, oJSONSetup.toString());
                CLogManager.getInstance().showLog("communicator_log", szLang);

                    // userRemovedAds reads flags that CPurchaseManager sets only when its
                    // asynchronous startup check answers, so before that answer this reads false
                    // and the game starts with ads.
                    boolean bAdsFreePurchased = CPurchaseManager.getInstance().userRemovedAds();
                    JSONObject oKeysJsonParams = ctl_utils.createJSON(
                            new HashMap<String, Object>(){{
                                put("ads_free_purchased",   bAdsFreePurchased);
                                put("version",         "2.04");
                                put("invite_link",         "https://play.google.com/store/apps/details?id=com.example.game");
                                put("fullscreen_active", false);
                            }});

                    CLogManager.getInstance().showLog("communicator_log", oKeysJsonParams.toString());
                    // start_game tells the game whether ads are already off, and the banner choice
                    // below follows the same flag.
                    MainActivity.getInstance().sendMessage(FROM_APP_STARTGAME, oKeysJsonParams.toString());


                    // An ad-free user gets removeAds; otherwise settings.SHOW_BANNER alone chooses
                    // between enabling and disabling the banner.
                    if(bAdsFreePurchased) _onAdsRemovedSuccess();
                    else{
                        if(settings.SHOW_BANNER)
                        {
                            CAdsManager.getInstance().enableBanner();
                        }else
                        {
                            CAdsManager.getInstance().disableBanner();
                        }
                    }

                    break;


            case API_ACTION_INTERLEVELAD:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_INTERLEVELAD");
                    // The game is paused before the ad is requested and resumed only inside the
                    // callback, after on_interstitial_end has gone out.
                    sendPause(true);
                    CAdsManager.getInstance().showInterstitial(new ICustomEventListener() {
                        @Override
                        public void call(Object value)
                        {
                            CLogManager.getInstance().showLog("communicator_log", "CALLBACK");

                            // A null callback value counts as a failed ad; any other value is
                            // unboxed as a Boolean.
                            final boolean bSuccess = value != null ? (boolean) value : false;
                            JSONObject oJSONParams = ctl_utils.createJSON(
                                    new HashMap<String, Object>(){{
                                        put("success",   bSuccess); }});
                            MainActivity.getInstance().sendMessage(FROM_APP_ONINTERSTITIALEND, oJSONParams.toString());


                            sendPause(false);
                        }
                    });
                    break;


            case API_ACTION_REWARDEDAD:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_REWARDEDAD");

                    sendPause(true);
                    CAdsManager.getInstance().showRewarded(new ICustomEventListener() {
                        @Override
                        public void call(Object value)
                        {
                            CLogManager.getInstance().showLog("communicator_log", "CALLBACK");

                            HashMap<String, Object> oMap=null;
                            // The rewarded result map is handed unchanged to createJSON, so its
                            // keys are exactly what the game receives in on_reward_end.
                            if(value!=null)oMap = (HashMap<String, Object>) value;
                            JSONObject oJSONParams = ctl_utils.createJSON(oMap);

                            CLogManager.getInstance().showLog("communicator_log", oJSONParams);


                            MainActivity.getInstance().sendMessage(FROM_APP_ONREWARDEND, oJSONParams.toString());


                            sendPause(false);
                        }
                    });
                    break;

            case API_ACTION_REWARDED_LOADED:
                    // Answers at once with the current loaded state, with no pause and no
                    // callback.
                    JSONObject oRewardedJsonParams = ctl_utils.createJSON(
                                new HashMap<String, Object>(){{
                                    put("value", CAdsManager.getInstance().isRewardedLoaded() ); }});
                    MainActivity.getInstance().sendMessage(FROM_APP_REWARDEDLOADED, oRewardedJsonParams.toString());
                    break;


            case API_ACTION_PROMPT_USER:
                    break;

            // Opens a fixed store developer page; the message needs no parameters.
            case API_ACTION_CODETHISLABLINK: MainActivity.getInstance().openExternalURL("https://play.google.com/store/apps/dev?id=0000000000000000000");break;
            case API_ACTION_OPENLINK:
                    // The link is read from the top-level message, not from a params object.
                    String szLink = ctl_utils.getValueFromJSON(oJSONMsg, "link");
                    MainActivity.getInstance().openExternalURL(szLink);
                    break;

            case API_ACTION_REMOVEADS:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_REMOVEADS");

                    // _manageRemoveAdsCallback installs the finish handler before the purchase
                    // starts. CPurchaseManager keeps only one finish callback and reports every
                    // outcome through it.
                    sendPause(true);
                    _manageRemoveAdsCallback();
                    CPurchaseManager.getInstance().buyInApp(settings.LABEL_REMOVE_ADS_DURABLE);
                    break;

            case API_ACTION_SUBSCRIBE:
                CLogManager.getInstance().showLog("communicator_log", "API_ACTION_SUBSCRIBE");
                    sendPause(true);
                    // A subscription uses the same finish handler as the durable purchase, so the
                    // game gets on_ads_removed for either.
                    _manageRemoveAdsCallback();
                    CPurchaseManager.getInstance().buySubscription(settings.LABEL_REMOVE_ADS_SUBSCRIPTION);
                    break;

            case API_ACTION_CLOSEAPP: MainActivity.getInstance().closeApp();break;



            case API_ACTION_SHOWBANNER:
                boolean bShow = false;
                // Only the exact string true turns the banner on; a missing or different value
                // leaves bShow false.
                if("true".equals(ctl_utils.getValueFromJSON(oJSONMsg, "show")))
                    bShow = true;
                CLogManager.getInstance().showLog("communicator_log", "bShow:"+bShow);
                // the banner is only toggled while the screen orientation is landscape
                boolean bBannerOrientation = CScreenManager.getInstance().getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if(bBannerOrientation)
                {
                    if (bShow) CAdsManager.getInstance().enableBanner();
                    else CAdsManager.getInstance().disableBanner();
                }
                break;



            case API_ACTION_JSERROR:
                    ctl_utils.getValueFromJSON(oJSONMsg, "message");
                    break;

            case API_ACTION_JSTRACE:
                    ctl_utils.getValueFromJSON(oJSONMsg, "message");
                    break;


        }
    }


    /**
     * Registers the single purchase-finish handler on CPurchaseManager, replacing any earlier one.
     * It turns the callback value into a success flag and removes ads on success. It then sends
     * on_ads_removed and unpauses, matching the pause sent before the purchase started.
     */
    void _manageRemoveAdsCallback()
    {

        CPurchaseManager.getInstance().setFinishPurchaseCallback(new ICustomEventListener() {
            @Override
            public void call(Object value)
            {


                boolean bResult=false;
                // A null value is reported as failure; ads are removed only when the value is
                // true.
                if(value!=null){
                    bResult = (boolean) value;

                    if(bResult){
                        _onAdsRemovedSuccess();
                    }
                }
                // Copied into a final local so the double-brace map below can capture it.
                final boolean bSuccess = bResult;

                JSONObject oJSONParams = ctl_utils.createJSON(
                        new HashMap<String, Object>(){{
                            put("success",   bSuccess); }});

                MainActivity.getInstance().sendMessage(FROM_APP_ONADSREMOVED, oJSONParams.toString());


                sendPause(false);
            }
        });
    }

    void _onAdsRemovedSuccess()
    {
        CAdsManager.getInstance().removeAds();
    }

    /**
     * Sends the safe-area edges and screen size to the game. Only an exact portrait orientation
     * keeps the axes. Any other value swaps top with left, bottom with right, and height with
     * width. For example, a rect of left 0, top 48, right 1080, bottom 2340 on a 1080 by 2400
     * display becomes left 48, top 0, right 2340, bot 1080, width 2400, height 1080 outside
     * portrait.
     */
    public void  sendSafeArea( Rect rSafeArea, DisplayMetrics oMetrics)
    {
        float fScreenLeft, fScreenTop, fScreenRight, fScreenBot, fScreenWidth, fScreenHeight;




        if(CScreenManager.getInstance().getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            fScreenLeft = rSafeArea.left;
            fScreenTop = rSafeArea.top;
            fScreenRight = rSafeArea.right;
            fScreenBot = rSafeArea.bottom;

            fScreenWidth = oMetrics.widthPixels;
            fScreenHeight = oMetrics.heightPixels;
        }else {
            // swap the axes for the other orientation
            fScreenLeft = rSafeArea.top;
            fScreenTop = rSafeArea.left;
            fScreenRight = rSafeArea.bottom;
            fScreenBot = rSafeArea.right;

            fScreenWidth = oMetrics.heightPixels;
            fScreenHeight = oMetrics.widthPixels;
        }



        JSONObject oJsonParams = ctl_utils.createJSON(
                new HashMap<String, Object>() {{
                    put("screen_left",   fScreenLeft);
                    put("screen_top",   fScreenTop);
                    put("screen_right",   fScreenRight);
                    put("screen_bot",   fScreenBot);
                    put("screen_width",   fScreenWidth);
                    put("screen_height",   fScreenHeight);
                }});
        MainActivity.getInstance().sendMessage(FROM_APP_SETSAFEAREA, oJsonParams.toString());
    }

    /**
     * Sends pause with the given value; ad and purchase flows send true before they start and
     * false from their callbacks.
     */
    public void  sendPause(boolean bValue)
    {
        JSONObject oKeysJsonParams = ctl_utils.createJSON(
                new HashMap<String, Object>(){{
                    put("value",   bValue); }});
        MainActivity.getInstance().sendMessage(FROM_APP_PAUSE, oKeysJsonParams.toString());
    }
}
