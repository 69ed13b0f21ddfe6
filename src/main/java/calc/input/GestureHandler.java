/*
 * Base for per-pointer gesture handlers; the constructor passes the pointer id on to
 * PointerTracker.Pointer.
 */
package calc.input;

import com.mimevel.widget.PointerTracker;

/**
 * Receives the down, move and up events of one pointer over the puzzle.
 */
abstract class GestureHandler extends PointerTracker.Pointer {

    GestureHandler(int pointerId) {
        super(pointerId);
    }
}
