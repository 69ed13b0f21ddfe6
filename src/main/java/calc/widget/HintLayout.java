package calc.widget;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import core.R;
import app.core.ViewIds;
import app.graphics.DensityUtils;

import java.util.Objects;

/**
 * Layout class for the game hint view. Places the puzzle view and the hint
 * container side by side or one below the other, taking into account the
 * aspect ratio of the puzzle.
 */
public class HintLayout extends ViewGroup {
    private static final Logger log = LoggerFactory.getLogger("HintLayout");
    private final Rect puzzleRect = new Rect();
    private final Rect hintRect = new Rect();
    private final int gapSize;
    private CalcPuzzleView puzzleView;
    private ViewGroup hintContainer;
    private boolean leftHanded = false;

    public HintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hintLayoutStyle);
    }

    public HintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.HintLayout, defStyleAttr, 0);

        gapSize = ta.getDimensionPixelSize(R.styleable.HintLayout_hintLayoutGap, DensityUtils.dpToPx(context, 8.0f));
        ta.recycle();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * A non-null puzzleView marks the lookup as done. Both views are required, and a missing one
     * fails with NullPointerException on first layout.
     */
    private void ensureViews() {
        if (puzzleView == null) {
            // Look up the child views on the first layout pass.
            puzzleView = Objects.requireNonNull(findViewById(ViewIds.puzzle));
            hintContainer = Objects.requireNonNull(findViewById(ViewIds.controls));
        }
    }

    /**
     * A missing view must have an empty rect. Views are measured EXACTLY to their rect.
     */
    private void layoutChild(View view, Rect rect) {
        log.debug("layoutChild(view={}, rect={})", view, rect);
        if (view == null) {
            if (!rect.isEmpty()) {
                throw new IllegalStateException();
            }
            return;
        }

        view.measure(
                MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Horizontally arranges views.
     */
    private void layoutHorizontally(int width, int height) {
        log.debug("layoutHorizontally(width={}, height={})", width, height);
        int columnWidth = width - gapSize;
        float ratio = puzzleView.getIntrinsicAspectRatio();

        // Width the puzzle would need at full height.
        int puzzleSize = Math.round(height * ratio);
        int hintWidth0 = Math.round(0.5f * columnWidth);
        int hintWidth1 = columnWidth - Math.max(hintWidth0, puzzleSize);
        int hintWidth2 = Math.round(0.4f * columnWidth);
        // The hint gets what the puzzle leaves, with the puzzle counted as at least half the
        // column, and never below 40%. Example: column 1000 and height 600 give hint 400 for ratio
        // 1 and 500 for ratio 0.5.
        int hintWidth = Math.max(hintWidth2, hintWidth1);

        // The hint area takes at least 40% of the width.
        puzzleRect.set(0, 0, columnWidth - hintWidth, height);
        hintRect.set(0, 0, hintWidth, height);

        // Left-handed puts the hint on the left and the puzzle to its right.
        if (leftHanded) {
            puzzleRect.offset(hintRect.width() + gapSize, 0);
        } else {
            hintRect.offset(puzzleRect.width() + gapSize, 0);
        }

        int xGap = columnWidth - (puzzleRect.width() + hintRect.width());
        puzzleRect.offset(xGap / 2, 0);
        hintRect.offset(xGap / 2, 0);
    }

    /**
     * Vertically arranges views.
     */
    private void layoutVertically(int width, int height) {
        log.debug("layoutVertically(width={}, height={})", width, height);
        // One gap separates puzzle and hint.
        int rowHeight = height - gapSize;
        float ratio = puzzleView.getIntrinsicAspectRatio();

        // Puzzle height at full width, from float division.
        int puzzleSize = Math.round(width / ratio);
        int hintHeight0 = rowHeight - Math.max(width, puzzleSize);
        int hintHeight1 = Math.round(rowHeight * 0.33f);

        // The puzzle counts as at least square. Example: rowHeight 2000 and width 1000 give hint
        // 1000 and puzzle 1000 for ratio 1. For ratio 0.5 the puzzle would need 2000, so the hint
        // falls back to 660 and the puzzle gets 1340.
        int hintHeight = Math.max(hintHeight1, hintHeight0);
        int puzzleHeight = rowHeight - hintHeight;

        // Get the puzzle as high as possible, minimize the hint widget,
        // but do not make it less than 33% of the allocated height.
        puzzleRect.set(0, 0, width, puzzleHeight);
        hintRect.set(0, 0, width, hintHeight);
        hintRect.offset(0, puzzleHeight + gapSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log.debug("onLayout(changed={}, left={}, top={}, right={}, bottom={})",
                changed, left, top, right, bottom);
        ensureViews();

        final int w0 = getPaddingLeft();
        final int w1 = getPaddingRight();
        final int h0 = getPaddingTop();
        final int h1 = getPaddingBottom();
        final int width = (right - w1) - (left + w0);
        final int height = (bottom - h1) - (top + h0);

        log.debug("width = {}, height = {}", width, height);
        // An area wider than tall goes side by side, and a square area stacks vertically.
        if (width > height) {
            layoutHorizontally(width, height);
        } else {
            layoutVertically(width, height);
        }

        // The layout methods work from 0,0, so padding is added here.
        puzzleRect.offset(w0, h0);
        hintRect.offset(w0, h0);

        layoutChild(puzzleView, puzzleRect);
        layoutChild(hintContainer, hintRect);
    }

    /**
     * Enables reverse layout where puzzle view is located to the right of the
     * hint view.
     *
     * @param enable Whether to enable left-handed mode or not.
     */
    public void setLeftHandedMode(boolean enable) {
        if (leftHanded == enable) {
            return;
        }
        leftHanded = enable;
        requestLayout();
    }
}
