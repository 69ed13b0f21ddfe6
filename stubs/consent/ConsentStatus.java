package consent;

import androidx.lifecycle.LiveData;

/**
 * Stand-in for the consent library's observable consent information (the User Messaging Platform
 * is not served here).
 */
public final class ConsentStatus extends LiveData<ConsentInfo> {

    ConsentStatus(ConsentInfo info) {
        super(info);
    }

    public ConsentInfo getCurrentValue() {
        return getValue();
    }
}
