/*
 * Fixes the version at construction, 1 by default, and routes the final serialize and deserialize
 * methods to the subclass's write and read hooks. deserialize checks the stored version before any
 * bytes are read.
 */
package app.core;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base of the command serializers: subclasses write the command's fields and read them back for
 * any version up to their own.
 */
public abstract class SerializerBase implements CommandSerializer {
    private final int version;

    public SerializerBase() {
        this(1);
    }

    public SerializerBase(int version) {
        this.version = version;
    }

    protected abstract void write(DataOutput output, Command command) throws IOException;

    protected abstract Command read(DataInput input, int version) throws IOException;

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public final void serialize(DataOutput output, Command command) throws IOException {
        // Emits only what write produces; no version number is written here.
        write(output, command);
    }

    @Override
    public final Command deserialize(DataInput input, int version) throws IOException {
        // A stream from a newer version has a layout this code does not know.
        if (version > this.version)
            throw new IOException("Unknown version " + version);
        return read(input, version);
    }
}
