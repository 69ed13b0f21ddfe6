/*
 * Turns any SheetVisitor edit into an undoable command. The visitor runs on a copy of the sheet,
 * and the difference between the original and the edited copy is stored as a Delta. That Delta is
 * then applied to the live sheet. Undo and redo make the same apply call, so the Delta must switch
 * the sheet between the two states in either direction. A command read from a stream carries only
 * the Delta and no visitor, so it can be undone and redone but not executed or validated afresh.
 */
package app.commands;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.SerializerBase;
import app.spot.Board;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DeltaCommand implements Command<SheetHolder> {
    private final SheetVisitor command;
    Delta delta;

    /**
     * Format version 2: a version 1 stream is decoded with Delta.readFrom and any later version
     * with Delta.read. Writing always goes through delta.write, so delta must already be set,
     * either by executeOn or by reading.
     */
    public static final CommandSerializer serializer = new SerializerBase(2) {
        @Override
        protected void write(DataOutput output, Command command) throws IOException {
            writeFields(output, (DeltaCommand)command);
        }

        @Override
        protected DeltaCommand read(DataInput input, int version) throws IOException {
            Delta delta;
            if (version == 1)
                delta = Delta.readFrom(input);
            else
                delta = Delta.read(input);
            return new DeltaCommand(delta);
        }
        protected void writeFields(DataOutput output, DeltaCommand command) throws IOException {
            command.delta.write(output);
        }
    };

    public void executeOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();
        // Editing a copy leaves the live sheet untouched until the Delta between the original and
        // the copy is known.
        var newSheet = new Board(sheet);
        applyToGrid(newSheet);
        delta = new Delta(sheet, newSheet);
        delta.apply(sheet);
    }

    private void applyToGrid(Board grid) {
        command.visit(grid);
    }

    // Valid only if running the action on a copy actually changes the board.
    public boolean isValidOn(SheetHolder sheetHolder) {
        var sheet = sheetHolder.getSheet();
        var newSheet = new Board(sheet);

        applyToGrid(newSheet);
        return Delta.differs(sheet, newSheet);
    }

    public void undoOn(SheetHolder sheetHolder) {
        delta.apply(sheetHolder.getSheet());
    }

    public void redoOn(SheetHolder sheetHolder) {
        delta.apply(sheetHolder.getSheet());
    }

    @Override
    public String toString() {
        return "DeltaCommand{" +
                '}';
    }

    public DeltaCommand(SheetVisitor command) {
        this.command = command;
    }

    private DeltaCommand(Delta delta) {
        this.delta = delta;
        this.command = null;
    }

}
