/*
 * Renders a Board as a multi-line text grid. render records the board's size and flags and gives
 * every cell one odd width based on its text. When the grid is extended, it also precomputes
 * corner and edge characters from the region, cage or cell boundaries that meet there, plus
 * constraint marks when restrictions apply. appendRows then interleaves border lines with cell
 * lines in one shared StringBuilder, optionally under a column-number header and with letter row
 * labels. All work goes through instance fields that each render call overwrites, so calls on one
 * instance must not overlap.
 */
package app.spot;

import app.graphics.Direction;
import app.graphics.Position;
import values.ValueSet;

class AsciiPuzzleRenderer {
    /**
     * Indexed by a four-bit mask of the lines leaving a corner: 1 up, 2 right, 4 down, 8 left. For
     * example, 3 (up and right) is '┗' and 10 (left and right) is '━'; single-bit masks map to
     * 'X'.
     */
    private static final char[] thickBoxChars = new char[]{' ', 'X', 'X', '┗', 'X', '┃', '┏', '┣', 'X', '┛', '━', '┻', '┓', '┫', '┳', '╋'};
    /**
     * Uses the same mask indexing as thickBoxChars but with light lines, for cage borders and for
     * the border between cells and non-cells.
     */
    private static final char[] thinBoxChars = new char[]{' ', 'X', 'X', '└', 'X', '│', '┌', '├', 'X', '┘', '─', '┴', '┐', '┤', '┬', '┼'};
    /**
     * A thick horizontal run, indexed by the thin cage lines that also meet it: bit 0 is a line
     * upward, bit 1 a line downward.
     */
    private static final char[] horizontalJunctions = new char[]{'━', '┷', '┯', '┿'};

    /**
     * A thick vertical run, indexed by the thin cage lines that meet it: bit 0 is a line to the
     * right, bit 1 a line to the left.
     */
    private static final char[] verticalJunctions = new char[]{'┃', '┠', '┨', '╂'};

    private Board board;
    private int columns;
    private int rows;
    private boolean showLabels;
    private boolean hasCages;
    private boolean hasAreas;
    private boolean hasRestrictions;
    private boolean extendedGrid;
    /**
     * The corner and edge arrays are built only for the extended grid.
     */
    private char[][] cornerChars;
    private char[][] verticalEdges;
    private char[][] horizontalEdges;
    /**
     * Holds the constraint symbol between a cell and its left neighbour; upMarks does the same for
     * the upper neighbour, and ' ' means no constraint.
     */
    private char[][] leftMarks;
    private char[][] upMarks;
    private int cellWidth;
    private String[][] cellTexts;
    private final StringBuilder out = new StringBuilder();

    /**
     * Writes the border line above cell row row, or the bottom border when row equals rows,
     * alternating corner and edge run and ending with the last corner.
     */
    private void appendRow(int row) {
        for (int column = 0; column < columns; column++) {
            out.append(cornerChars[row][column]);
            appendHorizontalEdge(row, column);
        }
        out.append(cornerChars[row][columns]);
        out.append('\n');
    }

    /**
     * A cell row is preceded by its border line only in the extended grid. The two spaces keep
     * border lines aligned under the "A " row labels, which count up from 'A' at row 0.
     */
    private void appendRows() {
        for (int row = 0; row < rows; row++) {
            if (extendedGrid) {
                if (showLabels) out.append("  ");
                appendRow(row);
            }
            if (showLabels) out.append((char) ('A' + row)).append(' ');
            appendCellRow(row);
        }
        if (extendedGrid) {
            if (showLabels) out.append("  ");
            appendRow(rows);
        }
    }

    /**
     * The leading two spaces match the row-label width. In the extended grid each number gets a
     * space above the corner or edge character, plus one trailing space for the right border;
     * otherwise a space only separates columns.
     */
    private void appendColumnHeader() {
        out.append("  ");
        for (int column = 0; column < columns; column++) {
            if (extendedGrid || column > 0) out.append(' ');
            appendCentered(String.valueOf(column + 1));
        }
        if (extendedGrid) out.append(' ');
        out.append('\n');
    }

    private void appendVerticalEdge(int row, int column) {
        // Column columns is the right border, which has no cell and therefore no left mark. A mark
        // replaces the single edge character.
        char mark = (hasRestrictions && column < columns) ? leftMarks[row][column] : ' ';
        if (mark == ' ') out.append(verticalEdges[row][column]);
        else out.append(mark);
    }

    private void appendCellRow(int row) {
        for (int column = 0; column < columns; column++) {
            if (extendedGrid) appendVerticalEdge(row, column);
            else if (column > 0) out.append(' ');
            appendCentered(cellTexts[row][column]);
        }
        if (extendedGrid) appendVerticalEdge(row, columns);
        out.append('\n');
    }

