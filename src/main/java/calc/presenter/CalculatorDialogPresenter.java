/*
 * Runs a four-function calculator in a dialog using exact fractions rather than floating point.
 * Button listeners set up in onDialogReady call CalculatorDisplay, which edits an ExpressionState
 * token list and then refreshes the TextView and the backspace button label. ExpressionState moves
 * between ENTERING, RESULT and ERROR; on equals it builds a tree with ExpressionParser and folds
 * it through a visitor into one Fraction. The token list and status are saved to a Bundle as
 * strings, and they are restored only when onRestoreState has stored that bundle before
 * onDialogReady runs.
 */
package calc.presenter;

import dialog.DialogPresenterBase;

import app.core.AnalyticsEvents;
import core.R;
import logging.Logger;
import logging.LoggerFactory;

import expr.BinaryExpr;
import expr.BinaryOperator;
import expr.Expr;
import expr.ExprVisitor;
import expr.FunctionExpr;
import expr.NumberExpr;
import expr.RefExpr;
import expr.UnaryExpr;

import parser.ExpressionParser;
import parser.ParseException;
import parser.Token;
import parser.TokenType;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Presents a simple calculator in a dialog.
 */
public class CalculatorDialogPresenter extends DialogPresenterBase {
    /**
     * Only ExpressionState.evaluate writes to it, logging parse and evaluation failures before the
     * error state is shown.
     */
    private static final Logger logger = LoggerFactory.getLogger("CalculatorDialogPresenter");

    /**
     * Bundle keys shared by saveState and restoreState; both sides must use the same strings for a
     * saved state to come back.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_TOKENS = "tokens";

    /**
     * Receives canReduce: true shows the escaped glyph, meaning a press removes one digit or
     * token; false shows C, because a press would then reset the expression to zero.
     */
    private static void applyBackspaceOrClear(TextView button, Boolean hasPendingValue) {
        button.setText(hasPendingValue ? "\u232B" : "C");
    }

    /**
     * Each keypad handler only forwards to the display; the View argument is ignored and exists so
     * that all the listener lambdas share one shape.
     */
    private static void onBackspaceClick(CalculatorDisplay handler, View v) {
        handler.backspace();
    }

