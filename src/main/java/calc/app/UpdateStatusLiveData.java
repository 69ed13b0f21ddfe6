/*
 * Boolean flag, false at first, that InAppUpdateHelper raises when a downloaded update is waiting
 * for a restart; refresh asks the helper to install it.
 */
package calc.app;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public final class UpdateStatusLiveData extends MutableLiveData<Boolean> {
    private final InAppUpdateHelper helper;

    public UpdateStatusLiveData(InAppUpdateHelper helper) {
        super(Boolean.FALSE);
        this.helper = helper;
    }

    public Boolean getCurrentValue() {
        // Throws if the value was ever set to null.
        return Objects.requireNonNull((Boolean) super.getValue());
    }

    public void refresh() {
        helper.completeUpdate();
    }

    void postRestartIfNeeded() {
        // The value only changes from false to true, so observers are notified once.
        if (!getCurrentValue()) {
            setValue(Boolean.TRUE);
        }
    }
}
