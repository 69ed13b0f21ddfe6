/*
 * Stand-in for LevelView of the maker's widget library (com.mimevel.widget), which is not
 * available: a small working replacement with only the members the app calls.
 */
package com.mimevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of steps, the first ones filled up to the level.
 */
public class LevelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private int steps;

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level, int steps) {
        this.level = level;
        this.steps = steps;
        setContentDescription(level + "/" + steps);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (steps == 0)
            return;

        float step = getWidth() / (float) steps;
        float radius = Math.min(step, getHeight()) * 0.35f;
        for (int i = 0; i < steps; i++) {
            paint.setStyle(i < level ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(0xff5c6bc0);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
