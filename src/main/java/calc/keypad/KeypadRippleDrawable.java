/*
 * Draws a keypad button background as a circle centred in its bounds, plus a fading press tint and
 * a press ripple on top. View state arrives in onStateChange, which reduces it to five flags;
 * updateStates ignores calls where no flag changed and otherwise runs applyState, whose helpers
 * compare the new flags with the previous ones still held in the fields, and only then stores the
 * new flags. The fill color, circle scale and press-tint color each move through an animator whose
 * setter invalidates the drawable. The circle radius comes from onBoundsChange; until it runs the
 * radius is 0.
 */
package calc.keypad;

import animation.FloatAnimator;
import animation.IntAnimator;
import app.core.AttrIds;
import app.graphics.DensityUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

import com.mimevel.widget.Ripple;

final class KeypadRippleDrawable extends Drawable implements Ripple.Callback {

    private final Context context;
    private final ColorStateList colorStateList;
    /**
     * Ripple color source; its alpha is halved in getStateColor.
     */
    private final ColorStateList rippleColorStateList;
    /**
     * Circle scale used in pencil mode; 1 otherwise.
     */
    private final float pressedScale;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.TRANSPARENT;

    /**
     * Drawable alpha from setAlpha, 0 to 255, multiplied into the fill, ripple and press-tint
     * colors computed here.
     */
    private int alpha = 0xff;

    /**
     * Flags from the last applied state; applyState's helpers read them as the previous state.
     */
    private boolean enabledState;
    private boolean pressedState;
    private boolean checkedState;
    private boolean pencilState;
    private boolean dimmedState;

    /**
     * Animated color of the press-tint circle, drawn between the fill and the ripple.
     */
    private int rippleBackgroundColor = Color.TRANSPARENT;

    private Paint ripplePaint;
    private Ripple ripple;
    /**
     * Full circle radius from onBoundsChange; the drawn radius is this times scaleFactor.
     */
    private float maxRadius;

    /**
     * Hotspot as an offset from the bounds' centre, passed to new ripples.
     */
    private float hotspotX;
    private float hotspotY;

    private float scaleFactor = 1f;

    /**
     * Square around the full circle, returned from getDirtyBounds.
     */
    private final Rect dirtyBounds = new Rect();

    private final IntAnimator colorAnimator = new IntAnimator(this, new Property<KeypadRippleDrawable, Integer>(int.class, "color") {

        @Override
        public void set(KeypadRippleDrawable object, Integer value) {
            if (object.color != value) {
                object.color = value;
                object.invalidateSelf();
            }
        }

        @Override
        public Integer get(KeypadRippleDrawable object) {
            return object.color;
        }
    });

    /**
     * Animates scaleFactor; each change also resizes a live ripple so it matches the circle.
     */
    private final FloatAnimator scaleAnimator = new FloatAnimator(this, new Property<KeypadRippleDrawable, Float>(float.class, "scaleFactor") {

        @Override
        public void set(KeypadRippleDrawable object, Float value) {
            if (object.scaleFactor != value) {
                object.scaleFactor = value;

                if (object.ripple != null) {
                    object.ripple.setRadius(maxRadius * scaleFactor);
                }

                object.invalidateSelf();
            }
        }

        @Override
        public Float get(KeypadRippleDrawable object) {
            return object.scaleFactor;
        }
    });


    /**
     * The press tint fades over 667 ms.
     */
    private final IntAnimator rippleColorAnimator = (IntAnimator) new IntAnimator(this, new Property<KeypadRippleDrawable, Integer>(int.class, "rippleBackgroundColor") {

        @Override
        public void set(KeypadRippleDrawable object, Integer value) {
            if (object.rippleBackgroundColor != value) {
                object.rippleBackgroundColor = value;
                object.invalidateSelf();
            }
        }

        @Override
        public Integer get(KeypadRippleDrawable object) {
            return object.rippleBackgroundColor;
        }
    }).setDuration(667).setInterpolator(null);

    KeypadRippleDrawable(Context context, ColorStateList color, ColorStateList rippleColor, float pressedScale) {
        this.context = context;
        this.colorStateList = color;
        this.rippleColorStateList = rippleColor;
        this.pressedScale = pressedScale;

        // Starts at the default color and full scale without animation.
        colorAnimator.setValueImmediately(color.getDefaultColor());
        scaleAnimator.setValueImmediately(1f);
    }

