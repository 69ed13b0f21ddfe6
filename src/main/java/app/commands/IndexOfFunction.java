/*
 * Raw Function that maps a SortedIntList combination to its index in a given CellGroups list.
 * Delta uses it to record combinations as integer indices.
 */
package app.commands;

import app.graphics.CellGroups;
import app.spot.SortedIntList;


import java.util.function.Function;

public final class IndexOfFunction implements Function {
        public final CellGroups list;

        public IndexOfFunction(CellGroups cellGroups) {
            this.list = cellGroups;
        }

        public Function andThen(Function function) {
            return Function.super.andThen(function);
        }

        @Override // java.util.function.Function
        public final Object apply(Object object) {
            // Returns whatever CellGroups.indexOf gives, boxed as an Object. The cast rejects
            // anything that is not a SortedIntList.
            return this.list.indexOf((SortedIntList) object);
        }

        public Function compose(Function function) {
            return Function.super.compose(function);
        }
    }
