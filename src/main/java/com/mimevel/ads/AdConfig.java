/*
 * Holds immutable ad settings built through AdConfigBuilder: an optional unit id and label,
 * loading flags, a retry delay, minimum and maximum intervals, a callback mapper and an enabled
 * flag. The builder checks each setter's input and keeps intervals in minutes. The private
 * constructor copies the maps and converts minutes to milliseconds, so a built config does not
 * follow later builder changes. The getters are package-private, for use inside the ads package.
 * DEFAULT has no unit id and keeps every builder default.
 */
package com.mimevel.ads;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Configuration for AdMob
 */
@SuppressWarnings("WeakerAccess")
public final class AdConfig {

    /**
     * Built with a null unit id and label, so it carries the builder defaults: no loading, no
     * preload, a 300 ms retry, intervals of 2 to 3 minutes, and disabled.
     */
    static final AdConfig DEFAULT = forUnit(null).build();

    private final boolean showLoading;
    private final boolean preload;
    private final long retryDelayMs;
    private final long minIntervalMs;
    private final long maxIntervalMs;
    private final String adUnitId;
    private final String label;
    private final Map<String, String> extras;
    private final Map<String, String> adapterExtras;
    /**
     * Stored as a raw Function, so callers of getCallbackMapper must cast its input and output
     * themselves.
     */
    private final Function callbackMapper;
    private final boolean enabled;

    public static AdConfigBuilder forUnit(@Nullable String adUnitId) {
        return new AdConfigBuilder(adUnitId, null);
    }

    @SuppressWarnings("unused")
    public static AdConfigBuilder forUnitWithLabel(@Nullable String adUnitId, @Nullable String label) {
        return new AdConfigBuilder(adUnitId, label);
    }

    @Nullable
    String getAdUnitId() {
        return adUnitId;
    }

    @Nullable
    String getLabel() {
        return label;
    }

    /**
     * Returns null for a key that is not in extras.
     */
    String getExtra(String key) {
        return extras.get(key);
    }

    Function getCallbackMapper() {
        return callbackMapper;
    }

    long getRetryDelayMs() {
        return retryDelayMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdConfig that = (AdConfig) o;
        // Compares the flags, timings, unit id, label and extras; callbackMapper and adapterExtras
        // are left out, so configs that differ only in those are equal.
        return showLoading == that.showLoading &&
                preload == that.preload &&
                retryDelayMs == that.retryDelayMs &&
                minIntervalMs == that.minIntervalMs &&
                maxIntervalMs == that.maxIntervalMs &&
                enabled == that.enabled &&
                Objects.equals(adUnitId, that.adUnitId) &&
                Objects.equals(label, that.label) &&
                Objects.equals(extras, that.extras);
    }

    long getMaxIntervalMs() {
        return maxIntervalMs;
    }

    long getMinIntervalMs() {
        return minIntervalMs;
    }

    boolean isShowLoading() {
        return showLoading;
    }

    boolean isPreload() {
        return preload;
    }

    @SuppressWarnings("unused")
    boolean isEnabled() {
        return enabled;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal configs always get equal hashes.
        return Objects.hash(adUnitId, label, extras);
    }

    private AdConfig(AdConfigBuilder builder) {
        adUnitId = AdConfigBuilder.getAdUnitId(builder);
        label = AdConfigBuilder.getLabel(builder);
        // New HashMap copies separate this config's maps from the builder's maps.
        extras = new HashMap<>(AdConfigBuilder.getExtras(builder));
        adapterExtras = new HashMap<>(AdConfigBuilder.getAdapterExtras(builder));
        showLoading = AdConfigBuilder.isShowLoading(builder);
        preload = AdConfigBuilder.isPreload(builder);
        retryDelayMs = AdConfigBuilder.getRetryDelayMs(builder);
        // Minutes become milliseconds, rounded to the nearest: the default 2 minutes gives 120000
        // ms, 3 gives 180000, and 0.5 would give 30000.
        minIntervalMs = Math.round(AdConfigBuilder.getMinIntervalMinutes(builder) * 60f * 1000f);
        maxIntervalMs = Math.round(AdConfigBuilder.getMaxIntervalMinutes(builder) * 60f * 1000f);
        callbackMapper = AdConfigBuilder.getCallbackMapper(builder);
        enabled = AdConfigBuilder.isEnabled(builder);
    }

