package app.core;

import core.R;

public abstract class StringIdsGroupF {

    // aapt resource value: 0x7f13001b
    public static int ida = 0x7f13001b;

    // aapt resource value: 0x7f130030
    public static int idb = 0x7f130030;

    // aapt resource value: 0x7f130031
    public static int idc = 0x7f130031;

    // aapt resource value: 0x7f130034
    public static int idd = 0x7f130034;

    // aapt resource value: 0x7f13003f
    public static int ide = 0x7f13003f;

    // aapt resource value: 0x7f130042
    public static int idf = 0x7f130042;

    // aapt resource value: 0x7f130043
    public static int idg = 0x7f130043;

    // aapt resource value: 0x7f130044
    public static int idh = 0x7f130044;

    // aapt resource value: 0x7f130046
    public static int idi = 0x7f130046;

    // aapt resource value: 0x7f130047
    public static int idj = 0x7f130047;

    // aapt resource value: 0x7f13004a
    public static int idk = 0x7f13004a;

    // aapt resource value: 0x7f13006a
    public static int idl = 0x7f13006a;

    // aapt resource value: 0x7f13006d
    public static int idm = 0x7f13006d;

    // aapt resource value: 0x7f13006e
    public static int idn = 0x7f13006e;

    // aapt resource value: 0x7f130071
    public static int ido = 0x7f130071;

    // aapt resource value: 0x7f130072
    public static int idp = 0x7f130072;

    // aapt resource value: 0x7f130073
    public static int idq = 0x7f130073;

    // aapt resource value: 0x7f130084
    public static int idr = 0x7f130084;

    // aapt resource value: 0x7f130086
    public static int ids = 0x7f130086;

    // aapt resource value: 0x7f13008a
    public static int idt = 0x7f13008a;

    // aapt resource value: 0x7f13008b
    public static int idu = 0x7f13008b;

    // aapt resource value: 0x7f13008e
    public static int idv = 0x7f13008e;

    // aapt resource value: 0x7f130090
    public static int idw = 0x7f130090;

    // aapt resource value: 0x7f130091
    public static int idx = 0x7f130091;

    // aapt resource value: 0x7f130092
    public static int idy = 0x7f130092;

    // aapt resource value: 0x7f130093
    public static int idz = 0x7f130093;

    // aapt resource value: 0x7f130094
    public static int idA = 0x7f130094;

    // aapt resource value: 0x7f130095
    public static int idB = 0x7f130095;

    // aapt resource value: 0x7f130096
    public static int idC = 0x7f130096;

    // aapt resource value: 0x7f130097
    public static int idD = 0x7f130097;

    // aapt resource value: 0x7f130098
    public static int idE = 0x7f130098;

    // aapt resource value: 0x7f130099
    public static int idF = 0x7f130099;

    // aapt resource value: 0x7f13009a
    public static int idG = 0x7f13009a;

    // aapt resource value: 0x7f13009b
    public static int idH = 0x7f13009b;

    // aapt resource value: 0x7f13009c
    public static int idI = 0x7f13009c;

    // aapt resource value: 0x7f13009d
    public static int idJ = 0x7f13009d;

    // aapt resource value: 0x7f13009e
    public static int idK = 0x7f13009e;

    // aapt resource value: 0x7f13009f
    public static int idL = 0x7f13009f;

    // aapt resource value: 0x7f1300a0
    public static int idM = 0x7f1300a0;

    // aapt resource value: 0x7f1300a1
    public static int idN = 0x7f1300a1;

    // aapt resource value: 0x7f1300a2
    public static int idO = 0x7f1300a2;

    // aapt resource value: 0x7f1300a3
    public static int idP = 0x7f1300a3;

    // aapt resource value: 0x7f1300a4
    public static int idQ = 0x7f1300a4;

    // aapt resource value: 0x7f1300a5
    public static int idR = 0x7f1300a5;

    // aapt resource value: 0x7f1300a6
    public static int idS = 0x7f1300a6;

    // aapt resource value: 0x7f1300a7
    public static int idT = 0x7f1300a7;

    // aapt resource value: 0x7f1300a8
    public static int idU = 0x7f1300a8;

    // aapt resource value: 0x7f1300a9
    public static int idV = 0x7f1300a9;

    // aapt resource value: 0x7f1300aa
    public static int idW = 0x7f1300aa;

    // aapt resource value: 0x7f1300ab
    public static int idX = 0x7f1300ab;

    // aapt resource value: 0x7f1300ac
    public static int idY = 0x7f1300ac;

