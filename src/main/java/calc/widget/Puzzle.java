/*
 * Declares an empty abstract base type with no members of its own.
 */
package calc.widget;

public abstract class Puzzle {}
