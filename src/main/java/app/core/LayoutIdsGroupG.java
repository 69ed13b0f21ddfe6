package app.core;

/**
 * Values share the 0x7f14 prefix, and the two entries are adjacent (0x0193, 0x0194). The fields
 * are not final and are read at run time.
 */
public abstract class LayoutIdsGroupG {

    // aapt resource value: 0x7f140193
    public static int ida = 0x7f140193;

    // aapt resource value: 0x7f140194
    public static int idb = 0x7f140194;

}