    // aapt resource value: 0x7f1300ad
    public static int idZ = 0x7f1300ad;

    // aapt resource value: 0x7f1300ae
    public static int ida0 = 0x7f1300ae;

    // aapt resource value: 0x7f1300af
    public static int idb0 = 0x7f1300af;

    // aapt resource value: 0x7f1300b0
    public static int idc0 = 0x7f1300b0;

    // aapt resource value: 0x7f1300b1
    public static int idd0 = 0x7f1300b1;

    // aapt resource value: 0x7f1300b2
    public static int ide0 = 0x7f1300b2;

    // aapt resource value: 0x7f1300b3
    public static int idf0 = 0x7f1300b3;

    // aapt resource value: 0x7f1300b4
    public static int idg0 = 0x7f1300b4;

    // aapt resource value: 0x7f1300b5
    public static int idh0 = 0x7f1300b5;

    // aapt resource value: 0x7f1300b6
    public static int idi0 = 0x7f1300b6;

    // aapt resource value: 0x7f1300b7
    public static int idj0 = 0x7f1300b7;

    // aapt resource value: 0x7f1300b8
    public static int idk0 = 0x7f1300b8;

    // aapt resource value: 0x7f1300b9
    public static int idl0 = 0x7f1300b9;

    // aapt resource value: 0x7f1300ba
    public static int idm0 = 0x7f1300ba;

    // aapt resource value: 0x7f1300bb
    public static int idn0 = 0x7f1300bb;

    // aapt resource value: 0x7f1300bc
    public static int ido0 = 0x7f1300bc;

    // aapt resource value: 0x7f1300bd
    public static int idp0 = 0x7f1300bd;

    // aapt resource value: 0x7f1300be
    public static int idq0 = 0x7f1300be;

    // aapt resource value: 0x7f1300bf
    public static int idr0 = 0x7f1300bf;

    // aapt resource value: 0x7f1300c0
    public static int ids0 = 0x7f1300c0;

    // aapt resource value: 0x7f1300c1
    public static int idt0 = 0x7f1300c1;

    // aapt resource value: 0x7f1300c2
    public static int idu0 = 0x7f1300c2;

    // aapt resource value: 0x7f1300c3
    public static int idv0 = 0x7f1300c3;

    // aapt resource value: 0x7f1300c4
    public static int idw0 = 0x7f1300c4;

    // aapt resource value: 0x7f1300c5
    public static int idx0 = 0x7f1300c5;

    // aapt resource value: 0x7f1300c6
    public static int idy0 = 0x7f1300c6;

    // aapt resource value: 0x7f1300c7
    public static int idz0 = 0x7f1300c7;

    // aapt resource value: 0x7f1300c8
    public static int idA0 = 0x7f1300c8;

    // aapt resource value: 0x7f1300c9
    public static int idB0 = 0x7f1300c9;

    // aapt resource value: 0x7f1300ca
    public static int idC0 = 0x7f1300ca;

    // aapt resource value: 0x7f1300cb
    public static int idD0 = 0x7f1300cb;

    // aapt resource value: 0x7f1300cc
    public static int idE0 = 0x7f1300cc;

    // aapt resource value: 0x7f1300cd
    public static int idF0 = 0x7f1300cd;

    // aapt resource value: 0x7f1300ce
    public static int idG0 = 0x7f1300ce;

    // aapt resource value: 0x7f1300cf
    public static int idH0 = 0x7f1300cf;

    // aapt resource value: 0x7f1300d0
    public static int idI0 = 0x7f1300d0;

    // aapt resource value: 0x7f1300d1
    public static int idJ0 = 0x7f1300d1;

    // aapt resource value: 0x7f1300d2
    public static int idK0 = 0x7f1300d2;

    // aapt resource value: 0x7f1300d3
    public static int idL0 = 0x7f1300d3;

    // aapt resource value: 0x7f1300d4
    public static int idM0 = 0x7f1300d4;

    // aapt resource value: 0x7f1300d5
    public static int idN0 = 0x7f1300d5;

    // aapt resource value: 0x7f1300d6
    public static int idO0 = 0x7f1300d6;

    // aapt resource value: 0x7f1300d7
    public static int idP0 = 0x7f1300d7;

    // aapt resource value: 0x7f1300d8
    public static int idQ0 = 0x7f1300d8;

    // aapt resource value: 0x7f1300d9
    public static int idR0 = 0x7f1300d9;

    // aapt resource value: 0x7f1300da
    public static int idS0 = 0x7f1300da;

