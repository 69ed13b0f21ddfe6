/*
 * Every instance wraps the default SharedPreferences of the application context, so all of them
 * read and write one shared store, and the three factories are interchangeable. Getters supply a
 * default when a key is missing. Setters write through apply(), which updates the in-memory values
 * at once and saves to disk in the background. Per-puzzle choices use keys built from a prefix and
 * baseUri's string form; everything else uses the fixed key constants.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceManager;

import app.core.AppFlag;

import calc.widget.StyleVariant;

import java.util.Map;

/**
 * The app's settings and small remembered values, kept in the default SharedPreferences (the file
 * the settings screen writes).
 */
public final class ThemeHolder {

    private static final String KEY_SOUND = "sound";
    private static final String KEY_MUTE_ADS = "mute_ads";
    private static final String KEY_MUTE_ADS_POLICY = "mute_ads_policy";
    private static final String KEY_STYLE = "style";
    private static final String KEY_LEFT_HANDED = "left_handed";
    private static final String KEY_DIGIT_FIRST = "digit_first";
    private static final String KEY_SHOW_TIMER = "show_timer";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_VERSION = "app_version";
    private static final String KEY_MENU_TIP = "show_menu_tip";
    private static final String KEY_CHOOSING_STYLE = "choosing_puzzle_style";
    private static final String KEY_CHANGES = "changes";

    private final SharedPreferences preferences;

    private ThemeHolder(Context context) {
        // Going through the application context keeps no activity alive, and every instance ends
        // up on the same default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * There is no caching: each call builds a fresh wrapper, and getInstance, from and get behave
     * the same.
     */
    public static ThemeHolder getInstance(Context context) {
        return new ThemeHolder(context);
    }

    public static ThemeHolder from(Context context) {
        return new ThemeHolder(context);
    }

    public static ThemeHolder get(Context context) {
        return new ThemeHolder(context);
    }

    /**
     * Applies the chosen app language; none chosen follows the system.
     */
    public void applyDefaults() {
        // The empty-string default marks that no language was chosen, and in that case no locale
        // call is made.
        String language = preferences.getString(KEY_APP_LANGUAGE, "");
        if (!language.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
        }
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * Counts a settings change, so getAll differs from a snapshot taken before it even when the
     * value was set back.
     */
    public void recordChange(String key) {
        // Reads the counter (0 when missing) and stores it plus one, so the first recorded change
        // leaves 1.
        preferences.edit().putInt(KEY_CHANGES, preferences.getInt(KEY_CHANGES, 0) + 1).apply();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public boolean isTrackingEnabled() {
        // Reads the same sound key as isSoundEnabled, so the two always return the same value.
        return isSoundEnabled();
    }

    public boolean isAdSoundMuted() {
        return preferences.getBoolean(KEY_MUTE_ADS, false);
    }

    public AppFlag getSoundMode() {
        // valueOf throws IllegalArgumentException when the stored string names no AppFlag
        // constant; with nothing stored the default is REQUEST_SILENT_ADS.
        return AppFlag.valueOf(preferences.getString(KEY_MUTE_ADS_POLICY, AppFlag.REQUEST_SILENT_ADS.name()));
    }

    public boolean isLeftHanded() {
        return preferences.getBoolean(KEY_LEFT_HANDED, false);
    }

    public boolean isDigitFirst() {
        return preferences.getBoolean(KEY_DIGIT_FIRST, false);
    }

    public boolean isTimerShown() {
        // Unlike the other boolean flags apart from the menu tip, the timer defaults to on.
        return preferences.getBoolean(KEY_SHOW_TIMER, true);
    }

    public StyleVariant getStyle() {
        // Same rule as getSoundMode: a missing value means STYLE_1, and an unknown name throws
        // IllegalArgumentException.
        return StyleVariant.valueOf(preferences.getString(KEY_STYLE, StyleVariant.STYLE_1.name()));
    }

    public void setStyle(StyleVariant style) {
        // The enum constant's name is stored, so renaming a constant makes older stored values
        // unreadable by getStyle.
        preferences.edit().putString(KEY_STYLE, style.name()).apply();
    }

    /**
     * getVariant, getPuzzleStyle and setPuzzleStyle all share the single style key with getStyle
     * and setStyle.
     */
    public StyleVariant getVariant() {
        return getStyle();
    }

    public StyleVariant getPuzzleStyle() {
        return getStyle();
    }

    public void setPuzzleStyle(StyleVariant style) {
        setStyle(style);
    }

    public void setChoosingPuzzleStyle(boolean choosing) {
        preferences.edit().putBoolean(KEY_CHOOSING_STYLE, choosing).apply();
    }

    public boolean shouldShowMenuTip() {
        return preferences.getBoolean(KEY_MENU_TIP, true);
    }

    public void setShowMenuTip(boolean show) {
        preferences.edit().putBoolean(KEY_MENU_TIP, show).apply();
    }

    /**
     * The version code stored by the previous call (0 on a fresh install); currentVersion is
     * stored in its place.
     */
    public long getStoredVersion(long currentVersion) {
        long stored = preferences.getLong(KEY_VERSION, 0);
        // The new value is written before returning, so only the first call after an update sees
        // the old code. For example, with 12 stored, getStoredVersion(13) returns 12 and a second
        // call returns 13.
        preferences.edit().putLong(KEY_VERSION, currentVersion).apply();
        return stored;
    }

    /**
     * The puzzle size last chosen under baseUri, or defaultSize.
     */
    public String getLastPuzzleSize(Object baseUri, String defaultSize) {
        // The key is the prefix plus baseUri's toString(), so each distinct string keeps its own
        // size, and a null baseUri uses "last_size:null".
        return preferences.getString("last_size:" + baseUri, defaultSize);
    }

    public void setLastPuzzleSize(Object baseUri, String size) {
        preferences.edit().putString("last_size:" + baseUri, size).apply();
    }

    /**
     * The level tag last chosen under baseUri, or null.
     */
    public String getLastLevel(Object baseUri) {
        // Keyed like getLastPuzzleSize but under its own prefix, so the size and level for one
        // baseUri never collide.
        return preferences.getString("last_level:" + baseUri, null);
    }

    public void setLastLevel(Object baseUri, String level) {
        preferences.edit().putString("last_level:" + baseUri, level).apply();
    }
}
