/*
 * Moves a dialog's own state through the fragment's saved bundle under one key: it is restored
 * before the subclass builds the dialog, and views are wired each time the dialog shows.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog run by a presenter: the subclass builds the dialog in onCreateDialog(), wires its views
 * in onDialogReady once it shows, and keeps its state through onSaveState/onRestoreState.
 */
public abstract class DialogPresenterBase extends DialogFragment {

    private static final String KEY_STATE = "dialogPresenter:state";

    public abstract Dialog onCreateDialog();

    protected void onDialogReady(Dialog dialog) {
    }

    protected Bundle onSaveState() {
        return null;
    }

    protected void onRestoreState(Bundle state) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring comes first so that onCreateDialog() already sees the saved state; the
            // restored bundle is null when onSaveState returned null.
            onRestoreState(savedInstanceState.getBundle(KEY_STATE));
        }
        Dialog dialog = onCreateDialog();
        // The listener fires on every show, so onDialogReady may run more than once for one
        // dialog.
        dialog.setOnShowListener(d -> onDialogReady(dialog));
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subclass bundle goes under its own key, next to the fragment's saved state.
        outState.putBundle(KEY_STATE, onSaveState());
    }
}
