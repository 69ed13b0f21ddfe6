package app.core;

/**
 * All values share the 0x7f0b prefix: 0x7f is the application package id, the next byte is the
 * resource type and the low 16 bits are the entry index. The field is not final, so callers read
 * it at run time instead of having the number inlined.
 */
public abstract class DimenIdsGroupA {

    // aapt resource value: 0x7f0b0009
    public static int ida = 0x7f0b0009;

}
