/*
 * Behaviour the hybrid input method delegates to, covering keypad actions, per-cell touch events
 * from down through move and long press to up, and display refresh.
 */
package calc.input;

import app.graphics.Position;

interface InputMode {

    void refresh();

    void reset();
    
    void onValue(int value);
    
    boolean onClearLongPress();

    void onPencil();

    void onClear();

    boolean onValueLongPress(int value);

    void refreshDisplay(boolean forceRefresh);

    void setValue(int value);

    void onDown(Position cell);
    
    void onMove(Position cell);
    
    boolean onLongPress(Position cell);
    
    void onUp(Position cell);
}
