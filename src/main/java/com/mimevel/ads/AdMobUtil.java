/*
 * Wraps AdMob setup. initialize starts MobileAds once and uses a static flag so later calls skip
 * it. onInitComplete logs each adapter's state, latency and description when startup finishes.
 * createRequest builds a plain default AdRequest, and only for formats that report isAdMob.
 */
package com.mimevel.ads;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Map;
import java.util.Set;

abstract class AdMobUtil {

    private static final Logger log = LoggerFactory.getLogger("AdMobUtil");

    private static boolean initialized = false;

    static AdRequest createRequest(AdFormat adFormat) {
        if (!adFormat.isAdMob()) {
            // Formats that are not AdMob throw IllegalArgumentException instead of getting a
            // request.
            throw new IllegalArgumentException();
        }

        return new AdRequest.Builder().build();
    }

    static void initialize(Context context) {
        if (!initialized) {
            log.info("Initializing");
            MobileAds.initialize(context, AdMobUtil::onInitComplete);
            // The flag is set right after the call returns, not when initialization completes, so
            // later calls skip even while startup is still running.
            initialized = true;
        }
    }

    private static void onInitComplete(InitializationStatus initStatus) {
        log.info("Initialized");

        // The adapter map is cast to a raw entry set, so each key and value is cast back to String
        // and AdapterStatus by hand.
        for (Map.Entry entry : (Set<Map.Entry>) (Set) initStatus.getAdapterStatusMap().entrySet()) {
            String adapter = (String) entry.getKey();
            AdapterStatus status = (AdapterStatus) entry.getValue();
            log.debug("{}: {}, latency: {}, description: \"{}\"", adapter, status.getInitializationState(), status.getLatency(), status.getDescription());
        }
    }
}
