/*
 * Two choices naming which input mode, cell-first or digit-first, applies.
 */
package calc.input;

/**
 * The input mode a game starts in and stays in.
 */
public enum StartMode {
    CELL_FIRST,
    DIGIT_FIRST
}
