/*
 * Turns touch events on a CalcPuzzleView into scroll offsets and a target zoom factor. lastX,
 * lastY and lastSpan hold the previous focus point and finger spread. Each move applies the change
 * since then and stores the new values, and any change in finger count resets them so the view
 * does not jump. Every event is consumed.
 */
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
        // The listener must be attached to a CalcPuzzleView, or this cast throws
        // ClassCastException.
        CalcPuzzleView puzzleView = (CalcPuzzleView) view;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // The reference points restart whenever the number of fingers changes; a finger
                // that is lifting is left out.
                int lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1;
                lastX = focusX(event, lifting);
                lastY = focusY(event, lifting);
                lastSpan = span(event, lifting);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = focusX(event, -1);
                float y = focusY(event, -1);
                // Offsets move against the finger delta: a focus moving 10 px right lowers the x
                // offset by 10.
                puzzleView.setScrollOffsetX(puzzleView.getScrollOffsetX() - (x - lastX));
                puzzleView.setScrollOffsetY(puzzleView.getScrollOffsetY() - (y - lastY));
                lastX = x;
                lastY = y;

                float span = span(event, -1);
                // Zooming needs two fingers and positive spans, and a lastSpan of 0 would divide
                // by zero. Example: a spread going from 100 to 150 px multiplies the current zoom
                // by 1.5.
                if (event.getPointerCount() > 1 && lastSpan > 0f && span > 0f) {
                    puzzleView.setTargetZoomFactor(puzzleView.getCurrentZoomFactor() * span / lastSpan);
                    // lastSpan advances only when a zoom step is applied, so one-finger moves keep
                    // the last spread.
                    lastSpan = span;
                }
                return true;
            }

            // ACTION_UP, ACTION_CANCEL and other actions are consumed with no change.
            default:
                return true;
        }
    }

    /**
     * Mean x of the fingers other than the one at index skip (-1 for none).
     */
    private static float focusX(MotionEvent event, int skip) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getX(i);
                count++;
            }
        }
        // count is at least 1 here: ACTION_DOWN skips nothing, and a lifting finger is skipped
        // only when two or more are down.
        return sum / count;
    }

    private static float focusY(MotionEvent event, int skip) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getY(i);
                count++;
            }
        }
        return sum / count;
    }

    /**
     * Distance between the first two fingers other than the one at index skip, 0 with fewer.
     */
    private static float span(MotionEvent event, int skip) {
        // Example: skip 0 uses fingers 1 and 2, skip 1 uses 0 and 2, and anything else uses 0 and
        // 1. With two fingers, one of them lifting, second is 2 and the span is 0.
        int first = skip == 0 ? 1 : 0;
        int second = skip == 0 || skip == 1 ? 2 : 1;
        if (second >= event.getPointerCount())
            return 0f;

        return (float) Math.hypot(event.getX(first) - event.getX(second),
                event.getY(first) - event.getY(second));
    }
}
