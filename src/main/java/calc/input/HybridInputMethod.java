/*
 * Routes keypad presses and touch gestures on the puzzle view to one of three input modes:
 * neutral, cell-first or digit-first. It refreshes the current mode after each event and carries
 * out the board edits the modes ask for through the command registry. The current mode is chosen
 * at construction from the builder's start mode. With no start mode, the modes may switch among
 * themselves through the switchTo methods; a fixed start mode pins the choice. Touches are handled
 * per pointer by an inner handler that maps coordinates to cells, fills gaps in fast drags and
 * schedules a main-thread long-press message. The current mode and its values can be saved to and
 * restored from a small tagged byte format.
 */
package calc.input;

import app.commands.ClearCellsCommand;
import app.commands.CommandRegistry;
import app.commands.SetCellCommand;
import app.commands.ToggleCandidatesCommand;
import app.spot.Board;

import com.mimevel.widget.GestureView;

import serialization.SerializationIo;
import serialization.StateSerializers;
import serialization.VersionedSerializer;

import app.graphics.LineRasterizer;
import app.graphics.Position;

import logging.Logger;
import logging.LoggerFactory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.util.Objects.requireNonNull;

public final class HybridInputMethod extends GestureView implements InputMethod {

    private static final Logger LOG = LoggerFactory.getLogger("HybridInputMethod");

    /**
     * Collects the view, keypad and command registry plus option flags, and is handed whole to the
     * private constructor, from which each mode reads the fields it needs. build() throws
     * IllegalStateException when switching is disallowed but restricted or forced mode is set.
     */
    public static final class Builder {
        
        final Board puzzle;
        final CalcPuzzleView puzzleView;
        final Keypad keypad;
        final CommandRegistry selector;
        
        /**
         * A null start mode means no fixed mode: the method starts neutral and may switch freely.
         */
        StartMode startModeOption = null;
        
        boolean built = false;
        
        boolean allowSwitching = true;
        
        boolean forcedMode = false;
        
        boolean restrictedMode = false;
        
        boolean autoPencil = true;
        
        /**
         * The puzzle is read from the widget, so the widget itself must not be null; puzzle,
         * keypad and selector are null-checked here rather than in build().
         */
        public Builder(CalcPuzzleView widget,
                       Keypad keypad,
                       CommandRegistry selector) {
            Board puzzle = widget.getPuzzle();

            this.puzzle = requireNonNull(puzzle);
            this.puzzleView = widget;
            this.keypad = requireNonNull(keypad);
            this.selector = requireNonNull(selector);
        }
        
        public HybridInputMethod build() {
            if (!allowSwitching) {
                built = true;
                if (restrictedMode || forcedMode)
                    throw new IllegalStateException();
            }
            
            return new HybridInputMethod(this);
        }
        
        public Builder setStartMode(StartMode mode) {
            startModeOption = mode;
            return this;
        }
        
        public Builder setRestricted(boolean ask) {
            restrictedMode = ask;
            return this;
        }
        
    }
    
