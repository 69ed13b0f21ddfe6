/*
 * Sets one cell's value, or clears it with -1, and strips that value from the candidates of a
 * chosen set of peer cells, as an undoable, mergeable and serializable command. executeOn
 * snapshots every spot flag of the target cell into oldState, then redoOn writes the value and
 * removes it from each peer. undoOn restores the snapshot and adds the value back to those same
 * peers. collectPeers builds the usual peer set, and the serializer stores position, value, peers
 * and the snapshot.
 */
package app.commands;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.MergeHelper;
import app.core.Mergeable;
import app.core.SerializerBase;
import app.graphics.Position;
import serialization.SerializationIo;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SpotData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SetCellCommand implements Command<SheetHolder>, Mergeable
{
    /**
     * The same flag set is used for snapshotting and restoring, so undo puts back exactly the
     * fields that were captured.
     */
    private static final Set allFields = Board.SpotFlags.allSpotFlags;

    /**
     * Format version 3. Versions below 2 stored the value in a single masked int, and versions
     * below 3 used the legacy SpotData layout.
     */
    public static final CommandSerializer serializer = new SerializerBase(3) {
        @Override
        protected void write(DataOutput output, Command command) throws IOException {
            writeFields(output, (SetCellCommand)command);
        }

        @Override
        protected SetCellCommand read(DataInput input, int version) throws IOException {
            Position position = SerializationIo.readPosition(input);
            int value = version < 2? readValue(input) : SerializationIo.readInt(input);

            Set eraseCandidates = SerializationIo.readSet(input);

            SpotData oldState;
            if (version < 3)
                oldState = SpotData.readLegacy(input);
            else
                oldState = SpotData.read(input);

            return new SetCellCommand(position, value, eraseCandidates, oldState);
        }
        protected void writeFields(DataOutput output, SetCellCommand command) throws IOException {
            SerializationIo.writePosition(output, command.position);
            SerializationIo.writeInt(output, command.value);
            SerializationIo.writeSet(output, command.eraseCandidates);
            // oldState must be set before writing. executeOn and both stream and merge
            // construction provide it.
            command.oldState.write(output);
        }
        // Older versions stored the value in the low byte, with 0xFF meaning "no value".
        private int readValue(DataInput input) throws IOException {
            // Example: an int of 0x00000007 reads as 7, while 0xFFFFFFFF masks to 0xFF and becomes
            // -1.
            int v = input.readInt() & 0xFF;
            if (v == 0xFF)
                v = -1;
            return v;

        }
    };

    final Position position;
    final int value;
    SpotData oldState;
    final Set eraseCandidates;

    public void executeOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();
        var spot = sheet.getSpot(position);

        // The snapshot must be taken before redoOn changes the cell, or undo would restore the new
        // state instead of the old one.
        oldState = SpotData.fromSpotWithFields(spot, allFields);

        redoOn(sheetHolder);
    }

    public boolean isValidOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();
        var spot = sheet.getSpot(position);

        if (!spot.isEditable())
            return false;

        // Example: setting 5 on a cell that already holds 5 and has no candidates left would
        // change nothing, so it is rejected.
        if (value == spot.getValue() && !spot.hasCandidates())
            return false;

        // Every listed peer must still hold the value, so the value that redo removes and undo
        // adds back is really there.
        for (Position positionToClean : (Set<Position>) eraseCandidates) {
            Board.Spot peer = sheet.getSpot(positionToClean);
            if (!peer.hasCandidate(value))
                return false;
        }

        return true;
    }

    @Override
    public boolean isMergeableWith(Command other) {
        return MergeHelper.canMerge(this, other);
    }


    @Override
    public SetCellCommand mergeWith(Command other) {
        if (!(other instanceof SetCellCommand))
            return this;
        SetCellCommand otherCommand = (SetCellCommand) other;

        if (!position.equals(otherCommand.position))
            return this;

        // Merging is only done when the other command cleans no peers. The result keeps this
        // command's value and peers but takes the other command's oldState.
        if (otherCommand.eraseCandidates.isEmpty()) {
            // Returning null means the pair cancels out: this command puts back the value that the
            // other's snapshot recorded, and there are no peers to clean.
            if (eraseCandidates.isEmpty() && value == otherCommand.oldState.getValue())
                return null;

            return new SetCellCommand(position, value, eraseCandidates, otherCommand.oldState);
        }

        return this;
    }

    @Override
    public void redoOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();
        var spot = sheet.getSpot(position);
        spot.setValue(value);

        // The target cell is written before its peers' candidates are touched. undoOn works in the
        // same order, restoring the cell and then the peers.
        removeValueFromPeers(sheet);
    }

    private void removeValueFromPeers(Board sheet)
    {
        for (Position positionToClean : (Set<Position>) eraseCandidates) {
            Board.Spot peer = sheet.getSpot(positionToClean);
            peer.removeCandidate(value);
        }
    }
    public static boolean isMissingCandidate(Board grid, int candidate, Position position)
    {
        Board.Spot spot = grid.getSpot(position);
        return !spot.hasCandidate(candidate);
    }

    public void undoOn(SheetHolder sheetHolder)
    {
        var sheet = sheetHolder.getSheet();
        var spot = sheet.getSpot(position);

        // Only the target cell is restored from the snapshot; the peers get their candidate back
        // in restoreValueInPeers.
        oldState.applyTo(spot, allFields);

        restoreValueInPeers(sheet);
    }

    private void restoreValueInPeers(Board sheet)
    {
        for (Position positionToClean : (Set<Position>) eraseCandidates) {
            Board.Spot peer = sheet.getSpot(positionToClean);
            peer.addCandidate(value);
        }
    }

    @Override
    public String toString() {
        return "SetCellCommand{" +
                "position=" + position +
                ", value=" + value +
                ", eraseCandidatePositions=" + eraseCandidates +
                '}';
    }

    public static SetCellCommand forPosition(Position position) {
        // A value of -1 clears the cell, and clearing never cleans peers, which the private
        // constructor enforces.
        return new SetCellCommand(position, -1, Collections.emptySet());
    }

    public static SetCellCommand forValue(Position position, int value, Set erasePeers) {
        // The peer set is copied, so later changes to the caller's set do not alter the command.
        if (value == -1) throw new IllegalArgumentException();
        return new SetCellCommand(position, value, new HashSet(erasePeers));
    }

    private SetCellCommand(Position position, int value, Set eraseCandidates) {
        // Invariant: a clearing command (-1) must have no peers to clean.
        if (value == -1 && !eraseCandidates.isEmpty()) throw new IllegalArgumentException();

        this.position = position;
        this.value = value;
        this.eraseCandidates = eraseCandidates;
    }

    /**
     * Used by stream reading and merging, where oldState is already known. It skips the -1 check.
     */
    private SetCellCommand(Position position, int value, Set eraseCandidates, SpotData oldState) {
        this.position = position;
        this.value = value;
        this.eraseCandidates = eraseCandidates;
        this.oldState = oldState;
    }

    /**
     * Gathers the cells of every positive constraint on the cell plus its direct peers, removes
     * the cell itself, then keeps only cells that currently hold the value. Example: for value 4,
     * a peer with candidates {1,4} stays and one with {2,3} is dropped.
     */
    public static Set collectPeers(Board sheet, Position position, int value) {
        Set peers = new HashSet();

        for (CellConstraint constraint : sheet.getSpot(position).getConstraints()) {
            if (constraint.positive) {
                peers.addAll(constraint.cells);
            }
        }

        peers.addAll(sheet.getSpot(position).getPeers());
        peers.remove(position);

        peers.removeIf(new CandidateAbsentPredicate(sheet, value));

        return peers;
    }

}
