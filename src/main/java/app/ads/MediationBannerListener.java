package app.ads;

import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

/**
 * Banner ad callbacks. Each one names the adapter that raised it, and failures carry an
 * AdError.
 */
public interface MediationBannerListener {
  void onAdLoaded(MediationBannerAdapter mediationAdapter);

  void onAdFailedToLoad(MediationBannerAdapter mediationAdapter, AdError errorCode);

  void onAdLeftApplication(MediationBannerAdapter mediationAdapter);

  void onAdOpened(MediationBannerAdapter mediationAdapter);

  void onAdClosed(MediationBannerAdapter mediationAdapter);

  void onAppEvent(MediationBannerAdapter mediationAdtter, String arg2, String arg3);
}
