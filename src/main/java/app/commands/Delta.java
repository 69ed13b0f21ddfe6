/*
 * Records how one Board differs from another as XOR masks and toggles. Each cell's value,
 * candidates and notes get a mask keyed by Position. Each unit gets a sorted list of indices of
 * the combinations that one board holds and the other lacks. Because every entry is a mask or a
 * toggle, the same delta serves in both directions. Applied to a board in either state, it flips
 * the recorded fields toward the other state. write and read use a flagged-section layout, while
 * readFrom accepts a packed per-cell layout.
 */
package app.commands;

import app.graphics.CellGroups;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;

import serialization.SerializationIo;

import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Built either by comparing two boards or, through the private constructor, empty and then filled
 * by a read method. The four maps are final and are only added to.
 */
final class Delta {
    /**
     * Maps a Position to the XOR of the two cell values; a missing position means no change.
     * LinkedHashMap keeps insertion order, which becomes the order write emits entries in.
     */
    private final Map valuesDelta;
    /**
     * Maps a Position to the XOR of the two candidate bit sets, as given by ValueSet.bits().
     */
    private final Map candidatesDelta;
    private final Map notesDelta;
    /**
     * Maps a unit index from Board.indexOfUnit to a list of Integer indices into that unit's
     * CellGroups, one index per combination to toggle.
     */
    private final Map unitCombinationsDelta;

    /**
     * Both boards must share positions and units. sheet1 is looked up by sheet0's positions, and
     * unit and combination indices are taken from sheet0, then resolved later on whatever board
     * apply receives.
     */
    public Delta(Board sheet0, Board sheet1) {
        this.valuesDelta = new LinkedHashMap<>();
        this.candidatesDelta = new LinkedHashMap<>();
        this.notesDelta = new LinkedHashMap<>();
        this.unitCombinationsDelta = new LinkedHashMap<>();

        for (Board.Spot cell0 : sheet0.getAllSpots()) {
            Position pos = cell0.getPosition();
            Board.Spot cell1 = sheet1.spotAt(pos);

            int val0 = cell0.getValue();
            int val1 = cell1.getValue();
            if (val0 != val1) {
                // Example: values 3 and 7 store 3 ^ 7 = 4. Applying 4 to 3 gives 7, and applying
                // it to 7 gives 3.
                this.valuesDelta.put(pos, Integer.valueOf(val0 ^ val1));
            }

            ValueSet cand0 = cell0.getCandidatesCopy();
            ValueSet cand1 = cell1.getCandidatesCopy();
            if (!cand0.equals(cand1)) {
                this.candidatesDelta.put(pos, Integer.valueOf(cand0.bits() ^ cand1.bits()));
            }

            ValueSet notes0 = cell0.getNotesCopy();
            ValueSet notes1 = cell1.getNotesCopy();
            if (!notes0.equals(notes1)) {
                this.notesDelta.put(pos, Integer.valueOf(notes0.bits() ^ notes1.bits()));
            }
        }

        for (CellConstraint unit : sheet0.getAllUnits()) {
            List diff = computeUnitCombinations(sheet0, sheet1, unit);
            // Units whose combination sets match are left out, so the map holds only changed
            // units.
            if (!diff.isEmpty()) {
                this.unitCombinationsDelta.put(Integer.valueOf(sheet0.indexOfUnit(unit)), diff);
            }
        }
    }

    /**
     * Used by ChangedCellFilter. Returns false only for a combination that both sets contain.
     */
    public static boolean isExcluded(Set combinations0, Set combinations1, SortedIntList cells) {
        return isNotInBoth(combinations0, combinations1, cells);
    }

