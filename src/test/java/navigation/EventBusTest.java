/*
 * Builds an EventBus on a bare AppCompatActivity and registers an action for request code 1. It
 * shows a message dialog for that code, checks the busy state and what the bus still allows, then
 * presses the dialog's positive button. The action must then have run once and the bus must be
 * free again.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import calc.presenter.MessageDialogArgs;
import calc.presenter.PuzzleSelectActivity;

import core.R;

import inject.DependencyRegistry;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A dialog shown for a result runs the action registered for its request code when its button is
 * pressed; while it shows, the bus is busy and allows only dialogs of the same kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    @Test
    public void resultActionRunsWhenTheDialogButtonIsPressed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventBus bus = new EventBus(activity, new Object(), new DependencyRegistry(activity));
        AtomicInteger results = new AtomicInteger();
        // The action is registered before the dialog is shown, so the result for code 1 has
        // somewhere to go.
        bus.onResult(1, results::incrementAndGet);

        bus.showForResult(1, new MessageDialogArgs(R.string.diagnostics_title, R.string.diagnostics_message));
        // The dialog is shown through posted work, so the looper is idled before checking the busy
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bus.isBusy());
        // While busy, another message dialog is still allowed, but a PuzzleSelectActivity screen
        // is not.
        assertTrue(bus.allows(new MessageDialogArgs(R.string.diagnostics_message)));
        assertFalse(bus.allows(new PuzzleSelectActivity()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call shows that the action ran once for the single button press.
        assertEquals(1, results.get());
        assertFalse(bus.isBusy());
    }
}
