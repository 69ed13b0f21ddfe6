/*
 * Reads the tint once from the context's theme in the constructor. It then applies that tint to
 * each item of any menu passed to tint, so one tinter serves several menus of that theme.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/**
 * Tints the icons of a menu with the theme's colorControlNormal, so icons shown in the overflow
 * menu match its text.
 */
public final class MenuTinter {

    private final ColorStateList tint;

    public MenuTinter(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlNormal});
        // null when the theme does not define the attribute.
        tint = a.getColorStateList(0);
        a.recycle();
    }

    public void tint(Menu menu) {
        // Only direct items; items of submenus are not visited.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItemCompat.setIconTintList(item, tint);
        }
    }
}
