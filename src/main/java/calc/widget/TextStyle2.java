/*
 * Reads a styled attribute set once and freezes the result into public final fields: a style
 * variant, three typefaces, stroke widths, colors, ratios, modes and counts. Each field falls back
 * to a built-in default when its attribute is absent. Several defaults chain from values read
 * earlier, so the order of reads inside the constructor matters. After the TypedArray is recycled,
 * a second set of descriptively named fields is copied from the raw ones, so renderers can use
 * names such as valueColor for color12. applyStyle and cycleBold then choose among the three
 * typefaces when a Paint draws.
 */
package calc.widget;

import static core.R.styleable.*;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import app.graphics.DensityUtils;
import app.graphics.HuePalette;

public final class TextStyle2 {

    public final StyleVariant style;

    public final float minSize;
    public final Typeface regularTypeface, boldTypeface, heavyTypeface;

    public final float width1, width2, width3, width4, width5;
    public final float width6;

    public final int color1;
    public final int color2;
    public final int color3;
    public final int color4;
    public final int color5;
    public final int color6;
    public final float strokeScale;
    public final float skewAmount;
    public final int[] gradientColors;
    public final int[] palette;
    public final int color7;
    public final int color8;
    public final int color9;

    public final int color10;
    public final int color11;

    public final int color12;
    public final int color13;
    public final float ratio1;
    public final int mode1;

    public final int color14, color15;
    public final float ratio2;
    public final int mode2;

    public final int color16, color17;
    public final float alpha4;
    public final int count1;

    public final int color18;
    public final float ratio3;
    public final int count2;

    public final int[] colors2;
    public final int color19;
    public final float dimen2;

    public final int[] colors3;
    public final int color20;
    public final int color21;
    public final float dimen3;
    public final float dimen4;

    public final int color22;
    public final int color23;
    public final int color24;
    public final int color25;
    public final int color26;
    public final float ratio4;
    public final int color27;

    public final int color28;
    public final int color29;
    public final float alpha1;
    public final float alpha2;
    public final float alpha3;
    public final int count;

    public final int color30;
    public final int color31;

    // Names the renderers read, given to the values above.
    public final float valueTextSize, smallValueTextSize, givenTextSize, hintSize;
    public final int valueStyle, smallValueStyle, givenStyle, noteStyle;
    public final int valueColor, conflictValueColor, smallValueColor, conflictSmallValueColor;
    public final int givenColor, noteColor, crossColor, flashColor;
    public final int addedColor, markedColor, removedColor, solvedColor;
    public final int labelColor, cageColor, borderLineColor;
    public final float labelTextSize, labelGap;
    public final Typeface labelTypeface;

