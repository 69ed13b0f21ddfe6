package expr;

/**
 * A node of an arithmetic expression tree.
 */
public interface Expr {
    <T> T accept(ExprVisitor<T> visitor);
}
