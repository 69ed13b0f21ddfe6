/*
 * Adapts SubsetFinder.containsCandidate to a Predicate over positions. A cell passes when its
 * candidates share at least one value with the given set. SubsetFinder.candidateCells uses it as a
 * stream filter.
 */
package sudoku.strategy;

import app.graphics.Position;
import values.ValueSet;

import java.util.function.Predicate;

// Prüft, ob die Kandidaten der Zelle alle Werte der Teilmenge enthalten.
public final class CandidateMatchPredicate implements Predicate<Position> {
    public final SubsetStrategy.SubsetFinder finder;
    public final ValueSet candidates;

    public CandidateMatchPredicate(SubsetStrategy.SubsetFinder finder, ValueSet candidates) {
        this.finder = finder;
        this.candidates = candidates;
    }

    @Override
    public boolean test(Position pos) {
        return SubsetStrategy.SubsetFinder.testCandidates(finder, candidates, pos);
    }
}
