package com.mimevel.ads;

/**
 * Stand-in for the ad layer's AdHost, which the first commit lacks: marks a screen that hosts ads
 * (the statistics screen). With no ads shown here it asks nothing of the screen.
 */
public interface AdHost {
}