    private static void onSevenClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(7);
    }

    private static void onEightClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(8);
    }

    private static void onNineClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(9);
    }

    private static void onAddClick(CalculatorDisplay handler, View v) {
        handler.appendOperator(BinaryOperator.ADD);
    }

    private static void onSubtractClick(CalculatorDisplay handler, View v) {
        handler.appendOperator(BinaryOperator.SUBTRACT);
    }

    private static void onMultiplyClick(CalculatorDisplay handler, View v) {
        handler.appendOperator(BinaryOperator.MULTIPLY);
    }

    private static void onDivideClick(CalculatorDisplay handler, View v) {
        handler.appendOperator(BinaryOperator.DIVIDE);
    }

    private static void onEqualsClick(CalculatorDisplay handler, View v) {
        handler.evaluate();
    }

    /**
     * A long press on the backspace button clears everything; the true result from clearAll marks
     * the long press as consumed.
     */
    private boolean onClearLongClick(CalculatorDisplay handler, View v) {
        return clearAll(handler);
    }

    private static void onZeroClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(0);
    }

    private static void onOneClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(1);
    }

    private static void onTwoClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(2);
    }

    private static void onThreeClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(3);
    }

    private static void onFourClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(4);
    }

    private static void onFiveClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(5);
    }

    private static void onSixClick(CalculatorDisplay handler, View v) {
        handler.appendDigit(6);
    }

    /**
     * Returning true tells Android the long click was handled, so the ordinary click, and with it
     * backspace, is not delivered as well. The analytics event is sent only on this path and not
     * for the other buttons.
     */
    private boolean clearAll(CalculatorDisplay handler) {
        AnalyticsEvents.sendButtonClick();
        handler.clear();
        return true;
    }

    /**
     * ENTERING: the token list is being edited. RESULT: it holds one number from evaluation or
     * reset, where a digit starts over and an operator continues from it. ERROR: the last
     * evaluation failed and the display shows the error text.
     */
    private enum ExpressionStatus {
        ERROR, RESULT, ENTERING
    }

    /**
     * Holds the expression as a flat list of number and operator tokens plus a status. Reset, the
     * append methods, backspace and evaluate all leave the list non-empty, which the
     * tokens.get(size - 1) calls rely on. Numbers and operators alternate, except for a leading
     * minus or a minus directly after a multiply or divide.
     */
    private static final class ExpressionState {
        private final String errorText;
        private final List<Token> tokens = new ArrayList<>();
        private ExpressionStatus status;

        /**
         * Calling reset here means a new state starts as the single number 0 with status RESULT.
         */
        ExpressionState(String errorText) {
            this.errorText = errorText;
            reset();
        }

        /**
         * Folds the parsed tree bottom-up: a binary node evaluates its left and then its right
         * operand and combines them with the matching Fraction method, and unary minus negates.
         * Function and reference nodes, and any other operator, throw ExpressionException, which
         * evaluate catches. Number nodes are cast to Fraction because number tokens only ever
         * carry Fraction values.
         */
        private Fraction evaluateTree(Expr tree) {
            return tree.<Fraction>accept(new ExprVisitor<>() {
                @Override
                public Fraction visitBinary(BinaryExpr expr) {
                    Fraction lhs = expr.left().accept(this);
                    Fraction rhs = expr.right().accept(this);
                    return switch(expr.operator()) {
                        case ADD -> lhs.add(rhs);
                        case DIVIDE -> lhs.divide(rhs);
                        case MULTIPLY -> lhs.multiply(rhs);
                        case SUBTRACT -> lhs.subtract(rhs);
                        default -> throw new ExpressionException("unsupported op " + expr.operator());
                    };
                }

                @Override
                public Fraction visitFunction(FunctionExpr expr) {
                    throw new ExpressionException("unsupported fn");
                }

                @Override
                public Fraction visitNumber(NumberExpr expr) {
                    return (Fraction)expr.value();
                }

                @Override
                public Fraction visitRef(RefExpr expr) {
                    throw new ExpressionException("unsupported ref");
                }

                @Override
                public Fraction visitUnary(UnaryExpr expr) {
                    Fraction operand = expr.operand().accept(this);
                    return switch(expr.operator()) {
                        case UNARY_MINUS -> operand.negate();
                        default -> throw new ExpressionException(
                                "unsupported unary op " + expr.operator());
                    };
                }
            });
        }

        /**
         * Maps the four keypad operators to display characters; any other operator throws.
         */
        private char operatorSymbol(BinaryOperator operator) {
            return switch(operator) {
                case ADD -> '+';
                case DIVIDE -> '/';
                case MULTIPLY -> '\u00D7';
                case SUBTRACT -> '\u2212';
                default -> throw new IllegalStateException();
            };
        }

        private Fraction numberValue(Token token) {
            return (Fraction)token.value();
        }

        /**
         * Decides whether a new operator replaces a trailing operator (true) or is appended after
         * it (false). It is false only for subtract after multiply or divide. So [3, MULTIPLY]
         * plus SUBTRACT becomes [3, MULTIPLY, SUBTRACT], giving a negative right operand, while
         * [3, ADD] plus MULTIPLY becomes [3, MULTIPLY].
         */
        private boolean precedenceAllows(BinaryOperator left, BinaryOperator right) {
            return ((left != BinaryOperator.MULTIPLY) && (left != BinaryOperator.DIVIDE)) ||
                    (right != BinaryOperator.SUBTRACT);
        }

        private List<Token> parseTokens(ArrayList<String> serialized) {
            List<Token> result = new ArrayList<>();
            for(String encoded : serialized) {
                result.add(parseToken(encoded));
            }
            return result;
        }

        private Token numberToken(Fraction value) {
            return Token.ofNumber(value);
        }

        private Token operatorToken(BinaryOperator operator) {
            return Token.ofOperator(operator);
        }

        /**
         * Reverses serializeToken: an N prefix marks a number in numerator/denominator form, and
         * anything else is an operator ordinal. Because ordinals are stored, reordering the
         * BinaryOperator constants would misread saved bundles.
         */
        private Token parseToken(String encoded) {
            if(encoded.startsWith("N")) {
                return numberToken(Fraction.parse(encoded.substring(1)));
            }
            return operatorToken(BinaryOperator.values()[Integer.parseInt(encoded)]);
        }

        /**
         * Numbers become N followed by Fraction.serialize, for example N7/1, and operators become
         * their ordinal written as a decimal string.
         */
        private String serializeToken(Token token) {
            if(token.type() == TokenType.NUMBER_LITERAL) {
                return "N" + numberValue(token).serialize();
            }
            return Integer.toString(token.operator().ordinal());
        }

        private ArrayList<String> serializeTokens(List<Token> sourceTokens) {
            ArrayList<String> result = new ArrayList<>();
            for(Token token : sourceTokens) {
                result.add(serializeToken(token));
            }
            return result;
        }

        /**
         * Outside ENTERING, a digit starts over: reset leaves [0], and that zero tail then absorbs
         * the digit, since 0 × 10 + d = d. Otherwise a trailing number is extended through
         * Fraction.appendDigit, so 12 and 3 give 123, and a trailing operator gets a new number
         * token.
         */
        void appendDigit(int digit) {
            if(status != ExpressionStatus.ENTERING) {
                reset();
                status = ExpressionStatus.ENTERING;
            }

            int tokenIndex = tokens.size() - 1;
            Token tailToken = tokens.get(tokenIndex);
            if(tailToken.type() == TokenType.NUMBER_LITERAL) {
                tokens.set(tokenIndex, numberToken(numberValue(tailToken).appendDigit(digit)));
                return;
            }
            tokens.add(numberToken(new Fraction(digit)));
        }

        /**
         * In ERROR only subtract does anything, starting a fresh expression with a leading minus.
         * In RESULT the operator follows the result, so [5] becomes [5, ADD]. While ENTERING, an
         * operator after a number is appended, and one after another operator is filtered by the
         * checks below.
         */
        void appendOperator(BinaryOperator operator) {
            if(status == ExpressionStatus.ERROR) {
                if(operator == BinaryOperator.SUBTRACT) {
                    tokens.clear();
                    tokens.add(operatorToken(operator));
                    status = ExpressionStatus.ENTERING;
                }
                return;
            }

            if(status == ExpressionStatus.RESULT) {
                tokens.add(operatorToken(operator));
                status = ExpressionStatus.ENTERING;
                return;
            }

            int tailIndex = tokens.size() - 1;
            Token tailToken = tokens.get(tailIndex);
            if(tailToken.type() == TokenType.NUMBER_LITERAL) {
                tokens.add(operatorToken(operator));
                return;
            }

            BinaryOperator previousOperator = tailToken.operator();
            if(tailIndex == 0 && previousOperator == BinaryOperator.SUBTRACT) {
                return; // A leading minus can't be followed by another operator.
            }
            if(tailIndex >= 1 && tokens.get(tailIndex - 1).type() == TokenType.BINARY_OPERATOR) {
                return; // Ignore consecutive operators after a unary-minus token.
            }

            if(precedenceAllows(previousOperator, operator)) {
                tokens.set(tailIndex, operatorToken(operator));
            } else {
                tokens.add(operatorToken(operator));
            }
        }

        /**
         * Reports whether backspace would remove less than the whole expression. It is true while
         * ENTERING with two or more tokens, or with a single integer of two or more digits. So [7]
         * gives false, while [72] and [7, ADD] give true; RESULT and ERROR always give false.
         */
        boolean canReduce() {
            if(status != ExpressionStatus.ENTERING) {
                return false;
            }
            int tailIndex = tokens.size() - 1;
            if(tailIndex > 0) {
                return true;
            }
            Token onlyToken = tokens.get(tailIndex);
            return onlyToken.type() == TokenType.NUMBER_LITERAL &&
                    (numberValue(onlyToken).dropLastDigit() != null);
        }

        /**
         * Leaves [0] with status RESULT; a caller that needs another status must set it
         * afterwards, as evaluate does for ERROR.
         */
        void reset() {
            setResult(new Fraction(0));
        }

        /**
         * Outside ENTERING it only resets. Otherwise it trims a digit from a trailing multi-digit
         * integer, or else drops the tail token, resetting when that token is the only one. Trace:
         * [12, ADD, 3] becomes [12, ADD], then [12], then [1], then [0].
         */
        void backspace() {
            if(status != ExpressionStatus.ENTERING) {
                reset();
                return;
            }

            int tailIndex = tokens.size() - 1;
            Token tailToken = tokens.get(tailIndex);
            if(tailToken.type() == TokenType.NUMBER_LITERAL) {
                Fraction adjusted = numberValue(tailToken).dropLastDigit();
                if(adjusted != null) {
                    tokens.set(tailIndex, numberToken(adjusted));
                    return;
                }
            }

            if(tailIndex == 0) {
                reset();
            } else {
                tokens.remove(tokens.size() - 1);
            }
        }

        /**
         * Does nothing unless ENTERING, so pressing equals again leaves a result alone. A
         * successful value replaces the tokens as a RESULT. A caught parse or evaluation
         * exception, or a zero denominator, ends in [0] with status ERROR.
         */
        void evaluate() {
            if(status != ExpressionStatus.ENTERING) {
                return;
            }
            try {
                Expr expression = ExpressionParser.build(tokens);
                Fraction result = evaluateTree(expression);
                // Results of division by zero are rejected; a zero value is not.
                if(!result.hasZeroDenominator()) {
                    setResult(result);
                    return;
                }
            } catch(ParseException | ExpressionException e) {
                CalculatorDialogPresenter.logger.error("Error", e);
            }
            // Reset sets the status to RESULT, so ERROR has to be assigned after it.
            reset();
            status = ExpressionStatus.ERROR;
        }

        /**
         * Joins operator symbols and formatted numbers with no spaces, so [12, ADD, 3] shows 12+3.
         * In ERROR the tokens are ignored and the error text is returned.
         */
        public String toDisplayText() {
            if(tokens.isEmpty()) {
                throw new IllegalStateException();
            }
            if(status == ExpressionStatus.ERROR) {
                return errorText;
            }
            StringBuilder builder = new StringBuilder();
            for(Token token : tokens) {
                switch(token.type()) {
                    case BINARY_OPERATOR:
                        builder.append(operatorSymbol(token.operator()));
                        break;
                    case NUMBER_LITERAL:
                        builder.append(numberValue(token).format());
                        break;
                    default:
                        throw new IllegalStateException();
                }
            }
            return builder.toString();
        }

        /**
         * Replaces the tokens and status with those from a bundle made by saveState; the caller
         * refreshes the view afterwards.
         */
        void restoreState(Bundle state) {
            tokens.clear();
            tokens.addAll(parseTokens(state.getStringArrayList(KEY_TOKENS)));
            status = (ExpressionStatus)state.getSerializable(KEY_STATUS);
        }

        Bundle saveState() {
            Bundle result = new Bundle();
            result.putStringArrayList(KEY_TOKENS, serializeTokens(tokens));
            result.putSerializable(KEY_STATUS, status);
            return result;
        }

        /**
         * Makes the value the whole expression, so the next operator continues from it and the
         * next digit starts over.
         */
        void setResult(Fraction result) {
            tokens.clear();
            tokens.add(numberToken(result));
            status = ExpressionStatus.RESULT;
        }
    }

    /**
     * Signals an expression the visitor cannot evaluate; it is thrown inside the visitor and
     * caught in evaluate together with ParseException.
     */
    private static final class ExpressionException extends RuntimeException {
        ExpressionException(String reason) {
            super(reason);
        }
    }

    /**
     * Connects the expression state to the text view that displays it.
     */
    private static class CalculatorDisplay {
        private final TextView textView;
        private final ExpressionState expression;
        /**
         * Optional; it receives canReduce after every refresh so the backspace label stays in
         * step.
         */
        private final Consumer<Boolean> onChange;

        CalculatorDisplay(
                TextView textView, String errorValue, Consumer<Boolean> onChange) {
            this.textView = textView;
            this.expression = new ExpressionState(errorValue);
            this.onChange = onChange;
            // Shows the initial 0 and sets the button label before any input.
            refresh();
        }

        private void refresh() {
            textView.setText(expression.toDisplayText());
            if(onChange != null) {
                onChange.accept(expression.canReduce());
            }
        }

        void clear() {
            expression.reset();
            refresh();
        }

        void backspace() {
            expression.backspace();
            refresh();
        }

        void evaluate() {
            expression.evaluate();
            refresh();
        }

        void appendDigit(int v) {
            // Counts the characters of the shown text, so operator symbols count too; clear,
            // backspace and equals stay available at the limit.
            if(textView.length() >= 20) {
                // Keep the display from growing too long.
                return;
            }
            expression.appendDigit(v);
            refresh();
        }

        void appendOperator(BinaryOperator op) {
            if(textView.length() >= 20) {
                // Keep the display from growing too long.
                return;
            }
            expression.appendOperator(op);
            refresh();
        }

        void restore(Bundle savedState) {
            expression.restoreState(savedState);
            refresh();
        }

        Bundle save() {
            return expression.saveState();
        }
    }

    /**
     * Immutable exact rational number. The two-argument constructor divides out the gcd and moves
     * any sign to the numerator, so equal nonzero-denominator values get equal fields. A zero
     * denominator is kept unreduced to mark division by zero.
     */
    private static final class Fraction {
        private final BigInteger numerator;
        private final BigInteger denominator;

        /**
         * A whole number over one is already in lowest terms, so it needs no reduction.
         */
        Fraction(int value) {
            this.numerator = BigInteger.valueOf(value);
            this.denominator = BigInteger.ONE;
        }

        Fraction(BigInteger numerator, BigInteger denominator) {
            BigInteger divisor = normalizedGcd(numerator, denominator);
            this.numerator = reduceBy(numerator, divisor);
            this.denominator = reduceBy(denominator, divisor);
        }

        static Fraction parse(String text) {
            int separator = text.indexOf('/');
            return new Fraction(
                    new BigInteger(text.substring(0, separator)),
                    new BigInteger(text.substring(separator + 1)));
        }

        /**
         * Example: 4 over -6 gives gcd 2, which is negated to -2, so the fraction becomes -2/3. A
         * zero denominator returns 1 and leaves both parts unchanged, and a zero numerator reduces
         * to 0/1.
         */
        private static BigInteger normalizedGcd(BigInteger left, BigInteger right) {
            if(right.equals(BigInteger.ZERO)) {
                return BigInteger.ONE;
            }
            BigInteger resolvedGcd = left.gcd(right);
            if(right.compareTo(BigInteger.ZERO) < 0) {
                return resolvedGcd.negate();
            }
            return resolvedGcd;
        }

        private static BigInteger reduceBy(BigInteger value, BigInteger divisor) {
            return divisor.equals(BigInteger.ONE) ? value : value.divide(divisor);
        }

        Fraction add(Fraction rhs) {
            return new Fraction(
                    numerator.multiply(rhs.denominator).add(rhs.numerator.multiply(denominator)),
                    denominator.multiply(rhs.denominator));
        }

        /**
         * Returns the value with its last decimal digit removed, only for integers of at least two
         * digits. So 123 gives (123 - 3) / 10 = 12, and -123 gives (-123 + 3) / 10 = -12, because
         * remainder keeps the dividend's sign. Single-digit integers and non-integers return null.
         */
        Fraction dropLastDigit() {
            if((denominator.compareTo(BigInteger.ONE) == 0) &&
                    (numerator.abs().compareTo(BigInteger.TEN) >= 0)) {
                return new Fraction(
                        numerator.subtract(numerator.remainder(BigInteger.TEN)),
                        BigInteger.TEN);
            }
            return null;
        }

        /**
         * A zero right-hand numerator gives a zero denominator instead of throwing: 3/1 divided by
         * 0/1 gives 3/0, which evaluate then detects.
         */
        Fraction divide(Fraction rhs) {
            return new Fraction(
                    numerator.multiply(rhs.denominator),
                    denominator.multiply(rhs.numerator));
        }

        /**
         * Integers print exactly. Otherwise the numerator is scaled to two decimals and divided,
         * keeping that scale with half-up rounding, so 2/3 gives 0.67 and 1/3 gives 0.33. The %.2f
         * format then follows the default locale, so the decimal separator can vary.
         */
        String format() {
            if(denominator.equals(BigInteger.ONE)) {
                return numerator.toString();
            }
            BigDecimal decimal = new BigDecimal(numerator).setScale(2, RoundingMode.UNNECESSARY).
                    divide(new BigDecimal(denominator), RoundingMode.HALF_UP);
            return String.format(Locale.getDefault(), "%.2f", decimal);
        }

        boolean hasZeroDenominator() {
            return denominator.compareTo(BigInteger.ZERO) == 0;
        }

        Fraction multiply(Fraction rhs) {
            return new Fraction(numerator.multiply(rhs.numerator), denominator.multiply(rhs.denominator));
        }

        Fraction negate() {
            return new Fraction(numerator.negate(), denominator);
        }

        /**
         * Writes numerator/denominator, for example 7/1; parse reads it back by splitting at the
         * first slash.
         */
        String serialize() {
            return numerator + "/" + denominator;
        }

        /**
         * Computes value × 10 + digit over the same denominator. So 12 with 3 gives 123, and 1/3
         * with 5 gives (10 + 15) / 3 = 25/3.
         */
        Fraction appendDigit(int digit) {
            return new Fraction(
                    numerator.multiply(BigInteger.TEN).add(denominator.multiply(BigInteger.valueOf(digit))),
                    denominator);
        }

        Fraction subtract(Fraction rhs) {
            return new Fraction(
                    numerator.multiply(rhs.denominator).subtract(rhs.numerator.multiply(denominator)),
                    denominator.multiply(rhs.denominator));
        }

        @Override
        public String toString() {
            return numerator + "/" + denominator;
        }
    }

    /**
     * The bundle handed over by onRestoreState; onDialogReady applies it if it is set.
     */
    private Bundle savedState;

    /**
     * Stays null until onDialogReady runs, and until then onSaveState returns null.
     */
    private CalculatorDisplay display;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    @Override
    protected Bundle onSaveState() {
        return (display == null) ? null : display.save();
    }

    @Override
    public Dialog onCreateDialog() {
        // Only inflates the layout; the views are looked up and wired in onDialogReady, not here.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).
                setView(R.layout.calculator_dialog);
        return builder.create();
    }

    @Override
    protected void onDialogReady(Dialog dialog) {
        TextView textView = dialog.findViewById(R.id.calculatorDisplay);
        TextView backspaceButton = dialog.findViewById(R.id.calculatorBackspace);
        // The local copy is captured by the listener lambdas below, and the field lets onSaveState
        // reach the same display. The label callback captures the backspace button.
        CalculatorDisplay display = this.display = new CalculatorDisplay(
                textView,
                getActivity().getString(R.string.calculatorError),
                (hasPendingValue) -> applyBackspaceOrClear(backspaceButton, hasPendingValue));
        // Restoring after construction overwrites the initial 0 and refreshes the view again.
        if(savedState != null) {
            display.restore(savedState);
        }

        // A tap on this button removes one step, and a long press clears everything.
        backspaceButton.setOnClickListener((v) -> onBackspaceClick(display, v));
        backspaceButton.setOnLongClickListener((v) -> onClearLongClick(display, v));
        dialog.findViewById(R.id.calculatorDigit0).setOnClickListener((v) -> onZeroClick(display, v));
        dialog.findViewById(R.id.calculatorDigit1).setOnClickListener((v) -> onOneClick(display, v));
        dialog.findViewById(R.id.calculatorDigit2).setOnClickListener((v) -> onTwoClick(display, v));
        dialog.findViewById(R.id.calculatorDigit3).setOnClickListener((v) -> onThreeClick(display, v));
        dialog.findViewById(R.id.calculatorDigit4).setOnClickListener((v) -> onFourClick(display, v));
        dialog.findViewById(R.id.calculatorDigit5).setOnClickListener((v) -> onFiveClick(display, v));
        dialog.findViewById(R.id.calculatorDigit6).setOnClickListener((v) -> onSixClick(display, v));
        dialog.findViewById(R.id.calculatorDigit7).setOnClickListener((v) -> onSevenClick(display, v));
        dialog.findViewById(R.id.calculatorDigit8).setOnClickListener((v) -> onEightClick(display, v));
        dialog.findViewById(R.id.calculatorDigit9).setOnClickListener((v) -> onNineClick(display, v));

        dialog.findViewById(R.id.calculatorAdd).setOnClickListener((v) -> onAddClick(display, v));
        dialog.findViewById(R.id.calculatorSubtract).setOnClickListener((v) -> onSubtractClick(display, v));
        dialog.findViewById(R.id.calculatorMultiply).setOnClickListener((v) -> onMultiplyClick(display, v));
        dialog.findViewById(R.id.calculatorDivide).setOnClickListener((v) -> onDivideClick(display, v));
        dialog.findViewById(R.id.calculatorEquals).setOnClickListener((v) -> onEqualsClick(display, v));
    }
}
