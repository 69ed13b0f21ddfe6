/*
 * Creates a presenter's dialogs from ArgsBuilders and shows them in the activity's fragment
 * manager under one tag per owner class. Every dialog is injected from a child DependencyRegistry
 * of the presenter's scope, which holds the handler only when there is one. Result actions must be
 * registered with onResult before showForResult uses their request code.
 */
package navigation;

import android.util.SparseArray;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import calc.presenter.ActionDialogFragment;

import inject.DependencyRegistry;

/**
 * Shows the dialogs of one presenter. The dialog gets "dgm:handler" injected: the presenter for
 * post, the registered result action for showForResult, nothing for show.
 */
public class EventBus {

    private static final String HANDLER = "dgm:handler";

    private final FragmentActivity activity;
    private final Object owner;
    private final DependencyRegistry scope;
    /**
     * Result actions keyed by request code; a second onResult for the same code replaces the
     * first.
     */
    private final SparseArray<Runnable> results = new SparseArray<>();
    /**
     * Built from the owner's class name, so two owners of the same class share the tag and isBusy
     * sees either one's dialog.
     */
    private final String tag;

    /**
     * The last ArgsBuilder shown; nothing in this class resets it when the dialog closes.
     */
    private ArgsBuilder current;

    public EventBus(FragmentActivity activity, Object owner, DependencyRegistry scope) {
        this.activity = activity;
        this.owner = owner;
        this.scope = scope;
        this.tag = "dgm:" + owner.getClass().getName();
    }

    public void show(ArgsBuilder args) {
        showDialog(args, null);
    }

    public void post(ArgsBuilder args) {
        showDialog(args, owner);
    }

    public void showForResult(int requestCode, ArgsBuilder args) {
        // The action must already be registered for requestCode: the method reference binds it
        // now, and with none registered it is null and this line throws.
        Runnable action = results.get(requestCode);
        showDialog(args, (ActionDialogFragment.ActionListener) action::run);
    }

    public void onResult(int requestCode, Runnable action) {
        results.put(requestCode, action);
    }

    /**
     * True while a dialog of this presenter is showing.
     */
    public boolean isBusy() {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * True if the showing dialog is of the same kind as args.
     */
    public boolean allows(ArgsBuilder args) {
        return current != null && current.getClass() == args.getClass();
    }

    private void showDialog(ArgsBuilder args, Object handler) {
        DialogFragment dialog = args.createDialog();
        // A child scope per dialog keeps the named handler out of the presenter's own scope.
        DependencyRegistry dialogScope = new DependencyRegistry(scope);
        if (handler != null) {
            dialogScope.registerNamed(HANDLER, handler);
        }
        // Injection runs before show, so the fragment already holds its dependencies when it is
        // added.
        dialogScope.inject(dialog);
        current = args;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        dialog.show(fragmentManager, tag);
    }
}
