package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's AdapterStatus (the SDK is not served here).
 */
public interface AdapterStatus {
    State getInitializationState();

    int getLatency();

    String getDescription();

    enum State {
        NOT_READY,
        READY
    }
}
