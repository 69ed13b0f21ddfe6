package com.mimevel.ads;

/**
 * Stand-in for the ad layer's AdFormat, which the first commit lacks: the kind of ad a request is
 * built for (AdMobUtil.createRequest accepts AdMob formats only).
 */
public interface AdFormat {
    boolean isAdMob();
}
