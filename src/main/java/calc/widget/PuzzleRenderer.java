/*
 * Draws the contents of each puzzle cell onto an Android Canvas: values, givens, notes, conflict
 * crosses and highlight circles, animating changes between cell states. The constructor takes a
 * CellState snapshot of every cell into cellAnimator and precomputes text locations in cell units.
 * drawCellLayer and drawHighlightLayer store the canvas and layer alpha, point the shared drawer
 * at drawValue or drawHighlightCircle, and register a per-cell callback; animateCell then picks a
 * swap, a transition or a plain draw. Fields such as canvas, alpha, currentCell, drawer,
 * scratchPaint and scratchLocation are shared across calls, so setScale must run before drawing
 * and setHighlights before drawHighlightLayer.
 */
package calc.widget;

import animation.AnimatorSet;
import anim.FadeAnimator;
import color.ColorInterpolator;
import app.graphics.ArgbColor;
import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Objects;

import java.util.Set;

/**
 * Renders the content of a puzzle: values, givens, notes, highlight circles and crosses.
 */
class PuzzleRenderer {
    /**
     * Shared interpolator used only by blendColor, so every color fade in this class uses the same
     * blending.
     */
    private static final ColorInterpolator interpolator = ColorInterpolator.INSTANCE;
    // To avoid repeated allocations, not thread safe.
    private final Paint bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for a cell's own value when the cell is marked; it is drawn at highlightLocation.
     */
    private final Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for given values, laid out by primaryLayout.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for note values, laid out by secondaryLayout.
     */
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its color is recomputed on every drawCross call, and its stroke width is set in setScale.
     */
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Working paint overwritten by blendPaint, scratchCopy, applyAlpha, applyTextScale,
     * measureReference, drawShrinking, drawSwap and drawHighlightCircle. A Paint returned by any
     * of these may be this object, so it is only valid until the next such call.
     */
    private final Paint scratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reusable result of interpolateLocation and drawShrinking; its contents change on every call
     * to either method.
     */
    private final Location scratchLocation = new Location();
    /**
     * Holds one CellState per cell Position. The bind methods register per-cell callbacks on it,
     * which receive the start state, the end state and the fraction.
     */
    private final AnimatorSet cellAnimator = new AnimatorSet();
    /**
     * Keyed by digit value. valueAt(value) gives the 0 to 1 selection weight that drawValue uses
     * to cross-fade between the plain and the selected style.
     */
    private final FadeAnimator selectionAnimator = new FadeAnimator();
    /**
     * Keyed by Position. Its value blends the value paints toward the conflict colors in
     * animateCell.
     */
    private final FadeAnimator markedAnimator = new FadeAnimator();
    /**
     * Keyed by Position. Its value fades in the cross drawn by drawCross.
     */
    private final FadeAnimator solvedAnimator = new FadeAnimator();
    /**
     * Reused mixer for highlight colors that have both a background and a foreground.
     */
    private final ArgbColor colorMixer = new ArgbColor();
    private final CalcPuzzleView view;
    private final Board model;
    private final TextStyle2 theme;
    /**
     * Lowest and highest possible value. They bound the loop in drawTransition and size both
     * layouts.
     */
    private final int minIndex;
    private final int maxIndex;
    /**
     * Fraction of the cell height kept free at the top: 0 when the board has no cages, otherwise
     * theme.skewAmount. Value centers are pushed down by half of it; for example, 0.2 gives cy =
     * 0.6.
     */
    private final float labelOffset;
    /**
     * Normal location of a number cell. This is the location of a number large enough to be the only
     * value in a cell.
     */
    private final Location normalLocation;
    /**
     * Location of a marked value, drawn with the small text paint.
     */
    private final Location highlightLocation;
    /**
     * The primary layout used for drawing given values.
     */
    private final Layout primaryLayout;
    /**
     * The secondary layout used for drawing notes.
     */
    private final Layout secondaryLayout;
    /**
     * Read by bindHighlighting and drawHighlightCircle, so setHighlights must be called before
     * drawHighlightLayer.
     */
    private CalcPuzzleDecorations highlights;
    /**
     * Canvas for the layer currently being drawn. It is set at the start of both draw*Layer
     * methods.
     */
    private Canvas canvas;
    // The cell currently being drawn by the cellDrawer.
    private Position currentCell;
    /**
     * Pixels per cell unit. Locations are in cell fractions and Position.left/top are in cells, so
     * (cx + left) * scale gives pixels.
     */
    private float scale;
    /**
     * Layer alpha from 0 to 255. At 255, applyAlpha leaves the paint unchanged.
     */
    private int alpha;
    /**
     * Target of every draw call in the cell drawing methods. It is swapped between text drawing
     * and circle drawing by the bind methods.
     */
    private CellDrawer drawer;

    /**
     * Order matters here: minIndex, maxIndex and labelOffset must be set before measureLocation
     * and the layouts read them, and the paints must be styled before they are measured.
     */
    PuzzleRenderer(final CalcPuzzleView view, final Board model,
                   final TextStyle2 theme) {
        this.view = view;
        this.model = model;
        this.theme = theme;
        this.minIndex = model.getMinValue();
        this.maxIndex = model.getMaxValue();
        this.labelOffset = model.getCages().isEmpty() ? 0 : theme.skewAmount;
        this.bigTextPaint.setTextAlign(Paint.Align.CENTER);
        theme.applyStyle(this.bigTextPaint, theme.valueStyle);
        this.smallTextPaint.setTextAlign(Paint.Align.CENTER);
        theme.applyStyle(this.smallTextPaint, theme.smallValueStyle);
        this.fillPaint.setTextAlign(Paint.Align.CENTER);
        this.fillPaint.setColor(theme.givenColor);
        theme.applyStyle(this.fillPaint, theme.givenStyle);
        this.hintPaint.setTextAlign(Paint.Align.CENTER);
        this.hintPaint.setColor(theme.noteColor);
        theme.applyStyle(this.hintPaint, theme.noteStyle);
        this.scratchPaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes are not set on the paints yet (setScale does that), so the theme size is
        // passed explicitly for measurement.
        this.normalLocation = measureLocation(bigTextPaint, theme.valueTextSize);
        this.highlightLocation = measureLocation(smallTextPaint, theme.smallValueTextSize);
        this.primaryLayout = createPrimaryLayout();
        this.secondaryLayout = createSecondaryLayout();
        // Initial snapshot, so the first animation frames have a start state for every cell.
        for (Board.Spot cell : model.getAllSpots()) {
            cellAnimator.put(cell.getPosition(), CellState.fromCell(cell));
        }
        refreshFlags();
    }

