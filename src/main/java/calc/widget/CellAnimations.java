/*
 * Schedules flash effects on a renderer by adding one CellFlare per cell through parent.addEvent,
 * each with a start time offset from the current clock and a duration. The methods differ in how
 * they spread start times and alpha. Cells can flash at once, by straight-line distance from a
 * start cell, by breadth-first layers, or in spot order. They can also flash over a disc around
 * the start, mirrored back into the grid by BounceTracer, with cells reached after a reflection
 * dimmed.
 */
package calc.widget;

import anim.Interpolators;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateInterpolator;

import app.graphics.ArgbColor;
import app.graphics.Position;
import app.spot.Board;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

abstract class CellAnimations {
	/**
	 * Limits the breadth-first search to positions still in remaining, so it never leaves the
	 * board or revisits a cell.
	 */
	private static void addIfInSet(Position position, Set target, Set universe) {
		if (universe.contains(position))
			target.add(position);
	}

	/**
	 * A null start gives distance 0, so every cell then starts at the same time.
	 */
	private static double distance(Position from, Position to) {
		if (from == null)
			return 0;
		int dx = (from.column - to.column);
		int dy = (from.row - to.row);
		return Math.sqrt(dx * dx + dy * dy);
	}

	// scales the alpha channel of an ARGB color, keeping its RGB part
	private static int scaleAlpha(int argb, float scale) {
		// The & binds before the |. For example, 0xC0FF0000 scaled by 0.5 gets alpha
		// round(192*0.5)=96, giving 0x60FF0000.
		return argb & 0xFFFFFF | (Math.round((argb >>> 24) * scale) << 24);
	}

	/**
	 * All flares share one start time and last 300 ms.
	 */
	public static void fadeCells(PuzzleRenderer2 parent, Set cells) {
		long now = System.currentTimeMillis();
		int color = ArgbColor.withAlpha(parent.style.flashColor, 0xC0);
		for (Position p : (Set<Position>) cells) {
			CellFlare cellFlare = CellFlare.builder(now, 300)
					.setCellColor(color)
					.build();
			parent.addEvent(p, cellFlare);
		}
	}

	public static void rippleCells(Board board, PuzzleRenderer2 parent, Position start, Set cells) {
		long now = System.currentTimeMillis();
		int color = parent.style.flashColor;
		float size = (board.getColumnCount() + board.getRowCount()) * 0.5f;

		for (Position p : (Set<Position>) cells) {
			// The delay grows with distance measured in half-perimeters of the board. On a 9x9
			// board, size is 9, so a cell 4.5 away starts 75 ms late.
			long when = Math.round(now + 150f * (distance(start, p) / size));
			CellFlare cellFlare = CellFlare.builder(when, 400)
					.setCellColor(color)
					.setInterpolator(Interpolators.DEFAULT)
					.build();
			parent.addEvent(p, cellFlare);
		}
	}

	public static void ripplePulse(Board board, PuzzleRenderer2 parent, Position start, Set cells) {
		long now = System.currentTimeMillis();
		int color = parent.style.flashColor;
		int stay = 8;
		long total = 400;
		float size = (board.getColumnCount() + board.getRowCount()) * 0.5f;
		// The delay is in milliseconds per unit of distance, and each flare lasts 8 such steps. On
		// an 8x8 board, pixelDelay is 50 ms and each flare lasts 400 ms.
		float pixelDelay = total / size;
		long squishDelay = Math.round(stay * pixelDelay);

		for (Position p : (Set<Position>) cells) {
			long when = Math.round(now + pixelDelay * distance(start, p));
			CellFlare cellFlare = CellFlare.builder(when, squishDelay)
					.setCellColor(color)
					.build();
			parent.addEvent(p, cellFlare);
		}
	}

	private static void cascadeFromCell(Board board, PuzzleRenderer2 parent, Position start) {
		long now = System.currentTimeMillis();
		int color = parent.style.flashColor;
		TimeInterpolator interpolator = new AccelerateInterpolator();

		Set remaining = (Set) board.getAllSpots().stream()
				.map(spot -> ((Board.Spot) spot).getPosition())
				.collect(Collectors.toSet());
		List layers = new ArrayList<>();
		Set currentLayer = Collections.singleton(start);

		// breadth-first layers of cells, starting from the touched cell
		while (!remaining.isEmpty()) {
			layers.add(currentLayer);
			remaining.removeAll(currentLayer);
			Set nextLayer = new HashSet<>();
			for (Position p : (Set<Position>) currentLayer) {
				addIfInSet(p.up(), nextLayer, remaining);
				addIfInSet(p.down(), nextLayer, remaining);
				addIfInSet(p.left(), nextLayer, remaining);
				addIfInSet(p.right(), nextLayer, remaining);
			}
			currentLayer = nextLayer;
		}

		int nLayers = layers.size();

		// The per-layer step shrinks as layers grow. For example, 5 layers give
		// 600*(1-1.1892^-4)/5, about 600*0.5/5 = 60 ms, and each flare lasts 6 steps, 360 ms.
		double pixelDelay = (600d * (1 - Math.pow(1.1892, 1 - nLayers))) / nLayers;
		long squishDelay = Math.round(6 * pixelDelay);

		int i = 0;
		for (Set set : (List<Set>) layers) {
			final long when = Math.round(now + i * pixelDelay);
			// Alpha falls from full at the first layer to half at the last; AccelerateInterpolator
			// puts most of that drop in the later layers.
			float delta = 1 - 0.5f * interpolator.getInterpolation(i / (float) (nLayers - 1));
			CellFlare cellFlare = CellFlare.builder(when, squishDelay)
					.setCellColor(scaleAlpha(color, delta))
					.build();
			// A single CellFlare instance is added for every cell of the layer.
			for (Position p : (Set<Position>) set) {
				parent.addEvent(p, cellFlare);
			}
			i++;
		}
	}

