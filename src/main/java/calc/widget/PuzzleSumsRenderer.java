/*
 * Draws a sums-style puzzle board, layering cage outlines, area and cage boundary lines, the
 * hyper/asterisk region shape, X diagonals, cage labels and fading highlights over the base
 * renderer's grid. drawContent fixes the paint order, so later steps land on top of earlier ones.
 * Sizes derive from cellSize and scale, so updateSizes must run before drawing: it rebuilds the
 * region path and dash effect and empties the per-cage path cache. setHighlightedCells sets
 * per-cage fade targets, and the highlight draws read that fade and keep invalidating the view
 * until it settles.
 */
package calc.widget;

import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Operator;
import app.spot.Variant;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import app.outline.OutlineBuilder;

import app.graphics.ArgbColor;
import app.graphics.CellSets2;
import app.graphics.DensityUtils;
import app.graphics.Position;

import util.CellValue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import anim.FadeAnimator;

public class PuzzleSumsRenderer extends PuzzleRenderer2 {

	private final Paint textPaint;
	private final Paint strokePaint2;
	private final FadeAnimator cellFade;
	private final RectF textBounds;
	private final PointF textOffset;
	private final boolean compactSums;
	protected final boolean styleMode;
	private final OutlineBuilder regionClip;

	private Map pathCache;

	private Path hyperPath;
	private float strokeOffset;

	protected PuzzleSumsRenderer(CalcPuzzleView view, Board puzzle, TextStyle2 style) {
		super(view, puzzle, style);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		cellFade = new FadeAnimator();
		textBounds = new RectF();
		styleMode = style.style == StyleVariant.STYLE_2;
		// SUM suffixes are dropped only when the variant is not simple and every cage is SUM or
		// UNRESTRICTED; see getSuffix.
		compactSums = !puzzle.getVariant().isSimple() && puzzle.getCages().stream().allMatch(c -> hasSumOrFree((CellConstraint) c));
		textPaint.setTextScaleX(style.alpha3);
		textPaint.setTextAlign(Paint.Align.LEFT);
		style.applyStyle(textPaint, style.count);
		// textBounds is reused later by buildLabelPath, so textOffset must be derived from it
		// here, from the "8" glyph, before it is overwritten.
		TextMetrics.measureInto(textPaint, "8", style.alpha2, textBounds);
		// Subtracting the measured left and top puts the glyph box alpha1 in from the cell corner;
		// the values are fractions of a cell, since callers multiply by cellSize.
		textOffset = new PointF(style.alpha1 - textBounds.left, style.alpha1 - textBounds.top);
		strokePaint2.setStyle(Paint.Style.STROKE);
		strokePaint2.setColor(style.color6);
		regionClip = buildRegionShape();
	}

	/**
	 * Returns null when neither HYPER nor ASTERISK is in the rule set, and updateSizes then leaves
	 * hyperPath null, which skips the region fill and stroke.
	 */
	private OutlineBuilder buildRegionShape() {
		Set variants = puzzle.getRuleSetCopy();
		variants.contains(Variant.X);
		boolean hyper = variants.contains(Variant.HYPER);
		boolean asterisk = variants.contains(Variant.ASTERISK);
		if (!(hyper || asterisk))
			return null;
		// Cells from all requested shapes are merged into one set, so a single outline is built
		// around their union.
		Set regionCells = new HashSet<>();
		if (hyper) {
			regionCells.addAll(CellSets2.ringAround(Position.HYPER_A, 3));
			regionCells.addAll(CellSets2.ringAround(Position.HYPER_B, 3));
			regionCells.addAll(CellSets2.ringAround(Position.HYPER_C, 3));
			regionCells.addAll(CellSets2.ringAround(Position.HYPER_D, 3));
		}
		if (asterisk) {
			regionCells.addAll(CellSets2.neighborsOf(Position.ASTERISK_CENTER));
		}
		if (regionCells.isEmpty())
			throw new IllegalStateException();
		return OutlineBuilder.fromSegments(regionCells);
	}

