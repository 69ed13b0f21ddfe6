/*
 * Wraps one SoundPool with at most four streams. Sounds are loaded when registered, looked up by
 * key on play, and turned from dB and octaves into SoundPool volume and rate. Each resource is
 * loaded once and reused across keys. Batching defers playback, and sequences schedule their later
 * sounds on the main thread's Handler, so those sounds fire after play returns.
 */
package sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short sounds registered under keys. Between beginBatch and endBatch only the last key
 * played sounds, when the batch ends (a null key plays nothing). Gains are in dB, the player's
 * gain adds to each sound's; pitch is in octaves.
 */
public final class SoundPlayer {

    /**
     * The i-th sound of a sequence starts i × 120 ms after the first, so a pair's second sound
     * plays 120 ms in.
     */
    private static final long SEQUENCE_GAP_MS = 120;

    private final Context context;
    private final SoundPool pool;
    /**
     * Maps a resource id to the sound id that pool.load returned.
     */
    private final SparseIntArray loaded = new SparseIntArray();
    private final Map<Object, Sound[]> sounds = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float gain;
    private boolean enabled = true;
    /**
     * Nesting count: beginBatch and endBatch must be called in pairs so that only the outermost
     * end plays.
     */
    private int batchDepth;
    private Object pending;

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        pool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public static SoundPlayer create(Context context) {
        return new SoundPlayer(context);
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addResource(Object key, int resId) {
        addSound(key, Sound.of(resId));
    }

    public void addSound(Object key, Sound sound) {
        add(key, new Sound[]{sound});
    }

    /**
     * key plays first, then second.
     */
    public void addSequence(Object key, Sound first, Sound second) {
        add(key, new Sound[]{first, second});
    }

    public void beginBatch() {
        batchDepth++;
    }

    public void endBatch() {
        batchDepth--;
        if (batchDepth == 0) {
            Object key = pending;
            pending = null;
            play(key);
        }
    }

    public void play(Object key) {
        if (batchDepth > 0) {
            // A later play inside the same batch overwrites the earlier key, including with null.
            pending = key;
            return;
        }
        // enabled is checked when the sound would start, so for a batch the value at the outermost
        // endBatch is the one that counts.
        if (key == null || !enabled) {
            return;
        }
        // The key must have been registered through an add method; for an unknown key the sequence
        // is null and the next line throws NullPointerException.
        Sound[] sequence = sounds.get(key);
        playSound(sequence[0]);
        for (int i = 1; i < sequence.length; i++) {
            Sound sound = sequence[i];
            // Delayed sounds are not cancelled by setEnabled(false) or a new play, and they read
            // gain when they run.
            handler.postDelayed(() -> playSound(sound), i * SEQUENCE_GAP_MS);
        }
    }

    private void add(Object key, Sound[] sequence) {
        for (Sound sound : sequence) {
            // indexOfKey is negative when the id is absent, so a resource shared by several keys
            // or sequences loads only once.
            if (loaded.indexOfKey(sound.resId) < 0) {
                loaded.put(sound.resId, pool.load(context, sound.resId, 1));
            }
        }
        // Adding under an existing key replaces its sounds; resources already loaded stay in the
        // pool.
        sounds.put(key, sequence);
    }

    private void playSound(Sound sound) {
        // Converts decibels to linear amplitude: player gain -6 plus sound gain 0 gives 10^(-0.3)
        // ≈ 0.50, and 0 dB gives 1.0.
        float volume = (float) Math.pow(10, (gain + sound.gain) / 20);
        // Converts octaves to a rate multiplier: pitch 1 doubles the rate to 2.0, and pitch -1
        // halves it to 0.5.
        float rate = (float) Math.pow(2, sound.pitch);
        // Plays at the same volume on both channels, with priority 1 and loop 0, so the sound
        // plays once.
        pool.play(loaded.get(sound.resId), volume, volume, 1, 0, rate);
    }
}
