package app.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.internal.ads.hi;

/**
 * Passes every request field on to MediationAdConfiguration. Only this class keeps requestHints, which is stored after
 * the superclass constructor runs.
 */
public class AdRequestAdapter extends MediationAdConfiguration {
  private final hi requestHints;

  public AdRequestAdapter(
    Context context,
    String contentAdUrl,
    Bundle builderExtras,
    Bundle serverExtras,
    boolean isMobileAdsTestDevice,
    Location location,
    int genderConstant,
    int tagForChildDirectedTreatment,
    String iso2CountryCode,
    String testDeviceId,
    hi requestHints
  ) {
    super(
      context,
      contentAdUrl,
      builderExtras,
      serverExtras,
      isMobileAdsTestDevice,
      location,
      genderConstant,
      tagForChildDirectedTreatment,
      iso2CountryCode,
      testDeviceId);
    this.requestHints = requestHints;
  }
}
