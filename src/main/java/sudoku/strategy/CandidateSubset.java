/*
 * Finds groups of N cells in a unit whose candidates together hold exactly N values, and stores
 * each group as sorted positions plus the union of their values. A private depth-first search
 * first keeps the cells that have 1 to N candidates. It then picks cells in their iteration order,
 * growing a shared path and value union and restoring both on backtrack. findSubsets gathers every
 * match, findSubset stops at the first, and findSubsetUpTo tries sizes from N downward.
 */
package sudoku.strategy;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * CandidateSubset represents a set of cells together with the candidate values
 * held by those cells.
 */
public class CandidateSubset {
	public static final CandidateSubset EMPTY;

	/**
	 * The path, union and results are shared across the whole recursion and are not reset, so each
	 * instance serves a single getResults call.
	 */
	private static final class SubsetSearch {
		private final Map candidates;
		private final int maxSize;
		private final boolean exact;
		private final Set results;
		private final ArrayDeque path;
		private final ValueSetBuilder valueUnion;
		private final ValueSetBuilder scratchValues;

		static Set getResults(SubsetSearch search) {
			return search.search();
		}

		/**
		 * Returns a snapshot of the union taken before the cell is added, and pop restores it.
		 * This undoes the add exactly even when the cell shares values with cells already on the
		 * path.
		 */
		private ValueSet push(Position pos, ValueSet cellCandidates) {
			path.addLast(pos);
			ValueSetBuilder saved = new ValueSetBuilder(valueUnion);
			valueUnion.addAll(cellCandidates);
			return saved;
		}

		/**
		 * Reuses one scratch builder to test the union size without touching valueUnion.
		 */
		private boolean fitsWithin(ValueSet cellCandidates) {
			scratchValues.setAll(valueUnion);
			scratchValues.addAll(cellCandidates);
			return scratchValues.size() <= maxSize;
		}

		private Set search() {
			// With fewer usable cells than the target size no subset can exist, so the search is
			// skipped and results stays empty.
			if (candidates.size() >= maxSize) {
				ArrayDeque toCheck = new ArrayDeque(candidates.keySet());
				extend(toCheck);
			}
			return results;
		}

		/**
		 * Returns false only to abort the whole search, which happens when a match is found with
		 * exact false. Each call picks only from positions after the current one, so subsets come
		 * out as combinations: with cells a, b, c and size 2 the order is {a,b}, {a,c}, {b,c}.
		 */
		private boolean extend(ArrayDeque choicesQueue) {
			// For size 2, cells {3,8} and {3,8} match. Cells {3,8} and {3,9} never reach this
			// point, because fitsWithin rejects their three-value union before the second cell is
			// pushed.
			if (path.size() == maxSize && valueUnion.size() == maxSize) {
				results.add
				(
					new CandidateSubset
						(
							new HashSet(path),
							new ValueSetBuilder(valueUnion)
						)
				);
				// Whether to keep searching after a subset is found
				return exact;
			}
			while (!choicesQueue.isEmpty()) {
				Position pos = (Position) choicesQueue.removeFirst();
				ValueSet cellCandidates = (ValueSet)candidates.get(pos);
				if (fitsWithin(cellCandidates)) {
					ValueSet savedUnion = push(pos, cellCandidates);
					// The child gets a copy of the remaining queue, so this level's loop goes on
					// to its next position after the child returns.
					if (!extend(new ArrayDeque(choicesQueue))) {
						return false;
					}
					// The restore runs only when the child did not abort; on an abort the search
					// ends, so the path is left as it is.
					pop(savedUnion);
				}
			}
			return true;
		}

		private void pop(ValueSet savedUnion) {
			valueUnion.setAll(savedUnion);
			path.removeLast();
		}

		private SubsetSearch
		(Board board, Set group, int subsetSize, boolean exactMatch) {
			Iterator<Position> positions = group.iterator();
			while (positions.hasNext()) {
				Position pos = (Position)positions.next();
				ValueSet cellCandidates = board.getSpot(pos).getCandidatesCopy();
				// Cells with no candidates, or with more candidates than the subset size, are left
				// out before the search begins.
				if (!cellCandidates.isEmpty() && cellCandidates.size() <= subsetSize) {
					candidates.put(pos, cellCandidates);
				}
			}
			maxSize = subsetSize;
			exact = exactMatch;
		}

		{
			candidates = new LinkedHashMap();
			results = new LinkedHashSet();
			path = new ArrayDeque();
			valueUnion = new ValueSetBuilder();
			scratchValues = new ValueSetBuilder();
		}
	}

	/**
	 * Exact mode keeps searching after each match, so every qualifying subset is returned, in the
	 * order found.
	 */
	public static Set<CandidateSubset> findSubsets(Board board, Set group, int subsetSize) {
		return SubsetSearch.getResults
		(
			new SubsetSearch(board, group, subsetSize, true)
		);
	}

	/**
	 * Returns null, not EMPTY, when no subset of exactly this size exists.
	 */
	public static CandidateSubset findSubset
	(Board board, Set group, int subsetSize) {
		Set set = SubsetSearch.getResults
		(
			new SubsetSearch(board, group, subsetSize, false)
		);
		if (set.isEmpty()) {
			return null;
		}
		return (CandidateSubset)set.iterator().next();
	}

	/**
	 * Tries the given size and then each smaller size down to 1, returning the first hit. For size
	 * 3, a pair is returned only if no triple exists. Returns EMPTY rather than null when nothing
	 * is found.
	 */
	public static CandidateSubset findSubsetUpTo
	(Board board, Set group, int subsetSize) {
		for (int size = subsetSize; size >= 1; size--) {
			CandidateSubset subset = findSubset(board, group, size);
			if (subset != null)
				return subset;
		}
		return EMPTY;
	}

	private final SortedSet positions;
	private final ValueSet values;

	public SortedSet getPositions() {
		return positions;
	}

	public ValueSet getValues() {
		return values;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		CandidateSubset that = (CandidateSubset)other;
		return positions.equals(that.positions) && values.equals(that.values);
	}

	/**
	 * Counts the values, which the constructor keeps equal to the number of positions.
	 */
	public int size() {
		return values.size();
	}

	@Override
	public int hashCode() {
		int result = positions.hashCode();
		result = 31 * result + values.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return
			"Subset{positions=" + positions + ", values=" + values + "}"
		;
	}

	/**
	 * Requires as many positions as values, else throws IllegalArgumentException. EMPTY meets this
	 * with zero of each.
	 */
	CandidateSubset(Set positions, ValueSet values) {
		if (positions.size() != values.size()) {
			throw new IllegalArgumentException();
		}
		this.positions = CellSets2.toSortedSet(positions);
		this.values = values;
	}

	static {
		EMPTY = new CandidateSubset
		(
			Collections.emptySet(), ValueSet.EMPTY
		);
	}
}
