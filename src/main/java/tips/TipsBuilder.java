/*
 * Collects the container, target, style, text resource and dismiss callback through chained
 * setters, and build passes them unchanged to the Tip constructor. The style defaults to 16 sp
 * text, while the target and callback stay null and the text stays 0 until set. build does not
 * show the tip; the caller calls show on it.
 */
package tips;

import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * Builds a Tip: a balloon with a text under its target, shown over a container.
 */
public final class TipsBuilder {

    private final ViewGroup container;
    private TipTarget target;
    private BalloonSettings settings = BalloonSettings.withSize(16);
    private int textRes;
    private Consumer<Boolean> onDismiss;

    private TipsBuilder(ViewGroup container) {
        this.container = container;
    }

    public static TipsBuilder create(ViewGroup container) {
        return new TipsBuilder(container);
    }

    public TipsBuilder target(TipTarget target) {
        this.target = target;
        return this;
    }

    public TipsBuilder style(BalloonSettings settings) {
        this.settings = settings;
        return this;
    }

    public TipsBuilder text(int textRes) {
        this.textRes = textRes;
        return this;
    }

    /**
     * The callback gets true when the balloon itself was tapped, false for a tap elsewhere.
     */
    public TipsBuilder onDismiss(Consumer<Boolean> onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    public Tip build() {
        // Each call makes a new Tip from the values set so far, so one builder can produce several
        // tips.
        return new Tip(container, target, settings, textRes, onDismiss);
    }
}