    /**
     * Returns start exactly when both ends are equal, avoiding float rounding drift. Example:
     * lerp(10, 20, 0.25) = 12.5.
     */
    private static float lerp(final float start, final float end, final float fraction) {
        return (start == end) ? start : (start + ((end - start) * fraction));
    }

    /**
     * Scales only the alpha channel and truncates. Example: alpha 200 with fraction 0.5 becomes
     * 100.
     */
    private static int withAlpha(final int color, final float fraction) {
        return Color.argb((int) (Color.alpha(color) * fraction), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    private int blendColor(final int start, final int end, final float fraction) {
        return interpolator.blend(fraction, start, end);
    }

    /**
     * Returns start itself when the two locations are equal. Otherwise the result is
     * scratchLocation, which must be used before the next interpolation or drawShrinking call.
     * Example: cx 0.3 to 0.5 at fraction 0.5 gives 0.4.
     */
    private Location interpolateLocation(
            final Location start,
            final Location end,
            final float fraction) {
        if (start.equals(end)) {
            return start;
        }
        scratchLocation.cx = lerp(start.cx, end.cx, fraction);
        scratchLocation.cy = lerp(start.cy, end.cy, fraction);
        scratchLocation.baseline = lerp(start.baseline, end.baseline, fraction);
        scratchLocation.textScaleFactor = lerp(start.textScaleFactor, end.textScaleFactor, fraction);
        return scratchLocation;
    }

    /**
     * The same paint instance is returned untouched, including its color. For two different
     * paints, typeface and fake bold switch at the halfway point, while skew, size and color are
     * interpolated.
     */
    private Paint blendPaint(final Paint start, final Paint end, final float fraction) {
        if (start == end) {
            return start;
        } else {
            // Use typeface etc. from start/end rather than animate them.
            scratchPaint.setTypeface((fraction < 0.5f) ? start.getTypeface() : end.getTypeface());
            scratchPaint.setFakeBoldText(
                    (fraction < 0.5f) ? start.isFakeBoldText() : end.isFakeBoldText());
            scratchPaint.setTextSkewX(lerp(start.getTextSkewX(), end.getTextSkewX(), fraction));
            scratchPaint.setTextSize(lerp(start.getTextSize(), end.getTextSize(), fraction));
        }
        scratchPaint.setColor(blendColor(start.getColor(), end.getColor(), fraction));
        return scratchPaint;
    }

    /**
     * The cell's own value uses bigTextPaint and a given uses fillPaint. A null location (the
     * value is absent) yields null, which drawCellTransition treats as appear or disappear.
     */
    private Paint textPaintFor(final Location location) {
        return (location == null) ? null : (location == normalLocation) ? bigTextPaint : fillPaint;
    }

    /**
     * Like textPaintFor, but a non-normal location is a note position, so it maps to hintPaint.
     */
    private Paint fillPaintFor(final Location location) {
        return (location == null) ? null : (location == normalLocation) ? bigTextPaint : hintPaint;
    }

    /**
     * Copy the given paint into the scratch paint (unless it already is the scratch paint) and apply
     * the theme's style for selected values.
     */
    private Paint scratchCopy(final Paint paint) {
        // When paint already is scratchPaint, it is modified in place, which keeps alpha changes
        // made by earlier helpers.
        Paint result = paint;
        // Don't make a copy of the scratch paint itself.
        if (result != scratchPaint) {
            scratchPaint.set(result);
            result = scratchPaint;
        }
        theme.cycleBold(result);
        return result;
    }

    /**
     * Scale the paint's alpha by the current layer alpha, using the scratch paint if a change is needed.
     */
    private Paint applyAlpha(Paint paint) {
        // Full layer opacity needs no change, so the caller's paint is returned and no copy is
        // made.
        if (alpha == 255) {
            return paint;
        }
        if (paint != scratchPaint) {
            scratchPaint.set(paint);
            paint = scratchPaint;
        }
        // Multiplies the paint's own alpha by the layer alpha, so a half-faded value in a
        // half-faded layer ends up fainter still.
        paint.setAlpha(ArgbColor.scaleChannel(paint.getAlpha(), alpha));
        return paint;
    }

    /**
     * Scale the paint's text size by the given factor, using the scratch paint if a change is needed.
     */
    private Paint applyTextScale(Paint paint, final float factor) {
        // A factor of 1 leaves the paint as is; layout scale factors other than 1 come from
        // ClusterLayout.
        if (factor == 1.0f) {
            return paint;
        }
        if (paint != scratchPaint) {
            scratchPaint.set(paint);
            paint = scratchPaint;
        }
        paint.setTextSize(paint.getTextSize() * factor);
        return paint;
    }

    /**
     * Measure a reference digit with the given paint (without skew) at the given size.
     */
    private RectF measureReference(final Paint paint, final float ratio) {
        // Overwrites scratchPaint. Skew is zeroed so the measured bounds describe the upright
        // glyph of the reference digit.
        scratchPaint.set(paint);
        scratchPaint.setTextSkewX(0);
        return TextMetrics.measure(scratchPaint, "8", ratio);
    }

    /**
     * Compute the location of a single value centered in the cell below the label offset.
     *
     * @param paint The paint used for text measurement.
     * @param ratio The text size passed to the measurement.
     */
    private Location measureLocation(final Paint paint, final float ratio) {
        // The result is centered horizontally and sits lower by half the label offset, in the same
        // units as the measured bounds.
        final RectF bounds = measureReference(paint, ratio);
        final float cx = 0.5f;
        final float cy = 0.5f * (1.0f + labelOffset);
        // Places the glyph box so its middle lies on cy. Example: height 0.6, bottom 0.05 and cy
        // 0.5 give baseline 0.5 + 0.3 - 0.05 = 0.75.
        final float baseline = cy + (0.5f * bounds.height()) - bounds.bottom;
        return new Location(cx, cy, baseline, 1.0f);
    }

    private Layout createPrimaryLayout() {
        // Givens are measured at the given text size and arranged by count in clusters.
        final RectF primaryBounds = measureReference(fillPaint, theme.givenTextSize);
        return new ClusterLayout(primaryBounds);
    }

    private Layout createSecondaryLayout() {
        // Notes are measured at the hint size and get one fixed slot per value.
        final RectF secondaryBounds = measureReference(hintPaint, theme.hintSize);
        return new SquareLayout(secondaryBounds);
    }

    /**
     * Only cells with decorations get a callback, so cells without decorations draw nothing in
     * this layer.
     */
    private void bindHighlighting() {
        drawer = this::drawHighlightCircle;
        for (Board.Spot cell : model.getAllSpots()) {
            if (highlights.hasCellDecorations(cell.getPosition())) {
                cellAnimator.register(cell.getPosition(), (id, start, end, fraction) -> {
                    animateCell((Position) id, (CellState) start, (CellState) end, fraction);
                });
            }
        }
    }

    /**
     * Every cell gets a callback, and each value is drawn as text through drawValue.
     */
    private void bindDrawing() {
        drawer = PuzzleRenderer.this::drawValue;
        for (Board.Spot cell : model.getAllSpots()) {
            cellAnimator.register(cell.getPosition(),
                    (id, start, end, fraction) -> animateCell((Position) id, (CellState) start,
                            (CellState) end, fraction));
        }
    }

    /**
     * Text is positioned at cx and baseline converted to pixels. The value is drawn up to twice,
     * once in the plain style and once in the selected style, with alphas split by the selection
     * weight.
     */
    private void drawValue(final int value, final Location location, final Paint paint) {
        final float x = (location.cx + currentCell.left) * scale;
        final float y = (location.baseline + currentCell.top) * scale;
        final String text = Integer.toString(value);
        // Layer alpha is applied first, then the layout text scale; either step may switch to
        // scratchPaint.
        Paint paint1 = applyTextScale(applyAlpha(paint), location.textScaleFactor);
        // Shift skewed text slightly to the right.
        float skewX = paint1.getTextSkewX();
        // Example: skew -0.25 at text size 40 gives a shift of -2.5 pixels.
        float shiftX = (skewX != 0) ? (skewX * paint1.getTextSize() * 0.25F) : 0;
        final int fullAlpha = paint1.getAlpha();
        final float selectionValue = selectionAnimator.valueAt(value);
        int unselectedAlpha;
        int selectedAlpha;
        if (selectionValue == 0) {
            unselectedAlpha = fullAlpha;
            selectedAlpha = 0;
        } else if (selectionValue == 1) {
            unselectedAlpha = 0;
            selectedAlpha = fullAlpha;
        } else {
            // The plain copy is drawn underneath the selected one, and its alpha is raised so the
            // stacked result keeps the full alpha. Example: full 200 with weight 0.5 gives
            // selected 100 and plain round(100 * 255 / 155) = 165.
            selectedAlpha = Math.round(fullAlpha * selectionValue);
            // When full * weight rounds to 0, only the plain copy is drawn, at full alpha. This
            // guard also keeps the division away from 255 - 0.
            unselectedAlpha = (selectedAlpha == 0) ? fullAlpha : Math.round(
                    ((fullAlpha - selectedAlpha) * 255) / (float) (255 - selectedAlpha));
        }
        if (unselectedAlpha > 0) {
            paint1.setAlpha(unselectedAlpha);
            canvas.drawText(text, x + shiftX, y, paint1);
        }
        if (selectedAlpha > 0) {
            final Paint unselectedPaint = scratchCopy(paint1);
            unselectedPaint.setAlpha(selectedAlpha);
            canvas.drawText(text, x + shiftX, y, unselectedPaint);
        }
    }

    private void drawCross(final Position cell) {
        // A weight of 0 means the cell is not in the solved set and is not fading, so nothing is
        // drawn.
        final float fraction = solvedAnimator.valueAt(cell);
        if (fraction == 0) {
            return;
        }
        // Fades from fully transparent black toward the cross color as the weight rises.
        crossPaint.setColor(blendColor(0, theme.crossColor, fraction));
        final Paint paint = applyAlpha(crossPaint);
        final float cx = (cell.left + 0.5f) * scale;
        // Same vertical center as a single value in the cell.
        final float cy = (cell.top + (0.5f * (1 + labelOffset))) * scale;
        // Half side of the square that holds the cross. Each diagonal is 2a times the square root
        // of 2, which is 1.1 times the value text size in pixels.
        final float a = scale * theme.valueTextSize * 0.55f / 1.4142135f;
        canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
        canvas.drawLine(cx + a, cy - a, cx - a, cy + a, paint);
    }

    private void drawCrosses() {
        // Crosses are drawn after the cell callbacks are registered, using solvedAnimator's
        // current weights.
        for (Board.Spot cell : model.getAllSpots()) {
            drawCross(cell.getPosition());
        }
    }

    /**
     * Draws a filled circle instead of text for the value, but only where a decoration exists for
     * this cell and value.
     */
    private void drawHighlightCircle(final int value, final Location location, final Paint paint) {
        final CalcPuzzleDecorations.ValueDecoration decoration = highlights.getDecoration(currentCell,
                value);
        if (decoration == null) {
            return;
        }
        scratchPaint.setColor(ArgbColor.withAlpha(highlightColor(decoration), paint.getAlpha()));
        final float cx = (location.cx + currentCell.left) * scale;
        final float cy = (location.cy + currentCell.top) * scale;
        // The radius is 1.5 times the distance from the value's center to its baseline, which
        // scales with the text size at that location.
        final float r = 1.5f * (location.baseline - location.cy) * scale;
        canvas.drawCircle(cx, cy, r, applyAlpha(scratchPaint));
    }

    /**
     * At alpha 255 the foreground color is used alone. Without a background type, the foreground
     * gets the decoration alpha. Otherwise the foreground is blended over the opaque background
     * color.
     */
    private int highlightColor(final CalcPuzzleDecorations.ValueDecoration decoration) {
        final int fgColor = stateColor(decoration.foregroundType);
        if (decoration.alpha == 255) {
            return fgColor;
        } else if (decoration.backgroundType == null) {
            return ArgbColor.withAlpha(fgColor, decoration.alpha);
        } else {
            final int bgColor = stateColor(decoration.backgroundType);
            return colorMixer.setRgb(bgColor).blendWithAlpha(fgColor, decoration.alpha).toArgb();
        }
    }

    private int stateColor(final CalcPuzzleDecorations.DecorationType state) {
        // Any decoration type outside these four cases throws.
        switch (state) {
            case ADDED:
                return theme.addedColor;
            case MARKED:
                return theme.markedColor;
            case REMOVED:
                return theme.removedColor;
            case SOLVED:
                return theme.solvedColor;
            default:
                throw new IllegalStateException();
        }
    }

    private void drawSolvedCell(final CellState state) {
        // The marked flag comes from CellState, which takes it from Board.Spot.isFinal.
        if (state.isMarked()) {
            drawer.draw(state.getValue(), highlightLocation, smallTextPaint);
        } else {
            drawer.draw(state.getValue(), normalLocation, bigTextPaint);
        }
    }

    /**
     * Draw given values.
     *
     * @param state The cell state.
     */
    private void drawNormalCells(final CellState state) {
        // Draws each given at the position its index gives within the cluster for the total count.
        final ValueSet given = state.getGivens();
        if (given.isEmpty()) {
            return;
        }
        // ClusterLayout uses both the index and the total. For example, the second of five givens
        // goes to row 0, column 1 of a three-column cluster.
        final int total = given.size();
        int i = 0;
        for (int value : given) {
            drawer.draw(value, primaryLayout.locate(value, i++, total), fillPaint);
        }
    }

    /**
     * Draw the given cell.
     *
     * @param state The state of the cell to be drawn.
     */
    private void drawCell(final CellState state) {
        // A cell with a value shows only that value. Otherwise its givens and notes are drawn
        // together.
        if (state.hasValue()) {
            drawSolvedCell(state);
        } else {
            drawNormalCells(state);
            drawHintCells(state);
        }
    }

    /**
     * Draw note values.
     *
     * @param state The cell state.
     */
    private void drawHintCells(final CellState state) {
        // SquareLayout ignores the index and total, so each note keeps its own slot whatever other
        // notes are present.
        final ValueSet notes = state.getNotes();
        if (notes.isEmpty()) {
            return;
        }
        final int total = notes.size();
        int i = 0;
        for (int value : notes) {
            drawer.draw(value, secondaryLayout.locate(value, i++, total), hintPaint);
        }
    }

    /**
     * Compute the location of the given value among the cell's notes. Returns null if the value is
     * not present in the cell.
     */
    private Location findMarkedLocation(final CellState cell, final CellState otherCell,
                                        final int value) {
        // A valued cell has empty givens and notes, so its value can only map here. It is claimed
        // by this note path unless the other state holds the value as a given, in which case
        // findNormalLocation claims it instead.
        if ((cell.getValue() == value) && !otherCell.getGivens().contains(value)) {
            // The value is the cell's own value.
            return normalLocation;
        }
        final ValueSet notes = cell.getNotes();
        if (notes.contains(value)) {
            // indexOf and size are passed for the Layout contract; SquareLayout looks only at the
            // value.
            return secondaryLayout.locate(value, notes.indexOf(value), notes.size());
        }
        return null;
    }

    /**
     * Compute the location of the given value among the cell's givens. Returns null if the value is
     * not present in the cell.
     */
    private Location findNormalLocation(
            final CellState cell,
            final CellState otherCell,
            final int value) {
        // Claims the cell's own value when the other state has it as a given, or does not have it
        // as a note. If the other state has it as neither, both finders return normalLocation, and
        // drawTransition then skips the duplicate draw.
        if ((cell.getValue() == value) && (otherCell.getGivens().contains(value)
                || !otherCell.getNotes().contains(value))) {
            // The value is the cell's own value.
            return normalLocation;
        }
        final ValueSet given = cell.getGivens();
        if (given.contains(value)) {
            // The cluster position depends on the value's index among all the givens, so adding or
            // removing another given can move it.
            return primaryLayout.locate(value, given.indexOf(value), given.size());
        }
        return null;
    }

    private void drawTransition(
            final CellState cell1,
            final CellState cell2,
            final float fraction) {
        // Each possible value is checked separately, so every digit animates along its own path
        // between the two states.
        final ValueSet artifacts1 = cell1.getGivens();
        final ValueSet notes1 = cell1.getNotes();
        final ValueSet artifacts2 = cell2.getGivens();
        final ValueSet notes2 = cell2.getNotes();
        for (int value = minIndex; value <= maxIndex; ++value) {
            // Moving from a given to a note animates the given position into the note slot, using
            // the matching paints at each end.
            if (artifacts1.contains(value) && !notes1.contains(value) && notes2.contains(value) && !artifacts2.contains(value)) {
                // value moves from the givens to the notes
                final Location normalLocation1 = findNormalLocation(cell1, cell2, value);
                final Paint paint1 = textPaintFor(normalLocation1);
                final Location markedLocation2 = findMarkedLocation(cell2, cell1, value);
                final Paint paint2 = fillPaintFor(markedLocation2);
                drawCellTransition(value, paint1, normalLocation1, paint2, markedLocation2, fraction);
            } else if (notes1.contains(value) && !artifacts1.contains(value) && artifacts2.contains(value) && !notes2.contains(value)) {
                // value moves from the notes to the givens
                final Location markedLocation1 = findMarkedLocation(cell1, cell2, value);
                final Paint paint1 = fillPaintFor(markedLocation1);
                final Location normalLocation2 = findNormalLocation(cell2, cell1, value);
                final Paint paint2 = textPaintFor(normalLocation2);
                drawCellTransition(value, paint1, markedLocation1, paint2, normalLocation2, fraction);
            } else {
                // Otherwise the given path and the note path are animated independently; a value
                // missing at one end grows or shrinks there.
                final Location normalLocation1 = findNormalLocation(cell1, cell2, value);
                final Paint paint1 = textPaintFor(normalLocation1);
                final Location normalLocation2 = findNormalLocation(cell2, cell1, value);
                final Paint paint2 = textPaintFor(normalLocation2);
                drawCellTransition(value, paint1, normalLocation1, paint2, normalLocation2, fraction);
                final Location markedLocation1 = findMarkedLocation(cell1, cell2, value);
                final Paint paint3 = fillPaintFor(markedLocation1);
                final Location markedLocation2 = findMarkedLocation(cell2, cell1, value);
                final Paint paint4 = fillPaintFor(markedLocation2);
                // Both paths resolve to normalLocation or null when the value is the cell's own
                // and the other state has it in neither set. Drawing the second path only when
                // some location differs avoids drawing the same digit twice.
                if (!Objects.equals(normalLocation1, markedLocation1) || !Objects.equals(normalLocation2,
                        markedLocation2)) {
                    drawCellTransition(value, paint3, markedLocation1, paint4, markedLocation2, fraction);
                }
            }
        }
    }

    /**
     * Draw the transition of a value between two locations; either location may be null when the
     * value appears or disappears.
     */
    private void drawCellTransition(
            final int value,
            final Paint paint1,
            final Location location1,
            final Paint paint2,
            final Location location2,
            final float time) {
        // A null end location means the value appears or disappears, so it is drawn growing or
        // shrinking at the non-null location. Two non-null locations move and blend.
        if (location1 == null) {
            if (location2 != null) {
                // GROW
                float amount = time;
                drawShrinking(value, paint2, location2, amount);
            }
            return;
        } else if (location2 == null) {
            // SHRINK
            drawShrinking(value, paint1, location1, 1.0f - time);
            return;
        }
        // Two non-null location
        drawBlendedCell(value, paint1, location1, paint2, location2, time);
    }

    private void drawBlendedCell(final int value, final Paint paint1, final Location location1,
                                 final Paint paint2, final Location location2, final float time) {
        // Animate font metrics and location
        final Paint paint = blendPaint(paint1, paint2, time);
        final Location location = interpolateLocation(location1, location2, time);
        drawer.draw(value, location, paint);
    }

    private void drawShrinking(
            final int value,
            final Paint origPaint2,
            final Location origLocation2,
            final float time) {
        // Distance from the center to the baseline. It is scaled by the same 0.85 to 1 factor as
        // the text size, so the glyph shrinks about its center instead of its baseline.
        final float origDy = origLocation2.baseline - origLocation2.cy;
        final Location location = scratchLocation;
        location.cx = origLocation2.cx;
        location.cy = origLocation2.cy;
        location.baseline = origLocation2.cy + lerp(origDy * 0.85f, origDy, time);
        location.textScaleFactor = origLocation2.textScaleFactor;
        final float origTextSize = origPaint2.getTextSize();
        scratchPaint.set(origPaint2);
        // Example: at time 0.5 the text size is 92.5% of the original and the alpha is half of the
        // paint's alpha.
        scratchPaint.setTextSize(lerp(origTextSize * 0.85f, origTextSize, time));
        scratchPaint.setColor(withAlpha(origPaint2.getColor(), time));
        drawer.draw(value, location, scratchPaint);
    }

    private void drawSwap(final int value1, final int value2, final float fraction) {
        // Both values share the normal location: the old one fades out while the new one fades in.
        // The color is reset before each draw because drawValue may change scratchPaint's alpha.
        scratchPaint.set(bigTextPaint);
        scratchPaint.setColor(withAlpha(bigTextPaint.getColor(), 1.0f - fraction));
        drawer.draw(value1, normalLocation, scratchPaint);
        scratchPaint.setColor(withAlpha(bigTextPaint.getColor(), fraction));
        drawer.draw(value2, normalLocation, scratchPaint);
    }

    /**
     * Draw one frame of a cell's transition.
     */
    private void animateCell(
            final Position cell,
            final CellState start,
            final CellState end,
            final float fraction) {
        // Nothing to draw when the cell ends empty and the transition is done or started empty.
        if (end.isEmpty() && ((fraction == 1.0f) || start.isEmpty())) {
            // Skipping here also leaves currentCell and the value paint colors untouched.
            return;
        }
        // Must be set before any drawer call, because drawValue and drawHighlightCircle both read
        // it.
        currentCell = cell;
        final float markedFraction = markedAnimator.valueAt(cell);
        // Blends the value paints toward the conflict colors by the marked weight. Every cell draw
        // sets them again, so they always reflect the cell being drawn.
        bigTextPaint.setColor(blendColor(theme.valueColor, theme.conflictValueColor, markedFraction));
        smallTextPaint.setColor(blendColor(theme.smallValueColor, theme.conflictSmallValueColor,
                markedFraction));
        // matches ignores the marked flag, so a change only in marking draws the end state at
        // once. Two different values cross-fade; any other change goes through drawTransition.
        if ((fraction != 1) && !start.matches(end)) {
            if (start.hasValue() && end.hasValue()) {
                drawSwap(start.getValue(), end.getValue(), fraction);
            } else {
                drawTransition(start, end, fraction);
            }
        } else {
            drawCell(end);
        }
    }

    /**
     * Check if any layers are animating (so updates and re-drawing are needed).
     */
    public boolean isAnimating() {
        // True while any of the four animators is running; callers use this to keep requesting
        // frames.
        return cellAnimator.isRunning() || selectionAnimator.isRunning() || markedAnimator.isRunning()
                || solvedAnimator.isRunning();
    }

    /**
     * Reset the animation state of all layers.
     */
    public void resetAnimators() {
        cellAnimator.reset();
        selectionAnimator.reset();
        markedAnimator.reset();
        solvedAnimator.reset();
    }

    /**
     * Update the cell scale factor.
     */
    public void setScale(final float scale) {
        this.scale = scale;
        // Paint sizes are in pixels, while the theme sizes are in cell units. The cross stroke is
        // 8% of the value text size.
        this.bigTextPaint.setTextSize(theme.valueTextSize * scale);
        this.smallTextPaint.setTextSize(theme.smallValueTextSize * scale);
        this.fillPaint.setTextSize(theme.givenTextSize * scale);
        this.hintPaint.setTextSize(theme.hintSize * scale);
        this.crossPaint.setStrokeWidth(theme.valueTextSize * 0.08F * scale);
    }

    /**
     * Set the current highlights.
     */
    public void setHighlights(CalcPuzzleDecorations highlights) {
        this.highlights = highlights;
    }

    /**
     * Select the given value for highlighting, deselect all others, and refresh cell states and flags.
     */
    public void selectCell(int cell) {
        // The parameter is a key of selectionAnimator, not a cell position. Every other key it
        // yields is set to deselect. The Integer is unboxed for the comparison, so values are
        // compared, not references.
        selectionAnimator.setTarget(cell, true);
        for (Integer i : (Iterable<Integer>) selectionAnimator) {
            if (i != cell) {
                selectionAnimator.setTarget(i, false);
            }
        }
        // Takes a fresh snapshot of every cell state into cellAnimator, then updates the conflict
        // and solved targets from the view flags.
        refreshCellStates();
        refreshFlags();
    }

    /**
     * Draw value highlight layer.
     */
    public void drawHighlightLayer(final Canvas canvas, final int alpha) {
        this.canvas = canvas;
        this.alpha = alpha;
        // With no decorations, only the canvas and alpha are stored, and no drawer callbacks are
        // registered.
        if (highlights.hasDecorations()) {
            bindHighlighting();
        }
    }

    /**
     * Draw cell layer.
     */
    public void drawCellLayer(final Canvas canvas, final int alpha) {
        this.canvas = canvas;
        this.alpha = alpha;
        // Binding re-registers a callback for every cell on every call, and the crosses follow
        // with the same canvas and alpha.
        bindDrawing();
        drawCrosses();
    }

    private void refreshCellStates() {
        for (Board.Spot cell : model.getAllSpots()) {
            cellAnimator.put(cell.getPosition(), CellState.fromCell(cell));
        }
    }

    /**
     * Update the marked and solved animators from the view's flags.
     */
    private void refreshFlags() {
        // With this flag set, the marked target of each cell follows whether it is in the model's
        // conflict cache; without it, all marked weights are cleared.
        if (view.hasFlag(16)) {
            Set<Position> conflicts = model.getConflictCache();
            for (Board.Spot cell : model.getAllSpots()) {
                Position id = cell.getPosition();
                markedAnimator.setTarget(id, conflicts.contains(id));
            }
        } else {
            markedAnimator.clear();
        }
        // With this flag set, the solved target follows the model's conflict set and drives the
        // crosses; without it, the crosses are cleared.
        if (view.hasFlag(32)) {
            Set<Position> conflicts = model.getConflictSet();
            for (Board.Spot cell : model.getAllSpots()) {
                Position id = cell.getPosition();
                solvedAnimator.setTarget(id, conflicts.contains(id));
            }
        } else {
            solvedAnimator.clear();
        }
    }

    /**
     * Immutable snapshot of what a cell shows. A value of -1 means no value; in that case the
     * givens and notes carry the content.
     */
    private static final class CellState {
        /**
         * Shared state used for cells flagged with any of the spot flags; it has no value and no
         * candidates.
         */
        public static final CellState EMPTY = new CellState(-1, ValueSet.EMPTY, ValueSet.EMPTY, false);

        private final int value;
        private final ValueSet givens;
        private final ValueSet notes;
        private final boolean marked;

        private CellState(int value, ValueSet givens, ValueSet notes, boolean marked) {
            this.value = value;
            this.givens = givens;
            this.notes = notes;
            this.marked = marked;
        }

        public static CellState fromCell(Board.Spot cell) {
            // A flagged cell shows nothing, whatever it holds.
            if (cell.isFlagged(Board.SpotFlags.allSpotFlags)) {
                return EMPTY;
            }
            int value = cell.getValue();
            // Givens and notes are kept only when there is no value. As a result, a valued state
            // always has empty sets, which the location finders rely on.
            ValueSet givens = (value == -1) ? cell.getFilledCandidates() : ValueSet.EMPTY;
            ValueSet notes = (value == -1) ? cell.getNotes() : ValueSet.EMPTY;
            return new CellState(value, givens, notes, cell.isFinal());
        }

        public ValueSet getGivens() {
            return givens;
        }

        public ValueSet getNotes() {
            return notes;
        }

        public int getValue() {
            return value;
        }

        public boolean hasValue() {
            return value != -1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (CellState.class != o.getClass())) {
                return false;
            }

            CellState cellState = (CellState) o;

            if (value != cellState.value) {
                return false;
            }
            if (marked != cellState.marked) {
                return false;
            }
            if (!givens.equals(cellState.givens)) {
                return false;
            }
            return notes.equals(cellState.notes);
        }

        /**
         * Check if there is any information in this state.
         */
        public boolean isEmpty() {
            // Drives animateCell's early exit, which skips cells that end with nothing to draw.
            return (value == -1) && givens.isEmpty() && notes.isEmpty();
        }

        public boolean isMarked() {
            return marked;
        }

        /**
         * Compare two cells to see if they are "close enough" to be treated as equal, visually.
         * The marked flag is ignored, and givens and notes are ignored when a value is set.
         */
        public boolean matches(CellState cellState) {
            // Example: two states with value 3 and different notes match; two states without a
            // value match only if their givens and notes are equal.
            return (value == cellState.value) && (
                    (value != -1) ||
                            (givens.equals(cellState.givens) && notes.equals(cellState.notes))
            );
        }

        @Override
        public int hashCode() {
            int result = value;
            result = 31 * result + givens.hashCode();
            result = 31 * result + notes.hashCode();
            result = 31 * result + (marked ? 1 : 0);
            return result;
        }
    }

    /**
     * Draws a value at a location with a paint.
     */
    private interface CellDrawer {
        /**
         * Implemented by drawValue and drawHighlightCircle; drawer selects which one is called.
         */
        void draw(int value, Location location, Paint paint);
    }

    /**
     * Position of a value within a cell, in cell units, with its text scale factor.
     */
    private static final class Location {
        public float cx;
        public float cy;
        public float baseline;
        public float textScaleFactor;

        /**
         * Empty constructor for creating a scratch instance.
         */
        public Location() {
        }

        private Location(final float cx, final float cy, final float baseline,
                         final float textScaleFactor) {
            this.cx = cx;
            this.cy = cy;
            this.baseline = baseline;
            this.textScaleFactor = textScaleFactor;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (Location.class != o.getClass())) {
                return false;
            }

            final Location location = (Location) o;

            if (Float.compare(location.cx, this.cx) != 0) {
                return false;
            }
            if (Float.compare(location.cy, this.cy) != 0) {
                return false;
            }
            if (Float.compare(location.baseline, this.baseline) != 0) {
                return false;
            }
            return Float.compare(location.textScaleFactor, this.textScaleFactor) == 0;
        }

        @Override
        public int hashCode() {
            int result = Float.floatToIntBits(cx);
            result = 31 * result + Float.floatToIntBits(cy);
            result = 31 * result + Float.floatToIntBits(baseline);
            result = 31 * result + Float.floatToIntBits(textScaleFactor);
            return result;
        }

        @Override
        public String toString() {
            return "Location{" + "cx=" + cx + ", cy=" + cy + ", baseline=" + baseline
                    + ", textScaleFactor=" + textScaleFactor + "}";
        }
    }