    private void appendHorizontalEdge(int row, int column) {
        char ch = horizontalEdges[row][column];
        // Row rows is the bottom border, with no cell below it and therefore no up mark; without a
        // mark, the edge character fills the whole cell width.
        char mark = (hasRestrictions && (row < rows)) ? upMarks[row][column] : ' ';
        if (mark == ' ') out.append(StringUtil.repeat(String.valueOf(ch), cellWidth));
        else {
            // The mark sits in the middle with a space on each side. For example, width 5 with '━'
            // gives "━ ○ ━" and width 3 gives " ○ "; the odd width keeps the middle unique.
            int middle = (cellWidth - 1) / 2;
            for (int i = 0; i < cellWidth; i++) {
                if (i == middle) out.append(mark);
                else if (i == middle - 1 || i == middle + 1) out.append(' ');
                else out.append(ch);
            }
        }
    }

    private void appendCentered(String text) {
        // Extra padding goes to the right: width 5 and text "12" give pad 3, one space on the left
        // and two on the right.
        int pad = cellWidth - text.length();
        int left = pad >> 1;

        out.append(StringUtil.repeat(" ", left));
        out.append(text);
        out.append(StringUtil.repeat(" ", pad - left));
    }

    private CellConstraint regionAt(int row, int column) {
        // Positions outside the grid give null, so the outer edge counts as a boundary against any
        // non-null area. Regions are compared by reference.
        if (row < 0 || row >= rows || column < 0 || column >= columns) return null;
        return board.getSpot(row, column).getAreaUnit();
    }

    private CellConstraint secondaryRegionAt(int row, int column) {
        if (row < 0 || row >= rows || column < 0 || column >= columns) return null;
        return board.getSpot(row, column).getCage();
    }

    /**
     * Corners are (rows+1) by (columns+1), vertical edges rows by (columns+1), horizontal edges
     * (rows+1) by columns; the first and last index of each are the outer border.
     */
    private void initGridChars() {
        cornerChars = new char[rows + 1][columns + 1];
        verticalEdges = new char[rows][columns + 1];
        horizontalEdges = new char[rows + 1][columns];

        for (int row = 0; row <= rows; row++)
            for (int column = 0; column <= columns; column++)
                cornerChars[row][column] = cornerChar(row, column);

        for (int row = 0; row < rows; row++)
            for (int column = 0; column <= columns; column++)
                verticalEdges[row][column] = verticalEdgeChar(row, column);

        for (int row = 0; row <= rows; row++)
            for (int column = 0; column < columns; column++)
                horizontalEdges[row][column] = horizontalEdgeChar(row, column);
    }

    private void initMarks() {
        leftMarks = new char[rows][columns];
        upMarks = new char[rows][columns];

        for (int row = 0; row < rows; row++)
            for (int column = 0; column < columns; column++) {
                Board.Spot spot = board.getSpot(row, column);
                leftMarks[row][column] = constraintSymbol(spot.getKropki(Direction.LEFT));
                upMarks[row][column] = constraintSymbol(spot.getKropki(Direction.UP));
            }
    }

    private String cellText(Position position) {
        Board.Spot spot = board.getSpotAt(position);
        // A spot that is not a cell shows a space. A value of -1 is treated as unset and shows the
        // candidates alone, or '-' if there are none. A set value is followed directly by the
        // candidates' string.
        if (!spot.isCell()) return " ";
        int value = spot.getValue();
        ValueSet candidates = spot.getCandidatesCopy();
        if (value == -1) {
            if (candidates.isEmpty()) return "-";
            return candidates.toString();
        }
        if (candidates.isEmpty()) return String.valueOf(value);
        return value + candidates.toString();
    }

    private void computeCellWidth() {
        cellWidth = 1;
        cellTexts = new String[rows][columns];
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < columns; column++) {
                String text = cellText(Position.of(row, column));
                cellWidth = Math.max(cellWidth, text.length());
                cellTexts[row][column] = text;
            }