    // aapt resource value: 0x7f1300db
    public static int idT0 = 0x7f1300db;

    // aapt resource value: 0x7f1300dc
    public static int idU0 = 0x7f1300dc;

    // aapt resource value: 0x7f1300dd
    public static int idV0 = 0x7f1300dd;

    // aapt resource value: 0x7f1300de
    public static int idW0 = 0x7f1300de;

    // aapt resource value: 0x7f1300df
    public static int idX0 = 0x7f1300df;

    // aapt resource value: 0x7f1300e0
    public static int idY0 = 0x7f1300e0;

    // aapt resource value: 0x7f1300e1
    public static int idZ0 = 0x7f1300e1;

    // aapt resource value: 0x7f1300e2
    public static int ida1 = 0x7f1300e2;

    // aapt resource value: 0x7f1300e3
    public static int idb1 = 0x7f1300e3;

    // aapt resource value: 0x7f1300e4
    public static int idc1 = 0x7f1300e4;

    // aapt resource value: 0x7f1300e5
    public static int idd1 = 0x7f1300e5;

    // aapt resource value: 0x7f1300e6
    public static int ide1 = 0x7f1300e6;

    // aapt resource value: 0x7f1300e7
    public static int idf1 = 0x7f1300e7;

    // aapt resource value: 0x7f1300e8
    public static int idg1 = 0x7f1300e8;

    // aapt resource value: 0x7f1300e9
    public static int idh1 = 0x7f1300e9;

    // aapt resource value: 0x7f1300ea
    public static int idi1 = 0x7f1300ea;

    // aapt resource value: 0x7f1300eb
    public static int idj1 = 0x7f1300eb;

    // aapt resource value: 0x7f1300ec
    public static int idk1 = 0x7f1300ec;

    // aapt resource value: 0x7f1300ed
    public static int idl1 = 0x7f1300ed;

    // aapt resource value: 0x7f1300ee
    public static int idm1 = 0x7f1300ee;

    // aapt resource value: 0x7f1300ef
    public static int idn1 = 0x7f1300ef;

    // aapt resource value: 0x7f1300f0
    public static int ido1 = 0x7f1300f0;

    // aapt resource value: 0x7f1300f1
    public static int idp1 = 0x7f1300f1;

    // aapt resource value: 0x7f1300f2
    public static int idq1 = 0x7f1300f2;

    // aapt resource value: 0x7f1300f3
    public static int idr1 = 0x7f1300f3;

    // aapt resource value: 0x7f1300f4
    public static int ids1 = 0x7f1300f4;

    // aapt resource value: 0x7f1300f5
    public static int idt1 = 0x7f1300f5;

    // aapt resource value: 0x7f1300f6
    public static int idu1 = 0x7f1300f6;

    // aapt resource value: 0x7f1300f7
    public static int idv1 = 0x7f1300f7;

    // aapt resource value: 0x7f1300f8
    public static int idw1 = 0x7f1300f8;

    // aapt resource value: 0x7f1300f9
    public static int idx1 = 0x7f1300f9;

    // aapt resource value: 0x7f1300fa
    public static int idy1 = 0x7f1300fa;

    // aapt resource value: 0x7f1300fb
    public static int idz1 = 0x7f1300fb;

    // aapt resource value: 0x7f1300fc
    public static int idA1 = 0x7f1300fc;

    // aapt resource value: 0x7f1300fd
    public static int idB1 = 0x7f1300fd;

    // aapt resource value: 0x7f1300fe
    public static int idC1 = 0x7f1300fe;

    // aapt resource value: 0x7f1300ff
    public static int idD1 = 0x7f1300ff;

    // aapt resource value: 0x7f130100
    public static int idE1 = 0x7f130100;

    // aapt resource value: 0x7f130101
    public static int idF1 = 0x7f130101;

    // aapt resource value: 0x7f130102
    public static int idG1 = 0x7f130102;

    // aapt resource value: 0x7f130103
    public static int idH1 = 0x7f130103;

    // aapt resource value: 0x7f130104
    public static int idI1 = 0x7f130104;

    // aapt resource value: 0x7f130105
    public static int idJ1 = 0x7f130105;

    // aapt resource value: 0x7f130106
    public static int idK1 = 0x7f130106;

    // aapt resource value: 0x7f130107
    public static int idL1 = 0x7f130107;

    // aapt resource value: 0x7f130108
    public static int idM1 = 0x7f130108;

    // aapt resource value: 0x7f130109
    public static int idN1 = 0x7f130109;

    // aapt resource value: 0x7f13010a
    public static int idO1 = 0x7f13010a;

