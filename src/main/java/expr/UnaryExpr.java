/*
 * Immutable node of one operator and one operand, dispatching to visitUnary; the nested enum
 * currently holds only unary minus.
 */
package expr;

/**
 * An operator applied to a single operand, such as the sign in "3×−2".
 */
public final class UnaryExpr implements Expr {
    /**
     * A separate enum from BinaryOperator, so unary operators can never be mixed up with binary
     * ones.
     */
    public enum Operator {
        UNARY_MINUS
    }

    private final Operator operator;
    private final Expr operand;

    public UnaryExpr(Operator operator, Expr operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public Operator operator() {
        return operator;
    }

    public Expr operand() {
        return operand;
    }

    @Override
    public <T> T accept(ExprVisitor<T> visitor) {
        return visitor.visitUnary(this);
    }
}
