/*
 * Builds and caches the two resources a KeypadButton draws with: its circular ripple background
 * and the color state list used to tint its icon. Six colors and an icon tint list are read once
 * from the button's styled attributes, and the highlighted flag chooses between two variants of
 * both. Each is created lazily on first request and kept until setHighlighted changes the flag,
 * which drops both caches so the next getBackground and getTint rebuild them.
 */
package calc.keypad;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import app.graphics.ArgbColor;
import app.core.AttrIds;
import app.core.StyleableIdsGroupH;

class KeypadButtonStyle {

    /**
     * Owner used for the context of new backgrounds and as their invalidation callback.
     */
    private final KeypadButton button;

    private final int baseColor;
    private final int accentColor;
    private final int highlightColor;
    private final int selectedColor;
    private final int disabledColor;
    private final int dimmedColor;
    private final ColorStateList iconTintList;

    /**
     * Chooses the highlighted or normal variant; starts false.
     */
    private boolean highlighted;

    private Drawable cachedBackground;
    private ColorStateList cachedColorStateList;

    /**
     * Every color has a fallback used when its attribute is absent; the icon tint list has none
     * and is null when absent.
     */
    KeypadButtonStyle(KeypadButton button, TypedArray a) {
        this.button = button;

        baseColor = a.getColor(StyleableIdsGroupH.BASE_COLOR, 0xfff0f0f0);
        accentColor = a.getColor(StyleableIdsGroupH.ACCENT_COLOR, 0xff5c6bc0);
        highlightColor = a.getColor(StyleableIdsGroupH.HIGHLIGHT_COLOR, 0xffe53935);
        selectedColor = a.getColor(StyleableIdsGroupH.SELECTED_COLOR, 0xc0616161);
        disabledColor = a.getColor(StyleableIdsGroupH.DISABLED_COLOR, 0xff3f51b5);
        dimmedColor = a.getColor(StyleableIdsGroupH.DIMMED_COLOR, 0xffd01716);
        iconTintList = a.getColorStateList(StyleableIdsGroupH.ICON_TINT_LIST);
    }

    private Drawable createBackground() {
        return highlighted ? createHighlightedBackground() : createNormalBackground();
    }

    /**
     * ColorStateList picks the first listed state set that matches, so order decides conflicts: a
     * disabled button stays transparent even while pressed, and a pressed checked button shows the
     * pressed color. The final empty set matches any state.
     */
    private Drawable createHighlightedBackground() {
        int disabled = Color.TRANSPARENT;
        int pressed = selectedColor;
        int checkedNotPencil = disabledColor;
        int checkedPencil = dimmedColor;
        int normal = Color.TRANSPARENT;

        int[] stateSetDisabled = {-android.R.attr.state_enabled};
        int[] stateSetPressed = {android.R.attr.state_pressed};
        int[] stateSetCheckedNotPencil = {AttrIds.STATE_CHECKED, -AttrIds.STATE_PENCIL_MODE};
        int[] stateSetCheckedPencil = {AttrIds.STATE_CHECKED, AttrIds.STATE_PENCIL_MODE};

        int[][] stateSets = {stateSetDisabled, stateSetPressed, stateSetCheckedNotPencil, stateSetCheckedPencil, new int[0]};
        int[] colors = {disabled, pressed, checkedNotPencil, checkedPencil, normal};

        ColorStateList colorStates = new ColorStateList(stateSets, colors);

        // The smaller pressed scale is passed here only, so only the highlighted background
        // shrinks its circle in pencil mode.
        return new KeypadRippleDrawable(button.getContext(), colorStates, iconTintList, 0.70711f); // sqrt2 / 2
    }

    /**
     * Only a press gets a fill; disabled and every other enabled state stay transparent.
     */
    private Drawable createNormalBackground() {
        int normal = Color.TRANSPARENT;
        int pressed = selectedColor;
        int disabled = Color.TRANSPARENT;

        int[] stateSetDisabled = {-android.R.attr.state_enabled};
        int[] stateSetPressed = {android.R.attr.state_pressed};
        int[] stateSetEnabled = StateSet.WILD_CARD;

        int[][] stateSets = {stateSetDisabled, stateSetPressed, stateSetEnabled};
        int[] colors = {disabled, pressed, normal};

        ColorStateList colorStates = new ColorStateList(stateSets, colors);

        return new KeypadRippleDrawable(button.getContext(), colorStates, iconTintList, 1f);
    }

