/*
 * Hosts a ScreenHost: Back presses go to the host first, saved state is handed to it once it is
 * attached, and it is destroyed with the activity. The subclass must call attachNavigator during
 * onCreate, because the Back callback, onSaveInstanceState and onDestroy all use host directly.
 */
package screens;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose content is a ScreenHost's stack of screens. The subclass builds the host in
 * onCreate and hands it over with attachNavigator; Back and state saving go through it.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    /**
     * Held only from onCreate until attachNavigator passes it on.
     */
    private Bundle savedState;
    private ScreenHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A false result means neither the screen nor the navigator handled Back, so the
                // activity finishes.
                if (!host.onBackPressed()) {
                    finish();
                }
            }
        });
    }

    protected void attachNavigator(ScreenHost host) {
        this.host = host;
        host.attach(savedState);
        // Cleared after it is handed over, so a later attach does not restore the same state
        // again.
        savedState = null;
    }

    public ScreenHost getScreenHost() {
        return host;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the host add its screen stack to the same bundle that onCreate later receives.
        host.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the shown presenter gives up its view while the activity
        // is still there.
        host.destroy();
        super.onDestroy();
    }
}
