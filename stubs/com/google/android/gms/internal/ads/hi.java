package com.google.android.gms.internal.ads;

/**
 * Stand-in for a class of the Google Mobile Ads SDK that the SDK itself ships under this short
 * internal name (the request hints app/ads/AdRequestAdapter keeps). The SDK is not served here.
 */
public class hi {
}
