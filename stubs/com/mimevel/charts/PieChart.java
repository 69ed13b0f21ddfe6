/*
 * Stand-in for PieChart of the maker's chart library (com.mimevel.charts), which is not
 * available: a small working replacement with only the members the app calls. It draws the
 * values as slices of a circle with a legend of labels and values beside it.
 */
package com.mimevel.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.chartdata.CellValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private static final int[] COLORS = {
            0xFF3F51B5, 0xFFFF9800, 0xFF4CAF50, 0xFFE91E63, 0xFF00BCD4, 0xFF9C27B0, 0xFF795548
    };

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private NumberFormat format = NumberFormat.getIntegerInstance();
    private int colorOffset;
    private List<CellValue> slices = new ArrayList<>();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    /**
     * Shows the values in their order; beyond maxSlices the rest share one slice named
     * otherLabel.
     */
    public void setData(List<CellValue> values, int maxSlices, String otherLabel) {
        slices = new ArrayList<>();
        int other = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.size() <= maxSlices || i < maxSlices - 1) {
                slices.add(values.get(i));
            } else {
                other += values.get(i).value;
            }
        }
        if (other > 0) {
            slices.add(new CellValue(otherLabel, other));
        }
        invalidate();
    }

    public void setFormatLocale(Locale locale) {
        format = NumberFormat.getIntegerInstance(locale);
        invalidate();
    }

    /**
     * Shifts the palette, so that charts side by side start with other colors.
     */
    public void setColorOffset(int colorOffset) {
        this.colorOffset = colorOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                getResources().getDisplayMetrics()));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = 0;
        for (CellValue slice : slices) {
            total += slice.value;
        }
        if (total == 0) {
            return;
        }
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        oval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        float legendLeft = oval.right + size * 0.2f;
        float line = textPaint.getFontSpacing();
        float start = -90;
        for (int i = 0; i < slices.size(); i++) {
            CellValue slice = slices.get(i);
            slicePaint.setColor(COLORS[Math.floorMod(i + colorOffset, COLORS.length)]);
            float sweep = 360f * slice.value / total;
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;

            float baseline = getPaddingTop() + line * (i + 1);
            canvas.drawRect(legendLeft, baseline - line * 0.6f, legendLeft + line * 0.6f, baseline, slicePaint);
            canvas.drawText(slice.label + "  " + format.format(slice.value), legendLeft + line, baseline, textPaint);
        }
    }
}
