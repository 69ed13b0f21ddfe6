/*
 * An immutable text size in sp, made only through withSize and read by Tip when it styles the
 * balloon text.
 */
package tips;

/**
 * How a tip's balloon looks: its text size in sp.
 */
public final class BalloonSettings {

    final int textSizeSp;

    private BalloonSettings(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    public static BalloonSettings withSize(int textSizeSp) {
        return new BalloonSettings(textSizeSp);
    }
}
