/*
 * Holds shared easing instances as constants; the private constructor prevents instances of the
 * holder class itself.
 */
package anim;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Easing curves shared by the animations.
 */
public final class Interpolators {

    /**
     * Slow at both ends and fastest in the middle.
     */
    public static final TimeInterpolator DEFAULT = new AccelerateDecelerateInterpolator();

    /**
     * Fast out, slow in.
     */
    public static final TimeInterpolator STANDARD = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    private Interpolators() {
    }
}
