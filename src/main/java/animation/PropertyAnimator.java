/*
 * Reads the property's current value from the target as the start of each animation. A
 * ValueAnimator update listener writes every frame back through Property.set. endValue remembers
 * the last requested value, so a repeated request during a run is ignored. Only one ValueAnimator
 * runs at a time, because a new request cancels the old one first. Typed subclasses reach the
 * package-private constructor and animate methods.
 */
package animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Property;

/**
 * Animates one property of a target toward the last value asked for. A new target while running
 * starts from the current value.
 */
public class PropertyAnimator<T, V> {

    private static final long DEFAULT_DURATION = 150;

    private final T target;
    private final Property<T, V> property;
    private final TypeEvaluator<V> evaluator;
    private long duration = DEFAULT_DURATION;
    /**
     * Decelerating by default, so a change slows into its new value.
     */
    private TimeInterpolator interpolator = new android.view.animation.DecelerateInterpolator();
    private ValueAnimator animator;
    private V endValue;

    PropertyAnimator(T target, Property<T, V> property, TypeEvaluator<V> evaluator) {
        this.target = target;
        this.property = property;
        this.evaluator = evaluator;
    }

    public PropertyAnimator<T, V> setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * A null interpolator animates linearly.
     */
    public PropertyAnimator<T, V> setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    void animateToValue(V value) {
        // A running animation already heading to this value carries on untouched. Any other
        // running animation is cancelled, which leaves the property at its last frame value; that
        // value becomes the new start.
        if (animator != null && animator.isRunning()) {
            if (value.equals(endValue))
                return;
            animator.cancel();
        }

        V start = property.get(target);
        endValue = value;
        // Nothing is animated when the property already holds the value, but endValue is still
        // updated.
        if (start.equals(value))
            return;

        animator = ValueAnimator.ofObject(evaluator, start, value);
        animator.setDuration(duration);
        if (interpolator != null)
            animator.setInterpolator(interpolator);
        else
            animator.setInterpolator(new android.view.animation.LinearInterpolator());
        animator.addUpdateListener(a -> property.set(target, (V) a.getAnimatedValue()));
        animator.start();
    }

    void setValueNow(V value) {
        // Cancelling first stops a running animation from overwriting the value on its next frame.
        if (animator != null)
            animator.cancel();

        endValue = value;
        property.set(target, value);
    }

    /**
     * Ends a running animation at its end value.
     */
    public void jumpToCurrentState() {
        if (animator != null && animator.isRunning())
            animator.end();
    }
}