    // aapt resource value: 0x7f13010b
    public static int idP1 = 0x7f13010b;

    // aapt resource value: 0x7f13010c
    public static int idQ1 = 0x7f13010c;

    // aapt resource value: 0x7f13010d
    public static int idR1 = 0x7f13010d;

    // aapt resource value: 0x7f13010e
    public static int idS1 = 0x7f13010e;

    // aapt resource value: 0x7f13010f
    public static int idT1 = 0x7f13010f;

    // aapt resource value: 0x7f130110
    public static int idU1 = 0x7f130110;

    // aapt resource value: 0x7f130111
    public static int idV1 = 0x7f130111;

    // aapt resource value: 0x7f130112
    public static int idW1 = 0x7f130112;

    // aapt resource value: 0x7f130113
    public static int idX1 = 0x7f130113;

    // aapt resource value: 0x7f130114
    public static int idY1 = 0x7f130114;

    // aapt resource value: 0x7f130115
    public static int idZ1 = 0x7f130115;

    // aapt resource value: 0x7f130116
    public static int ida2 = 0x7f130116;

    // aapt resource value: 0x7f130117
    public static int idb2 = 0x7f130117;

    // aapt resource value: 0x7f130118
    public static int idc2 = 0x7f130118;

    // aapt resource value: 0x7f130119
    public static int idd2 = 0x7f130119;

    // aapt resource value: 0x7f13011a
    public static int ide2 = 0x7f13011a;

    // aapt resource value: 0x7f13011b
    public static int idf2 = 0x7f13011b;

    // aapt resource value: 0x7f13011c
    public static int idg2 = 0x7f13011c;

    // aapt resource value: 0x7f13011d
    public static int idh2 = 0x7f13011d;

    // aapt resource value: 0x7f13011e
    public static int idi2 = 0x7f13011e;

    // aapt resource value: 0x7f13011f
    public static int idj2 = 0x7f13011f;

    // aapt resource value: 0x7f130120
    public static int idk2 = 0x7f130120;

    // aapt resource value: 0x7f130121
    public static int idl2 = 0x7f130121;

    // aapt resource value: 0x7f130122
    public static int idm2 = 0x7f130122;

    // aapt resource value: 0x7f130123
    public static int idn2 = 0x7f130123;

    // aapt resource value: 0x7f130124
    public static int ido2 = 0x7f130124;

    // aapt resource value: 0x7f130125
    public static int idp2 = 0x7f130125;

    // aapt resource value: 0x7f130127
    public static int idq2 = 0x7f130127;

    // aapt resource value: 0x7f130128
    public static int idr2 = 0x7f130128;

    // aapt resource value: 0x7f130129
    public static int ids2 = 0x7f130129;

    // aapt resource value: 0x7f13012a
    public static int idt2 = 0x7f13012a;

    // aapt resource value: 0x7f13012b
    public static int idu2 = 0x7f13012b;

    // aapt resource value: 0x7f13012c
    public static int idv2 = 0x7f13012c;

    // aapt resource value: 0x7f13012d
    public static int idw2 = 0x7f13012d;

    // aapt resource value: 0x7f13012e
    public static int idx2 = 0x7f13012e;

    // aapt resource value: 0x7f13012f
    public static int idy2 = 0x7f13012f;

    // aapt resource value: 0x7f130163
    public static int idz2 = 0x7f130163;

    // aapt resource value: 0x7f13016f
    public static int idA2 = 0x7f13016f;

    // aapt resource value: 0x7f130170
    public static int idB2 = 0x7f130170;

    // aapt resource value: 0x7f130171
    public static int idC2 = 0x7f130171;

    // aapt resource value: 0x7f130172
    public static int idD2 = 0x7f130172;

    // aapt resource value: 0x7f130173
    public static int idE2 = 0x7f130173;

    // aapt resource value: 0x7f130174
    public static int idF2 = 0x7f130174;

    // aapt resource value: 0x7f1301c6
    public static int idG2 = 0x7f1301c6;

    // aapt resource value: 0x7f1301c7
    public static int idH2 = 0x7f1301c7;

    // aapt resource value: 0x7f1301c8
    public static int idI2 = 0x7f1301c8;

    // aapt resource value: 0x7f1301c9
    public static int idJ2 = 0x7f1301c9;

    // aapt resource value: 0x7f1301ca
    public static int idK2 = 0x7f1301ca;

    // aapt resource value: 0x7f1301cb
    public static int idL2 = 0x7f1301cb;

