/*
 * Builds the hint text for a CorrespondingCandidatesMove: a title, a one-line summary, and a
 * detailed explanation, and highlights the move's unit on the board. appendDetails finds a second
 * cell from the unit and the selected cell, reads the unit's forced values and cell combinations
 * from the puzzle, then splits the target cell's candidates by whether collectOtherValues returns
 * anything for them. It writes one message per restricted candidate through writeHint. The move,
 * the puzzle and the message helpers come from OptionalHintPresenter, and the superclass details
 * are appended last.
 */
package calc.presenter.hint;

import values.ValueSet;
import app.graphics.Position;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import app.spot.CellConstraint;
import core.R;
import sudoku.strategy.CorrespondingCandidatesStrategy.CorrespondingCandidatesMove;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

class HintSectionPresenter extends OptionalHintPresenter<CorrespondingCandidatesMove> {

    @Override
    public String getTitle() {
        return getResString(R.string.hint_corresponding_candidates_title);
    }

    public HintSectionPresenter(CorrespondingCandidatesMove move) {
        super(move);
    }

    @Override
    void prepareDecorations() {
        CellConstraint unit = move.getUnit();
        highlightTerm(unit);
    }

    @Override
    public void appendSummary(HintMessageBuilder b) {
        b.addMessage(R.string.hint_corresponding_candidates_summary);
    }

    @Override
    public void appendDetails(HintMessageBuilder b) {
        CellConstraint unit = move.getUnit();
        Position selectedCell = move.getPosition();
        // The target cell is derived from the unit and the selected cell; both are used as message
        // arguments below.
        Position targetCell = findCell(unit, selectedCell);

        SortedIntList2 openCells = puzzle.getForcedValues(unit);
        Set<SortedIntList> combinationCells = cellsOfUnit(unit);
        ValueSet targetCandidates = puzzle.getCellState(targetCell).getCandidates();

        // Candidates without restricting values, and candidates with the values that restrict them.
        List<Integer> fullCandidates = new ArrayList<>();
        // A LinkedHashMap keeps restricted candidates in the order targetCandidates yields them,
        // so their messages come out in that order.
        Map<Integer, ValueSet> overlapCandidates = new LinkedHashMap<>();

        writeUnit(b, unit);

        // With no forced values there is nothing to list, so a candidate count replaces the
        // open-cells and combinations messages.
        if (openCells.isEmpty()) {
            writeCandidateCount(b, unit);
        } else {
            b.addPluralFormatted(openCells.size(), R.plurals.hint_corresponding_candidates_open_cells,
                                 describeList(openCells));

            b.addPluralFormatted(combinationCells.size(), R.plurals.hint_corresponding_candidates_combinations,
                                 describeCellArray(selectedCell, targetCell),
                                 describeCombinationSet(combinationCells));
        }

        b.addFormatted(R.string.hint_corresponding_candidates_target, describeStep(targetCandidates),
                       describeCell(targetCell));

        // Each candidate lands in exactly one group: an empty overlap means unrestricted, anything
        // else is stored with its restricting values.
        for (int value : targetCandidates) {
            ValueSet overlap = collectOtherValues(value, combinationCells);
            if (overlap.isEmpty()) {
                fullCandidates.add(value);
            } else {
                overlapCandidates.put(value, overlap);
            }
        }

        // The unrestricted message is written only when at least one candidate qualifies; its
        // plural form follows the count.
        if (!fullCandidates.isEmpty()) {
            b.addPluralFormatted(fullCandidates.size(), R.plurals.hint_corresponding_candidates_unrestricted,
                                 describeList(fullCandidates));
        }

        overlapCandidates.forEach(new BiConsumer<Integer, ValueSet>() {
            @Override
            public void accept(Integer value, ValueSet set) {
                writeHint(b, targetCell, selectedCell, value, set);
            }
        });

        super.appendDetails(b);
    }

    /**
     * The plural form is chosen by how many restricting values there are, and the candidate value
     * is bolded between the two cell descriptions.
     */
    void writeHint(HintMessageBuilder b, Position targetCell, Position selectedCell, int value, ValueSet overlap) {
        String first = describeCell(targetCell);
        String number = boldNumber(value);
        String second = describeCell(selectedCell);
        String remaining = describeStepTerms(overlap);
        b.addPluralFormatted(overlap.size(), R.plurals.hint_corresponding_candidates_restricted, first, number, second,
                             remaining);
    }

}
