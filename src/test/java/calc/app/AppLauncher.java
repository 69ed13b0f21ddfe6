/*
 * Starts the app as the launcher does and records what shows on the screen. The first
 * LaunchActivity build runs without beginBehind, so the purchase check's IllegalStateException is
 * caught and printed. After PurchaseCheck.beginBehind a second build starts MainActivity from the
 * intent it sends. The main window is drawn to PNG by save, its visible texts are printed by
 * printTexts, and the visible menu titles are printed. Then the options menu is opened, and the
 * new popup windows are drawn over the main window.
 */
package calc.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.startup.InitializationProvider;

import app.core.PurchaseCheck;

import core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: LaunchActivity, then the MainActivity it opens. Saves the
 * screen as target/screen.png, prints the texts on it and the options menu items, and saves the
 * screen with the options menu open as target/screen-menu.png. No public key ships, so the start
 * shows the purchase check refusing, then begins behind it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws IOException, ReflectiveOperationException {
        // Robolectric installs none of the manifest's providers: install androidx.startup's as the
        // platform does at start, so ProcessLifecycleOwner sees the process start and stop.
        Robolectric.setupContentProvider(InitializationProvider.class, "calc.app.androidx-startup");
        try {
            Robolectric.buildActivity(LaunchActivity.class).setup();
        } catch (IllegalStateException e) {
            // No public key ships, so the ad-free purchase check refuses as the code says.
            System.out.println("Purchase check: " + e.getMessage());
        }
        System.out.println("The start begins behind the purchase check; ad-free stays unpaid.");
        // beginBehind lets the second build of LaunchActivity go on past the purchase check.
        PurchaseCheck.beginBehind();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Robolectric records the started intent but doesn't run it, so MainActivity is built from
        // it by hand.
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        System.out.println("LaunchActivity opened " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted work before the window is drawn, so the picture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        save(root, Collections.emptyList(), "target/screen.png");

        System.out.println("Texts on the screen:");
        printTexts(root);
        System.out.println("Options menu:");
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Only visible items are printed, so items that the current state hides are left out.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                System.out.println("  " + item.getTitle());
            }
        }

        // A snapshot of the window views taken before the menu opens; after removeAll, only the
        // windows the menu added are left.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        main.openOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> popups = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        popups.removeAll(windows);
        save(root, popups, "target/screen-menu.png");
    }

    /**
     * Draws root and, over it, the given windows at their places on the screen.
     */
    private static void save(View root, List<View> windows, String path) throws IOException {
        // The bitmap takes root's laid-out size, so root must already be measured; a zero width or
        // height makes createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows) {
            int[] location = new int[2];
            window.getLocationOnScreen(location);
            // save and restore keep each translation to one window, so every window is offset from
            // the screen origin, not from the last window.
            canvas.save();
            canvas.translate(location[0], location[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(path);
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A relative path is resolved against the working directory of the test run.
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and disabled views are marked, so the printout tells which
        // controls can be used.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
