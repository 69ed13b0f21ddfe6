/*
 * Stores, for each grid position and each value in that cell, a decoration made of a type, an
 * optional background type and an alpha from 0 to 255, and can produce an in-between set at a
 * fraction t between two sets. A Builder fills a two-level map keyed by position, then by value.
 * interpolate hands both sets to ValueDecorations.blend, which walks the union of cells and then
 * the union of values in each cell. For each value, blendDecoration fades it in, fades it out or
 * crosses it over.
 */
package calc.widget;

import app.graphics.CellSets2;
import app.graphics.Position;
import values.ValueSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalcPuzzleDecorations {
    private final ValueDecorations decorations;

    /**
     * Shared instance with no cells, so hasDecorations returns false for it.
     */
    public static final CalcPuzzleDecorations EMPTY = new Builder().build();

    /**
     * Returns an input itself, not a copy, when t is at or beyond either end, so a blended object
     * is built only for t strictly between 0 and 1.
     */
    static CalcPuzzleDecorations interpolate(
        CalcPuzzleDecorations a,
        CalcPuzzleDecorations b,
        float t)
    {
        if (t >= 1.0f) {
            return b;
        }
        else if (t <= 0.0f) {
            return a;
        }
        else {
            ValueDecorations blended =
                ValueDecorations.blend(a.decorations, b.decorations, t);

            return new CalcPuzzleDecorations(blended);
        }
    }

    public ValueDecoration getDecoration(Position pos, int val) {
        return decorations.getDecoration(pos, val);
    }

    /**
     * True once any cell holds a decoration; every stored cell map is created by a put or a
     * non-empty key union, so none is empty.
     */
    public boolean hasDecorations() {
        return !decorations.decorations.isEmpty();
    }

    public boolean hasCellDecorations(Position pos) {
        return decorations.decorations.containsKey(pos);
    }

    @Override
    public String toString() {
        return "CalcPuzzleDecorations{" +
                "valueDecorations=" + decorations +
                '}';
    }

    /**
     * Takes the builder's map without copying it, so addDecoration calls made on the same builder
     * after build also change the instance already built.
     */
    private CalcPuzzleDecorations(CalcPuzzleDecorations.Builder builder) {
        this.decorations = builder.decorations;
    }

    private CalcPuzzleDecorations(ValueDecorations decorations) {
        this.decorations = decorations;
    }

    public static final class Builder {
        private final ValueDecorations decorations;

        public Builder() {
            this.decorations = new ValueDecorations();
        }

        public CalcPuzzleDecorations build() {
            return new CalcPuzzleDecorations(this);
        }

        public Builder addDecoration(Position pos, int val, DecorationType type) {
            decorations.put(pos, val, type);
            return this;
        }

        public Builder addDecorations(Position pos, ValueSet values, DecorationType type) {
            for (int value : values) {
                decorations.put(pos, value, type);
            }

            return this;
        }
    }

    static final class ValueDecorations {
        private final Map<Position, Map<Integer, ValueDecoration>> decorations;

        private ValueDecorations() {
            decorations = new HashMap<>();
        }

        /**
         * Returns an empty map for a cell absent here, so blendMaps can take key unions and look
         * up values without null checks.
         */
        private Map<Integer, ValueDecoration> getCellDecorations(Position pos) {
            Map<Integer, ValueDecoration> map =
                decorations.get(pos);

            if (map == null) {
                map = Collections.emptyMap();
            }

            return map;
        }

        // Cross-fades one decoration: a fades out and b fades in as t goes from 0 to 1.
        private static ValueDecoration blendDecoration(
            ValueDecoration a, ValueDecoration b, float t)
        {
            // Example: t = 0.25 gives round(63.75) = 64, so a value only in b shows at alpha 64
            // and a value only in a shows at 191.
            int alpha = Math.round(255 * t);

            if (a == null) {
                if (b == null) {
                    // Not reached from blendMaps, since each value it passes comes from the union
                    // of both maps' keys and put never stores a null decoration.
                    throw new IllegalStateException();
                }

                return new ValueDecoration(b.foregroundType, alpha);
            }
            else if (b == null) {
                return new ValueDecoration(a.foregroundType, 255 - alpha);
            }
            else {
                // When both sides are present, b's type becomes the foreground at the new alpha
                // and a's type stays behind it as the background.
                return new ValueDecoration(b.foregroundType, a.foregroundType, alpha);
            }
        }

        /**
         * Builds a fresh ValueDecorations and only reads the inputs; each cell found in either
         * input gets a new map, even when both sides hold the same values.
         */
        public static ValueDecorations blend(
            ValueDecorations a, ValueDecorations b, float t)
        {
            ValueDecorations blended = new ValueDecorations();

            Set<Position> cells =
                CellSets2.union(a.getCells(), b.getCells());

            for (Position pos : cells) {
                Map<Integer, ValueDecoration> aMap =
                    a.getCellDecorations(pos);

                Map<Integer, ValueDecoration> bMap =
                    b.getCellDecorations(pos);

                Map<Integer, ValueDecoration> blendedMap =
                    blendMaps(aMap, bMap, t);

                blended.decorations.put(pos, blendedMap);
            }

            return blended;
        }

        private static Map<Integer, ValueDecoration> blendMaps(
            Map<Integer, ValueDecoration> a, Map<Integer, ValueDecoration> b,
            float t)
        {
            Map<Integer, ValueDecoration> blended =
                new HashMap<>();

            Set<Integer> vals =
                CellSets2.union(a.keySet(), b.keySet());

            for (int val : vals) {
                ValueDecoration blendedDecoration = blendDecoration(
                    a.get(val), b.get(val), t);

                blended.put(val, blendedDecoration);
            }

            return blended;
        }

        /**
         * Ignores pos; the parameter exists only so the method fits the Function that
         * computeIfAbsent expects.
         */
        private static Map<Integer, ValueDecoration> newMap(Position pos) {
            return new HashMap<>();
        }

        private Set<Position> getCells() {
            return decorations.keySet();
        }

        /**
         * Creates the cell's map on first use; a second put for the same position and value
         * replaces the earlier decoration at full alpha.
         */
        public void put(Position pos, int val, DecorationType type) {
            decorations.computeIfAbsent(pos, ValueDecorations::newMap)
                .put(val, new ValueDecoration(type));
        }

        public ValueDecoration getDecoration(Position pos, int val) {
            Map<Integer, ValueDecoration> map =
                decorations.get(pos);

            // Returns null when either the cell or the value has no decoration.
            return (map == null) ? null : map.get(val);
        }

        @Override
        public String toString() {
            return "ValueDecorations{" +
                    "decorations=" + decorations +
                    '}';
        }
    }

    public enum DecorationType {
        ADDED, MARKED, REMOVED, SOLVED;
    }

    public static final class ValueDecoration {
        public final DecorationType foregroundType;
        public final DecorationType backgroundType;
        public final int alpha;

        @Override
        public String toString() {
            return "ValueDecoration{" +
                    "foregroundType=" + foregroundType +
                    ", backgroundType=" + backgroundType +
                    ", alpha=" + alpha +
                    '}';
        }

        /**
         * Full opacity with no background, the form every entry added through the Builder takes.
         */
        private ValueDecoration(DecorationType foregroundType) {
            this.foregroundType = foregroundType;
            this.backgroundType = null;
            this.alpha = 255;
        }

        private ValueDecoration(DecorationType foregroundType, int alpha) {
            this.foregroundType = foregroundType;
            this.backgroundType = null;
            this.alpha = alpha;
        }

        private ValueDecoration(DecorationType foregroundType,
                                DecorationType backgroundType, int alpha) {
            this.foregroundType = foregroundType;
            this.backgroundType = backgroundType;
            this.alpha = alpha;
        }
    }
}
