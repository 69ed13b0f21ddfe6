package app.core;

import core.R;

/**
 * Values share the 0x7f0f prefix and run 0x0000 to 0x0002 with no gap. The fields are not final,
 * so uses read them at run time.
 */
public abstract class ColorIdsGroupC {

    // aapt resource value: 0x7f0f0000
    public static int ida = 0x7f0f0000;

    // aapt resource value: 0x7f0f0001
    public static int idb = 0x7f0f0001;

    // aapt resource value: 0x7f0f0002
    public static int idc = 0x7f0f0002;

    public static int main_menu = R.menu.main_menu;
}
