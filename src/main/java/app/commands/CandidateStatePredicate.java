/*
 * Accepts a spot that is editable, unset, and whose presence of the stored candidate equals the
 * expected flag, by delegating to ToggleCandidatesCommand.matchesCandidateState.
 */
package app.commands;

import app.spot.Board;

import java.util.function.Predicate;

public final class CandidateStatePredicate implements Predicate<Board.Spot> {
    public final int candidate;
    public final boolean expected;

    public CandidateStatePredicate(int candidate, boolean expected) {
        this.candidate = candidate;
        this.expected = expected;
    }

    @Override
    public final boolean test(Board.Spot spot) {
        return ToggleCandidatesCommand.matchesCandidateState(candidate, expected, spot);
    }
}
