/*
 * Draws outward-pointing arrowhead markers at both ends of every row and column unit of the
 * puzzle, with the unit's offset written beside each marker. At construction the marker outlines
 * are collected as short diagonals on a half-cell grid, sorted and merged into longer lines. At
 * draw time, filled triangles are stamped from four lazily cached bitmaps that tintPaint recolors
 * per unit, and the outlines are stroked over them. Labels are placed in cell units. updateSizes
 * discards the bitmaps so the next draw rebuilds them at the new cellSize.
 */
package calc.widget;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CageBorderDrawer extends LabelledOverlayBase {
	/**
	 * Scratch path shared by the four bitmap builders; each one resets it before use.
	 */
	private final Path outlinePath = new Path();
	private final Paint edgePaint = new Paint(getFillPaint(Color.BLACK));
	/**
	 * White fill paint whose color filter updateTint swaps; it stamps every edge bitmap.
	 */
	private final Paint tintPaint = new Paint(getFillPaint(Color.WHITE));

	/**
	 * Merged outline segments, built once when the instance is created and stored in half-cell
	 * units, so a resize does not change them.
	 */
	private final List lines = buildLines();
	/**
	 * Color behind tintPaint's current filter, which lets updateTint skip rebuilding an unchanged
	 * filter.
	 */
	private int lastTint = 0;

	public CageBorderDrawer(CalcPuzzleView parent, Board board, TextStyle2 style) {
		super(parent, board, style, new RectF(0.5f, 0.5f, 0.5f, 0.5f));
	}

	/**
	 * Each unit end gets two unit diagonals forming a chevron that points away from the unit. For
	 * example, a column unit starting at row 1, column 2 adds (4,2)->(5,1) and (5,1)->(6,2), a
	 * peak half a cell above its top edge. Row unit ends get < and > shapes on their left and
	 * right.
	 */
	private Set collectLines() {
		Set lines = new TreeSet<>();

		for (CellConstraint line : (Set<CellConstraint>) puzzle.getColumnUnits()) {
			Position start = line.first();
			addLine(lines, start, 0, 0, false);
			addLine(lines, start, 1, -1, true);

			Position end = line.last();
			addLine(lines, end, 0, 2, true);
			addLine(lines, end, 1, 3, false);
		}

		for (CellConstraint region : (Set<CellConstraint>) puzzle.getRowUnits()) {
			Position start = region.first();
			addLine(lines, start, -1, 1, false);
			addLine(lines, start, -1, 1, true);

			Position end = region.last();
			addLine(lines, end, 2, 0, true);
			addLine(lines, end, 2, 2, false);
		}

		return lines;
	}

	/**
	 * Lazily renders a black downward triangle, one cell wide and half a cell high, and stamps it
	 * in the half cell just below the given cell, the last cell of a column unit.
	 */
	private void drawBottomEdge(Position position) {
		if (bottomEdgeBitmap == null) {
			int cellSize = Math.round(this.cellSize);
			int height = Math.round(this.cellSize / 2f);
			bottomEdgeBitmap = Bitmap.createBitmap(cellSize, height, Bitmap.Config.ARGB_8888);

			outlinePath.reset();
			outlinePath.moveTo(0, 0);
			outlinePath.lineTo(this.cellSize, 0);
			outlinePath.lineTo(inset2, inset2);
			outlinePath.close();

			Canvas edgeCanvas = new Canvas(bottomEdgeBitmap);
			edgeCanvas.drawPath(outlinePath, edgePaint);
		}

		canvas.drawBitmap(bottomEdgeBitmap,
				position.column * cellSize,
				(position.row + 1) * cellSize,
				tintPaint);
	}

	/**
	 * Stamps a left-pointing triangle, half a cell wide, into the space left of the given cell,
	 * which drawEdges passes as a row unit's first cell.
	 */
	private void drawRightEdge(Position position) {
		if (rightEdgeBitmap == null) {
			int width = Math.round(cellSize / 2);
			int height = Math.round(cellSize);
			rightEdgeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			outlinePath.reset();
			outlinePath.moveTo(width, 0);
			outlinePath.lineTo(width, cellSize);
			outlinePath.lineTo(width - inset2, inset2);
			outlinePath.close();

			Canvas edgeCanvas = new Canvas(rightEdgeBitmap);
			edgeCanvas.drawPath(outlinePath, edgePaint);
		}

		canvas.drawBitmap(rightEdgeBitmap,
				cellSize * position.column - rightEdgeBitmap.getWidth(),
				cellSize * position.row,
				tintPaint);
	}

	/**
	 * Stamps a right-pointing triangle in the half cell right of the given cell, the last cell of
	 * a row unit.
	 */
	private void drawLeftEdge(Position position) {
		if (leftEdgeBitmap == null) {
			int width = Math.round(cellSize / 2f);
			int height = Math.round(cellSize);
			leftEdgeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			outlinePath.reset();
			outlinePath.moveTo(0, 0);
			outlinePath.lineTo(inset2, inset2);
			outlinePath.lineTo(0, cellSize);
			outlinePath.close();

			Canvas edgeCanvas = new Canvas(leftEdgeBitmap);
			edgeCanvas.drawPath(outlinePath, edgePaint);
		}

		canvas.drawBitmap(leftEdgeBitmap,
				cellSize * (position.column + 1),
				cellSize * position.row,
				tintPaint);
	}

	/**
	 * Stamps an upward triangle in the half cell above the given cell, a column unit's first,
	 * placing the bitmap so that its bottom edge meets the cell's top.
	 */
	private void drawTopEdge(Position position) {
		if (topEdgeBitmap == null) {
			int width = Math.round(cellSize);
			int height = Math.round(cellSize / 2f);
			topEdgeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			outlinePath.reset();
			outlinePath.moveTo(0, height);
			outlinePath.lineTo(inset2, height - inset2);
			outlinePath.lineTo(cellSize, height);
			outlinePath.close();

			Canvas edgeCanvas = new Canvas(topEdgeBitmap);
			edgeCanvas.drawPath(outlinePath, edgePaint);
		}

		canvas.drawBitmap(topEdgeBitmap,
				position.column * cellSize,
				cellSize * position.row - topEdgeBitmap.getHeight(),
				tintPaint);
	}

	/**
	 * Converts merged half-cell segments to pixels through inset2. A down line runs toward larger
	 * y; any other line runs toward smaller y.
	 */
	private void drawBorderLines() {
		Paint linePaint = getStrokePaint(style.borderLineColor, thinStroke);

		for (BorderLine l : (List<BorderLine>) lines) {
			float x0 = l.x0 * inset2;
			float y0 = l.y0 * inset2;
			float dd = l.length * inset2;

			float x1 = x0 + dd;
			float y1 = y0 + (l.down ? dd : -dd);
			canvas.drawLine(x0, y0, x1, y1, linePaint);
		}
	}

	/**
	 * updateTint runs before each unit's pair of stamps, because both triangles of a unit are
	 * drawn through tintPaint's current filter.
	 */
	private void drawEdges() {
		for (CellConstraint spot : (Set<CellConstraint>) puzzle.getColumnUnits()) {
			updateTint(spot);
			drawTopEdge(spot.first());
			drawBottomEdge(spot.last());
		}

		for (CellConstraint line : (Set<CellConstraint>) puzzle.getRowUnits()) {
			updateTint(line);
			drawRightEdge(line.first());
			drawLeftEdge(line.last());
		}
	}

	@Override
	protected boolean isInteractive() {
		return true;
	}

	@Override
	protected void updateSizes() {
		super.updateSizes();

		// inset2 and the cached triangles both derive from cellSize, so after a resize the bitmaps
		// are recycled here and rebuilt by the next draw.
		inset2 = cellSize * 0.5f;

		if (topEdgeBitmap != null) {
			topEdgeBitmap.recycle();
			topEdgeBitmap = null;
		}
		if (bottomEdgeBitmap != null) {
			bottomEdgeBitmap.recycle();
			bottomEdgeBitmap = null;
		}
		if (rightEdgeBitmap != null) {
			rightEdgeBitmap.recycle();
			rightEdgeBitmap = null;
		}
		if (leftEdgeBitmap != null) {
			leftEdgeBitmap.recycle();
			leftEdgeBitmap = null;
		}
	}

	@Override
	protected void drawContent() {
		// The call order sets the layering: outlines cover the filled triangles, and labels sit
		// above both.
		drawPendingEffects();
		drawAnimatedEffects();
		drawEdges();
		drawBorderLines();
		drawLabels();
		drawBorders();
		drawOverlayBelow();
		drawAnimations();
		drawOverlayAbove();
	}

	@Override
	protected void fillLabels(Set labels, Paint labelPaint) {
		RectF metrics = new RectF();
		for (CellConstraint cage : (Set<CellConstraint>) puzzle.getRowUnits()) {
			String label = Integer.toString(cage.offset);

			float x;
			float y;
			TextMetrics.measureInto(labelPaint, label, style.labelTextSize, metrics);

			Position p = cage.first();
			x = p.column - style.labelGap - metrics.right;
			// Centers the text vertically in the row. For example, a height of 0.6 with a top of
			// -0.5 gives a baseline at row+0.7, which leaves 0.2 of the cell above and below.
			y = p.row + 0.5f * (1f - metrics.height()) - metrics.top;
			labels.add(new Label(label, x, y));

			p = cage.last();
			x = p.column + 1 + style.labelGap - metrics.left;
			// Reuses y from the first cell, so both labels share one baseline.
			labels.add(new Label(label, x, y));
		}
		for (CellConstraint line : (Set<CellConstraint>) puzzle.getColumnUnits()) {
			String label = Integer.toString(line.offset);

			float x;
			float y;
			TextMetrics.measureInto(labelPaint, label, style.labelTextSize, metrics);

			Position p = line.first();
			x = p.column + 0.5f * (1f - metrics.width()) - metrics.left;
			y = p.row - style.labelGap - metrics.bottom;
			labels.add(new Label(label, x, y));

			p = line.last();
			// Reuses the x computed for the first cell, so both labels share one column position.
			y = p.row + 1 + style.labelGap - metrics.top;
			labels.add(new Label(label, x, y));
		}
	}

	private List buildLines() {
		Set lines = collectLines();
		return mergeLines(lines);
	}

	/**
	 * Relies on the set's order, which puts segments of one diagonal next to each other sorted by
	 * x0. A single pass can then join runs end to start. Equal segments were already kept once by
	 * the TreeSet.
	 */
	private List mergeLines(Set lines) {
		List merged = new ArrayList<>();

		BorderLine current = null;
		for (BorderLine line : (Set<BorderLine>) lines) {
			if (current != null) {
				BorderLine merger = current.mergeWith(line);
				if (merger != null) {
					current = merger;
					continue;
				}
				merged.add(current);
			}
			current = line;
		}
		if (current != null) {
			merged.add(current);
		}

		return merged;
	}

	/**
	 * Resolves the unit's state to a color and installs a SRC_IN filter only when that color
	 * changes. Each stamped triangle then keeps its own alpha but takes the tint's color.
	 */
	private void updateTint(CellConstraint line) {
		int color = palette.forColor(style.cageColor)
				.resolve(stateOf(line), fallbackColor)
				.toArgb();

		if (lastTint != color) {
			lastTint = color;
			ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN);
			tintPaint.setColorFilter(colorFilter);
		}
	}

	/**
	 * Triangle bitmaps cached per size: created on first use, recycled by updateSizes.
	 */
	private Bitmap topEdgeBitmap;
	private Bitmap bottomEdgeBitmap;
	private Bitmap rightEdgeBitmap;
	private Bitmap leftEdgeBitmap;
	/**
	 * Half of cellSize in pixels, the length of one half-cell grid step.
	 */
	private float inset2;

	/**
	 * Maps a cell to half-cell coordinates (column*2, row*2) plus an offset, and adds a diagonal
	 * one step long.
	 */
	private void addLine(Set lines, Position position, int dx, int dy, boolean down) {
		int x = position.column * 2 + dx;
		int y = position.row * 2 + dy;

		BorderLine line = new BorderLine(x, y, 1, down);
		lines.add(line);
	}

	/**
	 * A diagonal segment from (x0, y0) that runs length steps to the right, going down when down
	 * is set and up otherwise.
	 */
	private static final class BorderLine implements Comparable {
		final int x0;
		final int y0;
		final int length;
		final boolean down;

		BorderLine(int x0, int y0, int length, boolean down) {
			this.x0 = x0;
			this.y0 = y0;
			this.length = length;
			this.down = down;
		}

		/**
		 * Up lines sort before down lines. Within a direction, lines are grouped by diagonal
		 * (y0-x0 is constant along a down line, x0+y0 along an up line), then by x0 and length, so
		 * collinear segments come out consecutive and in order.
		 */
		public int compareLines(BorderLine that) {
			if (this.down != that.down) {
				return this.down ? 1 : -1;
			}

			int delta;
			if (this.down) {
				delta = (this.y0 - this.x0) - (that.y0 - that.x0);
			} else {
				delta = (this.x0 + this.y0) - (that.x0 + that.y0);
			}
			if (delta != 0) return delta;

			delta = this.x0 - that.x0;
			if (delta != 0) return delta;

			delta = this.length - that.length;
			return delta;
		}

		/**
		 * Joins only when that line starts exactly where this one ends, on the same diagonal. For
		 * example, down (4,2) length 1 plus down (5,3) length 1 gives down (4,2) length 2.
		 */
		BorderLine mergeWith(BorderLine that) {
			if (this.down != that.down) return null;

			if (this.x0 + this.length != that.x0) return null;
			if (this.down) {
				if (this.y0 + this.length != that.y0) return null;
			} else {
				if (this.y0 - this.length != that.y0) return null;
			}

			return new BorderLine(this.x0, this.y0, this.length + that.length, this.down);
		}

		@Override
		public int compareTo(Object that) {
			return compareLines((BorderLine) that);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			BorderLine that = (BorderLine) o;
			if (this.x0 != that.x0) return false;
			if (this.y0 != that.y0) return false;
			if (this.length != that.length) return false;
			return this.down == that.down;
		}

		@Override
		public int hashCode() {
			int result = this.x0;
			result = 31 * result + this.y0;
			result = 31 * result + this.length;
			result = 31 * result + (this.down ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			return "Line{x0=" + x0 +
					", y0=" + y0 +
					", length=" + length +
					", down=" + down +
					'}';
		}
	}
}
