/*
 * Checks that a number followed by a dangling addition operator makes ExpressionParser.build throw
 * ParseException.
 */
package parser;

import expr.BinaryOperator;

import java.util.List;

import org.junit.Test;

public class ExpressionParserTest {
    @Test(expected = ParseException.class)
    public void trailingOperatorIsRejected() throws ParseException {
        ExpressionParser.build(List.of(Token.ofNumber(3), Token.ofOperator(BinaryOperator.ADD)));
    }
}
