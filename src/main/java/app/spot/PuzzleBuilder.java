/*
 * Collects the parts of a puzzle and turns them into a Board. Four maps (rows, columns, areas,
 * cages) each send a position to the one unit of that group that holds it. Extra sum units, rule
 * variants, restrictions and given digits are kept alongside them. Rows and columns should come
 * first, through create or addLatinUnits, because several rule methods read the unit size from the
 * origin's row and column. setGiven and putRestriction also need a cell to belong to some unit.
 * build flags derived units in place and then passes the builder to Board.
 */
package app.spot;

import app.graphics.CellSets2;
import app.graphics.Direction;
import app.graphics.Position;

import app.model.BlockSize;
import app.model.Technique;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class PuzzleBuilder {
	final int minValue;
	final int maxValue;
	final Map rowUnits = new HashMap();
	final Map columnUnits = new HashMap();
	final Map areaUnits = new HashMap();
	final Map cageUnits = new HashMap();
	final Set variants = new HashSet();
	final Set sumUnits = new HashSet();
	Map restrictions;
	final Map givens = new HashMap();
	public PuzzleBuilder(int minValue, int maxValue) {
		// Values may start at 0 but not below, and the range must hold at least one value.
		if (minValue < 0)
			throw new IllegalArgumentException();
		if (maxValue < minValue)
			throw new IllegalArgumentException();
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	private boolean hasMatchingUnit(CellConstraint unit, Set compareUnits) {
		Position pos = unit.first();
		// Looks up, in every group map, the unit at this unit's first cell and asks whether any of
		// those units is positive and covers all of its cells.
		return compareUnits.stream().map(new PositionUnitsFunction(pos)).anyMatch(new UnitMatchPredicate(unit));
	}
	private boolean containsCell(Position pos) {
		return rowUnits.containsKey(pos) || columnUnits.containsKey(pos) || areaUnits.containsKey(pos) || cageUnits.containsKey(pos);
	}
	private boolean containsAnyCell(Position pos) {
		return rowUnits.containsKey(pos) || columnUnits.containsKey(pos) || areaUnits.containsKey(pos) || cageUnits.containsKey(pos);
	}
	public SortedSet<Position> allPositions() {
		TreeSet m = new TreeSet();
		m.addAll(rowUnits.keySet());
		m.addAll(columnUnits.keySet());
		m.addAll(areaUnits.keySet());
		m.addAll(cageUnits.keySet());
		return m;
	}
	private static Map unmodifiable(Direction key, Map value) {
		return Collections.unmodifiableMap(value);
	}
	private static boolean isNotFlagged(CellConstraint unit) {
		return !unit.positive;
	}
	private static CellConstraint unitAt(Position pos, Map units) {
		return (CellConstraint)units.get(pos);
	}
	private static boolean containsUnit(CellConstraint unit, CellConstraint iter) {
		// True only when iter is non-null, positive, at least as large as unit and holds all of
		// its cells; the size test skips containsAll for smaller candidates.
		return iter != null && iter.positive && iter.size() >= unit.size() && iter.cells.containsAll(unit.cells);
	}
	private int unitSize() {
		Position origin = Position.ORIGIN;
		CellConstraint rowUnit = (CellConstraint)rowUnits.get(origin);
		CellConstraint columnUnit = (CellConstraint)columnUnits.get(origin);
		// Reads the row and the column through the origin; both must exist and have equal sizes,
		// otherwise no single unit size is defined.
		if (rowUnit == null || columnUnit == null || rowUnit.size() != columnUnit.size())
			throw new IllegalStateException();
		return rowUnit.size();
	}
	private void checkSize(int expectedSize) {
		if (unitSize() != expectedSize)
			throw new IllegalStateException();
	}
	public static Map wrapUnits(Direction d, Map m) {
		return unmodifiable(d, m);
	}
	public static boolean isContained(CellConstraint iter, CellConstraint unit) {
		return containsUnit(iter, unit);
	}
	public static boolean isUnflagged(CellConstraint unit) {
		return isNotFlagged(unit);
	}
	public static CellConstraint unitOf(Position pos, Map units) {
		return unitAt(pos, units);
	}
	private void addSum(Set cells) {
		// A sum unit must have one cell per value, e.g. nine cells for the values 1 to 9.
		if (cells.size() != maxValue - minValue + 1)
			throw new IllegalArgumentException();
		// Total of the whole value range as an arithmetic series: (1 + 9) * 9 / 2 = 45.
		int sum = (minValue + maxValue) * (maxValue - minValue + 1) / 2;
		sumUnits.add(CellConstraint.positiveOf(cells).withSum(sum));
	}
	private void putRestriction(Map restrictions, Position pos, Direction direction, KropkiType value) {
		// A restriction may only sit on a cell that some unit group owns.
		if (!containsAnyCell(pos))
			throw new IllegalArgumentException();
		((Map)restrictions.get(direction)).put(pos, value);
	}
	private PuzzleBuilder addUnitTo(CellConstraint unit, Map unitGroups) {
		BlockSize bs = unit.bounds();
		if (bs.height < 0)
			throw new IllegalArgumentException();
		if (bs.width < 0)
			throw new IllegalArgumentException();
		for(Position pos: (Iterable<Position>)unit) {
			// Each cell may belong to only one unit per group; the unit is stored once under every
			// one of its cells, so the map's values repeat it.
			if (unitGroups.put(pos, unit) != null)
				throw new IllegalArgumentException("Pos: " + pos + "; unit: " + unit);
		}
		return this;
	}
	// Replaces each unflagged unit that lies inside a flagged unit of any group by a flagged copy.
	private void deriveUnits() {
		Set unitGroups = new HashSet();
		unitGroups.add(cageUnits);
		unitGroups.add(rowUnits);
		unitGroups.add(columnUnits);
		unitGroups.add(areaUnits);
		for(Map unitGroup: (Set<Map>)unitGroups) {
			for(CellConstraint unit: (Set<CellConstraint>)selectUnflagged(unitGroup.values())) {
				if (hasMatchingUnit(unit, unitGroups)) {
					// The copy keeps kind, offset and cells but is positive, and it replaces the
					// old unit under each of its cells.
					CellConstraint flagged = new CellConstraint(unit.kind, unit.offset, true, unit.cells);
					for(Position pos: (Iterable<Position>)flagged) {
						unitGroup.put(pos, flagged);
					}
				}
			}
		}
	}
	private Set selectUnflagged(Collection units) {
		return (Set)units.stream().filter(new UnflaggedPredicate()).collect(Collectors.toSet());
	}
	public PuzzleBuilder addAreaUnit(CellConstraint unit) {
		return addUnitTo(unit, areaUnits);
	}
	public PuzzleBuilder addCageUnit(CellConstraint unit) {
		return addUnitTo(unit, cageUnits);
	}
	public PuzzleBuilder addColumnUnit(CellConstraint unit) {
		if (!unit.isColumn())
			throw new IllegalArgumentException();
		return addUnitTo(unit, columnUnits);
	}
	public PuzzleBuilder addAsteriskRule() {
		checkSize(9);
		// Set.add returns false when the variant is already present, so a repeated call does
		// nothing more; addHyperRule and addXRule behave the same way.
		if (!variants.add(Variant.ASTERISK))
			return this;
		addSum(CellSets2.diagonal(Position.ASTERISK_CENTER));
		return this;
	}
	public static PuzzleBuilder createSquare(int size) {
		return create(size, 1);
	}
	public static PuzzleBuilder create(int size, int minValue) {
		// Values are size consecutive numbers from minValue, e.g. size 9 and minValue 1 give 1 to
		// 9.
		int maxValue = minValue + size - 1;
		PuzzleBuilder builder = new PuzzleBuilder(minValue, maxValue);
		builder.addLatinUnits(size);
		return builder;
	}
	public PuzzleBuilder addHyperRule() {
		checkSize(9);
		if (!variants.add(Variant.HYPER))
			return this;
		addSum(CellSets2.hyperBox(Position.HYPER_1, 3));
		addSum(CellSets2.hyperBox(Position.HYPER_2, 3));
		addSum(CellSets2.hyperBox(Position.HYPER_3, 3));
		addSum(CellSets2.hyperBox(Position.HYPER_4, 3));
		return this;
	}
	public PuzzleBuilder addKingRule() {
		variants.add(Variant.KING);
		return this;
	}
	public PuzzleBuilder addKnightRule() {
		variants.add(Variant.KNIGHT);
		return this;
	}
	public PuzzleBuilder addRestrictions(Map horizontal, Map vertical) {
		if (rowUnits.isEmpty() || columnUnits.isEmpty())
			throw new IllegalStateException();
		variants.add(Variant.RESTRICTIONS);
		Map restrictions = new HashMap();
		for(Direction d: (Set<Direction>)Direction.allDirections()) {
			restrictions.put(d, new HashMap());
		}
		for(Map.Entry e: (Set<Map.Entry>)horizontal.entrySet()) {
			Position pos = (Position)e.getKey();
			KropkiType restrict = (KropkiType)e.getValue();
			putRestriction(restrictions, pos, Direction.RIGHT, restrict);
			// Each edge is stored from both sides: the left cell sees it to the RIGHT as given,
			// and the right cell sees it to the LEFT in normalized form, so pos.right() must also
			// be a known cell.
			putRestriction(restrictions, pos.right(), Direction.LEFT, restrict.normalize());
		}
		for(Map.Entry e: (Set<Map.Entry>)vertical.entrySet()) {
			Position pos = (Position)e.getKey();
			KropkiType restrict = (KropkiType)e.getValue();
			putRestriction(restrictions, pos, Direction.DOWN, restrict);
			putRestriction(restrictions, pos.down(), Direction.UP, restrict.normalize());
		}
		restrictions.replaceAll(new UnmodifiableMapFunction());
		this.restrictions = Collections.unmodifiableMap(restrictions);
		return this;
	}
	public PuzzleBuilder addXRule() {
		int size = unitSize();
		if (!variants.add(Variant.X))
			return this;
		addSum(CellSets2.diagonalOf(Position.ORIGIN, size, 1));
		// The second diagonal starts at Position.at(0, size - 1) and uses step -1 where the first
		// uses 1.
		addSum(CellSets2.diagonalOf(Position.at(0, size - 1), size, -1));
		return this;
	}
	public PuzzleBuilder setGiven(Position pos, int digit) {
		if (digit < minValue || digit > maxValue)
			throw new IllegalArgumentException();
		// Repeating the same given is accepted; a different digit for a cell that already has a
		// given is rejected.
		if (givens.containsKey(pos)) {
			int old = (Integer)givens.get(pos);
			if (old != digit)
				throw new IllegalArgumentException();
		} else {
			if (!containsCell(pos))
				throw new IllegalArgumentException();
			givens.put(pos, digit);
		}
		return this;
	}
	public PuzzleBuilder addLatinUnits(int size) {
		if (!rowUnits.isEmpty() || !columnUnits.isEmpty())
			throw new IllegalStateException();
		// Every row and column gets the full range total, e.g. 45 for 1 to 9.
		final int puzzleSum = (minValue + maxValue) * (maxValue - minValue + 1) / 2;
		for(int i = 0; i < size; i++) {
			Set cells = CellSets2.rowCells(Position.at(i, 0), size);
			CellConstraint.Builder unit = CellConstraint.positiveOf(cells);
			addRowUnit(unit.withSum(puzzleSum));
		}
		for(int i = 0; i < size; i++) {
			Set cells = CellSets2.columnCells(Position.at(0, i), size);
			CellConstraint.Builder unit = CellConstraint.positiveOf(cells);
			addColumnUnit(unit.withSum(puzzleSum));
		}
		return this;
	}
	public PuzzleBuilder addRowUnit(CellConstraint unit) {
		if (!unit.isRow())
			throw new IllegalArgumentException();
		return addUnitTo(unit, rowUnits);
	}
	public PuzzleBuilder addSquareAreas(int size) {
		if (!areaUnits.isEmpty())
			throw new IllegalStateException();
		// Box width is size divided by the floor of its square root, and height is what remains:
		// size 9 gives 3 by 3, size 6 gives width 3 and height 2, and size 5 gives 2 by 2, which
		// is rejected since 4 is not 5.
		double rootSize = Math.sqrt(size);
		int floorSize = (int)Math.floor(rootSize);
		int width = size / floorSize;
		int height = size / width;
		if (width * height != size || width < 2 || height < 2)
			throw new IllegalArgumentException();
		final int puzzleSum = (minValue + maxValue) * (maxValue - minValue + 1) / 2;
		// Boxes are laid out from the top-left corner, stepping height rows down and width columns
		// across.
		for(int y0 = 0; y0 < size; y0 += height) {
			for(int x0 = 0; x0 < size; x0 += width) {
				Position pos = Position.at(y0, x0);
				Set cells = CellSets2.boxCells(pos, width, height);
				CellConstraint.Builder unit = CellConstraint.positiveOf(cells);
				addAreaUnit(unit.withSum(puzzleSum));
			}
		}
		return this;
	}
	public PuzzleBuilder addUnit(CellConstraint unit, Technique technique) {
		switch(technique) {
		case ROW:
			return addRowUnit(unit);
		case COLUMN:
			return addColumnUnit(unit);
		case AREA:
			return addAreaUnit(unit);
		case CAGE:
			return addCageUnit(unit);
		case DIAGONAL:
		case DOTS:
		case BOX:
		case COLOR:
			// These techniques have no unit group in this builder; any value not listed reaches
			// the default and fails with IllegalStateException instead.
			throw new IllegalArgumentException();
		default:
			throw new IllegalStateException();
		}
	}
	public Board build() {
		// deriveUnits changes the builder's own maps before Board reads them.
		deriveUnits();
		return new Board(this);
	}
}
