package sudoku.strategy;

import app.spot.KropkiType;

import java.util.Set;
import java.util.function.Function;

/**
 * Maps a value to the set RestrictionChecks.evaluate returns for the held checks, target marker
 * types and index.
 */
public final class RestrictionCandidateFunction implements Function<Integer, Set<Integer>> {
    public final RestrictionChecks checks;
    public final Set<KropkiType> targets;
    public final int index;

    public RestrictionCandidateFunction(RestrictionChecks checks, Set<KropkiType> targets, int index) {
        this.checks = checks;
        this.targets = targets;
        this.index = index;
    }

    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     */
    @Override
    public final Set<Integer> apply(Integer t) {
        return RestrictionChecks.evaluate(checks, targets, index, t);
    }
}
