/*
 * These Robolectric tests decode small boards, let a strategy pick its first move, and give the
 * board before and after that move to a hint presenter, then check the title and text lines it
 * writes. Most tests go through texts(), which fixes the call order of setPuzzles, setup, reset,
 * and then summary and details into one builder. The correction and cell-list tests call the
 * presenter directly and so see the bold markup unstripped.
 */
package calc.presenter.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.spot.Board;
import app.spot.RuleGroups;

import codec.PuzzleCodec;

import sudoku.strategy.CompleteUnitStrategy;
import sudoku.strategy.HiddenSingleStrategy;
import sudoku.strategy.ImpossibleCombinationsStrategy;
import sudoku.strategy.LastValueStrategy;
import sudoku.strategy.Move;
import sudoku.strategy.MoveStrategy;
import sudoku.strategy.NakedSingleStrategy;
import sudoku.strategy.RestrictionFillEmptyStrategy;
import sudoku.strategy.RestrictionSingleStrategy;
import sudoku.strategy.SubsetStrategy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The texts the hint builders write for one step on a small board: title, summary and details,
 * read without their bold markup. Boards list the cells row by row (a digit for a value, brackets
 * for candidates, a dot for neither).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HintTextRulesTest {
    /**
     * Twelve dots are three empty rows of a 4x4 board, so one written first row plus this fills
     * all sixteen cells; the 6x6 board uses it twice plus a row of six.
     */
    private static final String EMPTY_ROWS = "............";

    /**
     * One application context is used by every presenter and message builder here to load its
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Board board(String text) {
        return PuzzleCodec.decode(text);
    }

    private static Move firstMove(MoveStrategy strategy, Board board) {
        // Takes the first move the strategy finds, so each test board must admit at least one
        // move, or next() throws NoSuchElementException.
        return (Move) strategy.findCandidates(board).iterator().next();
    }

    /** Title first, then the summary and detail lines. */
    private List<String> texts(BaseHintPresenter hint, Board board, Move move) {
        // The move is applied to new Board(board) rather than to board itself, so board can still
        // be handed over as the state before the move.
        hint.setPuzzles(board, move.apply(new Board(board)));
        // setup gets the context before reset and before any text is appended, the same order the
        // correction test keeps.
        hint.setup(context);
        hint.reset();
        HintMessageBuilder lines = new HintMessageBuilder(context);
        hint.appendSummary(lines);
        hint.appendDetails(lines);
        List<String> result = new ArrayList<>();
        result.add(hint.getTitle());
        for (String line : lines) {
            // Strips <b> and </b> so assertions compare plain text; for example "<b>A3</b> is 4."
            // becomes "A3 is 4.".
            result.add(line.replaceAll("</?b>", ""));
        }
        return result;
    }

    // -- singles

    @Test
    public void nakedSingleNamesTheCellItsUnitsAndTheValue() {
        // Rows read "12..", "....", "..3.", "....": A3 sees 1 and 2 in its row and 3 at C3 in its
        // column, leaving only 4.
        Board board = board("t=S4;s=12......" + "..3.....");
        NakedSingleStrategy.NakedSingleMove move = (NakedSingleStrategy.NakedSingleMove) firstMove(new NakedSingleStrategy(), board);
        List<String> texts = texts(new GroupHintPresenter(move), board, move);
        assertEquals("Naked single", texts.get(0));
        assertTrue(texts.toString(), texts.contains("The only value left for it is 4."));
        assertTrue(texts.toString(), texts.contains("A3 is 4."));
    }

    @Test
    public void hiddenSingleNamesTheOnlyCellOfTheUnit() {
        // Row B holds 1 at B3 and row C holds 1 at C2; the test does not fix which cell the
        // strategy reports.
        Board board = board("t=S4;s=......1..1......");
        HiddenSingleStrategy.HiddenSingleMove move = (HiddenSingleStrategy.HiddenSingleMove) firstMove(
                new HiddenSingleStrategy(HiddenSingleStrategy.Scope.SUDOKU_ROW_COLUMN_UNITS, RuleGroups.BASIC_ONLY), board);
        List<String> texts = texts(new PairHintPresenter(move), board, move);
        assertEquals("Hidden single", texts.get(0));
        // The expected prefix is built from the move's own position, so the check holds whichever
        // cell the strategy chose.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("So " + move.getPosition().label() + " is the only cell of ")));
    }

    @Test
    public void lastValueOfARowShowsTheMissingValue() {
        // Row A holds 1, 2 and 3, so its empty cell A4 can only be 4.
        Board board = board("t=S4;s=123." + EMPTY_ROWS);
        LastValueStrategy.LastValueMove move = (LastValueStrategy.LastValueMove) firstMove(new LastValueStrategy(), board);
        List<String> texts = texts(new SingleCellHint2(move), board, move);
        assertEquals("Last value", texts.get(0));
        assertTrue(texts.toString(), texts.contains("A4 is 4."));
    }

    // -- subsets

    @Test
    public void nakedPairRemovesItsValuesFromTheOtherCells() {
        // A1 and A2 both allow only 1 and 2, so those values go from A3 and A4, which allow all
        // four.
        Board board = board("t=S4;s=[12][12][1234][1234]" + EMPTY_ROWS);
        SubsetStrategy.SubsetMove move = (SubsetStrategy.SubsetMove) firstMove(new SubsetStrategy(2), board);
        List<String> texts = texts(new ChooseCardHint(move), board, move);
        assertEquals("Naked pair", texts.get(0));
        // Both cells lose the same values, so one line names them together.
        assertTrue(texts.toString(), texts.contains("Candidates 1 and 2 are removed from A3 and A4."));
    }

    // -- combinations

    @Test
    public void impossibleCombinationIsStruckOut() {
        // The cage sums 5 as 1+4 or 2+3; its cells can only take 2 or 3.
        Board board = board("t=S4;k=5+A1A2;s=[23][23]" + ".." + EMPTY_ROWS);
        // Kept as a plain Move so it can go to texts() as is, and cast only where ConflictHint
        // needs the specific type.
        Move move = firstMove(new ImpossibleCombinationsStrategy(), board);
        List<String> texts = texts(new ConflictHint((ImpossibleCombinationsStrategy.ImpossibleCombinationsMove) move), board, move);
        assertEquals("Impossible combinations", texts.get(0));
        // Only checks that some line names the 1+4 combination written as {14}.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("{14}")));
    }

    // -- complete units

    @Test
    public void completeUnitSplitsItsCellsIntoClosedGroups() {
        // A3 alone holds 3, so it is a group of its own beside the pair A1 and A2.
        Board board = board("t=L6;s=[12][12][3]..." + EMPTY_ROWS + EMPTY_ROWS + "......");
        // Six cells per row for the 6x6 board: three written ones, three dots, then five more rows
        // of six.
        CompleteUnitStrategy.CompleteUnitMove move = (CompleteUnitStrategy.CompleteUnitMove) firstMove(new CompleteUnitStrategy(3), board);
        List<String> texts = texts(new GroupHint(move), board, move);
        assertEquals("Complete unit", texts.get(0));
        assertTrue(texts.toString(), texts.contains("A3 holds 3."));
    }

    // -- Kropki

    @Test
    public void kropkiSingleFollowsFromTheNeighbour() {
        // The first restriction digit is 2, which the later test shows gives a black dot between
        // A1 and A2; with A1 set to 1, A2 must be 2.
        Board board = board("t=S4;x=R;R=2..........." + "............;s=1..." + EMPTY_ROWS);
        RestrictionSingleStrategy.RestrictionSingleMove move = (RestrictionSingleStrategy.RestrictionSingleMove) firstMove(new RestrictionSingleStrategy(app.spot.KropkiType.allKropki()), board);
        List<String> texts = texts(new CellPairHint(move), board, move);
        assertEquals("Dot single", texts.get(0));
        assertTrue(texts.toString(), texts.contains("A1 is 1, so the dot leaves A2 only 2."));
    }

    @Test
    public void kropkiCandidatesNameTheKindOfDot() {
        Board black = board("t=S4;x=R;R=2..........." + "............;s=[1234]..." + EMPTY_ROWS);
        RestrictionFillEmptyStrategy.RestrictionFillEmptyMove move = (RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)
                firstMove(new RestrictionFillEmptyStrategy(4, app.spot.KropkiType.allKropki()), black);
        assertTrue(texts(new KropkiHint(move), black, move).contains("A2 and A1 share a black dot: one value is twice the other."));
        // The same board with the first restriction digit 1 instead of 2 turns the dot white.
        Board white = board("t=S4;x=R;R=1..........." + "............;s=[1234]..." + EMPTY_ROWS);
        move = (RestrictionFillEmptyStrategy.RestrictionFillEmptyMove)
                firstMove(new RestrictionFillEmptyStrategy(4, app.spot.KropkiType.allKropki()), white);
        assertTrue(texts(new KropkiHint(move), white, move).contains("A2 and A1 share a white dot: their values differ by one."));
    }

    // -- corrections

    @Test
    public void correctionListsTheValuesTakenBack() {
        Board before = board("t=S4;s=12.." + EMPTY_ROWS);
        Board after = board("t=S4;s=1..." + EMPTY_ROWS);
        // before has 2 in A2 and after does not, so A2 is the one value reported as taken back.
        CountHint hint = new CountHint(before, after);
        hint.setup(context);
        hint.reset();
        HintMessageBuilder lines = new HintMessageBuilder(context);
        hint.appendDetails(lines);
        // Read straight from the builder, so the bold tags are still in the expected text.
        assertEquals("The value in <b>A2</b> is taken back.", lines.iterator().next());
        // The hint's target is the board after the correction.
        assertEquals(after, hint.findTarget().get());
    }

    // -- cell lists

    @Test
    public void fourCellsInARowAreWrittenAsARange() {
        Board board = board("t=S4;s=" + "................");
        // The same board serves as both before and after; the hint is only used for its cell-list
        // formatting.
        BaseHintPresenter hint = new CountHint(board, board);
        hint.setup(context);
        // Four neighbouring cells of row A collapse to a range joined by an en dash, while the
        // diagonal cells A1, B2 and C3 are listed with commas and a final "and".
        assertEquals("<b>A1</b>\u2013<b>A4</b>", hint.describeCellArray(
                app.graphics.Position.of(0, 0), app.graphics.Position.of(0, 1), app.graphics.Position.of(0, 2), app.graphics.Position.of(0, 3)));
        assertEquals("<b>A1</b>, <b>B2</b> and <b>C3</b>", hint.describeCellArray(
                app.graphics.Position.of(0, 0), app.graphics.Position.of(1, 1), app.graphics.Position.of(2, 2)));
    }
}
