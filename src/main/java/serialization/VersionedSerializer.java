/*
 * Base class that pairs a fixed format version with the write and read halves of one object's
 * state layout, which subclasses implement to mirror each other.
 */
package serialization;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes the state of an object and reads it back. StateSerializers stores the version before
 * the fields, so read gets the version the data was written with.
 */
public abstract class VersionedSerializer<T> {
    private final int version;

    public VersionedSerializer(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public abstract void write(DataOutput output, T target) throws IOException;

    /**
     * version is at most getVersion(), so implementations must still parse every older layout they
     * ever wrote.
     */
    public abstract void read(DataInput input, int version, T target) throws IOException;
}