    /**
     * Format version 1 is one tag byte (0 neutral, 1 cell-first, 2 digit-first) followed by that
     * mode's values; readState does not consult the version it is given.
     */
    private static final VersionedSerializer STATE_SERIALIZER = new VersionedSerializer(1) {
        
        // A nullable int is a presence flag and, if present, one byte read unsigned, so only
        // values 0 to 255 come back unchanged; for example 300 is written as its low byte and read
        // back as 44.
        private Integer readNullableInt(DataInput in) throws IOException {
            boolean notNull = in.readBoolean();
            return notNull ? (Integer) in.readUnsignedByte() : null;
        }

        private void writeNullableInt(DataOutput out, Integer value) throws IOException {
            out.writeBoolean(value != null);
            if (value != null)
                out.writeByte(value.intValue());
        }
        
        @Override
        public void read(DataInput in, int version, Object args) throws IOException {
            readState(in, version, (HybridInputMethod) args);
        }
        
        @Override
        public void write(DataOutput out, Object args) throws IOException {
            writeState(out, (HybridInputMethod) args);
        }
        
        public void readState(DataInput in, int version, HybridInputMethod im) throws IOException {
            // An unknown tag throws IOException before any mode is touched.
            switch (in.readUnsignedByte()) {
                case 1: {
                    // Field order must match writeState for tag 1: positions, then the nullable
                    // value, then the pencil flag.
                    var selection = SerializationIo.readPositions(in);
                    var selectedValue = readNullableInt(in);
                    var pencilMode = in.readBoolean();
                    im.applyCellFirst(selection, selectedValue, pencilMode);
                    break;
                }
                case 2: {
                    var selectedValue = readNullableInt(in);
                    var clearSelected = in.readBoolean();
                    var pencilMode = in.readBoolean();
                    im.applyDigitFirst(selectedValue, clearSelected, pencilMode);
                    break;
                }
                case 0: {
                    var accentedValue = readNullableInt(in);
                    im.applyNeutral(accentedValue);
                    break;
                }
                default:
                    throw new IOException();
            }
        }

        public void writeState(DataOutput out, HybridInputMethod im)
                throws IOException {
            // Compares by identity against the three mode instances, which are the only values
            // inputMode is ever assigned.
            if (im.inputMode == im.neutralMode) {
                out.writeByte(0); // type
                writeNullableInt(out, im.neutralMode.getAccentedValue());
            } else if (im.inputMode == im.cellFirstMode) {
                out.writeByte(1); // type
                SerializationIo.writePositions(out, im.cellFirstMode.getSelection());
                writeNullableInt(out, im.cellFirstMode.getValue());
                out.writeBoolean(im.cellFirstMode.isPencilMode());
            } else if (im.inputMode == im.digitFirstMode) {
                out.writeByte(2); // type
                writeNullableInt(out, im.digitFirstMode.getValue());
                out.writeBoolean(im.digitFirstMode.isClearSelected());
                out.writeBoolean(im.digitFirstMode.isPencilMode());
            }
        }
        
    };
    
    private final NeutralInputMode neutralMode;
    
    private final CellFirstMode cellFirstMode;
    
    private final DigitFirstMode digitFirstMode;
    
    /**
     * The current mode, always one of the three final instances. It is changed only by
     * updateInputMode, the switchTo methods and the restore helpers; the event handlers forward to
     * it and then refresh it.
     */
    private InputMode inputMode;
    
    private final CalcPuzzleView puzzleView;
    
    private final Board puzzle;
    
    private final CommandRegistry selector;

    /**
     * Null when no start mode was configured; when non-null it fixes the mode and makes the
     * switchTo methods return false.
     */
    private final StartMode startMode;
    
    /**
     * Cell under the pointer whose long-press message is queued; null when none is pending.
     */
    private Position pendingLongPressCell;

    /**
     * Long presses are posted as message 1 on the main looper and dispatched to handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(),
            msg -> HybridInputMethod.this.handleMessage(msg));

    /**
     * When set, setValueOnCell leaves a cell already set to a different value untouched; it is
     * taken from the builder's autoPencil flag.
     */
    private final boolean strictMode;
    
    /**
     * Clears the given cells as one registry command and returns the registry's result.
     */
    boolean clearCells(Set<Position> selection) {
        return selector.execute(ClearCellsCommand.fromPositions(puzzle, selection));
    }
    
    /**
     * Only editable cells are affected, and false is returned when none is. A plain value is set
     * only when the whole selection is one cell and pencil mode is off; otherwise candidates are
     * toggled. For example, a selection of three cells, two of them final, leaves one affected
     * cell, but because the selection had three members the value is toggled as a candidate rather
     * than set.
     */
    boolean applyValue(Set<Position> selection, int value, boolean pencilMode) {

        Set<Position> affectedSet = filterSelection(selection);
        if (affectedSet.isEmpty())
            return false;

        if (affectedSet.size() == 1) {
            Position cell = affectedSet.iterator().next();
            
            if (pencilMode || selection.size() > 1)
                return toggleCandidates(value, affectedSet);
            else
                return setValueOnCell(value, cell);
        }
        else
            return toggleCandidates(value, affectedSet);
    }
    
    /**
     * If the cell already holds the value, the position-only command is issued. Otherwise the
     * peers for the value are collected first and passed along with the new value. In strict mode,
     * a cell set to another value makes this return false without a command.
     */
    private boolean setValueOnCell(int value, Position cell) {
        var spot = puzzle.getSpot(cell);
        if (strictMode && spot.isSet() && spot.getValue() != value)
            return false;

        if (spot.getValue() == value)
            return selector.execute(SetCellCommand.forPosition(cell));
        else {
            var peers = SetCellCommand.collectPeers(puzzle, cell, value);

            return selector.execute(SetCellCommand.forValue(cell, value, peers));
        }
    }

