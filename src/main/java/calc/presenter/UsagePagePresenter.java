/*
 * Runs a scripted, repeating demonstration on a puzzle view and keypad. Subclasses supply the
 * starting Board, the initial modes and a script in refreshState, which calls the schedule and
 * highlight methods below. Most of these post work to the shared Handler at the running offset
 * mStartOfs and then advance it, so steps run in call order with fixed gaps between them. Keypad
 * presses are shown with synthetic touch events and a bubble view placed over the pressed button
 * or cell. setActive starts the loop when the page becomes current and, when it stops being
 * current, resets the board and removes pending callbacks.
 */
package calc.presenter;

import app.graphics.DensityUtils;
import app.graphics.Position;
import core.R;
import app.core.ViewIds;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.PuzzleType;
import settings.ThemeHolder;
import text.TextFormatter;

import codec.PuzzleCodec;

import logging.Logger;
import logging.LoggerFactory;

import ui.BasePresenter;
import ui.ViewFinder;

import values.ValueSet;
import values.ValueSetBuilder;

import solver.Search;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;
import calc.widget.StyleVariant;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Common presenter class for usage tutorial pages.
 */
public abstract class UsagePagePresenter extends BasePresenter {
    private static final Logger log = LoggerFactory.getLogger("UsagePagePresenter");
    private Handler mHandler;
    private CalcPuzzleView mPuzzleView;
    private Keypad mKeypad;
    private TextView mTitleView;
    private TextView mMessageView;
    private View mBubbleView;
    private boolean mIsActive;

    /**
     * Offset in milliseconds from the start of the current script pass at which the next posted
     * step runs; startRefreshLoop sets it back to 0 and each scheduling call that takes time moves
     * it forward.
     */
    private long mStartOfs = 0;
    /**
     * 0 until the first message of an activation has been shown, then 150, the fade-in duration in
     * milliseconds used for every later message.
     */
    private long mMessageDelay = 0;
    /**
     * The board on screen; resetPuzzle replaces it with a new one rather than clearing it.
     */
    private Board mPuzzleState;
    /**
     * Window locations of the current anchor view and of the untranslated bubble, filled by
     * measureAnchor and read by toBubbleX and toBubbleY.
     */
    private final int[] mWindowOffset = new int[2];
    private final int[] mBubbleOffset = new int[2];
    private final PointF mLocalPos = new PointF();
    /**
     * Buffer for the animation target cell, kept apart from mLocalPos, which positionBubbleOn
     * fills for the starting cell.
     */
    private final PointF mNewBubblePos = new PointF();

    /**
     * Called at the start of each loop pass with mStartOfs at 0; the offset the script adds here
     * sets when the next pass begins.
     */
    protected abstract void refreshState();

    @Override
    protected void onViewCreated(ViewFinder finder, Bundle savedInstanceState) {
        mHandler = getHandler();

        mPuzzleView = (CalcPuzzleView) finder.findView(ViewIds.puzzle_view);
        mKeypad = (Keypad) finder.findView(ViewIds.keypad);
        mTitleView = (TextView) finder.findView(ViewIds.title_text);
        mMessageView = (TextView) finder.findView(ViewIds.message_text);
        mBubbleView = finder.findView(ViewIds.bubble);

        // Needs the views found above, because it loads the board into the puzzle view, sets the
        // keypad range and hides the bubble.
        resetPuzzle();

        // Only Kakuro boards under STYLE_1 change layout: the puzzle view loses its elevation and
        // the keypad gets an 8dp top margin.
        if (mPuzzleState.getVariant().isKakuro()) {
            final Context ctx = getContext();
            final ThemeHolder theme = ThemeHolder.get(ctx);
            if (theme.getVariant() == StyleVariant.STYLE_1) {
                // No elevation for this style.
                mPuzzleView.setElevation(0);

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mKeypad.getLayoutParams();
                p.topMargin = DensityUtils.dpToPx(ctx, 8f);
            }
        }

        initializeModes();
    }

    @Override
    protected void onViewDestroyed(ViewFinder finder) {
        // Drops pending steps so none runs against views that are gone.
        cancelScheduled();
    }

