/*
 * Raw Predicate over Board.Spot values that passes only spots ClearCellsCommand.isClearable
 * accepts, which are spots that are editable and not empty.
 */
package app.commands;

import app.spot.Board;


import java.util.function.Predicate;

public final class CellPredicate implements Predicate {
        public CellPredicate() {
        }

        public Predicate and(Predicate predicate) {
            return Predicate.super.and(predicate);
        }

        public Predicate negate() {
            return Predicate.super.negate();
        }

        public Predicate or(Predicate predicate) {
            return Predicate.super.or(predicate);
        }

        @Override // java.util.function.Predicate
        public final boolean test(Object object) {
            // Holds no state, so one instance can be reused across streams. Objects that are not a
            // Board.Spot fail the cast.
            return ClearCellsCommand.isClearable((Board.Spot) object);
        }
    }
