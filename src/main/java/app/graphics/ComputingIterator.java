/*
 * Iterator whose subclasses supply elements through computeNext, with null marking the end.
 * hasNext caches the computed value so that next returns it exactly once.
 */
package app.graphics;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ComputingIterator implements Iterator {
    private Object nextValue;

    public final boolean hasNext() {
        if (nextValue == null) {
            nextValue = computeNext();
        }
        return nextValue != null;
    }

    protected abstract Object computeNext();

    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object result = nextValue;
        nextValue = null;
        return result;
    }
}
