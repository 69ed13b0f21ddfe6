/*
 * Reaches the sound pool behind AnalyticsEvents by reflection and uses Robolectric's shadow to see
 * which sound resources were played. AnalyticsEvents.init must run before soundPool, which reads
 * the static controller field and would fail on a null player.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Click feedback: a wrapped click plays its sound once the click has run, a sound played inside
 * the click takes its place, and no sound plays while sound is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    /** The pool that the feedback sounds play through. */
    public static ShadowSoundPool soundPool() throws ReflectiveOperationException {
        Field controller = AnalyticsEvents.class.getDeclaredField("controller");
        controller.setAccessible(true);
        // The field is static, so no instance is passed.
        Object player = controller.get(null);
        Field pool = player.getClass().getDeclaredField("pool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player));
    }

    @Test
    public void clicksPlayTheirSound() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsEvents.init(context);
        ShadowSoundPool pool = soundPool();

        // runWithButtonClick hands back the click's own result.
        assertEquals(Boolean.TRUE, AnalyticsEvents.runWithButtonClick(() -> true));
        assertTrue(pool.wasResourcePlayed(DrawableIdsGroupE.ida));

        // Clears the record so the next checks see only the following click.
        pool.clearPlayed();
        AnalyticsEvents.runWithButtonClick(() -> {
            AnalyticsEvents.sendPuzzleSolved();
            return true;
        });
        // The solved sound played inside the click replaces the click sound.
        assertFalse(pool.wasResourcePlayed(DrawableIdsGroupE.ida));
        assertTrue(pool.wasResourcePlayed(DrawableIdsGroupE.ide));

        pool.clearPlayed();
        // With tracking off, a board tap plays nothing. Tracking is turned back on afterwards
        // because the setting is static and would carry into later tests.
        AnalyticsEvents.setTracking(false);
        AnalyticsEvents.runWithBoardTap(() -> true);
        assertFalse(pool.wasResourcePlayed(DrawableIdsGroupE.ida));
        AnalyticsEvents.setTracking(true);
    }
}
