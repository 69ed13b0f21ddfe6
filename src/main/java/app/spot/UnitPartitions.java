/*
 * Builds and caches a NodeAssigner over a collection of non-overlapping units, with adjacency
 * taken from cells that touch across a left or upper edge. neighborMap is the entry point: empty
 * input gives an empty map; otherwise it returns the assignment of the cached or newly solved
 * assigner. buildPartition creates the assigner with a limit of 4 and solves it before it is
 * cached.
 */
package app.spot;

import java.util.Objects;

import app.graphics.NodeAssigner;
import app.graphics.Position;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

abstract class UnitPartitions {
	// Access-ordered cache that keeps only the most recently used partition.
	private static final Map cache = new LinkedHashMap(4, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry eldest) {
			// This check runs after each insertion, so reaching two entries evicts the older one
			// and at most one partition stays cached.
			return size() >= 2;
		}
	};

	private static Set newLinkedSet(CellConstraint c) {
		return new LinkedHashSet();
	}

	public static Set newUnitSet(CellConstraint c) {
		return newLinkedSet(c);
	}

	public static NodeAssigner partition(Collection units) {
		return buildPartition(units);
	}

	private static void addIfOther(
			Set neighbors, CellConstraint unit, CellConstraint other) {
		if (other != unit && other != null)
			neighbors.add(other);
	}

	private static NodeAssigner buildPartition(
			Collection units) {
		Map neighbors = buildNeighbors(units);
		Objects.requireNonNull(neighbors);
		MapLookup adjacency = new MapLookup(neighbors);
		final int maxColor = 4;
		NodeAssigner partition = new NodeAssigner(maxColor, units, adjacency);
		partition.solve();
		return partition;
	}

	// Maps each unit to the units owning a cell directly left of or above one of its cells.
	private static Map buildNeighbors(
			Collection units) {
		final Map owner = new LinkedHashMap();
		for(CellConstraint unit: (Collection<CellConstraint>)units) {
			for(Position pos: (Iterable<Position>)unit) {
				// A cell claimed by two units is rejected, so every position maps to exactly one
				// owner.
				if (owner.put(pos, unit) != null)
					throw new IllegalArgumentException();
			}
		}
		final Map neighbors = new HashMap();
		for(Map.Entry e: (Set<Map.Entry>)owner.entrySet()) {
			Position pos = (Position)e.getKey();
			CellConstraint unit = (CellConstraint)e.getValue();
			Set adjacent = (Set)neighbors.computeIfAbsent(unit, new SetFactory());
			// Only the left and upper neighbors are checked, so each touching edge is recorded
			// once, under the unit on its right or lower side.
			if (pos.col > 0)
				addIfOther(adjacent, unit, (CellConstraint)owner.get(pos.left()));
			if (pos.row > 0)
				addIfOther(adjacent, unit, (CellConstraint)owner.get(pos.up()));
		}
		return neighbors;
	}

	static Map neighborMap(
			Collection units) {
		if (units.isEmpty())
			return Collections.emptyMap();
		NodeAssigner assigner = cachedPartition(units);
		return assigner.getAssignment();
	}

	private static NodeAssigner cachedPartition(
			Collection units) {
		// A LinkedHashMap in access order also changes on lookups, so every access is done under
		// the cache lock.
		synchronized(cache) {
			return (NodeAssigner)cache.computeIfAbsent(units, new PartitionFactory());
		}
	}
}
