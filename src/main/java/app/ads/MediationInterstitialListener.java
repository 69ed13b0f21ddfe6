package app.ads;

import app.adcore.AdLoadError;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

/**
 * Interstitial callbacks. A load failure arrives either as an int code or as an AdLoadError.
 */
public interface MediationInterstitialListener {
  void onAdFailedToLoadWithCode(MediationInterstitialAdapter adapter, int code);

  void onAdFailedToLoadWithError(MediationInterstitialAdapter adapter, AdLoadError error);

  void onAdLoaded(MediationInterstitialAdapter adapter);

  void onAdOpened(MediationInterstitialAdapter adapter);

  void onAdClosed(MediationInterstitialAdapter adapter);
}
