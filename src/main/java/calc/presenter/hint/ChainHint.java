/*
 * Builds the hint text for a StepSequence. The summary picks one of three messages by whether the
 * sequence is empty, open or closed, and for closed sequences the details list the cells solved in
 * the last step. The sequence's start board serves as the puzzle. UnitCellPredicate calls back
 * into testSolved to pick those cells.
 */
package calc.presenter.hint;

import core.R;
import app.spot.Board;
import java.util.stream.Collectors;
import solver.StepSequence;
import solver.Step;

import java.util.LinkedHashSet;

class ChainHint extends BaseHintPresenter {
    private final StepSequence chain;

    public ChainHint(StepSequence solverPath) {
        this.chain = solverPath;
    }

    public static boolean testSolved(Board board, Board.Spot spot) {
        return isSolved(board, spot);
    }

    private static boolean isSolved(Board board, Board.Spot spot) {
        return board.spotAt(spot.getPosition()).isSet();
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        // Only a closed sequence gets details; for any other sequence nothing is added here.
        if (this.chain.isClosed()) {
            StepSequence solverPath = this.chain;
            Step solverStep = solverPath.get(solverPath.size() - 1);
            Board boardBefore = solverStep.getBoardBefore();
            Board boardAfter = solverStep.getBoardAfter();
            // cells that the last step solved
            for (Board.Spot spot : (LinkedHashSet<Board.Spot>) (LinkedHashSet) boardBefore.getUnsolvedSpots().stream().filter(new UnitCellPredicate(boardAfter))
                    .collect(Collectors.toCollection(LinkedHashSet::new))) {
                // The cells are unsolved on the board before the last step and set on the board
                // after it, kept in encounter order by the LinkedHashSet, each shown with its new
                // value read from boardAfter.
                hintMessageBuilder.addFormatted(R.string.hint_path_cell_value, describeCell(spot.getPosition()), boldNumber(boardAfter.spotAt(spot.getPosition()).getValue()));
            }
        }
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        // size feeds both the plural choice and the formatted count; e.g. a closed sequence of 3
        // steps picks the plural form for 3 and prints 3.
        int size = this.chain.size();
        if (this.chain.isEmpty()) {
            hintMessageBuilder.addMessage(R.string.hint_path_empty_summary);
        } else if (!this.chain.isClosed()) {
            hintMessageBuilder.addPluralFormatted(size, R.plurals.hint_path_open_summary, Integer.valueOf(size));
        } else {
            hintMessageBuilder.addPluralFormatted(size, R.plurals.hint_path_closed_summary, Integer.valueOf(size));
        }
    }

    @Override
    Board getPuzzle() {
        return this.chain.getStartBoard();
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_path_title);
    }
}