	public static void animateCells(Board board, PuzzleRenderer2 parent, Position start) {
		// The board variant chooses between the reflected disc and the breadth-first cascade.
		if (board.getVariant().usesRadialFlash()) {
			radialFlash(board, parent, start);
		} else {
			cascadeFromCell(board, parent, start);
		}
	}

	public static void sweepCells(Board board, PuzzleRenderer2 parent, long delay) {
		long now = System.currentTimeMillis();
		int color = scaleAlpha(parent.style.flashColor, 0.35f);
		int i = 0;
		// Spreads start times evenly in spot order, so 100 spots with a delay of 1000 start 10 ms
		// apart.
		double pixelDelay = delay / (double) (board.getAllSpots().stream().count());

		for (Board.Spot s : (Iterable<Board.Spot>) board.getAllSpots()) {
			final long when = Math.round(now + i * pixelDelay);

			parent.addEvent(s.getPosition(), CellFlare.builder(when, 300)
					.setCellColor(color)
					.build());

			i++;
		}
	}

	private static void radialFlash(Board board, PuzzleRenderer2 parent, Position start) {
		long now = System.currentTimeMillis();
		int color = parent.style.flashColor;
		int columns = board.getColumnCount();
		int rows = board.getRowCount();
		float size = (columns + rows) * 0.5f;
		// Sets the disc radius in cells. On a 9x9 board, iSize is round(13.5)=14, so each flare
		// lasts 4500/14 = 321 ms, and a point 7 steps away starts 450 ms late with alpha 1-0.5^2 =
		// 0.75.
		int iSize = Math.round(size * 1.5f);
		long radiusDelay = 4500 / iSize;

		TimeInterpolator interpolator = new AccelerateInterpolator();

		BounceTracer tracer = new BounceTracer(columns, rows);

		for (int y = -iSize; y <= iSize; y++) {
			for (int x = -iSize; x <= iSize; x++) {
				double d = Math.sqrt((y * y + x * x)) / iSize;

				if (d > 1) // out of range
					continue;
				// Points past an edge are mirrored back, so some cells receive several flares;
				// each bounce multiplies alpha by 0.333.
				Position traced = tracer.traceReflection(Position.of(start.row + y, start.column + x));
				int bounces = BounceTracer.bounceCount(tracer);

				Board.Spot spot = board.getSpot(traced);
				// A reflected position can land on a spot that is not a cell, and such spots get
				// no flare.
				if (!spot.isCell()) {
					continue;
				}

				int cellColor = scaleAlpha(color, 1f - interpolator.getInterpolation((float) d));
				if (bounces > 0) {
					float bounceFactor = (float) Math.pow(0.333f, bounces);
					cellColor = scaleAlpha(cellColor, bounceFactor);
				}

				long when = Math.round(now + 900 * d);

				parent.addEvent(traced, CellFlare.builder(when, radiusDelay)
						.setCellColor(cellColor)
						.build());
			}
		}
	}

	// mirrors positions outside the grid back into it, counting the reflections
	private static final class BounceTracer {
		private final int width;
		private final int height;
		/**
		 * Reflections counted during the latest traceReflection call, summed over both axes.
		 */
		private int bounces;

		public BounceTracer(int width, int height) {
			this.width = width;
			this.height = height;
		}

		static int bounceCount(BounceTracer tracer) {
			return tracer.bounces;
		}

		/**
		 * Repeats until x lies in [0, max). With max 5, -1 becomes 0 after one bounce, and 11
		 * becomes -2 and then 1 after two bounces.
		 */
		private int reflect(int x, int max) {
			for (; ; ) {
				if (x < 0) {
					x = -1 - x;
					bounces++;
					continue;
				}
				if (x < max) {
					return x;
				}
				x = max * 2 - x - 1;
				bounces++;
			}
		}

		public Position traceReflection(Position p) {
			// Resets the counter so that each trace reports only its own bounces.
			bounces = 0;
			return Position.of(reflect(p.row, height), reflect(p.column, width));
		}
	}
}
