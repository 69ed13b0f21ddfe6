/*
 * Runs the click supplier through AnalyticsEvents.runWithButtonClick and returns that call's
 * Boolean as the click's result.
 */
package app.core;

import click.DefaultClickWrapper;

import java.util.function.BooleanSupplier;

/**
 * AppButton clicks play the button click sound.
 */
final class ButtonClickWrapper extends DefaultClickWrapper {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return AnalyticsEvents.runWithButtonClick(click);
    }
}
