package app.core;

/**
 * All 49 values share the 0x7f11 prefix, with entry indexes 0x0000 to 0x0030 and no gaps. Field
 * names run ida..idz and then idA..idW in the same ascending order, so the position in the
 * alphabet matches the entry index: idA is 0x1a, which is 26. That only holds while the list stays
 * unbroken. The fields are not final, so they are read at run time and not inlined.
 */
public abstract class StyleIdsGroupD {

    // aapt resource value: 0x7f110000
    public static int ida = 0x7f110000;

    // aapt resource value: 0x7f110001
    public static int idb = 0x7f110001;

    // aapt resource value: 0x7f110002
    public static int idc = 0x7f110002;

    // aapt resource value: 0x7f110003
    public static int idd = 0x7f110003;

    // aapt resource value: 0x7f110004
    public static int ide = 0x7f110004;

    // aapt resource value: 0x7f110005
    public static int idf = 0x7f110005;

    // aapt resource value: 0x7f110006
    public static int idg = 0x7f110006;

    // aapt resource value: 0x7f110007
    public static int idh = 0x7f110007;

    // aapt resource value: 0x7f110008
    public static int idi = 0x7f110008;

    // aapt resource value: 0x7f110009
    public static int idj = 0x7f110009;

    // aapt resource value: 0x7f11000a
    public static int idk = 0x7f11000a;

    // aapt resource value: 0x7f11000b
    public static int idl = 0x7f11000b;

    // aapt resource value: 0x7f11000c
    public static int idm = 0x7f11000c;

    // aapt resource value: 0x7f11000d
    public static int idn = 0x7f11000d;

    // aapt resource value: 0x7f11000e
    public static int ido = 0x7f11000e;

    // aapt resource value: 0x7f11000f
    public static int idp = 0x7f11000f;

    // aapt resource value: 0x7f110010
    public static int idq = 0x7f110010;

    // aapt resource value: 0x7f110011
    public static int idr = 0x7f110011;

    // aapt resource value: 0x7f110012
    public static int ids = 0x7f110012;

    // aapt resource value: 0x7f110013
    public static int idt = 0x7f110013;

    // aapt resource value: 0x7f110014
    public static int idu = 0x7f110014;

    // aapt resource value: 0x7f110015
    public static int idv = 0x7f110015;

    // aapt resource value: 0x7f110016
    public static int idw = 0x7f110016;

    // aapt resource value: 0x7f110017
    public static int idx = 0x7f110017;

    // aapt resource value: 0x7f110018
    public static int idy = 0x7f110018;

    // aapt resource value: 0x7f110019
    public static int idz = 0x7f110019;

    // aapt resource value: 0x7f11001a
    public static int idA = 0x7f11001a;

    // aapt resource value: 0x7f11001b
    public static int idB = 0x7f11001b;

    // aapt resource value: 0x7f11001c
    public static int idC = 0x7f11001c;

    // aapt resource value: 0x7f11001d
    public static int idD = 0x7f11001d;

    // aapt resource value: 0x7f11001e
    public static int idE = 0x7f11001e;

    // aapt resource value: 0x7f11001f
    public static int idF = 0x7f11001f;

    // aapt resource value: 0x7f110020
    public static int idG = 0x7f110020;

    // aapt resource value: 0x7f110021
    public static int idH = 0x7f110021;

    // aapt resource value: 0x7f110022
    public static int idI = 0x7f110022;

    // aapt resource value: 0x7f110023
    public static int idJ = 0x7f110023;

    // aapt resource value: 0x7f110024
    public static int idK = 0x7f110024;

    // aapt resource value: 0x7f110025
    public static int idL = 0x7f110025;

    // aapt resource value: 0x7f110026
    public static int idM = 0x7f110026;

    // aapt resource value: 0x7f110027
    public static int idN = 0x7f110027;

    // aapt resource value: 0x7f110028
    public static int idO = 0x7f110028;

    // aapt resource value: 0x7f110029
    public static int idP = 0x7f110029;

    // aapt resource value: 0x7f11002a
    public static int idQ = 0x7f11002a;

    // aapt resource value: 0x7f11002b
    public static int idR = 0x7f11002b;

    // aapt resource value: 0x7f11002c
    public static int idS = 0x7f11002c;

    // aapt resource value: 0x7f11002d
    public static int idT = 0x7f11002d;

    // aapt resource value: 0x7f11002e
    public static int idU = 0x7f11002e;

    // aapt resource value: 0x7f11002f
    public static int idV = 0x7f11002f;

    // aapt resource value: 0x7f110030
    public static int idW = 0x7f110030;

}
