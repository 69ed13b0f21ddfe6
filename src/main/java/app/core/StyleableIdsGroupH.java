package app.core;

import core.R;

/**
 * Each int[] holds attribute ids, and the int fields after it are positions inside that array, not
 * resource ids. Ids starting 0x0101 belong to the platform package (0x01), and ids starting 0x7f04
 * belong to the application. Every array is in ascending numeric order, and each index field must
 * equal the position of its attribute. Reordering, inserting or removing an element without
 * renumbering the fields that follow makes every later index read the wrong attribute. Indexes are
 * per array: 0x7f04019f sits at index 4 (idf) in ELEMENTS_ARRAY but at index 2 (idF0) in
 * ATTRS_ARRAY.
 */
public abstract class StyleableIdsGroupH {

    /**
     * Seven entries, read through idb..idh (0..6). The platform ids sort before the application
     * ids, so the four 0x0101 values occupy indexes 0 to 3.
     */
    public static int[] ELEMENTS_ARRAY = {
            0x01010034, 0x01010095, 0x01010098, 0x01010154, 0x7f04019f, 0x7f0401ab, 0x7f04041c
    };

    // aapt resource value: 0
    public static int idb = 0;

    // aapt resource value: 1
    public static int idc = 1;

    // aapt resource value: 2
    public static int idd = 2;

    // aapt resource value: 3
    public static int ide = 3;

    // aapt resource value: 4
    public static int idf = 4;

    // aapt resource value: 5
    public static int idg = 5;

    // aapt resource value: 6
    public static int idh = 6;

    /**
     * 71 entries in 14 rows of five plus one, matching index fields idj (0) through idB0 (70). A
     * new entry must be placed in sorted position, and every field from that position onward must
     * shift by one. 0x7f040064 here is at index 6 (idp).
     */
    public static int[] STYLEABLE_ARRAY = {
            0x7f040002, 0x7f040003, 0x7f040004, 0x7f040039, 0x7f040051,
            0x7f040052, 0x7f040064, 0x7f040093, 0x7f0400bb, 0x7f0400bc,
            0x7f0400bd, 0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f0400db,
            0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e0,
            0x7f0400e1, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5,
            0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea,
            0x7f0400eb, 0x7f0400ec, 0x7f0400ed, 0x7f0400ee, 0x7f0400ef,
            0x7f040197, 0x7f0401c0, 0x7f0401cb, 0x7f040202, 0x7f040230,
            0x7f040232, 0x7f040233, 0x7f040234, 0x7f040283, 0x7f040284,
            0x7f040285, 0x7f0402c7, 0x7f0403ba, 0x7f040409, 0x7f040416,
            0x7f040417, 0x7f04045c, 0x7f04048f, 0x7f040490, 0x7f040491,
            0x7f040492, 0x7f040493, 0x7f040494, 0x7f040495, 0x7f0404c7,
            0x7f0405d3, 0x7f0405d4, 0x7f0405d5, 0x7f0405d6, 0x7f0405d7,
            0x7f0405d8, 0x7f0405d9, 0x7f0405e0, 0x7f0405e1, 0x7f0405e2,
            0x7f0405e3
    };

    // aapt resource value: 0
    public static int idj = 0;

    // aapt resource value: 1
    public static int idk = 1;

    // aapt resource value: 2
    public static int idl = 2;

    // aapt resource value: 3
    public static int idm = 3;

    // aapt resource value: 4
    public static int idn = 4;

    // aapt resource value: 5
    public static int ido = 5;

    // aapt resource value: 6
    public static int idp = 6;

    // aapt resource value: 7
    public static int idq = 7;

    // aapt resource value: 8
    public static int idr = 8;

    // aapt resource value: 9
    public static int ids = 9;

    // aapt resource value: 10
    public static int idt = 10;

    // aapt resource value: 11
    public static int idu = 11;

    // aapt resource value: 12
    public static int idv = 12;

    // aapt resource value: 13
    public static int idw = 13;

    // aapt resource value: 14
    public static int idx = 14;

    // aapt resource value: 15
    public static int idy = 15;

    // aapt resource value: 16
    public static int idz = 16;

    // aapt resource value: 17
    public static int idA = 17;

    // aapt resource value: 18
    public static int idB = 18;

    // aapt resource value: 19
    public static int idC = 19;

    // aapt resource value: 20
    public static int idD = 20;

    // aapt resource value: 21
    public static int idE = 21;

    // aapt resource value: 22
    public static int idF = 22;

    // aapt resource value: 23
    public static int idG = 23;

    // aapt resource value: 24
    public static int idH = 24;

    // aapt resource value: 25
    public static int idI = 25;

    // aapt resource value: 26
    public static int idJ = 26;

    // aapt resource value: 27
    public static int idK = 27;

    // aapt resource value: 28
    public static int idL = 28;

    // aapt resource value: 29
    public static int idM = 29;

