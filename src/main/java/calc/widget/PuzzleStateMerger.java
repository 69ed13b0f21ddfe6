/*
 * Turns a PuzzleRenderer2 update into one CalcPuzzleDecorations value. It does this through
 * reduce, starting from EMPTY, with a combiner that interpolates between the previous and next
 * decorations by coverage.
 */
package calc.widget;

import animation.AnimatorSet;

/**
 * Merges puzzle renderer updates into {@link CalcPuzzleDecorations}.
 */
class PuzzleStateMerger extends AnimatorSet {
    public PuzzleStateMerger() {}

    @Override
    public Object apply(Object value) {
        // Entry point that takes any Object, so the value must be a PuzzleRenderer2 or the cast
        // throws.
        return merge((PuzzleRenderer2) value);
    }

    public CalcPuzzleDecorations merge(PuzzleRenderer2 update) {
        return (CalcPuzzleDecorations) reduce(update,
                (prev, next, coverage) -> CalcPuzzleDecorations.interpolate(
                        (CalcPuzzleDecorations) prev, (CalcPuzzleDecorations) next, coverage),
                CalcPuzzleDecorations.EMPTY);
    }
}
