/*
 * Carries no data; toString always gives the fixed name "BackEvent".
 */
package navigation;

/**
 * A Back press handed to the navigator.
 */
public final class BackEvent {
    @Override
    public String toString() {
        return "BackEvent";
    }
}
