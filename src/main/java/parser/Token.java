/*
 * An immutable token built only by its two factories. A number token has a value and no operator;
 * an operator token has an operator and no value. type tells which accessor holds data.
 */
package parser;

import expr.BinaryOperator;

/**
 * A number literal or an operator of an expression being entered.
 */
public final class Token {
    private final TokenType type;
    private final BinaryOperator operator;
    /**
     * Untyped; the parser hands it to NumberExpr without looking at it.
     */
    private final Object value;

    private Token(TokenType type, BinaryOperator operator, Object value) {
        this.type = type;
        this.operator = operator;
        this.value = value;
    }

    public static Token ofNumber(Object value) {
        return new Token(TokenType.NUMBER_LITERAL, null, value);
    }

    public static Token ofOperator(BinaryOperator operator) {
        return new Token(TokenType.BINARY_OPERATOR, operator, null);
    }

    public TokenType type() {
        return type;
    }

    /**
     * Null for a number literal.
     */
    public BinaryOperator operator() {
        return operator;
    }

    /**
     * Null for an operator.
     */
    public Object value() {
        return value;
    }
}
