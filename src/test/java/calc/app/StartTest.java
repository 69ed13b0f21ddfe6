/*
 * Checks the app start and the main menu's navigation. Before each test, start runs LaunchActivity
 * with the purchase check passed and builds MainActivity from the intent it sends. The screen
 * stack lives in main's screen host, whose last element is the screen on top. Buttons and options
 * items push screens; Back through the dispatcher pops them. Settings opens as a separate activity
 * for a result, and when it returns MainActivity recreates only if a setting changed.
 */
package calc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import app.core.PurchaseCheck;

import calc.presenter.Screens;

import core.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.PresenterBuilderBase;

/**
 * The start: LaunchActivity opens MainActivity, whose first screen is the main menu; its buttons
 * and options items open their screens through the Navigator, and Back returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Built afresh by start before each test.
     */
    private MainActivity main;

    @Before
    public void start() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // LaunchActivity must finish itself after starting MainActivity, so it is not left behind
        // the main screen.
        assertTrue(launch.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PresenterBuilderBase top() {
        // The last element of the host's screen list is the screen on top.
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    private void back() {
        // Back goes through the OnBackPressedDispatcher, as a real Back press does, and the idle
        // lets the screen change finish.
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMainMenuWithResumeDisabledWithoutGames() {
        assertTrue(top() instanceof Screens.MenuScreen);
        // No game has been played yet in a fresh test, so Resume must be disabled while New game
        // is enabled.
        assertFalse(main.findViewById(R.id.resume_button).isEnabled());
        assertTrue(main.findViewById(R.id.new_game_button).isEnabled());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_rules).isVisible());
        assertFalse(menu.findItem(R.id.menu_hidden).isVisible());
    }

    /**
     * Same depth-first search as in the ad-free test, but it returns the matching view, or null if
     * none matches.
     */
    private TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstRunTipShowsOnceAndOpensTheMenu() {
        String tipText = main.getString(R.string.tip_open_menu);
        TextView tip = findText(main.getWindow().getDecorView(), tipText);
        // A click on the tip must remove it and open the toolbar's overflow menu.
        tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(main.getWindow().getDecorView(), tipText));
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).isOverflowMenuShowing());

        // A second MainActivity built in the same test must not show the tip again, so its shown
        // state outlasts the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(again.getWindow().getDecorView(), tipText));
    }

    @Test
    public void menuOpensScreensAndBackReturns() {
        main.findViewById(R.id.new_game_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // New game is checked after an idle, while the statistics and rules screens are checked
        // right after their clicks.
        assertTrue(top() instanceof Screens.BaseScreen);
        back();
        assertTrue(top() instanceof Screens.MenuScreen);

        main.findViewById(R.id.statistics_button).performClick();
        assertTrue(top() instanceof Screens.StatsScreen);
        back();

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_rules, 0);
        assertTrue(top() instanceof Screens.HintlessScreen);
        back();

        menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_settings, 0);
        // Settings starts an activity instead of pushing a screen, so the stack keeps only the
        // menu screen.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        assertTrue(top() instanceof Screens.MenuScreen);
        assertEquals(1, main.getScreenHost().getScreens().size());
    }

    @Test
    public void changedSettingRecreatesOnReturn() throws ReflectiveOperationException {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_settings, 0);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // Returning from Settings with nothing changed must leave MainActivity alive.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isDestroyed());

        // Sound switched off in Settings: MainActivity recreates on return.
        menu.performIdentifierAction(R.id.menu_settings, 0);
        settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // A SettingsActivity is built from the very intent main sent, and sound is toggled there;
        // the result is still RESULT_CANCELED, so the recreation comes from the changed setting,
        // not from the result code.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("sound").performClick();
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isDestroyed());
    }
}
