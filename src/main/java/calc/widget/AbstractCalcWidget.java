/*
 * Declares an empty abstract class with no fields or methods.
 */
package calc.widget;

public abstract class AbstractCalcWidget {}