    /**
     * Mutable collector for AdConfig values; setters return the same builder for chaining, and
     * each build() makes a new, independent AdConfig.
     */
    public static final class AdConfigBuilder {

        private final String adUnitId;
        private final String label;
        private final Map<String, String> extras = new HashMap<>();
        private final Map<String, String> adapterExtras = new HashMap<>();
        private boolean showLoading = false;
        private boolean preload = false;
        private long retryDelayMs = 300;
        private float minIntervalMinutes = 2f;
        private float maxIntervalMinutes = 3f;
        /**
         * The default mapper takes a FrameLayout to a View; the raw Function type lets
         * setCallbackMapper accept any function.
         */
        private Function callbackMapper = (Function<FrameLayout, View>) AdConfigBuilder::findView;
        private boolean enabled = false;

        static String getAdUnitId(AdConfigBuilder builder) {
            return builder.adUnitId;
        }

        static String getLabel(AdConfigBuilder builder) {
            return builder.label;
        }

        static Map<String, String> getExtras(AdConfigBuilder builder) {
            return builder.extras;
        }

        static Function getCallbackMapper(AdConfigBuilder builder) {
            return builder.callbackMapper;
        }

        static float getMaxIntervalMinutes(AdConfigBuilder builder) {
            return builder.maxIntervalMinutes;
        }

        static long getRetryDelayMs(AdConfigBuilder builder) {
            return builder.retryDelayMs;
        }

        static float getMinIntervalMinutes(AdConfigBuilder builder) {
            return builder.minIntervalMinutes;
        }

        static boolean isShowLoading(AdConfigBuilder builder) {
            return builder.showLoading;
        }

        static boolean isPreload(AdConfigBuilder builder) {
            return builder.preload;
        }

        static Map<String, String> getAdapterExtras(AdConfigBuilder builder) {
            return builder.adapterExtras;
        }

        static boolean isEnabled(AdConfigBuilder builder) {
            return builder.enabled;
        }

        public static View findView(FrameLayout parent) {
            return findViewImpl(parent);
        }

        private static View findViewImpl(FrameLayout parent) {
            return null;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        @NonNull
        public AdConfigBuilder setCallbackMapper(@NonNull Function callbackMapper) {
            // Rejects null with NullPointerException before storing it.
            Objects.requireNonNull(callbackMapper);
            this.callbackMapper = callbackMapper;
            return this;
        }

        @NonNull
        public AdConfigBuilder setRetryDelayMs(long retryDelayMs) {
            // Zero is accepted; only negative delays throw.
            if (retryDelayMs < 0) {
                throw new IllegalArgumentException();
            }
            this.retryDelayMs = retryDelayMs;
            return this;
        }

        @NonNull
        public AdConfigBuilder setIntervalMinutes(float minMinutes, float maxMinutes) {
            if (minMinutes < 0) {
                throw new IllegalArgumentException();
            }
            if (maxMinutes < 0) {
                throw new IllegalArgumentException();
            }
            this.minIntervalMinutes = minMinutes;
            this.maxIntervalMinutes = maxMinutes;
            return this;
        }

        @NonNull
        public AdConfigBuilder setLoadOptions(boolean showLoading, boolean preload) {
            // Preload needs showLoading: (false, true) throws, and the other three combinations
            // are accepted.
            if (!showLoading && preload) {
                throw new IllegalArgumentException();
            }
            this.showLoading = showLoading;
            this.preload = preload;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        @NonNull
        public AdConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Private, so builders come only from forUnit and forUnitWithLabel; either value may be
         * null.
         */
        private AdConfigBuilder(@Nullable String adUnitId, @Nullable String label) {
            this.adUnitId = adUnitId;
            this.label = label;
        }
    }
}
