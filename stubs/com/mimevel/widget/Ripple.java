/*
 * Stand-in for Ripple of the maker's widget library (com.mimevel.widget), which is not
 * available: a small working replacement with only the members the app calls.
 */
package com.mimevel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A touch ripple: a circle that grows from the hotspot while pressed and fades out on exit.
 * Coordinates are relative to the center of what it is drawn over.
 */
public class Ripple {

    private static final long ENTER_DURATION = 225;
    private static final long EXIT_DURATION = 150;

    public interface Callback {
        void invalidateSelf();

        void onRippleFinished(Ripple ripple);
    }

    private final Callback callback;
    private float x;
    private float y;
    private float radius;
    private float grow;
    private float opacity = 1f;
    private ValueAnimator animator;

    public Ripple(Context context, Callback callback, float x, float y, float radius) {
        this.callback = callback;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public void enter() {
        start(ValueAnimator.ofFloat(grow, 1f), ENTER_DURATION, a -> grow = (float) a.getAnimatedValue(), false);
    }

    public void exit() {
        start(ValueAnimator.ofFloat(opacity, 0f), EXIT_DURATION, a -> opacity = (float) a.getAnimatedValue(), true);
    }

    public void cancel() {
        if (animator != null)
            animator.cancel();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        callback.invalidateSelf();
    }

    public void setHotspot(float x, float y) {
        this.x = x;
        this.y = y;
        callback.invalidateSelf();
    }

    public void update(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public void draw(Canvas canvas, Paint paint, Rect bounds) {
        draw(canvas, paint, bounds.exactCenterX(), bounds.exactCenterY());
    }

    public void draw(Canvas canvas, Paint paint, float left, float top) {
        int alpha = paint.getAlpha();
        paint.setAlpha(Math.round(alpha * opacity));
        // The circle moves from the hotspot to the center as it grows.
        canvas.drawCircle(left + x * (1f - grow), top + y * (1f - grow), radius * grow, paint);
        paint.setAlpha(alpha);
    }

    private void start(ValueAnimator next, long duration, ValueAnimator.AnimatorUpdateListener listener, boolean finishes) {
        if (animator != null && !finishes)
            animator.cancel();

        animator = next;
        next.setDuration(duration);
        next.addUpdateListener(a -> {
            listener.onAnimationUpdate(a);
            callback.invalidateSelf();
        });
        if (finishes) {
            next.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onRippleFinished(Ripple.this);
                }
            });
        }
        next.start();
    }
}
