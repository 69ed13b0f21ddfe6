/*
 * Raw Predicate that keeps a SortedIntList combination only when at least one of two combination
 * sets lacks it. Over a stream of both sets, this selects the combinations held on one side only.
 */
package app.commands;

import app.spot.SortedIntList;


import java.util.Set;
import java.util.function.Predicate;

public final class ChangedCellFilter implements Predicate {
        public final Set left;
        public final Set right;

        public ChangedCellFilter(Set set, Set set2) {
            this.left = set;
            this.right = set2;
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
            // Example: with left {a, b} and right {b, c}, a and c pass and b is rejected. Since
            // Delta streams both sets one after the other, each one-sided combination comes
            // through once.
            return Delta.isExcluded(this.left, this.right, (SortedIntList) object);
        }
    }
