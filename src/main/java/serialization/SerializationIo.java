/*
 * Static helpers that put fixed binary layouts on a DataOutput and take them back off a DataInput.
 * Each read method consumes exactly the bytes its write counterpart produced, so callers must read
 * fields in the same order they wrote them. Position sets build on the single-position layout, and
 * ValueSet and ValueSetBuilder share one four-byte layout. readPositions, writePositions and
 * readExtra only forward to readSet, writeSet and readBlock.
 */
package serialization;

import app.graphics.Position;
import values.ValueSet;
import values.ValueSetBuilder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stream layouts shared by the command and state serializers. A position is two unsigned bytes
 * (row, column), a value one signed byte, a value set its bits as an int.
 */
public abstract class SerializationIo {

    public static Position readPosition(DataInput input) throws IOException {
        // Row comes before column, matching writePosition; swapping either side would transpose
        // every position read back.
        int row = input.readUnsignedByte();
        int column = input.readUnsignedByte();
        return Position.of(row, column);
    }

    public static void writePosition(DataOutput output, Position position) throws IOException {
        // writeByte keeps only the low 8 bits, and the read side treats them as unsigned, so only
        // rows and columns from 0 to 255 round-trip; 256 would come back as 0.
        output.writeByte(position.row);
        output.writeByte(position.column);
    }

    /**
     * A count as unsigned short, then each position.
     */
    public static Set<Position> readSet(DataInput input) throws IOException {
        int count = input.readUnsignedShort();
        // A count of 0 yields an empty, modifiable set; duplicate positions in the stream collapse
        // into one entry.
        Set<Position> positions = new HashSet<>(count);
        for (int i = 0; i < count; i++) {
            positions.add(readPosition(input));
        }
        return positions;
    }

    /**
     * Written in position order, so equal sets give equal bytes.
     */
    public static void writeSet(DataOutput output, Set positions) throws IOException {
        // writeShort keeps the low 16 bits, matching readUnsignedShort, so a set must hold at most
        // 65535 positions to read back.
        output.writeShort(positions.size());
        // The TreeSet copy sorts by Position's natural ordering, so the positions must be mutually
        // comparable.
        for (Position position : new TreeSet<Position>(positions)) {
            writePosition(output, position);
        }
    }

    public static Set<Position> readPositions(DataInput input) throws IOException {
        return readSet(input);
    }

    public static void writePositions(DataOutput output, Set positions) throws IOException {
        writeSet(output, positions);
    }

    /**
     * -1 (no value) is written as the byte -1.
     */
    public static int readValue(DataInput input) throws IOException {
        // readByte sign-extends, so the byte 0xFF comes back as -1; only values from -128 to 127
        // round-trip.
        return input.readByte();
    }

    public static void writeValue(DataOutput output, int value) throws IOException {
        output.writeByte(value);
    }

    public static int readInt(DataInput input) throws IOException {
        return input.readInt();
    }

    public static void writeInt(DataOutput output, int value) throws IOException {
        output.writeInt(value);
    }

    public static ValueSet readValueSet(DataInput input) throws IOException {
        // These are the same four bytes as writeBuilder writes, so a stored builder can be read
        // back as a ValueSet and the other way round.
        return ValueSetBuilder.fromBits(input.readInt());
    }

    public static void writeValueSet(DataOutput output, ValueSet values) throws IOException {
        output.writeInt(values.bits());
    }

    public static ValueSetBuilder readBuilder(DataInput input) throws IOException {
        return ValueSetBuilder.fromBits(input.readInt());
    }

    public static void writeBuilder(DataOutput output, ValueSetBuilder values) throws IOException {
        output.writeInt(values.bits());
    }

    /**
     * A length as int, then that many bytes.
     */
    public static byte[] readBlock(DataInput input) throws IOException {
        byte[] block = new byte[input.readInt()];
        // readFully fills the whole array or throws EOFException when the stream ends first; a
        // length of 0 reads nothing.
        input.readFully(block);
        return block;
    }

    /**
     * The extra block of version 2 game states has the same length-prefixed layout.
     */
    public static byte[] readExtra(DataInput input) throws IOException {
        return readBlock(input);
    }
}
