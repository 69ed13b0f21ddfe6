package codec;

import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.Operator;
import app.spot.Board;
import app.spot.PuzzleBuilder;

import cells.CellGroup;
import cells.CellGroupFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Decoder for the puzzle string format.
 *
 */
public class PuzzleDecoder {
    /**
     * Holder for the data being parsed.
     */
    private final char[] chars;
    /**
     * Builder, which collects the cells being added.
     */
    private PuzzleBuilder grid;
    /**
     * Pointer into {@link #chars}, for the current
     * sequential parsing function.
     */
    private int pos = 0;
    /**
     * Lowest value in the value range.
     * May be set by a {@code v} header.
     */
    private int minValue = 1;
    /**
     * Highest value in the value range.
     * May be set by a {@code v} header.
     */
    private int maxValue = 9;

    /**
     * Initialises the parser with data to be parsed.
     *
     * @param data The data to parse.
     */
    private PuzzleDecoder(final String data) {
        // A null string fails here with NullPointerException.
        chars = data.toCharArray();
    }

    /**
     * Parses the specified string into a puzzle.
     *
     * @param data    The data to parse.
     * @param isLatin whether single-cell sum constraints also
     * set the given value of their cell
     * @return The parsed puzzle.
     */
    public static Board parse(final String data, final boolean isLatin) {
        final PuzzleDecoder instance = new PuzzleDecoder(data);
        return instance.parseBody(isLatin);
    }

    /**
     * Parses the header, the constraints and the given values.
     *
     * @param isLatin whether single-cell sum constraints also
     * set the given value of their cell
     * @return The built puzzle.
     */
    private Board parseBody(final boolean isLatin) {
        // The header must be read first, because it sets minValue and maxValue, which the builder
        // takes.
        final int mode = parseHeader();
        grid = new PuzzleBuilder(minValue, maxValue);
        parseConstraints(isLatin);
        parseGivens();
        // Anything other than spaces left after the givens is an error.
        if (!skipSpaces())
            throw new PuzzleFormatException("Not exhausted");
        // The unit is the number of values, so "v19" gives 9. Mode 1 adds Latin units and square
        // areas, mode 2 adds only Latin units, and mode 0 adds neither.
        if (mode == 1)  {
            final int unit = maxValue - minValue + 1;
            grid.addLatinUnits(unit);
            grid.addSquareAreas(unit);
        } else if (mode == 2) {
            final int unit = maxValue - minValue + 1;
            grid.addLatinUnits(unit);
        }
        return grid.build();
    }

    /**
     * Consumes the given values, one character per position of
     * {@link #grid}, a dot meaning no value.
     */
    private void parseGivens() {
        // Missing or all-space givens leave the grid with no givens.
        if (skipSpaces())
            return;
        // Exactly one character is read per builder position, in allPositions order, and '.' skips
        // a position. Running out of data throws, and so does a space here.
        for (final Position key: grid.allPositions()) {
            final char keyword = nextChar();
            if (keyword == '.') continue;
            grid.setGiven(key, digitValue(keyword));
        }
    }

    /**
     * Parses the header, if present: an optional {@code v} with the
     * value range {@link #minValue} to {@link #maxValue}, followed by
     * an optional mode character.
     *
     * @return 1 for {@code K} or no mode character after a range,
     * 2 for {@code C}, otherwise 0.
     */
    private int parseHeader() {
        // Empty or all-space data throws here, because at least one character is required.
        char keyword = nextNonSpace();
        int mode = 1;
        final boolean hasRange = keyword == 'v';
        if (keyword == 'v') {
            // Each bound is one radix-36 digit, so "v0F" gives 0 to 15.
            minValue = parseDigit();
            maxValue = parseDigit();
            keyword = nextNonSpace();
        }
        if (keyword == 'K') {
            // mode stays 1
        } else if (keyword == 'C') {
            mode = 2;
        } else {
            // Any character other than K or C is pushed back; it gives mode 1 after a range and
            // mode 0 otherwise.
            pos--;
            if (!hasRange) mode = 0;
        }
        return mode;
    }

    /**
     * Parses all constraints.
     *
     * @param isLatin whether single-cell sum constraints also
     * set the given value of their cell
     */
    private void parseConstraints(final boolean isLatin) {
        // The loop stops at the first non-operator, which stays unread for parseGivens.
        for (; ; ) {
            final Operator operator = parseOperator();
            if (operator == null) break;
            // Unrestricted constraints take 0 and read no number. The rest read a decimal value,
            // an optional '!' and the group. For example, "+12!#1112" is a negated sum of 12 over
            // (0,0) and (0,1).
            int value = (operator == Operator.UNRESTRICTED)?
                0: parseInteger();
            final boolean isPositive = parseCheckFlag();
            final CellGroup union = parseGroup();
            final CellConstraint constraint = new CellConstraint(
                    operator, value, isPositive, union);
            grid.addUnit(constraint, union.technique);
            // Only with isLatin does a one-cell sum also fix its cell; for example, "+5#34" sets
            // (2,3) to 5.
            if (!isLatin || union.size() != 1 ||
                    operator != Operator.SUM) continue;
            grid.setGiven(union.get(0), value);
        }
    }

    /**
     * Obtains the value of a radix-36 digit character.
     *
     * @param value The field to parse.
     * @return Digit value, limited to 35 max value
     */
    private static int digitValue(final char value) {
        // Only uppercase letters are digits; lowercase letters and other characters throw.
        if (value >= '0' && value <= '9')
            return value - '0';
        if (value >= 'A' && value <= 'Z')
            return value - 'A' + 10;
        throw new PuzzleFormatException("Value: " + value);
    }