        // The width is at least 3 in the extended grid, so a constraint mark fits with a space on
        // each side.
        if (extendedGrid) cellWidth = Math.max(cellWidth, 3);
        // The width covers the largest column number; for example, 12 columns need 2, which then
        // becomes 3.
        if (showLabels) cellWidth = Math.max(cellWidth, String.valueOf(columns).length());
        if (cellWidth % 2 == 0) cellWidth++;        // ensure a single middle unit
    }

    /**
     * Bits follow the box-char mask: 1 when the two cells above the corner differ (a line goes
     * up), 2 when the cells to its right differ, 4 for the cells below and 8 for the cells to its
     * left.
     */
    private int regionCornerMask(int row, int column) {
        int mask = 0;
        if (regionAt(row - 1, column - 1) != regionAt(row - 1, column)) mask = 0b0001;
        if (regionAt(row - 1, column) != regionAt(row, column)) mask |= 0b0010;
        if (regionAt(row, column - 1) != regionAt(row, column)) mask |= 0b0100;
        if (regionAt(row - 1, column - 1) != regionAt(row, column - 1)) mask |= 0b1000;
        return mask;
    }

    private char cornerChar(int row, int column) {
        int mask;
        if (hasCages || hasAreas) {
            mask = regionCornerMask(row, column);
            int kmask = secondaryCornerMask(row, column);

            // A straight thick run with region bits 0b1010 or 0b0101 can carry a thin cage
            // junction. With cages on and no cage line at all, the run is dashed to show an area
            // border that no cage border follows.
            if (mask == 0b1010) {
                if (hasCages && kmask == 0) return '╍';
                int index = (kmask & 1) | ((kmask & 4) >> 1);
                return horizontalJunctions[index];
            } else if (mask == 0b0101) {
                if (hasCages && kmask == 0) return '┇';
                int index = ((kmask & 2) >> 1) | ((kmask & 8) >> 2);
                return verticalJunctions[index];
            } else if (mask != 0) return thickBoxChars[mask];
            mask = kmask;
        } else mask = cellBorderMask(row, column);
        return thinBoxChars[mask];
    }

    /**
     * Uses the same bit layout as regionCornerMask, computed from cages.
     */
    private int secondaryCornerMask(int row, int column) {
        int mask = 0;
        if (secondaryRegionAt(row - 1, column - 1) != secondaryRegionAt(row - 1, column)) mask = 0b0001;
        if (secondaryRegionAt(row - 1, column) != secondaryRegionAt(row, column)) mask |= 0b0010;
        if (secondaryRegionAt(row, column - 1) != secondaryRegionAt(row, column)) mask |= 0b0100;
        if (secondaryRegionAt(row - 1, column - 1) != secondaryRegionAt(row, column - 1)) mask |= 0b1000;
        return mask;
    }

    private char verticalEdgeChar(int row, int column) {
        boolean mainDiff, subDiff;

        if (hasCages || hasAreas) {
            mainDiff = regionAt(row, column) != regionAt(row, column - 1);
            subDiff = secondaryRegionAt(row, column) != secondaryRegionAt(row, column - 1);
            // An area border is thick, or dashed '┇' when cages are on and no cage border
            // coincides with it; a border between cages only is thin.
            if (mainDiff) return (subDiff || !hasCages) ? thickBoxChars[5] : '┇';
            else return subDiff ? thinBoxChars[5] : thinBoxChars[0];
        }
        return isCell(row, column) != isCell(row, column - 1) ? thinBoxChars[5] : thinBoxChars[0];
    }

    /**
     * NONE and KROPKI_APART draw nothing. Any other unlisted type throws IllegalStateException,
     * and null throws NullPointerException from the switch.
     */
    private char constraintSymbol(KropkiType fact) {
        switch (fact) {
            case NONE:
            case KROPKI_APART:
                break;
            case KROPKI_CONSECUTIVE:
                return '○';
            case KROPKI_DOUBLE:
                return '●';
            default:
                throw new IllegalStateException();
        }
        return ' ';
    }

    /**
     * Mirrors verticalEdgeChar, comparing with the cell above and using '━', '╍' and '─'.
     */
    private char horizontalEdgeChar(int row, int column) {
        boolean mainDiff, subDiff;

        if (hasCages || hasAreas) {
            mainDiff = regionAt(row, column) != regionAt(row - 1, column);
            subDiff = secondaryRegionAt(row, column) != secondaryRegionAt(row - 1, column);

            if (mainDiff) return (subDiff || !hasCages) ? thickBoxChars[10] : '╍';
            else return subDiff ? thinBoxChars[10] : thinBoxChars[0];
        }
        return isCell(row, column) != isCell(row - 1, column) ? thinBoxChars[10] : thinBoxChars[0];
    }

    /**
     * Uses the same bit layout, marking where cells meet non-cells or the outside.
     */
    private int cellBorderMask(int row, int column) {
        int mask = 0;
        if (isCell(row - 1, column - 1) != isCell(row - 1, column)) mask = 0b0001;
        if (isCell(row - 1, column) != isCell(row, column)) mask |= 0b0010;
        if (isCell(row, column - 1) != isCell(row, column)) mask |= 0b0100;
        if (isCell(row - 1, column - 1) != isCell(row, column - 1)) mask |= 0b1000;
        return mask;
    }

    private boolean isCell(int row, int column) {
        if (row < 0 || row >= rows || column < 0 || column >= columns) return false;
        return board.getSpot(row, column).isCell();
    }

    private void removeLastChar() {
        // Drops the final '\n', so the result has no trailing newline.
        out.setLength(out.length() - 1);
    }

    public String render(Board puzzle, boolean showLabels) {
        out.setLength(0);
        board = puzzle;
        columns = board.getColumnCount();
        rows = board.getRowCount();
        this.showLabels = showLabels;
        PuzzleType puzzleType = puzzle.getVariant();
        this.hasCages = puzzleType.hasCages();
        this.hasAreas = !board.getAreaUnits().isEmpty();
        this.hasRestrictions = board.getRuleSetCopy().contains(Variant.RESTRICTIONS);
        // Kakuro, cages, areas and restrictions each need border lines, so any one of them turns
        // on the extended grid.
        this.extendedGrid = puzzleType.isKakuro() || hasCages || hasAreas | hasRestrictions;
        // Runs first because both layouts read cellTexts and cellWidth.
        computeCellWidth();
        if (extendedGrid) initGridChars();
        // Marks are read only when hasRestrictions is set, which matches this guard.
        if (hasRestrictions) initMarks();
        if (showLabels) appendColumnHeader();
        appendRows();
        removeLastChar();
        return out.toString();
    }
}
