package calc.input;

import android.view.View;

/**
 * Handles touch events on the puzzle and events from the keypad buttons.
 */
public interface InputMethod extends View.OnTouchListener {

    /**
     * Resets the input mode; if {@code resetSelectedValue} is set, also
     * selects the puzzle's minimum value.
     */
    void reset(boolean resetSelectedValue);
    
    void onValue(int value);

    /**
     * Returns whether the long press was handled.
     */
    boolean onClearLongPress();

    boolean onValueLongPress(int value);

    void onPencil();

    void onClear();
    
    void refresh();

    void clearPendingCallbacks();
    
    boolean isCellFirstMode();

    byte[] saveState();

    /**
     * Expects bytes produced by saveState.
     */
    boolean restoreState(byte[] state);
}
