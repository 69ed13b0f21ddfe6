/*
 * Runs the click supplier through AnalyticsEvents.runWithBoardTap and returns that call's Boolean
 * as the click's result.
 */
package app.core;

import click.DefaultClickWrapper;

import java.util.function.BooleanSupplier;

/**
 * Keypad button clicks play the board tap sound.
 */
final class KeypadClickWrapper extends DefaultClickWrapper {
    @Override
    public Boolean apply(BooleanSupplier click) {
        return AnalyticsEvents.runWithBoardTap(click);
    }
}