    // aapt resource value: 30
    public static int idN = 30;

    // aapt resource value: 31
    public static int idO = 31;

    // aapt resource value: 32
    public static int idP = 32;

    // aapt resource value: 33
    public static int idQ = 33;

    // aapt resource value: 34
    public static int idR = 34;

    // aapt resource value: 35
    public static int idS = 35;

    // aapt resource value: 36
    public static int idT = 36;

    // aapt resource value: 37
    public static int idU = 37;

    // aapt resource value: 38
    public static int idV = 38;

    // aapt resource value: 39
    public static int idW = 39;

    // aapt resource value: 40
    public static int idX = 40;

    // aapt resource value: 41
    public static int idY = 41;

    // aapt resource value: 42
    public static int idZ = 42;

    // aapt resource value: 43
    public static int ida0 = 43;

    // aapt resource value: 44
    public static int idb0 = 44;

    // aapt resource value: 45
    public static int idc0 = 45;

    // aapt resource value: 46
    public static int idd0 = 46;

    // aapt resource value: 47
    public static int ide0 = 47;

    // aapt resource value: 48
    public static int idf0 = 48;

    // aapt resource value: 49
    public static int idg0 = 49;

    // aapt resource value: 50
    public static int idh0 = 50;

    // aapt resource value: 51
    public static int idi0 = 51;

    // aapt resource value: 52
    public static int idj0 = 52;

    // aapt resource value: 53
    public static int idk0 = 53;

    // aapt resource value: 54
    public static int idl0 = 54;

    // aapt resource value: 55
    public static int idm0 = 55;

    // aapt resource value: 56
    public static int idn0 = 56;

    // aapt resource value: 57
    public static int ido0 = 57;

    // aapt resource value: 58
    public static int idp0 = 58;

    // aapt resource value: 59
    public static int idq0 = 59;

    // aapt resource value: 60
    public static int idr0 = 60;

    // aapt resource value: 61
    public static int ids0 = 61;

    // aapt resource value: 62
    public static int idt0 = 62;

    // aapt resource value: 63
    public static int idu0 = 63;

    // aapt resource value: 64
    public static int idv0 = 64;

    // aapt resource value: 65
    public static int idw0 = 65;

    // aapt resource value: 66
    public static int idx0 = 66;

    // aapt resource value: 67
    public static int idy0 = 67;

    // aapt resource value: 68
    public static int idz0 = 68;

    // aapt resource value: 69
    public static int idA0 = 69;

    // aapt resource value: 70
    public static int idB0 = 70;

    /**
     * 18 entries, read through idD0 (0) to idU0 (17). The single platform id 0x010100af comes
     * first because it is numerically lowest.
     */
    public static int[] ATTRS_ARRAY = {
            0x010100af, 0x7f0400c3, 0x7f04019f, 0x7f040243, 0x7f040244,
            0x7f040245, 0x7f0402c2, 0x7f0402f0, 0x7f0403b8, 0x7f040404,
            0x7f040405, 0x7f040430, 0x7f040431, 0x7f040432, 0x7f040446,
            0x7f040447, 0x7f040504, 0x7f04060e
    };

    // aapt resource value: 0
    public static int idD0 = 0;

    // aapt resource value: 1
    public static int idE0 = 1;

    // aapt resource value: 2
    public static int idF0 = 2;

    // aapt resource value: 3
    public static int idG0 = 3;

    // aapt resource value: 4
    public static int idH0 = 4;

    // aapt resource value: 5
    public static int idI0 = 5;

    // aapt resource value: 6
    public static int idJ0 = 6;

    // aapt resource value: 7
    public static int idK0 = 7;

    // aapt resource value: 8
    public static int idL0 = 8;

    // aapt resource value: 9
    public static int idM0 = 9;

    // aapt resource value: 10
    public static int idN0 = 10;

    // aapt resource value: 11
    public static int idO0 = 11;

    // aapt resource value: 12
    public static int idP0 = 12;

    // aapt resource value: 13
    public static int idQ0 = 13;

    // aapt resource value: 14
    public static int idR0 = 14;

    // aapt resource value: 15
    public static int idS0 = 15;

    // aapt resource value: 16
    public static int idT0 = 16;

    // aapt resource value: 17
    public static int idU0 = 17;

    /**
     * Two entries, read through idW0 (0) and idX0 (1).
     */
    public static int[] PAIR_ARRAY = {
            0x7f0401e1, 0x7f0401e2
    };

    // aapt resource value: 0
    public static int idW0 = 0;

    // aapt resource value: 1
    public static int idX0 = 1;

    /**
     * Three entries with no named index field, so any reader has to use positions 0 to 2 directly.
     */
    public static int[] TRIPLE_ARRAY = {
            0x7f0404e3, 0x7f0404e6, 0x7f0404ec
    };

