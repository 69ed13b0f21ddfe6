/*
 * Builds Material snackbars on a root view and places them above an optional anchor view.
 */
package calc.app;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarHelper {
    private final View rootView;
    private final View anchorView;

    SnackbarHelper(View rootView, View anchorView) {
        this.rootView = rootView;
        this.anchorView = anchorView;
    }

    public Snackbar makeSnackbarFromRes(int duration, int messageRes) {
        return makeSnackbar(duration, rootView.getResources().getString(messageRes));
    }

    public Snackbar makeSnackbar(int duration, CharSequence message) {
        var snackbar = Snackbar.make(rootView, message, duration);
        // The anchor is used only when it is present and already laid out; the layout listener
        // keeps the snackbar placed as the anchor moves.
        if (anchorView != null && anchorView.isLaidOut()) {
            snackbar.setAnchorView(anchorView);
            snackbar.setAnchorViewLayoutListenerEnabled(true);
        }

        return snackbar;
    }
}
