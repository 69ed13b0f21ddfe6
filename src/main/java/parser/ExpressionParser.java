/*
 * Builds an expression tree by recursive descent: parseExpression calls parseTerm, parseTerm calls
 * parseFactor, and all three share one cursor, position, into the token list. Each level loops
 * over its own operators and wraps what it has so far as the left operand, so operators of the
 * same rank group to the left. build runs the top level once and then insists that every token was
 * consumed. Errors raise ParseException carrying the index where parsing stopped.
 */
package parser;

import expr.BinaryExpr;
import expr.BinaryOperator;
import expr.Expr;
import expr.NumberExpr;
import expr.UnaryExpr;

import java.util.List;

/**
 * Builds an expression tree from tokens. × and ÷ bind tighter than + and −, operators of the
 * same rank group from the left, and a − where an operand is expected is a sign:
 * <pre>
 * expression = term { ("+" | "−") term }
 * term       = factor { ("×" | "÷") factor }
 * factor     = "−" factor | number
 * </pre>
 */
public final class ExpressionParser {
    private final List<Token> tokens;
    /**
     * Index of the next unread token; it only moves forward.
     */
    private int position;

    private ExpressionParser(List<Token> tokens) {
        this.tokens = tokens;
    }

    public static Expr build(List<Token> tokens) throws ParseException {
        ExpressionParser parser = new ExpressionParser(tokens);
        Expr result = parser.parseExpression();
        // Leftover tokens mean the list held more than one expression. For example, for [2, 3],
        // parsing consumes 2, stops at index 1 and throws "unexpected token at 1".
        if(parser.position < tokens.size()) {
            throw new ParseException("unexpected token at " + parser.position);
        }
        return result;
    }

    private boolean nextIs(BinaryOperator operator) {
        // Past the end nothing matches, which ends the operator loops and lets parseFactor report
        // a missing operand.
        if(position >= tokens.size()) {
            return false;
        }
        Token token = tokens.get(position);
        return token.type() == TokenType.BINARY_OPERATOR && token.operator() == operator;
    }

    private Expr parseExpression() throws ParseException {
        Expr result = parseTerm();
        // Repeated operators build up the left side: 8 − 3 − 2 becomes ((8 − 3) − 2), which is 3,
        // not 7.
        while(nextIs(BinaryOperator.ADD) || nextIs(BinaryOperator.SUBTRACT)) {
            BinaryOperator operator = tokens.get(position++).operator();
            result = new BinaryExpr(result, operator, parseTerm());
        }
        return result;
    }

    private Expr parseTerm() throws ParseException {
        Expr result = parseFactor();
        // Because parseExpression asks for whole terms, 2 + 3 × 4 becomes 2 + (3 × 4), which is
        // 14.
        while(nextIs(BinaryOperator.MULTIPLY) || nextIs(BinaryOperator.DIVIDE)) {
            BinaryOperator operator = tokens.get(position++).operator();
            result = new BinaryExpr(result, operator, parseFactor());
        }
        return result;
    }

    private Expr parseFactor() throws ParseException {
        // A SUBTRACT token where an operand belongs is a sign and may repeat. For example, 2 − −1
        // reads the second − as unary minus on 1.
        if(nextIs(BinaryOperator.SUBTRACT)) {
            position++;
            return new UnaryExpr(UnaryExpr.Operator.UNARY_MINUS, parseFactor());
        }
        if(position >= tokens.size()) {
            // A list that ends after an operator, such as [2, +], fails here.
            throw new ParseException("missing operand at end");
        }
        Token token = tokens.get(position);
        if(token.type() != TokenType.NUMBER_LITERAL) {
            // An operator other than − in operand position, such as [×, 2], fails here with index
            // 0.
            throw new ParseException("missing operand at " + position);
        }
        position++;
        // The literal's value is passed to NumberExpr unchanged.
        return new NumberExpr(token.value());
    }
}
