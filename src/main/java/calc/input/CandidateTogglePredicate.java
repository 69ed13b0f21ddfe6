/*
 * Predicate bound to one input method and one value, both fixed at construction; each test asks
 * HybridInputMethod.canToggleCandidate about the given cell.
 */
package calc.input;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Accepts the unset cells that hold the value as a candidate.
 */
final class CandidateTogglePredicate implements Predicate<Position> {

    private final HybridInputMethod im;
    private final int value;

    CandidateTogglePredicate(HybridInputMethod im, int value) {
        this.im = im;
        this.value = value;
    }

    @Override
    public boolean test(Position cell) {
        return HybridInputMethod.canToggleCandidate(im, value, cell);
    }
}
