/*
 * Runs the click supplier through AnalyticsEvents.runWithClickFeedback and returns that call's
 * Boolean as the click's result.
 */
package app.core;

import click.DefaultClickWrapper;

import java.util.function.BooleanSupplier;

/**
 * AppImageButton clicks play the button click sound.
 */
final class ImageButtonClickWrapper extends DefaultClickWrapper {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return AnalyticsEvents.runWithClickFeedback(click);
    }
}
