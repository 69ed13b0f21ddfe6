/*
 * Holds one public static int id that is not final, so any code can reassign it.
 */
package com.mimevel.ads;

public abstract class AdDimenIds {

    public static int adDimen = 0x7F140146;
}