    /**
     * Disabled wins over dimmed because it is listed first; both keep the base color with reduced
     * alpha.
     */
    private ColorStateList createHighlightedTint() {
        int backgroundDisabled = withAlpha(baseColor, 77);
        int backgroundDimmed = withAlpha(baseColor, 38);
        int backgroundNormal = baseColor;

        int[] stateSetDisabled = {-android.R.attr.state_enabled};
        int[] stateSetDimmed = {AttrIds.STATE_DIMMED};
        int[] stateSetNormal = StateSet.WILD_CARD;

        int[][] stateSets = {stateSetDisabled, stateSetDimmed, stateSetNormal};
        int[] colors = {backgroundDisabled, backgroundDimmed, backgroundNormal};

        return new ColorStateList(stateSets, colors);
    }

    /**
     * Checked buttons fill with the accent color, or with the highlight color in pencil mode, and
     * each checked or unchecked fill gets a lower alpha when dimmed; the disabled entry is listed
     * first and overrides them all.
     */
    private ColorStateList createNormalTint() {
        int backgroundDisabled = withAlpha(baseColor, 80);

        int backgroundCheckedNotPencil = accentColor;
        int backgroundCheckedPencil = highlightColor;
        int backgroundCheckedNotPencilDimmed = withAlpha(accentColor, 64);
        int backgroundCheckedPencilDimmed = withAlpha(highlightColor, 64);
        int backgroundUnchecked = baseColor;
        int backgroundUncheckedDimmed = withAlpha(baseColor, 32);
        int backgroundNormal = Color.TRANSPARENT;

        int[] stateSetCheckedNotPencilNotDimmed = {AttrIds.STATE_CHECKED, -AttrIds.STATE_PENCIL_MODE, -AttrIds.STATE_DIMMED};
        int[] stateSetCheckedPencilNotDimmed = {AttrIds.STATE_CHECKED, AttrIds.STATE_PENCIL_MODE, -AttrIds.STATE_DIMMED};
        int[] stateSetCheckedNotPencilDimmed = {AttrIds.STATE_CHECKED, -AttrIds.STATE_PENCIL_MODE, AttrIds.STATE_DIMMED};
        int[] stateSetCheckedPencilDimmed = {AttrIds.STATE_CHECKED, AttrIds.STATE_PENCIL_MODE, AttrIds.STATE_DIMMED};
        int[] stateSetUncheckedNotDimmed = {-AttrIds.STATE_CHECKED, -AttrIds.STATE_DIMMED};
        int[] stateSetUncheckedDimmed = {-AttrIds.STATE_CHECKED, AttrIds.STATE_DIMMED};
        int[] stateSetNormal = StateSet.WILD_CARD;
        int[] stateSetDisabled = {-android.R.attr.state_enabled};

        int[][] stateSets = {
                stateSetDisabled,
                stateSetCheckedNotPencilNotDimmed,
                stateSetCheckedPencilNotDimmed,
                stateSetCheckedNotPencilDimmed,
                stateSetCheckedPencilDimmed,
                stateSetUncheckedNotDimmed,
                stateSetUncheckedDimmed,
                stateSetNormal
        };

        int[] colors = {
                backgroundDisabled,
                backgroundCheckedNotPencil,
                backgroundCheckedPencil,
                backgroundCheckedNotPencilDimmed,
                backgroundCheckedPencilDimmed,
                backgroundUnchecked,
                backgroundUncheckedDimmed,
                backgroundNormal
        };

        return new ColorStateList(stateSets, colors);
    }

    private ColorStateList createTint() {
        return highlighted ? createHighlightedTint() : createNormalTint();
    }

    /**
     * Keeps the RGB bits of color and replaces its alpha with the original alpha combined with the
     * given value by ArgbColor.scaleChannel; the unsigned shift reads the alpha byte without sign
     * extension, so an opaque color yields 255 rather than -1.
     */
    private int withAlpha(int color, int alpha) {
        int oldAlpha = color >>> 24;
        alpha = ArgbColor.scaleChannel(oldAlpha, alpha);
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * Setting the button as callback routes the drawable's invalidateSelf calls, made from its
     * animators, to the button.
     */
    Drawable getBackground() {
        if (cachedBackground == null) {
            cachedBackground = createBackground();
            cachedBackground.setCallback(button);
        }

        return cachedBackground;
    }

    /**
     * Created lazily and rebuilt only after setHighlighted clears it.
     */
    ColorStateList getTint() {
        if (cachedColorStateList == null) {
            cachedColorStateList = createTint();
        }

        return cachedColorStateList;
    }

    void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted) {
            return;
        }

        this.highlighted = highlighted;

        // Detaching the old drawable stops its still-running animations from invalidating the
        // button after it has been replaced.
        Drawable backgroundDrawable = cachedBackground;
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }

        cachedColorStateList = null;
        cachedBackground = null;
    }
}
