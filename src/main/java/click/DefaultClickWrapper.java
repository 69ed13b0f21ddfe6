/*
 * Runs the supplied click once and returns its boolean result unchanged, adding no behaviour
 * before or after it.
 */
package click;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Runs a button's click as it is; the wrapper buttons use until AnalyticsEvents.init installs one
 * that plays a sound.
 */
public class DefaultClickWrapper implements Function<BooleanSupplier, Boolean> {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return click.getAsBoolean();
    }
}
