/*
 * Shows a grid puzzle as an Android view: it picks a renderer from the board's variant, then
 * clips, scrolls and zooms it inside the padding, and draws a paused overlay, a preview fade and a
 * short flash icon over it. Measuring asks the renderer for its unscaled outer size and scales
 * that by a zoom from clampZoom. onDraw refreshes the renderer if a render was scheduled,
 * recomputes content metrics and scroll bounds, applies any pending visible area, then draws
 * background, puzzle, overlays and flash in that order. The view keeps the cell selection and the
 * units shared by all selected cells, and pushes them to the renderer and a listener. invalidate()
 * is coalesced by a pending flag that onDraw clears.
 */
package calc.widget;

import anim.ColorAnimator;
import anim.FadeAnimator;

import app.core.AttrIds;
import core.R;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import codec.PuzzleCodec;

import compat.DrawableLoader;

import logging.Logger;
import logging.LoggerFactory;

import anim.Interpolators;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalcPuzzleView extends View {
	public CalcPuzzleView(Context context, AttributeSet attrs) {
		// Delegates with the theme attribute as the default style, so styled attributes fall back
		// to it.
		this(context, attrs, AttrIds.calcPuzzleViewStyle);
	}

	private static final Logger logger = LoggerFactory.getLogger("CalcPuzzleView");

	/**
	 * Shared by every FlashEffect through getFlashInterpolator.
	 */
	private static final TimeInterpolator flashInterpolator = Interpolators.STANDARD;

	/**
	 * One flash of an icon, timed by wall-clock milliseconds; drawFlash draws it on each frame
	 * until isFinished drops it.
	 */
	private static final class FlashEffect {
		FlashEffect(Drawable drawable, int color, long startTime) {
			this.drawable = drawable;
			this.startTime = startTime;
			this.color = color;
		}

		private int tintAlpha(float factor) {
			int color = this.color;

			// Scales only the alpha byte and keeps the RGB bits. For example, 0x80FF0000 at factor
			// 0.5 gives alpha 128 * 0.5 = 64, so the result is 0x40FF0000. The unsigned shift
			// keeps a high alpha from going negative.
			return ((int) ((color >>> 24) * factor) << 24) | (color & 0xffffff);
		}

		private float progressAt(long time) {
			// Returns -1 outside [0, 1]. startFlash sets startTime 50 ms ahead, so the first
			// frames return -1 and draw nothing.
			var progress = (time - startTime) / (float) FLASH_DURATION;

			return (progress < 0f || progress > 1f) ? -1f : getFlashInterpolator().getInterpolation(progress);
		}

		void draw(Canvas canvas, long time, int width, int height) {
			var progress = progressAt(time);

			if (progress < 0f)
				return;

			var color = tintAlpha(progress);
			var alpha = Color.alpha(color);

			if (alpha == 0)
				return;

			// The icon grows from 62% to 64.5% of the smaller side as progress goes from 0 to 1.
			// For example, a 400x600 view at progress 1 gives 258 px, placed at left (400 - 258) /
			// 2 = 71.
			var scaledSize = (int) (Math.min(width, height) * (0.62f + progress * 0.025f));
			var left = (width - scaledSize) / 2;
			var top = (height - scaledSize) / 2;

			drawable.setBounds(left, top, left + scaledSize, top + scaledSize);
			// The filter tints with the fully opaque color, and setAlpha then applies the faded
			// alpha separately.
			drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff000000 | color, BlendModeCompat.SRC_ATOP));
			drawable.setAlpha(alpha);
			drawable.draw(canvas);
		}

		boolean isFinished(long time) {
			// 600 ms after the start; drawFlash clears the field once this holds.
			return time - startTime >= FLASH_DURATION;
		}

		private static final int FLASH_DURATION = 600;

		final Drawable drawable;
		final long startTime;
		final int color;
	}

	/**
	 * Kept in a field so that setPuzzle can remove the same instance it added.
	 */
	private final Board.BoardListener puzzleListener = (Board puzzle) -> onPuzzleChanged(puzzle);

	private void onPuzzleChanged(Board puzzle) {
		// Any change to the board only marks the renderer for a refresh on the next frame.
		scheduleRender();
	}

	private FlashEffect flashEffect;
	private Drawable negativeFlashDrawable;
	private Drawable pausedDrawable;
	private Drawable positiveFlashDrawable;
	/**
	 * Set by scheduleRender; tells onDraw to call puzzleRenderer.refresh() before it draws.
	 */
	private boolean renderPending;
	/**
	 * True between super.invalidate() and the next onDraw; further invalidate() calls are dropped
	 * meanwhile.
	 */
	private boolean invalidatePending;

	private void drawContent(Canvas canvas) {
		// With this flag, the puzzle drawing is wrapped in save/restore, so the ripples drawn
		// afterwards are outside the clip and translation.
		var pretendBackgroundCheckerActive = hasFlag(FLAG_PRETEND_BACKGROUND_CHECKER);

		if (pretendBackgroundCheckerActive)
			canvas.save();

		// After this call the origin is the content's top-left corner.
		clipToPuzzle(canvas);
		drawBackground(canvas);
		// Isolates any canvas changes the renderer makes, so they don't affect the overlays and
		// flash.
		canvas.save();
		puzzleRenderer.draw(canvas, scrollOffsetX, scrollOffsetY);
		canvas.restore();
		drawCellOverlays(canvas);
		drawFlash(canvas);

		if (pretendBackgroundCheckerActive) {
			canvas.restore();
			overlayPainter.drawRipples(canvas, getPreviewAlpha());
		}
	}

	private static final int FLAG_PRETEND_BACKGROUND_CHECKER = 4;

	private void scheduleRender() {
		renderPending = true;
		invalidate();
	}

	private void clipToPuzzle(Canvas canvas) {
		canvas.clipPath(getClipPath());
		canvas.translate(contentLeft, contentTop);
	}

	/**
	 * Bit set tested by hasFlag; setFlags and clearFlags change it and schedule a render.
	 */
	private int flags = 186;

	/**
	 * When the puzzle fits on an axis, the range collapses to one offset placed by gravity. For
	 * example, a total of 300 in a content width of 400, centered (0.5), gives (300 - 400) * 0.5 =
	 * -50. That negative offset shifts the puzzle 50 px inward. Otherwise the range runs from 0 to
	 * total - content. In both cases the current offset is clamped into the new range.
	 */
	private void updateScrollBounds() {
		var totalWidth = puzzleRenderer.getTotalWidth();

		if (totalWidth <= contentWidth)
			minScrollOffsetX = maxScrollOffsetX = (totalWidth - contentWidth) * horizontalGravityFactor;
		else {
			minScrollOffsetX = 0f;
			maxScrollOffsetX = totalWidth - contentWidth;
		}

		scrollOffsetX = Math.max(minScrollOffsetX, Math.min(maxScrollOffsetX, scrollOffsetX));

		var totalHeight = puzzleRenderer.getTotalHeight();

		if (totalHeight <= contentHeight)
			minScrollOffsetY = maxScrollOffsetY = (totalHeight - contentHeight) * verticalGravityFactor;
		else {
			minScrollOffsetY = 0f;
			maxScrollOffsetY = totalHeight - contentHeight;
		}

		scrollOffsetY = Math.max(minScrollOffsetY, Math.min(maxScrollOffsetY, scrollOffsetY));
	}

	/**
	 * The content box is the view minus its padding, recomputed by updateLayoutMetrics.
	 */
	private int contentLeft = 0;
	/**
	 * Cached border path; onMeasure nulls it so that the next updateLayoutMetrics rebuilds it from
	 * the new metrics.
	 */
	private Path clipPath;
	private int contentTop = 0;
	private int contentWidth = 0;
	private int contentHeight = 0;
	/**
	 * Which edges the border path includes; passed to RoundedRectPath.
	 */
	private boolean drawTopEdge = true;
	private boolean drawRightEdge = true;
	private boolean drawBottomEdge = true;
	private boolean drawLeftEdge = true;

	/**
	 * Scroll offsets in content pixels. They are negative when a smaller puzzle is shifted by
	 * gravity.
	 */
	private float scrollOffsetX = 0f;
	private float scrollOffsetY = 0f;
	private float minScrollOffsetX = 0f;
	private float maxScrollOffsetX = 0f;
	private float minScrollOffsetY = 0f;
	private float maxScrollOffsetY = 0f;

	/**
	 * Static accessor used by the outline provider created in the constructor.
	 */
	static Path clipPathOf(CalcPuzzleView view) {
		return view.getClipPath();
	}

	static TimeInterpolator getFlashInterpolator() {
		return flashInterpolator;
	}

	/**
	 * selectedUnits is the intersection of the units of every selected cell, recomputed by
	 * updateSelectedUnits whenever selection changes.
	 */
	private final Set<Position> selection = new HashSet<>();
	private final Set<CellConstraint> selectedUnits = new HashSet<>();

	/**
	 * True only when every bit of flag is set, so hasFlag(0) is always true.
	 */
	boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}

	boolean isCompact() {
		return compact;
	}

	/**
	 * Starts from the first cell's units and intersects them with each later cell's, so only units
	 * that all selected cells share remain. An empty selection leaves units null and clears
	 * selectedUnits.
	 */
	private void updateSelectedUnits() {
		Set<CellConstraint> units = null;

		for (var position : selection) {
			var spot = puzzle.getSpotAt(position);

			if (units == null) {
				units = new HashSet<>(spot.getUnits());
			} else {
				units.retainAll(spot.getUnits());
			}
		}

		selectedUnits.clear();

		if (units != null) {
			selectedUnits.addAll(units);
		}
	}

	private PuzzleRenderer2 puzzleRenderer;

	/**
	 * Called from onLayout, onDraw and setTargetZoomFactor. It also passes the current zoom to the
	 * renderer so that cell sizes follow it.
	 */
	private void updateLayoutMetrics() {
		contentLeft = getPaddingLeft();
		contentTop = getPaddingTop();
		contentWidth = getWidth() - contentLeft - getPaddingRight();
		contentHeight = getHeight() - contentTop - getPaddingBottom();

		if (clipPath == null)
			clipPath = createClipPath();
		if (puzzleRenderer != null)
			puzzleRenderer.setSize(contentWidth, contentHeight, getCurrentZoomFactor());
	}

	/**
	 * rect is in cell units; centerY is passed as the row. baseRectWidth is the width of a box
	 * with the rect's area and the view's aspect ratio, at minSize px per cell. For example, 2x2
	 * cells in an 800x400 view with minSize 50 give sqrt(8) * 50 ≈ 141.4, so the zoom is 800 /
	 * 141.4 ≈ 5.66, which is later clamped by clampZoom. The zoom is set first so that, once the
	 * view has a width, the renderer is resized before cellToScreen maps the center.
	 */
	private void zoomToRect(RectF rect) {
		var width = getWidth();
		var height = getHeight();
		var minSize = puzzleRenderer.style.minSize;
		var baseRectWidth = (float) Math.sqrt(rect.width() * rect.height() * width / (float) height) * minSize;
		var desiredZoomFactor = width / baseRectWidth;
		setTargetZoomFactor(desiredZoomFactor);
		var centerPos = puzzleRenderer.cellToScreen(rect.centerY(), rect.centerX(), pointScratch);
		setScrollOffsetX(centerPos.x - width / 2f + contentLeft);
		setScrollOffsetY(centerPos.y - height / 2f + contentTop);
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	/**
	 * max is maxZoomFactor, or 1 when implementMaxZoomFactor is false. The lower bound is the fit
	 * factor, capped at max. A target of 0 means no explicit zoom: a fit factor of 0.9 or more is
	 * used as is, and a smaller one becomes 1. For example, fit 0.5, max 3 and target 0 give 1
	 * within [0.5, 3]. An explicit target of 5 becomes 3.
	 */
	private float clampZoom(float zoomFactor, boolean implementMaxZoomFactor) {
		var max = implementMaxZoomFactor ? maxZoomFactor : 1f;
		var min = Math.min(zoomFactor, max);

		var targetZoomFactor = this.targetZoomFactor;

		if (targetZoomFactor == 0f)
			targetZoomFactor = (zoomFactor >= 0.9f) ? zoomFactor : 1f;

		// Not below min.
		targetZoomFactor = Math.max(min, targetZoomFactor);

		// Not above max.
		targetZoomFactor = Math.min(max, targetZoomFactor);

		return targetZoomFactor;
	}

	/**
	 * The border path at the content box, with no offset, so the corner radius equals borderWidth.
	 */
	private Path createClipPath() {
		return createBorderPath(
				contentLeft,
				contentTop,
				contentLeft + contentWidth,
				contentTop + contentHeight,
				0f);
	}

	/**
	 * Builds the metrics and path on demand if the path was not cached yet or was cleared by
	 * onMeasure.
	 */
	private Path getClipPath() {
		if (clipPath == null)
			updateLayoutMetrics();

		return clipPath;
	}

	/**
	 * Loaded on the first flash. A resource id of 0 means no drawable, and startFlash then cancels
	 * the flash. mutate() keeps this drawable's tint and alpha from affecting other drawables from
	 * the same resource.
	 */
	private Drawable getNegativeFlashDrawable() {
		if (negativeFlashDrawable == null && negativeFlashResId != 0) {
			negativeFlashDrawable = DrawableLoader.load(getContext(), negativeFlashResId);

			if (negativeFlashDrawable != null) {
				negativeFlashDrawable.mutate();
			}
		}

		return negativeFlashDrawable;
	}

	private Drawable getPausedDrawable() {
		if (pausedDrawable == null && pausedDrawableResId != 0) {
			pausedDrawable = DrawableLoader.load(getContext(), pausedDrawableResId);

			if (pausedDrawable != null) {
				pausedDrawable.mutate();
			}
		}

		return pausedDrawable;
	}

	private Drawable getPositiveFlashDrawable() {
		if (positiveFlashDrawable == null && positiveFlashResId != 0) {
			positiveFlashDrawable = DrawableLoader.load(getContext(), positiveFlashResId);

			if (positiveFlashDrawable != null) {
				positiveFlashDrawable.mutate();
			}
		}

		return positiveFlashDrawable;
	}

	private final RectF visibleRectScratch = new RectF();

	/**
	 * The part of the content box the puzzle covers, in view coordinates. For example, offsetY -50
	 * with total height 300 in content height 400 gives top = contentTop + 50 and bottom =
	 * contentTop + min(400, 350). The scratch object is reused, so a caller must read it before
	 * the next call.
	 */
	private RectF getVisiblePuzzleRect() {
		float left, right, top, bottom;

		var totalWidth = puzzleRenderer.getTotalWidth();
		var totalHeight = puzzleRenderer.getTotalHeight();

		if (scrollOffsetY < 0f) {
			top = contentTop - scrollOffsetY;
		} else {
			top = contentTop;
		}

		bottom = contentTop + Math.min(contentHeight, totalHeight - scrollOffsetY);

		if (scrollOffsetX < 0f) {
			left = contentLeft - scrollOffsetX;
		} else {
			left = contentLeft;
		}

		right = contentLeft + Math.min(contentWidth, totalWidth - scrollOffsetX);

		visibleRectScratch.set(left, top, right, bottom);

		return visibleRectScratch;
	}

	private final PointF pointScratch = new PointF();
	private boolean previewing;
	private boolean paused;
	/**
	 * Set by setVisibleCellsArea and used in onDraw after the metrics are known. It is dropped
	 * unapplied when zoom is disabled.
	 */
	private RectF pendingVisibleArea;
	/**
	 * Both animators run for FADE_ANIMATION_DURATION, 333 ms.
	 */
	private final FadeAnimator previewAnimator = new FadeAnimator(FADE_ANIMATION_DURATION);
	private final ColorAnimator pausedAnimator = new ColorAnimator(FADE_ANIMATION_DURATION);

	private void applyVisibleArea() {
		if (pendingVisibleArea != null) {
			if (zoomEnabled)
				zoomToRect(pendingVisibleArea);

			pendingVisibleArea = null;
		}
	}

	private void drawFlash(Canvas canvas) {
		// Works on a local copy, since the field may be cleared here. onDraw keeps invalidating
		// while the field is non-null, so clearing it ends the frame loop.
		var flashEffect = this.flashEffect;

		if (flashEffect == null)
			return;

		var time = System.currentTimeMillis();

		if (flashEffect.isFinished(time))
			this.flashEffect = null;
		else
			flashEffect.draw(canvas, time, getWidth(), getHeight());
	}

	private static final int FADE_ANIMATION_DURATION = 333;

	/**
	 * With no board, a checkerboard layer uses the default style. Kakuro boards choose between two
	 * renderers by style variant. Sudoku and calcudoku share one renderer type with their own
	 * styles. Any other variant throws IllegalArgumentException.
	 */
	private PuzzleRenderer2 createRenderer(Board puzzle) {
		if (puzzle == null)
			return new CheckerboardLayer(this, defaultStyle);

		var puzzleType = puzzle.getVariant();

		if (puzzleType.isKakuro())
			if (kakuroStyle.style == StyleVariant.STYLE_1)
				return new CageBorderDrawer(this, puzzle, kakuroStyle);
			else
				return new ArrowHintLayer(this, puzzle, kakuroStyle);

		if (puzzleType.isSudoku())
			return new PuzzleSumsRenderer(this, puzzle, sudokuStyle);

		if (puzzleType.isCalcudoku())
			return new PuzzleSumsRenderer(this, puzzle, calcudokuStyle);

		throw new IllegalArgumentException();
	}

	private final Paint paint = new Paint();

	private final float borderWidth;
	private final float maxZoomFactor;
	private boolean zoomEnabled;
	private final int pausedDrawableResId, positiveFlashResId, negativeFlashResId;
	private final int[] pausedColors;
	private final int positiveFlashColor, negativeFlashColor;

	/**
	 * Skipped when the background color is transparent. An interactive renderer gets a full fill.
	 * Otherwise four bands around the visible puzzle rect are filled, each rounded to cover the
	 * partial pixels at the puzzle edge. When borderWidth is set, squares of that size are also
	 * filled at the rect's four corners.
	 */
	private void drawBackground(Canvas canvas) {
		var backgroundColor = puzzleRenderer.style.color1;

		if (Color.alpha(backgroundColor) == 0)
			return;

		paint.setColor(backgroundColor);

		var viewWidth = getWidth();
		var viewHeight = getHeight();

		if (puzzleRenderer.isInteractive())
			canvas.drawRect(0f, 0f, viewWidth, viewHeight, paint);
		else {
			var visibleRect = getVisiblePuzzleRect();
			var left = (int) Math.ceil(visibleRect.left);
			var top = (int) Math.ceil(visibleRect.top);
			var bottom = (int) Math.floor(visibleRect.bottom);
			var right = (int) Math.floor(visibleRect.right);

			canvas.drawRect(0f, 0f, viewWidth, top, paint);
			canvas.drawRect(0f, bottom, viewWidth, viewHeight, paint);
			canvas.drawRect(0f, top, left, bottom, paint);
			canvas.drawRect(right, top, viewWidth, bottom, paint);

			if (borderWidth > 0f) {
				canvas.drawRect(left, top, left + borderWidth, top + borderWidth, paint);
				canvas.drawRect(right - borderWidth, top, right, top + borderWidth, paint);
				canvas.drawRect(left, bottom - borderWidth, left + borderWidth, bottom, paint);
				canvas.drawRect(right - borderWidth, bottom - borderWidth, right, bottom, paint);
			}
		}
	}

	/**
	 * Maps the animator value 0..1 to alpha 255..0; for example, 0.5 gives round(127.5) = 128.
	 */
	int getPreviewAlpha() {
		var factor = previewAnimator.getValue(this);

		return Math.round(255f - factor * 255f);
	}

	/**
	 * Nothing is drawn unless a paused drawable resource is configured. While either animator
	 * runs, a frame is requested here, which keeps the fades moving.
	 */
	private void drawCellOverlays(Canvas canvas) {
		if (pausedDrawableResId == 0)
			return;

		var pausedOverlayColor = pausedAnimator.getColor(0);
		var pausedDrawableColor = pausedAnimator.getColor(1);

		if (Color.alpha(pausedOverlayColor) != 0 || Color.alpha(pausedDrawableColor) != 0)
			drawPausedOverlay(canvas, pausedOverlayColor, pausedDrawableColor);

		if (previewAnimator.isRunning() || pausedAnimator.isRunning()) {
			invalidate();
		}
	}

	/**
	 * This rect is rounded outward (floor/ceil). The icon size is min(width, height) * (0.8 + (255
	 * - alpha) / 7650), so it shrinks from about 83.3% to 80% as alpha rises to 255. For example,
	 * a 300x200 rect at alpha 255 gives a 160 px icon, with left moved by 70 and top by 20.
	 */
	private void drawPausedOverlay(Canvas canvas, int pausedOverlayColor, int pausedDrawableColor) {
		var visibleRect = getVisiblePuzzleRect();
		var left = (int) Math.floor(visibleRect.left);
		var top = (int) Math.floor(visibleRect.top);
		var bottom = (int) Math.ceil(visibleRect.bottom);
		var right = (int) Math.ceil(visibleRect.right);

		paint.setColor(pausedOverlayColor);
		canvas.drawRect(left, top, right, bottom, paint);

		var pausedDrawable = getPausedDrawable();

		if (pausedDrawable == null)
			return;

		var alpha = Color.alpha(pausedDrawableColor);

		final int MAX_WIDTH_DEN = 7650;
		final int MIN_WIDTH_NUM = 8;
		final int MIN_WIDTH_DEN = 10;

		var width = right - left;
		var height = bottom - top;
		var distanceToFull = 255 - alpha;
		var minDimen = Math.min(width, height);
		var size = Math.round(minDimen * (MIN_WIDTH_NUM / (float) MIN_WIDTH_DEN + distanceToFull / (float) MAX_WIDTH_DEN));
		left += (width - size) / 2;
		top += (height - size) / 2;
		var right2 = left + size;
		var bottom2 = top + size;

		pausedDrawable.setBounds(left, top, right2, bottom2);

		var alphaColor = 0xff000000 | pausedDrawableColor;

		pausedDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(alphaColor, BlendModeCompat.SRC_ATOP));
		pausedDrawable.setAlpha(alpha);
		pausedDrawable.draw(canvas);
	}

	/**
	 * Installs a placeholder checkerboard so that measuring works before any board is set.
	 */
	private void ensureRenderer() {
		if (puzzleRenderer == null) {
			setPuzzleRenderer(new CheckerboardLayer(this, defaultStyle));
		}
	}

	private final CellRippleHighlight overlayPainter;

	private void notifySelectionChanged() {
		if (selectionListener != null) {
			// The listener gets a read-only view of the live set, so later changes show through
			// it.
			selectionListener.onSelectionChanged(Collections.unmodifiableSet(selection));
		}
	}

	private float horizontalGravityFactor;
	private float verticalGravityFactor;
	private SelectionListener selectionListener;

	/**
	 * Starts 50 ms from now. A null drawable cancels any running flash.
	 */
	private void startFlash(Drawable drawable, int color) {
		flashEffect = (drawable != null) ?
				new FlashEffect(drawable, color, System.currentTimeMillis() + 50) : null;
		invalidate();
	}

	private Board puzzle;
	private float targetZoomFactor;
	private final TextStyle2 defaultStyle;
	private final TextStyle2 kakuroStyle;
	private final TextStyle2 sudokuStyle;
	private final TextStyle2 calcudokuStyle;

	/**
	 * Only replaces the reference; the previous renderer is not released here.
	 */
	private void setPuzzleRenderer(PuzzleRenderer2 puzzleRenderer) {
		this.puzzleRenderer = puzzleRenderer;
	}

	/**
	 * Maps gravity to the factor used in updateScrollBounds: 0 for left, 0.5 for center and 1 for
	 * right. Any other value, such as FILL_HORIZONTAL, gives 0.
	 */
	private float horizontalFactor(int gravity) {
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				return 0f;
			case Gravity.CENTER_HORIZONTAL:
				return 0.5f;
			case Gravity.RIGHT:
				return 1f;
			default:
				return 0f;
		}
	}

	private float verticalFactor(int gravity) {
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				return 0f;
			case Gravity.CENTER_VERTICAL:
				return 0.5f;
			case Gravity.BOTTOM:
				return 1f;
			default:
				return 0f;
		}
	}

	/**
	 * Reads every styled attribute before recycle(). A maxZoomFactor below 1 then throws
	 * IllegalStateException. Per-variant style ids of 0 reuse the default style. In edit mode a
	 * sample board is decoded so that layout previews show a puzzle. The outline follows the clip
	 * path, so shadows match the border shape.
	 */
	public CalcPuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		var inEditMode = isInEditMode();
		var typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalcPuzzleView, defStyleAttr, 0);

		setGravity(typedArray.getInt(R.styleable.CalcPuzzleView_android_gravity, Gravity.CENTER));

		compact = typedArray.getBoolean(R.styleable.CalcPuzzleView_puzzleCompact, false);

		borderWidth = typedArray.getDimensionPixelSize(R.styleable.CalcPuzzleView_puzzleBorderWidth, 0);
		maxZoomFactor = typedArray.getFloat(R.styleable.CalcPuzzleView_maxZoomFactor, 3.0f);
		zoomEnabled = typedArray.getBoolean(R.styleable.CalcPuzzleView_zoomEnabled, true);

		pausedDrawableResId = typedArray.getResourceId(R.styleable.CalcPuzzleView_pausedDrawable, 0);
		pausedColors = new int[] {
				typedArray.getColor(R.styleable.CalcPuzzleView_pausedOverlayColor, 0xb0f0f0f0),
				typedArray.getColor(R.styleable.CalcPuzzleView_pausedDrawableColor, 0xffa0a0a0) };

		var kakuroStyleId = typedArray.getResourceId(R.styleable.CalcPuzzleView_kakuroStyle, 0);
		var sudokuStyleId = typedArray.getResourceId(R.styleable.CalcPuzzleView_sudokuStyle, 0);
		var calcudokuStyleId = typedArray.getResourceId(R.styleable.CalcPuzzleView_calcudokuStyle, 0);

		positiveFlashResId = typedArray.getResourceId(R.styleable.CalcPuzzleView_positiveFlashDrawable, 0);
		positiveFlashColor = typedArray.getColor(R.styleable.CalcPuzzleView_positiveFlashColor, 0);
		negativeFlashResId = typedArray.getResourceId(R.styleable.CalcPuzzleView_negativeFlashDrawable, 0);
		negativeFlashColor = typedArray.getColor(R.styleable.CalcPuzzleView_negativeFlashColor, 0);

		var pressedOverlayColor = typedArray.getColor(R.styleable.CalcPuzzleView_pressedOverlayColor, 0x20000000);
		var keyedOverlayColor = typedArray.getColor(R.styleable.CalcPuzzleView_keyedOverlayColor, 0x40b71c1c);
		var hoveredOverlayColor = typedArray.getColor(R.styleable.CalcPuzzleView_hoveredOverlayColor, 0x20000000);

		typedArray.recycle();

		if (maxZoomFactor < 1f)
			throw new IllegalStateException();

		overlayPainter = new CellRippleHighlight(this, pressedOverlayColor, keyedOverlayColor, hoveredOverlayColor);
		defaultStyle = new TextStyle2(context, attrs, defStyleAttr, /*style*/0, inEditMode);
		this.kakuroStyle = (kakuroStyleId == 0) ? defaultStyle : new TextStyle2(context, attrs, /*defStyleAttr*/0, kakuroStyleId, inEditMode);
		this.sudokuStyle = (sudokuStyleId == 0) ? defaultStyle : new TextStyle2(context, attrs, /*defStyleAttr*/0, sudokuStyleId, inEditMode);
		this.calcudokuStyle = (calcudokuStyleId == 0) ? defaultStyle : new TextStyle2(context, attrs, /*defStyleAttr*/0, calcudokuStyleId, inEditMode);

		if (inEditMode)
			setPuzzle(PuzzleCodec.decode(
					"t=G" +
					";r=16+A2A3 18+r3B1 6+C1C2" +
					";c=12+c3A2 14+A3B3 14+B1C1"));

		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setConvexPath(clipPathOf((CalcPuzzleView) view));
			}
		});
	}

	Path createBorderPath(float left, float top, float right, float bottom, float externalOffset) {
		// externalOffset shrinks the corner radius from borderWidth.
		var borderWidth = this.borderWidth - externalOffset;

		return RoundedRectPath.roundedRectPath(left, top, right, bottom, borderWidth,
				drawTopEdge, drawRightEdge, drawBottomEdge, drawLeftEdge);
	}

	public void clearAccentedValue() {
		// -1 clears the accent in the renderer.
		setAccentedValue(-1);
	}

	public int getAccentedValue() {
		return puzzleRenderer.getSelectedIndex();
	}

	float getCellSize() {
		return puzzleRenderer.cellSize;
	}

	/**
	 * With zoom disabled the exact fit factor is used, so the puzzle always fits the content box.
	 */
	public float getCurrentZoomFactor() {
		var fullZoomFactor = getFullZoomFactor();

		return zoomEnabled ? clampZoom(fullZoomFactor, /*implementMaxZoomFactor*/true) : fullZoomFactor;
	}

	/**
	 * The smaller ratio is taken so that both dimensions fit. For example, a 400x600 content box
	 * with a 200x400 outer size gives min(2, 1.5) = 1.5.
	 */
	public float getFullZoomFactor() {
		return Math.min(contentWidth / puzzleRenderer.getOuterWidth(),
				contentHeight / puzzleRenderer.getOuterHeight());
	}

	public float getIntrinsicAspectRatio() {
		// 1 until a renderer exists.
		return puzzleRenderer == null
				? 1f
				: puzzleRenderer.getOuterWidth() / puzzleRenderer.getOuterHeight();
	}

	public Board getPuzzle() {
		return puzzle;
	}

	public long getRemainingCellFlareDuration() {
		return puzzleRenderer.getMaxRemainingMillis();
	}

	public float getScrollOffsetX() {
		return scrollOffsetX;
	}

	public float getScrollOffsetY() {
		return scrollOffsetY;
	}

	public Set<CellConstraint> getSelectedUnits() {
		return Collections.unmodifiableSet(selectedUnits);
	}

	public Set<Position> getSelection() {
		return Collections.unmodifiableSet(selection);
	}

	public float getTargetZoomFactor() {
		return targetZoomFactor;
	}

	/**
	 * Maps the view's corners, padding included, into cell coordinates, so the result can extend
	 * past the grid. It returns a new RectF because pointScratch is reused.
	 */
	public RectF getVisibleCellsArea() {
		toPuzzleCoords(0f, 0f, pointScratch);
		var left = pointScratch.x;
		var top = pointScratch.y;
		toPuzzleCoords(getWidth(), getHeight(), pointScratch);
		var right = pointScratch.x;
		var bottom = pointScratch.y;

		return new RectF(left, top, right, bottom);
	}

	public void clearFlags(int flags) {
		// Returns early only when none of the bits is set, while setFlags returns early only when
		// all of them are.
		if ((this.flags & flags) == 0)
			return;

		this.flags &= ~flags;
		scheduleRender();
	}

	public boolean clearSelection() {
		// Returns whether the selection changed; throws like setSelection when no board is set.
		return setSelection(Collections.emptySet());
	}

	@Override
	public void invalidate() {
		// Coalesces requests until the next onDraw clears the flag.
		if (invalidatePending)
			return;

		super.invalidate();
		invalidatePending = true;
	}

	public void flashNegative() {
		startFlash(getNegativeFlashDrawable(), negativeFlashColor);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		// Ends all transient visuals at once: the renderer releases its state, both fades jump to
		// their ends and the flash is dropped.
		super.jumpDrawablesToCurrentState();

		if (puzzleRenderer != null) {
			puzzleRenderer.release();
		}

		previewAnimator.finish();
		pausedAnimator.finish();
		flashEffect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cleared first, so invalidate() calls made while drawing schedule a new frame.
		invalidatePending = false;

		if (canvas == null) {
			return;
		}

		// The refresh runs before the metrics are updated, so the renderer's new sizes feed
		// updateScrollBounds.
		if (renderPending) {
			puzzleRenderer.refresh();
			renderPending = false;
		}

		updateLayoutMetrics();
		updateScrollBounds();
		applyVisibleArea();
		System.nanoTime();
		drawContent(canvas);
		System.nanoTime();

		// Keeps frames coming until drawFlash clears the finished flash.
		if (flashEffect != null) {
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		logger.debug("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, left, top, right, bottom);
		// The size may have changed, so the content box, zoom and scroll range are rebuilt.
		updateLayoutMetrics();
		updateScrollBounds();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		logger.trace("onMeasure(widthMeasureSpec={}, heightMeasureSpec={})",
				View.MeasureSpec.toString(widthMeasureSpec), View.MeasureSpec.toString(heightMeasureSpec));

		// clipPath is nulled so that it is rebuilt for the new size. UNSPECIFIED becomes MAX_VALUE
		// so that the following min() picks the computed size. With neither side exact, the width
		// comes from the available height and the height from that width. For example, AT_MOST
		// 400x1000, an outer size of 200x300, no padding and no target zoom: the zoom 3.33 is
		// capped at 1, giving 200 wide, then 300 high.
		ensureRenderer();
		clipPath = null;

		int desiredWidth;
		int desiredHeight;

		var widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED) {
			desiredWidth = Integer.MAX_VALUE;
		} else {
			desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		}

		var heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode == MeasureSpec.UNSPECIFIED) {
			desiredHeight = Integer.MAX_VALUE;
		} else {
			desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		}

		if (widthMode == MeasureSpec.EXACTLY) {
			if (heightMode == MeasureSpec.EXACTLY) {
				// both exact
				setMeasuredDimension(desiredWidth, desiredHeight);
			} else {
				// horizontal exact only
				var actualHeight = measureHeight(desiredWidth, /*applyMaxZoom*/false);
				actualHeight = Math.min(desiredHeight, actualHeight);

				setMeasuredDimension(desiredWidth, actualHeight);
			}
		} else if (heightMode == MeasureSpec.EXACTLY) {
			// vertical exact only
			var actualWidth = measureWidth(desiredHeight, /*applyMaxZoom*/false);
			actualWidth = Math.min(desiredWidth, actualWidth);

			setMeasuredDimension(actualWidth, desiredHeight);
		} else {
			var actualWidth = measureWidth(desiredHeight, /*applyMaxZoom*/false);
			actualWidth = Math.min(desiredWidth, actualWidth);
			var actualHeight = measureHeight(actualWidth, /*applyMaxZoom*/false);

			// none exact
			actualHeight = Math.min(desiredHeight, actualHeight);

			setMeasuredDimension(actualWidth, actualHeight);
		}
	}

	/**
	 * When applyMaxZoom is false, clampZoom caps the zoom at 1, so measuring never enlarges the
	 * puzzle past its unscaled size. Without zoom the aspect ratio is kept; for example, width 400
	 * with a 200x300 outer size gives 400 / 0.667 = 600.
	 */
	int measureHeight(int width, boolean applyMaxZoom) {
		ensureRenderer();

		var fullUnscaledWidth = puzzleRenderer.getOuterWidth();
		var fullUnscaledHeight = puzzleRenderer.getOuterHeight();

		var scrollingAreaWidth = fullUnscaledWidth;
		var horizontalPadding = getPaddingLeft() + getPaddingRight();

		var viewWidthWithoutPadding = Math.max(0, width - horizontalPadding);

		int height;
		if (zoomEnabled) {
			var zoomFactor = viewWidthWithoutPadding / scrollingAreaWidth;
			var adjustedFactor = clampZoom(zoomFactor, applyMaxZoom);

			height = Math.round(fullUnscaledHeight * adjustedFactor);
		} else {
			// Without zoom, keep the puzzle's aspect ratio.

			height = Math.round(viewWidthWithoutPadding / (fullUnscaledWidth / fullUnscaledHeight));
		}

		return height + getPaddingTop() + getPaddingBottom();
	}

	/**
	 * Mirrors measureHeight with the axes swapped.
	 */
	int measureWidth(int height, boolean applyMaxZoom) {
		ensureRenderer();

		var fullUnscaledWidth = puzzleRenderer.getOuterWidth();
		var fullUnscaledHeight = puzzleRenderer.getOuterHeight();

		var horizontalPadding = getPaddingLeft() + getPaddingRight();
		var scrollingAreaHeight = fullUnscaledHeight;
		var verticalPadding = getPaddingTop() + getPaddingBottom();

		var viewHeightWithoutPadding = Math.max(0, height - verticalPadding);

		int width;
		if (zoomEnabled) {
			var zoomFactor = viewHeightWithoutPadding / scrollingAreaHeight;
			var adjustedFactor = clampZoom(zoomFactor, applyMaxZoom);

			width = Math.round(fullUnscaledWidth * adjustedFactor);
		} else {
			// Without zoom, keep the puzzle's aspect ratio.

			width = Math.round(viewHeightWithoutPadding * (fullUnscaledWidth / fullUnscaledHeight));
		}

		return width + horizontalPadding;
	}

	public void flashPositive() {
		startFlash(getPositiveFlashDrawable(), positiveFlashColor);
	}

	/**
	 * Maps the cell point to renderer pixels, subtracts the drag delta, and uses the result
	 * directly as the new scroll offset, clamped to the current bounds.
	 */
	public void panBy(PointF exactCellCoords, float dx, float dy) {
		PointF currentViewPos = new PointF();
		puzzleRenderer.cellToScreen(exactCellCoords.y, exactCellCoords.x, currentViewPos);
		currentViewPos.x -= dx;
		currentViewPos.y -= dy;

		scrollOffsetX = Math.max(minScrollOffsetX, Math.min(maxScrollOffsetX, currentViewPos.x));
		scrollOffsetY = Math.max(minScrollOffsetY, Math.min(maxScrollOffsetY, currentViewPos.y));

		invalidate();
	}

	public void resetScroll() {
		// A target of 0 makes clampZoom fall back to the fit rule. The offsets are clamped again
		// by updateScrollBounds in the next onDraw.
		scrollOffsetX = 0f;
		scrollOffsetY = 0f;
		targetZoomFactor = 0f;
		invalidate();
	}

	public void setAccentedValue(int value) {
		puzzleRenderer.setSelectedIndex(value);
		scheduleRender();
	}

	public void setDecorations(CalcPuzzleDecorations decorations) {
		// Requires a board, otherwise IllegalStateException.
		if (puzzle == null)
			throw new IllegalStateException();

		puzzleRenderer.attachRenderer(decorations);
		invalidate();
	}

	public void setEdgeFlags(boolean top, boolean right, boolean bottom, boolean left) {
		// The edges change the border path. requestLayout leads to onMeasure, which clears the
		// cached path so it gets rebuilt.
		if (drawTopEdge == top && drawRightEdge == right
				&& drawBottomEdge == bottom && drawLeftEdge == left)
			return;

		drawTopEdge = top;
		drawRightEdge = right;
		drawBottomEdge = bottom;
		drawLeftEdge = left;
		requestLayout();
		invalidate();
	}

	public void setFlags(int flags) {
		if ((this.flags & flags) == flags)
			return;

		this.flags |= flags;
		scheduleRender();
	}

	public void setGravity(int gravity) {
		// An axis with no gravity bits defaults to center.
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0)
			gravity |= Gravity.CENTER_HORIZONTAL;
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
			gravity |= Gravity.CENTER_VERTICAL;

		horizontalGravityFactor = horizontalFactor(gravity);
		verticalGravityFactor = verticalFactor(gravity);
		invalidate();
	}

	public void setHighlightedPositions(CellMarkMap possibilities) {
		setHighlightedPositions(possibilities.marks);
	}

	public void setOnSelectionChangedListener(SelectionListener listener) {
		// A new listener is told the current selection at once when it is non-empty.
		if (selectionListener == listener)
			return;

		this.selectionListener = listener;

		if (!selection.isEmpty())
			notifySelectionChanged();
	}

	public void setPaused(boolean paused) {
		// Fades both overlay colors to the themed colors, or to transparent. While paused,
		// dispatchTouchEvent also stops passing touches on.
		if (this.paused == paused)
			return;

		this.paused = paused;
		pausedAnimator.animateTo(0, paused ? pausedColors[0] : Color.TRANSPARENT);
		pausedAnimator.animateTo(1, paused ? pausedColors[1] : Color.TRANSPARENT);
		invalidate();
	}

	public void setPreview(boolean preview) {
		if (previewing == preview)
			return;

		previewing = preview;
		previewAnimator.animateTo(this, preview);
		invalidate();
	}

	/**
	 * The old board's listener is removed before the board is replaced. The selection is cleared,
	 * and the listener is told only if it had cells. Scroll and zoom are reset, and layout is
	 * requested because the measured size depends on the new renderer.
	 */
	public void setPuzzle(Board puzzle) {
		if (this.puzzle != null)
			this.puzzle.removeListener(puzzleListener);

		this.puzzle = puzzle;

		setPuzzleRenderer(createRenderer(puzzle));

		var changed = !selection.isEmpty();
		selection.clear();
		selectedUnits.clear();

		if (changed) {
			notifySelectionChanged();
		}

		scrollOffsetX = 0f;
		scrollOffsetY = 0f;
		targetZoomFactor = 0f;

		if (this.puzzle != null) {
			this.puzzle.addListener(puzzleListener);
		}

		requestLayout();
		scheduleRender();
	}

	public void setVisibleCellsArea(RectF area) {
		// The area is copied so the caller may reuse its RectF. It is applied on the next draw.
		this.pendingVisibleArea = new RectF(area);
		invalidate();
	}

	public void setZoomEnabled(boolean enabled) {
		if (zoomEnabled == enabled)
			return;

		zoomEnabled = enabled;

		requestLayout();
		invalidate();
	}

	/**
	 * The animation methods hand the current board and renderer to CellAnimations.
	 */
	public void animateCells(Position position) {
		CellAnimations.animateCells(puzzle, puzzleRenderer, position);
	}

	public void rippleCells(Position position, Set cells) {
		CellAnimations.rippleCells(puzzle, puzzleRenderer, position, cells);
	}

	public void ripplePulse(Position position, Set cells) {
		CellAnimations.ripplePulse(puzzle, puzzleRenderer, position, cells);
	}

	public void startCellFlare(long flareStart) {
		CellAnimations.sweepCells(puzzle, puzzleRenderer, flareStart);
	}

	public void highlightUnit(CellConstraint unit) {
		CellAnimations.fadeCells(puzzleRenderer, unit.cells);
	}

	public void setTargetZoomFactor(float puzzleTargetZoomFactor) {
		logger.trace("setTargetZoomFactor(targetZoomFactor={})", puzzleTargetZoomFactor);

		// A negative value throws, and 0 means automatic zoom. Before the first layout the value
		// is only stored, and onDraw applies it.
		if (puzzleTargetZoomFactor < 0f)
			throw new IllegalArgumentException();

		if (this.targetZoomFactor == puzzleTargetZoomFactor)
			return;

		this.targetZoomFactor = puzzleTargetZoomFactor;

		if (contentWidth <= 0)
			return;

		updateLayoutMetrics();
		updateScrollBounds();
		invalidate();
	}

	public void setScrollOffsetX(float scrollOffsetX) {
		logger.trace("setScrollOffsetX(scrollOffsetX={})", scrollOffsetX);

		// Clamped to the bounds from the last updateScrollBounds; no frame is requested when the
		// value is unchanged.
		scrollOffsetX = Math.max(minScrollOffsetX, Math.min(maxScrollOffsetX, scrollOffsetX));

		if (this.scrollOffsetX == scrollOffsetX)
			return;

		this.scrollOffsetX = scrollOffsetX;
		invalidate();
	}

	public void setScrollOffsetY(float scrollOffsetY) {
		logger.trace("setScrollOffsetY(scrollOffsetY={})", scrollOffsetY);

		scrollOffsetY = Math.max(minScrollOffsetY, Math.min(maxScrollOffsetY, scrollOffsetY));

		if (this.scrollOffsetY == scrollOffsetY)
			return;

		this.scrollOffsetY = scrollOffsetY;
		invalidate();
	}

	/**
	 * Throws without a board and returns false for an equal set. The units are recomputed before
	 * the renderer and listener are updated, so the listener's getSelectedUnits sees the new
	 * values.
	 */
	public boolean setSelection(Set selection) {
		if (puzzle == null) {
			throw new IllegalStateException();
		}

		if (this.selection.equals(selection))
			return false;

		this.selection.clear();
		this.selection.addAll(selection);
		updateSelectedUnits();
		puzzleRenderer.setHighlightedCells(selection);
		notifySelectionChanged();
		scheduleRender();

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When paused or previewing, super is never called, because of short-circuiting. With the
		// flag set, every event also goes to the ripple painter and is consumed.
		var dispatched = !paused && !previewing && super.dispatchTouchEvent(event);

		if (hasFlag(FLAG_PRETEND_BACKGROUND_CHECKER)) {
			overlayPainter.onTouch(this, event);

			return true;
		}

		return dispatched;
	}

	public interface SelectionListener {
		void onSelectionChanged(Set selection);
	}

	public void setPencilMode(boolean enable) {
		puzzleRenderer.setAlternate(enable);
		scheduleRender();
	}

	public CellConstraint findSelectedUnit(Set allowedSums) {
		// Returns any match in unspecified HashSet order, or null when none matches.
		return selectedUnits.stream().filter(allowedSums::contains).findAny().orElse(null);
	}

	private void setHighlightedPositions(Map<Position, Integer> possibilities) {
		if (puzzle == null) {
			throw new IllegalStateException();
		}

		// The renderer reports whether anything changed; a render is scheduled only then.
		if (puzzleRenderer.setCellValues(possibilities)) {
			scheduleRender();
		}
	}

	private final boolean compact;

	/**
	 * Turns view coordinates into content pixels plus scroll before the renderer maps them to
	 * cells, with x as the column and y as the row.
	 */
	public PointF toPuzzleCoords(float screenX, float screenY, PointF cellPos) {
		screenX = screenX - contentLeft + scrollOffsetX;
		screenY = screenY - contentTop + scrollOffsetY;

		return puzzleRenderer.screenToCell(screenX, screenY, cellPos);
	}

	public PointF getCellCenter(Position position, PointF cellPos) {
		// The result is in content coordinates: scroll is removed, but padding is not added.
		puzzleRenderer.cellToScreen(position.row + 0.5f, position.column + 0.5f, cellPos);
		cellPos.x -= scrollOffsetX;
		cellPos.y -= scrollOffsetY;

		return cellPos;
	}

	/**
	 * Returns null outside the grid; inside it, the coordinates are truncated. For example, (2.7,
	 * 1.2) gives row 1, column 2. pointScratch is overwritten.
	 */
	public Position cellAt(float screenX, float screenY) {
		var cellPos = toPuzzleCoords(screenX, screenY, pointScratch);

		if (cellPos.x < 0f || cellPos.y < 0f || cellPos.x >= puzzle.getColumnCount()
				|| cellPos.y >= puzzle.getRowCount())
			return null;

		var x = (int) cellPos.x;
		var y = (int) cellPos.y;

		return Position.of(y, x);
	}
}
