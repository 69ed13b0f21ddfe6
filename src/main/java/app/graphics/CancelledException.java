/*
 * Unchecked, so cancellation can unwind through code that declares no exceptions.
 */
package app.graphics;

/**
 * Thrown when a running job sees that it was cancelled.
 */
public class CancelledException extends RuntimeException {
    public CancelledException() {
    }
}