    /**
     * Maps values to the location within a cell where they will be drawn.
     */
    private abstract class Layout {
        /**
         * The number of possible values.
         */
        final int cellCount;

        Layout() {
            // Example: values 1 to 9 give 9 possible values.
            this.cellCount = maxIndex - minIndex + 1;
        }

        /**
         * Get a description of where the i'th (of total) value should be drawn.
         *
         * @param value The value to draw.
         * @param i     The index of the value in the set of values.
         * @param total The number of values in the set.
         */
        abstract Location locate(
                final int value,
                final int i,
                final int total);
    }

    /**
     * Draw cells using a regular square-ish layout.
     */
    private class SquareLayout extends Layout {
        /**
         * The location of each value.
         */
        private final Location[] positions = new Location[maxIndex + 1];

        SquareLayout(final RectF bounds) {
            layoutCells(bounds);
        }

        /**
         * The extra units in the divisor add side margins beyond the gaps between columns: +1 for
         * 2 or 3 columns, +3 for 4 and +4 for 5 or more. Example: 3 columns of width 0.2 leave
         * 0.4, divided by 4 gives 0.1.
         */
        private float horizontalGap(final int nCols, final float cellWidth) {
            if (nCols < 2) {
                return 0;
            }
            float gap = (1.0f - (nCols * cellWidth));
            float divisor = nCols + ((nCols < 5) ? ((nCols >= 4) ? 3 : 1) : 4);
            return gap / divisor;
        }

