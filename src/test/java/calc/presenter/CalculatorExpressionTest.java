/*
 * Tests the dialog's nested ExpressionState class without any UI, reaching its private constructor
 * and methods by reflection and feeding it key presses as characters. The three sums check
 * operator precedence, left-to-right subtraction, and a minus read as a sign after a times.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;

import expr.BinaryOperator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the calculator dialog's expression state as its buttons do: tokens, ExpressionParser.build
 * and the dialog's own Fraction visitor.
 */
public class CalculatorExpressionTest {
    private Object state;

    @Before
    public void setUp() throws Exception {
        Constructor<?> constructor = Class.forName("calc.presenter.CalculatorDialogPresenter$ExpressionState")
                .getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        state = constructor.newInstance("Error");
    }

    private Object call(String name, Object... args) throws Exception {
        for(Method method : state.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, and the first declared match is
            // taken; parameter types are not compared.
            if(method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(state, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Presses keys: digits, + - * / and =. Returns the display text.
     */
    private String press(String keys) throws Exception {
        for(char key : keys.toCharArray()) {
            switch(key) {
                case '+': call("appendOperator", BinaryOperator.ADD); break;
                case '-': call("appendOperator", BinaryOperator.SUBTRACT); break;
                case '*': call("appendOperator", BinaryOperator.MULTIPLY); break;
                case '/': call("appendOperator", BinaryOperator.DIVIDE); break;
                case '=': call("evaluate"); break;
                // Any other character is a digit key: '7' - '0' gives 7.
                default: call("appendDigit", key - '0');
            }
        }
        return (String)call("toDisplayText");
    }

    @Test
    public void multiplicationBindsTighterAndMinusAfterTimesIsASign() throws Exception {
        assertEquals("14", press("2+3*4="));
        // State carries over from the previous line, so this relies on a digit after = starting a
        // new expression; appending to the old result would give 148-3-2 instead. 8-3-2 then reads
        // as (8-3)-2 = 3, not 8-(3-2) = 7.
        assertEquals("3", press("8-3-2="));
        assertEquals("-6", press("3*-2="));
    }
}
