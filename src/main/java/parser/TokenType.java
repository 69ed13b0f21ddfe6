/*
 * The two token kinds; ExpressionParser checks this before reading operator().
 */
package parser;

public enum TokenType {
    NUMBER_LITERAL, BINARY_OPERATOR
}
