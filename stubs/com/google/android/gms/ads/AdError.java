package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError (the SDK is not served here). The mediation
 * listeners in app/ads name it; nothing here creates one.
 */
public class AdError {
}
