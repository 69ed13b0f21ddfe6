/*
 * Thin index-keyed facade over ColorTransition: each method forwards to its inherited counterpart,
 * so colors start transparent and fade by ARGB channels.
 */
package anim;

/**
 * A few indexed colors that fade to new targets.
 */
public class ColorAnimator extends ColorTransition {

    public ColorAnimator(int duration) {
        super(duration);
    }

    public int getColor(int index) {
        return get(index);
    }

    public void animateTo(int index, int color) {
        put(index, color);
    }

    public boolean isRunning() {
        return isAnimating();
    }

    public void finish() {
        reset();
    }
}
