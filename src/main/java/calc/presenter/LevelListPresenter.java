/*
 * Runs the how-to-play pager. It sets the action bar title and fills the page adapter with four
 * page builders; three of them create tutorial screens defined here. Each screen builds a board
 * from a puzzle spec string and, in refreshState, scripts a sequence of messages, delays, cell
 * highlights and group selections carried out by its base class. All screens here use the same
 * spec string, so changing it means checking the positions used in the scripts.
 */
package calc.presenter;

import app.core.StringIdsGroupF;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import ui.ViewFinder;

import pager.PageAdapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import calc.keypad.Keypad;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class LevelListPresenter extends UsagePagerPresenter {

    /**
     * Returns a new list ordered by rank and leaves the set unchanged. The elements must be
     * CellConstraint.
     */
    static List toSortedList(Set knownSpots) {
        return sortByRank(knownSpots);
    }

    /**
     * Rank is the index of the constraint's first cell. List.sort is stable, so equal ranks keep
     * the set's iteration order.
     */
    private static int rankOf(CellConstraint e) {
        return e.first().index;
    }

    private static List sortByRank(Set knownSpots) {
        final List list = new ArrayList(knownSpots);
        list.sort(Comparator.comparingInt(LevelListPresenter::rankOf));
        return list;
    }

    @Override
    protected void onViewCreated(@NonNull ViewFinder derived, @Nullable Bundle state) {
        super.onViewCreated(derived, state);
        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(StringIdsGroupF.title_how_to_play);
    }

    @Override
    void attachAdapter(PageAdapter adapter) {
        // Builders are handed to the adapter in this order: bonus, review, usage, intro.
        adapter.addPages(
                new BonusScreenProvider(),
                new ReviewScreenProvider(),
                new UsagePresenterBuilder(),
                new IntroScreenProvider()
        );
    }

    /**
     * Intro page: after the intro message, it fills in fourteen cells one at a time with
     * highlightAndSetValue, then pauses, resets modes and pauses again.
     */
    static final class IntroLevelScreen extends UsagePagePresenter {

        @Override
        protected void refreshState() {
            showFormattedMessage(StringIdsGroupF.tutorial_intro);
            scheduleReset();
            addDelay(800);

            highlightAndSetValue(Position.A4, 3);
            highlightAndSetValue(Position.A3, 9);
            highlightAndSetValue(Position.D3, 1);
            highlightAndSetValue(Position.D2, 3);
            highlightAndSetValue(Position.B5, 6);
            highlightAndSetValue(Position.C5, 9);
            highlightAndSetValue(Position.B2, 4);
            highlightAndSetValue(Position.C2, 8);
            highlightAndSetValue(Position.C3, 4);
            highlightAndSetValue(Position.B3, 2);
            highlightAndSetValue(Position.C4, 2);
            highlightAndSetValue(Position.B4, 1);
            highlightAndSetValue(Position.B1, 3);
            highlightAndSetValue(Position.C1, 6);

            addDelay(300);
            scheduleResetModes();
            addDelay(2500);
        }

        @Override
        protected Board createPuzzleState() {
            // Parsed from the spec alone, with no value string, unlike the screens that use
            // loadPuzzleState.
            return parsePuzzle("t=G;r=12+A3A4 16+r5B1 29+r5C1 4+D2D3;c=16+c4A3 6+c3A4 9+B1C1 15+c3B2 15+B5C5");
        }

        @Override
        protected void initializeModes() {
            // Uses the standard keypad layout for this page.
            applyKeypadConfig(
                    Keypad.Config.builder().standard().build()
            );
        }

    }

    /**
     * Shows the intro message's follow-up by selecting every row group and then every column group
     * on the board.
     */
    static final class SummaryLevelScreen extends BaseListFragment {

        @Override
        protected void refreshState() {
            final Board puzzle = getPuzzleState();

            showFormattedMessage(StringIdsGroupF.tutorial_summary);
            scheduleReset();
            addDelay(800);

            // Rows follow the set's own iteration order, while columns go through toSortedList so
            // they appear by rank.
            for (CellConstraint e : (Set<CellConstraint>) puzzle.getRowUnits()) showGroupSelection(e);
            for (CellConstraint e : (List<CellConstraint>) toSortedList(puzzle.getColumnUnits())) showGroupSelection(e);

            addDelay(300);
            scheduleResetModes();
            addDelay(2500);
        }

        @Override
        protected Board createPuzzleState() {
            // Same spec as the intro, loaded together with a value string for its cells.
            return loadPuzzleState("t=G;r=12+A3A4 16+r5B1 29+r5C1 4+D2D3;c=16+c4A3 6+c3A4 9+B1C1 15+c3B2 15+B5C5", "93342166842931");
        }

    }

    /**
     * Like SummaryLevelScreen, but with the review message, which takes 9 as its format argument,
     * and a longer pause before the mode reset.
     */
    static final class ReviewLevelScreen extends BaseListFragment {

        @Override
        protected void refreshState() {
            final Board puzzle = getPuzzleState();

            showFormattedMessage(StringIdsGroupF.tutorial_review, 9);
            scheduleReset();
            addDelay(800);

            for (CellConstraint e : (Set<CellConstraint>) puzzle.getRowUnits()) showGroupSelection(e);
            for (CellConstraint e : (List<CellConstraint>) toSortedList(puzzle.getColumnUnits())) showGroupSelection(e);

            addDelay(800);
            scheduleResetModes();
            addDelay(2500);
        }

        @Override
        protected Board createPuzzleState() {
            return loadPuzzleState("t=G;r=12+A3A4 16+r5B1 29+r5C1 4+D2D3;c=16+c4A3 6+c3A4 9+B1C1 15+c3B2 15+B5C5", "93342166842931");
        }

    }

    /**
     * Bonus page: shows its message with the status text, waits, then fills in the solution
     * through scheduleFillSolution.
     */
    static final class BonusLevelScreen extends BaseListFragment {

        @Override
        protected void refreshState() {
            showFormattedMessage(StringIdsGroupF.tutorial_bonus, getStatusText());
            addDelay(3000);
            scheduleFillSolution();
            addDelay(2500);
        }

        @Override
        protected Board createPuzzleState() {
            return parsePuzzle("t=G;r=12+A3A4 16+r5B1 29+r5C1 4+D2D3;c=16+c4A3 6+c3A4 9+B1C1 15+c3B2 15+B5C5");
        }

    }

}
