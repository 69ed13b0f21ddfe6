/*
 * Drives the statistics screen end to end under Robolectric. Each test starts with a reset
 * database singleton, then goes through LaunchActivity into MainActivity and clicks the statistics
 * button. solve inserts solved games by loading a game from the database, giving it a timer value
 * and overwriting its modification time by reflection, so each game lands in a chosen time frame.
 * Frames and statistics load in the background, so assertions first wait through await, which
 * sleeps and drains the main looper. page, texts, withId and levelTimes then read the pager pages,
 * the visible text and the per-size rows.
 */
package calc.presenter.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.PurchaseCheck;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleStores;
import app.puzzle.game.PuzzleUri;

import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.presenter.Level;
import calc.presenter.PuzzleSize;
import calc.widget.SolvingTimesDetailsView;

import com.mimevel.widget.ItemPicker;

import core.R;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ui.BasePresenter;

/**
 * The statistics screen opened from the main menu, over games saved in the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StatisticsScreenTest {

    /**
     * Robolectric's application context. It is used for the database, the puzzle assets and string
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void beginBehindThePurchaseCheckWithAnEmptyDatabase() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        // Clearing the private static instance field means GameDatabase.getInstance holds no
        // database cached by an earlier test, so games saved in one test don't show in another.
        // The help-screen test depends on starting empty.
        Field instance = GameDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity openStatistics() {
        // LaunchActivity starts MainActivity itself. The test takes that started intent from the
        // shadow and builds MainActivity from it, so MainActivity starts from exactly what
        // LaunchActivity sent.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With the paused looper, posted work runs only when idled. The first idle lets startup
        // finish before the click, and the second lets the switch to the statistics screen happen.
        idle();
        main.findViewById(R.id.statistics_button).performClick();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Frames and statistics are loaded in the background: runs the main looper until they arrived.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, which is roughly five seconds of wall time. Each
        // round idles the looper so results posted back from the background thread get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Asserting again after the loop makes a timeout fail the test instead of letting it
        // continue with unloaded views.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Saves one solved game for the first store listed under the collection path. The timer value
     * is in milliseconds, so 90_000 is shown as 1:30 and 150_000 as 2:30.
     */
    private void solve(String collection, long timerValue, Instant solvedAt) throws ReflectiveOperationException {
        GameDatabase database = GameDatabase.getInstance(context);
        PuzzleUri uri = (PuzzleUri) PuzzleStores.listStores(context, PuzzleUri.fromString(collection)).get(0);
        GameState game = database.loadGame(uri);
        game.getPuzzle(context);
        game.update(timerValue, true, Map.of());
        // Set after update and before saveGame, so the stored game carries solvedAt, which decides
        // the week, month and year frames it is counted in.
        Field dateModified = GameState.class.getDeclaredField("dateModified");
        dateModified.setAccessible(true);
        dateModified.set(game, solvedAt);
        database.saveGame(game);
    }

    /**
     * Child order in a ViewPager need not match tab order, so the page is found through the
     * presenter kept in each child's tag and its timeScope argument. The method returns null when
     * no child has that scope.
     */
    private static View page(ViewPager pager, TimeScope scope) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((BasePresenter) child.getTag()).getArguments().getSerializable("timeScope") == scope) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth-first walk in view order. A view that is GONE or INVISIBLE is skipped together with
     * its whole subtree, so hidden labels never count as shown. The same list is filled and
     * returned.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Unlike texts, this walk also collects hidden views, so rows are counted whether or not their
     * details are open.
     */
    private static List<View> withId(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Reads the private solvingTimes map of the details view inside a row. Its keys are the levels
     * whose times that row lists.
     */
    private static Map<?, ?> levelTimes(View row) throws ReflectiveOperationException {
        Field data = SolvingTimesDetailsView.class.getDeclaredField("solvingTimes");
        data.setAccessible(true);
        return (Map<?, ?>) data.get(row.findViewById(R.id.times_details));
    }

    @Test
    public void showsHelpWithoutSolvedGames() throws InterruptedException {
        MainActivity main = openStatistics();
        // With no solved game, help becomes visible and the pager never receives an adapter.
        await(() -> main.findViewById(R.id.help).getVisibility() == View.VISIBLE);
        assertNull(((ViewPager) main.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void showsFramesChartsAndTimesOfSolvedGamesAndRemembersTheTab() throws Exception {
        // The assets' second size (the listing may hold paths below the size folders).
        String otherSize = Arrays.stream(context.getAssets().list("puzzles")).map(name -> name.split("/")[0])
                .filter(name -> PuzzleSize.SIZE_PATTERN.matcher(name).matches() && !name.equals("07x06"))
                .findFirst().get();
        // The two solves are 400 days apart, so they fall into different weeks, months and years.
        Instant now = Instant.now();
        // A 7x6 level-1 game timed 1:30 a year ago, and a level-2 game of the other size timed
        // 2:30 today.
        solve("07x06/l1", 90_000, now.minus(400, ChronoUnit.DAYS));
        solve(otherSize + "/l2", 150_000, now);

        MainActivity main = openStatistics();
        ViewPager pager = main.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.help).getVisibility());
        // Two years, so every scope has more than one finer frame; All time opens first.
        assertEquals(List.of("Week", "Month", "Year", "All time"),
                texts(main.findViewById(R.id.tabs), new ArrayList<>()));
        // Index 3 is "All time" in the tab order asserted just above.
        assertEquals(3, pager.getCurrentItem());

        View allTime = page(pager, TimeScope.ALL_TIME);
        // Three content views mean the overall row plus one row for each of the two sizes.
        await(() -> allTime.findViewById(R.id.stats_list).getVisibility() == View.VISIBLE
                && withId(allTime, R.id.content, new ArrayList<>()).size() == 3);
        // All time has a single frame, so its frame picker stays hidden.
        assertEquals(View.GONE, allTime.findViewById(R.id.time_frame_picker).getVisibility());
        // The overall figures for the two times of 90 and 150 seconds are a count of 2, best 1:30,
        // average (90 + 150) / 2 = 120 s shown as 2:00, and worst 2:30.
        List<String> shown = texts(allTime, new ArrayList<>());
        String small = PuzzleSize.parse(otherSize).getLabel(context);
        String large = PuzzleSize.parse("07x06").getLabel(context);
        // Bar chart totals, both pies, the overall row (count, best, average, worst) and one row per size.
        assertTrue(shown.toString(), shown.containsAll(List.of("Total: 2", "Most in a day: 1",
                context.getString(R.string.stats_puzzles_title), context.getString(R.string.stats_levels_title),
                context.getString(R.string.stats_overall_title), "2", "1:30", "2:00", "2:30", small, large)));

        // The overall row comes first, then the sizes (equal counts: the smaller size first); the
        // first size row is open on its level times, and a tap on the second opens that one instead.
        Level firstLevel = PuzzleSize.parse(otherSize).compareDimensions(PuzzleSize.parse("07x06")) < 0
                ? Level.parse("l2") : Level.parse("l1");
        List<View> rows = withId(allTime, R.id.content, new ArrayList<>());
        // The parent of each content view is the whole row. Index 0 is the overall row, so 1 and 2
        // are the size rows in display order.
        View firstRow = (View) rows.get(1).getParent();
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.times_details).getVisibility());
        // The open first row lists only the level solved for the smaller size.
        assertEquals(List.of(firstLevel), new ArrayList<>(levelTimes(firstRow).keySet()));
        assertEquals(View.GONE, ((View) rows.get(2).getParent()).findViewById(R.id.times_details).getVisibility());
        // A tap on the second size row closes the first, so only one row shows its details at a
        // time.
        rows.get(2).performClick();
        idle();
        rows = withId(allTime, R.id.content, new ArrayList<>());
        View secondRow = (View) rows.get(2).getParent();
        assertEquals(View.GONE, ((View) rows.get(1).getParent()).findViewById(R.id.times_details).getVisibility());
        assertEquals(View.VISIBLE, secondRow.findViewById(R.id.times_details).getVisibility());
        // The second row's details hold the other game's level, not the first row's.
        assertFalse(levelTimes(secondRow).containsKey(firstLevel));

        // The week tab lists both weeks and shows the last one: only today's game.
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).performClick();
        idle();
        // Clicking tab 0 moves the pager to the Week page.
        assertEquals(0, pager.getCurrentItem());
        View week = page(pager, TimeScope.WEEK);
        ItemPicker picker = week.findViewById(R.id.time_frame_picker);
        // framesFor comes from the presenter on top of the screen stack. Two week frames exist,
        // one per solve, and the picker starts on index 1, the week asserted as the current one.
        List<?> weeks = ((StatisticsPresenter) main.getScreenHost().getTopPresenter()).framesFor(TimeScope.WEEK);
        assertEquals(2, weeks.size());
        assertEquals(weeks.get(1), picker.getSelection());
        // Only today's game is counted here. This page does not show the puzzles pie title, and it
        // lists the small size with time 2:30 but not the large size.
        await(() -> texts(week, new ArrayList<>()).contains("Total: 1"));
        List<String> weekShown = texts(week, new ArrayList<>());
        assertFalse(weekShown.contains(context.getString(R.string.stats_puzzles_title)));
        assertTrue(weekShown.containsAll(List.of(small, "2:30")));
        assertFalse(weekShown.contains(large));

        // Picking the older week shows the other game.
        picker.setSelection(weeks.get(0));
        // Changing the picker reloads the page in the background, so the test waits for the 7x6
        // label before checking its 1:30 time.
        await(() -> texts(week, new ArrayList<>()).contains(large));
        assertTrue(texts(week, new ArrayList<>()).contains("1:30"));

        // The tab is remembered for the next visit.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        MainActivity again = openStatistics();
        ViewPager pagerAgain = again.findViewById(R.id.pager);
        await(() -> pagerAgain.getAdapter() != null);
        // The new pager opens on index 0, the Week tab chosen before, instead of All time.
        assertEquals(0, pagerAgain.getCurrentItem());
        assertNotEquals(null, page(pagerAgain, TimeScope.WEEK));
    }
}
