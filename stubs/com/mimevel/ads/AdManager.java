package com.mimevel.ads;

import logging.Logger;
import logging.LoggerFactory;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad layer's AdManager, which the first commit lacks (the real one loads and
 * shows Google Mobile Ads banners and interstitials; the SDK is not served here). It keeps the
 * mode the app sets, but no ad is ever shown: no interstitial is available, and the banner slot
 * stays a plain empty view, shown unless ads are disabled.
 */
public class AdManager implements Banner {

    private static final Logger log = LoggerFactory.getLogger("AdManager");

    private final Activity activity;
    private boolean enabled = false;
    private boolean disabled = false;
    private FrameLayout container;
    private boolean visible = false;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The real manager warms the SDK up here; there is nothing to warm up.
     */
    public static void preload() {
    }

    public void enable(AdConfig config) {
        log.debug("enable({})", config.getAdUnitId());
        AdMobUtil.initialize(activity);
        setMode(true, false);
    }

    public void showUndetermined(AdConfig config) {
        setMode(false, false);
    }

    public void showPromo(AdConfig config) {
        setMode(false, false);
    }

    public void disable() {
        setMode(false, true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * No interstitial is ever loaded, so callers go straight on to what follows it.
     */
    public boolean canShowInterstitial() {
        return false;
    }

    /**
     * The real manager counts user events towards the next interstitial; none is shown here.
     */
    public void onEvent() {
    }

    /**
     * The objects the ad screens are injected with: the stand-in's interstitial screen needs
     * nothing beyond this manager.
     */
    public Object getAdsModule() {
        return this;
    }

    @Override
    public void setContainer(FrameLayout container) {
        this.container = container;
        updateSlot();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateSlot();
    }

    private void setMode(boolean enabled, boolean disabled) {
        this.enabled = enabled;
        this.disabled = disabled;
        updateSlot();
    }

    private void updateSlot() {
        // Screens without an ad slot hand in null.
        if (container != null) {
            container.setVisibility(visible && !disabled ? View.VISIBLE : View.GONE);
        }
    }
}
