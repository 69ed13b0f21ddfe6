/*
 * Literal node holding an untyped value; visitors have to cast it to their own number type.
 */
package expr;

/**
 * A literal number. The value's type is the caller's own number type.
 */
public final class NumberExpr implements Expr {
    private final Object value;

    public NumberExpr(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    @Override
    public <T> T accept(ExprVisitor<T> visitor) {
        return visitor.visitNumber(this);
    }
}