	/**
	 * Static forms of the cage helpers, taking the renderer explicitly.
	 */
	static CellValue buildCellPaths(PuzzleSumsRenderer owner, CellConstraint constraint) {
		return owner.buildCellPaths(constraint);
	}

	static Boolean cageDiffers(PuzzleSumsRenderer owner, Position a, Position b) {
		return owner.cellCageDiffers(a, b);
	}

	static Boolean areaDiffers(PuzzleSumsRenderer owner, Position a, Position b) {
		return owner.cellAreaDiffers(a, b);
	}

	private CellValue buildCellPaths(CellConstraint unit) {
		// A negative inset of strokeScale pushes the dashed outline outward; the label rectangle
		// is returned with it, so drawCellPath can clip it out.
		Path cellPath = OutlineBuilder.fromSegments(unit.cells).createPath(-style.strokeScale, 0.05f, cellSize);
		Path labelPath = buildLabelPath(unit);
		return new CellValue(cellPath, labelPath);
	}

	/**
	 * Cages are compared with area units by identity: a cage whose cells belong to two or more
	 * area units counts as mixed, while a one-cell cage never does.
	 */
	private boolean hasMixedGroups(CellConstraint unit) {
		CellConstraint firstUnit = puzzle.spotAt(unit.first()).getAreaUnit();
		for (Position cell: unit) {
			if (puzzle.spotAt(cell).getAreaUnit() != firstUnit)
				return true;
		}
		return false;
	}

	private void drawCellPath(CellConstraint unit, int alpha) {
		CellValue cellPaths = getCachedCellPaths(unit);
		Path cellPath = cellPaths.outline;
		Path labelPath = cellPaths.labelClip;
		// Clipping out the label rectangle keeps the dashed outline from crossing the sum text in
		// the cage's first cell.
		if (labelPath != null) {
			canvas.save();
			canvas.clipPath(labelPath, Region.Op.DIFFERENCE);
		}
		Paint paint = strokePaint2;
		// strokePaint2 is shared by all cages, so its colour is reset on each call with that
		// cage's alpha.
		paint.setColor(ArgbColor.withAlpha(style.color6, alpha));
		canvas.drawPath(cellPath, paint);
		if (labelPath != null)
			canvas.restore();
	}

	private void drawSumGridLines(BiFunction function, int color, float width) {
		Paint paint = getStrokePaint(color, width);
		drawSegments(function, paint);
	}

	// Draws the inner grid lines as merged runs wherever the predicate reports a boundary between neighbouring cells.
	private void drawSegments(BiFunction function, Paint paint) {
		int rows = puzzle.getRowCount();
		int cols = puzzle.getColumnCount();
		canvas.save();
		// The clip trims stroke caps that would spill past the grid edge.
		canvas.clipRect(0, 0, cellSize * cols, cellSize * rows);
		for (int i = 1; i <= rows - 1; ++i) {
			float lineY = i * cellSize;
			for (int j = 0; j < cols; ) {
				if (!isHorizontalBoundary(function, i, j)) {
					if (++j == cols)
						break;
					continue;
				}
				int right = j + 1;
				for (; right < cols && isHorizontalBoundary(function, i, right); ++right) ;
				canvas.drawLine(j * cellSize, lineY, right * cellSize, lineY, paint);
				// The cell at right has already failed the boundary test, so the scan resumes one
				// past it.
				j = right + 1;
			}
		}
		for (int j = 1; j <= cols - 1; ++j) {
			float lineX = j * cellSize;
			for (int i = 0; i < rows; ) {
				if (!isVerticalBoundary(function, i, j)) {
					if (++i == rows)
						break;
					continue;
				}
				int low = i + 1;
				for (; low < rows && isVerticalBoundary(function, low, j); ++low) ;
				canvas.drawLine(lineX, i * cellSize, lineX, low * cellSize, paint);
				i = low + 1;
			}
		}
		canvas.restore();
	}

