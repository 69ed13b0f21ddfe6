/*
 * Prepares a saved game in the shared GameDatabase, opens it in MainActivity, then opens its hint
 * screen and drives that screen's Prev, Next and Submit buttons. openHint enters the chosen values
 * as commands, so the saved state holds both the board and its command history. hintText polls,
 * because the hints arrive from another thread. savedBoard reloads the game to see what Submit
 * stored. The fields initialise in order, so uri exists before solution loads it. The second test
 * replaces uri afterwards, which leaves solution tied to the first level; only the first test uses
 * it.
 */
package calc.presenter.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.PurchaseCheck;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.commands.CommandRegistry;
import app.commands.SetCellCommand;
import app.graphics.Position;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleStores;
import app.puzzle.game.PuzzleUri;
import app.spot.Board;

import calc.app.MainActivity;
import calc.presenter.Screens;
import calc.widget.CalcPuzzleView;

import codec.PuzzleCodec;

import core.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.PresenterBuilderBase;

/**
 * From a game in progress: Hint opens the hint screen, whose first item corrects a wrong value;
 * Prev/Next move between the items, each showing its text; Submit applies them to the saved game
 * and goes back to it, or on to the congratulations when they solve the puzzle.
 */
@RunWith(RobolectricTestRunner.class)
public class HintScreenTest {

    /**
     * Robolectric's application, used as the context for the database, the stores and the strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Not final, because the killer-puzzle test swaps in another level before calling openHint.
     */
    private PuzzleUri uri = firstPuzzleOf("07x06/l1");
    private final Board solution = solution();
    private MainActivity main;

    /**
     * Takes the first store listed under the level; the cast assumes that entry is a PuzzleUri.
     */
    private PuzzleUri firstPuzzleOf(String level) {
        return (PuzzleUri) PuzzleStores.listStores(context, PuzzleUri.fromString(level)).get(0);
    }

    private PresenterBuilderBase top() {
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    private Board solution() {
        GameState game = GameDatabase.getInstance(context).loadGame(uri);
        // getSolution reads the puzzle data that getPuzzle loads.
        game.getPuzzle(context);
        return game.getSolution(context);
    }

    /** Saves the game with the given values entered, then opens it and its hint screen. */
    private void openHint(Map<Position, Integer> values) throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        GameDatabase database = GameDatabase.getInstance(context);
        GameState game = database.loadGame(uri);
        Board board = game.getPuzzle(context);
        // The registry works on the board given by its supplier, so every command it runs changes
        // this board and is kept in its history.
        CommandRegistry history = new CommandRegistry(() -> board);
        // Each value goes in as a command, which puts it into the history that is saved with the
        // board.
        values.forEach((cell, value) -> history.execute(SetCellCommand.forValue(cell, value, SetCellCommand.collectPeers(board, cell, value))));
        // Key 0 holds the board and key 1 holds the history; savedBoard reads key 0 back, so the
        // board must stay under that key.
        game.update(1000, false, Map.of(0, board.saveTo(), 1, history.toBytes()));
        database.saveGame(game);

        // The activity is built only after the save, so the game screen loads the state just
        // written.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes straight to the game screen for uri instead of through the menus.
        main.getScreenHost().goTo(new Screens.ToolbarScreen(uri));
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_hint, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof Screens.HintScreen);
    }

    private String hintText() throws InterruptedException {
        // The hints are computed off the main thread; the panel replaces the placeholder then.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = main.findViewById(R.id.md_hintTextView);
            // The text view may not exist yet while the placeholder is showing.
            if (text != null && text.getText().length() > 0)
                return text.getText().toString();
            Thread.sleep(50);
        }
        throw new AssertionError("no hint shown");
    }

    private Board savedBoard() {
        GameState saved = GameDatabase.getInstance(context).loadGame(uri);
        Board board = saved.getPuzzle(context);
        // getPuzzle returns the puzzle as loaded; loading memento 0 puts the saved values on it.
        board.loadFrom(saved.getMemento(0));
        return board;
    }

    @Test
    public void hintCorrectsTheWrongValueThenShowsAndAppliesTheNextSteps() throws Exception {
        // Picks the first spot and a value that is surely wrong for it. A solution value of 1
        // gives 2, and any other value, such as 5, gives 1.
        Position cell = solution.getAllSpots().get(0).getPosition();
        int wrong = solution.getSpot(cell).getValue() == 1 ? 2 : 1;
        openHint(Map.of(cell, wrong));

        String first = hintText();
        // The first item is the correction, recognised by its title prefix and by naming the cell
        // that holds the wrong value.
        assertTrue(first, first.startsWith(context.getString(R.string.hint_count_title)));
        assertTrue(first, first.contains(cell.label()));

        CalcPuzzleView view = main.findViewById(R.id.puzzle);
        // The shown board is encoded so it can be compared with what a later step shows.
        String shownFirst = PuzzleCodec.encode(view.getPuzzle());
        main.findViewById(R.id.md_nextButton).performClick();
        // Each Next must show a different text.
        assertNotEquals(first, hintText());
        main.findViewById(R.id.md_nextButton).performClick();
        hintText();
        // A step shows the board with its changes marked on it.
        assertNotEquals(shownFirst, PuzzleCodec.encode(view.getPuzzle()));
        main.findViewById(R.id.md_prevButton).performClick();
        main.findViewById(R.id.md_prevButton).performClick();
        // Two Prevs must lead back to the first item with the same text.
        assertEquals(first, hintText());

        main.findViewById(R.id.md_submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top() instanceof Screens.HintScreen);
        Board applied = savedBoard();
        // Submit must have written values, and every filled cell must agree with the solution, so
        // the wrong value no longer stands.
        assertFalse(applied.getFilledCells().isEmpty());
        for (Board.Spot spot : applied.getFilledCells())
            assertEquals(spot.getPosition().label(), solution.getSpot(spot.getPosition()).getValue(), spot.getValue());
    }

    @Test
    public void readingEveryHintAndApplyingFromTheEmptyBoardEndsOnCongrats() throws Exception {
        // Killer level 3 #1 has steps told as combinations and as combinations across units.
        uri = firstPuzzleOf("09x09/l3");
        openHint(Map.of());
        Set<String> lines = new HashSet<>();
        // Loops while the hint screen is on top. Each round reads every item by pressing Next
        // until it is disabled, then submits. When Submit returns to the game screen, the hint is
        // opened again; any other screen ends the loop and must be a PuzzleScreen. The cap of 100
        // rounds stops a loop that never ends.
        for (int round = 0; top() instanceof Screens.HintScreen; round++) {
            assertTrue("rounds " + round, round < 100);
            // Texts are split into lines and pooled in a set, so the titles seen in any round can
            // be looked up at the end.
            lines.addAll(List.of(hintText().split("\n")));
            while (main.findViewById(R.id.md_nextButton).isEnabled()) {
                main.findViewById(R.id.md_nextButton).performClick();
                lines.addAll(List.of(hintText().split("\n")));
            }
            main.findViewById(R.id.md_submitButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (top() instanceof Screens.ToolbarScreen) {
                ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_hint, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(top() instanceof Screens.PuzzleScreen);
        // The puzzle must be marked solved in the database, not only shown as finished.
        assertTrue(GameDatabase.getInstance(context).loadGame(uri).isSolved());
        assertTrue(lines.contains(context.getString(R.string.hint_combinations_title)));
        assertTrue(lines.contains(context.getString(R.string.hint_exclude_title)));
    }
}
