/*
 * Draws a hint overlay around a board. Each row unit and each column unit gets three things: a
 * filled triangle next to the unit's first cell (to its left for rows, above it for columns), a
 * thin diagonal line, and a label with the unit's offset. The constructor gathers the neighbouring
 * positions into a set once, and drawEdges reuses that set on every frame. drawContent runs the
 * steps in a fixed order, so each step paints over the ones before it.
 */
package calc.widget;

import app.graphics.ArgbColor;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.HashSet;
import java.util.Set;

/**
 * @noinspection ExtractMethodRecommender
 */
public class ArrowHintLayer extends LabelledOverlayBase {
    /**
     * Positions next to each unit's first cell, filled once by collectEdges and later read as
     * Position.
     */
    private final Set edges = new HashSet<>();
    /**
     * Shared by every triangle, so each one must reset it before drawing or the outlines would
     * pile up.
     */
    private final Path arrowPath = new Path();

    /**
     * Initializes a new arrow hint layer and collects the cells covered by its arrows.
     */
    public ArrowHintLayer(CalcPuzzleView widget, Board board,
                          TextStyle2 style) {
        super(widget, board, style, new RectF(1f, 1f, 0, 0));
        collectEdges();
    }

    @Override
    protected void drawContent() {

        drawPendingEffects();
        drawCellBackgrounds();
        drawArrowHeads();
        drawLabels();
        drawEdges();

        // The ranges start at -1, so the frame also spans the column and row before the board's
        // first ones.
        drawFrame(-1, columns, -1, rows);
        drawCellValues();
        drawSelection();
        drawForeground();
    }

    /**
     * Draws triangular arrow heads indicating constraint direction.
     */
    private void drawArrowHeads() {
        Paint paint = getPaint(0);
        for (CellConstraint cellConstraint : board.getRowUnits()) {
            int rgb = getConstraintColor(cellConstraint);
            int color = ArgbColor.withAlpha(rgb, previewAlpha);
            // A zero colour is checked after previewAlpha is applied, so an arrow whose alpha ends
            // up as zero is also skipped.
            if (color == 0) {
                // Skip transparent arrows.
                continue;
            }
            paint.setColor(color);
            Position position = cellConstraint.first();

            // Draw left arrow
            float x = position.x * cellSize;
            float y = position.y * cellSize;
            arrowPath.reset();
            // The vertices are the cell's top-left corner, its bottom-left corner and one cell to
            // the left of the top-left corner. For cellSize 10 and first cell (2,1) that gives
            // (20,10), (20,20) and (10,10), the upper-right half of the cell at (1,1).
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x, y + cellSize);
            arrowPath.lineTo(x - cellSize, y);
            arrowPath.close();
            canvas.drawPath(arrowPath, paint);
        }

        for (CellConstraint cellConstraint : board.getColumnUnits()) {
            int rgb = getConstraintColor(cellConstraint);
            int color = ArgbColor.withAlpha(rgb, previewAlpha);
            if (color == 0) {
                // Skip transparent arrows.
                continue;
            }
            paint.setColor(color);
            Position position = cellConstraint.first();

            // Draw upper arrow
            float x = position.x * cellSize;
            float y = position.y * cellSize;
            arrowPath.reset();
            // Mirrors the row case upward: for cellSize 10 and first cell (2,1) the vertices are
            // (20,10), (20,0) and (30,10), the lower-left half of the cell above.
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x, y - cellSize);
            arrowPath.lineTo(x + cellSize, y);
            arrowPath.close();
            canvas.drawPath(arrowPath, paint);
        }
    }

    /**
     * Collects the neighbouring cells into which the arrow heads are drawn.
     */
    private void collectEdges() {
        for (CellConstraint spot : board.getRowUnits()) {
            edges.add(spot.first().left());
        }
        for (CellConstraint spot : board.getColumnUnits()) {
            edges.add(spot.first().up());
        }
    }

    /**
     * Draws a diagonal line across each collected cell.
     */
    private void drawEdges() {
        final Paint paint = getStrokePaint(style.color7, thinStroke);
        // Each line runs from a cell's top-left corner to its bottom-right corner. It lines up
        // with the long side of a triangle when left() and up() step back exactly one cell.
        for (Position position : (Set<Position>)edges) {
            canvas.drawLine(
                    position.x * cellSize,
                    position.y * cellSize,
                    (position.x + 1) * cellSize,
                    (position.y + 1) * cellSize,
                    paint
            );
        }
    }

    @Override
    protected void fillLabels(Set result, Paint paint) {
        RectF bbox = new RectF();

        // Labels next to the left arrows.
        for (CellConstraint cellConstraint : board.getRowUnits()) {
            Position position = cellConstraint.first();
            // The text is the unit's offset written in decimal, and bbox is reused for each
            // label's measured bounds.
            String label = Integer.toString(cellConstraint.offset);
            TextMetrics.measureInto(paint, label, style.alpha2, bbox);

            // Place the label on the left side of the cell.
            float x = position.x - style.alpha1 - bbox.right;
            float y = position.y + style.alpha1 * 2 - bbox.top;

            result.add(new Label(label, x, y));
        }

        // Labels next to the upper arrows.
        for (CellConstraint cellConstraint : board.getColumnUnits()) {
            Position position = cellConstraint.first();
            String label = Integer.toString(cellConstraint.offset);
            TextMetrics.measureInto(paint, label, style.alpha2, bbox);

            // Place the label on the upper side of the cell.
            float x = position.x + style.alpha1 * 2 - bbox.left;
            // Same placement turned by a quarter: the text's left edge starts 2·alpha1 after
            // position.x, and its bottom edge ends alpha1 above position.y.
            float y = position.y - style.alpha1 - bbox.bottom;

            result.add(new Label(label, x, y));
        }
    }
}
