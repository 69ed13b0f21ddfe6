/*
 * Drives the rules screen end to end under Robolectric. The launch activity is built first, and
 * the intent it starts is replayed into MainActivity. The toolbar's rules item then opens a
 * four-page pager. The test moves through the pages with the Prev and Next buttons and advances
 * the paused main looper in virtual time so each page's scripted demo can play. After each script
 * it checks the board or selection the script left. All helpers read the one MainActivity field,
 * so they need start to have run first.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.PurchaseCheck;
import app.graphics.Position;
import app.spot.Board;
import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.widget.CalcPuzzleView;
import core.R;
import pager.PageAdapter;
import solver.Search;
import ui.PresenterBuilderBase;

/**
 * Rules from the main menu: four scripted pages in order, Prev/Next between them, Next on the last
 * page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class RulesTest {

    /**
     * Set by start before each test; top, page and the test body all read it.
     */
    private MainActivity main;

    @Before
    public void start() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // LaunchActivity hands off by starting another activity, and Robolectric records that
        // intent instead of running it. Reusing the recorded intent starts MainActivity exactly as
        // the launch step asked.
        Intent next = shadowOf(launch).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A zero duration runs only the tasks already due on the main looper, so setup work
        // finishes without moving the clock into any page script.
        idle(Duration.ZERO);
    }

    /**
     * Robolectric's paused main looper runs posted work only when told to. idleFor moves its clock
     * forward by the given time and runs everything that falls due on the way.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Polls the condition, advancing virtual time 50 ms per step until it holds or millis has
     * elapsed, then checks once more. With 3000 the loop makes at most 60 steps, and the final
     * check counts work that ran in the last step. It returns false rather than throwing, so
     * callers wrap it in assertTrue.
     */
    private static boolean within(long millis, BooleanSupplier condition) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50)
            idle(Duration.ofMillis(50));
        return condition.getAsBoolean();
    }

    /**
     * The host keeps its screens as a stack in a list, and the last entry is the one on top.
     */
    private PresenterBuilderBase top() {
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    /**
     * Looks the pager up on every call. The casts fail with ClassCastException if the adapter or
     * the page is of another type.
     */
    private UsagePagePresenter page(int index) {
        ViewPager pager = main.findViewById(R.id.pager);
        return (UsagePagePresenter) ((PageAdapter) pager.getAdapter()).getPage(index);
    }

    @Test
    public void pagesRunTheirScriptsAndNextOnTheLastCloses() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Fires the menu item as if it were tapped, without opening the menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_rules, 0);
        idle(Duration.ZERO);
        assertTrue(top() instanceof Screens.HintlessScreen);
        assertEquals(main.getString(R.string.title_how_to_play),
                ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());

        // Bonus: the solution is filled in after 3 s.
        assertTrue(page(0) instanceof LevelListPresenter.BonusLevelScreen);
        Board board = page(0).getPuzzleState();
        // Solving the starting board separately gives the value each cell must hold once the
        // script has filled it in.
        Board solution = Search.findUniqueSolution(new Board(board));
        // A3 is still empty at this point, which shows the values are filled in by the script over
        // time and not at setup.
        assertFalse(board.getSpot(Position.A3).isSet());
        // Allows up to 6 s of virtual time, twice the delay the script waits before filling.
        assertTrue(within(6000, () -> board.getSpot(Position.A3).isSet()));
        for (Board.Spot spot : board.getAllCells())
            assertEquals(solution.getSpot(spot.getPosition()).getValue(), spot.getValue());

        // Review and summary select the runs one after the other.
        main.findViewById(R.id.next_button).performClick();
        idle(Duration.ZERO);
        assertTrue(page(1) instanceof LevelListPresenter.ReviewLevelScreen);
        CalcPuzzleView view = (CalcPuzzleView) page(1).getViewFinder().findView(R.id.puzzle_view);
        // More than one selected cell shows the run selection has begun; polling leaves room for
        // the script's timer.
        assertTrue(within(3000, () -> view.getSelection().size() > 1));
        main.findViewById(R.id.prev_button).performClick();
        idle(Duration.ZERO);
        // Prev from page 1 must return the pager to page 0.
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.next_button).performClick();
        // Two clicks take the pager from page 0 to page 2 before the looper runs again.
        main.findViewById(R.id.next_button).performClick();
        idle(Duration.ZERO);
        assertTrue(page(2) instanceof LevelListPresenter.SummaryLevelScreen);

        // Intro: values go in one by one, each with its key pressed.
        main.findViewById(R.id.next_button).performClick();
        idle(Duration.ZERO);
        // On the last page the Next button reads the done text, marking that one more press closes
        // the screen.
        assertEquals(main.getString(R.string.done),
                ((android.widget.Button) main.findViewById(R.id.next_button)).getText().toString());
        Board intro = page(3).getPuzzleState();
        assertFalse(intro.getSpot(Position.A4).isSet());
        assertTrue(within(4000, () -> intro.getSpot(Position.A4).getValue() == 3));
        // C1 is still empty once A4 holds 3, so the values did not all appear at once.
        assertFalse(intro.getSpot(Position.C1).isSet());
        assertTrue(within(4000, () -> intro.getSpot(Position.A3).getValue() == 9));

        // Next on the last page closes the rules screen, which leaves the menu screen on top of
        // the stack.
        main.findViewById(R.id.next_button).performClick();
        idle(Duration.ZERO);
        assertTrue(top() instanceof Screens.MenuScreen);
    }
}
