/*
 * Collects how one screen is built through chained setters, each storing one option and returning
 * this. PresenterBuilderBase reads the package-private fields when it creates the presenter,
 * layout and context. Unset ints stay 0 and unset factories stay null. Each factory, when set,
 * takes precedence over its fixed counterpart: layoutFactory over layoutId, contextFactory over
 * themeAttr.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.function.ToIntBiFunction;

/**
 * What a screen is made of: the presenter factory, its layout (fixed or chosen at creation time)
 * and the context it is inflated in (a theme attribute or a factory).
 */
public class PresenterBuilder<P extends BasePresenter> {

    /**
     * Called on every newPresenter; the builder holds no presenter of its own.
     */
    final Supplier<? extends P> factory;
    int layoutId;
    int secondaryLayoutId;
    int themeAttr;
    /**
     * Gets the activity and saved state, so the layout can differ per creation; when set, layoutId
     * is ignored.
     */
    ToIntBiFunction<Activity, Bundle> layoutFactory;
    /**
     * When set, themeAttr is ignored in createContext.
     */
    BiFunction<Context, Bundle, ? extends Context> contextFactory;

    PresenterBuilder(Supplier<? extends P> factory) {
        this.factory = factory;
    }

    public PresenterBuilder<P> layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public PresenterBuilder<P> withLayout(int layoutId) {
        return layout(layoutId);
    }

    public PresenterBuilder<P> withSecondaryLayout(int layoutId) {
        this.secondaryLayoutId = layoutId;
        return this;
    }

    /**
     * The attribute names a theme in the activity's theme; the screen is inflated with it.
     */
    public PresenterBuilder<P> themeAttr(int themeAttr) {
        this.themeAttr = themeAttr;
        return this;
    }

    public PresenterBuilder<P> layoutFactory(ToIntBiFunction<Activity, Bundle> layoutFactory) {
        this.layoutFactory = layoutFactory;
        return this;
    }

    public PresenterBuilder<P> contextFactory(BiFunction<Context, Bundle, ? extends Context> contextFactory) {
        this.contextFactory = contextFactory;
        return this;
    }
}
