/*
 * Turns puzzle texts into Boards and back. decode first splits the text into key=value pairs, then
 * decodeBody builds the grid in a fixed order: type and value range from t and v, then rows and
 * columns for G, areas, cages, variant rules and givens, then builds the Board and lays the s
 * state over it. Unit tokens pass through constraint and body down to cellRef and digitValue,
 * which all use one radix-36 digit scheme. The pairs, the value range and the builder live in
 * instance fields across these steps, so every decode call uses a fresh instance.
 */
package codec;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.Operator;
import app.spot.PuzzleBuilder;
import values.ValueSetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Reads and writes puzzle texts. encode writes the key=value format of {@link PuzzleEncoder} and
 * decode reads it back; parse reads the older format of {@link PuzzleDecoder}.
 */
public final class PuzzleCodec {
    /**
     * The pairs of the text being decoded, by key.
     */
    private final Map<String, String> pairs = new HashMap<>();
    /**
     * Defaults kept by a G text that has no v; latin types always overwrite them before any region
     * sum is taken.
     */
    private int minValue = 1;
    private int maxValue = 9;
    /**
     * Set by decodeBody before any unit, variant or given is read, and every helper that adds to
     * the puzzle goes through it.
     */
    private PuzzleBuilder builder;

    private PuzzleCodec(final String data) {
        // split drops trailing empty pieces, so a closing ';' is accepted. An empty piece between
        // two ';' has no '=' and fails, and an empty text fails the same way.
        for (final String pair : data.split(";")) {
            final int split = pair.indexOf('=');
            // split <= 0 rejects both a missing '=' and an empty key, and put returning an earlier
            // value rejects a key given twice. Only the first '=' splits, so a value may hold more
            // '=' characters. Example: "t=S9;v=1" gives t→S9 and v→1, while "t=S9;t=L9" fails.
            if (split <= 0 || pairs.put(pair.substring(0, split), pair.substring(split + 1)) != null)
                throw new PuzzleFormatException("Pair: " + pair);
        }
    }

    /**
     * Reads a text written by encode.
     *
     * @param data The puzzle text.
     * @return The puzzle, with the givens, values and candidates of the text.
     */
    public static Board decode(final String data) {
        try {
            return new PuzzleCodec(data).decodeBody();
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            throw formatException(ex);
        }
    }

    /**
     * Reads a text in the older format, see {@link PuzzleDecoder#parse(String, boolean)}.
     */
    public static Board parse(final String data, final boolean isLatin) {
        try {
            return PuzzleDecoder.parse(data, isLatin);
        } catch (final IllegalArgumentException | IllegalStateException ex) {
            throw formatException(ex);
        }
    }

    /**
     * The builder rejects cells owned twice, givens outside the range and the like: for a text
     * these are format errors.
     */
    private static PuzzleFormatException formatException(final RuntimeException ex) {
        return ex instanceof PuzzleFormatException ? (PuzzleFormatException) ex : new PuzzleFormatException(ex);
    }

    public static String encode(final Board puzzle) {
        return PuzzleEncoder.encode(puzzle);
    }

    /**
     * A copy of the puzzle holding the solution: one radix-36 digit per cell, in the order of
     * getAllSpots; a dot leaves a cell as it is.
     */
    public static Board applySolution(final Board puzzle, final String solution) {
        final Board result = new Board(puzzle);
        // The length counts dots too. Example: on a four-cell board "1.34" sets the first, third
        // and fourth cells to 1, 3 and 4 and leaves the second as it is.
        if (solution.length() != result.getAllSpots().size())
            throw new PuzzleFormatException("Solution length");
        int index = 0;
        for (final Board.Spot spot : result.getAllSpots()) {
            final char ch = solution.charAt(index++);
            // There is no try here, so an error raised by setValue reaches the caller without
            // conversion.
            if (ch != '.') spot.setValue(digitValue(ch));
        }
        return result;
    }

    private String value(final String key) {
        final String value = pairs.get(key);
        // Callers test for emptiness, so an absent key and an empty value act alike: no range, no
        // units, no givens. A missing t ends in the Type error.
        return value == null ? "" : value;
    }

