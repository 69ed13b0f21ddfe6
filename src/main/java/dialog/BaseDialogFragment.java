/*
 * Splits dialog setup into two steps: the subclass builds the dialog, and the dialog is created
 * before it is returned so that the hook can look up its views.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment whose subclass builds the dialog in createDialog() and may reach its views in
 * onDialogCreated, which runs once the dialog has been created.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract Dialog createDialog();

    protected void onDialogCreated(Dialog dialog) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        // Creating the dialog ahead of show builds its views, so onDialogCreated can look them up.
        dialog.create();
        // At this point the views exist but the dialog is not yet shown.
        onDialogCreated(dialog);
        return dialog;
    }
}
