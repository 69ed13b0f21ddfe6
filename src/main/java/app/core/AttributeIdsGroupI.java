package app.core;

/**
 * Values share the 0x7f16 prefix and are adjacent (0x0006 to 0x0008). They are not final, so uses
 * read them at run time.
 */
public abstract class AttributeIdsGroupI {

    // aapt resource value: 0x7f160006
    public static int ida = 0x7f160006;

    // aapt resource value: 0x7f160007
    public static int idb = 0x7f160007;

    // aapt resource value: 0x7f160008
    public static int idc = 0x7f160008;

}
