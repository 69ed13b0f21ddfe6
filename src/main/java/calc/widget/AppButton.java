/*
 * Button whose clicks go through one static wrapper function shared by every instance.
 * performClick hands the wrapper a supplier that runs the normal button click, and the wrapper's
 * Boolean becomes the click result. setClickWrapper replaces the wrapper for all instances and
 * rejects null.
 */
package calc.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import click.DefaultClickWrapper;

import java.util.Objects;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

public class AppButton extends AppCompatButton {
    private static Function<BooleanSupplier, Boolean> clickWrapper = new DefaultClickWrapper();

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean superPerformClick() {
        return super.performClick();
    }

    public static void setClickWrapper(Function<BooleanSupplier, Boolean> wrapper) {
        Objects.requireNonNull(wrapper);
        clickWrapper = wrapper;
    }

    @Override
    public boolean performClick() {
        return clickWrapper.apply(this::superPerformClick);
    }
}
