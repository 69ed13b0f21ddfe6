/*
 * Specialises FadeTracker to Integer colors blended channel by channel, starting every unknown key
 * from transparent.
 */
package anim;

import android.animation.TimeInterpolator;
import android.graphics.Color;

/**
 * Keyed colors that fade to a new target color.
 */
public class ColorTransition extends FadeTracker<Integer> {

    private static final int DURATION = 250;

    public ColorTransition() {
        this(DURATION);
    }

    /**
     * Keeps the 250 ms duration and eases each fade with the given curve, for example
     * Interpolators.STANDARD.
     */
    public ColorTransition(TimeInterpolator interpolator) {
        this(DURATION);
        setInterpolator(interpolator);
    }

    ColorTransition(int duration) {
        // Transparent as the initial value makes a new key fade in from invisible instead of
        // jumping to its color.
        super(duration, ARGB, Color.TRANSPARENT);
    }

    public void put(Object key, int color) {
        set(key, color);
    }

    public boolean isAnimating() {
        return hasActive();
    }

    /**
     * Jumps every color to its target.
     */
    public void reset() {
        finishAll();
    }

    public void clear() {
        removeAll();
    }
}
