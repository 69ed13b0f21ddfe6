/*
 * Fixed set of arithmetic operators whose ordinals must stay stable.
 */
package expr;

/**
 * The four arithmetic operators. Callers store them by ordinal, so the order is fixed.
 */
public enum BinaryOperator {
    ADD, SUBTRACT, MULTIPLY, DIVIDE
}
