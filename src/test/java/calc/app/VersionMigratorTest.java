/*
 * Runs the migrator twice against the Robolectric application, with the installed version code
 * forced to 6. The first run must leave the style at STYLE_1, and a second run must keep a style
 * chosen in between.
 */
package calc.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import calc.widget.StyleVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.ThemeHolder;

@RunWith(RobolectricTestRunner.class)
public class VersionMigratorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes both the int field and the long version code of the shadowed package info, so code
     * that reads either one sees the same number.
     */
    private void installVersion(int versionCode) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
    }

    @Test
    public void freshInstallSetupRunsOnlyOnFirstStart() {
        installVersion(6);
        new VersionMigrator(context).runMigrations();
        ThemeHolder preferences = ThemeHolder.from(context);
        assertEquals(StyleVariant.STYLE_1, preferences.getStyle());

        // A choice made after the first start survives the second one.
        preferences.setStyle(StyleVariant.STYLE_2);
        new VersionMigrator(context).runMigrations();
        assertEquals(StyleVariant.STYLE_2, ThemeHolder.from(context).getStyle());
    }
}
