package consent;

/**
 * Stand-in for the consent library's kind of consent given (the User Messaging Platform is not
 * served here), with the summary the settings screen shows for it.
 */
public enum ConsentType {
    PERSONALIZED("Personalized ads"),
    NON_PERSONALIZED("Non-personalized ads"),
    LIMITED("Limited ads"),
    NO_CONSENT("No consent");

    private final String summary;

    ConsentType(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
