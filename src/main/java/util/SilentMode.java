/*
 * Reads the ringer mode from AudioManager and lets an activity react when it changes. observe
 * registers a receiver for ringer mode broadcasts and unregisters it when the activity is
 * destroyed.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The phone's silent mode: the ringer set to silent or vibrate.
 */
public final class SilentMode {

    private SilentMode() {
    }

    public static boolean isActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate counts as silent too, since only RINGER_MODE_NORMAL gives false.
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Runs callback on each ringer mode change while activity exists.
     */
    public static void observe(ComponentActivity activity, Runnable callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback gets no mode; it can call isActive to read the new one.
                callback.run();
            }
        };
        // Not exported, so other apps cannot deliver to it; the system's ringer broadcast still
        // arrives.
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Each observe call adds its own receiver and observer, and each pair is removed on
        // destroy.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                activity.unregisterReceiver(receiver);
            }
        });
    }
}
