/*
 * Counts ACTION_DOWN events on a view and runs the action on the fifth quick tap, then starts
 * counting again. It always returns false, so the view's own touch handling still runs.
 */
package graphics;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs an action on a hidden gesture: five taps on the view, each within half a second of the
 * one before.
 */
public class TouchActionListener implements View.OnTouchListener {

    private static final int TAPS = 5;
    private static final long MAX_GAP_MS = 500;

    private final Runnable action;
    private int taps;
    private long lastTapTime;

    public TouchActionListener(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return false;

        long now = SystemClock.uptimeMillis();
        // A gap over 500 ms restarts the count at 1, so only an unbroken run of quick taps reaches
        // five.
        taps = (now - lastTapTime <= MAX_GAP_MS) ? taps + 1 : 1;
        lastTapTime = now;

        if (taps == TAPS) {
            taps = 0;
            action.run();
        }
        return false;
    }
}
