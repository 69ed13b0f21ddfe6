/*
 * Holds one pick, either a value or clearing, plus a pencil flag, and applies it cell by cell as
 * touches arrive: onDown and onMove send each touched cell through applyTo to
 * HybridInputMethod.applyValue or clearCells. Keypad events only change the pick, and onValue,
 * onClear, setValue and onValueLongPress each drop the other half of it so a touch has one
 * meaning. refreshDisplay then shows the pick as checked keypad buttons and the accented value,
 * and must follow a change for it to be seen.
 */
package calc.input;

import app.spot.Board;

import logging.Logger;
import logging.LoggerFactory;

import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;

import app.graphics.Position;

import java.util.Collections;

/**
 * Digit first: a value press picks the value (again: drops it), a clear press picks clearing, and
 * each cell then touched or dragged over gets the value, or a candidate toggled in pencil mode,
 * or is cleared. A touch with nothing picked asks for cell-first mode.
 */
final class DigitFirstMode implements InputMode {

    private static final Logger LOG = LoggerFactory.getLogger("DigitFirstMode");

    private final HybridInputMethod inputMethod;

    private final Board puzzle;

    private final CalcPuzzleView puzzleView;

    private final Keypad keypad;

    /**
     * Null means no value picked.
     */
    private Integer value = null;

    /**
     * True when clearing is the pick.
     */
    private boolean clearSelected = false;

    private boolean pencilMode = false;

    DigitFirstMode(HybridInputMethod im, HybridInputMethod.Builder builder) {
        inputMethod = im;
        puzzle = builder.puzzle;
        puzzleView = builder.puzzleView;
        keypad = builder.keypad;
    }

    /**
     * Restores a saved state.
     */
    void apply(Integer value, boolean clearSelected, boolean pencilMode) {
        this.value = value;
        this.clearSelected = clearSelected;
        this.pencilMode = pencilMode;
    }

    Integer getValue() {
        return value;
    }

    boolean isClearSelected() {
        return clearSelected;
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

        value = null;
        clearSelected = false;
        pencilMode = false;
    }

    @Override
    public void onValue(int value) {
        LOG.debug("onValue(value={})", value);

        clearSelected = false;
        // Boxing lets the compare work while the field is null. Example: with 3 picked, pressing 3
        // gives null and pressing 5 gives 5.
        this.value = Integer.valueOf(value).equals(this.value) ? null : value;
    }

    @Override
    public boolean onClearLongPress() {
        LOG.debug("onClearLongPress()");

        return false;
    }

    @Override
    public void onPencil() {
        LOG.debug("onPencil()");

        pencilMode = !pencilMode;
    }

    @Override
    public void onClear() {
        LOG.debug("onClear()");

        // A second press unpicks clearing and leaves nothing picked, since the value was already
        // dropped by the first.
        clearSelected = !clearSelected;
        if (clearSelected)
            value = null;
    }

    /**
     * Picks the value in pencil mode.
     */
    @Override
    public boolean onValueLongPress(int value) {
        LOG.debug("onValueLongPress(value={})", value);

        // Turns pencil mode on and leaves it on; returning true marks the long press handled.
        this.value = value;
        clearSelected = false;
        pencilMode = true;
        return true;
    }

    @Override
    public void refreshDisplay(boolean forceRefresh) {
        // This mode has no selection, so any selection left on the view is removed.
        puzzleView.clearSelection();
        puzzleView.setPencilMode(pencilMode);
        if (value != null)
            puzzleView.setAccentedValue(value);
        else
            puzzleView.clearAccentedValue();

        for (int v : puzzle.getFullValueSet()) {
            var button = keypad.getButton(v);
            // The null check comes first because comparing with v unboxes the field.
            boolean picked = value != null && value == v;
            button.setChecked(picked);
            button.setActivated(picked);
        }
        keypad.setPencilMode(pencilMode);

        var clear = keypad.getClearButton();
        clear.setChecked(clearSelected);
        clear.setActivated(clearSelected);
    }

    @Override
    public void setValue(int value) {
        LOG.debug("setValue(value={})", value);

        // Also drops a clearing pick, keeping the two exclusive.
        this.value = value;
        clearSelected = false;
    }

    @Override
    public void onDown(Position cell) {
        LOG.debug("onDown(position={})", cell);

        if (value == null && !clearSelected) {
            // Nothing picked: the touch selects a cell in cell-first mode, unless pinned.
            if (inputMethod.switchToCellFirst())
                inputMethod.getInputModeInstance().onDown(cell);
            return;
        }

        // Here a value or clearing is picked, so applyTo has something to apply.
        applyTo(cell);
    }

    @Override
    public void onMove(Position cell) {
        LOG.debug("onMove(position={})", cell);

        // Without a pick a drag does nothing and never switches mode, unlike onDown.
        if (value != null || clearSelected)
            applyTo(cell);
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

    private void applyTo(Position cell) {
        // Clearing wins if both were set. The value branch runs only with value non-null, since
        // both callers check the pick first, so unboxing it cannot fail.
        if (clearSelected)
            inputMethod.clearCells(Collections.singleton(cell));
        else
            inputMethod.applyValue(Collections.singleton(cell), value, pencilMode);
    }
}
