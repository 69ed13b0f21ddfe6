/*
 * Specialises FadeTracker to float fractions between 0 and 1 that move linearly. It adds two
 * things: keys are removed on fade-out, and there is one unnamed value for owners that track a
 * single thing.
 */
package anim;

import android.animation.TypeEvaluator;
import android.view.View;

import java.util.Iterator;

/**
 * Keyed fractions that fade in (to 1) or out (to 0). A key that fades out is dropped once it
 * reaches 0. Iterates over the keys it holds; the iteration runs over a copy, so targets may be
 * changed while iterating.
 */
public class FadeAnimator<K> extends FadeTracker<Float> implements Iterable<K> {

    /**
     * Plain linear blend, e.g. start 0, end 1 and fraction 0.25 give 0.25; any easing comes from
     * the tracker's interpolator.
     */
    private static final TypeEvaluator<Float> LINEAR = (fraction, start, end) -> start + (end - start) * fraction;

    private static final int DURATION = 200;

    /**
     * Key of the single value of {@link #getValue}/{@link #animateTo}.
     */
    private static final Object SINGLE = new Object();

    public FadeAnimator() {
        this(DURATION);
    }

    public FadeAnimator(int duration) {
        super(duration, LINEAR, 0f);
    }

    public void setTarget(Object key, boolean active) {
        // An unknown key also reads as 0, so fading out something never shown or already gone just
        // drops it instead of storing a 0-to-0 fade.
        if (!active && get(key) == 0f) {
            remove(key);
            return;
        }

        set(key, active ? 1f : 0f);
    }

    public void setActive(Object key, boolean active) {
        setTarget(key, active);
    }

    public float valueAt(Object key) {
        return get(key);
    }

    public float getAlpha(Object key) {
        return get(key);
    }

    public float progressOf(Object key) {
        return get(key);
    }

    public boolean isAnimating() {
        return hasActive();
    }

    public boolean isRunning() {
        return hasActive();
    }

    /**
     * Jumps every key to its target and drops the keys that faded out.
     */
    public void reset() {
        finishAll();
        for (Object key : keys()) {
            // After finishAll every value equals its target, so a 0 target means the key is now
            // invisible and can go; keys that faded in stay at 1.
            if (targetOf(key) == 0f)
                remove(key);
        }
    }

    public void clear() {
        removeAll();
    }

    /**
     * The single value, for owners that fade one thing.
     */
    public float getValue(View view) {
        return get(SINGLE);
    }

    public void animateTo(View view, boolean active) {
        setTarget(SINGLE, active);
        // Invalidating makes the view redraw, and that draw reads the new fade through getValue.
        view.invalidate();
    }

    public void finish() {
        reset();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<K> iterator() {
        // The keys are stored as Object, so this cast relies on only K values having been used as
        // keys.
        return (Iterator<K>) keys().iterator();
    }
}
