package com.mimevel.ads;

/**
 * Stand-in for the ad layer's AdPlacement, which the first commit lacks: marks a screen with an ad
 * placement (the hint screen). With no ads shown here it asks nothing of the screen.
 */
public interface AdPlacement {
}