        /**
         * Adds one margin unit for 3 or more rows and two for 2 rows; the free height is reduced
         * by the label margin first.
         */
        private float verticalGap(int nRows, float cellHeight, float margin) {
            if (nRows < 2) {
                return 0;
            }
            float gap = (1.0f - margin - (nRows * cellHeight));
            float divisor = nRows + ((nRows >= 3) ? 1 : 2);
            return gap / divisor;
        }

        private void layoutCells(final RectF bounds) {
            // Near-square grid: 9 values give 3 rows by 3 columns, and 6 values give 3 rows by 2
            // columns. The grid fills row by row, starting at minIndex.
            final int nRows = (int) Math.ceil(Math.sqrt(cellCount));
            final int nCols = (cellCount + nRows - 1) / nRows;
            final float cellWidth = bounds.width();
            final float cellHeight = bounds.height();
            final float descent = bounds.bottom;
            final float yMargin = labelOffset;
            final float vGap = verticalGap(nRows, cellHeight, yMargin);
            // Centers the block of rows and gaps vertically in the space below the margin, and
            // shifts by half a row so the offset is the first row's center.
            final float yOffset = yMargin + ((1.0f - yMargin - (nRows * cellHeight) - ((nRows - 1)
                    * vGap)) * 0.5f) + (0.5f * cellHeight);
            final float baselineDiff = (0.5f * cellHeight) - descent;
            final float dy = cellHeight + vGap;
            final float dx = cellWidth + horizontalGap(nCols, cellWidth);
            for (int i = 0; i < cellCount; ++i) {
                final int yIndex = i / nCols;
                final int xIndex = i % nCols;
                int value = minIndex + i;
                final float cy = dy * yIndex + yOffset;
                // Column centers are spread evenly around 0.5. With 3 columns, the indexes 0, 1
                // and 2 map to -dx, 0 and +dx.
                final float xCenter = dx * (xIndex - (0.5f * (nCols - 1)));
                positions[value] = new Location(0.5f + xCenter, cy, cy + baselineDiff, 1.0f);
            }
        }

