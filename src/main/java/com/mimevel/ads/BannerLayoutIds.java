/*
 * Three public static, non-final layout ids; InterstitialAction uses interstitialLayout and
 * nativeLayout.
 */
package com.mimevel.ads;

public abstract class BannerLayoutIds {

    static public int bannerLayout = 0x7F0D001D;
    static public int interstitialLayout = 0x7F0D0020;
    public static int nativeLayout = 0x7F0D0021;
}
