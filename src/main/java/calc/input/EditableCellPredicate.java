/*
 * Predicate bound to one input method; each test defers to HybridInputMethod.isCellEditable for
 * that method and the given cell.
 */
package calc.input;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Accepts the cells that are not final.
 */
final class EditableCellPredicate implements Predicate<Position> {

    private final HybridInputMethod im;

    EditableCellPredicate(HybridInputMethod im) {
        this.im = im;
    }

    @Override
    public boolean test(Position cell) {
        return HybridInputMethod.isCellEditable(im, cell);
    }
}
