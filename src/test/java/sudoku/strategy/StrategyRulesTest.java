/*
 * Builds a small board for each solving strategy from puzzle text and compares the moves the
 * strategy finds with moves built by hand, relying on the move types' equality. Every search goes
 * through moves, which first asserts that the strategy applies. Tests that ask for an exact set
 * also rule out extra moves, while those using contains allow them.
 */
package sudoku.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.RuleGroups;

import codec.PuzzleCodec;

import values.ValueSetBuilder;

import java.util.Set;

import org.junit.Test;

/**
 * Each strategy on a small board built for it, mostly 4x4; states list the cells row by row, a
 * digit for a value, brackets for candidates, a dot for neither.
 */
public class StrategyRulesTest {
    /**
     * Twelve cells with neither value nor candidates: after one written 4-cell row they fill a 4x4
     * board.
     */
    private static final String EMPTY_ROWS = "............";

    private static Board board(String text) {
        return PuzzleCodec.decode(text);
    }

    /**
     * Zero-based row, then column: at(0, 3) ends the top row.
     */
    private static Position at(int row, int column) {
        return Position.of(row, column);
    }

    private static Set<Move> moves(MoveStrategy strategy, Board board) {
        assertTrue(strategy.isApplicable(board));
        return strategy.findCandidates(board);
    }

    // -- singles

    @Test
    public void lastValueFillsTheOnlyOpenCellOfARow() {
        // Row 0 holds 1, 2 and 3, so its open cell takes 4.
        Board board = board("t=S4;s=123." + EMPTY_ROWS);
        assertTrue(moves(new LastValueStrategy(), board).contains(new LastValueStrategy.LastValueMove(null, at(0, 3), 4)));
    }

    @Test
    public void nakedSingleIsTheOneValueItsUnitsLeave() {
        Board board = board("t=S4;s=12......" + "..3.....");
        Set<Move> moves = moves(new NakedSingleStrategy(), board);
        // (0, 2) loses 1 and 2 to its row and 3 to its column, while (0, 3) keeps 3 and 4.
        assertEquals(Set.of(new NakedSingleStrategy.NakedSingleMove(at(0, 2), 4)), moves);
    }

    @Test
    public void hiddenSingleIsTheOnlyCellOfARowForAValue() {
        Board board = board("t=S4;s=......1..1......");
        Set<Move> moves = moves(new HiddenSingleStrategy(HiddenSingleStrategy.Scope.SUDOKU_ROW_COLUMN_UNITS, RuleGroups.BASIC_ONLY), board);
        // The 1s at (1, 2) and (2, 1) rule out columns 2 and 1 and, through the box, (0, 3), which
        // leaves (0, 0).
        assertTrue(moves.contains(new HiddenSingleStrategy.HiddenSingleMove(null, at(0, 0), 1, null)));
    }

    @Test
    public void hiddenSingleNeedsAValueEveryCombinationOfTheUnitHas() {
        // The cage sums 5 as 1+4 or 2+3: only its first cell can be 1, yet 1 need not be there.
        Board board = board("t=S4;k=5+A1A2;s=[14][23][23][23]" + EMPTY_ROWS);
        // Rows and columns have four cells here, so a two-cell unit is the cage, and it must give
        // no move.
        for (Move move : moves(new HiddenSingleStrategy(HiddenSingleStrategy.Scope.ALL_UNITS, RuleGroups.BASIC_ONLY), board))
            assertFalse(move.toString(), ((HiddenSingleStrategy.HiddenSingleMove) move).getUnit().size() == 2);
    }

    // -- subsets and intersections

    @Test
    public void nakedPairRemovesItsValuesFromTheRestOfTheRow() {
        Board board = board("t=S4;s=[12][12][1234][1234]" + EMPTY_ROWS);
        // The arguments are size 2, naked, the pair's values, the cells that lose them, and then
        // the pair itself.
        Move expected = new SubsetStrategy.SubsetMove(null, 2, true, ValueSetBuilder.of(1, 2), Set.of(at(0, 2), at(0, 3)), Set.of(at(0, 0), at(0, 1)));
        assertTrue(moves(new SubsetStrategy(2), board).contains(expected));
        // A cell that holds only one of the pair's values loses it too.
        board = board("t=S4;s=[12][12][134][34]" + EMPTY_ROWS);
        // (0, 3) holds neither 1 nor 2, so only (0, 2) loses a value.
        expected = new SubsetStrategy.SubsetMove(null, 2, true, ValueSetBuilder.of(1, 2), Set.of(at(0, 2)), Set.of(at(0, 0), at(0, 1)));
        assertTrue(moves(new SubsetStrategy(2), board).contains(expected));
    }

    @Test
    public void hiddenPairOfARunWithSeveralCombinationsIsToldAsItsNakedTriple() {
        // 29 in five cells is 1+4+7+8+9 or 2+3+7+8+9: 7, 8 and 9 fill A1, A3 and A5, but A2 and A4
        // keep more than two other values between them, so no pair is hidden there.
        Board board = board("t=G;r=29+r5A1;s=[79][123][89][23456789][89]");
        Set<Move> moves = moves(new SubsetStrategy(2, false), board);
        // [79], [89] and [89] hold only 7, 8 and 9, so even when size 2 is asked for, the one move
        // is a naked triple.
        assertEquals(1, moves.size());
        SubsetStrategy.SubsetMove move = (SubsetStrategy.SubsetMove) moves.iterator().next();
        assertTrue(move.isNaked());
        assertEquals(3, move.getSubsetSize());
        assertEquals(Set.of(at(0, 0), at(0, 2), at(0, 4)), move.getSubset());
    }

