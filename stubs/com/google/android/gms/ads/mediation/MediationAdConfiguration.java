package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationAdConfiguration (the SDK is not served here):
 * the request fields handed to a mediation adapter. app/ads/AdRequestAdapter extends it; no
 * adapter reads them here, so they are not kept.
 */
public class MediationAdConfiguration {

    /**
     * Drops every argument, unlike the SDK's class, whose getters return them.
     */
    public MediationAdConfiguration(Context context, String bidResponse, Bundle serverParameters, Bundle mediationExtras,
            boolean isTestRequest, Location location, int taggedForChildDirectedTreatment, int taggedForUnderAgeTreatment,
            String maxAdContentRating, String watermark) {
    }
}
