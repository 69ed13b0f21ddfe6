package app.commands;

import app.spot.Board;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class CellPredicate implements Predicate {
        public CellPredicate() {
        }

        public Predicate and(Predicate predicate) {
            return Predicate$_CC.$default$and(this, predicate);
        }

        public Predicate negate() {
            return Predicate$_CC.$default$negate(this);
        }

        public Predicate or(Predicate predicate) {
            return Predicate$_CC.$default$or(this, predicate);
        }

        /**
         * Input must be a Board.Spot. Delegates to isClearable so that selecting, capturing and
         * checking cells all apply the same rule.
         */
        @Override // java.util.function.Predicate
        public final boolean test(Object object) {
            return ClearCellsCommand.isClearable((Board.Spot) object);
        }
    }
