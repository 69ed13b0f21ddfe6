/*
 * Immutable float pair with value equality. Equal offsets therefore compare equal wherever targets
 * are checked with equals, as FadeTracker.set and AnimatorSet.put do.
 */
package anim;

import android.animation.TypeEvaluator;

/**
 * A cell offset in columns and rows, as floats so it can be animated between cells.
 */
public final class Move2 {

    /**
     * Moves linearly from one offset to the other.
     */
    public static final TypeEvaluator<Move2> EVALUATOR = (fraction, start, end) ->
            new Move2(start.column + (end.column - start.column) * fraction,
                    start.row + (end.row - start.row) * fraction);

    /**
     * EVALUATOR example: from (0, 0) to (2, 1) at fraction 0.5 gives (1, 0.5).
     */
    public final float column;
    public final float row;

    public Move2(float column, float row) {
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Move2))
            return false;

        Move2 other = (Move2) o;
        // Exact float comparison with no tolerance, so two offsets reached by different fractions
        // are rarely equal.
        return column == other.column && row == other.row;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(column) * 31 + Float.floatToIntBits(row);
    }
}