	private Path buildLabelPath(CellConstraint unit) {
		String label = getCellLabel(unit);
		if (label.isEmpty())
			return null;
		TextMetrics.measureInto(textPaint, label, style.alpha2, textBounds);
		// The rectangle is measured in cell units from the first cell's corner: width is twice the
		// x offset plus the label's right edge, and height is 1.5 times the x offset plus the
		// baseline offset.
		float horizontalPadding = 2 * textOffset.x;
		float verticalPadding = 1.5f * textOffset.x;
		float labelWidth = horizontalPadding + textBounds.right;
		float labelHeight = verticalPadding + textOffset.y;
		Position firstPos = unit.first();
		Path labelClip = new Path();
		labelClip.addRect(firstPos.col * cellSize, firstPos.row * cellSize,
			(firstPos.col + labelWidth) * cellSize, (firstPos.row + labelHeight) * cellSize,
			Path.Direction.CCW);
		return labelClip;
	}

	/**
	 * Paths depend on cellSize, which is why updateSizes clears this cache; the map is created
	 * lazily on first use.
	 */
	private CellValue getCachedCellPaths(CellConstraint unit) {
		if (pathCache == null)
			pathCache = new HashMap<>();
		return (CellValue) pathCache.computeIfAbsent(unit, c -> buildCellPaths((CellConstraint) c));
	}

	private int getHighlightCount(CellConstraint unit) {
		// Scales the fade progress by previewAlpha: progress 0.5 with previewAlpha 255 gives
		// Math.round(127.5) = 128.
		return Math.round(cellFade.progressOf(unit) * previewAlpha);
	}

	/**
	 * Collects only cages that are fading in or out and span more than one area unit;
	 * drawHighlights redraws area lines inside these at reduced alpha. Without view flag 128 the
	 * map stays empty.
	 */
	private Map buildClipMap() {
		if (!view.hasFlag(128))
			return Collections.emptyMap();
		Map clipPaths = new HashMap<>();
		for (CellConstraint unit: (Set<CellConstraint>) puzzle.getCages()) {
			if (getHighlightCount(unit) > 0 && hasMixedGroups(unit)) {
				Path cellPath = OutlineBuilder.fromSegments(unit.cells).createPath(0, 0, cellSize);
				clipPaths.put(unit, cellPath);
			}
		}
		return clipPaths;
	}

	private boolean isHorizontalBoundary(BiFunction function, int row, int column) {
		return row == 0 || (Boolean) function.apply(Position.of(row, column), Position.of(row - 1, column));
	}

	private boolean isVerticalBoundary(BiFunction function, int row, int column) {
		return column == 0 || (Boolean) function.apply(Position.of(row, column), Position.of(row, column - 1));
	}

	private Boolean cellAreaDiffers(Position cell, Position neighbour) {
		CellConstraint unit = puzzle.spotAt(cell).getAreaUnit();
		CellConstraint neighbourUnit = puzzle.spotAt(neighbour).getAreaUnit();
		return unit != neighbourUnit;
	}

	private Boolean cellCageDiffers(Position cell, Position neighbour) {
		return puzzle.spotAt(cell).getCage() != puzzle.spotAt(neighbour).getCage();
	}

	static boolean hasSumOrFree(CellConstraint unit) {
		return unit.kind == Operator.SUM
			|| unit.kind == Operator.UNRESTRICTED;
	}

	protected void drawCellFills() {
		if (previewAlpha == 0)
			return;
		for (CellConstraint unit: (Set<CellConstraint>) puzzle.getCages())
			drawCellPath(unit, previewAlpha);
	}

	@Override
	protected int computeCellValue(Position cell) {
		// styleMode forces index -1, so every cell takes the first gradient colour instead of its
		// palette entry.
		int colorIndex = styleMode ? -1 : puzzle.spotAt(cell).colorIndex();
		return colorIndex == -1 ? style.gradientColors[0] : style.palette[colorIndex];
	}

