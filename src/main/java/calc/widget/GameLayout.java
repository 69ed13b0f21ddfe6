package calc.widget;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AttrIds;
import core.R;
import app.core.ViewIds;
import app.graphics.DensityUtils;

import ui.KeypadOrientation;

import calc.keypad.Keypad;

import java.util.Objects;

/**
 * Implements arranging of views for the "Calc" widget. 
 */
public class GameLayout extends ViewGroup {
    private static final Logger log = LoggerFactory.getLogger("GameLayout");
    private final Rect titleRect = new Rect();
    private final Rect timerRect = new Rect();
    private final Rect puzzleRect = new Rect();
    private final Rect infoRect = new Rect();
    private final Rect keypadRect = new Rect();
    /**
     * Read from the styled attribute, defaulting to 8dp.
     */
    private final int gapSize;
    private TouchDownListener touchDownListener;
    private TextView titleView;
    private TextView timerView;
    private CalcPuzzleView puzzleView;
    private CalcInfoView infoView;
    private ViewGroup keypadContainer;
    private boolean hasTitle;
    private int clipSize;
    private boolean horizontalLayout;
    private boolean leftHanded = false;

    public GameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.gameLayoutStyle);
    }

    public GameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GameLayout, defStyleAttr, 0);

        gapSize = ta.getDimensionPixelSize(R.styleable.GameLayout_gameLayoutGap,
                DensityUtils.dpToPx(context, 8.0f));
        ta.recycle();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Sets orientation of all {@link Keypad}s inside the keypad container
     * to vertical mode.
     */
    private void setKeypadsVertical() {
        final int childCount = keypadContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = keypadContainer.getChildAt(i);
            if (child instanceof Keypad) {
                Keypad keypad = (Keypad) child;
                keypad.setOrientation(KeypadOrientation.VERTICAL);
                keypad.setLeftHandedMode(leftHanded);
                // Left-handed mode mirrors the horizontal bias, 0.8 instead of 0.2. Children that
                // are not a Keypad are left untouched.
                keypad.setHorizontalBias(leftHanded ? 0.8f : 0.2f);
                keypad.setVerticalBias(0.5f);
            }
        }
    }

    /**
     * Sets orientation of all {@link Keypad}s inside the keypad container
     * to horizontal mode.
     */
    private void setKeypadsHorizontal() {
        final int childCount = keypadContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = keypadContainer.getChildAt(i);
            if (child instanceof Keypad) {
                Keypad keypad = (Keypad) child;
                keypad.setOrientation(KeypadOrientation.HORIZONTAL);
                keypad.setLeftHandedMode(leftHanded);
                keypad.setHorizontalBias(0.5f);
                keypad.setVerticalBias(0.15f);
            }
        }
    }

    /**
     * Looks up the child views on the first call. A game view consists of:
     * <ul>
     *     <li>optional title with timer</li>
     *     <li>optional info area</li>
     *     <li>puzzle</li>
     *     <li>keypad container</li>
     * </ul>
     * Throws {@link IllegalStateException} if the number of children does
     * not match the views found.
     */
    private void ensureViews() {
        // A non-null puzzleView marks the lookup as done, so the lookup and the count check run
        // only on the first layout.
        if (puzzleView == null) {
            titleView = findViewById(ViewIds.title);
            timerView = findViewById(ViewIds.timer);
            puzzleView = Objects.requireNonNull(findViewById(R.id.puzzle_view));
            infoView = findViewById(R.id.info_view);
            keypadContainer = Objects.requireNonNull(findViewById(R.id.content_frame));

            // Validate minimal set of mandatory views.
            hasTitle = titleView != null;
            // Puzzle and controls are always required, and info adds one. A title brings a timer,
            // which is counted with it and later read without a null check. Example: with title
            // and info present, exactly 5 children are expected.
            final int mandatory = infoView == null ? 2 : 3;
            final int mandatoryCount = mandatory + (hasTitle ? 2 : 0);
            if (getChildCount() != mandatoryCount) {
                throw new IllegalStateException();
            }
        }
    }

    private void layoutChild(View view, Rect rect) {
        log.debug("layoutChild(view={}, rect={})", view, rect);
        // A missing view is allowed only with an empty rect; otherwise layout stops with
        // IllegalStateException.
        if (view == null) {
            if (!rect.isEmpty()) {
                throw new IllegalStateException();
            }
            return;
        }

        // Measuring EXACTLY to the rect before layout leaves the child no choice of size.
        view.measure(
                MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Arranges child views horizontally - the puzzle and the keypad are
     * placed side-by-side, the info panel above the puzzle or beside it.
     */
    private void layoutHorizontally(int width, int height) {
        log.debug("layoutHorizontally(width={}, height={})", width, height);
        setKeypadsVertical();

        // One gap separates puzzle and keypad, so it is removed from the width up front.
        int columnWidth = width - gapSize;
        int infoHeight = measureInfo(width, height);
        int puzzleWidth0 = puzzleView.measureWidth(height, false);
        int puzzleWidth1 = puzzleView.measureWidth(height, true);

        // Without an info area, no gap is reserved for it.
        int spaceHeight;
        if (infoHeight == 0) {
            spaceHeight = height;
        } else {
            spaceHeight = height - infoHeight - gapSize;
        }

        // Candidate keypad widths for the plain and the square puzzle;
        // 60% of the height serves as the threshold.
        int keypadWidth0 = computeHorizontalSpace(columnWidth, spaceHeight, puzzleWidth0);
        int keypadWidth1 = computeHorizontalSpace(columnWidth, spaceHeight, puzzleWidth1);
        int keypadWidth2 = Math.round(0.6f * height);

        // Example for height 1000: keypadWidth2 is 600. A square-puzzle keypad of 650 is kept,
        // while one of 500 gives min(600, keypadWidth0).
        int keypadWidth;
        if (keypadWidth1 > keypadWidth2) {
            keypadWidth = keypadWidth1;
        } else {
            keypadWidth = Math.min(keypadWidth2, keypadWidth0);
        }

        // The puzzle gets what the keypad leaves, capped at the width measured with the true flag.
        int puzzleWidth = Math.min(columnWidth - keypadWidth, puzzleWidth1);
        int puzzleHeight0 = puzzleView.measureHeight(puzzleWidth, false);
        // If the plain height fits under the info area, puzzle and info stack in one column.
        // Otherwise the puzzle takes the full height and the info area goes beside it, above the
        // keypad.
        boolean isPuzzleNotSquare = puzzleHeight0 <= height - infoHeight;

        if (isPuzzleNotSquare) {
            // When stacked, the width is also limited to what the reduced height allows.
            int puzzleWidth2 = puzzleView.measureWidth(spaceHeight, true);
            puzzleWidth = Math.min(puzzleWidth, puzzleWidth2);
            puzzleRect.set(0, 0, puzzleWidth, height - infoHeight);
        } else {
            puzzleRect.set(0, 0, puzzleWidth, height);
        }

        keypadRect.set(0, 0, keypadWidth, spaceHeight);
        if (infoHeight > 0) {
            keypadRect.offset(0, infoHeight + gapSize);
        }

        if (isPuzzleNotSquare) {
            puzzleRect.offset(0, infoHeight);
        }

        // Place the keypad beside the puzzle, then center both horizontally.
        final int xGap;
        // xGap is half of the column width left over by both rects, so the pair ends up centered.
        // It is applied after the side-by-side offset.
        if (leftHanded) {
            puzzleRect.offset(keypadRect.width() + gapSize, 0);
            xGap = (columnWidth - (keypadRect.width() + puzzleRect.width())) / 2;
        } else {
            keypadRect.offset(puzzleRect.width() + gapSize, 0);
            xGap = (columnWidth - (keypadRect.width() + puzzleRect.width())) / 2;
        }

        puzzleRect.offset(xGap, 0);
        keypadRect.offset(xGap, 0);

        // The info area spans the full width above the puzzle, or the
        // space beside the puzzle.
        if (isPuzzleNotSquare) {
            infoRect.set(0, 0, width, infoHeight);
        } else if (leftHanded) {
            // These read the already centered puzzleRect, so the info area runs from the layout
            // edge to the puzzle.
            infoRect.set(0, 0, puzzleRect.left, infoHeight);
        } else {
            infoRect.set(puzzleRect.right, 0, width, infoHeight);
        }

        // Set up rounded corners for the puzzle and the info area.
        if (infoRect.isEmpty()) {
            // An empty infoRect also covers a null or GONE info view, so infoView is used only
            // when it exists.
            puzzleView.setEdgeFlags(true, true, true, true);
        } else if (isPuzzleNotSquare) {
            puzzleView.setEdgeFlags(false, false, true, true);
            infoView.setRoundedCorners(true, true, true, true);
        } else if (leftHanded) {
            puzzleView.setEdgeFlags(false, true, true, true);
            infoView.setRoundedCorners(true, false, true, false);
        } else {
            puzzleView.setEdgeFlags(true, false, true, true);
            infoView.setRoundedCorners(false, true, false, true);
        }
    }

    /**
     * Arranges child views vertically - the optional title and timer above
     * the puzzle, the info area below the puzzle and the keypad at the
     * bottom part of the layout.
     */
    private void layoutVertically(int width, int height) {
        log.debug("layoutVertically(width={}, height={})", width, height);
        setKeypadsHorizontal();

        // One gap separates the info area from the keypad.
        int rowHeight = height - gapSize;
        int infoHeight = measureInfo(width, rowHeight);
        int puzzleSize0 = puzzleView.measureHeight(width, false);
        int puzzleSize1 = puzzleView.measureHeight(width, true);

        int keypadHeight0 = computeVerticalSpace(width, rowHeight, infoHeight, puzzleSize0);
        int keypadHeight1 = computeVerticalSpace(width, rowHeight, infoHeight, puzzleSize1);
        int keypadHeight2 = Math.round(0.4f * width);  // 40% of width.

        int keypadHeight;
        if (keypadHeight1 > keypadHeight2) {
            // The keypad for the square puzzle already exceeds 40% of the width.
            keypadHeight = keypadHeight1;
        } else {
            // Use up to 40% of the width, but no more than the plain puzzle leaves.
            keypadHeight = Math.min(keypadHeight2, keypadHeight0);
        }

        // The puzzle takes the rest of the row, capped at its height with the true flag.
        int puzzleHeight = Math.min(rowHeight - infoHeight - keypadHeight, puzzleSize1);

        // Stack puzzle, info area and keypad from top to bottom.
        puzzleRect.set(0, 0, width, puzzleHeight);
        infoRect.set(0, 0, width, infoHeight);
        infoRect.offset(0, puzzleRect.height());
        keypadRect.set(0, 0, width, keypadHeight);
        keypadRect.offset(0, puzzleRect.height() + infoHeight + gapSize);

        int titleHeight = getTitleBarHeight();
        // Keypad height beyond half the width. Example: width 1000 and keypad 700 leave 200.
        int vScroll = Math.round(keypadHeight - 0.5f * width);

        // The title bar appears only if it fits into that spare height. All content moves down by
        // it, and the keypad loses it at the top while its bottom stays put.
        if (hasTitle && vScroll >= titleHeight) {
            puzzleRect.offset(0, titleHeight);
            infoRect.offset(0, titleHeight);
            keypadRect.offset(0, titleHeight);
            keypadRect.bottom -= titleHeight;

            // A GONE timer keeps timerRect empty, so the title takes the full puzzle width.
            if (timerView.getVisibility() != GONE) {
                timerRect.set(0, 0, timerView.getMeasuredWidth(),
                        timerView.getMeasuredHeight());
                timerRect.offset(puzzleRect.right - timerRect.width(),
                        puzzleRect.top - timerRect.height());
            }

            // Title and timer sit in the row just above the puzzle: the timer is right-aligned and
            // the title fills the rest.
            titleRect.set(0, 0, puzzleRect.width() - timerRect.width(),
                    titleView.getMeasuredHeight());
            titleRect.offset(puzzleRect.left, puzzleRect.top - titleRect.height());

            vScroll -= titleHeight;
        }

        if (vScroll > 0) {
            // Shift the content down and shrink the keypad by part of the
            // spare height.
            int gap0 = Math.round(0.12f * vScroll);
            // Example: vScroll 500 gives gap0 60 and gap1 147. Content moves down 147, the keypad
            // top moves 207, and its bottom stays.
            int gap1 = Math.round(0.29304f * vScroll);

            titleRect.offset(0, gap1);
            timerRect.offset(0, gap1);
            puzzleRect.offset(0, gap1);
            infoRect.offset(0, gap1);
            keypadRect.offset(0, gap1 + gap0);
            keypadRect.bottom -= gap1 + gap0;
        }

        // Set up rounded corners for the puzzle and the info area.
        if (infoRect.isEmpty()) {
            puzzleView.setEdgeFlags(true, true, true, true);
        } else {
            puzzleView.setEdgeFlags(true, true, false, false);
            infoView.setRoundedCorners(false, false, true, true);
        }
    }

    /**
     * Leftover height for the keypad, at least a quarter of the larger of height and width.
     * Example: width 1000, height 1792, info 100 and puzzle 1200 give max(492, 448, 250) = 492.
     */
    private int computeVerticalSpace(int width, int height, int infoHeight, int puzzleHeight) {
        int spaceHeight = height - infoHeight - puzzleHeight;
        return Math.max(spaceHeight, Math.max(Math.round(0.25f * height),
                Math.round(0.25f * width)));
    }

    /**
     * Returns zero without a title. With one, it returns the taller of title and timer as sized by
     * measureTitle.
     */
    private int getTitleBarHeight() {
        return hasTitle ? Math.max(titleView.getMeasuredHeight(),
                timerView.getMeasuredHeight()) : 0;
    }

    /**
     * Computes the width of the keypad area.
     *
     * @param width        Available width.
     * @param height       Available height.
     * @param puzzleWidth  Measured width of the puzzle.
     */
    private int computeHorizontalSpace(int width, int height, int puzzleWidth) {
        // Leftover width, raised to max(0.381966 * width, height / 2) and then capped at height;
        // the cap wins if the two conflict. Example: width 1800, height 1000, puzzle 1400 give
        // max(400, 688) = 688.
        int spaceWidth = width - puzzleWidth;
        final int minPuzzleSize = Math.max(
                Math.round(0.381966f * width), Math.round(0.5f * height));
        return Math.min(Math.max(spaceWidth, minPuzzleSize), height);
    }

    private int measureInfo(int width, int height) {
        // Width is fixed and height only bounded. A null or GONE view yields zero, which callers
        // read as no info area and reserve no gap for.
        if (infoView != null && infoView.getVisibility() != GONE) {
            infoView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            return infoView.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    private void measureTitle(int width, int height) {
        // The timer is measured with fixed sample text so its size does not follow the current
        // time. The original text is restored afterwards.
        CharSequence text = timerView.getText();
        timerView.setText("000:00:00");

        int thinSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int hugeSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        titleView.measure(thinSpec, hugeSpec);
        timerView.measure(thinSpec, hugeSpec);

        timerView.setText(text);
    }

    /** @noinspection deprecation*/
    @Override
    public void draw(Canvas canvas) {
        // The strip is painted after the children, over them: along the right edge in the
        // horizontal layout, along the bottom in the vertical one.
        super.draw(canvas);
        if (clipSize > 0) {
            final int width = getWidth();
            final int height = getHeight();
            if (horizontalLayout) {
                canvas.clipRect(width - clipSize, 0, width, height);
            } else {
                canvas.clipRect(0, height - clipSize, width, height);
            }
            canvas.drawColor(0xc0808080);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN notifies the listener. Returning super's result leaves interception
        // unchanged.
        if (touchDownListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownListener.onTouchDown();
        }
        return super.onInterceptTouchEvent(ev);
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
        // Title sizes must be known before layout, since the vertical layout reads them.
        if (hasTitle) {
            measureTitle(width, height);
        }
        // Only the vertical layout with room for a title sets these. Otherwise they stay empty and
        // the views are laid out at zero size.
        titleRect.setEmpty();
        timerRect.setEmpty();

        // An area wider than tall goes side by side, and a square area is laid out vertically.
        // clipSize is taken off the main direction.
        if (width > height) {
            layoutHorizontally(width - clipSize, height);
            horizontalLayout = true;
        } else {
            layoutVertically(width, height - clipSize);
            horizontalLayout = false;
        }

        // The layout methods work from 0,0, so padding is added to every rect here.
        titleRect.offset(w0, h0);
        timerRect.offset(w0, h0);
        puzzleRect.offset(w0, h0);
        infoRect.offset(w0, h0);
        keypadRect.offset(w0, h0);

        layoutChild(titleView, titleRect);
        layoutChild(timerView, timerRect);
        layoutChild(puzzleView, puzzleRect);
        layoutChild(infoView, infoRect);
        layoutChild(keypadContainer, keypadRect);

        // Redraw so the strip painted in draw() follows the new layout.
        if (clipSize > 0) {
            invalidate();
        }
    }

    /**
     * Enables reverse layout where keypad is located to the left of the
     * puzzle view.
     *
     * @param enable Whether to enable left-handed mode or not.
     */
    public void setLeftHandedMode(boolean enable) {
        // An unchanged value returns early to avoid a needless layout pass.
        if (leftHanded == enable) {
            return;
        }
        leftHanded = enable;
        requestLayout();
    }

    /**
     * Installs a callback that is notified of ACTION_DOWN events before
     * they reach the child views.
     *
     * @param listener The callback.
     */
    public void setOnTouchEventDownListener(TouchDownListener listener) {
        touchDownListener = listener;
    }

    /**
     * Called by {@link GameLayout} when a touch gesture starts.
     */
    public interface TouchDownListener {

        /**
         * Called by {@link GameLayout} when {@link GameLayout#onInterceptTouchEvent(MotionEvent)}
         * receives {@link MotionEvent#ACTION_DOWN} event. This call is made
         * before child views handle their touch events regardless of whether
         * parent view decides to intercept the event.
         */
        void onTouchDown();
    }
}