    /**
     * When no position passes CandidateTogglePredicate for this value, the absent-candidates
     * command is used; otherwise the present-candidates command is used.
     */
    private boolean toggleCandidates(int value, Set<Position> positions) {
        boolean noPeers = positions.stream().noneMatch(new CandidateTogglePredicate(this, value));
        if (noPeers)
            return selector.execute(ToggleCandidatesCommand.forAbsentCandidates(puzzle, positions, value));
        else
            return selector.execute(ToggleCandidatesCommand.forPresentCandidates(puzzle, positions, value));
    }

    /**
     * A cell whose spot is final cannot be edited.
     */
    private boolean isEditableCell(Position cell) {
        return !puzzle.getSpot(cell).isFinal();
    }

    private static boolean alwaysAllow(Position cell) {
        return true;
    }

    /**
     * A candidate is toggleable only on an unset cell that already has it.
     */
    private boolean isCandidateToggleable(int value, Position cell) {
        var spot = puzzle.getSpot(cell);
        return !spot.isSet() && spot.hasCandidate(value);
    }

    private Set<Position> filterSelection(Set<Position> origin) {
        return filterSelectionBy(origin, new AlwaysAllowedPredicate());
    }
    
    /**
     * Editability is applied before the caller's predicate, and the result is a newly collected
     * set.
     */
    private Set<Position> filterSelectionBy(Set<Position> origin, Predicate<? super Position> pred) {
        return origin.stream()
                .filter(new EditableCellPredicate(this))
                .filter(pred)
                .collect(Collectors.toSet());
    }

    @Override
    public boolean onValueLongPress(int value) {
        // Values outside the puzzle's minimum-to-maximum range are rejected with false before
        // reaching the mode.
        if (value < puzzle.getMinValue() || value > puzzle.getMaxValue())
            return false; // unrecognized value
        
        boolean success = inputMode.onValueLongPress(value);
        inputMode.refresh();
        return success;
    }

    /**
     * Start mode DIGIT_FIRST or CELL_FIRST picks that mode; any other start mode, including null,
     * picks neutral.
     */
    private void updateInputMode() {
        if (startMode == StartMode.DIGIT_FIRST)
            inputMode = digitFirstMode;
        else if (startMode == StartMode.CELL_FIRST)
            inputMode = cellFirstMode;
        else
            inputMode = neutralMode;
    }
    
