/*
 * Routes navigation through an optional interstitial page. Each opener asks AdManager whether an
 * interstitial can show, and if so opens an InterstitialAction that records what to do afterwards
 * and where to go. When it cannot, openInterstitial does nothing, openInterstitialThenBack goes
 * back directly, and openInterstitialThenReplace replaces the current screen with the target
 * directly.
 */
package com.mimevel.ads;

import logging.Logger;
import logging.LoggerFactory;

import navigation.LocationCodec;
import navigation.PageListener;

import ui.PresenterBuilderBase;

public abstract class AdScreens {

    private static final Logger log = LoggerFactory.getLogger("AdScreens");

    public static boolean isInterstitial(PresenterBuilderBase screen) {
        return screen instanceof InterstitialAction;
    }

    public static void openInterstitial(PageListener listener, AdManager adManager) {
        if (adManager.canShowInterstitial()) {
            log.info("Opening interstitial");
            listener.open(new InterstitialAction(InterstitialAction.POP, null));
        }
    }

    public static void openInterstitialThenBack(PageListener listener, AdManager adManager) {
        if (adManager.canShowInterstitial()) {
            log.info("Opening interstitial; then back");
            listener.open(new InterstitialAction(InterstitialAction.BACK, null));
        } else {
            listener.back();
        }
    }

    public static void openInterstitialThenReplace(PageListener listener, AdManager adManager, PresenterBuilderBase screen) {
        if (adManager.canShowInterstitial()) {
            log.info("Opening interstitial; then replace with {}", screen);
            listener.open(new InterstitialAction(InterstitialAction.REPLACE, screen));
        } else {
            listener.replace(screen);
        }
    }

    static final class InterstitialAction extends PresenterBuilderBase {

        /**
         * Action codes stored under the "action" key; openInterstitial uses POP with no location,
         * and REPLACE carries the target screen.
         */
        public static final int POP = 3;
        public static final int BACK = 1;
        public static final int REPLACE = 2;

        public InterstitialAction(int action, PresenterBuilderBase location) {
            super(PresenterBuilderBase.builder(InterstitialPresenter::new)
                    .withLayout(BannerLayoutIds.interstitialLayout)
                    .withSecondaryLayout(BannerLayoutIds.nativeLayout));

            // The target is stored in the form LocationCodec encodes; for POP and BACK the value
            // encoded is null.
            putInt("action", action);
            putValue("location", LocationCodec.encode(location));
        }
    }
}
