/*
 * Stand-in for BarChart of the maker's chart library (com.mimevel.charts), which is not
 * available: a small working replacement with only the members the app calls. It draws one bar
 * per position of the range, its value above it and its axis label below it.
 */
package com.mimevel.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.function.Function;

public class BarChart extends View {

    /**
     * The positions shown, both ends included.
     */
    public static final class Range {
        final int min;
        final int max;

        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumberFormat format = NumberFormat.getIntegerInstance();
    private Range range;
    private Function labels;
    private Function values;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        barPaint.setColor(accent.type >= TypedValue.TYPE_FIRST_COLOR_INT ? accent.data : Color.DKGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * labels maps a position to its axis text, values maps it to its count.
     */
    public void setData(Range range, Function labels, Function values) {
        this.range = range;
        this.labels = labels;
        this.values = values;
        invalidate();
    }

    public void setFormatLocale(Locale locale) {
        format = NumberFormat.getIntegerInstance(locale);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                getResources().getDisplayMetrics()));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (range == null) {
            return;
        }
        int count = range.max - range.min + 1;
        int highest = 0;
        for (int i = range.min; i <= range.max; i++) {
            highest = Math.max(highest, (Integer) values.apply(i));
        }
        float textHeight = textPaint.getFontSpacing();
        float left = getPaddingLeft();
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float top = getPaddingTop() + textHeight;
        for (int i = range.min; i <= range.max; i++) {
            int value = (Integer) values.apply(i);
            float center = left + slot * (i - range.min + 0.5f);
            if (value > 0) {
                float barTop = bottom - (bottom - top) * value / highest;
                canvas.drawRect(center - slot * 0.35f, barTop, center + slot * 0.35f, bottom, barPaint);
                canvas.drawText(format.format(value), center, barTop - textPaint.descent(), textPaint);
            }
            canvas.drawText(String.valueOf(labels.apply(i)), center, bottom + textHeight - textPaint.descent(), textPaint);
        }
    }
}
