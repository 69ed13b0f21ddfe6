package consent;

import logging.Logger;
import logging.LoggerFactory;

import android.app.Activity;

/**
 * Stand-in for the consent library's manager (the User Messaging Platform is not served here):
 * consent is never required, no update is pending, and a consent form or notice closes at once
 * without an answer, so the action offered with it does not run.
 */
public final class ConsentManager {

    private static final Logger log = LoggerFactory.getLogger("ConsentManager");

    private static ConsentManager instance;

    private final ConsentStatus consentStatus =
            new ConsentStatus(new ConsentInfo(ConsentRequirement.CONSENT_NOT_REQUIRED, null));

    private ConsentManager() {
    }

    public static ConsentManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isUpdateRequested() {
        return false;
    }

    /**
     * No consent is needed, so the answer stays as it is.
     */
    public void requestUpdate(ConsentUpdateMode mode) {
        log.debug("requestUpdate({})", mode);
    }

    public void showConsentForm(String adFreeLabel, Runnable adFreeAction) {
        log.debug("Consent form closed at once");
    }

    public void showLimitedAdsNotice(String adFreeLabel, Runnable adFreeAction) {
        log.debug("Limited ads notice closed at once");
    }

    public void setConsentAccepted(boolean accepted) {
        log.debug("setConsentAccepted({})", accepted);
    }
}
