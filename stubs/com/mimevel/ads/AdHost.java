package com.mimevel.ads;

/**
 * Stand-in for the ad layer's AdHost, which the first commit lacks: a screen that hosts ads (the
 * statistics screen) and says whether it is compact. With no ads shown here nothing asks it.
 */
public interface AdHost {
    boolean isCompact();
}
