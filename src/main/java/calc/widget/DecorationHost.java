/*
 * Maps the drawing steps the overlays call onto PuzzleRenderer2: each protected draw or paint
 * method forwards to one renderer method, and the static For methods run a renderer step on any
 * given renderer. It keeps the board passed to the superclass and a fallback colour taken from the
 * style's border line. It also holds one Palette that turns a line colour plus a highlight state
 * into the colour to draw.
 */
package calc.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.graphics.ArgbColor;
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

    /**
     * Line colours with their group's highlight laid over them.
     */
    protected final Palette palette = new Palette();

    /**
     * The colour under the highlight of a line whose own colour is fully transparent.
     */
    protected final int fallbackColor;

    protected DecorationHost(CalcPuzzleView masterView, Board aRuleSet, TextStyle2 aStyle, RectF extraSpace) {
        super(masterView, aRuleSet, aStyle, extraSpace);
        // This is the same object handed to the superclass, so board and the renderer's puzzle are
        // always the same instance.
        board = aRuleSet;
        fallbackColor = aStyle.borderLineColor;
    }

    protected void drawCellBackgrounds() {
        drawAnimatedEffects();
    }

    /**
     * Grid lines over the given cell range; -1 takes in the clue row or column.
     */
    protected void drawFrame(int left, int right, int top, int bottom) {
        // The arguments are reordered: drawGridLines takes the row range (top, bottom) before the
        // column range (left, right).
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
        // Returns the same value as stateOf; both read getHighlightAlpha.
        return getHighlightAlpha(constraint);
    }

    /**
     * A line's highlight state: its group's current highlight color, transparent when it has none.
     */
    protected int stateOf(CellConstraint line) {
        return getHighlightAlpha(line);
    }

    /**
     * Static forms of the renderer's per-cell steps, taking the renderer explicitly.
     */
    static void refreshCellFor(PuzzleRenderer2 owner, Position cell) {
        // Each For method forwards to the renderer it is given, which need not be this one.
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

    /**
     * forColor takes a line's own colour, resolve lays a highlight state over it. The result is
     * one scratch colour, reused by the next call.
     */
    protected static final class Palette {
        /**
         * Returned by every resolve call, so a caller must use the colour before the next resolve
         * overwrites it.
         */
        private final ArgbColor color = new ArgbColor();
        private int base;

        /**
         * Returns this Palette so that forColor(c).resolve(s, f) chains; a Palette holds one base
         * colour at a time.
         */
        Palette forColor(int argb) {
            base = argb;
            return this;
        }

        ArgbColor resolve(int state, int fallback) {
            // Example: a base with alpha 0 is replaced by fallback, while any other base keeps its
            // own RGB, and the state is blended on top. If forColor was never called, base is 0
            // (alpha 0), so the fallback is used.
            return color.setRgb(Color.alpha(base) != 0 ? base : fallback).blendWith(state);
        }
    }
}