        @Override
        Location locate(
                final int value,
                final int i,
                final int total) {
            // Returns the fixed slot of the value; i and total are ignored.
            return positions[value];
        }
    }

    /**
     * Draw given values using a clustered layout.
     */
    private class ClusterLayout extends Layout {
        /**
         * The locations for each number of values, indexed by that number minus one.
         */
        private final Location[][] positions = new Location[cellCount][];

        ClusterLayout(final RectF bounds) {
            // Every count from 1 to cellCount is precomputed, so locate does no work at draw time.
            for (int n = 1; n <= cellCount; ++n) {
                final int nCols = columnsFor(n);
                final int nRows = (n + nCols - 1) / nCols;
                final float scaleFactor = scaleFor(nCols, nRows);
                final float cellWidth = bounds.width() * scaleFactor;
                final float cellHeight = bounds.height() * scaleFactor;
                final float descent = bounds.bottom * scaleFactor;
                final float yMargin = labelOffset;
                final float yOverlapScaling = 0.35f;
                // Rows are spaced by 1.35 cell heights, so the text of neighboring rows overlaps
                // less than a full glyph height.
                final float vGap = yOverlapScaling * cellHeight;
                final float yOffset = yMargin + ((1.0f - yMargin - (nRows * cellHeight)
                        - ((nRows - 1) * vGap)) * 0.5f) + (0.5f * cellHeight);
                final float baselineDiff = (0.5f * cellHeight) - descent;
                final float dy = cellHeight + vGap;
                // The column spacing adds 40% of the glyph width, reduced for wide rows: 4 columns
                // use 87.5% of that and 5 columns 75%.
                final float xOverlapScaling = 0.4f * cellWidth * rowWidthFactor(nCols);
                final float dx = cellWidth + xOverlapScaling;
                positions[n - 1] = new Location[n];
                for (int i = 0; i < n; ++i) {
                    final int x = i % nCols;
                    final int y = i / nCols;
                    // The last row can be shorter and is centered on its own count. Example: 5
                    // givens in 3 columns give a second row of 2.
                    final int nCurrRow = (y < (nRows - 1)) ? nCols : (n - (y * nCols));
                    final float cy = dy * y + yOffset;
                    final float xCenter = dx * (x - (0.5f * (nCurrRow - 1)));
                    final float cx = 0.5f + xCenter;
                    positions[n - 1][i] = new Location(cx, cy, cy + baselineDiff, scaleFactor);
                }
            }
        }

