/*
 * Binds PropertyAnimator to Integer colors blended by ArgbEvaluator. Halfway from opaque black to
 * opaque white gives an opaque grey, not the arithmetic mean of the two ints.
 */
package animation;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * Animates an int color property: the channels are blended, not the int value.
 */
public class IntAnimator<T> extends PropertyAnimator<T, Integer> {

    @SuppressWarnings("unchecked")
    private static final TypeEvaluator<Integer> ARGB = (TypeEvaluator<Integer>) (Object) new ArgbEvaluator();

    public IntAnimator(T target, Property<T, Integer> property) {
        super(target, property, ARGB);
    }

    public void animateTo(int value) {
        animateToValue(value);
    }

    public void setValueImmediately(int value) {
        setValueNow(value);
    }
}
