/*
 * Declares an empty abstract base type with no members.
 */
package calc.widget;

public abstract class PuzzleWidgetBase {
}
