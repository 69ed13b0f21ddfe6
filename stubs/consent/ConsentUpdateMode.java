package consent;

/**
 * Stand-in for the consent library's update modes (the User Messaging Platform is not served
 * here): FORCED asks again even when an answer is known.
 */
public enum ConsentUpdateMode {
    FORCED
}
