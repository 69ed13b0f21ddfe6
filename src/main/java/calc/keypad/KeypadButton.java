/*
 * Implements a calculator keypad button that paints its own circular background and a centred,
 * tinted icon on top of the normal button text. A KeypadButtonStyle built from the styled
 * attributes supplies the background drawable and the icon tint list. Drawable-state changes flow
 * from refreshDrawableState through onCreateDrawableState, which adds the checked, pencil and
 * dimmed flags, into drawableStateChanged, which pushes the state to that background and animates
 * the icon color. Icon size and color change through two animators whose property setters
 * invalidate the view, so onDraw picks up each intermediate value. Clicks pass through a shared,
 * replaceable wrapper before reaching the base click handling.
 */
package calc.keypad;

import click.DefaultClickWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import java.util.Objects;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

import animation.FloatAnimator;
import animation.IntAnimator;
import app.core.AttrIds;
import app.core.StyleableIdsGroupH;
import compat.DrawableLoader;
import core.R;

public class KeypadButton extends AppCompatButton {

    /**
     * Single-attribute arrays merged into the drawable state when the matching flag is set;
     * onCreateDrawableState reserves three extra slots for them.
     */
    private static final int[] checkedStateSet =
            {AttrIds.STATE_CHECKED};

    private static final int[] pencilStateSet =
            {AttrIds.STATE_PENCIL_MODE};

    private static final int[] dimmedStateSet =
            {AttrIds.STATE_DIMMED};

    /**
     * Shared by every instance; it receives a supplier that performs the base click and must
     * return that click's Boolean result, so it controls how the base click is invoked.
     */
    private static Function clickWrapper = new DefaultClickWrapper();

    private final KeypadButtonStyle style;
    /**
     * Fixed at construction: true when the view received a background of its own, in which case
     * onDraw skips painting the style background.
     */
    private final boolean hasBackground;

    private boolean checked = false;
    private boolean pencilMode = false;
    private boolean dimmed = false;
    /**
     * Together with the enabled state, selects the icon scale in updateIconScale.
     */
    private boolean small = false;

    /**
     * Multiplier from the styled attributes, defaulting to 1, applied to the unscaled icon size;
     * iconScale is a second, animated multiplier.
     */
    private float iconSizeScale;
    private Drawable iconDrawable;
    private int iconColor;

    private float iconScale = 1f;
    /**
     * Animates iconScale; the setter invalidates only on an actual change, so repeated equal
     * values cause no redraw.
     */
    private final FloatAnimator iconScaleAnimator = new FloatAnimator(this, new Property<KeypadButton, Float>(float.class, "iconScale") {
        @Override
        public void set(KeypadButton object, Float value) {
            if (object.iconScale != value) {
                object.iconScale = value;
                object.invalidate();
            }
        }

        @Override
        public Float get(KeypadButton object) {
            return object.iconScale;
        }
    });

    /**
     * Animates the icon tint toward the tint-list color for the current drawable state.
     */
    private final IntAnimator iconColorAnimator = new IntAnimator(this, new Property<KeypadButton, Integer>(int.class, "iconColor") {
        @Override
        public void set(KeypadButton object, Integer value) {
            if (object.iconColor != value) {
                object.iconColor = value;
                object.invalidate();
            }
        }

        @Override
        public Integer get(KeypadButton object) {
            return object.iconColor;
        }
    });

    /**
     * Maps the view's width and height to the icon's base side length; the default takes the
     * shorter side so a square icon fits inside the view.
     */
    private KeypadButton.IconSizeFunction unscaledIconSizeFunction = Math::min;

    public KeypadButton(Context context) {
        this(context, (AttributeSet) null);
    }