    /**
     * Restores a saved cell-first state. With no start mode, the saved mode is adopted. With a
     * fixed mode, the values are mapped onto it: for example, a saved selection with value 4 under
     * DIGIT_FIRST becomes digit-first value 4 with clear-selected off and the selection dropped. A
     * fixed neutral mode throws IllegalStateException.
     */
    private void applyCellFirst(Set<Position> selection, Integer selectedValue,
            boolean pencilMode) {
        LOG.debug("restoreCellFirst(selection={}, selectedValue={}, "
                + "pencilMode={})", selection, selectedValue, pencilMode);

        if (startMode == null)
            inputMode = cellFirstMode;

        if (inputMode == cellFirstMode) {
            cellFirstMode.apply(selection, selectedValue, pencilMode);
        } else if (inputMode == digitFirstMode) {
            digitFirstMode.apply(selectedValue, false, pencilMode);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * The digit-first counterpart of applyCellFirst: under a fixed cell-first mode only the value
     * carries over, with an empty selection and pencil off.
     */
    private void applyDigitFirst(Integer selectedValue, boolean clearSelected,
            boolean pencilMode) {
        LOG.debug("restoreDigitFirst(selectedValue={}, clearSelected={}, "
                + "pencilMode={})", selectedValue, clearSelected, pencilMode);

        if (startMode == null)
            inputMode = digitFirstMode;

        if (inputMode == digitFirstMode) {
            digitFirstMode.apply(selectedValue, clearSelected, pencilMode);
        }
        else if (inputMode == cellFirstMode) {
            cellFirstMode.apply(Collections.emptySet(), selectedValue, false);
        }
        else {
            throw new IllegalStateException();
        }
    }

    /**
     * A saved accent becomes the neutral accent, or, under a fixed cell-first or digit-first mode,
     * that mode's value with the pencil and clear flags off.
     */
    private void applyNeutral(Integer accentedValue) {
        LOG.debug("restoreNeutral(selectedValue={})", accentedValue);

        if (startMode == null)
            inputMode = neutralMode;

        if (inputMode == neutralMode) {
            neutralMode.setAccentedValue(accentedValue);
        }
        else if (inputMode == cellFirstMode) {
            cellFirstMode.apply(Collections.emptySet(), accentedValue, false);
        }
        else if (inputMode == digitFirstMode) {
            digitFirstMode.apply(accentedValue, false, false);
        }
        else {
            throw new IllegalStateException();
        }
    }

    /**
     * Sets the current mode's value as if it were chosen on the keypad, then refreshes; the
     * neutral mode calls this after switching to cell-first.
     */
    public void setValueFromKeypad(int value) {
        inputMode.setValue(value);
        inputMode.refresh();
    }

    @Override
    public void onPencil() {
        inputMode.onPencil();
        inputMode.refresh();
    }

    @Override
    public void onClear() {
        inputMode.onClear();
        inputMode.refresh();
    }

    @Override
    public boolean onClearLongPress() {
        boolean success = inputMode.onClearLongPress();
        inputMode.refresh();
        return success;
    }

    /**
     * Drops the queued long-press message and forgets the cell; does nothing when none is pending.
     */
    private void cancelLongPress() {
        if (pendingLongPressCell != null) {
            handler.removeMessages(1);
            pendingLongPressCell = null;
        }
    }

    private void scheduleLongPress(Position pos) {
        pendingLongPressCell = pos;
        // The message fires after the system long-press timeout unless a move, an up or a second
        // pointer's down cancels it first.
        handler.sendEmptyMessageDelayed(1, ViewConfiguration.getLongPressTimeout());
    }

    private void handleLongPressTimeout() {
        // Haptic feedback is given only when the mode reports that it handled the long press; the
        // pending cell is cleared afterwards, so a later cancel has nothing to remove.
        if (inputMode.onLongPress(pendingLongPressCell))
            puzzleView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        inputMode.refresh();
        pendingLongPressCell = null;
    }

    private boolean handleMessage(Message msg) {
        // Only message 1 is handled; any other message returns false to the handler.
        if (msg.what == 1) {
            handleLongPressTimeout();
            return true;
        }
        return false;
    }

    /**
     * Tracks one pointer. lastCell is the cell seen by the previous event (null off the board) and
     * is used both to skip repeated events and to fill gaps between moves.
     */
    private class TouchHandler extends GestureHandler {

        private Position lastCell;

        public TouchHandler(int pointerId) {
            super(pointerId);
        }

        /**
         * Returns null outside the board and for cells whose spot does not report isCell.
         */
        private Position cellAt(float x, float y) {
            Position cell = puzzleView.cellAt(x, y);
            if (cell == null)
                return null;
            if (!puzzle.getSpot(cell).isCell())
                return null;
            return cell;
        }

        /**
         * Callback from the rasterizer, which passes column then row, so the Position is built
         * with the arguments swapped. The start cell equals lastCell and is skipped, as is any
         * position whose spot is not a cell.
         */
        private void dragTo(int column, int row) {
            var cell = Position.of(row, column);
            if (cell.equals(lastCell))
                return;

            if (puzzle.getSpot(cell).isCell()) {
                inputMode.onMove(cell);
            }
        }

        /**
         * A move to a touching cell is forwarded directly. For a longer jump, the cells the
         * rasterizer produces on the line from lastCell to the new cell are each forwarded, so
         * fast drags leave no holes.
         */
        private void moveSelectionTo(Position cell) {
            if (lastCell == null || isAdjacent(lastCell, cell)) {
                inputMode.onMove(cell);
                return;
            }

            // fill in the cells skipped between two move events
            var rasterizer = new LineRasterizer(puzzle.getColumnCount(), puzzle.getRowCount(), this::dragTo);
            rasterizer.drawLine(lastCell.column, lastCell.row, cell.column, cell.row);
        }

        private boolean isAdjacent(Position a, Position b) {
            int dx = a.column - b.column;
            int dy = a.row - b.row;
            // A squared distance of at most 2 covers the eight neighbours: a diagonal step gives
            // 1+1=2, while a jump of two columns gives 4.
            return dx * dx + dy * dy <= 2;
        }

        @Override
        public boolean onDown(float x, float y) {
            Position cell = cellAt(x, y);

            // A long press is scheduled only when a single pointer lands on a cell; any other down
            // cancels a pending one, so a second finger aborts it.
            if (hasSingleActivePointer() && cell != null)
                scheduleLongPress(cell);
            else
                cancelLongPress();

            if (cell != null) {
                inputMode.onDown(cell);
                inputMode.refresh();
            }

            // Recorded even when null, so the next move off the board is seen as no change.
            lastCell = cell;
            return true;
        }

        @Override
        public void onMove(float x, float y) {
            Position cell = cellAt(x, y);
            // Motion within one cell, or staying off the board, is ignored entirely and does not
            // cancel the long press.
            if (Objects.equals(cell, lastCell))
                return;

            if (cell != null) {
                moveSelectionTo(cell);
                inputMode.refresh();
            }

            // Any change of cell, including leaving the board, cancels the long press.
            cancelLongPress();
            lastCell = cell;
        }

        @Override
        public boolean onUp(float x, float y, boolean up) {
            var cell = cellAt(x, y);
            // The cell is null when the pointer is lifted off the board, and the mode receives it
            // as is.
            inputMode.onUp(cell);
            inputMode.refresh();

            cancelLongPress();
            lastCell = cell;
            return true;
        }

    }

    /**
     * The modes are created first and receive this instance and the builder; updateInputMode then
     * selects the starting one, so inputMode is still null while the mode constructors run.
     */
    private HybridInputMethod(Builder builder) {

        puzzle = builder.puzzleView.getPuzzle();
        puzzleView = builder.puzzleView;
        selector = builder.selector;

        startMode = builder.startModeOption;
        strictMode = builder.autoPencil;

        cellFirstMode = new CellFirstMode(this, builder);
        digitFirstMode = new DigitFirstMode(this, builder);
        neutralMode = new NeutralInputMode(this, builder);

        updateInputMode();
    }

    @Override
    public void onValue(int value) {
        // Values outside the puzzle range are ignored without notice.
        if (value < puzzle.getMinValue() || value > puzzle.getMaxValue())
            return; // unrecognized value
        
        inputMode.onValue(value);
        inputMode.refresh();
    }
    
    boolean hasSingleActivePointer() {
        int count = getPointerCount();
        return count == 1;
    }

    @Override
    protected TouchHandler createGestureHandler(int pointerId, MotionEvent event) {
        return new TouchHandler(pointerId);
    }
    
    @Override
    public void clearPendingCallbacks() {
        // Removes every queued message, including a pending long press.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public byte[] saveState() {
        return StateSerializers.write(this, STATE_SERIALIZER);
    }

    @Override
    public boolean restoreState(byte[] state) {
        return StateSerializers.read(this, STATE_SERIALIZER, state);
    }
    
    @Override
    public boolean isCellFirstMode() {
        return inputMode == cellFirstMode;
    }
    
    @Override
    public void refresh() {
        inputMode.refreshDisplay(false);
    }

    @Override
    public void reset(boolean resetSelectedValue) {
        // Returns to the configured start mode (neutral when none) and resets it, then optionally
        // selects the minimum value; no refresh is done here.
        updateInputMode();
        inputMode.reset();
        
        if (resetSelectedValue)
            inputMode.setValue(puzzle.getMinValue());
    }
        
    /**
     * Static entry points to the private checks, taking the instance explicitly.
     */
    public static boolean isCellEditable(HybridInputMethod im, Position cell) {
        return im.isEditableCell(cell);
    }
    
    public static boolean alwaysAllowed(Position cell) {
        return alwaysAllow(cell);
    }
    
    public static boolean canToggleCandidate(HybridInputMethod im,
            int value, Position cell) {
        return im.isCandidateToggleable(value, cell);
    }
    
    InputMode getInputModeInstance() {
        return inputMode;
    }
    
    /**
     * Throws if digit-first is already current and returns false when a start mode is fixed;
     * otherwise it switches and resets the new mode. The cell-first and neutral switches below
     * follow the same pattern.
     */
    boolean switchToDigitFirst() {
        if (inputMode == digitFirstMode)
            throw new IllegalStateException();

        if (startMode != null)
            return false;

        LOG.debug("-> digitFirst");
        inputMode = digitFirstMode;
        inputMode.reset();
        return true;
    }

    boolean switchToCellFirst() {
        if (inputMode == cellFirstMode)
            throw new IllegalStateException();

        if (startMode != null)
            return false;

        LOG.debug("-> cellFirst");
        inputMode = cellFirstMode;
        inputMode.reset();
        return true;
    }

    boolean switchToNeutral() {
        if (inputMode == neutralMode)
            throw new IllegalStateException();

        if (startMode != null)
            return false;

        LOG.debug("-> neutral");
        inputMode = neutralMode;
        inputMode.reset();
        return true;
    }

}
