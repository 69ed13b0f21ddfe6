/*
 * Frames an object's state for storage. write produces the version followed by whatever the
 * serializer emits, and read checks that version before letting the serializer parse the rest into
 * an existing object. Both sides run on in-memory byte streams, so failures come only from the
 * serializer or from malformed data. serialize and deserialize just forward to write and read.
 */
package serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Turns an object's state into bytes with a VersionedSerializer: the version as a short, then
 * the serializer's fields.
 */
public abstract class StateSerializers {

    public static <T> byte[] write(T target, VersionedSerializer<T> serializer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(bytes)) {
            // writeShort keeps the low 16 bits, which readUnsignedShort reads back, so versions
            // must stay within 0 to 65535.
            output.writeShort(serializer.getVersion());
            serializer.write(output, target);
        } catch (IOException e) {
            // A byte array stream does not fail; the serializer's own faults end here.
            throw new IllegalStateException(e);
        }
        // Taken after the try-with-resources has closed, and so flushed, the data stream.
        return bytes.toByteArray();
    }

    /**
     * False when the data comes from a newer version or cannot be read; the target may then hold
     * part of the data.
     */
    public static <T> boolean read(T target, VersionedSerializer<T> serializer, byte[] data) {
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(data))) {
            // Example: a serializer at version 2 reads data tagged 1 by passing 1 to its read
            // method, and rejects data tagged 3 without touching the target.
            int version = input.readUnsignedShort();
            if (version > serializer.getVersion())
                return false;
            // Bytes left after the serializer finishes are ignored, and running out early throws
            // EOFException, which ends as false. Only IOException is caught here, so unchecked
            // exceptions from the serializer reach the caller.
            serializer.read(input, version, target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static <T> byte[] serialize(T target, VersionedSerializer<T> serializer) {
        return write(target, serializer);
    }

    public static <T> boolean deserialize(T target, VersionedSerializer<T> serializer, byte[] data) {
        return read(target, serializer, data);
    }
}