    private Board decodeBody() {
        final String type = value("t");
        final String range = value("v");
        // A latin type takes its size from the single radix-36 digit after the letter; every other
        // type must be exactly G.
        final boolean latin = type.startsWith("S") || type.startsWith("L");
        if (latin) {
            if (type.length() != 2) throw new PuzzleFormatException("Type: " + type);
            final int size = digitValue(type.charAt(1));
            if (range.length() > 1) throw new PuzzleFormatException("Range: " + range);
            minValue = range.isEmpty() ? 1 : digitValue(range.charAt(0));
            // The range runs size values up from the minimum. Example: t=S9 with no v gives 1 to
            // 9, and t=L6 with v=0 gives 0 to 5.
            maxValue = minValue + size - 1;
            builder = PuzzleBuilder.create(size, minValue);
        } else if (type.equals("G")) {
            // A G range is exactly two digits, minimum then maximum, such as "19" for 1 to 9; with
            // no v the 1 to 9 defaults stay, and any other length fails.
            if (range.length() == 2) {
                minValue = digitValue(range.charAt(0));
                maxValue = digitValue(range.charAt(1));
            } else if (!range.isEmpty()) {
                throw new PuzzleFormatException("Range: " + range);
            }
            builder = new PuzzleBuilder(minValue, maxValue);
            // Only G texts read r and c; for latin types the builder comes from create.
            for (final CellConstraint unit : constraints(value("r")))
                builder.addRowUnit(unit);
            for (final CellConstraint unit : constraints(value("c")))
                builder.addColumnUnit(unit);
        } else {
            throw new PuzzleFormatException("Type: " + type);
        }
        if (type.startsWith("S")) {
            // A Sudoku gives its regions as one index digit per cell, or none for regular blocks.
            if (pairs.containsKey("a"))
                decodeRegionIndices(value("a"));
            else
                builder.addSquareAreas(maxValue - minValue + 1);
        } else {
            // L and G types read a as constraint tokens, and a missing a adds no areas.
            for (final CellConstraint unit : constraints(value("a")))
                builder.addAreaUnit(unit);
        }
        for (final CellConstraint unit : constraints(value("k")))
            builder.addCageUnit(unit);
        decodeVariants(value("x"));
        // Givens follow the sorted order of allPositions, as it stands after every unit and
        // variant has been added.
        final SortedSet<Position> positions = builder.allPositions();
        final String givens = value("g");
        if (!givens.isEmpty()) {
            // Either one character per cell or no g at all. Example: on four cells "1..4" gives
            // the first cell 1 and the last cell 4 and leaves the middle two open.
            if (givens.length() != positions.size()) throw new PuzzleFormatException("Givens length");
            int index = 0;
            for (final Position position : positions) {
                final char ch = givens.charAt(index++);
                if (ch != '.') builder.setGiven(position, digitValue(ch));
            }
        }
        final Board board = builder.build();
        // The state goes onto the built Board, not the builder, so its digits become playing
        // values and candidates rather than givens.
        decodeState(board, value("s"));
        return board;
    }

    private void decodeRegionIndices(final String indices) {
        final SortedSet<Position> positions = builder.allPositions();
        // One index digit for each cell, in the same sorted order that the givens use.
        if (indices.length() != positions.size()) throw new PuzzleFormatException("Regions length");
        // A TreeMap hands the regions to the builder in ascending index order. Indices may be any
        // radix-36 digits with gaps, e.g. "0505" on four cells makes two regions of two cells.
        final Map<Integer, Set<Position>> regions = new TreeMap<>();
        int index = 0;
        for (final Position position : positions) {
            regions.computeIfAbsent(digitValue(indices.charAt(index++)), key -> new HashSet<>()).add(position);
        }
        for (final Set<Position> cells : regions.values())
            builder.addAreaUnit(region(cells));
    }

    private void decodeVariants(final String codes) {
        // Each letter adds one rule, in the order the letters appear; an empty x adds none, and an
        // unknown letter fails.
        for (final char code : codes.toCharArray()) {
            switch (code) {
                case 'X':
                    builder.addXRule();
                    break;
                case 'H':
                    builder.addHyperRule();
                    break;
                case 'K':
                    builder.addKingRule();
                    break;
                case 'N':
                    builder.addKnightRule();
                    break;
                case 'A':
                    builder.addAsteriskRule();
                    break;
                case 'R':
                    // The R letter only switches restrictions on; their marks come from the
                    // separate R key.
                    decodeRestrictions(value("R"));
                    break;
                default:
                    throw new PuzzleFormatException("Variant: " + code);
            }
        }
    }

