/*
 * Holds eighteen int ids as public static fields that the ad code refers to by name. They are
 * neither final nor computed, so they are not compile-time constants: each read gets the field's
 * current value, and any code in any package can reassign it.
 */
package com.mimevel.ads;

public abstract class AdStringIds {

    public static int adString01 = 0x7F13001C;
    public static int adString02 = 0x7F13001D;
    public static int adString03 = 0x7F13001E;
    public static int adString04 = 0x7F13001F;
    public static int adString05 = 0x7F130021;
    public static int adString06 = 0x7F130022;
    public static int adString07 = 0x7F130023;
    public static int adString08 = 0x7F130024;
    public static int adString09 = 0x7F130025;
    public static int adString10 = 0x7F130026;
    public static int adString11 = 0x7F130027;
    public static int adString12 = 0x7F130028;
    public static int adString13 = 0x7F130029;
    public static int adString14 = 0x7F13002A;
    public static int adString15 = 0x7F13002B;
    public static int adString16 = 0x7F13002C;
    public static int adString17 = 0x7F13002D;
    public static int adString18 = 0x7F13002E;
}
