/*
 * Runs startup work and then hands off to MainActivity. onCreate installs the splash screen,
 * applies theme defaults, runs version migrations, preloads ads and initializes the ad-free cache,
 * then starts MainActivity with a fade.
 */
package calc.app;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.mimevel.ads.AdManager;

import app.core.AdFreeCache;

import settings.ThemeHolder;

public class LaunchActivity extends AppCompatActivity {

    private static final Logger LOG = LoggerFactory.getLogger("LaunchActivity");

    /**
     * Always true: the splash screen is kept only while this is false, so it never waits.
     */
    private static boolean isReady() {
        return true;
    }

    private void openMainActivity() {
        LOG.info("Launching main activity");

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void initConsent() {
        AdFreeCache.getInstance(this).initialize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.info("######## Startup marker");

        // Because isReady always returns true, the condition is always false and the splash screen
        // is never held.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> !isReady());

        ThemeHolder.getInstance(this).applyDefaults();

        new VersionMigrator(this).runMigrations();

        AdManager.preload();

        initConsent();

        openMainActivity();
    }
}
