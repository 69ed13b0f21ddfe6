package com.mimevel.ads;

/**
 * Stand-in for the ad layer's AdPresenter, which the first commit lacks: a screen that can ask for
 * the banner slot to be hidden.
 */
public interface AdPresenter {
    boolean hidesBanner();
}
