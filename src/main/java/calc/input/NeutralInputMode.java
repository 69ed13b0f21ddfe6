/*
 * Mode that is active when nothing is selected. It shows no selection and no pencil mode, unchecks
 * every keypad button, and optionally highlights one accented value. A value or clear press
 * switches the method to digit-first and replays the press there. Touching a cell switches to
 * cell-first, replays the down, and then applies the accented value. Long presses, pencil, moves
 * and ups are only logged.
 */
package calc.input;

import app.spot.Board;

import logging.Logger;
import logging.LoggerFactory;

import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;

import app.graphics.Position;

final class NeutralInputMode implements InputMode {
    
    private static final Logger LOG = LoggerFactory.getLogger(
            "NeutralInputMode");

    private final HybridInputMethod inputMethod;

    private final Board puzzle;
    
    private final CalcPuzzleView puzzleView;

    private final Keypad keypad;

    /**
     * Value highlighted on the board, with null meaning none; it is set by setValue and the
     * restore path and cleared by reset.
     */
    private Integer accentedValue = null;

    public NeutralInputMode(HybridInputMethod im, HybridInputMethod.Builder builder) {
        inputMethod = im;
        puzzle = builder.puzzle;
        puzzleView = builder.puzzleView;
        keypad = builder.keypad;
    }

    /**
     * Unchecks and deactivates each value button in the full value set and the clear button, and
     * turns keypad pencil mode off, so no key appears selected.
     */
    private void resetKeypadState() {
        for (int value : puzzle.getFullValueSet()) {
            var button = keypad.getButton(value);
            button.setChecked(false);
            button.setActivated(false);
        }

        keypad.setPencilMode(false);

        var clear = keypad.getClearButton();
        clear.setChecked(false);
        clear.setActivated(false);
    }

    public Integer getAccentedValue() {
        return accentedValue;
    }

    @Override
    public void refresh() {
        InputModes.refresh(this);
    }

    @Override
    public void onValue(int value) {
        LOG.debug("onValue(value={})", value);

        // The switch result is ignored; the press goes to whichever mode is current afterwards.
        inputMethod.switchToDigitFirst();
        
        InputMode instance = inputMethod.getInputModeInstance();
        instance.onValue(value);
    }

    @Override
    public boolean onClearLongPress() {
        LOG.debug("onClearLongPress()");

        return false;
    }

    @Override
    public void onPencil() {
        LOG.debug("onPencil()");
    }

    @Override
    public boolean onValueLongPress(int value) {
        LOG.debug("onValueLongPress(value={})", value);

        return false;
    }

    @Override
    public void reset() {
        LOG.debug("reset()");

        accentedValue = null;
    }

    @Override
    public void refreshDisplay(boolean forceRefresh) {
        // The force flag is not consulted; the view is cleared and redrawn the same way on each
        // call.
        puzzleView.clearSelection();
        puzzleView.setPencilMode(false);
        if (accentedValue != null)
            puzzleView.setAccentedValue(accentedValue);
        else
            puzzleView.clearAccentedValue();
        resetKeypadState();
    }

    @Override
    public void onDown(Position cell) {
        LOG.debug("onDown(position={})", cell);

        inputMethod.switchToCellFirst();

        InputMode instance = inputMethod.getInputModeInstance();
        instance.onDown(cell);

        // Applied after the down has been replayed in the new mode, and routed through the method
        // so the now-current mode receives the value and is refreshed.
        if (accentedValue != null)
            inputMethod.setValueFromKeypad(accentedValue);
    }

    @Override
    public void onMove(Position cell) {
        LOG.debug("onMove(position={})", cell);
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

    @Override
    public void setValue(int value) {
        LOG.debug("setValue(value={})", value);

        // The keypad-value path only records the accent; nothing is drawn until the next refresh.
        accentedValue = value;
    }

    public void setAccentedValue(Integer value) {
        accentedValue = value;
    }

    @Override
    public void onClear() {
        LOG.debug("onClear()");

        inputMethod.switchToDigitFirst();

        InputMode instance = inputMethod.getInputModeInstance();
        instance.onClear();
    }

}
