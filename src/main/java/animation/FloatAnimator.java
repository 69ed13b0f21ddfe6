/*
 * Binds PropertyAnimator to Float values blended by the platform FloatEvaluator, with float entry
 * points that box into animateToValue and setValueNow.
 */
package animation;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * Animates a float property.
 */
public class FloatAnimator<T> extends PropertyAnimator<T, Float> {

    /**
     * FloatEvaluator is a raw TypeEvaluator, hence the cast through Object to the typed form.
     */
    @SuppressWarnings("unchecked")
    private static final TypeEvaluator<Float> FLOAT = (TypeEvaluator<Float>) (Object) new FloatEvaluator();

    public FloatAnimator(T target, Property<T, Float> property) {
        super(target, property, FLOAT);
    }

    public void animateTo(float value) {
        animateToValue(value);
    }

    public void setValueImmediately(float value) {
        setValueNow(value);
    }
}