    /**
     * Holds the same single id as SINGLE_ARRAY_ALT. Each array has its own index field (ida1 here,
     * idc1 there), and both are 0.
     */
    public static int[] SINGLE_ARRAY = {
            0x7f040196
    };

    // aapt resource value: 0
    public static int ida1 = 0;

    /**
     * Same content as SINGLE_ARRAY, but it is a separate array object. A change to one array is
     * not seen through the other.
     */
    public static int[] SINGLE_ARRAY_ALT = {
            0x7f040196
    };

    // aapt resource value: 0
    public static int idc1 = 0;

    /**
     * Nine entries, read through ide1 (0) to idm1 (8).
     */
    public static int[] NINE_ARRAY = {
            0x7f04029c, 0x7f040303, 0x7f0403ad, 0x7f0403b0, 0x7f0403b5,
            0x7f0403c1, 0x7f0404c2, 0x7f04057b, 0x7f0405e5
    };

    // aapt resource value: 0
    public static int ide1 = 0;

    // aapt resource value: 1
    public static int idf1 = 1;

    // aapt resource value: 2
    public static int idg1 = 2;

    // aapt resource value: 3
    public static int idh1 = 3;

    // aapt resource value: 4
    public static int idi1 = 4;

    // aapt resource value: 5
    public static int idj1 = 5;

    // aapt resource value: 6
    public static int idk1 = 6;

    // aapt resource value: 7
    public static int idl1 = 7;

    // aapt resource value: 8
    public static int idm1 = 8;

    /**
     * Nine entries, read through ido1 (0) to idw1 (8). The values are different from NINE_ARRAY
     * even though the size is the same.
     */
    public static int[] NINE_ARRAY_ALT = {
            0x7f040141, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f0402a0,
            0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a7
    };

    // aapt resource value: 0
    public static int ido1 = 0;

    // aapt resource value: 1
    public static int idp1 = 1;

    // aapt resource value: 2
    public static int idq1 = 2;

    // aapt resource value: 3
    public static int idr1 = 3;

    // aapt resource value: 4
    public static int ids1 = 4;

    // aapt resource value: 5
    public static int idt1 = 5;

    // aapt resource value: 6
    public static int idu1 = 6;

    // aapt resource value: 7
    public static int idv1 = 7;

    // aapt resource value: 8
    public static int idw1 = 8;

    /**
     * Eight entries, read through idy1 (0) to idF1 (7). 0x7f040064 is at index 1 here (idz1) but
     * at index 6 in STYLEABLE_ARRAY.
     */
    public static int[] EIGHT_ARRAY = {
            0x7f04004f, 0x7f040064, 0x7f040118, 0x7f04026b, 0x7f040464,
            0x7f0404f8, 0x7f040561, 0x7f040573
    };

    // aapt resource value: 0
    public static int idy1 = 0;

    // aapt resource value: 1
    public static int idz1 = 1;

    // aapt resource value: 2
    public static int idA1 = 2;

    // aapt resource value: 3
    public static int idB1 = 3;

    // aapt resource value: 4
    public static int idC1 = 4;

    // aapt resource value: 5
    public static int idD1 = 5;

    // aapt resource value: 6
    public static int idE1 = 6;

    // aapt resource value: 7
    public static int idF1 = 7;

    /**
     * The same two platform ids as ELEMENTS_ARRAY positions 1 and 2, but here they are at 0 and 1
     * (idH1, idI1).
     */
    public static int[] PAIR_ARRAY_ALT = {
            0x01010095, 0x01010098
    };

    // aapt resource value: 0
    public static int idH1 = 0;

    // aapt resource value: 1
    public static int idI1 = 1;

    /**
     * Two entries, read through idK1 (0) and idL1 (1).
     */
    public static int[] PAIR_ARRAY_ALT2 = {
            0x7f04021d, 0x7f0402bf
    };

    // aapt resource value: 0
    public static int idK1 = 0;

    // aapt resource value: 1
    public static int idL1 = 1;

    /**
     * Indexes into R.styleable.KeypadButton, the keypad button attributes that NINE_ARRAY_ALT
     * lists by number.
     */
    public static int ACCENT_COLOR = R.styleable.KeypadButton_keypadAccentColor;
    public static int BASE_COLOR = R.styleable.KeypadButton_keypadBaseColor;
    public static int DIMMED_COLOR = R.styleable.KeypadButton_keypadDimmedColor;
    public static int DISABLED_COLOR = R.styleable.KeypadButton_keypadDisabledColor;
    public static int HIGHLIGHT_COLOR = R.styleable.KeypadButton_keypadHighlightColor;
    public static int ICON_RESOURCE = R.styleable.KeypadButton_keypadIcon;
    public static int ICON_SIZE_SCALE = R.styleable.KeypadButton_keypadIconSizeScale;
    public static int ICON_TINT_LIST = R.styleable.KeypadButton_keypadIconTint;
    public static int SELECTED_COLOR = R.styleable.KeypadButton_keypadSelectedColor;

}
