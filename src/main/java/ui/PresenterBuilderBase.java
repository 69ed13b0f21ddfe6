/*
 * Pairs a PresenterBuilder with an argument Bundle. Subclasses fill the Bundle through the
 * protected put methods, and the host calls newPresenter, getLayout and createContext to build the
 * screen. Locations can compare themselves by one argument through equalsByArgument.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * A screen location: how to build its presenter plus the arguments it is opened with. The host
 * keeps these on its stack; the presenter reads the arguments back with getArguments().
 */
public class PresenterBuilderBase<P extends BasePresenter> {

    private final PresenterBuilder<P> builder;
    /**
     * getArguments hands out this same Bundle, so writes through either side are visible to the
     * other.
     */
    private final Bundle arguments = new Bundle();

    protected PresenterBuilderBase(PresenterBuilder<P> builder) {
        this.builder = builder;
    }

    /**
     * forPresenter, builder and of are interchangeable; each returns a new PresenterBuilder around
     * factory.
     */
    public static <P extends BasePresenter> PresenterBuilder<P> forPresenter(Supplier<? extends P> factory) {
        return new PresenterBuilder<>(factory);
    }

    public static <P extends BasePresenter> PresenterBuilder<P> builder(Supplier<? extends P> factory) {
        return forPresenter(factory);
    }

    public static <P extends BasePresenter> PresenterBuilder<P> of(Supplier<? extends P> factory) {
        return forPresenter(factory);
    }

    public Bundle getArguments() {
        return arguments;
    }

    protected void putArgument(String key, Parcelable value) {
        arguments.putParcelable(key, value);
    }

    protected void putInt(String key, int value) {
        arguments.putInt(key, value);
    }

    protected void putString(String key, String value) {
        arguments.putString(key, value);
    }

    protected void putValue(String key, Serializable value) {
        arguments.putSerializable(key, value);
    }

    protected void putValue(String key, Parcelable value) {
        arguments.putParcelable(key, value);
    }

    /**
     * Same class and the same value under key.
     */
    protected boolean equalsByArgument(Object obj, String key) {
        // getClass rather than instanceof, so a subclass location never equals its parent's, even
        // with the same argument.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PresenterBuilderBase<?> other = (PresenterBuilderBase<?>) obj;
        // Objects.equals makes two locations that both lack the key equal.
        return Objects.equals(arguments.get(key), other.arguments.get(key));
    }

    public P newPresenter() {
        return builder.factory.get();
    }

    public int getLayout(Activity activity, Bundle savedState) {
        if (builder.layoutFactory != null) {
            // The factory wins; layoutId is used only without it and is 0 if never set.
            return builder.layoutFactory.applyAsInt(activity, savedState);
        }
        return builder.layoutId;
    }

    /**
     * The context the screen is inflated in: the activity, wrapped in the theme the builder asks
     * for.
     */
    public Context createContext(Context context, Bundle savedState) {
        if (builder.contextFactory != null) {
            return builder.contextFactory.apply(context, savedState);
        }
        // A themeAttr of 0 means none was set, so no lookup is made.
        if (builder.themeAttr != 0) {
            TypedArray attrs = context.obtainStyledAttributes(new int[]{builder.themeAttr});
            // 0 comes back when the theme lacks the attribute or it holds no resource, and the
            // context is then returned unwrapped.
            int themeId = attrs.getResourceId(0, 0);
            // The id has already been read, so the TypedArray can be recycled before it is used.
            attrs.recycle();
            if (themeId != 0) {
                return new ContextThemeWrapper(context, themeId);
            }
        }
        return context;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + arguments;
    }
}
