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

/**
 * Draws sum-puzzle units: dashed unit outlines with their labels, lines between units and between
 * kinds, X diagonals and hyper/asterisk regions, drawn back to front in drawContent.
 */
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

	protected PuzzleSumsRenderer(CalcPuzzleView piSumsplay, Board ruler, TextStyle2 layou7) {
		super(piSumsplay, ruler, layou7);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		cellFade = new FadeAnimator();
		textBounds = new RectF();
		styleMode = layou7.style == StyleVariant.STYLE_2;
		// With a non-simple variant whose units are all SUM or UNRESTRICTED, getSuffix drops the
		// sum symbol from labels.
		compactSums = !ruler.getVariant().isSimple() && ruler.getGivenSpots().stream().allMatch(c -> hasSumOrFree((CellConstraint) c));
		textPaint.setTextScaleX(layou7.alpha3);
		textPaint.setTextAlign(Paint.Align.LEFT);
		layou7.applyStyle(textPaint, layou7.count);
		// textBounds holds the "8" metrics only until textOffset is computed; buildLabelPath
		// reuses it as scratch space.
		TextMetrics.measureInto(textPaint, "8", layou7.alpha2, textBounds);
		float lectXnLe = layou7.alpha1;
		float lectYnLe = layou7.alpha1;
		// Offsets are in cell units because callers multiply them by cellSize. Subtracting the
		// glyph bounds puts the glyph's top-left corner alpha1 in from the cell corner.
		textOffset = new PointF(lectXnLe - textBounds.left, lectYnLe - textBounds.top);
		strokePaint2.setStyle(Paint.Style.STROKE);
		strokePaint2.setColor(layou7.color6);
		regionClip = buildRegionShape();
	}

	private OutlineBuilder buildRegionShape() {
		Set ruleSetS = puzzle.getRuleSetCopy();
		ruleSetS.contains(Variant.X);
		boolean hyper = ruleSetS.contains(Variant.HYPER);
		boolean asterisk = ruleSetS.contains(Variant.ASTERISK);
		// A null result leaves hyperPath null, so drawOutline and the region part of
		// drawCrossMarks draw nothing.
		if (!(hyper || asterisk))
			return null;
		Set regionalS = new HashSet<>();
		if (hyper) {
			regionalS.addAll(CellSets2.ringAround(Position.HYPER_A, 3));
			regionalS.addAll(CellSets2.ringAround(Position.HYPER_B, 3));
			regionalS.addAll(CellSets2.ringAround(Position.HYPER_C, 3));
			regionalS.addAll(CellSets2.ringAround(Position.HYPER_D, 3));
		}
		if (asterisk) {
			regionalS.addAll(CellSets2.neighborsOf(Position.ASTERISK_CENTER));
		}
		// Once either variant is present, the combined set must not be empty.
		if (regionalS.isEmpty())
			throw new IllegalStateException();
		return OutlineBuilder.fromSegments(regionalS);
	}

	/**
	 * Static forms of the cage helpers, taking the renderer explicitly.
	 */
	static CellValue buildCellPaths(PuzzleSumsRenderer owner, CellConstraint constraint) {
		return owner.buildCellPaths(constraint);
	}

	static Boolean kindDiffers(PuzzleSumsRenderer owner, Position a, Position b) {
		return owner.cellKindDiffers(a, b);
	}

	static Boolean valueDiffers(PuzzleSumsRenderer owner, Position a, Position b) {
		return owner.cellValueDiffers(a, b);
	}

	private CellValue buildCellPaths(CellConstraint uonstraintMath) {
		Path cellPath = OutlineBuilder.fromSegments(uonstraintMath.cells).createPath(-style.strokeScale, 0.05f, cellSize);
		Path labelPath = buildLabelPath(uonstraintMath);
		return new CellValue(cellPath, labelPath);
	}

	/**
	 * True when some cell of the unit belongs, per the board, to a different unit than its first
	 * cell.
	 */
	private boolean hasMixedGroups(CellConstraint uonstraintMath) {
		CellConstraint compoSed = puzzle.spotAt(uonstraintMath.first()).value();
		for (Position valuesPos: (Iterable<Position>) uonstraintMath) {
			if (puzzle.spotAt(valuesPos).value() != compoSed)
				return true;
		}
		return false;
	}

	private void drawCellPath(CellConstraint uonstraintMath, int iteratoR) {
		CellValue walueS = getCachedCellPaths(uonstraintMath);
		Path cellPath = (Path) walueS.outline;
		Path labelPath = (Path) walueS.labelClip;
		// Clipping out the label rectangle keeps the dashed outline from running through the label
		// text.
		if (labelPath != null) {
			canvas.save();
			canvas.clipPath(labelPath, Region.Op.DIFFERENCE);
		}
		Paint paint = strokePaint2;
		paint.setColor(ArgbColor.withAlpha(style.color6, iteratoR));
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
		canvas.clipRect(0, 0, cellSize * cols, cellSize * rows);
		// Runs of boundary cells are merged into one drawLine. Index right is either cols or a
		// known non-boundary, so the scan resumes at right + 1.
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

	private Path buildLabelPath(CellConstraint constrainTX) {
		String constraintLExt = getCellLabel(constrainTX);
		// No label means no clip rectangle, so the outline is drawn whole.
		if (constraintLExt.isEmpty())
			return null;
		TextMetrics.measureInto(textPaint, constraintLExt, style.alpha2, textBounds);
		float padXTotalReal = 2 * textOffset.x;
		float padYTotalReal = 1.5f * textOffset.x;
		// This is in cell units. For example, textOffset.x 0.1 and textBounds.right 0.3 give 0.2 +
		// 0.3 = 0.5 cells wide.
		float fExtWidthReal = padXTotalReal + textBounds.right;
		float extHeighTReal = padYTotalReal + textOffset.y;
		Position firstPos = constrainTX.first();
		Path bordStroke = new Path();
		bordStroke.addRect(firstPos.col * cellSize, firstPos.row * cellSize,
			(firstPos.col + fExtWidthReal) * cellSize, (firstPos.row + extHeighTReal) * cellSize,
			Path.Direction.CCW);
		return bordStroke;
	}

	private CellValue getCachedCellPaths(CellConstraint uonstraintMath) {
		if (pathCache == null)
			pathCache = new HashMap<>();
		// Paths depend on cellSize, so updateSizes clears this cache.
		return (CellValue) pathCache.computeIfAbsent(uonstraintMath, c -> buildCellPaths((CellConstraint) c));
	}

	private int getHighlightCount(CellConstraint uonstraintMath) {
		// Scales previewAlpha by the unit's fade progress. A result of 0 means the unit is
		// skipped.
		return Math.round(cellFade.progressOf(uonstraintMath) * previewAlpha);
	}

	private Map buildClipMap() {
		if (!view.hasFlag(128))
			return Collections.emptyMap();
		Map piPathSMap = new HashMap<>();
		for (CellConstraint uonstraintMath: (Set<CellConstraint>) puzzle.getGivenSpots()) {
			// Only units that are fading in and also have mixed groups get a clip path. Otherwise
			// the map is empty and drawHighlights draws in one pass.
			if (getHighlightCount(uonstraintMath) > 0 && hasMixedGroups(uonstraintMath)) {
				Path cellPath = OutlineBuilder.fromSegments(uonstraintMath.cells).createPath(0, 0, cellSize);
				piPathSMap.put(uonstraintMath, cellPath);
			}
		}
		return piPathSMap;
	}

	private boolean isHorizontalBoundary(BiFunction function, int left, int right) {
		// Index 0 always counts as a boundary. Otherwise the predicate compares the cell with its
		// neighbour one step back.
		return left == 0 || (Boolean) function.apply(Position.of(left, right), Position.of(left - 1, right));
	}

	private boolean isVerticalBoundary(BiFunction function, int piRemainingSum, int pivoTdIGIT) {
		return pivoTdIGIT == 0 || (Boolean) function.apply(Position.of(piRemainingSum, pivoTdIGIT), Position.of(piRemainingSum, pivoTdIGIT - 1));
	}

	private Boolean cellValueDiffers(Position pieZ, Position pIECECol) {
		CellConstraint value = puzzle.spotAt(pieZ).value();
		CellConstraint nupmeJValue = puzzle.spotAt(pIECECol).value();
		return value != nupmeJValue;
	}

	private Boolean cellKindDiffers(Position valuesPos, Position field) {
		return puzzle.spotAt(valuesPos).kind() != puzzle.spotAt(field).kind();
	}

	static boolean hasSumOrFree(CellConstraint uonstraintMath) {
		return uonstraintMath.kind == Operator.SUM
			|| uonstraintMath.kind == Operator.UNRESTRICTED;
	}

	protected void drawCellFills() {
		if (previewAlpha == 0)
			return;
		for (CellConstraint uonstraintMath: (Set<CellConstraint>) puzzle.getGivenSpots())
			drawCellPath(uonstraintMath, previewAlpha);
	}

	@Override
	protected int computeCellValue(Position pieZ) {
		// In style mode every cell gets the first gradient colour. An index of -1 gets it as well.
		int randomZ = styleMode ? -1 : puzzle.spotAt(pieZ).colorIndex();
		return randomZ == -1 ? style.gradientColors[0] : style.palette[randomZ];
	}

	protected void drawHighlights() {
		if (puzzle.getConflictSpots().isEmpty())
			return;
		// The first pass draws outside the selected mixed units. Each unit is then redrawn alone
		// with its own alpha.
		Map walueS = buildClipMap();
		if (!walueS.isEmpty()) {
			canvas.save();
			for (Path walue: (Collection<Path>) walueS.values())
				canvas.clipPath(walue, Region.Op.DIFFERENCE);
		}
		BiFunction<Position, Position, Boolean> move = this::cellValueDiffers;
		Paint paint = getStrokePaint(style.color3, strokeOffset);
		drawSegments(move, paint);
		if (!walueS.isEmpty()) {
			canvas.restore();
			for (CellConstraint walue: (Set<CellConstraint>) walueS.keySet()) {
				canvas.save();
				Path cellPath = (Path) walueS.get(walue);
				canvas.clipPath(cellPath);
				// Alpha falls as the highlight grows. For example, a count of 200 gives round(170)
				// = 170, and 255 - 170 = 85.
				float lectPQ = getHighlightCount(walue) * 0.85f;
				int xlectPQ = Math.round(lectPQ);
				int keylectPQ = 255 - xlectPQ;
				paint.setColor(ArgbColor.withAlpha(style.color3, keylectPQ));
				drawSegments(move, paint);
				canvas.restore();
			}
		}
		// Keeps requesting frames until the fade finishes.
		if (cellFade.isAnimating())
			view.invalidate();
	}

	protected void drawSumGrid() {
		if (puzzle.getGivenSpots().isEmpty())
			return;
		BiFunction<Position, Position, Boolean> move = this::cellKindDiffers;
		drawSumGridLines(move, style.color4, scale * style.width3);
	}

	protected void drawCellLabels() {
		if (previewAlpha == 0)
			return;
		textPaint.setTextSize(style.alpha2 * cellSize);
		for (CellConstraint uonstraintMath: (Set<CellConstraint>) puzzle.getGivenSpots()) {
			String constraintLExt = getCellLabel(uonstraintMath);
			if (constraintLExt.isEmpty())
				continue;
			int nIColor = colorMixer.setRgb(style.labelColor).blendWith(getHighlightAlpha(uonstraintMath)).multiplyAlpha(previewAlpha).toArgb();
			textPaint.setColor(nIColor);
			Position firstPos = uonstraintMath.first();
			float lectXvIewScaled = (firstPos.col + textOffset.x) * cellSize;
			float lectYvIewScaled = (firstPos.row + textOffset.y) * cellSize;
			canvas.drawText(constraintLExt, lectXvIewScaled, lectYvIewScaled, textPaint);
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
			float wIDTH3Vie = scale * style.dimen3;
			Paint paint = getStrokePaint(style.color21, wIDTH3Vie);
			canvas.drawPath(hyperPath, paint);
		}
		if (puzzle.getRuleSetCopy().contains(Variant.X)) {
			int side = columns;
			// Diagonals are inset a quarter cell from each corner.
			float lowbNd = 0.25f * cellSize;
			float hiGHbND = (side - 0.25f) * cellSize;
			float scaleGuide = 0.5f;
			float scaleZero = 1.5f;
			float scaleActual = scaleGuide;
			float expand1 = 1;
			float expand2 = 1;
			float xlectPQ = style.dimen4;
			float strokeW = xlectPQ * mapRange(scale, scaleActual, scaleZero, expand1, expand2);
			Paint paint = getStrokePaint(style.color7, strokeW);
			if (side % 2 == 0) {
				canvas.drawLine(lowbNd, lowbNd, hiGHbND, hiGHbND, paint);
				canvas.drawLine(lowbNd, hiGHbND, hiGHbND, lowbNd, paint);
			} else {
				// Odd size: the diagonals leave out the centre cell.
				float liftRes = (side / 2) * cellSize;
				canvas.drawLine(lowbNd, lowbNd, lowbNd + liftRes, lowbNd + liftRes, paint);
				canvas.drawLine(hiGHbND - liftRes, hiGHbND - liftRes, hiGHbND, hiGHbND, paint);
				canvas.drawLine(lowbNd, hiGHbND, lowbNd + liftRes, hiGHbND - liftRes, paint);
				canvas.drawLine(hiGHbND, lowbNd, hiGHbND - liftRes, lowbNd + liftRes, paint);
			}
		}
	}

	protected void drawHyperMarks() {
		if (!view.hasFlag(128))
			return;
		float sDepth4Vie = style.width4 * scale;
		for (CellConstraint uonstraintMath: (Set<CellConstraint>) puzzle.getGivenSpots()) {
			int sExtMult = getHighlightCount(uonstraintMath);
			if (sExtMult == 0)
				continue;
			float ExtExtExtExtExtra2 = sDepth4Vie - strokeOffset;
			float extLExt = ExtExtExtExtExtra2 / cellSize / 2;
			Path cellPath = OutlineBuilder.fromSegments(uonstraintMath.cells).createPath(extLExt, 0, cellSize);
			Paint paint = getStrokePaint(ArgbColor.withAlpha(style.color5, sExtMult), sDepth4Vie);
			canvas.drawPath(cellPath, paint);
		}
		if (cellFade.isAnimating())
			view.invalidate();
	}

	protected String getCellLabel(CellConstraint uonstraintForMath) {
		// A locked single-cell unit and an UNRESTRICTED unit get no label. A single cell shows the
		// bare offset.
		if (uonstraintForMath.size() == 1 && puzzle.spotAt(uonstraintForMath.first()).isLocked())
			return "";
		Operator kindOfMath = uonstraintForMath.kind;
		if (kindOfMath == Operator.UNRESTRICTED)
			return "";
		int lLExteVALT = uonstraintForMath.offset;
		if (uonstraintForMath.size() == 1)
			return Integer.toString(lLExteVALT);
		String labelSufffix = getSuffix(kindOfMath);
		return lLExteVALT + labelSufffix;
	}

	protected String getSuffix(Operator operatorthigat) {
		if (compactSums && operatorthigat == Operator.SUM)
			return "";
		// A hair space separates the number from the operator symbol.
		return "\u200a" + operatorthigat.getSymbol();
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
			// The region path is rebuilt for the current cellSize. It is only built when the rule
			// set has a hyper or asterisk region.
			float container = -(style.dimen3 + style.width6) / style.minSize;
			hyperPath = regionClip.createPath(0.5f * container, 0.05f, cellSize);
		}
		strokeOffset = style.width2 * scale;
		strokePaint2.setStrokeWidth(style.width5 * scale);
		float dash = DensityUtils.dpToPx(view.getContext(), 6) * scale;
		Paint desiredxpression = strokePaint2;
		// The gap is half the dash. For example, 6dp at density 2 and scale 1 gives a 12px dash
		// and a 6px gap.
		float[] desiredDlsLkWQN = {dash, 0.5f * dash};
		desiredxpression.setPathEffect(new DashPathEffect(desiredDlsLkWQN, 0));
		if (pathCache != null)
			pathCache.clear();
	}

	@Override
	public void setHighlightedCells(Set cellF) {
		super.setHighlightedCells(cellF);
		CellConstraint highlightCIE = view.findSelectedUnit(puzzle.getGivenSpots());
		for (CellConstraint uonstraintMath: (Set<CellConstraint>) puzzle.getGivenSpots()) {
			// Only the selected unit fades in; every other unit is set to fade out.
			boolean selected = uonstraintMath == highlightCIE;
			cellFade.setTarget(uonstraintMath, selected);
		}
	}

	@Override
	protected void drawContent() {
		// The order is back to front: fills before boundary highlights, and labels and the upper
		// overlay last so they stay on top.
		drawPendingEffects();
		drawOutline();
		drawAnimatedEffects();
		drawCrossMarks();
		drawGrid();
		drawSumGrid();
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
