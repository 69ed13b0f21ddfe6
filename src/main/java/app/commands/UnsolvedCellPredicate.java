/*
 * Accepts spots that are editable and not yet set, via ToggleCandidatesCommand.isEditableCell.
 */
package app.commands;

import app.spot.Board;

import java.util.function.Predicate;

public final class UnsolvedCellPredicate implements Predicate<Board.Spot> {
    @Override
    public final boolean test(Board.Spot value) {
        return ToggleCandidatesCommand.isEditableCell(value);
    }
}
