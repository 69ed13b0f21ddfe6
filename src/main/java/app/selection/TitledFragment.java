/*
 * Base presenter holding a title and subtitle, exposing the parent's host, state bundle and view
 * check with narrower types. It also gives subclasses an overridable delegate that is null by
 * default.
 */
package app.selection;

import ui.BasePresenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Superklasse for presentere med tittel, undertittel og
 * interne data i egen state bundle.
 */
public abstract class TitledFragment extends BasePresenter {

    private CharSequence title;
    private CharSequence subtitle;

    @Override
    public HostFragment getHost() {
        // Casts the parent's host, so a host of any other type throws ClassCastException.
        return (HostFragment) super.getHost();
    }

    protected CharSequence getTitle() {
        return title;
    }

    protected CharSequence getSubtitle() {
        return subtitle;
    }

    @NonNull
    protected Bundle getStateBundle() {
        return super.getStateBundle();
    }

    protected boolean hasContent() {
        // True only while the presenter has a view; selection code uses it to skip view-dependent
        // updates.
        return hasView();
    }

    @Nullable
    protected SelectionCallback getDelegate() {
        // Default is null, so every delegate call in subclasses is skipped unless this is
        // overridden.
        return null;
    }
}
