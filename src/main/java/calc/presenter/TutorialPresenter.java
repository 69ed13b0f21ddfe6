/*
 * Fills the tutorial pager with ten scripted pages, added in attachAdapter. Each page is a
 * UsagePagePresenter subclass with three hooks. createPuzzleState parses an inline puzzle
 * description and presets values and marks, and initializeModes picks which keypad buttons appear.
 * refreshState queues a message, a reset, timed steps spaced by addDelay, and a closing delay.
 */
package calc.presenter;

import core.R;
import app.graphics.Position;
import app.spot.Board;

import ui.ViewFinder;

import pager.PageAdapter;

import android.os.Bundle;

import calc.keypad.Keypad;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collections;

/**
 * Presenter for tutorial in the app.
 */
public class TutorialPresenter
        extends UsagePagerPresenter
{
    /**
     * Base setup runs first, then the title is set; throws NullPointerException if the activity
     * has no support action bar.
     */
    @Override
    protected void onViewCreated(ViewFinder finder, Bundle savedInstanceState)
    {
        super.onViewCreated(finder, savedInstanceState);

        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(R.string.tutorialTitle);
    }

    /**
     * Each page is a fresh instance, added in a single call in the listed order.
     */
    @Override
    void attachAdapter(PageAdapter adapter)
    {
        adapter.addPages(new FullKeypadTutorial(),
                new ThreeDigitTutorial(),
                new PencilMarksTutorial(),
                new NakedPairsTutorial(),
                new HiddenPairsTutorial(),
                new PointingPairsTutorial(),
                new BoxLineTutorial(),
                new XWingTutorial(),
                new SwordfishTutorial(),
                new ColoringTutorial());
    }

    /**
     * Keypad with digits and check; the demo fills B4 and C4, then runs a check, queuing 800 + 800
     * + 2500 = 4100 of delay per run.
     */
    static final class FullKeypadTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            // Presets A1, B1 and D4, then places pencil marks in the group containing A2 and
            // candidate marks in the group containing B4.
            Board result =
                    parsePuzzle("t=G;r=6+r3A1 20+r4B1 20+r4C2 21+r3D3;c=12+A1B1 19+c3A2 20+c4A3 7+c3B4 9+C5D5");

            result.cellAt(Position.A1).setValue(3);
            result.cellAt(Position.B1).setValue(9);
            result.cellAt(Position.D4).setValue(4);

            applyToGroup(result.cellAt(Position.A2), new PencilMarkSetter());
            applyToGroup(result.cellAt(Position.B4), new CandidateMarkSetter());

            return result;
        }

        @Override
        protected void initializeModes()
        {
            // Digits serve the two values the script sets, and check serves scheduleCheck.
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withCheck()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialFullKeypad);

            // Reset at start
            scheduleReset();

            // Demo for solution
            addDelay(800);
            // B4 gets 2 and C4 gets 1 back to back, with no delay between them.
            highlightAndSetValue(Position.B4, 2);
            highlightAndSetValue(Position.C4, 1);

            addDelay(800);
            // The check comes after a second 800 delay, once both values are in.
            scheduleCheck();

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Same puzzle description as PencilMarksTutorial, with five values preset and pencil marks in
     * C2's group; the demo sets D3 and then B1 to 9, each after an 800 delay.
     */
    static final class ThreeDigitTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result =
                    parsePuzzle("t=G;r=10+r3A1 21+r4B1 19+r4C2 19+r3D3;c=11+A1B1 24+c3A2 20+c4A3 10+c3B4 4+C5D5");

            result.cellAt(Position.B4).setValue(1);
            result.cellAt(Position.C4).setValue(2);
            result.cellAt(Position.D4).setValue(7);
            result.cellAt(Position.C5).setValue(1);
            result.cellAt(Position.D5).setValue(3);

            applyToGroup(result.cellAt(Position.C2), new PencilMarkSetter());

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialThreeDigit);

            // Reset at start
            scheduleReset();

            addDelay(800);
            highlightAndSetValue(Position.D3, 9);

            addDelay(800);
            highlightAndSetValue(Position.B1, 9);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Undoes the six preset cells in the reverse of the order createPuzzleState set them, then
     * sets the same values in the original order, so each run ends on the preset board.
     */
    static final class PencilMarksTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result =
                    parsePuzzle("t=G;r=10+r3A1 21+r4B1 19+r4C2 19+r3D3;c=11+A1B1 24+c3A2 20+c4A3 10+c3B4 4+C5D5");

            // These six values must match the scheduleSetValue calls in refreshState for the demo
            // to rebuild the same board.
            result.cellAt(Position.A2).setValue(7);
            result.cellAt(Position.A1).setValue(2);
            result.cellAt(Position.A3).setValue(1);
            result.cellAt(Position.B1).setValue(9);
            result.cellAt(Position.B2).setValue(8);
            result.cellAt(Position.C2).setValue(9);

            return result;
        }

        @Override
        protected void initializeModes()
        {
            // Undo only, the one keypad action the script uses.
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withUndo()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialPencilMarks);

            // Reset at start
            scheduleReset();

            // Clear the cells
            addDelay(800);
            // C2 first and A2 last, the exact reverse of the presets.
            scheduleUndo(Position.C2);
            scheduleUndo(Position.B2);
            scheduleUndo(Position.B1);
            scheduleUndo(Position.A3);
            scheduleUndo(Position.A1);
            scheduleUndo(Position.A2);

            addDelay(800);
            // A2=7, A1=2, A3=1, B1=9, B2=8, C2=9: the presets in their original order.
            scheduleSetValue(Position.A2, 7);
            scheduleSetValue(Position.A1, 2);
            scheduleSetValue(Position.A3, 1);
            scheduleSetValue(Position.B1, 9);
            scheduleSetValue(Position.B2, 8);
            scheduleSetValue(Position.C2, 9);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Shares its puzzle, marks and preset values with HiddenPairsTutorial; the demo highlights B3
     * with 6 and C3 with 2, 300 apart, for 3600 of delay in total.
     */
    static final class NakedPairsTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=3+A1A2 32+r5B1 16+r5C1 13+D4D5;" +
                            "c=11+c3A1 15+c3A2 8+B3C3 23+c3B4 7+c3B5");

            // Set pencil marks
            applyToGroup(result.cellAt(Position.A1), new PencilMarkSetter());
            applyToGroup(result.cellAt(Position.B4), new CandidateMarkSetter());
            applyToGroup(result.cellAt(Position.B5), new CandidateMarkSetter());

            // Set fixed value
            result.cellAt(Position.B3).setValue(6);
            // The preset values B3=6 and C3=2 are the ones refreshState highlights.
            result.cellAt(Position.C3).setValue(2);

            // Update
            result.update();

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialNakedPairs);

            // Reset at start
            scheduleReset();

            addDelay(800);
            highlightAndSelect(Position.B3, 6);
            addDelay(300);
            highlightAndSelect(Position.C3, 2);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Same board as NakedPairsTutorial, but the keypad adds mark and the script highlights five
     * cell lists in turn, 300 apart, for 800 + 4 × 300 + 2500 = 4500 of delay.
     */
    static final class HiddenPairsTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=3+A1A2 32+r5B1 16+r5C1 13+D4D5;" +
                            "c=11+c3A1 15+c3A2 8+B3C3 23+c3B4 7+c3B5");

            // Set pencil marks
            applyToGroup(result.cellAt(Position.A1), new PencilMarkSetter());
            applyToGroup(result.cellAt(Position.B4), new CandidateMarkSetter());
            applyToGroup(result.cellAt(Position.B5), new CandidateMarkSetter());

            // Set fixed value
            result.cellAt(Position.B3).setValue(6);
            result.cellAt(Position.C3).setValue(2);

            // Update
            result.update();

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withMark()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialHiddenPairs);

            // Reset at start
            scheduleReset();

            addDelay(800);
            // Three-cell lists starting at B4 and B5 come first, then A1 with A2, then B3 and C3
            // one at a time.
            highlightAndMark(Arrays.asList(Position.B4, Position.C4, Position.D4));
            addDelay(300);
            highlightAndMark(Arrays.asList(Position.B5, Position.C5, Position.D5));

            addDelay(300);
            highlightAndMark(Arrays.asList(Position.A1, Position.A2));
            addDelay(300);
            highlightAndMark(Collections.singletonList(Position.B3));
            addDelay(300);
            highlightAndMark(Collections.singletonList(Position.C3));

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Pencil marks in A4's group and candidate marks in the groups of B1 and B2; the script marks
     * digits across cell pairs, 800 apart, for 4900 of delay in total.
     */
    static final class PointingPairsTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=4+A4A5 17+r5B1 32+r5C1 12+D1D2;" +
                            "c=14+c3A4 9+c3A5 24+c3B1 6+c3B2 12+B3C3");


            // Set pencil marks
            applyToGroup(result.cellAt(Position.A4), new PencilMarkSetter());
            applyToGroup(result.cellAt(Position.B1), new CandidateMarkSetter());
            applyToGroup(result.cellAt(Position.B2), new CandidateMarkSetter());

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withPencil()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialPointingPairs);

            // Reset at start
            scheduleReset();

            addDelay(800);
            // D1 and D2 get 1, 2, 7 and 8; the varargs take any number of digits per call.
            highlightAndMarkAll(Arrays.asList(Position.D1, Position.D2),
                    1, 2, 7, 8);
            addDelay(800);
            highlightAndMarkAll(Arrays.asList(Position.B1, Position.C1),
                    9);
            addDelay(800);
            highlightAndMarkAll(Arrays.asList(Position.B2, Position.C2),
                    3);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * The board is parsed with no presets; the script calls highlightAndMarkGroup on three cell
     * lists with their digits, 800 apart, for 4900 of delay in total.
     */
    static final class BoxLineTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=7+A2A3 24+r5B1 18+r5C1 4+D3D4;" +
                            "c=13+c3A2 26+c4A3 4+B1C1 7+c3B4 3+B5C5");

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withPencil()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialBoxLine);

            // Reset at start
            scheduleReset();

            addDelay(800);
            highlightAndMarkGroup(Arrays.asList(Position.B1, Position.C1),
                    1, 3);
            addDelay(800);
            highlightAndMarkGroup(Arrays.asList(Position.B5, Position.C5),
                    1, 2);
            addDelay(800);
            highlightAndMarkGroup(Arrays.asList(Position.B4, Position.C4, Position.D4),
                    1, 2, 4);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Parses a description that is shared verbatim with SwordfishTutorial; the two pages differ
     * only in their message and in using highlightAndMarkPencil instead of
     * highlightAndMarkAnimated.
     */
    static final class XWingTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=7+A2A3 24+r5B1 18+r5C1 4+D3D4;" +
                            "c=13+c3A2 26+c4A3 4+B1C1 7+c3B4 3+B5C5;" +
                            "g=...89....82...");

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withPencil()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialXWing);

            // Reset at start
            scheduleReset();

            addDelay(800);
            // Each call takes one cell and its digits: B4 and D4 get 1 and 4 together, then, after
            // 300, B5 and C5 get 1 and 2.
            highlightAndMarkPencil(Position.B4, 1, 4);
            highlightAndMarkPencil(Position.D4, 1, 4);

            addDelay(300);
            highlightAndMarkPencil(Position.B5, 1, 2);
            highlightAndMarkPencil(Position.C5, 1, 2);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Same board, keypad, cells and timing as XWingTutorial; only the message and the marking call
     * differ.
     */
    static final class SwordfishTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result = parsePuzzle(
                    "t=G;r=7+A2A3 24+r5B1 18+r5C1 4+D3D4;" +
                            "c=13+c3A2 26+c4A3 4+B1C1 7+c3B4 3+B5C5;" +
                            "g=...89....82...");

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .withPencil()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialSwordfish);

            // Reset at start
            scheduleReset();

            addDelay(800);
            // Same cells and digits as XWingTutorial's script, through the animated marking call.
            highlightAndMarkAnimated(Position.B4, 1, 4);
            highlightAndMarkAnimated(Position.D4, 1, 4);

            addDelay(300);
            highlightAndMarkAnimated(Position.B5, 1, 2);
            highlightAndMarkAnimated(Position.C5, 1, 2);

            // Delay until next demo
            addDelay(2500);
        }
    }

    /**
     * Sets fourteen cells in seven pairs, 300 apart after an initial 800, queuing 800 + 6 × 300 +
     * 2500 = 5100 of delay.
     */
    static final class ColoringTutorial
            extends UsagePagePresenter
    {
        @Override
        protected Board createPuzzleState()
        {
            Board result =
                    parsePuzzle("t=G;r=18+r3A1 10+r4B1 10+r4C2 7+r3D3;c=13+A1B1 12+c3A2 10+c4A3 6+c3B4 4+C5D5");

            return result;
        }

        @Override
        protected void initializeModes()
        {
            applyKeypadConfig(Keypad.MiniConfig.builder()
                    .withDigits()
                    .build());
        }

        @Override
        protected void refreshState()
        {
            showFormattedMessage(R.string.tutorialColoring);

            // Reset at start
            scheduleReset();

            addDelay(800);
            // Values alternate 1/3 and 2/4 across the first six pairs.
            highlightAndSetValue(Position.D5, 1);
            highlightAndSetValue(Position.C5, 3);
            addDelay(300);
            highlightAndSetValue(Position.D4, 2);
            highlightAndSetValue(Position.D3, 4);
            addDelay(300);

            highlightAndSetValue(Position.C4, 1);
            highlightAndSetValue(Position.B4, 3);
            addDelay(300);
            highlightAndSetValue(Position.C3, 2);
            highlightAndSetValue(Position.C2, 4);
            addDelay(300);

            highlightAndSetValue(Position.B3, 1);
            highlightAndSetValue(Position.A3, 3);
            addDelay(300);
            highlightAndSetValue(Position.B2, 2);
            highlightAndSetValue(Position.B1, 4);
            addDelay(300);

            // The last pair breaks the 1/3, 2/4 pattern with 9 and 6.
            highlightAndSetValue(Position.A1, 9);
            highlightAndSetValue(Position.A2, 6);

            // Delay until (re)play
            addDelay(2500);
        }
    }
}