    /**
     * One character per cell edge: first the right edge of every cell with a cell to its right,
     * then the lower edge of every cell with a cell below, cells in natural order.
     */
    private void decodeRestrictions(final String marks) {
        // Only edges whose two cells are both in the grid take a character, so border edges and
        // edges next to a missing cell are skipped.
        final SortedSet<Position> positions = builder.allPositions();
        final Map<Position, KropkiType> horizontal = new HashMap<>();
        final Map<Position, KropkiType> vertical = new HashMap<>();
        int index = 0;
        for (final Position position : positions) {
            if (positions.contains(position.rightNeighbor()))
                index = readMark(marks, index, position, horizontal);
        }
        // This pass has to follow the first one, because the text lists every right edge before
        // any lower edge.
        for (final Position position : positions) {
            if (positions.contains(position.downNeighbor()))
                index = readMark(marks, index, position, vertical);
        }
        // Every character must be used up. Example: a full 2×2 grid takes four marks, and "1..2"
        // makes the first right edge consecutive and the second lower edge double.
        if (index != marks.length()) throw new PuzzleFormatException("Restrictions length");
        builder.addRestrictions(horizontal, vertical);
    }

    private static int readMark(final String marks, final int index, final Position position,
                                final Map<Position, KropkiType> edges) {
        // Running out of marks before the last edge fails here rather than at the final length
        // check.
        if (index >= marks.length()) throw new PuzzleFormatException("Restrictions length");
        switch (marks.charAt(index)) {
            // A dot stores nothing, so that edge has no entry in either map.
            case '.':
                break;
            case '0':
                edges.put(position, KropkiType.KROPKI_APART);
                break;
            case '1':
                edges.put(position, KropkiType.KROPKI_CONSECUTIVE);
                break;
            case '2':
                edges.put(position, KropkiType.KROPKI_DOUBLE);
                break;
            default:
                throw new PuzzleFormatException("Restriction: " + marks.charAt(index));
        }
        // The next index is returned so that the caller can carry one position through both
        // passes.
        return index + 1;
    }

    /**
     * Per cell a dot for nothing, a value digit, or the candidate digits in brackets.
     */
    private static void decodeState(final Board board, final String state) {
        // An empty s leaves every spot as the builder made it.
        if (state.isEmpty()) return;
        int pos = 0;
        for (final Board.Spot spot : board.getAllSpots()) {
            // The text ending before the last spot fails here.
            if (pos >= state.length()) throw new PuzzleFormatException("State length");
            final char ch = state.charAt(pos++);
            // The digits between the brackets become the candidate set, and "[]" gives an empty
            // set.
            if (ch == '[') {
                final int end = state.indexOf(']', pos);
                if (end < 0) throw new PuzzleFormatException("Candidates");
                final ValueSetBuilder candidates = new ValueSetBuilder();
                for (final char digit : state.substring(pos, end).toCharArray())
                    candidates.add(digitValue(digit));
                spot.setCandidates(candidates);
                pos = end + 1;
            } else if (ch != '.') {
                // A digit on a spot that is already final is skipped, so the state cannot
                // overwrite it.
                if (!spot.isFinal()) spot.setValue(digitValue(ch));
            }
        }
        // Leftover characters fail too. Example: on three spots "5[12]." sets the value 5, then
        // candidates 1 and 2, leaves the third spot alone, and ends exactly at the length of 6.
        if (pos != state.length()) throw new PuzzleFormatException("State length");
    }

    /**
     * A positive sum over the cells that holds every value once.
     */
    private CellConstraint region(final Set<Position> cells) {
        // Sum of every value in the range, e.g. (1+9)*9/2 = 45 for 1 to 9 and (0+5)*6/2 = 15 for 0
        // to 5; it reads the range fields, so it is only meaningful once decodeBody has set them.
        final int sum = (minValue + maxValue) * (maxValue - minValue + 1) / 2;
        return CellConstraint.positiveOf(cells).withSum(sum);
    }

    private List<CellConstraint> constraints(final String tokens) {
        final List<CellConstraint> result = new ArrayList<>();
        if (tokens.isEmpty()) return result;
        // Tokens are separated by single spaces: two spaces in a row make an empty token, which
        // constraint rejects.
        for (final String token : tokens.split(" "))
            result.add(constraint(token));
        return result;
    }

