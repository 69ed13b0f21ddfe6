package codec;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.Board;
import app.spot.PuzzleType;
import app.spot.Variant;

import app.model.BlockSize;
import values.ValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class for encoding a puzzle.
 *
 * The puzzle is written as a sequence of {@code key=value} pairs separated
 * by {@code ;}. Pairs with an empty value are left out. Single numbers are
 * written as one radix-36 digit ({@code 0}-{@code 9}, then {@code A}-{@code Z}).
 *
 * Keys are written in this order:
 * <ul>
 *     <li><b>t</b> grid type: {@code S} (Sudoku) or {@code L} (Latin)
 *         followed by the size digit, otherwise {@code G}</li>
 *     <li><b>v</b> value range: the minimum, and for non-Latin grids also
 *         the maximum (omitted for the default range)</li>
 *     <li><b>r</b>, <b>c</b> constraint sets, for non-Latin grids only</li>
 *     <li><b>a</b> regions: for Sudoku grids, the region index of each
 *         spot (omitted for a regular block grid); otherwise the region
 *         constraints</li>
 *     <li><b>k</b> the given constraints</li>
 *     <li><b>x</b> the sorted restriction codes</li>
 *     <li><b>R</b> kropki marks, the right edges first, then the lower
 *         edges (only with {@link Variant#RESTRICTIONS})</li>
 *     <li><b>g</b>, <b>s</b> per-spot tokens (omitted when none apply)</li>
 * </ul>
 *
 * <p>
 *  A non-region constraint is written as an optional {@code !}, its value,
 *  its operator ({@code + - * / ?}) and its body. The body is a row
 *  ({@code r}), column ({@code c}), square ({@code s}), rectangle
 *  ({@code t}) or diagonal ({@code d}, {@code n}) token followed by the
 *  size and the first cell, or else the list of its cell references.
 *  A cell reference is the row letter followed by the one-based column
 *  digit.
 * </p>
 */
public class PuzzleEncoder {

    /**
     * The puzzle that this encoder serializes.
     */
    private final Board puzzle;
    /**
     * Buffer, used to hold the string being constructed.
     */
    private final StringBuilder buffer;

    /**
     * Creates an encoder instance for the supplied puzzle.
     *
     * @param target The puzzle to encode.
     */
    private PuzzleEncoder(final Board target) {
        // Each instance gets a fresh buffer, and encode builds a new instance on every call.
        // appendPair writes ';' only after existing text, so the first pair has no leading
        // separator.
        buffer = new StringBuilder();
        puzzle = target;
    }

    /**
     * Generates the encoded value of a specific cell: a dot for flagged
     * spots, the value digit for a set spot, otherwise the bracketed
     * list of candidates.
     *
     * @param spot The spot to encode the value for.
     * @return The value token.
     */
    private String cellValue(final Board.Spot spot) {
        // This is checked before isSet, so a flagged spot gives '.' even when it holds a value.
        if (spot.isFlagged(Board.SpotFlags.valueAndCandidates))
            return ".";
        if (spot.isSet())
            return encodeNumber(spot.getValue());
        return encodeCandidates(spot.getCandidatesCopy());
    }

    /**
     * Generates the cell-state encoding: the value or candidates of each spot.
     *
     * @return An empty string if no group needs encoding, otherwise the
     * catenated group tokens.
     */
    private String encodeCellStates() {
        // All or nothing: the key is dropped only when every spot is empty. Once any spot needs a
        // token, every spot writes one, in list order.
        if (puzzle.getAllSpots().stream().allMatch(new SumFreePredicate()))
            return "";
        return puzzle.getAllSpots().stream().
                map(new SumGroupEncoder(this)).collect(Collectors.joining());
    }

    /**
     * Generates a string encoding the assignments of the puzzle regions.
     * The string is the catenation of one digit per spot, giving the
     * index of the spot's constraint within
     * {@link Board#getAreaUnits()}.
     *
     * @return The encoded region string.
     */
    private String encodeRegionIndices() {
        final StringBuilder builder = new StringBuilder();
        // The set is copied into a list to get positional indices. The digits follow the set's
        // iteration order, and an index above 35 throws.
        final List<CellConstraint> regions = new ArrayList<>(puzzle.getAreaUnits());
        for (Board.Spot spot : puzzle.getAllSpots())
            builder.append(digitChar(regions.indexOf(spot.getAreaUnit())));
        return builder.toString();
    }

    /**
     * Generates the representation of a constraint.
     *
     * @param source The {@linkplain CellConstraint constraint} to encode.
     * @return The encoded form of the {@linkplain CellConstraint constraint}.
     */
    private String encodeConstraint(final CellConstraint source) {
        if (puzzle.isRegionConstraint(source))
            return encodeConstraintBody(source);
        // Region constraints carry only their cells. Other constraints are written as an optional
        // '!', the offset in plain decimal (possibly several digits, unlike radix-36 numbers), the
        // operator and the body. For example, a negated sum of 12 starts "!12+".
        return (source.positive? "" : String.valueOf('!')) + source.offset +
                operatorChar(source) + encodeConstraintBody(source);
    }

    /**
     * Generates the operator-character for the supplied {@linkplain CellConstraint}.
     *
     * @param source The constraint to inspect.
     * @return A one-character operator alias.
     */
    private char operatorChar(final CellConstraint source) {
        // Any other kind throws IllegalStateException, so a new kind needs a character here.
        switch (source.kind) {
            case SUM:
                return '+';
            case QUOTIENT:
                return '/';
            case PRODUCT:
                return '*';
            case DIFFERENCE:
                return '-';
            case UNRESTRICTED:
                return '?';
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Encodes a set of constraints, separated by spaces.
     *
     * @param source The constraints to encode.
     * @return The encoded string token.
     */
    private String encodeConstraints(final Set<CellConstraint> source) {
        // Tokens are separated by spaces and follow the set's iteration order. An empty set gives
        // "", which drops its key.
        return source.stream().map(new SetTokenMapper(this)).collect(Collectors.joining(" "));
    }

    /**
     * Computes a single-character radix-36 representation for an
     * integer value.
     *
     * @param value The integer to translate.
     * @return The decimal or capital letter alias of the value.
     */
    private static char digitChar(final int value) {
        // 0-9 map to '0'-'9' and 10-35 map to 'A'-'Z'; for example, 12 gives 'C'. Values above 35
        // throw.
        if (value >= 0 && value <= 9)
            return (char)(value + '0');
        if (value >= 0 && value <= 35)
            return (char)(value + 'A' - 10);
        throw new IllegalArgumentException();
    }

    /**
     * Generates the value range of the puzzle.
     *
     * @return For Latin grids the minimum digit, unless it is 1; otherwise
     * the minimum and maximum digits, unless the range is 1 to 9.
     */
    private String encodeValueRange() {
        // Latin grids store only the minimum, so a minimum of 0 gives "0". Other grids store both
        // bounds, so 0 to 15 gives "0F". The default range gives "", and the v key is dropped.
        if (puzzle.getVariant().isLatin()) {
            final int minimum = puzzle.getMinValue();
            return (minimum != 1)? encodeNumber(minimum): "";
        }
        final int minimum = puzzle.getMinValue();
        final int maximum = puzzle.getMaxValue();
        return (minimum != 1 || maximum != 9)? encodeNumber(minimum) + digitChar(maximum): "";
    }

    /**
     * Generates the single-digit string representation of a given integer value.
     *
     * @param value The value to encode.
     * @return A radix-36 representation.
     */
    private String encodeNumber(final int value) {
        return String.valueOf(digitChar(value));
    }

    /**
     * Checks whether the current puzzle grid is a regular block board,
     * I.e. defined by blocks of identical size.
     *
     * @return {@code true} if the grid is regular.
     */
    private boolean isRegularBlockGrid() {
        // Only Latin variants can count as regular.
        if (!puzzle.getVariant().isLatin())
            return false;
        final Set<CellConstraint> regions = puzzle.getAreaUnits();
        final int size = puzzle.getColumnCount();
        // There must be exactly one region per row length, e.g. 9 regions on a 9-wide grid.
        if (regions.size() != size)
            return false;
        // Block width is size divided by its floored square root: 9 gives 3x3, 6 gives 3 wide by 2
        // high, and 8 gives 4x2. Size 7 (3x2 is 6) and size 2 (height 1) fail the next check.
        final int unitWidth = size / (int) Math.floor(Math.sqrt(size));
        final int unitHeight = size / unitWidth;
        if (unitWidth * unitHeight != size || unitWidth < 2 || unitHeight < 2)
            return false;
        // Only the top-left spot of each block is inspected. Its constraint must be a region with
        // exactly the block's width and height.
        for (int row = 0; row < size; row += unitHeight)
            for (int column = 0; column < size; column += unitWidth) {
                final CellConstraint block = puzzle.getSpot(row, column).getAreaUnit();
                if (block == null || !puzzle.isRegionConstraint(block))
                    return false;
                final BlockSize dimension = block.bounds();
                if (dimension.width() != unitWidth || dimension.height() != unitHeight)
                    return false;
            }
        return true;
    }

    /**
     * Generates the fixed value of the spot.
     *
     * @param spot The spot to inspect.
     * @return The value digit for a final spot, otherwise a dot.
     */
    private String encodeFixedValue(final Board.Spot spot) {
        // Only final spots write their value; every other spot gives '.', whether set or not.
        if (!spot.isFinal())
            return ".";
        return encodeNumber(spot.getValue());
    }

    /**
     * Checks whether the specified spot contains a right-side kropki edge signal.
     *
     * @param spot The spot to inspect.
     * @return {@code true} if a kropki signal to the right of {@code spot} is required.
     */
    private boolean hasRightKropki(final Board.Spot spot) {
        // The puzzle is checked at the right neighbour's position, while rightKropkiChar reads the
        // spot's own RIGHT edge.
        return puzzle.isCell(spot.getPosition().rightNeighbor());
    }

    /**
     * Generates the string encoding of the right-side kropki constraint for a specific spot.
     *
     * @param spot The spot to inspect.
     * @return The kropki character of the right edge.
     */
    private String rightKropkiChar(final Board.Spot spot) {
        return String.valueOf(kropkiChar(spot.getKropki(Direction.RIGHT)));
    }

    /**
     * Checks whether the specified spot contains a lower-side kropki edge signal.
     *
     * @param spot The spot to inspect.
     * @return {@code true} if a kropki signal below {@code spot} is required.
     */
    private boolean hasDownKropki(final Board.Spot spot) {
        // The puzzle is checked at the lower neighbour's position, while downKropkiChar reads the
        // spot's own DOWN edge.
        return puzzle.isCell(spot.getPosition().downNeighbor());
    }

    /**
     * Generates the string encoding of the lower-side kropki constraint for a specific spot.
     *
     * @param spot The spot to inspect.
     * @return The kropki character of the lower edge.
     */
    private String downKropkiChar(final Board.Spot spot) {
        return String.valueOf(kropkiChar(spot.getKropki(Direction.DOWN)));
    }

    /**
     * Checks whether the spot carries the
     * {@link Board.SpotFlags#valueAndCandidates} flag.
     *
     * @param spot The spot to inspect.
     * @return {@code true} if the flag is set.
     */
    private static boolean isFixedCell(final Board.Spot spot) {
        return spot.isFlagged(Board.SpotFlags.valueAndCandidates);
    }

    /**
     * Checks whether the spot carries the
     * {@link Board.SpotFlags#valueAndCandidates} flag.
     *
     * @param spot The spot to inspect.
     * @return {@code true} if the flag is set.
     */
    public static boolean isFixed(final Board.Spot spot) {
        return isFixedCell(spot);
    }

    /**
     * Checks whether a kropki signal exists to the lower edge of the supplied spot.
     *
     * @param encoder The instance to use.
     * @param spot The spot to inspect.
     * @return True if a kropki signal exists to the lower edge of this spot.
     */
    public static boolean hasDownKropkiOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.hasDownKropki(spot);
    }

    /**
     * Generates the value token for the specified puzzle cell.
     *
     * @param encoder The instance to use.
     * @param spot The spot to inspect.
     * @return The encoded form.
     */
    public static String cellTokenOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.cellValue(spot);
    }

    /**
     * Generates the representation of a {@linkplain CellConstraint constraint}.
     *
     * @param encoder The instance to use.
     * @param source The constraint entity to encode
     * @return An ASCII string representing the group constraint.
     */
    public static String constraintTokenOf(final PuzzleEncoder encoder, final CellConstraint source) {
        return encoder.encodeConstraint(source);
    }

    /**
     * Generates the kropki character of the right edge of a spot.
     *
     * @param encoder The instance to use.
     * @param spot The puzzle spot to inspect.
     * @return The kropki character of the right edge.
     */
    public static String rightKropkiOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.rightKropkiChar(spot);
    }

    /**
     * Generates the single-character restriction signal.
     *
     * @param encoder The instance to use.
     * @param mode The variant to find a code for.
     * @return The code character for the given variant.
     */
    public static char restrictionCodeOf(final PuzzleEncoder encoder, final Variant mode) {
        return encoder.restrictionCode(mode);
    }

    /**
     * Checks whether a kropki edge signal exists at the right side of this cell.
     *
     * @param encoder The instance to use.
     * @param spot Board spot to inspect.
     * @return True if a kropki edge exists at the right side of this cell.
     */
    public static boolean hasRightKropkiOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.hasRightKropki(spot);
    }

    /**
     * Generates the fixed value token for the specified spot.
     *
     * @param encoder The instance to use.
     * @param spot The puzzle spot to inspect.
     * @return A one-character fixed value alias or dot.
     */
    public static String fixedValueOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.encodeFixedValue(spot);
    }

    /**
     * Obtains the kropki character of the lower edge of a spot.
     *
     * @param encoder The instance to use.
     * @param spot The puzzle spot to inspect.
     * @return The kropki character of the lower edge.
     */
    public static String downKropkiOf(final PuzzleEncoder encoder, final Board.Spot spot) {
        return encoder.downKropkiChar(spot);
    }

    /**
     * Generates the cell reference string-token for a
     * specific grid position.
     *
     * @param encoder The instance to use.
     * @param source The position to encode.
     * @return A string containing two characters.
     */
    public static String cellRefOf(final PuzzleEncoder encoder, final Position source) {
        return encoder.encodeCellRef(source);
    }

    /**
     * Appends a semicolon separated keyword pair to the current buffer,
     * ignoring any pairs where the value string is totally empty.
     * Disallows a key containing an equals sign or a semicolon, and
     * a value containing a semicolon.
     *
     * @param key The keyword character.
     * @param value The value string.
     */
    private void appendPair(final String key, final String value) {
        // An empty value drops the whole pair, key included. A key may hold neither '=' nor ';'. A
        // value may hold '=' but not ';', since ';' separates pairs.
        if (value.isEmpty()) return;
        if (key.indexOf('=') != -1 || key.indexOf(';') != -1 || value.indexOf(';') != -1)
            throw new IllegalArgumentException();
        // The separator goes only between pairs, e.g. "t=S9;x=HX".
        if (buffer.length() > 0)
            buffer.append(';');
        buffer.append(key);
        buffer.append('=');
        buffer.append(value);
    }

    /**
     * Generates the body element for the current puzzle.
     *
     * @return The encoded game data.
     */
    private String encodeBody() {
        // The key order is fixed and part of the format. Each call appends to the instance's
        // buffer, so this runs once per instance.
        appendPair("t", encodeGridType());
        appendPair("v", encodeValueRange());
        // The r and c keys are written only for non-Latin grids.
        if (!puzzle.getVariant().isLatin()) {
            appendPair("r", encodeConstraints(puzzle.getRowUnits()));
            appendPair("c", encodeConstraints(puzzle.getColumnUnits()));
        }
        appendPair("a", encodeRegions());
        appendPair("k", encodeConstraints(puzzle.getCages()));
        appendPair("x", encodeRestrictionList());
        appendPair("R", encodeRestrictionMarks());
        appendPair("g", encodeGivens());
        appendPair("s", encodeCellStates());
        return buffer.toString();
    }

    /**
     * Generates the string representation for a supplied Board.
     *
     * @param puzzle The puzzle to encode.
     * @return The encoded puzzle.
     */
    public static String encode(final Board puzzle) {
        // A null puzzle is rejected up front with IllegalArgumentException.
        if (puzzle == null)
            throw new IllegalArgumentException();
        return new PuzzleEncoder(puzzle).encodeBody();
    }

    /**
     * Generates the regional index representation
     * as a single text token string.
     *
     * @return The encoded region string.
     */
    private String encodeRegions() {
        // Sudoku grids with regular blocks drop the a key, and irregular ones write one digit per
        // spot. All other grids write their region constraints.
        if (puzzle.getVariant().isSudoku()) {
            if (isRegularBlockGrid())
                return "";
            return encodeRegionIndices();
        }
        return encodeConstraints(puzzle.getAreaUnits());
    }

    /**
     * Translates a ValueSet into a string of radix-36 digits,
     * enclosed in square brackets.
     *
     * @param set The set to translate.
     * @return The string representation.
     */
    private String encodeCandidates(final ValueSet set) {
        // Each candidate becomes one digit, in the set's iteration order, with no separator. An
        // empty set gives "[]", and a candidate above 35 throws.
        final StringBuilder result = new StringBuilder();
        result.append('[');
        for (final Integer value: set)
            result.append(digitChar(value));
        result.append(']');
        return result.toString();
    }

    /**
     * Translates a zero-based column index to its one-based digit.
     *
     * @param ordinal The column ordinal.
     * @return The column character.
     */
    private char columnNumberChar(final int ordinal) {
        // Index 0 gives '1' and index 9 gives 'A'; indices above 34 throw.
        return digitChar(ordinal + 1);
    }

    /**
     * Obtains the code character of the supplied {@link Variant}.
     *
     * @param mode The enumeration member to translate.
     * @return The code character.
     */
    private char restrictionCode(final Variant mode) {
        // Variants with no code throw IllegalStateException.
        switch (mode) {
            case X:
                return 'X';
            case HYPER:
                return 'H';
            case KING:
                return 'K';
            case KNIGHT:
                return 'N';
            case ASTERISK:
                return 'A';
            case RESTRICTIONS:
                return 'R';
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Generates the string form for the set of restriction variants:
     * their code characters, sorted and catenated.
     *
     * @return The concatenated string form of the restriction modes.
     */
    private String encodeRestrictionList() {
        // Sorting by code character makes the output independent of the set's order; for example,
        // KING and X give "KX".
        return puzzle.getRuleSetCopy().stream().
                map(new RestrictionCodeMapper(this)).sorted().
                map(new CharToStringMapper()).collect(Collectors.joining());
    }

    /**
     * Generates the per-spot encoding.
     *
     * @return An empty string if no spot needs encoding; the catenated
     * encoding of all spots, otherwise.
     */
    private String encodeGivens() {
        final Board.SpotIterable spots = puzzle.getAllSpots();
        // All or nothing again: if any spot matches, every spot contributes its token.
        if (spots.stream().noneMatch(new SpotGroupPredicate()))
            return "";
        return spots.stream().map(new SpotGroupEncoder(this)).collect(Collectors.joining());
    }

    /**
     * Generates the string representation of the supplied cell-position entity.
     *
     * @param source The instance to inspect.
     * @return The encoded representation.
     */
    private String encodeCellRef(final Position source) {
        // The reference is the row letter, then the one-based column digit. Row 0, column 0 gives
        // "A1", and row 1, column 9 gives "BA".
        return String.valueOf(rowLetter(source.row)) + columnNumberChar(source.column);
    }

    /**
     * Generates the body of a {@linkplain CellConstraint constraint}.
     *
     * @param source The constraint entity to encode
     * @return An ASCII string representing the group constraint.
     */
    private String encodeConstraintBody(final CellConstraint source) {
        // Groups of one or two cells are always listed cell by cell, even when they also form a
        // row or column.
        if (source.size() <= 2) {
            return encodeCellSetCompact(source.cells);
        }
        // The shape tests run in this order, so a group matching several shapes takes the first.
        // For example, a row of 9 from row 0, column 0 gives "r9A1".
        if (source.isRow()) {
            return "r" + encodeNumber(source.size()) + encodeCellRef(source.first());
        }
        if (source.isColumn()) {
            return "c" + encodeNumber(source.size()) + encodeCellRef(source.first());
        }
        // A square writes only its width. A rectangle writes width, then height, so one 3 wide and
        // 2 high from row 1, column 3 gives "t32B4".
        if (source.isSquare()) {
            return "s" + encodeNumber(source.bounds().width()) + encodeCellRef(source.first());
        }
        if (source.isRectangle()) {
            return "t" + encodeNumber(source.bounds().width()) +
                    digitChar(source.bounds().height()) + encodeCellRef(source.first());
        }
        // isDiagonal(true) writes d and isDiagonal(false) writes n. Sizes above 35 throw.
        if (source.isDiagonal(true)) {
            return "d" + encodeNumber(source.size()) + encodeCellRef(source.first());
        }
        if (source.isDiagonal(false)) {
            return "n" + encodeNumber(source.size()) + encodeCellRef(source.first());
        }
        // Any other shape falls back to the cell list.
        return encodeCellSetCompact(source.cells);
    }

    /**
     * Encodes a set of cell positions as the catenation of their
     * reference strings.
     *
     * @param source The positions to encode.
     * @return The representation of the set as a string-list.
     */
    private String encodeCellSetCompact(final Set<Position> source) {
        // Every reference is two characters, so they are joined without a separator, in the set's
        // order.
        return source.stream().map(new CellRefMapper(this)).collect(Collectors.joining());
    }

    /**
     * Constructs the grid type token of the current puzzle.
     *
     * @return {@code S} or {@code L} followed by the size digit for
     *     Sudoku or Latin grids, otherwise {@code G}.
     */
    private String encodeGridType() {
        final PuzzleType mode = puzzle.getVariant();
        // Sudoku is checked first, so a variant reporting both gets S. The size is the column
        // count as one digit, e.g. 16 gives "SG".
        if (mode.isSudoku())
            return "S" + digitChar(puzzle.getColumnCount());
        if (mode.isLatin())
            return "L" + digitChar(puzzle.getColumnCount());
        return "G";
    }

    /**
     * Generates the character for a kropki type.
     *
     * @param field The kropki type.
     * @return A period for {@linkplain KropkiType#NONE none}; {@code 0} for
     *     {@linkplain KropkiType#KROPKI_APART apart}; {@code 1} for
     *     {@linkplain KropkiType#KROPKI_CONSECUTIVE consecutive}; and
     *     {@code 2} for {@linkplain KropkiType#KROPKI_DOUBLE double}.
     */
    private char kropkiChar(final KropkiType field) {
        // Any other type throws IllegalStateException.
        switch (field) {
            case NONE:
                return '.';
            case KROPKI_APART:
                return '0';
            case KROPKI_CONSECUTIVE:
                return '1';
            case KROPKI_DOUBLE:
                return '2';
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Encodes the kropki marks: first those on right edges,
     * then those on lower edges.
     *
     * @return An empty string for games without the
     * {@link Variant#RESTRICTIONS} variant; otherwise, the
     * concatenated kropki signal components.
     */
    private String encodeRestrictionMarks() {
        // Without RESTRICTIONS the R key is dropped, whatever marks the spots hold.
        if (!puzzle.getRuleSetCopy().contains(Variant.RESTRICTIONS))
            return "";
        final Board.SpotIterable spots = puzzle.getAllSpots();
        // Two passes over the spots put all right-edge marks before all lower-edge marks. Only
        // spots passing each predicate write a character.
        return spots.stream().filter(new HasRightKropkiPredicate(this)).
                map(new RightKropkiMapper(this)).collect(Collectors.joining()) +
                spots.stream().filter(new HasDownKropkiPredicate(this)).
                        map(new DownKropkiMapper(this)).collect(Collectors.joining());
    }

    /**
     * For a zero-based row number, return the letter A...Z.
     *
     * @param ordinal The row ordinal.
     * @return The row-ordinal letter.
     */
    private char rowLetter(final int ordinal) {
        // Only rows 0 to 25 have a letter; for example, 2 gives 'C'.
        if (ordinal < 0 || ordinal > 25)
            throw new IllegalArgumentException();
        return (char)('A' + ordinal);
    }
}
