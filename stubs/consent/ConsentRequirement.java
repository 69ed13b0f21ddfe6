package consent;

/**
 * Stand-in for the consent library's answer to whether ad consent is needed (the User Messaging
 * Platform is not served here).
 */
public enum ConsentRequirement {
    UNKNOWN,
    CONSENT_REQUIRED,
    CONSENT_NOT_REQUIRED,
    CONSENT_OBTAINED
}
