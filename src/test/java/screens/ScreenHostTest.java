/*
 * Tests MainActivity's screen stack under Robolectric. start goes through LaunchActivity, like the
 * app, and idles the looper. The first test opens the new game screen, changes its size picker,
 * recreates the activity, and expects the same two screens and selection, then expects Back to pop
 * once and finish the activity on the last screen. The second test closes the statistics screen
 * while its load is running and checks that the reopened screen still reaches a shown state.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.core.PurchaseCheck;

import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.presenter.PuzzleSize;
import calc.presenter.Screens;

import com.mimevel.widget.ItemPicker;

import core.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ui.PresenterBuilderBase;

/**
 * MainActivity's screen stack: kept with each screen's state over a recreate, Back on the last
 * screen leaving the activity, and a background result dropped once its screen is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHostTest {

    /**
     * MainActivity is built from the intent LaunchActivity started. The controller is returned so
     * a test can recreate the activity.
     */
    private static ActivityController<MainActivity> start() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    @Test
    public void recreateKeepsTheStackAndTheStateAndBackOnTheLastScreenLeaves() throws ReflectiveOperationException {
        ActivityController<MainActivity> controller = start();
        controller.get().findViewById(R.id.new_game_button).performClick();
        idle();
        ((ItemPicker) controller.get().findViewById(R.id.sizePicker)).setSelection(PuzzleSize.parse("06x06"));

        // recreate replaces the activity instance, so the activity is read from the controller
        // again afterwards rather than kept from before.
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        // Two screens remain after the recreate: the first screen and, on top, the new game
        // screen.
        assertEquals(2, screens.size());
        assertTrue(screens.get(1) instanceof Screens.BaseScreen);
        assertEquals(PuzzleSize.parse("06x06"), ((ItemPicker) main.findViewById(R.id.sizePicker)).getSelection());

        // The first Back removes the top screen. The second, on the only remaining screen,
        // finishes the activity.
        back(main);
        assertEquals(1, main.getScreenHost().getScreens().size());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backgroundResultIsDroppedOnceTheViewIsGone() throws Exception {
        MainActivity main = start().get();
        // Back right after opening leaves the first background load running with no screen view to
        // receive it.
        main.findViewById(R.id.statistics_button).performClick();
        back(main);

        // Opened again and waited for until shown, which gives the first load the time to come back
        // to a screen without a view.
        main.findViewById(R.id.statistics_button).performClick();
        // The idles in this loop also deliver the first load's late result. The test passes when
        // nothing throws and the reopened screen shows either help or a pager with an adapter.
        for (int i = 0; i < 500 && main.findViewById(R.id.help).getVisibility() != View.VISIBLE
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(main.findViewById(R.id.help).getVisibility() == View.VISIBLE
                || ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
    }
}
