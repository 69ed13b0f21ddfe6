/*
 * Field-less node that dispatches to visitRef.
 */
package expr;

/**
 * A reference to a named value. ExpressionParser builds none; visitors that meet one reject it.
 */
public final class RefExpr implements Expr {
    @Override
    public <T> T accept(ExprVisitor<T> visitor) {
        return visitor.visitRef(this);
    }
}