    /**
     * Parses a rectangular range of cells given by two corner cells.
     *
     * @return The group of cells that are contained in the range.
     */
    private CellGroup parseRangeGroup() {
        final Position start = parseCell();
        final Position end = parseCell();
        // Both corners are inclusive. For example, "a1123" spans rows 0-1 and columns 0-2, giving
        // width 3 and height 2.
        final int width = end.column - start.column + 1;
        final int height = end.row - start.row + 1;
        return CellGroupFactory.rectangle(start, width, height);
    }

    /**
     * Parses a cage: a non-empty list of cells.
     *
     * @return The cell group of the cage.
     */
    private CellGroup parseCageGroup() {
        // A set is used, so a repeated cell counts once. The list ends at the first character that
        // cannot start a cell, such as a space or an operator.
        final Set<Position> field = new HashSet<>();
        for (; ; ) {
            final Position element = parseCell();
            if (element == null)
                break;
            field.add(element);
        }
        if (field.isEmpty())
            throw new PuzzleFormatException("Cage");
        return CellGroupFactory.ofCells(field);
    }

    /**
     * Obtains the next character.
     * At the end of the data, throws a {@link PuzzleFormatException}.
     *
     * @return Next character.
     */
    private char nextChar() {
        // pos equal to the length marks the end; reading past it throws.
        if (pos == chars.length)
            throw new PuzzleFormatException("EOF");
        return chars[pos++];
    }

    /**
     * Parses a {@code c} group: a size digit followed by the first cell.
     *
     * @return The cell group.
     */
    private CellGroup parseBoxGroup() {
        final int size = parseDigit();
        return CellGroupFactory.box(parseCell(), size);
    }

    /**
     * Parses an {@code r} group: a size digit followed by the first cell.
     *
     * @return The cell group.
     */
    private CellGroup parseLineGroup() {
        final int size = parseDigit();
        return CellGroupFactory.line(parseCell(), size);
    }

    /**
     * Parses a non-negative (unsigned)
     * integer value.
     *
     * @return The integer parsed.
     */
    private int parseInteger() {
        // Only decimal digits are read, with no sign. Reading stops at the first non-digit, which
        // stays unread, so "12!" gives 12. A value beyond int range throws PuzzleFormatException.
        final StringBuilder buf = new StringBuilder();
        for (; ; ) {
            if (pos >= chars.length)
                break;
            final char ch = chars[pos];
            if (ch < '0' || ch > '9')
                break;
            buf.append(ch);
            pos++;
        }
        if (buf.length() == 0)
            throw new PuzzleFormatException("Integer");
        try {
            return Integer.parseInt(buf.toString());
        } catch (final NumberFormatException ex) {
            throw new PuzzleFormatException(ex);
        }
    }

    /**
     * Parses a cell given as two one-based radix-36 digits.
     *
     * @return Cell if the next character is alphanumeric
     * (i.e. A ... Z, 0 ... 9), otherwise {@code null};
     */
    private Position parseCell() {
        // This peeks without consuming, so lowercase group letters and '!' are never taken as
        // cells. A cell is two one-based digits, so "11" is (0,0). A missing second digit throws.
        if (pos == chars.length)
            return null;
        final char ch = chars[pos];
        if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z'))
            return Position.of(parseDigit() - 1, parseDigit() - 1);
        return null;
    }

    /**
     * Parses a cell group, selected by its leading character.
     *
     * @return The parsed cell group.
     */
    private CellGroup parseGroup() {
        final char ch = nextChar();
        switch (ch) {
            case 'r':
                return parseLineGroup();
            case 'c':
                return parseBoxGroup();
            case 'a':
                return parseRangeGroup();
            case '#':
                return parseCageGroup();
            default:
                throw new PuzzleFormatException("Region: " + ch);
        }
    }

    /**
     * Obtains the next non-space character, consuming
     * any spaces preceding it.
     *
     * @return The next character.
     */
    private char nextNonSpace() {
        skipSpaces();
        return nextChar();
    }

    /**
     * Parses the optional {@code !} flag of a constraint.
     *
     * @return {@code false} if the next character is {@code !}
     * (which is consumed); {@code true} otherwise.
     */
    private boolean parseCheckFlag() {
        // At the end of the data there is no flag, so the constraint is positive.
        if (pos < chars.length && chars[pos] == '!') {
            pos++;
            return false;
        }
        return true;
    }

    /**
     * Parses the operator character of a constraint.
     *
     * @return The operator, or {@code null} at the end of the data
     * or when the next character is no operator.
     */
    private Operator parseOperator() {
        // The end of the data ends the constraints.
        if (skipSpaces())
            return null;
        final char ch = nextNonSpace();
        switch (ch) {
            case '+':
                return Operator.SUM;
            case '-':
                return Operator.DIFFERENCE;
            case '*':
                return Operator.PRODUCT;
            case '/':
                return Operator.QUOTIENT;
            case '?':
                return Operator.UNRESTRICTED;
            default:
                // The character is pushed back so the givens start with it.
                pos--;
                return null;
        }
    }

    /**
     * Obtains the next character as a radix-36 digit value.
     *
     * @return Integral value of the parsed alphanumeric character
     */
    private int parseDigit() {
        return digitValue(nextChar());
    }

    /**
     * Consumes any spaces.
     *
     * @return {@code true} if the end of the data has been reached;
     * otherwise {@code false}.
     */
    private boolean skipSpaces() {
        // Only ' ' counts as a space; tabs and newlines do not.
        while (pos < chars.length && chars[pos] == ' ')
            pos++;
        return pos == chars.length;
    }
}
