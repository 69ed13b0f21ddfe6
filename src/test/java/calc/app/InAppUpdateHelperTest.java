/*
 * Starts InAppUpdateHelper's update check in a bare activity and waits for its failure log
 * message. After the failure the status LiveData must hold false, and the helper's preferences
 * must not hold a pending update type.
 */
package calc.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * No Play Store answers under Robolectric: the update check must end in its failure path and the
 * app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateHelperTest {

    @Test
    public void updateCheckWithoutPlayStoreEndsInFailurePath() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InAppUpdateHelper helper = new InAppUpdateHelper(activity, 1);

        helper.checkForUpdate();
        // Polls at most 50 times, 100 ms apart (about 5 seconds), idling the main looper each time
        // so callbacks posted by the update task run; the loop stops as soon as the log message
        // appears.
        for (int i = 0; i < 50 && !loggedUpdateFailure(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(loggedUpdateFailure());
        assertFalse(helper.getStatusLiveData().getCurrentValue());
        // The helper's own preferences file, named InAppUpdateHelper, must have no
        // PendingUpdateType key after the failure.
        assertFalse(activity.getSharedPreferences("InAppUpdateHelper", 0).contains("PendingUpdateType"));
    }

    private static boolean loggedUpdateFailure() {
        // Log messages are matched by prefix, so text after "Update task failed" may vary.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Update task failed"));
    }
}
