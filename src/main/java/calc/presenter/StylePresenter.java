/*
 * Lets the user pick one of two puzzle styles. The same sample board is shown in two views, and
 * the view matching the current choice is activated. The choice lives under "style" in the
 * presenter's state bundle: it is seeded from the stored style, changed by the two style buttons,
 * and read by updateButtons and applySavedStyle. The apply button stores the choice only if it
 * differs, then closes the screen and reports whether it changed.
 */
package calc.presenter;

import core.R;
import app.graphics.DensityUtils;
import app.spot.Board;

import inject.Injected;

import settings.ThemeHolder;

import codec.PuzzleCodec;

import ui.BasePresenter;
import activity.LifecycleCallbacks;
import ui.ScreenOptions;
import ui.ViewFinder;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import calc.app.Navigator;
import calc.widget.CalcPuzzleView;
import calc.widget.StyleVariant;

import java.util.Objects;

public class StylePresenter extends BasePresenter implements ScreenOptions, LifecycleCallbacks {

    @Injected
    private ThemeHolder styleStore;

    @Injected
    private Navigator settings;

    /**
     * Height in pixels for the first sample view. Landscape uses 70% of the screen height minus
     * 200 dp; portrait uses 45% of the width minus 32 dp. For example, a 360 dp wide portrait
     * screen gives (360 - 32) * 0.45 = 147.6 dp before conversion.
     */
    private int computeHeight() {
        final Resources resources = getResources();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final float screenHeight = DensityUtils.getScreenHeightDp(getActivity());
            return DensityUtils.dpToPx(getContext(), (screenHeight - 200) * 0.7f);
        } else {
            final float screenWidth = DensityUtils.getScreenWidthDp(getActivity());
            return DensityUtils.dpToPx(getContext(), (screenWidth - 32) * 0.45f);
        }
    }

    @Override
    protected void onViewCreated(@NonNull ViewFinder derived, @Nullable Bundle state) {
        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(R.string.title_choose_style);

        final Bundle args = getState();
        // Seeded only when absent, so a choice already in the bundle is kept.
        if (!args.containsKey("style")) args.putSerializable("style", styleStore.getPuzzleStyle());

        // Both views show this one decoded board.
        final Board puzzle = PuzzleCodec.decode(getPuzzleSpec());

        final CalcPuzzleView view1 = (CalcPuzzleView) derived.findView(R.id.style_1_puzzle);
        view1.setPuzzle(puzzle);
        final ConstraintLayout.LayoutParams layout1 = (ConstraintLayout.LayoutParams) view1.getLayoutParams();
        layout1.dimensionRatio = String.valueOf(view1.getIntrinsicAspectRatio());
        // Only the first view gets the computed height; the second view only takes the aspect
        // ratio.
        layout1.height = computeHeight();

        final CalcPuzzleView view2 = (CalcPuzzleView) derived.findView(R.id.style_2_puzzle);
        view2.setPuzzle(puzzle);
        final ConstraintLayout.LayoutParams layout2 = (ConstraintLayout.LayoutParams) view2.getLayoutParams();
        layout2.dimensionRatio = String.valueOf(view2.getIntrinsicAspectRatio());

        // Matches the highlight to the initial choice before any button is pressed.
        updateButtons(view1, view2);

        derived.setOnClick(R.id.style_1_button, button -> selectStyleOne(args, view1, view2, button));
        derived.setOnClick(R.id.style_2_button, button -> selectStyleTwo(args, view1, view2, button));
        derived.setOnClickAction(R.id.apply_button, () -> applySavedStyle());
    }

    private String getPuzzleSpec() {
        return "t=G;r=" +
                "10+r3A2 " +
                "23+r3B2 " +
                "19+r3C1 " +
                "16+r3D1" +
                ";c=" +
                "22+c4A2 " +
                "26+c4A3 " +
                "16+A4B4 " +
                "4+C1D1";
    }

    /**
     * Records style 1 in the bundle and refreshes which view is activated.
     */
    private void selectStyleOne(Bundle args, CalcPuzzleView view1, CalcPuzzleView view2, View button) {
        args.putSerializable("style", StyleVariant.STYLE_1);
        updateButtons(view1, view2);
    }

    /**
     * Records style 2 in the bundle and refreshes which view is activated.
     */
    private void selectStyleTwo(Bundle args, CalcPuzzleView view1, CalcPuzzleView view2, View button) {
        args.putSerializable("style", StyleVariant.STYLE_2);
        updateButtons(view1, view2);
    }

    /**
     * Does nothing once detached. Otherwise it compares the choice with the stored style by
     * identity, stores it only when it differs, and passes that result to closeChoosePuzzleStyle.
     */
    private void applySavedStyle() {
        if (isAttached()) {
            final StyleVariant style = (StyleVariant) getState().getSerializable("style");
            final boolean changed = (style != styleStore.getPuzzleStyle());
            if (changed) styleStore.setPuzzleStyle(style);
            settings.closeChoosePuzzleStyle(changed);
        }
    }

    /**
     * Activates at most one view, the one matching the bundle value; any other value activates
     * neither.
     */
    private void updateButtons(CalcPuzzleView view1, CalcPuzzleView view2) {
        final StyleVariant style = (StyleVariant) getState().getSerializable("style");
        final boolean styleOne = (style == StyleVariant.STYLE_1);
        final boolean styleTwo = (style == StyleVariant.STYLE_2);
        view1.setActivated(styleOne);
        view2.setActivated(styleTwo);
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

}
