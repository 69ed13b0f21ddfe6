/*
 * Runs the app start with the purchase check passed, then marks the ad-free product bought through
 * AdFreeCache. MainActivity and SettingsActivity are both alive when the purchase is marked.
 * Idling the main looper delivers the change to both. The test then checks the ad slot, the menu
 * item, the absence of a forced consent update in the log, and the Settings entries.
 */
package calc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import app.core.AdFreeCache;
import app.core.PurchaseCheck;

import core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad-free product bought, which only this test's own call to the billing stand-in marks: the
 * main screen drops its ad slot and its Remove ads item and forces no consent update, Settings its
 * Ads entry with a thank-you.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class AdFreePurchasedTest {

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string;
     * contentEquals compares against any CharSequence, so styled text matches as well.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void purchaseTurnsAdsOffAndTheOffersAway() throws ReflectiveOperationException {
        // Called before LaunchActivity is built, so the launch goes on past the purchase check
        // instead of throwing.
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // MainActivity is built from the intent LaunchActivity started, as the launcher would open
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity())
                .setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the work posted by all three activities before the state before the purchase is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view).getVisibility());
        assertTrue(menu.findItem(R.id.menu_ad_free).isVisible());

        // Clears the logs, so the check below sees only messages written after the purchase.
        ShadowLog.clear();
        AdFreeCache.getInstance(main).markPurchased("ad_free");
        shadowOf(Looper.getMainLooper()).idle();
        // An owned product is entitled: no forced consent update follows.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.startsWith("Not entitled")));

        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertFalse(menu.findItem(R.id.menu_ad_free).isVisible());
        // Settings loses its Ads preference, and somewhere in its window a text shows the
        // thank-you message formatted with the product name.
        assertNull(((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("ads"));
        assertTrue(shows(settings.getWindow().getDecorView(),
                settings.getString(R.string.ad_free_purchased_message, settings.getString(R.string.ad_free))));
    }
}
