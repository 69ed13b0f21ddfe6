/*
 * Declares callbacks for a native ad's load outcome and the user events that follow. Each one
 * names the adapter that raised it, and failures carry an AdError.
 */
package app.ads;

import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.internal.ads.Mi;

public interface MediationNativeListener {
  void onAdFailedToLoad(MediationNativeAdapter adapter, AdError error);

  void onAdLoadedWithMappedAssets(MediationNativeAdapter adapter, Mi ad, String errorMessage);

  void onAdLoadedWithNativeAd(MediationNativeAdapter adapter, Mi ad);

  void onAdClicked(MediationNativeAdapter adapter);

  void onAdLeftApplication(MediationNativeAdapter adapter);

  void onAdOpened(MediationNativeAdapter adapter);

  void onAdClosed(MediationNativeAdapter adapter);

  void onAdImpressionRecorded(MediationNativeAdapter adapter, NativeAdData adData);
}
