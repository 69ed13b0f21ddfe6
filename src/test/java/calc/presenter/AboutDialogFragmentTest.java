package calc.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import inject.DependencyRegistry;

import navigation.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The About dialog shows the app name, its version and the year range, with clickable links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AboutDialogFragmentTest {

    @Test
    public void showsNameVersionAndYears() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The versionName is written into the shadowed package info before the dialog is shown, so
        // the dialog text picks it up.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.3";

        new EventBus(activity, new Object(), new DependencyRegistry(activity)).show(new AdFreeUpsell());
        // Idling the main looper runs the pending fragment work, so the dialog exists before
        // ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        String text = message.getText().toString();
        assertTrue(text, text.startsWith(activity.getString(core.R.string.app_name) + "\nVersion 1.2.3"));
        assertTrue(text, text.contains("\u00a9 2021\u20132024"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }
}
