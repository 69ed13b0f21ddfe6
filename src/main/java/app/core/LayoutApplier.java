/*
 * Binds a MainActivity into a raw Function so that mapping a container yields what
 * MainActivity.inflateShareFooter returns for that activity and container.
 */
package app.core;

import android.widget.FrameLayout;

import calc.app.MainActivity;


import java.util.function.Function;

/**
 * Function that hands a container to {@link MainActivity} together with the activity.
 */
public final class LayoutApplier implements Function {
    public final MainActivity activity;
    
    public LayoutApplier(MainActivity activity) {
        this.activity = activity;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }
    
    @Override
    public final Object apply(Object container) {
        // A container that is not a FrameLayout fails the cast. Whatever inflateShareFooter
        // returns is passed back unchanged.
        return MainActivity.inflateShareFooter(activity, (FrameLayout) container);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
