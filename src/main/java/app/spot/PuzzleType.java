/*
 * Classifies a puzzle by four flags: rows and columns form a latin square, areas exist, cages
 * exist, and the areas themselves are latin. of derives the flags from a Board, and the query
 * methods combine them; for example, a killer is a sudoku with cages, and a kakuro has none of the
 * first three flags. Instances are compared and hashed by these flags alone.
 */
package app.spot;

import java.util.Set;

public final class PuzzleType {
	private final boolean latin;
	private final boolean areas;
	private final boolean cages;
	private final boolean areasLatin;

	public PuzzleType(boolean latin, boolean areas, boolean cages, boolean areasLatin) {
		this.latin = latin;
		this.areas = areas;
		this.cages = cages;
		this.areasLatin = areasLatin;
	}

	static PuzzleType of(Board puzzle) {
		boolean latin = latinRegionsValid(puzzle);
		boolean areas = !puzzle.getAreaUnits().isEmpty();
		boolean cages = !puzzle.getCages().isEmpty();
		boolean areasLatin = areasAreLatin(puzzle);
		return new PuzzleType(latin, areas, cages, areasLatin);
	}

	private static boolean areasAreLatin(Board puzzle) {
		return isPermutation(puzzle, puzzle.getAreaUnits());
	}

	private static boolean latinRegionsValid(Board puzzle) {
		return isPermutation(puzzle, puzzle.getRowUnits()) && isPermutation(puzzle, puzzle.getColumnUnits());
	}
	
	/**
	 * A set of regions qualifies only on a square grid with exactly one region per column, every
	 * region complete. For example, a 9x9 board with nine complete areas passes, and one with
	 * eight fails.
	 */
	private static boolean isPermutation(Board puzzle, Set<CellConstraint> regions) {
		int columns = puzzle.getColumnCount();
		return columns == puzzle.getRowCount() && columns == regions.size()
						&& regions.stream().allMatch(new RegionPredicate(puzzle));
	}

	public boolean isCalcudoku() {
		// Requires latin rows and columns with cages but without latin areas; a latin grid with
		// latin areas and cages is a killer instead.
		return latin && !areasLatin && cages;
	}

	public boolean hasCages() {
		return cages;
	}

	public boolean isKakuro() {
		return !latin && !areas && !cages;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || PuzzleType.class != o.getClass()) return false;

		PuzzleType puzzleType = (PuzzleType) o;

		if (this.latin != puzzleType.latin) return false;
		if (this.areas != puzzleType.areas) return false;
		if (cages != puzzleType.cages) return false;
		return areasLatin == puzzleType.areasLatin;
	}

	public boolean isKiller() {
		return isSudoku() && cages;
	}

	public boolean isLatin() {
		return latin;
	}

	/**
	 * Latin grids label rows with letters and columns with numbers, and flash radially.
	 */
	public boolean usesLetters() {
		return latin;
	}

	public boolean usesRadialFlash() {
		return latin;
	}

	/**
	 * A Kakuro lists its across and down sums in separate sections.
	 */
	public boolean hasSplitSections() {
		return isKakuro();
	}

	/**
	 * A Calcudoku shows the operator of each cage.
	 */
	public boolean isSymbolic() {
		return isCalcudoku();
	}

	/**
	 * Cages can be filled with colours.
	 */
	public boolean hasFills() {
		return cages;
	}

	/**
	 * No cages.
	 */
	public boolean isSimple() {
		return !cages;
	}

	@Override
	public int hashCode() {
		int result = latin ? 1 : 0;
		result = 31 * result + (areas ? 1 : 0);
		result = 31 * result + (cages ? 1 : 0);
		result = 31 * result + (areasLatin ? 1 : 0);
		return result;
	}

	public boolean isSudoku() {
		return latin && areasLatin;
	}

	@Override
	public String toString() {
		// Killer is checked before sudoku, and calcudoku before plain latin, because each later
		// test also matches the earlier type.
		if(isKiller()) return "KILLER";
		if(isSudoku()) return "SUDOKU";
		if(isCalcudoku()) return "CALCUDOKU";
		if(isLatin()) return "LATIN_SQUARE";
		if(isKakuro()) return "KAKURO";
		return "UNKNOWN";
	}
}
