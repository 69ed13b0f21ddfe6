/*
 * Visitor for the five expression node kinds, returning one result type for all of them.
 */
package expr;

/**
 * Computes a value of type T from each kind of expression node.
 */
public interface ExprVisitor<T> {
    T visitBinary(BinaryExpr expr);

    T visitFunction(FunctionExpr expr);

    T visitNumber(NumberExpr expr);

    T visitRef(RefExpr expr);

    T visitUnary(UnaryExpr expr);
}