    @Test
    public void pointingValueLeavesTheRestOfTheRow() {
        Board board = board("t=S4;s=[12][13][14][1234][234][234]......" + "....");
        // Row 1 of the top-left box holds [234], so that box's 1 lies in row 0 and leaves (0, 2)
        // and (0, 3).
        Move expected = new IntersectionStrategy.IntersectionMove(true, null, null, Set.of(at(0, 2), at(0, 3)), 1);
        assertEquals(Set.of(expected), moves(new IntersectionStrategy(IntersectionStrategy.Mode.POINTING), board));
    }

    // -- combinations

    @Test
    public void combinationWithoutACandidateOfSomeCellIsImpossible() {
        // Applicable while some unit has more than one combination left, values placed or not.
        Board board = board("t=S4;k=5+A1A2;s=[23]..." + EMPTY_ROWS);
        Set<Move> moves = moves(new ImpossibleCombinationsStrategy(), board);
        assertEquals(1, moves.size());
        // 5 is 1+4 or 2+3, and the first cell keeps only [23], so [1, 4] is reported.
        assertEquals("[[1, 4]]", ((AbstractUnitMove) moves.iterator().next()).getCombinations().toString());
    }

    @Test
    public void singleCombinationRestrictsTheCageCells() {
        Board board = board("t=S4;k=3+A1A2;s=...." + EMPTY_ROWS);
        // 3 in two cells can only be 1+2.
        Move expected = new ChainStrategy.ChainMove(null, Set.of(at(0, 0), at(0, 1)), ValueSetBuilder.of(1, 2));
        assertEquals(Set.of(expected), moves(new ChainStrategy(), board));
    }

    @Test
    public void isolatedCandidatesRemovesValuesThePartnerCellRulesOut() {
        Board board = board("t=S4;k=5+A1A2;s=[1234][23]" + ".." + EMPTY_ROWS);
        // With (0, 1) at [23], (0, 0) must be 5 minus 2 or 3, so 1 and 4 go.
        Move expected = new IsolatedCandidatesStrategy.IsolatedCandidatesMove(null, at(0, 0), ValueSetBuilder.of(1, 4));
        assertEquals(Set.of(expected), moves(new IsolatedCandidatesStrategy(), board));
    }

    // -- restrictions (Kropki dots); R lists the 12 right edges, then the 12 lower edges

    @Test
    public void restrictionSingleFollowsADoubleDotFromASetCell() {
        Board board = board("t=S4;x=R;R=2..........." + "............;s=1..." + EMPTY_ROWS);
        Set<Move> moves = moves(new RestrictionSingleStrategy(KropkiType.allKropki()), board);
        // A double dot lies between (0, 0) and (0, 1), and half of 1 is no value, so (0, 1) is 2;
        // LEFT points back to the set cell.
        assertEquals(Set.of(new RestrictionSingleStrategy.RestrictionSingleMove(at(0, 1), Direction.LEFT, 2)), moves);
    }

    @Test
    public void isolatedCandidateHasNoPartnerAcrossTheDot() {
        Board board = board("t=S4;x=R;R=1..........." + "............;s=[12][1234].." + EMPTY_ROWS);
        // Across the consecutive dot from [12], a 4 would need a 3 or a 5 beside it.
        Move expected = new RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove(at(0, 1), Direction.LEFT, ValueSetBuilder.of(4));
        assertEquals(Set.of(expected), moves(new RestrictionIsolatedCandidatesStrategy(KropkiType.allKropki()), board));
    }

    @Test
    public void doubleDotKeepsOnlyValuesWithADoubleOrHalf() {
        Board board = board("t=S4;x=R;R=2..........." + "............;s=[1234]..." + EMPTY_ROWS);
        // 3 has neither a double nor a half within 1 to 4, while 1, 2 and 4 do.
        assertEquals(Set.of(new ImpossibleDoublesStrategy.ImpossibleDoublesMove(at(0, 0), ValueSetBuilder.of(3))),
                moves(new ImpossibleDoublesStrategy(), board));
    }

    @Test
    public void consecutiveDotsOnBothSidesRuleOutMinimumAndMaximum() {
        Board board = board("t=S4;x=R;R=11.........." + "............;s=[1234][1234][1234]." + EMPTY_ROWS);
        // Both neighbours of (0, 1) share its row, so it needs one value below and one above, and
        // 1 and 4 each lack a side.
        assertEquals(Set.of(new RestrictionConsecutiveMinMaxStrategy.RestrictionConsecutiveMinMaxMove(at(0, 1), ValueSetBuilder.of(1, 4))),
                moves(new RestrictionConsecutiveMinMaxStrategy(), board));
        assertEquals(Set.of(new PairwiseStrategy.PairwiseMove(at(0, 1), Direction.RIGHT, ValueSetBuilder.of(1, 4))),
                moves(new PairwiseStrategy(KropkiType.allKropki()), board));
    }
}
