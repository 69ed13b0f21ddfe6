/*
 * Move that removes values from several cells, held as a map from position to values, together
 * with the rule categories that produced it. apply feeds each map entry through
 * ApplyEliminationConsumer into MoveHelpers.removeValues and returns the same board. Equality and
 * hashing depend only on the map, so moves with the same removals but different categories compare
 * equal.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;


import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Move which eliminates values in a set of cells */
public final class EliminateCandidatesMove implements Move {
	private final Set eliminations;
	private final Map eliminated;

	private static void applyEliminationsTo
	(Board puzzle, Position cell, ValueSet set) {
		MoveHelpers.removeValues(puzzle, cell, set);
	}

	@Override
	public Move combineWith(Move other) {
		// Merges only with another move of this class from the same categories; otherwise it
		// returns null. For a cell both moves touch, the other move's values replace this one's
		// rather than being joined: {A:{2}} merged with {A:{5}} gives {A:{5}}.
		if (!(other instanceof EliminateCandidatesMove))
			return null;
		EliminateCandidatesMove m = (EliminateCandidatesMove)other;
		if (!eliminations.equals(m.eliminations))
			return null;
		Map combined = new HashMap(eliminated);
		combined.putAll(m.eliminated);
		return new EliminateCandidatesMove(eliminations, combined);
	}

	@Override
	public Board apply(Board puzzle) {
		eliminated.forEach(new ApplyEliminationConsumer(puzzle));
		return puzzle;
	}

	EliminateCandidatesMove(Set eliminations, Map eliminated) {
		this.eliminations = eliminations;
		this.eliminated = eliminated;
	}

	@Override
	public Set getEliminations() {
		// Returns the affected cells, not the rule set passed in; the rule set is
		// getRuleCategories.
		return eliminated.keySet();
	}

	public ValueSet valueFor(Position c) {
		return (ValueSet)eliminated.get(c);
	}

	public static void applyEliminations
	(Board puzzle, Position cell, ValueSet set) {
		applyEliminationsTo(puzzle, cell, set);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EliminateCandidatesMove other = (EliminateCandidatesMove)obj;
		return eliminated.equals(other.eliminated);
	}

	public Set getRuleCategories() {
		return eliminations;
	}

	public Set getEliminatedKeys() {
		return eliminated.keySet();
	}

	@Override
	public int hashCode() {
		return eliminated.hashCode();
	}

	@Override
	public String toString() {
		return
			"EliminateCandidatesMove{eliminations="
			+ eliminations
			+ ", eliminated=" + eliminated
			+ '}'
		;
	}
}
