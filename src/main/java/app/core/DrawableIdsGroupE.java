package app.core;

/**
 * Values share the 0x7f12 prefix. Indexes 0x0004 and 0x0005 have no field, so idd is 0x0003 and
 * ide jumps to 0x0006. AnalyticsEvents passes these fields to Sound.builder, Sound.of and
 * addResource. Any renumbering takes effect there without code changes, because the fields are not
 * final and are read at run time.
 */
public abstract class DrawableIdsGroupE {

    // aapt resource value: 0x7f120000
    public static int ida = 0x7f120000;

    // aapt resource value: 0x7f120001
    public static int idb = 0x7f120001;

    // aapt resource value: 0x7f120002
    public static int idc = 0x7f120002;

    // aapt resource value: 0x7f120003
    public static int idd = 0x7f120003;

    // aapt resource value: 0x7f120006
    public static int ide = 0x7f120006;

    // aapt resource value: 0x7f120007
    public static int idf = 0x7f120007;

    // aapt resource value: 0x7f120008
    public static int idg = 0x7f120008;

    // aapt resource value: 0x7f120009
    public static int idh = 0x7f120009;

    // aapt resource value: 0x7f12000a
    public static int idi = 0x7f12000a;

    // aapt resource value: 0x7f12000b
    public static int idj = 0x7f12000b;

    // aapt resource value: 0x7f12000c
    public static int idk = 0x7f12000c;

    // aapt resource value: 0x7f12000d
    public static int idl = 0x7f12000d;

    // aapt resource value: 0x7f12000e
    public static int idm = 0x7f12000e;

}
