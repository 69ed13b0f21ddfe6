package app.spot;

import java.util.Set;

public final class PuzzleType {
	private final boolean latin;
	private final boolean caged;
	private final boolean outerClues;
	private final boolean cageLatin;

	public PuzzleType(boolean latin, boolean caged, boolean outerClues, boolean cageLatin) {
		this.latin = latin;
		this.caged = caged;
		this.outerClues = outerClues;
		this.cageLatin = cageLatin;
	}

	/**
	 * Classifies the board from four flags computed from its region sets.
	 */
	static PuzzleType of(Board puzzle) {
		boolean latin = latinRegionsValid(puzzle);
		boolean caged = !puzzle.getAreaUnits().isEmpty();
		boolean outerClues = !puzzle.getCages().isEmpty();
		boolean cageLatin = cagesLatin(puzzle);
		return new PuzzleType(latin, caged, outerClues, cageLatin);
	}

	private static boolean cagesLatin(Board puzzle) {
		return isPermutation(puzzle, puzzle.getAreaUnits());
	}

	private static boolean latinRegionsValid(Board puzzle) {
		return isPermutation(puzzle, puzzle.getRowUnits()) && isPermutation(puzzle, puzzle.getColumnUnits());
	}
	
	/**
	 * True only for a square board with exactly as many regions as columns, each of them complete.
	 */
	private static boolean isPermutation(Board puzzle, Set<CellConstraint> regions) {
		int columns = puzzle.getColumnCount();
		return columns == puzzle.getRowCount() && columns == regions.size()
						&& regions.stream().allMatch(new RegionPredicate(puzzle));
	}

	public boolean isCalcudoku() {
		return latin && !cageLatin && outerClues;
	}

	public boolean hasOuterClues() {
		return outerClues;
	}

	public boolean isKakuro() {
		return !latin && !caged && !outerClues;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || PuzzleType.class != o.getClass()) return false;

		PuzzleType puzzleType = (PuzzleType) o;

		if (this.latin != puzzleType.latin) return false;
		if (this.caged != puzzleType.caged) return false;
		if (outerClues != puzzleType.outerClues) return false;
		return cageLatin == puzzleType.cageLatin;
	}

	public boolean isKiller() {
		// Every killer is also a sudoku.
		return isSudoku() && outerClues;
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
		return outerClues;
	}

	/**
	 * No cages.
	 */
	public boolean isSimple() {
		return !outerClues;
	}

	@Override
	public int hashCode() {
		int result = latin ? 1 : 0;
		result = 31 * result + (caged ? 1 : 0);
		result = 31 * result + (outerClues ? 1 : 0);
		result = 31 * result + (cageLatin ? 1 : 0);
		return result;
	}

	public boolean isSudoku() {
		return latin && cageLatin;
	}

	@Override
	public String toString() {
		// Order matters: KILLER implies SUDOKU, and CALCUDOKU implies LATIN_SQUARE, so the
		// narrower checks come first.
		if(isKiller()) return "KILLER";
		if(isSudoku()) return "SUDOKU";
		if(isCalcudoku()) return "CALCUDOKU";
		if(isLatin()) return "LATIN_SQUARE";
		if(isKakuro()) return "KAKURO";
		return "UNKNOWN";
	}
}
