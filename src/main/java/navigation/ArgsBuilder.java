/*
 * Pairs a DialogFragment factory with a Bundle that subclasses fill through putInt and putObject.
 * createDialog makes a fresh fragment each call and hands it its own copy of the arguments.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;

import java.util.function.Supplier;

/**
 * A dialog to show through EventBus: the fragment factory plus the arguments it gets.
 */
public class ArgsBuilder {

    private final Supplier<? extends DialogFragment> factory;
    private final Bundle arguments = new Bundle();

    protected ArgsBuilder(Supplier<? extends DialogFragment> factory) {
        this.factory = factory;
    }

    protected void putInt(String key, int value) {
        arguments.putInt(key, value);
    }

    protected void putObject(String key, Parcelable value) {
        arguments.putParcelable(key, value);
    }

    /**
     * Returns the live bundle, not a copy, so changes made through it reach every dialog created
     * afterwards.
     */
    public Bundle getArguments() {
        return arguments;
    }

    public DialogFragment createDialog() {
        DialogFragment dialog = factory.get();
        // Each dialog gets a new Bundle copied from the arguments, so later puts on this builder
        // do not alter a dialog already created.
        dialog.setArguments(new Bundle(arguments));
        return dialog;
    }
}