        private float rowWidthFactor(int nCols) {
            if (nCols == 5) {
                return 0.75f;
            } else if (nCols == 4) {
                return 0.875f;
            } else {
                return 1.0f;
            }
        }

        /**
         * Number of columns used for a layout of the given number of values.
         */
        private int columnsFor(final int nCells) {
            // 1 to 4 values fit in one row, 5 to 8 use (n + 1) / 2 columns (5 gives 3, 7 gives 4),
            // and 9 or more use 5 columns.
            if (nCells <= 4) {
                return nCells;
            }
            return (nCells >= 9) ? 5 : ((nCells + 1) / 2);
        }

        /**
         * Scale factor for text inside the cell, depending on the numbers of columns and rows.
         */
        private float scaleFor(final int nCols, final int nRows) {
            // Fewer columns allow larger text. Example: 2 givens use 1.26 times the given size,
            // and 5 givens (3 columns, 2 rows) use 1.06.
            switch (nCols) {
                case 1:
                    return 1.41f;
                case 2:
                    return 1.26f;
                case 3:
                    return (nRows == 1) ? 1.12f : 1.06f;
                case 4:
                    return 1.0f;
                case 5:
                    return 0.88f;
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        Location locate(
                final int value,
                final int i,
                final int total) {
            // total must be between 1 and cellCount and i below total; otherwise the array access
            // fails.
            return positions[total - 1][i];
        }
    }


}
