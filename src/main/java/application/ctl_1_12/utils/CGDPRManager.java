/*
 * Gathers user consent through Google's User Messaging Platform and, once ads may be requested,
 * starts ad loading through MainActivity. init asks for a consent info update carrying the
 * under-age flag from settings. When the update succeeds, it loads and shows the consent form if
 * one is required, then checks canRequestAds. init also checks canRequestAds right away, so
 * consent stored in an earlier session can start ads without waiting. The AtomicBoolean lets these
 * two paths start loading at most once per manager instance.
 */
package application.ctl_1_12.utils;

import application.MainActivity;
import application.ctl_1_12.CTLMainActivity;
import application.ctl_1_21.settings;
import application.ctl_1_21.utils.CLogManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class CGDPRManager {

    private static CGDPRManager instance;
    private CGDPRManager(){
    }
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static CGDPRManager getInstance(){
        if(instance == null){
            instance = new CGDPRManager();
        }
        return instance;
    }
    /** Whether the ad loading has already been started */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Assigned in init before the request starts, because the form callback reads it later.
     */
    private ConsentInformation consentInformation;
    /**
     * Initialize Consent Information UMP*/
    public void init(CTLMainActivity pActivity) {
        CLogManager.getInstance().showLog(CLogManager.LOG_TAG_GDPR, "UNDER AGE:" + settings.APP_TARGET_UNDER_AGE);
        ConsentRequestParameters _oParams = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(settings.APP_TARGET_UNDER_AGE).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(pActivity);
        consentInformation.requestConsentInfoUpdate(pActivity,
                _oParams,
                ()->
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                pActivity,
                                loadAndShowError ->{
                                    // Consent gathering failed.
                                    if (loadAndShowError != null) {
                                        // Joins the error code and message as "code: message" for
                                        // the log.
                                        String _sErrMsg = String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                                        CLogManager.getInstance().showLog(CLogManager.LOG_TAG_GDPR, _sErrMsg);
                                    }
                                    // Checked even after a form error, since consent stored
                                    // earlier can still permit ads.
                                    if (consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                })
                ,
                requestConsentError ->{
                    // Consent info update failed.
                    String _sErrMsg = String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage());
                    // On this path nothing loads ads; only the immediate check after the request
                    // can.
                    CLogManager.getInstance().showLog(CLogManager.LOG_TAG_GDPR, _sErrMsg);
                });
        // Consent obtained in a previous session can already allow ads
        // while new consent information is being checked.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }
    /**
     * Starts loading the ads through MainActivity.
     * Only the first call has an effect. */
    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on,
        // and later callers return. Being atomic, two callbacks cannot both pass.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MainActivity.getInstance().loadADS();
    }
}