    public KeypadButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.KEYPAD_BUTTON_STYLE);
    }

    /**
     * The theme wrapping must happen inside the super call, because the styled attributes read
     * below, including the style's colors, are resolved through getContext().
     */
    public KeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithTheme(context, attrs, defStyleAttr), attrs, defStyleAttr);

        Context themedContext = getContext();
        TypedArray a = themedContext.obtainStyledAttributes(attrs, R.styleable.KeypadButton, defStyleAttr, 0);

        style = new KeypadButtonStyle(this, a);
        iconSizeScale = a.getFloat(StyleableIdsGroupH.ICON_SIZE_SCALE, 1f);
        int iconResId = a.getResourceId(StyleableIdsGroupH.ICON_RESOURCE, 0);

        a.recycle();

        // Read after super has applied any background given in the attributes.
        hasBackground = getBackground() != null;

        // Padding is cleared so text layout uses the same full-size area in which the background
        // and icon are drawn.
        setPadding(0, 0, 0, 0);
        setAllCaps(false);

        // Sets the starting icon color without animating, so the first frame does not fade in from
        // zero.
        iconColorAnimator.setValueImmediately(getColorForState());

        // A zero resource id means the attribute was absent, so no icon is loaded.
        if (iconResId != 0)
            setIcon(iconResId);
    }

    /**
     * Static because it runs before the superclass constructor: it looks up the keypad button
     * theme attribute through the given style and, when a theme resource is set, wraps the context
     * so the button's own attributes resolve against that theme; otherwise the context is returned
     * unchanged.
     */
    public static Context wrapWithTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        int[] attrSet = {AttrIds.KEYPAD_BUTTON_THEME};

        TypedArray array = context.obtainStyledAttributes(attrs, attrSet, defStyleAttr, 0);
        int resId = array.getResourceId(0, 0);
        array.recycle();

        if (resId == 0) {
            return context;
        }

        return new ContextThemeWrapper(context, resId);
    }

    public static void setClickWrapper(Function<BooleanSupplier, Boolean> wrapper) {
        clickWrapper = Objects.requireNonNull(wrapper);
    }

    /**
     * Forwards the touch position to the style background so a ripple starts from the hotspot.
     */
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        style.getBackground().setHotspot(x, y);
    }

    /**
     * Runs after refreshDrawableState; keeps the style background's state and the animated icon
     * color in step with the view's state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = style.getBackground();
        if (d.isStateful())
            d.setState(getDrawableState());

        iconColorAnimator.animateTo(getColorForState());
    }

    /**
     * Ends all running transitions at once, so the background, icon scale and icon color show
     * their final values immediately.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        style.getBackground().jumpToCurrentState();
        iconScaleAnimator.jumpToCurrentState();
        iconColorAnimator.jumpToCurrentState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for three extra slots, one for each custom state that may be merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (checked)
            mergeDrawableStates(drawableState, checkedStateSet);
        if (pencilMode)
            mergeDrawableStates(drawableState, pencilStateSet);
        if (dimmed)
            mergeDrawableStates(drawableState, dimmedStateSet);
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The style background is painted first, super.onDraw then draws the text, and the icon is
        // painted last, over both.
        if (!hasBackground) {
            drawBackground(canvas, width, height);
        }

        super.onDraw(canvas);
        drawIcon(canvas, width, height);
    }

    /**
     * Routes the click through the shared wrapper; the method reference binds this instance's base
     * click handling.
     */
    @Override
    public boolean performClick() {
        return (Boolean) clickWrapper.apply((BooleanSupplier) KeypadButton.this::performBaseClick);
    }

    /**
     * Makes the style discard its cached background and tint, so the highlighted or normal
     * variants are built on their next use.
     */
    public void setBackgroundHighlighting(boolean flag) {
        style.setHighlighted(flag);
        invalidate();
    }

    /**
     * Each flag setter returns early on no change and otherwise refreshes the drawable state,
     * which re-runs onCreateDrawableState and drawableStateChanged.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();
    }

    public void setDimmed(boolean dimmed) {
        if (this.dimmed == dimmed) {
            return;
        }

        this.dimmed = dimmed;
        refreshDrawableState();
    }

    /**
     * Besides the usual state change, re-targets the icon scale, since a disabled button shows the
     * icon at full size.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() == enabled) {
            return;
        }

        super.setEnabled(enabled);
        updateIconScale();
    }

    /**
     * The loaded drawable is mutated so the color filter and bounds set in drawIcon do not change
     * other users of the same resource; a null result clears the icon.
     */
    public void setIcon(int resId) {
        Drawable d = DrawableLoader.load(getContext(), resId);

        if (d != null)
            d = d.mutate();

        iconDrawable = d;

        invalidate();
    }

    /**
     * Replaces the attribute scale; it takes effect on the next draw without animation.
     */
    public void setIconScale(float scale) {
        iconSizeScale = scale;

        invalidate();
    }

    public void setPencilMode(boolean flag) {
        if (pencilMode == flag) {
            return;
        }

        pencilMode = flag;
        refreshDrawableState();
    }

    public void setSmall(boolean small) {
        if (this.small == small) {
            return;
        }

        this.small = small;
        updateIconScale();
    }

    /**
     * The function is invoked on every draw.
     */
    public void setUnscaledIconSizeFunction(KeypadButton.IconSizeFunction function) {
        unscaledIconSizeFunction = function;
        invalidate();
    }

    /**
     * Accepts the icon and the style background as drawables of this view, so their invalidations
     * redraw it; the style background is the one that gets this view as callback in
     * KeypadButtonStyle.getBackground.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        if (!super.verifyDrawable(drawable) && drawable != iconDrawable) {
            // style may not be set yet
            if (style == null || drawable != style.getBackground()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Falls back to 0, fully transparent, when no entry of the tint list matches.
     */
    private int getColorForState() {
        int[] drawableState = getDrawableState();
        return style.getTint().getColorForState(drawableState, 0);
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        Drawable background = style.getBackground();
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
    }

    private void drawIcon(Canvas canvas, int width, int height) {
        Drawable icon = iconDrawable;
        if (icon == null) {
            return;
        }

        // Example: a 120 by 80 view with the default function gives 80; with iconSizeScale 1 and
        // iconScale 0.70711 the side is round(56.57) = 57, so the bounds are 31, 11, 88, 68,
        // centred in the view.
        int sizeInPixels = Math.round(unscaledIconSizeFunction.combine(width, height) * iconSizeScale * iconScale);

        int left = (width - sizeInPixels) / 2;
        int top = (height - sizeInPixels) / 2;
        int right = left + sizeInPixels;
        int bottom = top + sizeInPixels;

        icon.setBounds(left, top, right, bottom);
        // SRC_IN paints iconColor only where the icon has coverage, so the icon's shape is kept
        // and its own colors are replaced.
        icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN));
        icon.draw(canvas);
    }

    /**
     * Gives the click wrapper a supplier that runs the base class's click handling.
     */
    private boolean performBaseClick() {
        return super.performClick();
    }

    private void updateIconScale() {
        // A small, enabled button shows the icon at half its area; a disabled or normal-size one
        // shows it at full size.
        float scale = (isEnabled() && small) ? 0.70711f : 1f;  // sqrt2 / 2
        iconScaleAnimator.animateTo(scale);
    }

    /**
     * Combines width and height in pixels into the icon's side length before scaling.
     */
    public interface IconSizeFunction {

        int combine(int width, int height);
    }
}
