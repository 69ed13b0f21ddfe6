package calc.widget;

import app.graphics.ArgbColor;
import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.Variant;

import logging.Logger;
import logging.LoggerFactory;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import anim.ColorTransition;
import anim.FadeAnimator;

/**
 * PuzzleRenderer2 is responsible for the visual part of a puzzle.
 */
public abstract class PuzzleRenderer2 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CalcPuzzleRenderer");

    /**
     * Puzzle view.
     */
    protected final CalcPuzzleView view;

    /**
     * Associated puzzle.
     */
    protected final Board puzzle;

    /**
     * Size in rows.
     */
    protected final int rows;

    /**
     * Size in columns.
     */
    protected final int columns;

    /**
     * Extra spacing around the board, in cells.
     */
    protected final RectF inset;

    /**
     * Custom colours and other UI values for the puzzle view.
     */
    protected final TextStyle2 style;

    /**
     * Whether hints should be drawn fully opaque or with the preview alpha.
     */
    protected final boolean opaque;

    /**
     * Paint for generic fill operations.
     */
    private final Paint fillPaint;

    /**
     * Scratch colour for blending; not thread safe.
     */
    protected final ArgbColor colorMixer = new ArgbColor();

    /**
     * Paint for generic stroke operations.
     */
    private final Paint strokePaint;

    /**
     * Width of drawn view.
     */
    protected int viewWidth;

    /**
     * Height of drawn view.
     */
    protected int viewHeight;

    /**
     * Scale for resolution-dependent values (pixels).
     */
    protected float scale;

    /**
     * Canvas for drawing operations.
     */
    protected Canvas canvas;

    /**
     * Effective alpha for items on overlay layers (0..255).
     */
    protected int previewAlpha;

    /**
     * Centralized grid renderer.
     */
    private final BlockGridRenderer gridDrawer;

    /**
     * Renderer for overlay layers.
     */
    private final PuzzleRenderer overlay;

    /**
     * Size of a cell in pixels.
     */
    protected float cellSize;

    /**
     * Width of the outer border in pixels.
     */
    protected float margin;

    /**
     * Grid and border line width in pixels.
     */
    protected float thinStroke;

    /**
     * Width of the edges around highlighted cells in pixels.
     */
    protected float thickStroke;

    /**
     * Timestamp for current frame.
     */
    protected long frameTime;

    /**
     * Path for marking the drawing area, and for giving it a border.
     */
    private Path clipPath;

    /**
     * Temporary storage for ARGB color processing.
     */
    protected final ArgbColor markers = new ArgbColor();

    /**
     * Most recent merged state of all animations for the puzzle.
     */
    protected CalcPuzzleDecorations renderState;

    /**
     * Animated colours of the cells.
     */
    private final ColorTransition fadeAnimator;

    /**
     * Animated highlight colours of the groups.
     */
    private final ColorTransition highlightAnimator;

    /**
     * Animated highlight state of the cells.
     */
    private final FadeAnimator cellAnimator;

    /**
     * Most recent puzzle interactive state from touch handling.
     */
    private final PuzzleStateMerger touchState;

    /**
     * Pending state events for all cells.
     */
    private final Map pendingEvents;

    /**
     * Set of high-lighted (selected) cells.
     */
    private final Set highlightedCells;

    /**
     * Map with a custom colour index for each cell.
     */
    private final Map cellValues;
    /**
     * Alternate mode flag.
     */
    private boolean alternate;

    /**
     * Index of selected token or value being drawn.
     */
    private int selectedIndex;

    /**
     * Base constructor.
     *
     * @param masterView Owning puzzle view.
     * @param aRuleSet   Associated puzzle.
     * @param aStyle     Style to use.
     */
    protected PuzzleRenderer2(CalcPuzzleView masterView, Board aRuleSet, TextStyle2 aStyle) {
        this(masterView, aRuleSet, aStyle, new RectF());
    }

    /**
     * Base constructor.
     *
     * @param masterView Owning puzzle view.
     * @param aRuleSet   Associated puzzle.
     * @param aStyle     Style to use.
     * @param extraSpace Extra space to allocate around the board.
     */
    protected PuzzleRenderer2(CalcPuzzleView masterView, Board aRuleSet, TextStyle2 aStyle, RectF extraSpace) {
        highlightedCells = new HashSet<>();
        cellValues = new HashMap();
        highlightAnimator = new ColorTransition();
        cellAnimator = new FadeAnimator();
        pendingEvents = new HashMap();
        fadeAnimator = new ColorTransition(new DecelerateInterpolator());
        touchState = new PuzzleStateMerger();
        alternate = false;
        selectedIndex = -1;
        // extraSpace is changed in place and kept as inset, so the caller's rectangle should not
        // be reused elsewhere. ratio4 is added on all four sides.
        extraSpace.top += aStyle.ratio4;
        extraSpace.bottom += aStyle.ratio4;
        extraSpace.left += aStyle.ratio4;
        extraSpace.right += aStyle.ratio4;
        // flag 64: row and column labels are shown
        if (masterView.hasFlag(64)) {
            // The extra 0.66 cell on the left and top holds the row letters and column numbers.
            extraSpace.left += 0.66F;
            extraSpace.top += 0.66F;
        }
        view = masterView;
        puzzle = aRuleSet;
        style = aStyle;
        opaque = view.isCompact();
        inset = extraSpace;
        columns = aRuleSet.getColumnCount();
        rows = aRuleSet.getRowCount();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        gridDrawer = new BlockGridRenderer(fillPaint, columns, rows);
        overlay = new PuzzleRenderer(masterView, aRuleSet, aStyle);
        updateHighlights();
    }

    /**
     * Draws the row letters left of the board.
     *
     * @param paint      Paint for the labels.
     * @param textHeight Height of the label text in pixels.
     */
    private void drawRowLetters(final Paint paint, final float textHeight) {
        // After the inset translation, -inset.left is the outer edge. Labels are centred 0.33 cell
        // in from that edge.
        float posX = (-inset.left + 0.33F) * cellSize;
        // textHeight is in cells. Putting the baseline at (textHeight + 1) / 2 centres the glyph
        // vertically: with textHeight 0.3, the baseline is at 0.65 and the glyph spans 0.35 to 0.65.
        float posY = ((textHeight + 1) * 0.5F) * cellSize;
        for (int i = 0; i < rows; ++i) {
            // Row 0 is 'A' (code 65), row 1 is 'B', and so on.
            String letter = String.valueOf((char) (i + 65));
            canvas.drawText(letter, posX, (float) i * cellSize + posY, paint);
        }
    }

    /**
     * Applies a consumer to all cells in the puzzle.
     *
     * @param consumer Consumer to apply to each cell.
     */
    private void forEachCell(Consumer<Position> consumer) {
        int aColumns = puzzle.getColumnCount();
        int aRows = puzzle.getRowCount();
        for (int row = 0; row < aRows; ++row) {
            for (int column = 0; column < aColumns; ++column) {
                consumer.accept(Position.of(row, column));
            }
        }
    }

    /**
     * Calculates color for spot in cell content.
     *
     * @param spot Spot to process.
     * @return Value to use.
     */
    private int selectionColor(Board.Spot spot) {
        int result = 0;
        // -1 means nothing is selected and gives 0. A set spot is compared by its value; for an
        // unset spot, a candidate takes precedence over a note.
        if (selectedIndex != -1) {
            if (spot.isSet()) {
                if (spot.getValue() == selectedIndex) {
                    result = style.color22;
                }
            } else {
                if (spot.hasCandidate(selectedIndex)) {
                    result = style.color23;
                } else if (spot.hasNote(selectedIndex)) {
                    result = style.color24;
                }
            }
        }
        return result;
    }

    /**
     * Tests for a horizontal border segment between cells.
     *
     * @param row    Row to test before (or after).
     * @param column Column to test.
     * @return {@code true} if there is a border, {@code false} otherwise.
     */
    private boolean hasHorizontalBorder(int row, int column) {
        // The line at the top of row `row` is drawn when the cell below it or the cell above it is
        // a given cell. row == rows is the bottom edge, where only the cell above exists.
        boolean result = row < rows && puzzle.getSpot(row, column).isCell();
        if (!result && row > 0) {
            result = puzzle.getSpot(row - 1, column).isCell();
        }
        return result;
    }

    /**
     * Tests for a vertical border segment between cells.
     *
     * @param row    Row to test on.
     * @param column Column to test before (or after).
     * @return {@code true} if there is a border, {@code false} otherwise.
     */
    private boolean hasVerticalBorder(int row, int column) {
        // The line left of `column` is drawn when the cell right of it or the cell left of it is a
        // given cell. column == columns is the right edge.
        boolean result = column < columns && puzzle.getSpot(row, column).isCell();
        if (!result && column > 0) {
            result = puzzle.getSpot(row, column - 1).isCell();
        }
        return result;
    }

    /**
     * Creates empty event set for current position.
     *
     * @param position Position to add set for.
     * @return Created event set.
     */
    private static SortedSet createEventSet(Position position) {
        // Natural ordering is used, so CellFlare elements must be comparable with each other. This
        // order is also the order in which expireCellEvents blends them.
        return new TreeSet();
    }

    /**
     * Passes the computed colour of a cell to the grid renderer.
     *
     * @param cell Cell to update.
     */
    void refreshCell(Position cell) {
        int newValue = computeCellValue(cell);
        gridDrawer.setColor(cell, newValue);
    }

    /**
     * Applies cell color to renderer.
     *
     * @param cell Position to update.
     */
    void updateCell(Position cell) {
        // The animated fade colour gets previewAlpha. Pending flares are then blended on top
        // before the colour goes to the grid renderer.
        int theAlpha = previewAlpha;
        markers.setRgbWithAlpha(fadeAnimator.get(cell), theAlpha);
        expireCellEvents(cell);
        gridDrawer.setColor(cell, markers.toArgb());
    }

    /**
     * Tests given cell flare for having all effects played out.
     *
     * @param flare Flare to test.
     * @return {@code true} if flare completely had all its effects drawn.
     */
    boolean isDue(CellFlare flare) {
        return flare.isFinished(frameTime);
    }

    /**
     * Sets the target colour of the cell fade animation.
     *
     * @param markers Map with target values.
     * @param cell    Cell to process.
     */
    void applyCellValue(Map markers, Position cell) {
        int value = (Integer) markers.getOrDefault(cell, 0);
        fadeAnimator.put(cell, value);
    }

    /**
     * Stores the style colour for a cell colour index.
     *
     * @param globalColor Map with resulting cell colours.
     * @param cell        Cell to process.
     * @param value       Colour index to use.
     */
    void putCellColor(Map globalColor, Position cell, Integer value) {
        // value indexes colors3, so a null value or an out-of-range index throws.
        globalColor.put(cell, style.colors3[value]);
    }

    /**
     * Merges two colour values.
     *
     * @param argb1 Colour 1 to blend.
     * @param argb2 Colour 2 to blend.
     * @return Resulting value.
     */
    int cellValueAt(int argb1, int argb2) {
        // This uses the shared markers object as scratch space, so the result must be read before
        // markers is used again.
        return markers.setRgb(argb1).blendWith(argb2).toArgb();
    }

    /**
     * Sets colour for a set of cells.
     *
     * @param cellColors Map with cell colours to merge into.
     * @param cells      Set of cells to change.
     * @param value      Colour to mix in, may be {@link Color#TRANSPARENT}.
     */
    private void mergeIntoCounts(Map cellColors, Set cells, int value) {
        for (Object entry : cells) {
            // Cells not yet in the map take value as it is. Cells already in the map blend their
            // old colour with the new one.
            cellColors.merge(entry, value, (oldValue, newValue) -> cellValueAt((Integer) oldValue, (Integer) newValue));
        }
    }

    /**
     * Blends the colours of the pending events of a cell into {@link #markers}.
     *
     * @param cell Cell to process.
     */
    private void expireCellEvents(Position cell) {
        // Flares are only blended here, in set order, each with previewAlpha. Expired ones are
        // removed later, in removeExpiredEvents.
        SortedSet cellFlares = (SortedSet) pendingEvents.get(cell);
        if (cellFlares != null && !cellFlares.isEmpty()) {
            Iterator iterator = cellFlares.iterator();
            while (iterator.hasNext()) {
                CellFlare flare = (CellFlare) iterator.next();
                int color = flare.colorAt(frameTime);
                markers.blendWithAlpha(color, previewAlpha);
            }
        }
    }

    /**
     * Removes expired events from all cells.
     *
     * @return {@code true} if there are active events still, {@code false} if animation has stopped.
     */
    private boolean removeExpiredEvents() {
        int count = 0;
        Iterator iterator = pendingEvents.values().iterator();
        while (iterator.hasNext()) {
            Collection flares = (Collection) iterator.next();
            if (!flares.isEmpty()) {
                // Sets emptied here stay in the map. count adds up the flares left across all
                // cells.
                flares.removeIf(flare -> isDue((CellFlare) flare));
                count += flares.size();
            }
        }
        return count > 0;
    }

    /**
     * Draws the column numbers above the board.
     *
     * @param paint      Label style to use.
     * @param textHeight Height of the label text in pixels.
     */
    private void drawColumnNumbers(final Paint paint, final float textHeight) {
        float posX = cellSize * 0.5F;
        // The baseline at (textHeight + 0.66) / 2 below the outer top edge centres the glyph in the
        // first 0.66 cell. With textHeight 0.3, the baseline is at 0.48 and the glyph spans 0.18 to
        // 0.48.
        float posY = (-inset.top + (textHeight + 0.66F) * 0.5F) * cellSize;
        for (int i = 0; i < columns; ++i) {
            String number = String.valueOf(i + 1);
            canvas.drawText(number, (float) i * cellSize + posX, posY, paint);
        }
    }

    /**
     * Draws consecutive marks on cell border.
     *
     * @param style  Style to use.
     * @param cell   Cell to use.
     * @param xBlend Position within cell to use, as 0.5 plus X displacement.
     * @param yBlend Position within cell use, as 0.5 plus Y displacement.
     */
    private void drawConsecutiveMarker(int style, Position cell, float xBlend, float yBlend) {
        // Markers are fully opaque in compact view and otherwise follow previewAlpha. A radius of
        // 0.0775 cell is 7.75 px at cellSize 100. Style 0 fills the circle, style 1 outlines it,
        // and other styles draw nothing.
        int theAlpha = opaque ? 255 : previewAlpha;
        float posX = (cell.column + xBlend) * cellSize;
        float posY = (cell.row + yBlend) * cellSize;
        float radius = 0.0775f * cellSize;
        switch (style) {
            case 0: {
                int consecutiveSquare = this.style.gradientColors[0];
                consecutiveSquare = ArgbColor.withAlpha(consecutiveSquare, theAlpha);
                canvas.drawCircle(posX, posY, radius, getFillPaint(consecutiveSquare));
            }
            break;

            case 1: {
                float thickness = 0.025f * cellSize;
                int consecutiveStroke = this.style.color3;
                consecutiveStroke = ArgbColor.withAlpha(consecutiveStroke, theAlpha);
                canvas.drawCircle(posX, posY, radius, getStrokePaint(consecutiveStroke, thickness));
            }
            break;
        }
    }

    /**
     * Draws double marks on cell border.
     *
     * @param style  Style to use.
     * @param cell   Cell to use.
     * @param xBlend Position within cell to use, as 0.5 plus X displacement.
     * @param yBlend Position within cell use, as 0.5 plus Y displacement.
     */
    private void drawDoubleMarker(int style, Position cell, float xBlend, float yBlend) {
        // Only style 1 draws a double marker.
        switch (style) {
            case 1: {
                int aw = opaque ? 255 : previewAlpha;
                float posX = (cell.column + xBlend) * cellSize;
                float posY = (cell.row + yBlend) * cellSize;
                aw = ArgbColor.withAlpha(this.style.color3, aw);
                canvas.drawCircle(posX, posY, 0.09f * cellSize, getFillPaint(aw));
            }
            break;
        }
    }

    /**
     * Adds colour for selected token or value to map. The decision also depends on puzzle settings.
     *
     * @param markers Destination map to use.
     */
    private void collectSelectionColors(Map markers) {
        // flag 2: cells matching the selected value are highlighted
        if (view.hasFlag(2)) {
            Board.Spot spot;
            Iterator iterator = puzzle.getAllSpots().iterator();
            while (iterator.hasNext()) {
                spot = (Board.Spot) iterator.next();
                int color = selectionColor(spot);
                // Every spot gets an entry while flag 2 is set, with colour 0 when nothing
                // matches.
                markers.merge(spot.getPosition(), color,
                        (oldValue, newValue) -> cellValueAt((Integer) oldValue, (Integer) newValue));
            }
        }
    }

    /**
     * Strokes the border surrounding the puzzle, using the {@link #margin} width.
     */
    private void strokeClipPath() {
        final int aColor = style.color2;
        if (margin != 0 && Color.alpha(aColor) != 0) {
            Paint aPaint = getStrokePaint(aColor, margin);
            canvas.drawPath(clipPath, aPaint);
        }
    }

    /**
     * Refreshes all custom cell colors. Called when {@link #refresh()} is called.
     */
    private void updateCellColors() {
        Map markers;
        markers = new HashMap();
        // Order matters, because each later step blends into what the earlier ones left, with the
        // earlier colour as the base. Custom overrides come first, then selected-value colours,
        // then highlighted cells.
        collectCellOverrides(markers);
        collectSelectionColors(markers);
        collectSelectedColors(markers);
        // Cells with no entry get the target 0.
        forEachCell(cell -> applyCellValue(markers, cell));
    }

    /**
     * Collects the custom colour-to-cell mapping.
     *
     * @param values Map with collected cell colours.
     */
    private void collectCellOverrides(Map values) {
        cellValues.forEach((cell, value) -> putCellColor(values, (Position) cell, (Integer) value));
    }

    /**
     * Updates the highlight state of all cells from the set of highlighted cells.
     */
    private void updateCellAnimations() {
        for (Board.Spot cell : puzzle.getAllSpots()) {
            Position cellPosition = cell.getPosition();
            cellAnimator.setActive(cellPosition, highlightedCells.contains(cellPosition));
        }
    }

    /**
     * Draws Kropki markers at cell border.
     *
     * @param style  Style to use.
     * @param origin Origin cell for marker.
     * @param kropki Marker type to draw; {@link KropkiType#NONE} and {@link KropkiType#KROPKI_APART} draw nothing.
     * @param xAxis  Orientation of marker, as {@code true} for horizontal, {@code false} for vertical.
     */
    private void drawHint(int style, Board.Spot origin, KropkiType kropki, boolean xAxis) {
        if (kropki != KropkiType.NONE && kropki != KropkiType.KROPKI_APART) {
            // A marker sits on the midpoint of the right edge (1.0, 0.5) for a horizontal
            // neighbour, or of the bottom edge (0.5, 1.0) for a vertical one.
            float xBlend = xAxis ? 1.0f : 0.5f;
            float yBlend = xAxis ? 0.5f : 1.0f;
            switch (kropki) {
                case KROPKI_CONSECUTIVE: {
                    drawConsecutiveMarker(style, origin.getPosition(), xBlend, yBlend);
                }
                break;

                case KROPKI_DOUBLE: {
                    drawDoubleMarker(style, origin.getPosition(), xBlend, yBlend);
                }
                break;

                default:
                    // Any other KropkiType that reaches this switch throws.
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Refreshes highlight colours for rows, columns, blocks and other groups.
     */
    private void updateHighlights() {
        // flag 8: groups are highlighted
        if (!view.hasFlag(8)) {
            // With flag 8 off, all group highlight targets are dropped.
            highlightAnimator.clear();
        } else {
            Set allUnits;
            Set legalUnits = puzzle.getLegalCache();
            allUnits = puzzle.getUnsolvedCache();
            for (CellConstraint group : puzzle.getAllUnits()) {
                // Legal groups take precedence over unsolved ones. All other groups get a
                // transparent target.
                if (legalUnits.contains(group)) {
                    highlightAnimator.put(group, style.color10);
                } else if (allUnits.contains(group)) {
                    highlightAnimator.put(group, style.color11);
                } else {
                    highlightAnimator.put(group, Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Sets colour for a set of cells.
     *
     * @param cellColors Map with all values to use.
     */
    private void collectSelectedColors(Map cellColors) {
        // alternate selects the second of the two selection colours.
        int selectionArgb = style.colors2[alternate ? 1 : 0];
        mergeIntoCounts(cellColors, highlightedCells, selectionArgb);
    }

    /**
     * Draws borders for individual cells, with each cell able to have it separate transparency.
     */
    private void drawCellEdges() {
        float strokeWidth = thickStroke;
        Paint aMarkers = getStrokePaintWithCap(style.color19, strokeWidth, Paint.Cap.ROUND);
        // Each line is offset by half of (thick + thin), which puts the thick stroke right against
        // the thin grid line. With thick 6 px and thin 2 px, the line sits 4 px in and covers 1 to
        // 7 px, while the grid line covers -1 to 1 px.
        float radius = 0.5f * (strokeWidth + thinStroke);
        for (Board.Spot cell : puzzle.getAllSpots()) {
            Position cellPosition = cell.getPosition();
            float thisAlpha = cellAnimator.getAlpha(cellPosition);
            if (thisAlpha == 0) {
                continue;
            }
            // An edge is drawn only where this cell is more highlighted than its neighbour. An
            // edge between two equally highlighted cells is not drawn, and a shared edge is drawn
            // once, by the cell with the higher alpha.
            boolean drawUp = thisAlpha > cellAnimator.getAlpha(cellPosition.getUp());
            boolean drawRight = thisAlpha > cellAnimator.getAlpha(cellPosition.getRight());
            boolean drawDown = thisAlpha > cellAnimator.getAlpha(cellPosition.getDown());
            boolean drawLeft = thisAlpha > cellAnimator.getAlpha(cellPosition.getLeft());
            if (!drawUp && !drawRight && !drawDown && !drawLeft) {
                continue;
            }
            float cellX = (float) cellPosition.column * cellSize;
            float cellY = (float) cellPosition.row * cellSize;
            // If there is a left edge, the horizontal line stops at that edge's centre line and
            // meets it under the round cap. If there is none, the line runs radius past the cell
            // boundary to join the neighbour's edge line.
            float fromX = cellX + (drawLeft ? radius : -radius);
            float toX = cellX + cellSize - (drawRight ? radius : -radius);
            if (drawUp) {
                float fadeIn = thisAlpha - cellAnimator.getAlpha(cellPosition.getUp());
                // Alpha scales with the difference to the neighbour, so a partly highlighted
                // neighbour leaves a fainter edge. setAlpha overrides the alpha of color19 until
                // the next call.
                aMarkers.setAlpha(Math.round(previewAlpha * fadeIn));
                float posY = cellY + radius;
                canvas.drawLine(fromX, posY, toX, posY, aMarkers);
            }
            if (drawDown) {
                float fadeIn = thisAlpha - cellAnimator.getAlpha(cellPosition.getDown());
                aMarkers.setAlpha(Math.round(previewAlpha * fadeIn));
                float posY = cellY + cellSize - radius;
                canvas.drawLine(fromX, posY, toX, posY, aMarkers);
            }
            float fromY = cellY + (drawUp ? radius : -radius);
            float toY = cellY + cellSize - (drawDown ? radius : -radius);
            if (drawLeft) {
                float fadeIn = thisAlpha - cellAnimator.getAlpha(cellPosition.getLeft());
                aMarkers.setAlpha(Math.round(previewAlpha * fadeIn));
                float posX = cellX + radius;
                canvas.drawLine(posX, fromY, posX, toY, aMarkers);
            }
            if (drawRight) {
                float fadeIn = thisAlpha - cellAnimator.getAlpha(cellPosition.getRight());
                aMarkers.setAlpha(Math.round(previewAlpha * fadeIn));
                float posX = cellX + cellSize - radius;
                canvas.drawLine(posX, fromY, posX, toY, aMarkers);
            }
        }
    }

    /**
     * Draws a raw grid with the specified boundary cells.
     *
     * @param aTop    Top row of grid, inclusive.
     * @param aBottom Bottom row of grid, exclusive.
     * @param aLeft   Left column of grid, inclusive.
     * @param aRight  Right column of grid, exclusive.
     */
    protected void drawGridLines(int aTop, int aBottom, int aLeft, int aRight) {
        Paint aWidth = getStrokePaintWithCap(style.color7, thinStroke, Paint.Cap.BUTT);
        float fromX = aLeft * cellSize;
        float toX = aRight * cellSize;
        for (int i = aTop + 1; i <= aBottom - 1; ++i) {
            float posY = i * cellSize;
            canvas.drawLine(fromX, posY, toX, posY, aWidth);
        }
        float fromY = aTop * cellSize;
        float toY = aBottom * cellSize;
        for (int j = aLeft + 1; j <= aRight - 1; ++j) {
            float posX = j * cellSize;
            canvas.drawLine(posX, fromY, posX, toY, aWidth);
        }
    }

    /**
     * Returns position on viewport for specified cell.
     *
     * @param row    Row of the cell.
     * @param column Column of the cell.
     * @param result Object to store result in.
     * @return {@code result}.
     */
    public PointF cellToScreen(float row, float column, PointF result) {
        // The origin of the cells is half the margin plus the inset, matching the translations in
        // draw. With margin 4, inset.left 0.5 and cellSize 100, column 1 starts at 152 px.
        // screenToCell is the inverse.
        float posX = margin * 0.5F + (float) inset.left * cellSize;
        float posY = margin * 0.5F + (float) inset.top * cellSize;
        result.set(cellSize * column + posX, cellSize * row + posY);
        return result;
    }

    /**
     * Returns cell contained on viewport for specified position. This does not perform horizontal/vertical
     * scrolling by itself, so it must be called specifying coordinates inside the actual widget.
     *
     * @param offsetX X offset to apply (in pixels).
     * @param offsetY Y offset to apply (in pixels).
     * @param result  Object to store result in.
     * @return {@code result}.
     */
    public PointF screenToCell(float offsetX, float offsetY, PointF result) {
        float posX = margin * 0.5F + (float) inset.left * cellSize;
        float posY = margin * 0.5F + (float) inset.top * cellSize;
        // The result is fractional. Values below 0, or at least the row or column count, lie
        // outside the board.
        result.set((offsetX - posX) / cellSize, (offsetY - posY) / cellSize);
        return result;
    }

    /**
     * Draws the puzzle content, inside the clipped area and after translating by the inset.
     */
    protected abstract void drawContent();

    /**
     * Draws background around the puzzle.
     */
    protected void drawBackground() {
        int bgColor = getBackgroundColor();
        if (Color.alpha(bgColor) != 0) {
            float extraLeft = (float) inset.left * cellSize;
            float extraTop = (float) inset.top * cellSize;
            float extraRight = (float) inset.right * cellSize;
            float extraBottom = (float) inset.bottom * cellSize;
            float aWidth = getBoardWidth();
            float aHeight = getBoardHeight();
            Paint aMarkers = getFillPaint(bgColor);
            if (extraTop > 0.0F) {
                // The bands are drawn before the inset translation. The top band reaches one pixel
                // below extraTop and the bottom band one pixel above extraBottom. The side bands
                // cover only the span between them.
                canvas.drawRect(0.0F, 0.0F, aWidth, extraTop + 1.0F, aMarkers);
            }
            if (extraLeft > 0.0F) {
                canvas.drawRect(0.0F, extraTop, extraLeft, aHeight - extraBottom, aMarkers);
            }
            if (extraRight > 0.0F) {
                canvas.drawRect(aWidth - extraRight, extraTop, aWidth, aHeight - extraBottom, aMarkers);
            }
            if (extraBottom > 0.0F) {
                canvas.drawRect(0.0F, aHeight - extraBottom - 1.0F, aWidth, aHeight, aMarkers);
            }
        }
    }

    /**
     * Returns background colour to use.
     *
     * @return {@link TextStyle2#color26}.
     */
    protected int getBackgroundColor() {
        return style.color26;
    }

    /**
     * Returns fill paint for drawing cell content.
     *
     * @param theColor Color to apply.
     * @return Corresponding paint.
     */
    protected Paint getFillPaint(final int theColor) {
        // The fill paint is shared, so each call overwrites its colour.
        fillPaint.setColor(theColor);
        return fillPaint;
    }

    /**
     * Calculates required outer size along the rows, including the border.
     *
     * @return Size to use.
     */
    protected float getOuterWidth() {
        return style.width1 + style.minSize * (columns + inset.left + inset.right);
    }

    /**
     * Calculates required outer size along the columns, including the border.
     *
     * @return Size to use.
     */
    protected float getOuterHeight() {
        return style.width1 + style.minSize * (rows + inset.top + inset.bottom);
    }

    /**
     * Returns width of current drawing area including {@link #inset}, but excluding {@link #margin}.
     *
     * @return Width in pixels.
     */
    protected float getBoardWidth() {
        // For example, 9 columns with an inset of 0.25 on each side at cellSize 100 gives 950 px.
        return cellSize * (columns + inset.left + inset.right);
    }

    /**
     * Returns height of current drawing area including {@link #inset}, but excluding {@link #margin}.
     *
     * @return Height in pixels.
     */
    protected float getBoardHeight() {
        return cellSize * (rows + inset.top + inset.bottom);
    }

    /**
     * Returns total width of current drawing area.
     *
     * @return Width in pixels.
     */
    protected float getTotalWidth() {
        return getBoardWidth() + margin;
    }

    /**
     * Returns total height of current drawing area.
     *
     * @return Height in pixels.
     */
    protected float getTotalHeight() {
        return getBoardHeight() + margin;
    }

    /**
     * Draws the grid lines of the board.
     */
    protected void drawGrid() {
        drawGridLines(0, rows, 0, columns);
    }

    /**
     * Draws the animated edges of highlighted cells.
     */
    protected void drawAnimations() {
        // Edges are skipped at zero alpha, but the view is still invalidated while the animator
        // runs.
        if (previewAlpha > 0) {
            drawCellEdges();
        }
        if (cellAnimator.isAnimating()) {
            view.invalidate();
        }
    }

    /**
     * Draws border lines around given cells.
     */
    protected void drawBorders() {
        Paint aMarkers = getStrokePaintWithCap(style.color7, thinStroke, Paint.Cap.BUTT);
        for (int row = 0; row <= rows; ++row) {
            float posY = row * cellSize;
            int idx = 0;
            while (idx < columns) {
                if (hasHorizontalBorder(row, idx)) {
                    int idx2 = idx + 1;
                    while (idx2 < columns && hasHorizontalBorder(row, idx2)) {
                        ++idx2;
                    }
                    canvas.drawLine((float) idx * cellSize, posY, (float) idx2 * cellSize, posY, aMarkers);
                    // idx2 is either the column count or a segment known to have no border, so
                    // scanning resumes after it. Adjacent bordered segments are joined into one
                    // line.
                    idx = idx2 + 1;
                } else {
                    ++idx;
                }
            }
        }
        for (int column = 0; column <= columns; ++column) {
            float posX = column * cellSize;
            int row = 0;
            while (row < rows) {
                if (hasVerticalBorder(row, column)) {
                    int row2 = row + 1;
                    while (row2 < rows && hasVerticalBorder(row2, column)) {
                        ++row2;
                    }
                    canvas.drawLine(posX, (float) row * cellSize, posX, (float) row2 * cellSize, aMarkers);
                    row = row2 + 1;
                } else {
                    ++row;
                }
            }
        }
    }

    /**
     * Draws puzzle highlight layers.
     */
    protected void drawOverlayBelow() {
        int overlayAlpha = previewAlpha;
        if (overlayAlpha > 0) {
            overlay.drawHighlightLayer(canvas, overlayAlpha);
        }
        if (overlay.isAnimating()) {
            view.invalidate();
        }
    }

    /**
     * Draws puzzle overlay layers.
     */
    protected void drawOverlayAbove() {
        int overlayAlpha = previewAlpha;
        if (overlayAlpha > 0) {
            overlay.drawCellLayer(canvas, overlayAlpha);
        }
        if (overlay.isAnimating()) {
            view.invalidate();
        }
    }

    /**
     * Draws the row letters and column numbers into the inset area.
     */
    private void drawLabels() {
        // Align, typeface and text size stay set on the shared fill paint after this.
        Paint labelPaint = getFillPaint(style.labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(style.labelTypeface);
        RectF bounds = new RectF();
        // Text is measured at size 1, so widths and heights scale linearly with the final size.
        // The highest column number has the most digits.
        TextMetrics.measureInto(labelPaint, String.valueOf(columns), 1.0F, bounds);
        float numberWidth = bounds.width();
        float numberHeight = bounds.height();
        TextMetrics.measureInto(labelPaint, "A", 1.0F, bounds);
        float letterWidth = bounds.width();
        float letterHeight = bounds.height();
        // text size relative to the cell size, so that both kinds of labels fit
        float textScale = Math.min(Math.min(1.0F / numberWidth, 0.66F / numberHeight),
                Math.min(0.66F / letterWidth, 1.0F / letterHeight)) * 0.45F;
        // For example, if 0.66 / numberHeight is the smallest limit and numberHeight is 0.7,
        // textScale is about 0.42, giving a text size of 42 px at cellSize 100.
        labelPaint.setTextSize(cellSize * textScale);
        float textHeight = letterHeight * textScale;
        drawColumnNumbers(labelPaint, textHeight);
        drawRowLetters(labelPaint, textHeight);
    }

    /**
     * Updates paints after changed dimensions of view.
     */
    protected void updateSizes() {
        // Every pixel size is a style value times scale. The border path is rebuilt here because
        // the board size depends on cellSize.
        margin = style.width1 * scale;
        thinStroke = style.width6 * scale;
        thickStroke = style.dimen2 * scale;
        cellSize = style.minSize * scale;
        overlay.setScale(cellSize);
        clipPath = view.createBorderPath(0, 0, getBoardWidth(), getBoardHeight(), margin / 2.0F);
    }

    /**
     * Scales input value from source range to target range.
     *
     * @param theValue Value to map.
     * @param theStart Source minimum value.
     * @param theMin   Target minimum value.
     * @param theEnd   Source maximum value.
     * @param theMax   Target maximum value.
     * @return Mapped value.
     */
    protected float mapRange(float theValue, float theStart, float theMin, float theEnd, float theMax) {
        float result = theMin;
        // The result is clamped to the range theMin..theMax. When theStart equals theEnd, the
        // middle branch cannot be reached, so there is no division by zero. For example,
        // mapRange(5, 0, 10, 10, 20) gives 15.
        if (theValue <= theStart) {
            result = theMin;
        } else if (theValue >= theEnd) {
            result = theMax;
        } else {
            result += (theMax - theMin) / (theEnd - theStart) * (theValue - theStart);
        }
        return result;
    }

    /**
     * Returns fixed paint for drawing generic outlines.
     *
     * @param theColor Color to apply (also stored internally).
     * @param theWidth Stroke width to apply (also stored internally).
     * @return Corresponding paint.  It should not be altered beyond the needs of the caller
     * and must not be stored.
     */
    protected Paint getStrokePaint(final int theColor, float theWidth) {
        return getStrokePaintWithCap(theColor, theWidth, Paint.Cap.SQUARE);
    }

    /**
     * Returns fixed paint for drawing generic outlines with also specifying a stroke cap.
     *
     * @param theColor Color to apply (also stored internally).
     * @param theWidth Stroke width to apply (also stored internally).
     * @param theCap   Stroke cap to apply (also stored internally).
     * @return Corresponding paint.  It should not be altered beyond the needs of the caller
     * and must not be stored.
     */
    protected Paint getStrokePaintWithCap(int theColor, float theWidth, Paint.Cap theCap) {
        // The stroke paint is shared, so each call overwrites its colour, width and cap, including
        // calls through getStrokePaint. A returned paint must be used before the next call.
        strokePaint.setColor(theColor);
        strokePaint.setStrokeWidth(theWidth);
        strokePaint.setStrokeCap(theCap);
        return strokePaint;
    }

    /**
     * Returns the longest remaining time of all pending cell events.
     *
     * @return Time in milliseconds.
     */
    public long getMaxRemainingMillis() {
        long currentTime = System.currentTimeMillis();
        // The result starts at 0, so flares that have already ended and an empty map give 0, never
        // a negative time. This reads the clock now rather than using frameTime.
        long result = 0;
        for (SortedSet flares : (Collection<SortedSet>) pendingEvents.values()) {
            Iterator iterator = flares.iterator();
            while (iterator.hasNext()) {
                CellFlare flare = (CellFlare) iterator.next();
                long time = flare.endTime() - currentTime;
                result = Math.max(result, time);
            }
        }
        return result;
    }

    /**
     * Returns the current highlight colour of a group.
     *
     * @param key Group to process.
     * @return Highlight colour to apply.
     */
    protected int getHighlightAlpha(final CellConstraint key) {
        return highlightAnimator.get(key);
    }

    /**
     * Returns whether widget is interactive or not.
     *
     * @return {@code true} if interactive, {@code false} if static image.
     */
    protected boolean isInteractive() {
        return false;
    }

    /**
     * Computes current colour for cell.
     *
     * @param cell Cell to process.
     * @return Colour for cell.
     */
    protected abstract int computeCellValue(Position cell);

    /**
     * Draws all hints.
     *
     * @param style Style to use.
     */
    protected void drawHints(int style) {
        int aw = opaque ? 255 : previewAlpha;
        if (aw != 0) {
            if (puzzle.getRuleSetCopy().contains(Variant.RESTRICTIONS)) {
                Board.Spot cell;
                Iterator iterator2 = puzzle.getAllSpots().iterator();
                while (iterator2.hasNext()) {
                    cell = (Board.Spot) iterator2.next();
                    // Each cell draws only its right and lower marker, so each shared edge is
                    // drawn once.
                    KropkiType kropki = cell.getKropki(Direction.RIGHT);
                    drawHint(style, cell, kropki, true);
                    kropki = cell.getKropki(Direction.DOWN);
                    drawHint(style, cell, kropki, false);
                }
            }
        }
    }

    /**
     * Returns index of currently selected token/value.
     *
     * @return Index or value to use, or {@code -1} if none are selected.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets integer value for selected token/value.
     *
     * @param digit Value to use.
     */
    public void setSelectedIndex(int digit) {
        // The new index affects colours only after refresh().
        selectedIndex = digit;
    }

    /**
     * Sets alternate flag.
     *
     * @param alt Value to use.
     */
    public void setAlternate(boolean alt) {
        // The change affects colours only after refresh().
        alternate = alt;
    }

    /**
     * Replaces the set of highlighted cells.
     *
     * @param selections Cells to highlight.
     */
    public void setHighlightedCells(Set selections) {
        // The contents are copied. Colours and cell animations follow only after refresh().
        highlightedCells.clear();
        highlightedCells.addAll(selections);
    }

    /**
     * Sets the custom colour indices of cells.
     *
     * @param values Colour indices mapped by {@link Position}; must not be {@code null}.
     * @return {@code true} if value set has changed, {@code false} otherwise.
     */
    public boolean setCellValues(Map values) {
        // Equal maps return false, so callers can skip a refresh. The contents are copied, so
        // later changes to values are not seen.
        if (cellValues.equals(values)) {
            return false;
        }
        cellValues.clear();
        cellValues.putAll(values);
        return true;
    }

    /**
     * Adds event for a single cell. Positions outside the board are ignored.
     *
     * @param key  Cell to add event for.
     * @param item Event to add to cell.
     */
    public void addEvent(final Position key, CellFlare item) {
        // Positions outside the board are dropped silently. invalidate starts the frame loop that
        // draws and later prunes the event.
        if (key.row >= 0 && key.column >= 0 && key.row < rows && key.column < columns) {
            // Flares are kept in a TreeSet, so two flares that compare as equal count as
            // duplicates. A duplicate throws instead of being dropped.
            SortedSet cellFlares = (SortedSet) pendingEvents.computeIfAbsent(key,
                    cell -> createEventSet((Position) cell));
            if (!cellFlares.add(item)) {
                throw new IllegalStateException();
            }
            view.invalidate();
        }
    }

    /**
     * Removes pending state for all this puzzle.
     */
    public void release() {
        // Targets are recomputed before the animators and pending events are reset.
        refresh();
        fadeAnimator.reset();
        highlightAnimator.reset();
        cellAnimator.reset();
        touchState.reset();
        overlay.resetAnimators();
        pendingEvents.clear();
    }

    /**
     * Draws the cells with their computed colours.
     */
    protected void drawPendingEffects() {
        // This uses computeCellValue directly, without the fade animation or flares.
        // drawAnimatedEffects is the animated counterpart.
        forEachCell(this::refreshCell);
        gridDrawer.draw(canvas, cellSize);
    }

    /**
     * Draws the cells with their animated colours and pending events.
     */
    protected void drawAnimatedEffects() {
        forEachCell(this::updateCell);
        gridDrawer.draw(canvas, cellSize);
        if (fadeAnimator.isAnimating()) {
            view.invalidate();
        }
    }

    /**
     * Refreshes rendering after manual state reset.
     */
    public void refresh() {
        // With flag 2 off, the overlay gets -1, so no value is selected there.
        overlay.selectCell(view.hasFlag(2) ? selectedIndex : -1);
        updateHighlights();
        updateCellColors();
        updateCellAnimations();
    }

    /**
     * Updates the view dimensions and scale; sizes are recomputed if anything changed.
     *
     * @param theWidth  New view width.
     * @param theHeight New view height.
     * @param theScale  New scale to use.
     */
    public final void setSize(final int theWidth, final int theHeight, final float theScale) {
        // Sizes are recomputed only when something changed. The fields start at zero, so the first
        // call with a nonzero size or scale runs updateSizes.
        if (viewWidth != theWidth || viewHeight != theHeight || scale != theScale) {
            viewWidth = theWidth;
            viewHeight = theHeight;
            scale = theScale;
            updateSizes();
        }
    }

    /**
     * This is the main call for drawing rendering. While animations or events are pending, the view is
     * invalidated so re-rendering is coming as soon as possible.
     * <p>
     * Calling this method draws a scrolled view of the indicated puzzle.
     *
     * @param canvas  Target to draw to.
     * @param offsetX X offset to apply (in pixels).
     * @param offsetY Y offset to apply (in pixels).
     */
    public final void draw(Canvas canvas, float offsetX, float offsetY) {
        LOGGER.debug("drawPuzzle(scrollOffsetX={}, scrollOffsetY={})", offsetX, offsetY);
        boolean hasInset;
        int aRows;
        this.canvas = canvas;
        // One timestamp per frame, so all flares are evaluated and pruned at the same instant.
        frameTime = System.currentTimeMillis();
        renderState = touchState.merge(this);
        overlay.setHighlights(renderState);
        previewAlpha = view.getPreviewAlpha();
        // The scroll translation is not undone before returning, so the canvas stays shifted by
        // (-offsetX, -offsetY) afterwards.
        canvas.translate(-offsetX, -offsetY);
        float halfMargin = margin * 0.5F;
        // The border path starts at the origin and its stroke is centred on it. Shifting by half
        // the margin keeps the outer half of that stroke inside the view.
        if (halfMargin > 0) {
            canvas.translate(halfMargin, halfMargin);
        }
        canvas.save();
        // clipPath is only created in updateSizes, so setSize must have run it at least once
        // before drawing.
        canvas.clipPath(clipPath);
        // Background and labels are skipped when the inset is zero. Labels also need flag 64.
        hasInset = inset.left != 0.0F || inset.top != 0.0F || inset.right != 0.0F || inset.bottom != 0.0F;
        if (hasInset) {
            drawBackground();
            // Content and labels are drawn in board coordinates, with the first cell at the
            // origin. The labels sit at negative offsets in the inset area.
            canvas.translate(inset.left * cellSize, inset.top * cellSize);
            if (view.hasFlag(64)) {
                drawLabels();
            }
        }
        drawContent();
        if (hasInset) {
            canvas.translate(-inset.left * cellSize, -inset.top * cellSize);
        }
        canvas.restore();
        // The border is stroked after restore, so the half of the stroke that lies outside
        // clipPath is not clipped away.
        if (halfMargin > 0) {
            strokeClipPath();
            canvas.translate(-halfMargin, -halfMargin);
        }
        // removeExpiredEvents is the first operand, so it runs on every frame. If it came later in
        // the chain, short-circuiting would skip pruning whenever an earlier condition was already
        // true. The view keeps being invalidated while any flare remains, group highlights are
        // animating or the touch state has changes.
        aRows = removeExpiredEvents() || highlightAnimator.isAnimating() || touchState.hasChanges() ? 1 : 0;
        if (aRows != 0) {
            view.invalidate();
        }
    }

    /**
     * Attaches decorations that are merged into the rendered state.
     *
     * @param global Decorations to attach; must not be {@code null}.
     */
    public void attachRenderer(CalcPuzzleDecorations global) {
        // A null argument is rejected here rather than at the first draw.
        touchState.attach(this, Objects.requireNonNull(global));
    }
}
