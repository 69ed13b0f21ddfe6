package com.mimevel.ads;

import E1.g_2;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.Map;
import java.util.Set;

abstract class AdMobUtil {

    private static final Logger log = LoggerFactory.getLogger("AdMobUtil");

    private static boolean initialized = false;

    static g_2 createRequest(AdFormat adFormat) {
        // Only AdMob formats are accepted; any other format throws.
        if (!adFormat.isAdMob()) {
            throw new IllegalArgumentException();
        }

        return new g_2.a_2().g();
    }

    /**
     * The flag is set after initialization is started, so later calls on the same thread do
     * nothing. The flag is not synchronized.
     */
    static void initialize(Context context) {
        if (!initialized) {
            log.info("Initializing");
            MobileAds.a(context, AdMobUtil::onInitComplete);
            initialized = true;
        }
    }

    private static void onInitComplete(K1.b_2 initStatus) {
        log.info("Initialized");

        // Logs each adapter's state, latency and description once initialization reports back.
        for (Map.Entry entry : (Set<Map.Entry>) initStatus.a().entrySet()) {
            String adapter = (String) entry.getKey();
            K1.a_2 status = (K1.a_2) entry.getValue();
            log.debug("{}: {}, latency: {}, description: \"{}\"", adapter, status.a(), status.b(), status.getDescription());
        }
    }
}