    // aapt resource value: 0x7f1301cc
    public static int idM2 = 0x7f1301cc;

    // aapt resource value: 0x7f1301d2
    public static int idN2 = 0x7f1301d2;

    // aapt resource value: 0x7f1301d7
    public static int idO2 = 0x7f1301d7;

    // aapt resource value: 0x7f1301eb
    public static int idP2 = 0x7f1301eb;

    // aapt resource value: 0x7f1301ec
    public static int idQ2 = 0x7f1301ec;

    // aapt resource value: 0x7f1301ed
    public static int idR2 = 0x7f1301ed;

    // aapt resource value: 0x7f1301ee
    public static int idS2 = 0x7f1301ee;

    // aapt resource value: 0x7f1301ef
    public static int idT2 = 0x7f1301ef;

    // aapt resource value: 0x7f1301f0
    public static int idU2 = 0x7f1301f0;

    // aapt resource value: 0x7f1301fe
    public static int idV2 = 0x7f1301fe;

    // aapt resource value: 0x7f1301ff
    public static int idW2 = 0x7f1301ff;

    // aapt resource value: 0x7f130200
    public static int idX2 = 0x7f130200;

    // aapt resource value: 0x7f130201
    public static int idY2 = 0x7f130201;

    // aapt resource value: 0x7f130202
    public static int idZ2 = 0x7f130202;

    // aapt resource value: 0x7f130203
    public static int ida3 = 0x7f130203;

    // aapt resource value: 0x7f130204
    public static int idb3 = 0x7f130204;

    // aapt resource value: 0x7f130205
    public static int idc3 = 0x7f130205;

    // aapt resource value: 0x7f130206
    public static int idd3 = 0x7f130206;

    // aapt resource value: 0x7f130207
    public static int ide3 = 0x7f130207;

    // aapt resource value: 0x7f130209
    public static int idf3 = 0x7f130209;

    // aapt resource value: 0x7f13020a
    public static int idg3 = 0x7f13020a;

    // aapt resource value: 0x7f13020b
    public static int idh3 = 0x7f13020b;

    // aapt resource value: 0x7f13020c
    public static int idi3 = 0x7f13020c;

    // aapt resource value: 0x7f130211
    public static int idj3 = 0x7f130211;

    // aapt resource value: 0x7f130212
    public static int idk3 = 0x7f130212;

    // aapt resource value: 0x7f130213
    public static int idl3 = 0x7f130213;

    // aapt resource value: 0x7f130214
    public static int idm3 = 0x7f130214;

    // aapt resource value: 0x7f130215
    public static int idn3 = 0x7f130215;

    // aapt resource value: 0x7f130217
    public static int ido3 = 0x7f130217;

    // aapt resource value: 0x7f130218
    public static int idp3 = 0x7f130218;

    // aapt resource value: 0x7f130219
    public static int idq3 = 0x7f130219;

    // aapt resource value: 0x7f13021a
    public static int idr3 = 0x7f13021a;

    // aapt resource value: 0x7f13021b
    public static int ids3 = 0x7f13021b;

    // aapt resource value: 0x7f13021c
    public static int idt3 = 0x7f13021c;

    // aapt resource value: 0x7f13021d
    public static int idu3 = 0x7f13021d;

    // aapt resource value: 0x7f13021e
    public static int idv3 = 0x7f13021e;

    // aapt resource value: 0x7f13021f
    public static int idw3 = 0x7f13021f;

    // aapt resource value: 0x7f130220
    public static int idx3 = 0x7f130220;

    // aapt resource value: 0x7f130221
    public static int idy3 = 0x7f130221;

    // aapt resource value: 0x7f130222
    public static int idz3 = 0x7f130222;

    public static int app_name = R.string.app_name;
    public static int diagnostics_confirm = R.string.diagnostics_confirm;
    public static int diagnostics_message = R.string.diagnostics_message;
    public static int diagnostics_title = R.string.diagnostics_title;
    public static int menu_title_format = R.string.menu_title_format;
    public static int tip_open_menu = R.string.tip_open_menu;
    public static int update_action = R.string.update_action;
    public static int update_message = R.string.update_message;
    public static int title_how_to_play = R.string.title_how_to_play;
    public static int tutorial_intro = R.string.tutorial_intro;
    public static int tutorial_summary = R.string.tutorial_summary;
    public static int tutorial_review = R.string.tutorial_review;
    public static int tutorial_bonus = R.string.tutorial_bonus;
    public static int title_congrats = R.string.title_congrats;
    public static int congrats_time = R.string.congrats_time;
}