	protected void drawHighlights() {
		if (puzzle.getAreaUnits().isEmpty())
			return;
		Map clipPaths = buildClipMap();
		if (!clipPaths.isEmpty()) {
			canvas.save();
			for (Path clipPath: (Collection<Path>) clipPaths.values())
				canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		}
		BiFunction<Position, Position, Boolean> move = this::cellAreaDiffers;
		Paint paint = getStrokePaint(style.color3, strokeOffset);
		drawSegments(move, paint);
		if (!clipPaths.isEmpty()) {
			canvas.restore();
			for (CellConstraint unit: (Set<CellConstraint>) clipPaths.keySet()) {
				canvas.save();
				Path cellPath = (Path) clipPaths.get(unit);
				canvas.clipPath(cellPath);
				// A fully faded-in cage (count 255) gives 255 - Math.round(216.75) = 38, so area
				// lines fade out under a highlighted mixed cage.
				int alpha = 255 - Math.round(getHighlightCount(unit) * 0.85f);
				paint.setColor(ArgbColor.withAlpha(style.color3, alpha));
				drawSegments(move, paint);
				canvas.restore();
			}
		}
		// Requests another frame while any cage fade is in progress, so the alpha keeps advancing.
		if (cellFade.isAnimating())
			view.invalidate();
	}

	protected void drawSumGrid() {
		if (puzzle.getCages().isEmpty())
			return;
		BiFunction<Position, Position, Boolean> move = this::cellCageDiffers;
		drawSumGridLines(move, style.color4, scale * style.width3);
	}

	protected void drawCellLabels() {
		if (previewAlpha == 0)
			return;
		textPaint.setTextSize(style.alpha2 * cellSize);
		for (CellConstraint unit: (Set<CellConstraint>) puzzle.getCages()) {
			String label = getCellLabel(unit);
			if (label.isEmpty())
				continue;
			// The label colour is blended toward the cage's highlight alpha, then multiplied by
			// previewAlpha, so labels fade together with the cage outlines.
			int labelColor = colorMixer.setRgb(style.labelColor).blendWith(getHighlightAlpha(unit)).multiplyAlpha(previewAlpha).toArgb();
			textPaint.setColor(labelColor);
			Position firstPos = unit.first();
			float x = (firstPos.col + textOffset.x) * cellSize;
			float y = (firstPos.row + textOffset.y) * cellSize;
			canvas.drawText(label, x, y, textPaint);
		}
	}

	/** Fills the hyper / asterisk regions. */
	protected void drawOutline() {
		if (hyperPath == null)
			return;
		Paint paint = getFillPaint(style.color20);
		canvas.drawPath(hyperPath, paint);
	}

	protected void drawCrossMarks() {
		if (hyperPath != null) {
			float strokeWidth = scale * style.dimen3;
			Paint paint = getStrokePaint(style.color21, strokeWidth);
			canvas.drawPath(hyperPath, paint);
		}
		if (puzzle.getRuleSetCopy().contains(Variant.X)) {
			// The column count serves as the side length for both axes.
			int side = columns;
			float start = 0.25f * cellSize;
			float end = (side - 0.25f) * cellSize;
			float strokeW = style.dimen4 * mapRange(scale, 0.5f, 1.5f, 1, 1);
			Paint paint = getStrokePaint(style.color7, strokeW);
			if (side % 2 == 0) {
				canvas.drawLine(start, start, end, end, paint);
				canvas.drawLine(start, end, end, start, paint);
			} else {
				// Odd size: the diagonals leave out the centre cell.
				float halfLength = (side / 2) * cellSize;
				canvas.drawLine(start, start, start + halfLength, start + halfLength, paint);
				canvas.drawLine(end - halfLength, end - halfLength, end, end, paint);
				canvas.drawLine(start, end, start + halfLength, end - halfLength, paint);
				canvas.drawLine(end, start, end - halfLength, start + halfLength, paint);
			}
		}
	}

