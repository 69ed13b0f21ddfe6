package calc.presenter;

import android.view.MotionEvent;
import android.view.View;

import calc.widget.CalcPuzzleView;

/**
 * Pans the puzzle view with one finger and zooms it with two.
 */
public class ScrollZoomListener implements View.OnTouchListener {

    private float lastX;
    private float lastY;
    private float lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CalcPuzzleView puzzleView = (CalcPuzzleView) view;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The reference points restart whenever the number of fingers changes.
                lastX = focusX(event);
                lastY = focusY(event);
                lastSpan = span(event);
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                restartWithout(event, event.getActionIndex());
                return true;

            case MotionEvent.ACTION_MOVE: {
                float x = focusX(event);
                float y = focusY(event);
                puzzleView.setScrollOffsetX(puzzleView.getScrollOffsetX() - (x - lastX));
                puzzleView.setScrollOffsetY(puzzleView.getScrollOffsetY() - (y - lastY));
                lastX = x;
                lastY = y;

                float span = span(event);
                if (event.getPointerCount() > 1 && lastSpan > 0f && span > 0f) {
                    puzzleView.setTargetZoomFactor(puzzleView.getCurrentZoomFactor() * span / lastSpan);
                    lastSpan = span;
                }
                return true;
            }

            default:
                return true;
        }
    }

    private void restartWithout(MotionEvent event, int skip) {
        float sumX = 0f, sumY = 0f, x0 = 0f, y0 = 0f;
        int n = 0;
        lastSpan = 0f;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip)
                continue;
            if (n == 0) {
                x0 = event.getX(i);
                y0 = event.getY(i);
            } else if (n == 1) {
                lastSpan = (float) Math.hypot(x0 - event.getX(i), y0 - event.getY(i));
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            n++;
        }
        lastX = sumX / n;
        lastY = sumY / n;
    }

    private static float focusX(MotionEvent event) {
        float sum = 0f;
        for (int i = 0; i < event.getPointerCount(); i++)
            sum += event.getX(i);
        return sum / event.getPointerCount();
    }

    private static float focusY(MotionEvent event) {
        float sum = 0f;
        for (int i = 0; i < event.getPointerCount(); i++)
            sum += event.getY(i);
        return sum / event.getPointerCount();
    }

    /**
     * Distance between the first two fingers, 0 with one finger.
     */
    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0f;

        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
