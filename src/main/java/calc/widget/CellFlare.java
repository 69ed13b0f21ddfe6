/*
 * Represents one timed color flash for a cell: a start time, a positive duration, an easing
 * interpolator and a base color, all fixed when the Builder builds it. colorAt fades the color's
 * alpha along the interpolator curve while the time is inside the window, and returns 0 outside
 * it. Flares order by start time, and a creation counter breaks ties, so sorted collections hold
 * them in start order.
 */
package calc.widget;

import android.animation.TimeInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import anim.Interpolators;

import java.util.Objects;

final class CellFlare implements Comparable<CellFlare> {

    private static long nextSequence = 0;

    /**
     * Taken from the static counter at construction, so flares built later get larger numbers;
     * compareStart uses it to order flares that share a start time.
     */
    private final long sequence = nextSequence++;

    private final long startTime;
    private final long durationMs;
    private final TimeInterpolator interpolator;
    private final int cellColor;

    public static Builder builder(long time, long durationMs) {
        return new Builder(time, durationMs);
    }

    public int compareStart(CellFlare other) {
        return this.startTime == other.startTime ? Long.compare(this.sequence, other.sequence)
                : Long.compare(this.startTime, other.startTime);
    }

    public int colorAt(long time) {
        return alphaAt(time, cellColor);
    }

    @Override
    public int compareTo(CellFlare o) {
        return compareStart(o);
    }

    public long endTime() {
        return startTime + durationMs;
    }

    public boolean isFinished(long time) {
        // With a 1000 ms duration starting at 5000, time 6000 already counts as finished, yet
        // colorAt still returns the end-of-curve color there because a fraction of exactly 1 is
        // inside the window.
        return time - startTime >= durationMs;
    }

    @Override
    public String toString() {
        return "CellFlare{" +
                "time=" + startTime +
                ", duration=" + durationMs +
                ", cellColor=" + Long.toHexString(cellColor & 0xffffFFFFL) +
                '}';
    }

    private int alphaAt(long time, @ColorInt int color) {
        final float fraction = (float) (time - startTime) / (float) durationMs;
        // Outside the window the result is 0, a fully transparent color; the Builder forces
        // durationMs to be positive, so the division above is defined.
        if (fraction < 0f || fraction > 1f) {
            return 0;
        }
        float a = interpolator.getInterpolation(fraction);
        // Only the alpha byte is scaled, so base 0x80FF0000 at interpolation 0.5 gives alpha 64,
        // which is 0x40FF0000.
        int alpha = (int) ((color >>> 24) * a);
        return (alpha << 24) | (color & 0x00ffffff);
    }

    private CellFlare(@NonNull Builder builder) {
        startTime = Builder.getStartTime(builder);
        durationMs = Builder.getDurationMs(builder);
        interpolator = Builder.getInterpolator(builder);
        cellColor = Builder.getCellColor(builder);
    }

    /**
     * Mutable builder class that will become an immutable CellFlare object when calling build() method.
     */
    public static final class Builder {

        private final long durationMs;
        private final long startTime;
        private TimeInterpolator interpolator = Interpolators.DEFAULT;
        private int cellColor = 0;

        static int getCellColor(Builder builder) {
            return builder.cellColor;
        }

        static long getDurationMs(Builder builder) {
            return builder.durationMs;
        }

        static TimeInterpolator getInterpolator(Builder builder) {
            return builder.interpolator;
        }

        static long getStartTime(Builder builder) {
            return builder.startTime;
        }

        public CellFlare build() {
            return new CellFlare(this);
        }

        @NonNull
        public Builder setCellColor(int cellColor) {
            this.cellColor = cellColor;
            return this;
        }

        @NonNull
        public Builder setInterpolator(@NonNull TimeInterpolator interpolator) {
            Objects.requireNonNull(interpolator);
            this.interpolator = interpolator;
            return this;
        }

        private Builder(long time, long durationMs) {
            // Rejecting zero and negative durations keeps the alphaAt division and the isFinished
            // window meaningful.
            if (durationMs <= 0) {
                throw new IllegalArgumentException();
            }
            this.startTime = time;
            this.durationMs = durationMs;
        }
    }
}
