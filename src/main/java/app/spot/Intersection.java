/*
 * Finds pairs of board units that overlap and splits each pair's cells into the shared part and
 * the parts only one unit has. intersectionsOf hands the board's units to allIntersections, which
 * tries every unordered pair through intersect. It keeps the non-null results in an unmodifiable
 * list, and each kept pair stores sorted copies of its three cell sets.
 */
package app.spot;

import app.model.BlockSize;

import app.graphics.CellSets2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class Intersection {
	public final CellConstraint unit1;
	public final CellConstraint unit2;
	public final SortedSet common;
	public final SortedSet onlyInUnit1;
	public final SortedSet onlyInUnit2;

	private Intersection(CellConstraint unit1, CellConstraint unit2, Set common, Set onlyInUnit1, Set onlyInUnit2) {
		this.unit1 = unit1;
		this.unit2 = unit2;
		this.common = CellSets2.sortedCopy(common);
		this.onlyInUnit1 = CellSets2.sortedCopy(onlyInUnit1);
		this.onlyInUnit2 = CellSets2.sortedCopy(onlyInUnit2);
	}

	public static List intersectionsOf(Board puzzle) {
		return allIntersections(puzzle.getAllUnits());
	}

	private static List allIntersections(Set units) {
		CellConstraint[] unitArray = (CellConstraint[])units.toArray(new CellConstraint[0]);
		List intersections = new ArrayList();
		// index2 always starts past index1, so each pair is tried once; 27 units give 27 * 26 / 2
		// = 351 calls to intersect.
		for(int index1 = 0; index1 < unitArray.length - 1; index1++) {
			CellConstraint unit1 = unitArray[index1];
			for(int index2 = index1 + 1; index2 < unitArray.length; index2++) {
				CellConstraint unit2 = unitArray[index2];
				Intersection i = Intersection.intersect(unit1, unit2);
				if (i != null)
					intersections.add(i);
			}
		}
		return Collections.unmodifiableList(intersections);
	}

	static Intersection intersect(CellConstraint unit1, CellConstraint unit2) {
		// A pair whose bounds fail BlockSize.matchesSize, or that shares no cell, yields null, and
		// the caller then drops it.
		if (!BlockSize.matchesSize(unit1.bounds(), unit2.bounds()))
			return null;
		Set common = CellSets2.intersection(unit1.cells, unit2.cells);
		if (common.isEmpty())
			return null;
		Set onlyInUnit1 = CellSets2.difference(unit1.cells, common);
		Set onlyInUnit2 = CellSets2.difference(unit2.cells, common);
		return new Intersection(unit1, unit2, common, onlyInUnit1, onlyInUnit2);
	}

	public int commonCount() {
		return common.size();
	}

	@Override
	public String toString() {
		return "Intersection{" + "unit1=" + unit1 + ", unit2=" + unit2 + ", common=" + common + ", onlyInUnit1=" + onlyInUnit1 + ", onlyInUnit2=" + onlyInUnit2 + '}';
	}
}
