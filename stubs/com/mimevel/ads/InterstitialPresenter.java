package com.mimevel.ads;

import android.os.Bundle;

import inject.Inject;

import navigation.LocationCodec;
import navigation.PageListener;

import ui.BasePresenter;
import ui.PresenterBuilderBase;

/**
 * Stand-in for the ad layer's interstitial screen, which the first commit lacks (the real one
 * shows a Google Mobile Ads interstitial; the SDK is not served here). It shows no ad and goes
 * straight on to the step that follows it, as AdScreens.InterstitialAction's "action" says: POP
 * only closes it, BACK also goes back from the screen below, REPLACE puts "location" in that
 * screen's place.
 */
public class InterstitialPresenter extends BasePresenter {

    @Inject
    private PageListener navigation;

    @Override
    protected void onShown(Bundle savedState) {
        // Posted, so the host has finished showing this screen before it leaves.
        getHandler().post(this::close);
    }

    private void close() {
        int action = getArguments().getInt("action");
        PresenterBuilderBase location = LocationCodec.decode(getArguments().getParcelable("location"));

        navigation.beginBatch();
        navigation.goBack();
        if (action == AdScreens.InterstitialAction.BACK) {
            navigation.back();
        } else if (action == AdScreens.InterstitialAction.REPLACE) {
            navigation.replace(location);
        }
        navigation.endBatch();
    }
}
