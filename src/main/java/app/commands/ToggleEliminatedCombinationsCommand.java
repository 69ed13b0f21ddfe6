/*
 * Flips whether chosen value combinations of one unit are marked excluded. The unit is identified
 * by its index, and each combination by its position in the board's list of cell groups for that
 * unit. Each toggle reads isExcluded and passes the opposite to setUnitCandidate, so execute, undo
 * and redo are the same call. The factories turn a constraint and combination lists into these
 * indexes. Merging two commands on the same unit keeps the symmetric difference of their index
 * sets.
 */
package app.commands;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.MergeHelper;
import app.core.Mergeable;
import app.core.SerializerBase;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ToggleEliminatedCombinationsCommand implements Command<SheetHolder>, Mergeable
{
    final int unitId;
    final Set combinationNumbers;

    /**
     * Stores the unit id, the count and each index as 16-bit shorts read back unsigned, so each
     * must lie in 0..65535 to round-trip. Example: 70000 would come back as 4464.
     */
    public static final CommandSerializer serializer = new SerializerBase() {
        @Override
        protected void write(DataOutput output, Command command) throws IOException {
            writeFields(output, (ToggleEliminatedCombinationsCommand)command);
        }

        @Override
        protected ToggleEliminatedCombinationsCommand read(DataInput input, int version) throws IOException {
            int unitId = input.readUnsignedShort();
            int count = input.readUnsignedShort();
            Set numbers = new HashSet(count);
            for (int i = 0; i < count; i++) {
                numbers.add(input.readUnsignedShort());
            }
            return new ToggleEliminatedCombinationsCommand(unitId, numbers);
        }
        protected void writeFields(DataOutput output, ToggleEliminatedCombinationsCommand command) throws IOException {
            output.writeShort(command.unitId);
            output.writeShort(command.combinationNumbers.size());
            for (Object o : command.combinationNumbers) {
                int n = (int) o;
                output.writeShort(n);
            }
        }
    };

    public void executeOn(SheetHolder sheetHolder)
    {
        toggleCombinations(sheetHolder);
    }

    public boolean isValidOn(SheetHolder sheetHolder) {
        // No check is made; the constructor already guarantees at least one combination.
        return true;
    }

    @Override
    public ToggleEliminatedCombinationsCommand mergeWith(Command other)
    {
        if (!(other instanceof ToggleEliminatedCombinationsCommand))
            return this;
        ToggleEliminatedCombinationsCommand otherCommand = (ToggleEliminatedCombinationsCommand) other;

        if (unitId != otherCommand.unitId)
            return this;

        // Example: {0,2} merged with {2,5} gives {0,5}, and {1} merged with {1} is empty.
        Set newFlags = new HashSet(combinationNumbers);
        Set otherFlags = otherCommand.combinationNumbers;
        for (Object of : otherFlags) {
            int otherFlag = (int) of;
            if (newFlags.contains(otherFlag))
                newFlags.remove(otherFlag);
            else
                newFlags.add(otherFlag);
        }

        // Returning null here also keeps the empty set away from the constructor, which would
        // throw.
        if (newFlags.isEmpty())
            return null;

        return new ToggleEliminatedCombinationsCommand(unitId, newFlags);
    }

    @Override
    public boolean isMergeableWith(Command other) {
        return MergeHelper.canMerge(this, other);
    }

    private void toggleCombinations(SheetHolder sheetHolder) {
        var grid = sheetHolder.getSheet();
        CellConstraint unit = grid.findUnitByIndex(unitId);
        // Indexes are resolved against the group list on every toggle, so that list's order must
        // match the one used when the command was built.
        var groups = grid.getCellGroups(unit);

        for (Object o : combinationNumbers) {
            int combinationNumber = (int) o;
            // Each index is looked up as a SortedIntList in that group list.
            var combination = (SortedIntList) groups.get(combinationNumber);
            boolean eliminated = grid.isExcluded(unit, combination);
            grid.setUnitCandidate(unit, combination, !eliminated);
        }
    }

    public void undoOn(SheetHolder sheetHolder)
    {
        toggleCombinations(sheetHolder);
    }

    @Override
    public void redoOn(SheetHolder sheetHolder)
    {
        toggleCombinations(sheetHolder);
    }

    public static ToggleEliminatedCombinationsCommand forCombination(Board grid, CellConstraint constraint, SortedIntList combination){
        // Wraps the one combination in a singleton set and uses the general factory.
        return forCombinations(grid, constraint, Collections.singleton(combination));
    }

    public static ToggleEliminatedCombinationsCommand forCombinations(Board grid, CellConstraint constraint, Set combinations){
        int unitId = grid.getUnitId(constraint);
        // Each combination is stored as its index in this list of cell groups, so the same list
        // order is needed on replay.
        var groups = grid.getCellGroups(constraint);

        Set indexes = new HashSet(combinations.size());
        for (Object oc : combinations) {
            indexes.add(groups.indexOf((SortedIntList) oc));
        }

        return new ToggleEliminatedCombinationsCommand(unitId, indexes);
    }

    @Override
    public String toString() {
        return "ToggleEliminatedCombinationsCommand{" +
                "unitId=" + unitId +
                ", combinationNumbers=" + combinationNumbers +
                '}';
    }

    ToggleEliminatedCombinationsCommand(int unitId, Set combinationNumbers) {
        // An empty combination set is refused, so every command toggles at least one entry.
        if (combinationNumbers.isEmpty()) throw new IllegalArgumentException();
        this.unitId = unitId;
        this.combinationNumbers = combinationNumbers;
    }


}
