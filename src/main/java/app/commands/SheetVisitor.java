/*
 * Callback receiving a Board. It has a single abstract method, so a lambda can implement it.
 */
package app.commands;

import app.spot.Board;

public interface SheetVisitor {
    void visit(Board sheet);
}
