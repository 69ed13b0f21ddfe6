/*
 * Drives the settings screens through their preferences. open passes the purchase check, builds
 * SettingsActivity and returns the fragment held in android.R.id.content. That fragment is the
 * main list at first and the ads sub-screen after a click on the ads entry. The first test toggles
 * sound, chooses a language and opens the licences; the second checks the ads sub-screen's
 * consent, mute and purchase entries.
 */
package calc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.core.PurchaseCheck;

import core.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import settings.ThemeHolder;

/**
 * The settings list stores and records each change; its language entry opens the choice dialog,
 * its licences entry the licences screen, and its ads entry the ads sub-screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsActivityTest {

    /**
     * Set by open and read by the tests for preferences, strings and started activities; open must
     * run first.
     */
    private SettingsActivity activity;

    /**
     * beginBehind comes before the build, and the idle lets the fragment attach before it is
     * looked up.
     */
    private PreferenceFragmentCompat open() throws Exception {
        PurchaseCheck.beginBehind();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void mainListStoresAndRecordsChanges() throws Exception {
        PreferenceFragmentCompat main = open();
        // The main list must not offer these two keys.
        assertNull(main.findPreference("use_hybrid_input"));
        assertNull(main.findPreference("category_developer_options"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A copy of ThemeHolder's values taken before any click, to compare with after the two
        // sound clicks.
        Map<String, ?> before = new HashMap<>(ThemeHolder.from(activity).getAll());

        // Turned off and on again: the value is back, but the change is still seen.
        main.findPreference("sound").performClick();
        assertFalse(preferences.getBoolean("sound", true));
        main.findPreference("sound").performClick();
        // The record compared here is ThemeHolder's, not the sound value in SharedPreferences,
        // which is true again.
        assertNotEquals(before, ThemeHolder.from(activity).getAll());

        main.findPreference("app_language").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 of the language dialog's list must store "de" as app_language.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", preferences.getString("app_language", ""));

        main.findPreference("licenses").performClick();
        assertEquals(LicensesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsScreenShowsConsentAndPurchaseState() throws Exception {
        // The ads click replaces the fragment in android.R.id.content; after idling, the same
        // lookup returns the ads sub-screen, and the activity title changes.
        open().findPreference("ads").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat ads = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(activity.getString(R.string.ads_settings_title), activity.getTitle().toString());
        // The stand-in needs no consent, and the ad-free product is on sale.
        assertNull(ads.findPreference("eu_user_consent"));
        // mute_ads_policy stays disabled until mute_ads is clicked.
        assertFalse(ads.findPreference("mute_ads_policy").isEnabled());
        ads.findPreference("mute_ads").performClick();
        assertTrue(ads.findPreference("mute_ads_policy").isEnabled());

        // No store answers, so the purchase fails with a message.
        ads.findPreference("item_remove_ads").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.purchase_failed_message), message.getText().toString());
        // After the failure the remove-ads entry is still offered.
        assertNotNull(ads.findPreference("item_remove_ads"));
    }
}
