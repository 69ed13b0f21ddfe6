/*
 * Wraps the View a tip is placed under; Tip reads it through the package-private field.
 */
package tips;

import android.view.View;

/**
 * The view a tip points at.
 */
public final class TipTarget {

    final View view;

    private TipTarget(View view) {
        this.view = view;
    }

    public static TipTarget of(View view) {
        return new TipTarget(view);
    }
}
