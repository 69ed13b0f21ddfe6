package calc.presenter;

import androidx.lifecycle.d_2;
import androidx.lifecycle.m_2;

import com.google.android.material.snackbar.Snackbar;

/**
 * Only b does anything: it dismisses the snackbar. The other callbacks keep the interface
 * defaults.
 */
class SnackbarLifecycleObserver implements d_2 {
    final MainNavigationPresenter presenter;
    final Snackbar snackbar;

    SnackbarLifecycleObserver(MainNavigationPresenter mainNavigationPresenter, Snackbar snackbar) {
        this.presenter = mainNavigationPresenter;
        this.snackbar = snackbar;
    }

    @Override
    public void a(m_2 owner) {
        d_2.super.a(owner);
    }

    @Override
    public void c(m_2 owner) {
        d_2.super.c(owner);
    }

    @Override
    public void e(m_2 owner) {
        d_2.super.e(owner);
    }

    @Override
    public void f(m_2 owner) {
        d_2.super.f(owner);
    }

    @Override
    public void g(m_2 owner) {
        d_2.super.g(owner);
    }

    @Override
    public void b(m_2 owner) {
        this.snackbar.z();
    }
}
