/*
 * Compares the installed version code with the one ThemeHolder stores. It then either sets up a
 * fresh install or runs the stepwise migrations for an upgrade, and both paths end by applying the
 * preference defaults.
 */
package calc.app;

import app.puzzle.game.GameDatabase;

import settings.ThemeHolder;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;

import androidx.preference.PreferenceManager;

import calc.widget.StyleVariant;

import app.graphics.AppVersion;

import app.core.XmlIds;

class VersionMigrator {
    private static final Logger LOG = LoggerFactory.getLogger("UpdateHelper");

    private final ThemeHolder preferences;
    private final GameDatabase gameDatabase;

    private final Context context;

    public VersionMigrator(Context context) {
        this.context = context;
        preferences = ThemeHolder.from(context);
        gameDatabase = GameDatabase.getInstance(context);
    }

    public void runMigrations() {
        long appVersion = AppVersion.getVersionCode(context);
        long storedAppVersion = preferences.getStoredVersion(appVersion);
        // A stored 0 marks a fresh install, so the default style is set and the upgrade steps are
        // skipped.
        if (storedAppVersion == 0) {
            LOG.info("New app installation!");
            preferences.setStyle(StyleVariant.STYLE_1);
            registerDefaultPreferences();
            return;
        }

        // The same version means no upgrade, and the defaults are not applied again.
        if (appVersion == storedAppVersion) return;

        LOG.info("Updating app from version {} to version {}", storedAppVersion, appVersion);

        // The steps add up and run oldest first. A stored version of 4 runs only the steps for 5
        // and 6, 6 or higher runs none, and a stored version above the app's runs none but still
        // registers the defaults.
        if (storedAppVersion < 4) {
            migrateToVersion4();
        }

        if (storedAppVersion < 5) {
            migrateToVersion5();
        }

        if (storedAppVersion < 6) {
            migrateToVersion6();
        }

        registerDefaultPreferences();
    }

    private void registerDefaultPreferences() {
        // With readAgain set, both XML files are read every time, but setDefaultValues fills only
        // keys that have no value yet, so the user's choices are kept.
        PreferenceManager.setDefaultValues(context, XmlIds.settings, true);
        PreferenceManager.setDefaultValues(context, XmlIds.settings_ads, true);
    }

    private void migrateToVersion4() {
    }

    private void migrateToVersion5() {
    }

    private void migrateToVersion6() {
    }
}
