/*
 * Holds string resource ids as mutable static ints, each marked by the annotation as a string
 * resource so lint checks callers pass them where string ids are expected.
 */
package app.resources;

import androidx.annotation.StringRes;

/**
 * Every member is static and the class is abstract, so it only serves as a namespace and is never
 * instantiated directly.
 */
public abstract class StringIds {
    @StringRes
    public static int stringIdA = 2131952055;

    @StringRes
    public static int stringIdB = 2131952056;

    @StringRes
    public static int stringIdC = 2131952057;

    /**
     * The values are not always consecutive: one id is skipped before this field, so code must not
     * compute one id from another by adding offsets.
     */
    @StringRes
    public static int stringIdD = 2131952059;

    @StringRes
    public static int stringIdE = 2131952060;

    @StringRes
    public static int stringIdF = 2131952061;

    @StringRes
    public static int stringIdG = 2131952063;

    @StringRes
    public static int stringIdH = 2131952064;

    @StringRes
    public static int stringIdI = 2131952065;

    @StringRes
    public static int stringIdJ = 2131952066;

    @StringRes
    public static int stringIdK = 2131952067;

    @StringRes
    public static int stringIdL = 2131952068;

    @StringRes
    public static int stringIdM = 2131952069;

    /**
     * A separate consecutive run starts here, far from the previous field's value.
     */
    @StringRes
    public static int stringIdN = 2131952113;

    @StringRes
    public static int stringIdO = 2131952114;

    @StringRes
    public static int stringIdP = 2131952115;

    @StringRes
    public static int stringIdQ = 2131952116;

    @StringRes
    public static int stringIdR = 2131952117;

    @StringRes
    public static int stringIdS = 2131952118;

    @StringRes
    public static int stringIdT = 2131952119;

    @StringRes
    public static int stringIdU = 2131952165;

}
