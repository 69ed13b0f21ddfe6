package com.google.android.gms.internal.ads;

/**
 * Stand-in for a class of the Google Mobile Ads SDK that the SDK itself ships under this short
 * internal name (the native ad handed to app/ads/MediationNativeListener). The SDK is not served
 * here.
 */
public class Mi {
}
