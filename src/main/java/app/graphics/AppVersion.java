/*
 * Looks up this app's own PackageInfo with no extra flags and reads its version code or version
 * name.
 */
package app.graphics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The installed app's version, from its package info.
 */
public final class AppVersion {

    private AppVersion() {
    }

    public static long getVersionCode(Context context) {
        // PackageInfoCompat hides the API-level difference between the old int versionCode and the
        // long version code.
        return PackageInfoCompat.getLongVersionCode(packageInfo(context));
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up its own package name is not expected to fail, so the checked exception is
            // rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
