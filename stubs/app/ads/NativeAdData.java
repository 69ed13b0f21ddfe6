package app.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad data, under the name
 * MediationNativeListener gives it (the SDK is not served here). Nothing here creates one.
 */
public class NativeAdData {
}