    private void applyValues(Board sheet1) {
        for (Board.Spot cell : sheet1.getAllSpots()) {
            Position index = cell.getPosition();
            // A missing entry defaults to 0, the XOR identity, so a cell recorded in only one map
            // changes only in that field.
            Integer valueDelta = (Integer) this.valuesDelta.getOrDefault(index, 0);
            Integer candDelta = (Integer) this.candidatesDelta.getOrDefault(index, 0);
            Integer notesDelta = (Integer) this.notesDelta.getOrDefault(index, 0);
            // Cells with no recorded change in any of the three maps are skipped and never written
            // to.
            if (valueDelta.intValue() != 0 || candDelta.intValue() != 0 || notesDelta.intValue() != 0) {
                int oldVal = cell.getValue();
                int newVal = oldVal ^ valueDelta.intValue();
                // A cell holds its value, candidates and notes side by side, so all three change.
                // The candidates are read first, since setValue clears them.
                ValueSet current = cell.getCandidatesCopy();
                cell.setValue(newVal);
                cell.setCandidates(ValueSetBuilder.fromBits(current.bits() ^ candDelta.intValue()));

                ValueSet currentNotes = cell.getNotesCopy();
                cell.setNotes(ValueSetBuilder.fromBits(currentNotes.bits() ^ notesDelta.intValue()));
            }
        }
    }

    private void applyUnitCombinations(Board sheet1) {
        for (Map.Entry unitChanges : (Set<Map.Entry>) this.unitCombinationsDelta.entrySet()) {
            // The key is the index stored at construction. requireNonNull makes a missing unit
            // fail with NullPointerException before any combination of that unit is touched.
            CellConstraint unit = sheet1.findUnitByIndex(((Integer) unitChanges.getKey()).intValue());
            Objects.requireNonNull(unit);
            CellGroups cells = sheet1.cellsOfUnit(unit);
            for (Integer index : (List<Integer>) unitChanges.getValue()) {
                // The index is resolved against this board's groups for the unit. Those groups
                // must be listed in the same order as on the board the delta was built from.
                SortedIntList combination = (SortedIntList) cells.get(index);
                // Passes the opposite of the current hasCombination result, so each listed
                // combination flips its state.
                sheet1.setCombination(unit, combination, !sheet1.hasCombination(unit, combination));
            }
        }
    }

