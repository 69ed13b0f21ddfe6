/*
 * The controls of a game clock: start or stop it, read it, and set it or set it back to zero.
 */
package timer;

/**
 * Measures the time spent on a game while it runs.
 */
public interface ElapsedTimer {

    void setRunning(boolean running);

    long getElapsed();

    void setElapsed(long elapsed);

    void reset();
}
