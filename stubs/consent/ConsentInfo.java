package consent;

/**
 * Stand-in for the consent library's consent information (the User Messaging Platform is not
 * served here): whether consent is needed and, once obtained, of which kind.
 */
public final class ConsentInfo {

    private final ConsentRequirement requirement;
    private final ConsentType consentType;

    ConsentInfo(ConsentRequirement requirement, ConsentType consentType) {
        this.requirement = requirement;
        this.consentType = consentType;
    }

    public ConsentRequirement getRequirement() {
        return requirement;
    }

    /**
     * Null unless consent was obtained.
     */
    public ConsentType getConsentType() {
        return consentType;
    }
}
