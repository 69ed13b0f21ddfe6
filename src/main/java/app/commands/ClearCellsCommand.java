package app.commands;

import app.graphics.Position;
import app.spot.Board;
import app.spot.SpotData;

import serialization.SerializationIo;

import java.util.stream.Collectors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.SerializerBase;

/**
 * Command that clears the cells at a set of positions.
 * <p>
 * The state of each cleared cell is captured first so that undo can restore it.
 */
public class ClearCellsCommand implements Command {
    /**
     * Every flag kind is captured on execute and restored on undo, so the two steps always cover
     * the same fields.
     */
    private static final Set<Board.SpotFlags> CLEARABLE_KINDS = Board.SpotFlags.allFlags;

    /**
     * Checks if a cell can be cleared.
     * 
     * @param cell The cell to check
     * @return true if the cell can be cleared
     */
    public static boolean isClearable(Board.Spot cell) {
        return isPlainCell(cell);
    }

    /**
     * Captures the current value of a cell before clearing it.
     * 
     * @param cell The cell being cleared
     * @return SpotData containing the cell's current state
     */
    public static SpotData getClearedCell(Board.Spot cell) {
        return clearedDataOf(cell);
    }

    /**
     * Checks the flags that make a cell clearable.
     * 
     * @param cell The cell to check
     * @return true if the cell is given and not valid
     */
    private static boolean isPlainCell(Board.Spot cell) {
        return cell.isEditable() && !cell.isEmpty();
    }

    /**
     * Creates a ClearCellsCommand for the specified positions.
     * <p>
     * Only positions whose cells are clearable are kept.
     * 
     * @param sheet     The sheet containing the cells
     * @param positions The positions to potentially clear
     * @return A command that will clear the clearable cells
     */
    public static ClearCellsCommand fromPositions(Board sheet, Set<Position> positions) {
        // Positions whose cells fail the check are dropped; the result may be empty, and
        // isValidOn then rejects the command.
        Set<Position> clearable = (Set<Position>) positions.stream()
                .map(new CellLookup(sheet))
                .filter(new CellPredicate())
                .map(new PositionOfSpot())
                .collect(Collectors.toSet());

        return new ClearCellsCommand(clearable);
    }

    /**
     * Captures the clearable fields of a cell.
     * 
     * @param cell The cell to capture from
     * @return A SpotData with the captured fields
     */
    private static SpotData clearedDataOf(Board.Spot cell) {
        return SpotData.fromSpotWithFields(cell, CLEARABLE_KINDS);
    }

    public static final CommandSerializer SERIALIZER = new SerializerBase(2) {

        @Override
        protected void write(DataOutput output, Command command) throws IOException {
            writeClearCells(output, (ClearCellsCommand) command);
        }

        @Override
        protected ClearCellsCommand read(DataInput input, int version) throws IOException {
            // The count is one unsigned byte, so a command can hold at most 255 cells; the
            // writer's writeByte keeps only the low 8 bits.
            int numCells = input.readUnsignedByte();
            Map<Position, SpotData> map = new HashMap<>(numCells);
            for (int i = 0; i < numCells; i++) {
                // Records from before version 2 carry cell data in the legacy layout and go
                // through readLegacy.
                map.put(SerializationIo.readPosition(input),
                        version < 2
                                ? SpotData.readLegacy(input)
                                : SpotData.read(input));
            }
            return new ClearCellsCommand(map);
        }

        protected void writeClearCells(DataOutput output, ClearCellsCommand command) throws IOException {
            output.writeByte(command.positions.size());
            // Sorted so that the same command always produces the same bytes, whatever the set's
            // iteration order.
            List<Position> sorted = (List<Position>) command.positions.stream()
                    .sorted()
                    .collect(Collectors.toList());
            for (Position pos : sorted) {
                SerializationIo.writePosition(output, pos);
                // Every position needs an entry in positionValues at this point, or get returns
                // null and the write fails.
                command.positionValues.get(pos).write(output);
            }
        }
    };

    /** Positions of cells to be cleared. */
    final Set<Position> positions;

    /** Original values of cleared cells, for undo operation. */
    Map<Position, SpotData> positionValues;

    /**
     * Creates a command with the specified positions.
     * Values are captured during executeOn().
     * 
     * @param positions Positions of cells to clear
     */
    private ClearCellsCommand(Set<Position> positions) {
        // positionValues stays null until execute captures it; redo, undo and write all need it
        // set first.
        this.positions = positions;
    }

    /**
     * Creates a command with pre-existing values (deserialized).
     * 
     * @param positionValues Map of positions to their values
     */
    private ClearCellsCommand(Map<Position, SpotData> positionValues) {
        // After reading, positions is the map's key set, so the two always agree.
        this.positions = positionValues.keySet();
        this.positionValues = positionValues;
    }

    @Override
    public void executeOn(Object context) {
        captureValues((SheetHolder) context);
    }

    void captureValues(SheetHolder ctx) {
        Board sheet = ctx.getSheet();
        // Captured at execute time rather than at construction, so undo restores the state just
        // before this run. Only cells that are still clearable are captured.
        positionValues = (Map<Position, SpotData>) positions.stream()
                .map(new CellLookup(sheet))
                .filter(new CellPredicate())
                .collect(Collectors.toMap(new PositionOfSpot(), new ClearedDataOfSpot()));
        // Capture must come first; clearing first would save the cleared state and undo would
        // restore nothing.
        clearCells(ctx);
    }

    @Override
    public void redoOn(Object context) {
        // Reuses the values captured on the first execute instead of capturing again.
        clearCells((SheetHolder) context);
    }

    @Override
    public boolean isValidOn(Object context) {
        return allCellsClearable((SheetHolder) context);
    }

    boolean allCellsClearable(SheetHolder ctx) {
        Board sheet = ctx.getSheet();
        // An empty position set is never executable, so a command that would change nothing is
        // rejected.
        return !positions.isEmpty() && positions.stream()
                .map(new CellLookup(sheet))
                .allMatch(new CellPredicate());
    }

    /**
     * Clears every cell whose state was captured.
     * 
     * @param ctx The context holding the sheet
     */
    void clearCells(SheetHolder ctx) {
        Board sheet = ctx.getSheet();
        // Iterates the captured keys, not positions, so cells skipped at capture time are left
        // untouched.
        for (Position pos : positionValues.keySet()) {
            sheet.spotAt(pos).clear2();
        }
    }

    /**
     * Restores the captured state of all cleared cells.
     * 
     * @param context The context for undoing the command
     */
    @Override
    public void undoOn(Object context) {
        SheetHolder ctx = (SheetHolder) context;
        Board sheet = ctx.getSheet();
        for (Map.Entry<Position, SpotData> entry : positionValues.entrySet()) {
            Position pos = entry.getKey();
            // Restores only the CLEARABLE_KINDS fields, the same set that clearedDataOf captured.
            entry.getValue().applyTo(sheet.spotAt(pos), CLEARABLE_KINDS);
        }
    }

    @Override
    public String toString() {
        return "ClearCellsCommand{" +
                "positions=" + positions +
                '}';
    }
}
