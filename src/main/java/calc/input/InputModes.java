/*
 * Refreshes a mode with the display refresh forced.
 */
package calc.input;

public abstract class InputModes {

    public static void refresh(InputMode mode) {
        mode.refreshDisplay(true);
    }

}
