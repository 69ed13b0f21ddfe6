/*
 * Builds a full-size FrameLayout layer that holds a dark, rounded TextView balloon at its top end.
 * show adds the layer to the container and posts placeBalloon, which sets the balloon's top margin
 * from the target's position. dismiss removes the layer and tells the callback whether the balloon
 * itself was tapped. Tips are made by TipsBuilder through the package-private constructor.
 */
package tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.graphics.DensityUtils;

import java.util.function.Consumer;

/**
 * A shown tip: a transparent layer over the container with the balloon under the target's end.
 * Any tap dismisses it.
 */
public final class Tip {

    private final ViewGroup container;
    private final TipTarget target;
    private final Consumer<Boolean> onDismiss;
    private final FrameLayout layer;
    private final TextView balloon;

    Tip(ViewGroup container, TipTarget target, BalloonSettings settings, int textRes, Consumer<Boolean> onDismiss) {
        this.container = container;
        this.target = target;
        this.onDismiss = onDismiss;
        Context context = container.getContext();

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x30, 0x30, 0x30));
        background.setCornerRadius(DensityUtils.dpToPx(context, 8));

        balloon = new TextView(context);
        balloon.setText(textRes);
        balloon.setTextColor(Color.WHITE);
        balloon.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.textSizeSp);
        int padding = DensityUtils.dpToPx(context, 12);
        balloon.setPadding(padding, padding, padding, padding);
        balloon.setBackground(background);
        // The balloon handles its own click, so a tap on it reaches dismiss(true) and not the
        // layer's listener.
        balloon.setOnClickListener(v -> dismiss(true));

        layer = new FrameLayout(context);
        // A clickable layer covering the container catches every other tap, so views underneath
        // get none while the tip is shown.
        layer.setOnClickListener(v -> dismiss(false));
        // The balloon wraps its text and sits at the top end, with side margins equal to its
        // padding; only its top margin changes later.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMarginStart(padding);
        params.setMarginEnd(padding);
        layer.addView(balloon, params);
    }

    public void show() {
        container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without post, a newly added layer and its target could still report zero positions and
        // sizes.
        container.post(this::placeBalloon);
    }

    public void dismiss(boolean balloonTapped) {
        container.removeView(layer);
        onDismiss.accept(balloonTapped);
    }

    /**
     * Puts the balloon just under the target, once both are laid out.
     */
    private void placeBalloon() {
        int[] targetLocation = new int[2];
        int[] containerLocation = new int[2];
        target.view.getLocationInWindow(targetLocation);
        container.getLocationInWindow(containerLocation);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) balloon.getLayoutParams();
        // Example: a target at window y 300 and 48 px high, in a container at y 100, gives a top
        // margin of 248.
        params.topMargin = targetLocation[1] - containerLocation[1] + target.view.getHeight();
        balloon.setLayoutParams(params);
    }
}
