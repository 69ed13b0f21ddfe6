package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdOptions (the SDK is not served here). The
 * mediation request interface in app/ads names it; nothing here creates one.
 */
public final class NativeAdOptions {
}
