/*
 * Holds one Fade record per key, made of a start value, an end value and a start time. The current
 * value is derived by evaluating that record against AnimationUtils' animation clock. set, release
 * and finishAll replace records, while get, hasActive and targetOf only read them. A record whose
 * start time is DONE always reads as its end value and counts as idle. Subclasses supply the
 * evaluator and the initial value that unknown keys read as.
 */
package anim;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed values that move to a new target over a fixed duration. Values are computed from the
 * animation clock when read, so no frame callback is needed; the owner keeps redrawing while
 * {@link #hasActive()} is true.
 */
public class FadeTracker<V> {

    /**
     * Blends ARGB colors channel by channel.
     */
    @SuppressWarnings("unchecked")
    public static final TypeEvaluator<Integer> ARGB = (TypeEvaluator<Integer>) (Object) new ArgbEvaluator();

    /**
     * Start time of a fade that has ended.
     */
    private static final long DONE = Long.MIN_VALUE / 4;

    /**
     * Length of every fade in animation-clock milliseconds, shared by all keys.
     */
    private final long duration;
    private final TypeEvaluator<V> evaluator;
    private final V initial;
    /**
     * Null means the linear time fraction is used unchanged.
     */
    private TimeInterpolator interpolator;
    /**
     * Keys are compared with equals and hashCode, so equal keys share one fade.
     */
    private final Map<Object, Fade<V>> fades = new HashMap<>();

    public FadeTracker(long duration, TypeEvaluator<V> evaluator, V initial) {
        this.duration = duration;
        this.evaluator = evaluator;
        this.initial = initial;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Starts moving the key's value from where it is now to the target. An unknown key starts
     * from the initial value.
     */
    public void set(Object key, V target) {
        Fade<V> fade = fades.get(key);
        // Asking again for the target a fade already heads to keeps its start time, so calling set
        // on every draw never restarts the fade.
        if (fade != null && fade.end.equals(target))
            return;

        // A mid-fade change starts from the value shown right now, so there is no jump. For
        // example, halfway through 0 to 1, a new target of 0 fades from 0.5.
        V start = (fade == null) ? initial : valueOf(fade, now());
        // Without a value to move from, the target shows at once.
        fades.put(key, (start == null) ? new Fade<>(target, target, DONE) : new Fade<>(start, target, now()));
    }

    /**
     * Returns the current value, or the initial value for an unknown key.
     */
    public V get(Object key) {
        Fade<V> fade = fades.get(key);
        return (fade == null) ? initial : valueOf(fade, now());
    }

    public void remove(Object key) {
        fades.remove(key);
    }

    /**
     * Ends the key's animation at once at its target.
     */
    public void release(Object key) {
        Fade<V> fade = fades.get(key);
        // An unknown key is ignored rather than created.
        if (fade != null)
            fades.put(key, new Fade<>(fade.end, fade.end, DONE));
    }

    public boolean hasActive() {
        long now = now();
        for (Fade<V> fade : fades.values()) {
            // DONE is a quarter of Long.MIN_VALUE, so now - DONE cannot overflow yet is always far
            // above duration, which makes released fades count as inactive.
            if (now - fade.startTime < duration)
                return true;
        }

        return false;
    }

    /**
     * Ends every animation at its target.
     */
    public void finishAll() {
        for (Object key : keys())
            release(key);
    }

    public void removeAll() {
        fades.clear();
    }

    protected List<Object> keys() {
        // Returns a snapshot, so callers may remove or release keys while looping over it.
        return new ArrayList<>(fades.keySet());
    }

    protected V targetOf(Object key) {
        Fade<V> fade = fades.get(key);
        // Unlike get, this gives where the key is heading, not where it is now.
        return (fade == null) ? initial : fade.end;
    }

    private V valueOf(Fade<V> fade, long now) {
        long elapsed = now - fade.startTime;
        // Past the duration the exact end value is returned, so a finished fade never carries
        // evaluator rounding.
        if (elapsed >= duration)
            return fade.end;

        // Example: a duration of 200 with 50 ms elapsed gives 0.25. The max stops a start time
        // later than the clock from producing a negative fraction.
        float fraction = Math.max(0f, elapsed / (float) duration);
        if (interpolator != null)
            fraction = interpolator.getInterpolation(fraction);

        return evaluator.evaluate(fraction, fade.start, fade.end);
    }

    private static long now() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Immutable: every change replaces the record in the map rather than editing it.
     */
    private static final class Fade<V> {
        final V start;
        final V end;
        final long startTime;

        Fade(V start, V end, long startTime) {
            this.start = start;
            this.end = end;
            this.startTime = startTime;
        }
    }
}
