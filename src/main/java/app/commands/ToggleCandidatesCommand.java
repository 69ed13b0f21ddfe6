/*
 * Flips a set of candidate values on a set of cells by XOR, so execute, undo and redo are all the
 * same operation. The factories pick, from the given positions, only editable unset cells where
 * the candidate is present (toggling clears it) or absent (toggling adds it). They do this by
 * mapping positions to spots through CellLookup, filtering with CandidateStatePredicate and
 * mapping back with PositionOfSpot. Merging two toggles on the same positions XORs their candidate
 * sets, and an empty result means the two cancel.
 */
package app.commands;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.MergeHelper;
import app.core.Mergeable;
import app.core.SerializerBase;
import app.graphics.Position;
import serialization.SerializationIo;
import values.ValueSetBuilder;
import app.spot.Board;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;

public class ToggleCandidatesCommand implements Command<SheetHolder>, Mergeable
{
    final Set positions;
    final ValueSetBuilder candidates;

    /**
     * Uses the default format version and stores the position set followed by the candidate
     * builder.
     */
    public static final CommandSerializer serializer = new SerializerBase() {
        @Override
        protected void write(DataOutput output, Command command) throws IOException {
            writeFields(output, (ToggleCandidatesCommand)command);
        }

        @Override
        protected ToggleCandidatesCommand read(DataInput input, int version) throws IOException {
            Set positions = SerializationIo.readSet(input);
            ValueSetBuilder candidates = SerializationIo.readBuilder(input);

            return new ToggleCandidatesCommand(positions, candidates);
        }
        protected void writeFields(DataOutput output, ToggleCandidatesCommand command) throws IOException {
            SerializationIo.writeSet(output, command.positions);
            SerializationIo.writeBuilder(output, command.candidates);
        }
    };

    public void executeOn(SheetHolder sheetHolder)
    {
        toggleCandidates(sheetHolder);
    }

    public static boolean isEditableCell(Board.Spot spot) {
        return spot.isEditable() && !spot.isSet();
    }

    public boolean isValidOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();

        // Factories can yield an empty position set when no cell matches; such a command has
        // nothing to toggle and is rejected.
        if (positions.isEmpty())
            return false;

        // A single set or non-editable cell among the positions rejects the whole command.
        var allUnsolved = positions.stream().map(new CellLookup(sheet))
                .allMatch(new UnsolvedCellPredicate());


        return allUnsolved;
    }

    public ToggleCandidatesCommand mergeWith(Command other)
    {
        if (!(other instanceof ToggleCandidatesCommand))
            return this;
        ToggleCandidatesCommand otherCommand = (ToggleCandidatesCommand) other;

        if (!positions.equals(otherCommand.positions))
            return this;

        // The candidate builder is copied first, so neither command's own builder is changed.
        // Example: {3,5} xor {5} gives {3}, while {5} xor {5} is empty and the merge returns null.
        ValueSetBuilder newCandidates = new ValueSetBuilder(candidates);
        newCandidates.xorWith(otherCommand.candidates);

        if (newCandidates.isEmpty())
            return null;

        return new ToggleCandidatesCommand(positions, newCandidates);
    }

    @Override
    public boolean isMergeableWith(Command other) {
        return MergeHelper.canMerge(this, other);
    }

    private void toggleCandidates(SheetHolder sheetHolder) {
        var grid = sheetHolder.getSheet();
        for (Position position : (Set<Position>) positions) {
            var spot = grid.getSpot(position);
            var current = spot.getFilledCandidates();
            // Example: candidates {1,2} toggled by {2,3} become {1,3}, and toggling again gives
            // {1,2} back.
            current.xorWith(candidates);
            spot.setCandidates(current);
        }
    }


    public void undoOn(SheetHolder sheetHolder)
    {
        toggleCandidates(sheetHolder);
    }

    @Override
    public void redoOn(SheetHolder sheetHolder)
    {
        toggleCandidates(sheetHolder);
    }

    public static ToggleCandidatesCommand forPresentCandidates(Board grid, Set positions, int candidate) {
        // Matching cells that already have the candidate means the toggle removes it from them;
        // forAbsentCandidates below selects cells without it, so the toggle adds it.
        return new ToggleCandidatesCommand(collectMatchingCells(grid, positions, candidate, true), ValueSetBuilder.single(candidate));
    }
    public static ToggleCandidatesCommand forAbsentCandidates(Board grid, Set positions, int candidate) {
        return new ToggleCandidatesCommand(collectMatchingCells(grid, positions, candidate, false), ValueSetBuilder.single(candidate));
    }

    // Keeps the positions of editable cells whose candidate state equals the expected one.
    private static Set collectMatchingCells(Board grid, Set positions, int candidate, boolean expected) {
        // Collecting into a set also drops duplicate positions.
        return (Set) positions.stream()
                .map(new CellLookup(grid))
                .filter(new CandidateStatePredicate(candidate, expected))
                .map(new PositionOfSpot())
                .collect(Collectors.toSet());
    }

    /**
     * This uses the same editable test as isEditableCell, so cells that are set or not editable
     * never match.
     */
    public static boolean matchesCandidateState(int candidate, boolean expected, Board.Spot spot) {
        return spot.isEditable() && !spot.isSet() && spot.hasCandidate(candidate) == expected;
    }

    @Override
    public String toString() {
        return "ToggleCandidatesCommand{" +
                "positions=" + positions +
                ", candidates=" + candidates +
                '}';
    }

    /**
     * No validation is done here; isValidOn rejects an empty position set.
     */
    ToggleCandidatesCommand(Set positions, ValueSetBuilder candidates) {
        this.positions = positions;
        this.candidates = candidates;
    }

}
