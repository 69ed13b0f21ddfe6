/*
 * Dismisses a snackbar when its lifecycle owner is destroyed. MainNavigationPresenter adds one to
 * its lifecycle for each update snackbar it shows.
 */
package calc.presenter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

/**
 * Only onDestroy does anything: it dismisses the snackbar. The other callbacks keep the interface
 * defaults.
 */
class SnackbarLifecycleObserver implements DefaultLifecycleObserver {
    final MainNavigationPresenter presenter;
    /**
     * The snackbar that onDestroy dismisses.
     */
    final Snackbar snackbar;

    SnackbarLifecycleObserver(MainNavigationPresenter mainNavigationPresenter, Snackbar snackbar) {
        this.presenter = mainNavigationPresenter;
        this.snackbar = snackbar;
    }

    /**
     * These overrides only call the interface defaults, so resume, create, pause, start and stop
     * change nothing.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.snackbar.dismiss();
    }
}
