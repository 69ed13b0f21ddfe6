package app.ads;

import app.adcore.AdLoadError;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

/**
 * Banner ad callbacks. Each one names the adapter that raised it, and failures carry an
 * AdLoadError.
 */
public interface MediationBannerListener {
  void onAdLoaded(MediationBannerAdapter mediationAdapter);

  void onAdFailedToLoad(MediationBannerAdapter mediationAdapter, AdLoadError errorCode);

  void onAdLeftApplication(MediationBannerAdapter mediationAdapter);

  void onAdOpened(MediationBannerAdapter mediationAdapter);

  void onAdClosed(MediationBannerAdapter mediationAdapter);

  void onAppEvent(MediationBannerAdapter mediationAdtter, String arg2, String arg3);
}
