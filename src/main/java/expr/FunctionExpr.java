/*
 * Node with no fields whose accept always dispatches to visitFunction.
 */
package expr;

/**
 * A function call node. ExpressionParser builds none; visitors that meet one reject it.
 */
public final class FunctionExpr implements Expr {
    @Override
    public <T> T accept(ExprVisitor<T> visitor) {
        return visitor.visitFunction(this);
    }
}
