/*
 * Base for strategy finders: subclasses implement search and call emit, and run is the entry
 * point.
 */
package sudoku.strategy;

import app.spot.Board;

abstract class StrategySearch {
	protected final Board puzzle;
	private final MoveSink sink;

	protected StrategySearch(Board puzzle, MoveSink sink) {
		this.puzzle = puzzle;
		this.sink = sink;
	}

	protected final void emit(Move move) {
		// When the sink returns false, Abort is thrown and run catches it, so a search unwinds
		// from any loop depth without producing further moves.
		if (!sink.offer(move))
			throw new Abort();
	}

	public final void run() {
		try {
			search();
		} catch (Abort ex) {
		}
	}

	protected abstract void search();

	private final static class Abort extends RuntimeException {
	}
}
