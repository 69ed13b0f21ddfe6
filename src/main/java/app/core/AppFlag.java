/*
 * Two named constants with no fields or behaviour of their own.
 */
package app.core;

public enum AppFlag {
    REQUEST_SILENT_ADS,
    MUTE_STREAM_MUSIC
}