    /**
     * An optional '!', a decimal offset, an operator and a body; a region is its body alone.
     */
    private CellConstraint constraint(final String token) {
        if (token.isEmpty()) throw new PuzzleFormatException("Constraint");
        int pos = 0;
        boolean positive = true;
        // A '!' makes the constraint negative, and a negative token always needs an offset, so
        // "!A1A2" fails at the digit check below.
        if (token.charAt(pos) == '!') {
            positive = false;
            pos++;
        }
        // A positive token that does not start with a digit is a plain region with the full-range
        // sum, such as "A1A2A3" or "s3A1".
        if (positive && (pos == token.length() || token.charAt(pos) < '0' || token.charAt(pos) > '9'))
            return region(body(token, pos));
        final int start = pos;
        while (pos < token.length() && token.charAt(pos) >= '0' && token.charAt(pos) <= '9')
            pos++;
        // A token with no digits, or with digits and nothing after them, fails here.
        if (pos == start || pos == token.length()) throw new PuzzleFormatException("Constraint: " + token);
        final int offset;
        try {
            // An offset too large for an int fails as a format error.
            offset = Integer.parseInt(token.substring(start, pos));
        } catch (final NumberFormatException ex) {
            throw new PuzzleFormatException(ex);
        }
        final Operator operator;
        switch (token.charAt(pos++)) {
            case '+':
                operator = Operator.SUM;
                break;
            case '-':
                operator = Operator.DIFFERENCE;
                break;
            case '*':
                operator = Operator.PRODUCT;
                break;
            case '/':
                operator = Operator.QUOTIENT;
                break;
            case '?':
                operator = Operator.UNRESTRICTED;
                break;
            default:
                throw new PuzzleFormatException("Operator: " + token);
        }
        // Example: "12+A1A2" gives SUM with offset 12, positive, over A1 and A2; "!3-r2B1" gives
        // DIFFERENCE with offset 3, negative, over the row shape r2 starting at B1.
        return new CellConstraint(operator, offset, positive, body(token, pos));
    }

    /**
     * A shape letter with its sizes and first cell, or a list of cell references. t gives the
     * bounds' width and height, which are the row span and the column span.
     */
    private static Set<Position> body(final String token, int pos) {
        if (pos >= token.length()) throw new PuzzleFormatException("Body: " + token);
        final char shape = token.charAt(pos);
        // A lowercase letter starts a shape; anything else is read as a list of cell references.
        if (shape >= 'a' && shape <= 'z') {
            final int size = digitAt(token, pos + 1);
            // A t shape carries two size digits, so its first cell starts one character later.
            final int next = shape == 't' ? pos + 3 : pos + 2;
            // Exactly one cell reference must end the token: "r3B1" is accepted, while "r3B1C1"
            // fails.
            if (next + 2 != token.length()) throw new PuzzleFormatException("Body: " + token);
            final Position first = cellRef(token, next);
            switch (shape) {
                case 'r':
                    return CellSets2.rowCells(first, size);
                case 'c':
                    return CellSets2.columnCells(first, size);
                case 's':
                    return CellSets2.boxCells(first, size, size);
                case 't':
                    return CellSets2.boxCells(first, digitAt(token, pos + 2), size);
                case 'd':
                    return CellSets2.diagonalOf(first, size, 1);
                case 'n':
                    // Runs up and to the right from the first cell. Example: "n3C1" starts at row
                    // 2, column 0 and gives (2,0), (1,1) and (0,2).
                    final Set<Position> cells = new HashSet<>();
                    for (int i = 0; i < size; i++)
                        cells.add(Position.of(first.row - i, first.col + i));
                    return cells;
                default:
                    throw new PuzzleFormatException("Shape: " + shape);
            }
        }
        // A list needs an even number of characters, two for each cell, and a cell named twice
        // counts once in the set.
        if ((token.length() - pos) % 2 != 0) throw new PuzzleFormatException("Cells: " + token);
        final Set<Position> cells = new HashSet<>();
        for (; pos < token.length(); pos += 2)
            cells.add(cellRef(token, pos));
        return cells;
    }

    /**
     * A row letter and a one-based radix-36 column digit: "A1" is row 0, column 0.
     */
    private static Position cellRef(final String token, final int pos) {
        // The row letter and the column digit must both be present.
        if (pos + 1 >= token.length()) throw new PuzzleFormatException("Cell: " + token);
        final char row = token.charAt(pos);
        if (row < 'A' || row > 'Z') throw new PuzzleFormatException("Row: " + row);
        final int column = digitAt(token, pos + 1);
        if (column == 0) throw new PuzzleFormatException("Column: " + token);
        // Example: "C1" is row 2, column 0, and "AZ" is row 0, column 34, the largest column a
        // reference can name.
        return Position.of(row - 'A', column - 1);
    }

    private static int digitAt(final String token, final int pos) {
        if (pos >= token.length()) throw new PuzzleFormatException("Digit: " + token);
        return digitValue(token.charAt(pos));
    }

    /**
     * Digits 0-9, then A-Z for 10-35.
     */
    private static int digitValue(final char ch) {
        // Lowercase letters are not digits here and fail; 'F' gives 15.
        if (ch >= '0' && ch <= '9') return ch - '0';
        if (ch >= 'A' && ch <= 'Z') return ch - 'A' + 10;
        throw new PuzzleFormatException("Digit: " + ch);
    }
}
