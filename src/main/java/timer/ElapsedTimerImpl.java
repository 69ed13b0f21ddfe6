/*
 * Keeps the time of earlier runs in elapsedBefore and, while running, adds the
 * SystemClock.uptimeMillis time since startTime. Ticks posted on a main-looper handler pass the
 * elapsed time to the listener each time a whole second is reached. Stopping folds the current run
 * into elapsedBefore and drops the pending tick. setElapsed moves both the base and the start, so
 * a running timer continues from the new value.
 */
package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.LongConsumer;

/**
 * Counts elapsed time on the main thread clock and reports it once a second while running.
 */
public class ElapsedTimerImpl implements ElapsedTimer {

    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LongConsumer listener;
    private final Runnable tick = this::tick;

    private long elapsedBefore;
    private long startTime;
    private boolean running;

    public ElapsedTimerImpl(LongConsumer listener) {
        this.listener = listener;
    }

    @Override
    public void setRunning(boolean running) {
        // Repeating the current state does nothing, so startTime is not reset and no second tick
        // is queued.
        if (this.running == running)
            return;

        if (running) {
            startTime = SystemClock.uptimeMillis();
            this.running = true;
            scheduleTick();
        } else {
            // getElapsed is read while running is still true, so it includes the run that is
            // ending.
            elapsedBefore = getElapsed();
            this.running = false;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public long getElapsed() {
        // uptimeMillis does not advance during deep sleep, so such time is not counted.
        return running ? elapsedBefore + SystemClock.uptimeMillis() - startTime : elapsedBefore;
    }

    @Override
    public void setElapsed(long elapsed) {
        elapsedBefore = elapsed;
        startTime = SystemClock.uptimeMillis();
        listener.accept(elapsed);
    }

    @Override
    public void reset() {
        setElapsed(0);
    }

    private void tick() {
        listener.accept(getElapsed());
        scheduleTick();
    }

    /**
     * The next report comes when the shown second changes.
     */
    private void scheduleTick() {
        handler.removeCallbacks(tick);
        // Example: at 2,350 ms elapsed the delay is 650 ms, so the next report comes at 3,000.
        handler.postDelayed(tick, TICK - getElapsed() % TICK);
    }
}
