/*
 * Sends debug logs to Logcat under one fixed tag, with the message prefixed by its category.
 * showLog checks a master switch first and then the switch for the category. A category string
 * that matches none of the constants is dropped without output. The switches are package-private
 * fields that start as true, and nothing in this class changes them.
 */
package application.ctl_1_21.utils;

import android.util.Log;

public class CLogManager {
    public static final String LOG_TAG_ACTIVITY = "main_activity_log";
    public static final String LOG_TAG_SCREENMANAGER = "screenmanager_log";
    public static final String LOG_TAG_ADS = "adsmanager_log";
    public static final String LOG_TAG_PURCHASER = "purchaser_log";
    public static final String LOG_TAG_COMMUNICATOR = "communicator_log";
    public static final String LOG_TAG_GDPR = "gdpr_log";
    public static final String LOG_TAG_DATA = "data_log";
    public static final String LOG_TAG_ONESIGNAL = "onesignal_log";

    private static CLogManager instance;
    private CLogManager(){
    }
    public static CLogManager getInstance(){
        if(instance == null){
            instance = new CLogManager();
        }
        return instance;
    }

    /**
     * The only tag sent to Logcat; the category appears inside the message text instead.
     */
    final String LOG_TAG = "application_log";

    boolean _bApplicationLogActive = true;
    boolean _bMainActivityLogActive = true;
    boolean _bScreenManagerLogActive = true;
    boolean _bAdsManagerLogActive = true;
    boolean _bPurchaserLogActive = true;
    boolean _bCommunicatorLogActive = true;
    boolean _bDataLogActive = true;
    boolean _bOnesignalLogActive = true;
    /**
     * Switch for the LOG_TAG_GDPR category.
     */
    boolean _bGDPR = true;

    /**
     * A null pWhat or pMessage throws NullPointerException. An exception passed as pMessage logs
     * only its toString, not its stack trace.
     */
    public void showLog(String pWhat, Object pMessage){

        if(!_bApplicationLogActive)
            return;

        // A string switch compares with equals, so any string equal to a constant matches it, not
        // only the constant itself.
        switch (pWhat){
            case LOG_TAG_DATA:
                if(_bDataLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_ACTIVITY:
                if(_bMainActivityLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_SCREENMANAGER:
                if(_bScreenManagerLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_ADS:
                if(_bAdsManagerLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_GDPR:
                if(_bGDPR){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_PURCHASER:
                if(_bPurchaserLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_COMMUNICATOR:
                if(_bCommunicatorLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
            case LOG_TAG_ONESIGNAL:
                if(_bOnesignalLogActive){
                    Log.d(LOG_TAG, pWhat + ": " + pMessage.toString());
                }
                break;
        }
    }
}
