/*
 * Wraps a Board as a raw Function that maps a Position to the spot at that position. Stream
 * pipelines over positions can then continue over spots.
 */
package app.commands;

import app.graphics.Position;
import app.spot.Board;


import java.util.function.Function;

public final class CellLookup implements Function {
            public final Board sheet;

            public CellLookup(Board board) {
                this.sheet = board;
            }

            public Function andThen(Function function) {
                return Function.super.andThen(function);
            }

            @Override
            public final Object apply(Object object) {
                // The cast throws ClassCastException for anything that is not a Position. The
                // result is whatever spotAt returns for that position, unchanged.
                return sheet.spotAt((Position) object);
            }

            public Function compose(Function function) {
                return Function.super.compose(function);
            }
        }