    /**
     * Shared by the fill and the press tint: a color with zero alpha skips drawing.
     */
    private void drawCircle(Canvas canvas, int fillColor) {
        if (fillColor >>> 24 == 0)
            return;

        Rect bounds = getBounds();
        float radius = maxRadius * scaleFactor;
        fillPaint.setColor(fillColor);

        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint);
    }

    private void drawFill(Canvas canvas) {
        drawCircle(canvas, getAlphaAdjustedColor());
    }

    private void drawRipple(Canvas canvas) {
        if (ripple != null) {
            Paint ripplePaint = getRipplePaint();
            ripplePaint.setColor(getStateColor(getState()));
            ripple.draw(canvas, ripplePaint, getBounds());
        }
    }

    private void drawRippleBackground(Canvas canvas) {
        drawCircle(canvas, rippleBackgroundColor);
    }

    /**
     * Multiplies the color's alpha by the drawable alpha and divides by 255 with shifts, (p + 1 +
     * (p >> 8)) >> 8. Example: color alpha 128 and drawable alpha 255 give p = 32640, then (32640
     * + 1 + 127) >> 8 = 128.
     */
    private int getAlphaAdjustedColor() {
        int color_ = color;
        int alpha_ = color_ >>> 24;
        int alpha__ = alpha * alpha_;
        alpha_ = alpha__ + 1 + (alpha__ >> 8) >> 8;
        return (alpha_ << 24) | (color_ & 0x00ffffff);
    }

    private int getStateBackgroundColor(int[] state, boolean pressedState) {
        if (!pressedState)
            return Color.TRANSPARENT;

        return getStateColor(state);
    }

    /**
     * Halves the ripple color's alpha, then applies the drawable alpha the same way as
     * getAlphaAdjustedColor; e.g. alpha 255 becomes 127 and, with drawable alpha 255, stays 127. A
     * state with no match yields 0.
     */
    private int getStateColor(int[] state) {
        int color = rippleColorStateList.getColorForState(state, 0);

        int alpha_ = Color.alpha(color) / 2;
        int alpha__ = alpha * alpha_;
        alpha_ = alpha__ + 1 + (alpha__ >> 8) >> 8;
        return (alpha_ << 24) | (color & 0x00ffffff);
    }

    /**
     * Created on the first ripple draw and reused afterwards.
     */
    private Paint getRipplePaint() {
        if (ripplePaint == null) {
            ripplePaint = new Paint();
            ripplePaint.setAntiAlias(true);
            ripplePaint.setStyle(Paint.Style.FILL);
        }

        return ripplePaint;
    }

    private float getTargetScale(boolean pencilState) {
        return pencilState ? pressedScale : 1f;
    }

    /**
     * Returns whether the drawable needs redrawing; false when all five flags are unchanged. The
     * finally block stores the new flags only after applyState, so the helpers still see the old
     * values in the fields, and it stores them even if applyState throws.
     */
    private boolean updateStates(int[] state, boolean enabledState, boolean pressedState, boolean checkedState, boolean pencilState, boolean dimmedState) {
        if (this.enabledState == enabledState &&
                this.pressedState == pressedState &&
                this.checkedState == checkedState &&
                this.pencilState == pencilState &&
                this.dimmedState == dimmedState) {
            return false;
        }

        try {
            return applyState(state, enabledState, pressedState, checkedState, pencilState, dimmedState);
        } finally {
            this.enabledState = enabledState;
            this.pressedState = pressedState;
            this.checkedState = checkedState;
            this.pencilState = pencilState;
            this.dimmedState = dimmedState;
        }
    }

    /**
     * Every helper runs, since |= does not short-circuit; the color step always reports a change.
     */
    private boolean applyState(int[] state, boolean enabledState, boolean pressedState, boolean checkedState, boolean pencilState, boolean dimmedState) {
        boolean result = false;

        result |= updateColor(state, pressedState, pencilState);
        result |= updateRippleColor(state, pressedState);
        result |= updateRipple(pressedState);

        return result;
    }

    /**
     * Example: bounds 0, 0, 100, 60 and radius 36 give 14, -6, 86, 66; the rectangle can reach
     * outside the bounds.
     */
    private void updateDirtyBounds(Rect bounds, float radius) {
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();

        int left = (int) Math.floor(centerX - radius);
        int top = (int) Math.floor(centerY - radius);
        int right = (int) Math.ceil(centerX + radius);
        int bottom = (int) Math.ceil(centerY + radius);

        dirtyBounds.set(left, top, right, bottom);
    }

    /**
     * On press start a new ripple begins at the stored hotspot with the current circle radius; on
     * release the live ripple is asked to exit and onRippleFinished clears it later. Any other
     * change leaves the ripple alone.
     */
    private boolean updateRipple(boolean pressedState) {
        if (pressedState && !this.pressedState) {
            ripple = new Ripple(context, this, hotspotX, hotspotY, maxRadius * scaleFactor);
            ripple.enter();

            return true;
        }

        if (!pressedState && this.pressedState) {
            if (ripple != null) {
                ripple.exit();
            }

            return true;
        }

        return false;
    }

    /**
     * Only a press start fades the tint in, to the half-alpha ripple color; any other state
     * change, including one while the press is held, fades it to transparent. It always returns
     * false.
     */
    private boolean updateRippleColor(int[] state, boolean pressedState) {
        int newColor = getStateBackgroundColor(state, pressedState);

        if (pressedState && !this.pressedState) {
            rippleColorAnimator.animateTo(newColor);
        } else {
            rippleColorAnimator.animateTo(0);
        }

        return false;
    }

    /**
     * The scale moves unless the button stays pressed or the new fill has zero alpha, and it jumps
     * when the current fill has zero alpha, so an invisible circle is not seen to grow. On press
     * start the fill color jumps at once; otherwise it animates.
     */
    private boolean updateColor(int[] state, boolean pressedState, boolean pencilState) {
        float newScale = getTargetScale(pencilState);
        int newColor = colorStateList.getColorForState(state, 0);

        if ((!this.pressedState || !pressedState) && (newColor >>> 24 != 0)) {
            if (color >>> 24 == 0) {
                scaleAnimator.setValueImmediately(newScale);
            } else {
                scaleAnimator.animateTo(newScale);
            }
        }

        if (pressedState && !this.pressedState) {
            colorAnimator.setValueImmediately(newColor);
        } else {
            colorAnimator.animateTo(newColor);
        }

        return true;
    }

    /**
     * Only clears the reference if it is still the current ripple, since a newer press may have
     * replaced it.
     */
    @Override
    public void onRippleFinished(Ripple ripple) {
        if (this.ripple == ripple) {
            this.ripple = null;
        }
    }

    /**
     * Paint order puts the ripple above the press tint and the press tint above the fill.
     */
    @Override
    public void draw(Canvas canvas) {
        drawFill(canvas);
        drawRippleBackground(canvas);
        drawRipple(canvas);
    }

    @Override
    public Rect getDirtyBounds() {
        return dirtyBounds;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Finishes the fill color and scale animations and cancels any ripple at once.
     */
    @Override
    public void jumpToCurrentState() {
        super.jumpToCurrentState();

        colorAnimator.jumpToCurrentState();
        scaleAnimator.jumpToCurrentState();

        if (ripple != null) {
            ripple.cancel();
            ripple = null;
        }
    }

    /**
     * The radius is half the smaller of the diagonal and the shorter side plus 12 dp. Example: 100
     * by 60 at a density where 12 dp is 12 px gives a diagonal of 116.6 and a padded short side of
     * 72, so maxRadius is 36.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();

        float length = (float) Math.sqrt(width * width + height * height);
        float padding = DensityUtils.toPixels(context, 12f);

        float maxRadius = Math.min(length, Math.min(width, height) + padding) / 2f;
        float radius = maxRadius;
        this.maxRadius = radius;

        // Resets the hotspot to the centre; a later setHotspot moves it.
        hotspotX = 0f;
        hotspotY = 0f;

        updateDirtyBounds(bounds, radius);
    }

    /**
     * Reduces the state array to five flags; any other attributes in it are ignored.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        boolean enabledState = false;
        boolean pressedState = false;
        boolean checkedState = false;
        boolean pencilState = false;
        boolean dimmedState = false;

        for (int v : state) {
            if (v == android.R.attr.state_enabled)
                enabledState = true;
            else if (v == android.R.attr.state_pressed)
                pressedState = true;
            else if (v == AttrIds.STATE_CHECKED)
                checkedState = true;
            else if (v == AttrIds.STATE_PENCIL_MODE)
                pencilState = true;
            else if (v == AttrIds.STATE_DIMMED)
                dimmedState = true;
        }

        return updateStates(state, enabledState, pressedState, checkedState, pencilState, dimmedState);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    /**
     * Stores the point relative to the integer centre, e.g. x = 80 in bounds 0 to 100 gives 30; a
     * live ripple follows the new point.
     */
    @Override
    public void setHotspot(float x, float y) {
        super.setHotspot(x, y);

        Rect bounds = getBounds();
        float hotspotX = x - bounds.centerX();
        float hotspotY = y - bounds.centerY();

        this.hotspotX = hotspotX;
        this.hotspotY = hotspotY;

        if (ripple != null) {
            ripple.setHotspot(hotspotX, hotspotY);
        }
    }

    /**
     * Returns true so the View forwards drawable state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }
}
