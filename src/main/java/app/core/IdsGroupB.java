package app.core;

/**
 * Every value here shares the 0x7f0d prefix: package byte 0x7f, type byte 0x0d, and the low 16
 * bits as the entry index. The indexes skip, for example from 0x7f0d0026 to 0x7f0d003c and from
 * 0x7f0d007f to 0x7f0d0098, so the fields do not form a contiguous range. Never compute one id
 * from another by adding an offset. Fields are not final, so every use reads the current field
 * value rather than a constant inlined at compile time.
 */
public abstract class IdsGroupB {

    // aapt resource value: 0x7f0d001e
    public static int ida = 0x7f0d001e;

    // aapt resource value: 0x7f0d0024
    public static int idb = 0x7f0d0024;

    // aapt resource value: 0x7f0d0026
    public static int idc = 0x7f0d0026;

    // aapt resource value: 0x7f0d003c
    public static int idd = 0x7f0d003c;

    // aapt resource value: 0x7f0d003d
    public static int ide = 0x7f0d003d;

    // aapt resource value: 0x7f0d0043
    public static int idf = 0x7f0d0043;

    // aapt resource value: 0x7f0d0044
    public static int idg = 0x7f0d0044;

    // aapt resource value: 0x7f0d004a
    public static int idh = 0x7f0d004a;

    // aapt resource value: 0x7f0d004b
    public static int idi = 0x7f0d004b;

    // aapt resource value: 0x7f0d007a
    public static int idj = 0x7f0d007a;

    // aapt resource value: 0x7f0d007b
    public static int idk = 0x7f0d007b;

    // aapt resource value: 0x7f0d007c
    public static int idl = 0x7f0d007c;

    // aapt resource value: 0x7f0d007d
    public static int idm = 0x7f0d007d;

    // aapt resource value: 0x7f0d007e
    public static int idn = 0x7f0d007e;

    // aapt resource value: 0x7f0d007f
    public static int ido = 0x7f0d007f;

    // aapt resource value: 0x7f0d0098
    public static int idp = 0x7f0d0098;

    // aapt resource value: 0x7f0d0099
    public static int idq = 0x7f0d0099;

    // aapt resource value: 0x7f0d009e
    public static int idr = 0x7f0d009e;

    // aapt resource value: 0x7f0d009f
    public static int ids = 0x7f0d009f;

    // aapt resource value: 0x7f0d00a0
    public static int idt = 0x7f0d00a0;

    // aapt resource value: 0x7f0d00a2
    public static int idu = 0x7f0d00a2;

    // aapt resource value: 0x7f0d00a3
    public static int idv = 0x7f0d00a3;

    // aapt resource value: 0x7f0d00a4
    public static int idw = 0x7f0d00a4;

    // aapt resource value: 0x7f0d00a5
    public static int idx = 0x7f0d00a5;

    // aapt resource value: 0x7f0d00a6
    public static int idy = 0x7f0d00a6;

    // aapt resource value: 0x7f0d00a7
    public static int idz = 0x7f0d00a7;

    // aapt resource value: 0x7f0d00a9
    public static int idA = 0x7f0d00a9;

    // aapt resource value: 0x7f0d00aa
    public static int idB = 0x7f0d00aa;

}
