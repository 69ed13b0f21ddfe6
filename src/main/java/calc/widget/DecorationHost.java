package calc.widget;

import android.graphics.Paint;
import android.graphics.RectF;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import java.util.Map;

/**
 * Base of the renderers that draw an overlay above the puzzle (the Kakuro layers).
 */
abstract class DecorationHost extends PuzzleRenderer2 {

    /**
     * The puzzle, under the name the overlays use.
     */
    protected final Board board;

    protected DecorationHost(CalcPuzzleView masterView, Board aRuleSet, TextStyle2 aStyle, RectF extraSpace) {
        super(masterView, aRuleSet, aStyle, extraSpace);
        board = aRuleSet;
    }

    protected void drawCellBackgrounds() {
        drawAnimatedEffects();
    }

    /**
     * Grid lines over the given cell range; -1 takes in the clue row or column.
     */
    protected void drawFrame(int left, int right, int top, int bottom) {
        drawGridLines(top, bottom, left, right);
    }

    protected void drawCellValues() {
        drawOverlayBelow();
    }

    protected void drawSelection() {
        drawAnimations();
    }

    protected void drawForeground() {
        drawOverlayAbove();
    }

    protected Paint getPaint(int color) {
        return getFillPaint(color);
    }

    /**
     * The group's current highlight color, transparent when it has none.
     */
    protected int getConstraintColor(CellConstraint constraint) {
        return getHighlightAlpha(constraint);
    }

    /**
     * Static forms of the renderer's per-cell steps, taking the renderer explicitly.
     */
    static void refreshCellFor(PuzzleRenderer2 owner, Position cell) {
        owner.refreshCell(cell);
    }

    static void updateCellFor(PuzzleRenderer2 owner, Position cell) {
        owner.updateCell(cell);
    }

    static boolean isDueFor(PuzzleRenderer2 owner, CellFlare flare) {
        return owner.isDue(flare);
    }

    static void applyCellValueFor(PuzzleRenderer2 owner, Map markers, Position cell) {
        owner.applyCellValue(markers, cell);
    }

    static void putCellColorFor(PuzzleRenderer2 owner, Map globalColor, Position cell, Integer value) {
        owner.putCellColor(globalColor, cell, value);
    }

    static Integer cellValueAtFor(PuzzleRenderer2 owner, Integer argb1, Integer argb2) {
        return owner.cellValueAt(argb1, argb2);
    }
}
