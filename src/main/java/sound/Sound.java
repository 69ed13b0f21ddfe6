/*
 * An immutable description of one playable sound: a resource id plus gain and pitch offsets. It is
 * made either directly by of or through a mutable Builder whose build takes the fields' current
 * values.
 */
package sound;

/**
 * A sound resource with its gain (dB) and pitch (octaves) for SoundPlayer.
 */
public final class Sound {

    final int resId;
    final float gain;
    final float pitch;

    private Sound(int resId, float gain, float pitch) {
        this.resId = resId;
        this.gain = gain;
        this.pitch = pitch;
    }

    public static Sound of(int resId) {
        // Zero gain and zero pitch leave the sound as recorded: SoundPlayer turns 0 dB into volume
        // 1.0 and 0 octaves into rate 1.0.
        return new Sound(resId, 0f, 0f);
    }

    public static Builder builder(int resId) {
        return new Builder(resId);
    }

    public static final class Builder {
        private final int resId;
        /**
         * Both fields start at 0, so a build with no setter calls gives the same values as
         * of(resId).
         */
        private float gain;
        private float pitch;

        private Builder(int resId) {
            this.resId = resId;
        }

        public Builder gain(float gain) {
            this.gain = gain;
            return this;
        }

        public Builder pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Sound build() {
            return new Sound(resId, gain, pitch);
        }
    }
}
