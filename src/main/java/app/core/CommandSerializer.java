/*
 * Pairs a write with a versioned read. getVersion is the number stored with a command, and
 * deserialize receives that stored number to pick the matching field layout.
 */
package app.core;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes and reads one kind of command. The version is stored with each command, so a stream
 * written by an older version is read with the layout of that version.
 */
public interface CommandSerializer {
    int getVersion();

    void serialize(DataOutput output, Command command) throws IOException;

    Command deserialize(DataInput input, int version) throws IOException;
}
