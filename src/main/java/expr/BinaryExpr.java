/*
 * Immutable node holding two subexpressions and an operator; accept sends it to visitBinary, so
 * visitors handle the recursion into left and right themselves.
 */
package expr;

/**
 * Two operands joined by an arithmetic operator.
 */
public final class BinaryExpr implements Expr {
    private final Expr left;
    private final BinaryOperator operator;
    private final Expr right;

    public BinaryExpr(Expr left, BinaryOperator operator, Expr right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expr left() {
        return left;
    }

    public BinaryOperator operator() {
        return operator;
    }

    public Expr right() {
        return right;
    }

    @Override
    public <T> T accept(ExprVisitor<T> visitor) {
        // Double dispatch: the node chooses the visitor method, and the caller gets back whatever
        // type the visitor computes.
        return visitor.visitBinary(this);
    }
}