    /**
     * Sends a cancel to each direct keypad child, so a button pressed by a scripted step whose
     * release was dropped does not stay pressed.
     */
    private void cancelKeypadTouches() {
        final int childCount = mKeypad.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = mKeypad.getChildAt(i);
            sendTouch(v, MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Checks the variant as Kakuro, then Calcudoku, Killer and Sudoku; a variant matching none of
     * them throws IllegalStateException.
     */
    protected String getStatusText() {
        final PuzzleType variant = getPuzzleState().getVariant();
        final String statusText;
        if (variant.isKakuro()) {
            statusText = getString(R.string.status_kakuro);
        } else if (variant.isCalcudoku()) {
            statusText = getString(R.string.status_calcudoku);
        } else if (variant.isKiller()) {
            statusText = getString(R.string.status_killer);
        } else if (variant.isSudoku()) {
            statusText = getString(R.string.status_sudoku);
        } else {
            throw new IllegalStateException();
        }
        return statusText;
    }

    protected Board getPuzzleState() {
        return mPuzzleState;
    }

    protected void applyKeypadConfig(Keypad.MiniConfig config) {
        mKeypad.setMiniConfig(config);
    }

    /**
     * Sets the value and removes it from unset peers, pairing this with a press of that value's
     * keypad button; the press is released after 500 ms and the next step starts 600 ms later.
     */
    public void scheduleSetCell(Position pt, int value) {
        mHandler.postDelayed(() -> setCellValueAndPropagate(pt, value), mStartOfs);
        scheduleTouchPress(mKeypad.getButton(value));
        mStartOfs += 600;
    }

    /**
     * Does not advance the offset, so the next posted step runs at the same moment as the reset.
     */
    public void scheduleReset() {
        mHandler.postDelayed(this::resetPuzzle, mStartOfs);
    }

    /**
     * Clears the cell while pressing the undo button.
     */
    public void scheduleUndo(Position pt) {
        mHandler.postDelayed(() -> clearCellNow(pt), mStartOfs);
        scheduleTouchPress(mKeypad.getUndoButton());
        mStartOfs += 600;
    }

    /**
     * Returns early when the state is unchanged, so repeated calls neither restart nor cancel the
     * loop. Activation sets mMessageDelay to 0, so the run's first message goes straight into the
     * title.
     */
    public void setActive(boolean f) {
        if (mIsActive == f) {
            return;
        }
        log.debug("setActive(active={})", f);
        mIsActive = f;
        if (f) {
            mMessageDelay = 0;
            initializeModes();
            startRefreshLoop();
        } else {
            // The board is reset first, and the pending steps are dropped after it.
            resetPuzzle();
            cancelScheduled();
        }
    }

    public void cancelScheduled() {
        // A null token removes every callback and message posted to this handler, including the
        // loop's own repost.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a fresh board, shows it, limits the keypad to the board's value range, clears the
     * selection, pencil mode and bubble, and cancels any pressed keys.
     */
    private void resetPuzzle() {
        mPuzzleState = createPuzzleState();
        mPuzzleView.setPuzzle(mPuzzleState);
        mKeypad.setValueRange(mPuzzleState.getMinValue(), mPuzzleState.getMaxValue());
        resetModes();
        cancelKeypadTouches();
    }

    protected abstract Board createPuzzleState();

    protected abstract void initializeModes();

    public void showGroupSelection(CellConstraint grp) {
        showSelectionDelayed(grp.cells);
    }

    /**
     * The selection holds for 1300 ms, longer than the 600 ms used by a button step.
     */
    public void showSelectionDelayed(Set<Position> points) {
        mHandler.postDelayed(() -> showSelection(points), mStartOfs);
        mStartOfs += 1300;
    }

    /**
     * Sets the value without removing it from peers, pairing this with a press of the redo button.
     */
    public void scheduleSetValue(Position pt, int i) {
        mHandler.postDelayed(() -> setCellValue(pt, i), mStartOfs);
        scheduleTouchPress(mKeypad.getRedoButton());
        mStartOfs += 600;
    }

    /**
     * At the current offset, checks the board against its solved copy while pressing the check
     * button.
     */
    public void scheduleCheck() {
        mHandler.postDelayed(this::commitPuzzle, mStartOfs);
        scheduleTouchPress(mKeypad.getCheckButton());
        mStartOfs += 600;
    }

    public void highlightCell(Position pt) {
        showHighlights(Collections.singletonList(pt));
    }

    public void showFormattedMessage(int resId, Object... args) {
        showMessage(formatMessage(resId, args));
    }

    public void highlightAndSetValue(Position pt, int i) {
        highlightCell(pt);
        scheduleSetCell(pt, i);
    }

    /**
     * The highlight sequence is queued first, so the clear and its clear-button press come after
     * the bubble hides.
     */
    public void highlightAndClear(List<Position> points) {
        showHighlights(points);
        scheduleClearCells(points);
    }

    /**
     * Replaces the candidates of every listed cell, set or not; highlightAndMarkAll merges
     * candidates into unset cells only.
     */
    public void highlightAndMark(List<Position> points, int... mask) {
        showHighlights(points);
        markCells(points, mask);
    }

    public void highlightAndMarkAll(List<Position> points, int... mask) {
        showHighlights(points);
        scheduleMarks(points, mask);
    }

    /**
     * Pencil on (pencil button press, 800 ms), the marks, then pencil off (another 800 ms).
     */
    public void highlightAndMarkAnimated(Position pt, int... mask) {
        highlightCell(pt);
        schedulePencilMode(true);
        markCells(Collections.singletonList(pt), mask);
        schedulePencilMode(false);
    }

    /**
     * The group form of highlightAndMarkAnimated: the candidates go to every listed cell in pencil
     * mode.
     */
    public void highlightAndMarkGroup(List<Position> points, int... mask) {
        showHighlights(points);
        schedulePencilMode(true);
        markCells(points, mask);
        schedulePencilMode(false);
    }

    /**
     * Like highlightAndMarkAnimated, but switches pencil mode without pressing the pencil button
     * and moves the bubble onto the cell for each switch.
     */
    public void highlightAndMarkPencil(Position pt, int... mask) {
        highlightCell(pt);
        scheduleHintPencil(pt, true);
        markCells(Collections.singletonList(pt), mask);
        scheduleHintPencil(pt, false);
    }

    /**
     * Highlights the cell, then clears it while pressing the keypad button for i, taking 600 ms.
     */
    public void highlightAndSelect(Position pt, int i) {
        showHighlights(Collections.singletonList(pt));
        mHandler.postDelayed(() -> clearCell(pt), mStartOfs);
        scheduleTouchPress(mKeypad.getButton(i));
        mStartOfs += 600;
    }

    protected void hideKeypad() {
        mKeypad.setVisibility(View.GONE);
    }

    public void addDelay(long delayMs) {
        mStartOfs += delayMs;
    }

    public void scheduleResetModes() {
        // Like scheduleReset, this leaves the offset unchanged.
        mHandler.postDelayed(this::resetModes, mStartOfs);
    }

    private void resetModes() {
        mPuzzleView.clearSelection();
        mPuzzleView.setPencilMode(false);
        mKeypad.setPencilMode(false);
        mBubbleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks build up one value per step. With mask {3,5,7} starting at t: {3} at t with button 3,
     * {3,5} at t+600 with button 5, {3,5,7} at t+1200 with button 7, and the offset ends at
     * t+1800. An empty mask only adds 600 ms.
     */
    public void markCells(List<Position> points, int... mask) {
        final int len = mask.length;
        for (int i = 1; i <= len; i++) {
            // A new builder on each pass, so each posted step keeps its own prefix of the mask.
            ValueSetBuilder vs = new ValueSetBuilder();
            for (int j = 0; j < i; j++) {
                vs.add(mask[j]);
            }
            mHandler.postDelayed(() -> applyMarksToCells(points, vs), mStartOfs);
            scheduleTouchPress(mKeypad.getButton(mask[i - 1]));
            if (i < len) {
                mStartOfs += 600;
            }
        }
        mStartOfs += 600;
    }

    /**
     * Same timing as markCells, but each step adds the prefix to the existing candidates of unset
     * cells.
     */
    public void scheduleMarks(List<Position> points, int... mask) {
        final int len = mask.length;
        for (int i = 1; i <= len; i++) {
            ValueSetBuilder vs = new ValueSetBuilder();
            for (int j = 0; j < i; j++) {
                vs.add(mask[j]);
            }
            mHandler.postDelayed(() -> applyMarks(points, vs), mStartOfs);
            scheduleTouchPress(mKeypad.getButton(mask[i - 1]));
            if (i < len) {
                mStartOfs += 600;
            }
        }
        mStartOfs += 600;
    }

    /**
     * points must not be empty, since the first step reads its first entry. For three points
     * starting at t: bubble placed at t, steps at t+180, t+360 and t+540, bubble hidden at t+900,
     * and the offset ends at t+1500.
     */
    public void showHighlights(List<Position> points) {
        mHandler.postDelayed(() -> positionBubbleFirst(points), mStartOfs);
        mStartOfs += 180;

        final int count = points.size();
        for (int i = 1; i <= count; i++) {
            // Each step selects the first i points, so the selection grows by one cell at a time.
            final Set<Position> selPoints = new HashSet<>(points.subList(0, i));
            final Position curPoint = points.get(i - 1);
            final Position nextPoint = (i < count) ? points.get(i) : null;
            mHandler.postDelayed(() -> showStep(selPoints, curPoint, nextPoint, points), mStartOfs);
            if (i < count) {
                mStartOfs += 180;
            }
        }
        mStartOfs += 360;
        mHandler.postDelayed(this::hideBubble, mStartOfs);
        mStartOfs += 600;
    }

    private CharSequence formatMessage(int resId, Object... args) {
        final String str = getString(resId, args);
        return TextFormatter.format(str);
    }

    private void setPencil(boolean f) {
        mPuzzleView.setPencilMode(f);
        mKeypad.setPencilMode(f);
    }

    /**
     * Each pass sets the offset to 0, lets refreshState queue the script, then posts itself at the
     * script's total length, so the demonstration repeats. A script that adds no delay reposts at
     * 0 ms.
     */
    public void startRefreshLoop() {
        mStartOfs = 0;
        refreshState();
        mHandler.postDelayed(this::startRefreshLoop, mStartOfs);
    }

    private void setPencilDelayed(boolean f) {
        mPuzzleView.setPencilMode(f);
        mKeypad.setPencilMode(f);
    }

    /**
     * Switches pencil mode while pressing the pencil button; 800 ms, longer than a value step.
     */
    private void schedulePencilMode(boolean f) {
        mHandler.postDelayed(() -> setPencil(f), mStartOfs);
        scheduleTouchPress(mKeypad.getPencilButton());
        mStartOfs += 800;
    }

    private void clearCellNow(Position pt) {
        mPuzzleState.getSpot(pt).clearValue();
    }

    private void clearCell(Position pt) {
        mPuzzleState.getSpot(pt).clearValue();
    }

    private void clearCells(List<Position> points) {
        for (Position pt : points) {
            mPuzzleState.getSpot(pt).clearValue();
        }
    }

    private void scheduleClearCells(List<Position> points) {
        mHandler.postDelayed(() -> clearCells(points), mStartOfs);
        scheduleTouchPress(mKeypad.getClearButton());
        mStartOfs += 600;
    }

    private void applyMarksToCells(List<Position> points, ValueSetBuilder vs) {
        for (Position pt : points) {
            mPuzzleState.getSpot(pt).setCandidates(vs);
        }
    }

    /**
     * Set cells are skipped, and unset cells get the new values merged into their current
     * candidates.
     */
    private void applyMarks(List<Position> points, ValueSetBuilder vs) {
        for (Position pt : points) {
            final Board.Spot spot = mPuzzleState.getSpot(pt);
            if (!spot.isSet()) {
                final ValueSetBuilder current = spot.getCandidates();
                current.addAll(vs);
                spot.setCandidates(current);
            }
        }
    }

    /**
     * More than one selected cell switches the puzzle view and keypad to pencil mode; a single
     * cell switches it off.
     */
    private void showSelection(Set<Position> points) {
        mPuzzleView.setSelection(points);
        final boolean selectionMode = points.size() > 1;
        mPuzzleView.setPencilMode(selectionMode);
        mKeypad.setPencilMode(selectionMode);
    }

    /**
     * Solves a reset copy of the board, then lets the shown board take conflicts from that
     * solution.
     */
    private void commitPuzzle() {
        final Board bs = copyPuzzleState();
        mPuzzleState.adoptConflicts(bs);
    }

    /**
     * Runs at the end of a fade: the new message becomes the title and the message view is hidden
     * and emptied for the next fade.
     */
    private void resetMessage(CharSequence message) {
        mMessageView.setVisibility(View.INVISIBLE);
        mMessageView.setText("");
        mTitleView.setText(message);
    }

    private void setMessageDelayed(CharSequence message) {
        setMessageText(message);
    }

    /**
     * The first message of an activation goes straight into the title and sets the fade time to
     * 150 ms. After that, any visible message text moves into the title, and the new text fades in
     * below it before resetMessage moves it up as well.
     */
    private void setMessageText(CharSequence message) {
        if (mMessageDelay == 0) {
            mTitleView.setText(message);
            mMessageView.setVisibility(View.INVISIBLE);
            mMessageView.setText("");
            mMessageDelay = 150L;
        } else {
            if (mMessageView.getVisibility() == View.VISIBLE) {
                mTitleView.setText(mMessageView.getText());
            }
            mMessageView.setAlpha(0f);
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.animate().alpha(1f).setDuration(mMessageDelay).withEndAction(
                    () -> resetMessage(message));
            mMessageView.setText(message);
        }
    }

    /**
     * At offset 0 the message is set at once; otherwise it is posted to appear in line with the
     * scheduled steps.
     */
    private void showMessage(CharSequence message) {
        if (mStartOfs == 0) {
            // No use in scheduling immediately anyway.
            setMessageText(message);
        } else {
            mHandler.postDelayed(() -> setMessageDelayed(message), mStartOfs);
        }
    }

    private void setCellValue(Position pt, int i) {
        mPuzzleState.getSpot(pt).setValue(i);
    }

    /**
     * Only positive constraints apply: the value is removed from the candidates of each other
     * unset cell in those groups.
     */
    private void propagateValue(Position pt, int i) {
        for (CellConstraint grp : mPuzzleState.getSpot(pt).getRules()) {
            if (grp.positive) {
                for (Position cell : grp) {
                    if (cell.equals(pt)) {
                        continue;
                    }
                    final Board.Spot spot = mPuzzleState.getSpot(cell);
                    if (!spot.isSet()) {
                        spot.removeCandidate(i);
                    }
                }
            }
        }
    }

    private void setCellValueAndPropagate(Position pt, int i) {
        setCellValue(pt, i);
        propagateValue(pt, i);
    }

    protected static Board parsePuzzle(String data) {
        return PuzzleCodec.decode(data);
    }

    /**
     * Gives each cell, in getAllCells order, the digit at the same index in vals ('7' gives 7, '0'
     * gives 0). An empty vals throws IllegalStateException, and vals needs at least one character
     * per cell.
     */
    protected static Board loadPuzzleState(String data, String vals) {
        Board tuple = parsePuzzle(data);
        if (vals.isEmpty()) {
            throw new IllegalStateException();
        }
        int i = 0;
        for (Board.Spot spot : tuple.getAllCells()) {
            spot.setValue(vals.charAt(i) - '0');
            i++;
        }
        return tuple;
    }

    /**
     * Copies the board, resets the copy and returns the solver's unique solution for it, leaving
     * the shown board unchanged.
     */
    private Board copyPuzzleState() {
        final Board other = new Board(mPuzzleState);
        other.resetAll();
        return Search.findUniqueSolution(other);
    }

    /**
     * Each cell of the shown board takes the value at the same position in the solution.
     */
    private void fillSolution() {
        final Board solution = copyPuzzleState();

        for (Board.Spot dst : mPuzzleState.getAllCells()) {
            final Board.Spot src = solution.getSpot(dst.getPosition());
            dst.setValue(src.getValue());
        }
    }

    public void scheduleFillSolution() {
        mHandler.postDelayed(this::fillSolution, mStartOfs);
        mStartOfs += 600;
    }

    /**
     * The provider picks which constraint of the cell to use; the board's value set for that group
     * becomes the candidates of each unset cell in it.
     */
    protected static void applyToGroup(Board.Spot spot, Function<Board.Spot, CellConstraint> constraintProvider) {
        final Board ps = spot.getBoard();
        final CellConstraint cellGroup = constraintProvider.apply(spot);
        final ValueSet vs = ps.getValueSetFor(cellGroup);

        for (Position cell : cellGroup) {
            final Board.Spot other = ps.getSpot(cell);
            if (!other.isSet()) {
                other.setCandidates(vs);
            }
        }
    }

    /**
     * Press at the current offset, release 500 ms later, without moving the offset; callers add
     * 600 or 800 ms, so the release comes before the next step.
     */
    private void scheduleTouchPress(View view) {
        mHandler.postDelayed(() -> pressAndShow(view), mStartOfs);
        mHandler.postDelayed(() -> releaseAndHide(view), mStartOfs + 500);
    }

    /**
     * Switches pencil mode without a button press and moves the bubble onto the cell at the same
     * offset, then adds 800 ms.
     */
    private void scheduleHintPencil(Position pt, boolean f) {
        mHandler.postDelayed(() -> setPencilDelayed(f), mStartOfs);
        mHandler.postDelayed(() -> positionBubbleDelayed(pt), mStartOfs);
        mStartOfs += 800;
    }

    private void positionBubbleDelayed(Position pt) {
        positionBubbleOn(pt);
    }

    private void showStep(Set<Position> selPoints, Position curPoint, Position nextPoint,
            List<Position> points) {
        mPuzzleView.setSelection(selPoints);
        final boolean selectionMode = selPoints.size() > 1;
        mPuzzleView.setPencilMode(selectionMode);
        mKeypad.setPencilMode(selectionMode);

        // Only a two-point highlight uses the eased interpolator; longer runs move at a constant
        // speed.
        final boolean linked = (points.size() == 2);
        animateBubbleTo(curPoint, nextPoint, linked);
    }

    private void hideBubble() {
        mBubbleView.setVisibility(View.INVISIBLE);
    }

    private void positionBubbleFirst(List<Position> points) {
        positionBubbleOn(points.get(0));
    }

    private void positionBubbleOn(Position pt) {
        measureAnchor(mPuzzleView);
        final PointF localPt = mPuzzleView.getCellCenter(pt, mLocalPos);
        mBubbleView.setVisibility(View.VISIBLE);
        mBubbleView.setTranslationX(toBubbleX(localPt.x));
        mBubbleView.setTranslationY(toBubbleY(localPt.y));
    }

    /**
     * Translation is zeroed before the bubble's location is read, so mBubbleOffset is its laid-out
     * position no matter where the last placement moved it.
     */
    private void measureAnchor(View view) {
        view.getLocationInWindow(mWindowOffset);
        mBubbleView.setTranslationX(0f);
        mBubbleView.setTranslationY(0f);
        mBubbleView.getLocationInWindow(mBubbleOffset);
    }

    /**
     * Places the point 16dp in from the bubble's left edge at x within the anchor. Example with
     * 16dp = 48px: anchor at 100, bubble at 40, x = 50 gives 100 - 40 - 48 + 50 = 62, so the
     * bubble's left edge is at 102 and 102 + 48 = 150 = 100 + 50.
     */
    private float toBubbleX(float x) {
        final Context ctx = getContext();
        final int anchorX = mWindowOffset[0] - mBubbleOffset[0] - DensityUtils.dpToPx(ctx, 16f);
        return anchorX + x;
    }

    private float toBubbleY(float y) {
        final Context ctx = getContext();
        final int anchorY = mWindowOffset[1] - mBubbleOffset[1] - DensityUtils.dpToPx(ctx, 6f);
        return anchorY + y;
    }

    /**
     * Snaps onto pt0, then, if a next point exists, animates toward it over 180 ms, the same as
     * the gap between highlight steps.
     */
    private void animateBubbleTo(Position pt0, Position pt1, boolean linked) {
        positionBubbleOn(pt0);
        if (pt1 != null) {
            final PointF srcPt = mPuzzleView.getCellCenter(pt1, mNewBubblePos);
            final ViewPropertyAnimator anim = mBubbleView.animate();
            anim.setDuration(180);
            anim.translationX(toBubbleX(srcPt.x));
            anim.translationY(toBubbleY(srcPt.y));
            if (linked) {
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
            } else {
                anim.setInterpolator(new LinearInterpolator());
            }
        }
    }

    private void pressAndShow(View v) {
        sendTouch(v, MotionEvent.ACTION_DOWN);
        positionBubbleAt(v);
        mBubbleView.setVisibility(View.VISIBLE);
    }

    /**
     * Centres the bubble's anchor point on the middle of the pressed view.
     */
    private void positionBubbleAt(View v) {
        measureAnchor(v);
        mBubbleView.setTranslationX(toBubbleX(v.getWidth() / 2f));
        mBubbleView.setTranslationY(toBubbleY(v.getHeight() / 2f));
    }

    private void releaseAndHide(View v) {
        sendTouch(v, MotionEvent.ACTION_CANCEL);
        mBubbleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds an event at the view's centre with a down time 10 ms before now and dispatches it
     * straight to the view.
     */
    private void sendTouch(View v, int action) {
        final long now = SystemClock.uptimeMillis();
        final MotionEvent ev = MotionEvent.obtain(now - 10L,
                now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(ev);
    }
}
