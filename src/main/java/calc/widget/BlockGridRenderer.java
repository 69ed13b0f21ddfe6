/*
 * Holds a rows-by-columns grid of colors and paints it as rectangles found by a greedy scan.
 * setColor fills the cells. draw walks them row by row, and each nonzero cell seeds
 * findLargestRect; the size it leaves in bestWidth and bestHeight is painted and then zeroed by
 * clearRegion. As a result each cell is painted once and the grid is all zero after a draw.
 */
package calc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.Position;

class BlockGridRenderer {
	private final Paint paint;
	private final int columns;
	private final int rows;
	private final int[][] colors;
	private int bestWidth;
	private int bestHeight;

	public BlockGridRenderer(Paint paint, int columns, int rows) {
		this.paint = paint;
		this.columns = columns;
		this.rows = rows;
		this.colors = new int[rows][columns];
	}

	/**
	 * Reads bestWidth and bestHeight from the preceding findLargestRect call and zeroes that
	 * rectangle, so the rest of the draw scan skips its cells.
	 */
	private void clearRegion(int top, int left) {
		final int[][] colors = this.colors;
		int columnV = left + bestWidth;
		int rowH = top + bestHeight;

		for (int r = top; r < rowH; r++) {
			for (int c = left; c < columnV; c++) {
				colors[r][c] = 0;
			}
		}
	}

	/**
	 * Scans rows downward while qq shrinks to the first mismatch in each row, so candidates form a
	 * staircase. With row widths 3 then 2, areas 3x1=3 and 2x2=4 are tried and 2x2 wins; on a tie
	 * the earlier, wider shape stays.
	 */
	private void findLargestRect(int top, int left, int color) {
		final int[][] colors = this.colors;
		final int limitH = rows - top;
		final int limitW = columns - left;

		int bw;
		int bh;
		int ba = bw = bh = 0;

		int hq = limitH;
		int qq = limitW;

		// find the largest rectangle of this color anchored at (top, left); each row can be at
		// most as wide as the rows above it
		for (int r = 0; r < hq && qq != 0; r++) {
			for (int q = 0; q < qq; q++) {
				if (colors[top + r][left + q] != color) {
					qq = q;
					break;
				}

				int h = r + 1;
				int w = q + 1;
				int a = w * h;
				if (a > ba) {
					bw = w;
					bh = h;
					ba = a;
				}
			}
		}

		this.bestWidth = bw;
		this.bestHeight = bh;
	}

	public void draw(Canvas canvas, float cellSize) {
		final int[][] colors = this.colors;
		float top = 0f;

		// merges same-colored cells into rectangles, clearing each one once drawn
		for (int r = 0; r < rows; r++) {
			float left = 0f;
			for (int c = 0; c < columns; c++) {
				int color = colors[r][c];
				// A value of 0 marks an empty cell.
				if (color != 0) {
					findLargestRect(r, c, color);
					paint.setColor(color);
					canvas.drawRect(left, top, left + bestWidth * cellSize, top + bestHeight * cellSize,
							paint);
					clearRegion(r, c);
				}
				left += cellSize;
			}
			top += cellSize;
		}
	}

	public void setColor(Position position, int color) {
		colors[position.row][position.column] = color;
	}
}
