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
            case MotionEvent.ACTION_POINTER_UP:
                // The reference points restart whenever the number of fingers changes.
                lastX = focusX(event);
                lastY = focusY(event);
                lastSpan = span(event);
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
