package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationNativeAdapter (the SDK is not served here). The mediation
 * listeners in app/ads name it; no adapter exists here.
 */
public interface MediationNativeAdapter {
}
