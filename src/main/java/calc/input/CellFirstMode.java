/*
 * Holds a cell selection, the last pressed value and a pencil flag, and turns keypad and touch
 * events into calls on HybridInputMethod: onDown and onMove build the selection, and onValue,
 * onValueLongPress and onClear hand it to applyValue or clearCells. Events only change this state;
 * refreshDisplay pushes selection, accent and pencil state to the puzzle view and keypad, and must
 * run after a change for it to be seen. reset and apply replace the whole state at once.
 */
package calc.input;

import app.spot.Board;

import logging.Logger;
import logging.LoggerFactory;

import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;

import app.graphics.Position;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Cells first: a tap selects a cell, a drag adds the cells it passes, and a value or clear press
 * then applies to the selection. One selected cell gets the value itself; several cells, or
 * pencil mode, toggle the value as a candidate. The last value pressed stays accented. A value or
 * clear press with nothing selected asks for digit-first mode.
 */
final class CellFirstMode implements InputMode {

    private static final Logger LOG = LoggerFactory.getLogger("CellFirstMode");

    private final HybridInputMethod inputMethod;

    private final Board puzzle;

    private final CalcPuzzleView puzzleView;

    private final Keypad keypad;

    /**
     * LinkedHashSet keeps cells in the order they were touched and ignores a cell a drag passes
     * twice, so each cell reaches applyValue or clearCells once.
     */
    private final Set<Position> selection = new LinkedHashSet<>();

    /**
     * Null means no value to accent.
     */
    private Integer value = null;

    private boolean pencilMode = false;

    CellFirstMode(HybridInputMethod im, HybridInputMethod.Builder builder) {
        inputMethod = im;
        puzzle = builder.puzzle;
        puzzleView = builder.puzzleView;
        keypad = builder.keypad;
    }

    /**
     * Restores a saved state.
     */
    void apply(Set<Position> selection, Integer value, boolean pencilMode) {
        // Fills the existing set rather than replacing it, because the field is final and
        // getSelection hands out a live view of it.
        this.selection.clear();
        this.selection.addAll(selection);
        this.value = value;
        this.pencilMode = pencilMode;
    }

    Set<Position> getSelection() {
        // A read-only view, not a copy: it follows later changes to the selection.
        return Collections.unmodifiableSet(selection);
    }

    Integer getValue() {
        return value;
    }

    boolean isPencilMode() {
        return pencilMode;
    }

    @Override
    public void refresh() {
        InputModes.refresh(this);
    }

    @Override
    public void reset() {
        LOG.debug("reset()");

        selection.clear();
        value = null;
        pencilMode = false;
    }

    @Override
    public void onValue(int value) {
        LOG.debug("onValue(value={})", value);

        // When no switch happens the value is still stored, so it shows as the accent on the next
        // refresh.
        if (selection.isEmpty()) {
            // Nothing to apply to: digit-first takes the value, unless the mode is pinned.
            if (inputMethod.switchToDigitFirst())
                inputMethod.getInputModeInstance().onValue(value);
            else
                this.value = value;
            return;
        }

        // Kept so refreshDisplay accents the value just applied.
        this.value = value;
        inputMethod.applyValue(selection, value, pencilMode);
    }

    @Override
    public boolean onClearLongPress() {
        LOG.debug("onClearLongPress()");

        // False leaves the long press unhandled; this mode gives it no action.
        return false;
    }

    @Override
    public void onPencil() {
        LOG.debug("onPencil()");

        // Only flips the flag; the keypad and view show it after the next refreshDisplay.
        pencilMode = !pencilMode;
    }

    @Override
    public void onClear() {
        LOG.debug("onClear()");

        if (selection.isEmpty()) {
            // Unlike onValue, nothing is remembered when no switch happens: the press is dropped.
            if (inputMethod.switchToDigitFirst())
                inputMethod.getInputModeInstance().onClear();
            return;
        }

        inputMethod.clearCells(selection);
    }

    /**
     * Toggles the value as a candidate of the selection, whatever the pencil mode.
     */
    @Override
    public boolean onValueLongPress(int value) {
        LOG.debug("onValueLongPress(value={})", value);

        // No switch to digit-first here: an empty selection just reports the long press as
        // unhandled.
        if (selection.isEmpty())
            return false;

        this.value = value;
        // applyValue's result becomes the handled flag of the long press.
        return inputMethod.applyValue(selection, value, true);
    }

    @Override
    public void refreshDisplay(boolean forceRefresh) {
        puzzleView.setSelection(selection);
        puzzleView.setPencilMode(pencilMode);
        if (value != null)
            puzzleView.setAccentedValue(value);
        else
            puzzleView.clearAccentedValue();

        // Value buttons are never checked in this mode, since the target is the selection, not a
        // picked value.
        for (int v : puzzle.getFullValueSet()) {
            var button = keypad.getButton(v);
            button.setChecked(false);
            button.setActivated(false);
        }
        keypad.setPencilMode(pencilMode);

        var clear = keypad.getClearButton();
        clear.setChecked(false);
        clear.setActivated(false);
    }

    @Override
    public void setValue(int value) {
        LOG.debug("setValue(value={})", value);

        // Changes only the accent; nothing is applied to the selection.
        this.value = value;
    }

    /**
     * A tap starts a new selection, except on the only selected cell, which it deselects.
     */
    @Override
    public void onDown(Position cell) {
        LOG.debug("onDown(position={})", cell);

        // Example: with only A selected, a tap on A empties the selection; with A and B selected,
        // a tap on A leaves just A.
        if (selection.size() == 1 && selection.contains(cell)) {
            selection.clear();
            return;
        }

        selection.clear();
        selection.add(cell);
    }

    @Override
    public void onMove(Position cell) {
        LOG.debug("onMove(position={})", cell);

        // Extends the selection begun by onDown; a cell already in it keeps its first position.
        selection.add(cell);
    }

    @Override
    public boolean onLongPress(Position cell) {
        LOG.debug("onLongPress(position={})", cell);

        return false;
    }

    @Override
    public void onUp(Position cell) {
        LOG.debug("onUp(position={})", cell);
    }
}
