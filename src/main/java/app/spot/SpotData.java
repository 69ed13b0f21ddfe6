/*
 * Holds a snapshot of one board spot: its value, its candidates and its notes. read and write use
 * a compact binary form that starts with a flag byte. Bit 1 marks a value, bit 2 marks candidates
 * and bit 4 marks notes, and only the flagged fields follow, in that order. readLegacy reads an
 * older fixed layout. fromSpotWithFields and applyTo copy a chosen subset of fields out of a spot
 * or back into one.
 */
package app.spot;

import serialization.SerializationIo;
import values.ValueSet;
import values.ValueSetBuilder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Set;

public final class SpotData {

    /**
     * -1 stands for no value: write then sets no value flag, and read returns -1 when the flag is
     * absent.
     */
    private final int value;
    private final ValueSet candidates;
    private final ValueSet notes;

    SpotData(int value, ValueSet candidates, ValueSet notes) {
        this.value = value;
        this.candidates = candidates;
        this.notes = notes;
    }

    private static boolean hasFlag(int flags, int f) {
        return (flags & f) != 0;
    }

    public static SpotData read(DataInput in) throws IOException {
        int flags = in.readUnsignedByte();
        // Fields missing from the stream come back as -1 or EMPTY, the same defaults that write
        // leaves out. A written snapshot therefore reads back equal.
        int value = hasFlag(flags, 1) ? SerializationIo.readValue(in) : -1;
        ValueSet candidates = hasFlag(flags, 2) ? SerializationIo.readValueSet(in) : ValueSet.EMPTY;
        ValueSet notes = hasFlag(flags, 4) ? SerializationIo.readValueSet(in) : ValueSet.EMPTY;
        return new SpotData(value, candidates, notes);
    }

    /**
     * The older layout has no flags: a candidate bitmask as an unsigned short, then the value as a
     * signed short. Notes are always EMPTY.
     */
    public static SpotData readLegacy(DataInput in) throws IOException {
        ValueSetBuilder candidates = ValueSetBuilder.fromBits(in.readUnsignedShort());
        int value = (int) in.readShort();

        return new SpotData(value, candidates, ValueSet.EMPTY);
    }

    public static SpotData fromSpot(Board.Spot spot) {
        return fromSpotWithFields(spot, Board.SpotFlags.ALL);
    }

    /**
     * A field that is not selected becomes -1 or EMPTY, just as an absent field would when read.
     */
    public static SpotData fromSpotWithFields(Board.Spot spot, Set<Board.SpotFlags> fields) {
        return new SpotData(
                fields.contains(Board.SpotFlags.VALUE) ? spot.getValue() : -1,
                fields.contains(Board.SpotFlags.CANDIDATES) ? spot.getFilledCandidates() : ValueSet.EMPTY,
                fields.contains(Board.SpotFlags.NOTES) ? spot.getNotes() : ValueSet.EMPTY);
    }

    public int getValue() {
        return value;
    }

    public void applyAll(Board.Spot spot) {
        applyTo(spot, Board.SpotFlags.ALL);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SpotData.class != o.getClass()) return false;

        SpotData that = (SpotData) o;

        if (value != that.value) return false;
        if (!candidates.equals(that.candidates)) return false;
        return notes.equals(that.notes);
    }

    /**
     * A field that is not selected is written back from the spot's own current state, using copies
     * for the sets, so only the chosen fields change.
     */
    public void applyTo(Board.Spot spot, Set<Board.SpotFlags> fields) {
        spot.setState(
                fields.contains(Board.SpotFlags.VALUE) ? value : spot.getValue(),
                fields.contains(Board.SpotFlags.CANDIDATES) ? candidates : spot.getCandidatesCopy(),
                fields.contains(Board.SpotFlags.NOTES) ? notes : spot.getNotesCopy());
    }

    @Override
    public int hashCode() {
        int result = value;
        result = 31 * result + candidates.hashCode();
        result = 31 * result + notes.hashCode();
        return result;
    }

    /**
     * For example, value 5, no candidates and notes {1,2} give flags 1|4 = 5. The byte 5 is
     * written, then the value, then the notes.
     */
    public void write(DataOutput out) throws IOException {
        int flags = 0;
        if (value != -1) flags |= 1;
        if (!candidates.isEmpty()) flags |= 2;
        if (!notes.isEmpty()) flags |= 4;

        out.writeByte(flags);

        if (hasFlag(flags, 1)) SerializationIo.writeValue(out, value);
        if (hasFlag(flags, 2)) SerializationIo.writeValueSet(out, candidates);
        if (hasFlag(flags, 4)) SerializationIo.writeValueSet(out, notes);
    }

    @Override
    public String toString() {
        return "SpotData{" +
                "value=" + value +
                ", candidates=" + candidates +
                ", notes=" + notes +
                '}';
    }
}