    private List computeUnitCombinations(Board sheet0, Board sheet1, CellConstraint unit) {
        Set<SortedIntList> combinations0 = sheet0.combinationsOf(unit);
        Set<SortedIntList> combinations1 = sheet1.combinationsOf(unit);
        // Equal sets return an empty list, which the constructor treats as no change for this
        // unit.
        if (combinations0.equals(combinations1)) {
            return Collections.emptyList();
        }
        CellGroups cellsOfUnit = sheet0.cellsOfUnit(unit);
        // Example: combinations0 {x, y} and combinations1 {y, z}, with x at index 4 and z at index
        // 1. The filter drops y, leaving [4, 1], which sorts to [1, 4].
        return (List) Stream.concat(combinations0.stream(), combinations1.stream())
                .filter(new ChangedCellFilter(combinations0, combinations1))
                .map(new IndexOfFunction(cellsOfUnit))
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Checks the same conditions as the constructor but returns at the first difference and builds
     * no maps. A false result means a delta of these two boards would hold no entries.
     */
    public static boolean differs(Board sheet0, Board sheet1) {
        for (Board.Spot cell0 : sheet0.getAllSpots()) {
            Board.Spot cell1 = sheet1.spotAt(cell0.getPosition());
            if (cell0.getValue() != cell1.getValue()) {
                return true;
            }
            if (!cell0.getCandidatesCopy().equals(cell1.getCandidatesCopy())) {
                return true;
            }
            if (!cell0.getNotesCopy().equals(cell1.getNotesCopy())) {
                return true;
            }
        }
        for (CellConstraint unit : sheet0.getAllUnits()) {
            Set<SortedIntList> combinations0 = sheet0.combinationsOf(unit);
            Set<SortedIntList> combinations1 = sheet1.combinationsOf(unit);
            if (!combinations0.equals(combinations1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNotInBoth(Set combinations0, Set combinations1, SortedIntList cells) {
        return !combinations0.contains(cells) || !combinations1.contains(cells);
    }

    private void readCandidates(DataInput input) throws IOException {
        // The count and each mask are unsigned 16-bit values, matching writeCandidates.
        int candidates = input.readUnsignedShort();
        for (int i = 0; i < candidates; i++) {
            Position index = SerializationIo.readPosition(input);
            this.candidatesDelta.put(index, Integer.valueOf(input.readUnsignedShort()));
        }
    }

    private void readNotes(DataInput input) throws IOException {
        int notes = input.readUnsignedShort();
        for (int i = 0; i < notes; i++) {
            Position index = SerializationIo.readPosition(input);
            this.notesDelta.put(index, Integer.valueOf(input.readUnsignedShort()));
        }
    }

    private void readUnitCombinations(DataInput input) throws IOException {
        int units = input.readUnsignedShort();
        for (int i = 0; i < units; i++) {
            // For each unit: its index, then the number of combination indices, then the indices
            // themselves, all as unsigned shorts.
            int unitIndex = input.readUnsignedShort();
            int combinations = input.readUnsignedShort();
            List indices = new ArrayList(combinations);
            for (int j = 0; j < combinations; j++) {
                indices.add(Integer.valueOf(input.readUnsignedShort()));
            }
            this.unitCombinationsDelta.put(Integer.valueOf(unitIndex), indices);
        }
    }

    private void readValues(DataInput input) throws IOException {
        int values = input.readUnsignedShort();
        for (int i = 0; i < values; i++) {
            // Each value mask is read as a signed byte, in the range -128 to 127.
            this.valuesDelta.put(SerializationIo.readPosition(input), Integer.valueOf(input.readByte()));
        }
    }

    public static Delta read(DataInput stream) throws IOException {
        // Only flag bits 1, 2, 4 and 32 are checked, each gating one section in this fixed order.
        // Other bits are ignored, and a header of 0 yields an empty delta.
        int bitset = stream.readUnsignedShort();
        Delta ret = new Delta();
        if ((bitset & 1) != 0) {
            ret.readValues(stream);
        }
        if ((bitset & 2) != 0) {
            ret.readCandidates(stream);
        }
        if ((bitset & 4) != 0) {
            ret.readNotes(stream);
        }
        if ((bitset & 32) != 0) {
            ret.readUnitCombinations(stream);
        }
        return ret;
    }

    /**
     * Reads the packed layout: a per-cell section, then a unit combination section that is read
     * unconditionally. This layout has no notes section.
     */
    public static Delta readFrom(DataInput stream) throws IOException {
        Delta ret = new Delta();
        ret.readCellValues(stream);
        ret.readUnitCombinations(stream);
        return ret;
    }

    private void readCellValues(DataInput stream) throws IOException {
        int count = stream.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            Position index = SerializationIo.readPosition(stream);
            // Example: 0x00030005 gives value delta 5 and candidate delta 3. 0x0000FFFF gives
            // value delta -1 through the short cast and no candidate entry.
            int packed = stream.readInt();
            // low half is a signed value delta, high half the candidate delta
            short valueDelta = (short) (packed & 65535);
            int candDelta = packed >>> 16;
            // Zero halves are skipped, so only real differences become entries, as in the
            // board-comparing constructor.
            if (valueDelta != 0) {
                this.valuesDelta.put(index, Integer.valueOf(valueDelta));
            }
            if (candDelta != 0) {
                this.candidatesDelta.put(index, Integer.valueOf(candDelta));
            }
        }
    }

    /**
     * Cell fields change first, then unit combinations. Both steps use only this delta's maps and
     * the given board.
     */
    public void apply(Board sheet1) {
        applyValues(sheet1);
        applyUnitCombinations(sheet1);
    }

    private void writeCandidates(DataOutput output) throws IOException {
        output.writeShort(this.candidatesDelta.size());
        for (Map.Entry candidate : (Set<Map.Entry>) this.candidatesDelta.entrySet()) {
            SerializationIo.writePosition(output, (Position) candidate.getKey());
            // writeShort keeps the low 16 bits of each mask.
            output.writeShort(((Integer) candidate.getValue()).intValue());
        }
    }

    private void writeNotes(DataOutput output) throws IOException {
        output.writeShort(this.notesDelta.size());
        for (Map.Entry note : (Set<Map.Entry>) this.notesDelta.entrySet()) {
            SerializationIo.writePosition(output, (Position) note.getKey());
            output.writeShort(((Integer) note.getValue()).intValue());
        }
    }

    private void writeUnitCombinations(DataOutput output) throws IOException {
        output.writeShort(this.unitCombinationsDelta.size());
        for (Map.Entry unitChanges : (Set<Map.Entry>) this.unitCombinationsDelta.entrySet()) {
            output.writeShort(((Integer) unitChanges.getKey()).intValue());
            List combinations = (List) unitChanges.getValue();
            // The count goes before the indices so readUnitCombinations knows how many shorts
            // follow.
            output.writeShort(combinations.size());
            for (Integer index : (List<Integer>) unitChanges.getValue()) {
                output.writeShort(index.intValue());
            }
        }
    }

    private void writeValues(DataOutput output) throws IOException {
        output.writeShort(this.valuesDelta.size());
        for (Map.Entry value : (Set<Map.Entry>) this.valuesDelta.entrySet()) {
            SerializationIo.writePosition(output, (Position) value.getKey());
            // writeByte keeps only the low 8 bits of each value mask.
            output.writeByte(((Integer) value.getValue()).intValue());
        }
    }

    /**
     * Map equality ignores LinkedHashMap order. The unit combination lists, however, compare
     * element by element in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Delta delta = (Delta) obj;
        if (!this.valuesDelta.equals(delta.valuesDelta)) {
            return false;
        }
        if (!this.candidatesDelta.equals(delta.candidatesDelta)) {
            return false;
        }
        if (!this.notesDelta.equals(delta.notesDelta)) {
            return false;
        }
        return this.unitCombinationsDelta.equals(delta.unitCombinationsDelta);
    }

    @Override
    public int hashCode() {
        // Combines the four map hashes with a 31 multiplier. This is consistent with equals, which
        // compares the same four maps.
        return ((((this.valuesDelta.hashCode() * 31) + this.candidatesDelta.hashCode()) * 31)
                + this.notesDelta.hashCode()) * 31
                + this.unitCombinationsDelta.hashCode();
    }

    public void write(DataOutput output) throws IOException {
        int bitset = 0;
        if (!this.valuesDelta.isEmpty()) {
            // 0 | 1 is just 1, which sets the values flag.
            bitset = 0 | 1;
        }
        if (!this.candidatesDelta.isEmpty()) {
            bitset |= 2;
        }
        if (!this.notesDelta.isEmpty()) {
            bitset |= 4;
        }
        if (!this.unitCombinationsDelta.isEmpty()) {
            bitset |= 32;
        }
        // An empty delta writes only this two-byte header, holding 0.
        output.writeShort(bitset);
        if ((bitset & 1) != 0) {
            writeValues(output);
        }
        if ((bitset & 2) != 0) {
            writeCandidates(output);
        }
        if ((bitset & 4) != 0) {
            writeNotes(output);
        }
        if ((bitset & 32) != 0) {
            writeUnitCombinations(output);
        }
    }

    public String toString() {
        return "Delta{valuesDelta=" + this.valuesDelta + ", candidatesDelta=" + this.candidatesDelta + ", notesDelta=" + this.notesDelta + ", unitCombinationsDelta=" + this.unitCombinationsDelta + '}';
    }

    /**
     * Starts with four empty maps for read and readFrom to fill.
     */
    private Delta() {
        this.valuesDelta = new LinkedHashMap();
        this.candidatesDelta = new LinkedHashMap();
        this.notesDelta = new LinkedHashMap();
        this.unitCombinationsDelta = new LinkedHashMap();
    }
}