    /**
     * textPreview makes all three typefaces use platform defaults instead of loading font
     * resources; every other value is read the same way in both modes.
     */
    TextStyle2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean textPreview) {
        final TypedArray a = context.obtainStyledAttributes(attrs, TEXT_STYLE, defStyleAttr, defStyleRes);

        // An absent attribute reads as 1, so STYLE_1 is the default; any other value, such as 0 or
        // 3, gives STYLE_2.
        switch (a.getInteger(TEXT_STYLE_VARIANT, 1)) {
            case 1:
                this.style = StyleVariant.STYLE_1;
                break;

            default:
                this.style = StyleVariant.STYLE_2;
                break;
        }

        // The default is 40 dp converted to pixels for the current display density.
        minSize = a.getDimension(TEXT_STYLE_MIN_SIZE, DensityUtils.dpToPx(context, 40));

        int resId;

        resId = a.getResourceId(TEXT_STYLE_REGULAR_FONT, 0);
        // A missing font id (0) or preview mode keeps the platform typeface; the bold and heavy
        // slots below both fall back to Typeface.DEFAULT_BOLD, so they can end up being the same
        // object.
        regularTypeface = textPreview || resId == 0 ? Typeface.DEFAULT : ResourcesCompat.getFont(context, resId);

        resId = a.getResourceId(TEXT_STYLE_BOLD_FONT, 0);
        boldTypeface = textPreview || resId == 0 ? Typeface.DEFAULT_BOLD : ResourcesCompat.getFont(context, resId);

        resId = a.getResourceId(TEXT_STYLE_HEAVY_FONT, 0);
        heavyTypeface = textPreview || resId == 0 ? Typeface.DEFAULT_BOLD : ResourcesCompat.getFont(context, resId);

        // Default widths are computed once in pixels and shared: defWidth1 backs width1, width2
        // and width4, defWidth2 backs width3 and dimen2, defWidth3 backs width5, and defWidth5
        // backs width6.
        final float defWidth1, defWidth2, defWidth3, defWidth5;
        defWidth1 = DensityUtils.dpToPx(context, 8f / 3f);
        defWidth2 = DensityUtils.dpToPx(context, 5f / 3f);
        defWidth3 = DensityUtils.dpToPx(context, 2f / 3f);
        defWidth5 = DensityUtils.dpToPx(context, 0.5f);

        color1 = a.getColor(TEXT_STYLE_COLOR1, 0xffffffff);
        color2 = a.getColor(TEXT_STYLE_COLOR2, 0xff303030);
        width1 = a.getDimension(TEXT_STYLE_WIDTH1, defWidth1);

        color3 = a.getColor(TEXT_STYLE_COLOR3, 0xff303030);
        width2 = a.getDimension(TEXT_STYLE_WIDTH2, defWidth1);

        color4 = a.getColor(TEXT_STYLE_COLOR4, 0xff606060);
        width3 = a.getDimension(TEXT_STYLE_WIDTH3, defWidth2);

        color5 = a.getColor(TEXT_STYLE_COLOR5, 0xff606060);
        width4 = a.getDimension(TEXT_STYLE_WIDTH4, defWidth1);

        skewAmount = a.getFloat(TEXT_STYLE_SKEW_AMOUNT, 0);
        strokeScale = a.getFloat(TEXT_STYLE_STROKE_SCALE, 0.1f);

        color6 = a.getColor(TEXT_STYLE_COLOR6, 0xff404040);
        width5 = a.getDimension(TEXT_STYLE_WIDTH5, defWidth3);

        color7 = a.getColor(TEXT_STYLE_COLOR7, 0xff808080);
        width6 = a.getDimension(TEXT_STYLE_WIDTH6, defWidth5);

        gradientColors = new int[2];
        gradientColors[0] = a.getColor(TEXT_STYLE_GRADIENT_COLOR0, 0xfffafafa);
        gradientColors[1] = a.getColor(TEXT_STYLE_GRADIENT_COLOR1, 0xffe0e0e0);

        // Default colors for the four palette entries
        @ColorInt
        int[] default_list = HuePalette.huePalette(0xfffff8e1, 4);

        // Each of the four entries defaults to the same index of the array HuePalette returns for
        // the base color, so that array needs at least four entries.
        palette = new int[4];
        palette[0] = a.getColor(TEXT_STYLE_PALETTE0, default_list[0]);
        palette[1] = a.getColor(TEXT_STYLE_PALETTE1, default_list[1]);
        palette[2] = a.getColor(TEXT_STYLE_PALETTE2, default_list[2]);
        palette[3] = a.getColor(TEXT_STYLE_PALETTE3, default_list[3]);

        color8 = a.getColor(TEXT_STYLE_COLOR8, 0xffdddddd);
        color9 = a.getColor(TEXT_STYLE_COLOR9, 0xff202020);

        alpha1 = a.getFloat(TEXT_STYLE_ALPHA1, 0.065f);
        alpha2 = a.getFloat(TEXT_STYLE_ALPHA2, 0.28f);
        alpha3 = a.getFloat(TEXT_STYLE_ALPHA3, 1.0f);

        count = a.getInt(TEXT_STYLE_COUNT, 2);

        color10 = a.getColor(TEXT_STYLE_COLOR10, 0x0);
        color11 = a.getColor(TEXT_STYLE_COLOR11, 0xa0e57373);

        final int mDefaultHighlight0, mDefaultHighlight1;
        mDefaultHighlight0 = 0xff202020;
        mDefaultHighlight1 = 0xfff00000;

        // color12 and color13 must be read before the next block, because color14 to color18
        // default to them when their own attributes are absent.
        color12 = a.getColor(TEXT_STYLE_COLOR12, mDefaultHighlight0);
        color13 = a.getColor(TEXT_STYLE_COLOR13, mDefaultHighlight1);

        ratio1 = a.getFloat(TEXT_STYLE_RATIO1, 0.7f);
        mode1 = a.getInt(TEXT_STYLE_MODE1, 0);

        color14 = a.getColor(TEXT_STYLE_COLOR14, color12);
        color15 = a.getColor(TEXT_STYLE_COLOR15, color13);

        // When unset, these take ratio1 and mode1, so the second size and mode follow the first
        // unless overridden.
        ratio2 = a.getFloat(TEXT_STYLE_RATIO2, ratio1);
        mode2 = a.getInt(TEXT_STYLE_MODE2, mode1);

        // These defaults are swapped compared with color14 and color15: color16 falls back to
        // color13 and color17 to color12.
        color16 = a.getColor(TEXT_STYLE_COLOR16, color13);
        color17 = a.getColor(TEXT_STYLE_COLOR17, color12);
        alpha4 = a.getFloat(TEXT_STYLE_ALPHA4, 0.28f);
        count1 = a.getInt(TEXT_STYLE_COUNT1, 1);

        color18 = a.getColor(TEXT_STYLE_COLOR18, color12);
        ratio3 = a.getFloat(TEXT_STYLE_RATIO3, 0.26f);
        count2 = a.getInt(TEXT_STYLE_COUNT2, 1);

        colors2 = new int[2];
        colors2[0] = a.getColor(TEXT_STYLE_COLORS2_0, 0xffffca28);
        colors2[1] = a.getColor(TEXT_STYLE_COLORS2_1, 0xffff8f00);

        color19 = a.getColor(TEXT_STYLE_COLOR19, 0xffff6f00);
        dimen2 = a.getDimension(TEXT_STYLE_DIMEN2, defWidth2);

        colors3 = new int[3];
        colors3[0] = a.getColor(TEXT_STYLE_COLORS3_0, 0x28202020);
        colors3[1] = a.getColor(TEXT_STYLE_COLORS3_1, 0xfff0f0f0);
        colors3[2] = a.getColor(TEXT_STYLE_COLORS3_2, (0x20202020));

        color20 = a.getColor(TEXT_STYLE_COLOR20, 0x60dcedc8);
        color21 = a.getColor(TEXT_STYLE_COLOR21, 0xff8bc34a);
        // dimen3 defaults to dimen2, and dimen4 to width6 times 1.1; with the 0.5 dp default for
        // width6, that gives 0.55 dp in pixels.
        dimen3 = a.getDimension(TEXT_STYLE_DIMEN3, dimen2);
        dimen4 = a.getDimension(TEXT_STYLE_DIMEN4, width6 * 1.1f);

        color22 = a.getColor(TEXT_STYLE_COLOR22, 0xffffd54f);
        color23 = a.getColor(TEXT_STYLE_COLOR23, 0xb0ffd54f);
        color24 = a.getColor(TEXT_STYLE_COLOR24, 0xb0ffd54f);
        color25 = a.getColor(TEXT_STYLE_COLOR25, 0xff77dae7);
        color26 = a.getColor(TEXT_STYLE_COLOR26, 0xff9e9e9e);
        ratio4 = a.getFloat(TEXT_STYLE_RATIO4, 0f);
        color27 = a.getColor(TEXT_STYLE_COLOR27, 0xfff5f5f5);

        color28 = a.getColor(TEXT_STYLE_COLOR28, 0xffb2ebf2);
        color29 = a.getColor(TEXT_STYLE_COLOR29, 0xffffd54f);

        color30 = a.getColor(TEXT_STYLE_COLOR30, 0xff9ccc65);
        color31 = a.getColor(TEXT_STYLE_COLOR31, 0xffef9a9a);

        // Every attribute read happens before this call; the alias assignments after it copy only
        // fields and never touch the recycled TypedArray.
        a.recycle();

        // Each alias is a plain copy of a field read above, so changing a default above also
        // changes what renderers see under the descriptive name.
        valueTextSize = ratio1;
        valueStyle = mode1;
        valueColor = color12;
        conflictValueColor = color13;
        smallValueTextSize = ratio2;
        smallValueStyle = mode2;
        smallValueColor = color14;
        conflictSmallValueColor = color15;
        givenTextSize = alpha4;
        givenStyle = count1;
        givenColor = color17;
        hintSize = ratio3;
        noteStyle = count2;
        noteColor = color18;
        crossColor = color19;
        addedColor = color21;
        markedColor = color22;
        solvedColor = color30;
        removedColor = color31;
        flashColor = color25;
        labelColor = color9;
        labelTypeface = regularTypeface;
        labelTextSize = alpha2;
        labelGap = alpha1;
        cageColor = color6;
        borderLineColor = color2;
    }

    /**
     * style is a bit set: bit 0 selects bold, bit 1 selects heavy, and bit 2 adds a skew of -0.25.
     * For example, 5 gives the bold typeface with skew, while 3 asks for both weights and throws.
     */
    public void applyStyle(Paint paint, int style) {
        final boolean bold = (style & 0x1) != 0;
        final boolean heavy = (style & 0x2) != 0;
        final boolean skew = (style & 0x4) != 0;

        if (bold && heavy) {
            throw new IllegalArgumentException();
        }

        Typeface tf = bold ? boldTypeface : heavy ? heavyTypeface : regularTypeface;
        paint.setTypeface(tf);

        // When bit 2 is clear, the paint's current skew is left as it is, not reset.
        if (skew) {
            paint.setTextSkewX(-0.25f);
        }
    }

    /**
     * Steps a paint's weight up one level by comparing typeface identity: regular becomes bold,
     * bold becomes heavy, and anything else gets fake bold. When bold and heavy are the same
     * DEFAULT_BOLD object, a bold paint is given that same typeface again and does not reach the
     * fake-bold branch.
     */
    public void cycleBold(Paint paint) {
        Typeface tf = paint.getTypeface();
        if (tf == regularTypeface) {
            paint.setTypeface(boldTypeface);
        } else if (tf == boldTypeface) {
            paint.setTypeface(heavyTypeface);
        } else {
            paint.setFakeBoldText(true);
        }
    }
}
