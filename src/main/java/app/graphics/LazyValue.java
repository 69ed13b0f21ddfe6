/*
 * Holds a value created on first request by double-checked locking. The volatile field is read
 * without a lock, and the factory is called under the monitor only when the field is null, so
 * concurrent callers share one instance. Null means unset, so a factory returning null leaves the
 * value unset and is called again next time. equals and hashCode compare the current value.
 */
package app.graphics;

import java.util.Objects;
import java.util.Optional;

import java.util.function.Supplier;

public final class LazyValue {
    private volatile Object value;

    public void clear() {
        value = null;
    }

    public Object getOrCreate(Supplier factory) {
        Objects.requireNonNull(factory);

        Object current = value;
        if (current == null) {
            synchronized (this) {
                current = value;
                if (current == null) {
                    current = value = factory.get();
                }
            }
        }
        return current;
    }

    public Object peek() {
        return value;
    }

    public boolean isInitialized() {
        return value != null;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LazyValue holder = (LazyValue) obj;
        return Objects.equals(value, holder.value);
    }

    public Optional toOptional() {
        return Optional.ofNullable(value);
    }

    public int hashCode() {
        return Objects.hashCode(value);
    }

    public String toString() {
        Object current = value;
        return current == null ? "Holder<>" : "Holder[" + current + ']';
    }
}
