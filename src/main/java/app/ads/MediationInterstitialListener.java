package app.ads;

import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

/**
 * Interstitial callbacks. A load failure arrives either as an int code or as an AdError.
 */
public interface MediationInterstitialListener {
  void onAdFailedToLoadWithCode(MediationInterstitialAdapter adapter, int code);

  void onAdFailedToLoadWithError(MediationInterstitialAdapter adapter, AdError error);

  void onAdLoaded(MediationInterstitialAdapter adapter);

  void onAdOpened(MediationInterstitialAdapter adapter);

  void onAdClosed(MediationInterstitialAdapter adapter);
}
