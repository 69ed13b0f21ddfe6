/*
 * Immutable holder for one background result; getValue and getResult both return the same stored
 * object, which may be null, and toString shows it for logging.
 */
package async;

/**
 * The outcome of background work run by BasePresenter.runAsync / runInBackground, handed to the
 * callback on the main thread.
 */
public final class AsyncResult {

    private final Object value;

    public AsyncResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Object getResult() {
        return value;
    }

    @Override
    public String toString() {
        return "AsyncResult(" + value + ")";
    }
}