	protected void drawHyperMarks() {
		if (!view.hasFlag(128))
			return;
		float strokeWidth = style.width4 * scale;
		for (CellConstraint unit: (Set<CellConstraint>) puzzle.getCages()) {
			int alpha = getHighlightCount(unit);
			if (alpha == 0)
				continue;
			// The inset is half the stroke width minus strokeOffset, converted to cell units, so
			// the highlight sits inside the cage edge relative to the area lines.
			float outlineInset = (strokeWidth - strokeOffset) / cellSize / 2;
			Path cellPath = OutlineBuilder.fromSegments(unit.cells).createPath(outlineInset, 0, cellSize);
			Paint paint = getStrokePaint(ArgbColor.withAlpha(style.color5, alpha), strokeWidth);
			canvas.drawPath(cellPath, paint);
		}
		if (cellFade.isAnimating())
			view.invalidate();
	}

	protected String getCellLabel(CellConstraint unit) {
		// A locked single-cell cage and an UNRESTRICTED cage get no label; a one-cell cage shows
		// only its number. Otherwise offset 12 gives "12" followed by the suffix.
		if (unit.size() == 1 && puzzle.spotAt(unit.first()).isLocked())
			return "";
		Operator kind = unit.kind;
		if (kind == Operator.UNRESTRICTED)
			return "";
		int offset = unit.offset;
		if (unit.size() == 1)
			return Integer.toString(offset);
		String suffix = getSuffix(kind);
		return offset + suffix;
	}

	protected String getSuffix(Operator operator) {
		if (compactSums && operator == Operator.SUM)
			return "";
		// A hair space (U+200A) separates the number from the operator symbol.
		return "\u200a" + operator.getSymbol();
	}

	@Override
	public void release() {
		super.release();
		cellFade.reset();
	}

	@Override
	protected void updateSizes() {
		super.updateSizes();
		if (regionClip != null) {
			// The inset grows with the region stroke width and is halved when applied, so the fill
			// extends slightly past the region's cell edges.
			float regionInset = -(style.dimen3 + style.width6) / style.minSize;
			hyperPath = regionClip.createPath(0.5f * regionInset, 0.05f, cellSize);
		}
		strokeOffset = style.width2 * scale;
		strokePaint2.setStrokeWidth(style.width5 * scale);
		// Dashes are 6dp scaled by scale, with gaps half as long.
		float dash = DensityUtils.dpToPx(view.getContext(), 6) * scale;
		float[] dashIntervals = {dash, 0.5f * dash};
		strokePaint2.setPathEffect(new DashPathEffect(dashIntervals, 0));
		if (pathCache != null)
			pathCache.clear();
	}

	@Override
	public void setHighlightedCells(Set cells) {
		super.setHighlightedCells(cells);
		CellConstraint selectedUnit = view.findSelectedUnit(puzzle.getCages());
		// Only the cage returned by findSelectedUnit gets a true target; every other cage fades
		// out.
		for (CellConstraint unit: (Set<CellConstraint>) puzzle.getCages()) {
			boolean selected = unit == selectedUnit;
			cellFade.setTarget(unit, selected);
		}
	}

	@Override
	protected void drawContent() {
		drawPendingEffects();
		drawOutline();
		drawAnimatedEffects();
		drawCrossMarks();
		drawGrid();
		drawSumGrid();
		// Cage fills are drawn only in style 2 and only when the variant has fills.
		if (styleMode && puzzle.getVariant().hasFills())
			drawCellFills();
		drawHighlights();
		drawOverlayBelow();
		drawHints(0);
		drawHyperMarks();
		drawAnimations();
		drawHints(1);
		drawCellLabels();
		drawOverlayAbove();
	}
}
