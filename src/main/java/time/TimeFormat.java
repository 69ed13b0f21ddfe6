/*
 * Both methods turn milliseconds into whole seconds by integer division, split off hours and
 * minutes within the hour, and print with Locale.US so the digits do not depend on the device
 * language.
 */
package time;

import java.util.Locale;

/**
 * Formats solving times given in milliseconds.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    /**
     * Clock form: "m:ss", or "h:mm:ss" from one hour on. Partial seconds are dropped.
     */
    public static String format(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // Example: 3,723,000 ms is 3,723 s, which is 1 h, 2 min and 3 s, and prints as "1:02:03".
        // Hours are not wrapped at 24, so 25 hours prints "25:00:00".
        long minutes = (seconds / 60) % 60;

        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);

        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Unit form: "1h 02m 03s", "2m 03s" or "3s".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;

        if (hours > 0)
            return String.format(Locale.US, "%dh %02dm %02ds", hours, minutes, seconds % 60);
        if (minutes > 0)
            return String.format(Locale.US, "%dm %02ds", minutes, seconds % 60);

        // Under a minute the seconds are printed without padding, for example "59s" or "0s".
        return String.format(Locale.US, "%ds", seconds);
    }
}
