package com.mimevel.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import navigation.PageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.BasePresenter;
import ui.PresenterBuilderBase;

/**
 * No interstitial is ever available, so each interstitial action goes straight on to the step
 * that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final List<String> steps = new ArrayList<>();

    private final PageListener listener = new PageListener() {
        @Override
        public void goTo(PresenterBuilderBase location) {
            steps.add("goTo " + location);
        }

        @Override
        public void goBack() {
            steps.add("goBack");
        }

        @Override
        public void replace(PresenterBuilderBase location) {
            steps.add("replace " + location);
        }

        @Override
        public boolean canGoBack() {
            return true;
        }

        @Override
        public void beginBatch() {
        }

        @Override
        public void endBatch() {
        }
    };

    @Test
    public void interstitialActionsRunTheFollowingStep() {
        AdManager adManager = new AdManager(Robolectric.buildActivity(Activity.class).get());
        PresenterBuilderBase screen = new PresenterBuilderBase<>(PresenterBuilderBase.builder(() -> (BasePresenter) null)) {
            @Override
            public String toString() {
                return "screen";
            }
        };

        AdScreens.openInterstitialThenBack(listener, adManager);
        AdScreens.openInterstitialThenReplace(listener, adManager, screen);
        AdScreens.openInterstitial(listener, adManager);

        assertEquals(List.of("goBack", "replace screen"), steps);
    }
}
