/*
 * Represents a level by a number of at least 1. It converts to and from tags like "l3", orders by
 * number, and reads a display name from a string-array resource. forNumber keeps one cached
 * instance per number, and parse and fromId go through it. Equality compares numbers only, so an
 * instance from newLevel still equals the cached one.
 */
package calc.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.LayoutIds;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Level implements Comparable {

    /**
     * Loaded on the first getDisplayName call and then kept for all levels; entry level - 1 names
     * each level.
     */
    private static String[] levelNames;

    private static final Map<Integer, Level> levelCache = new HashMap<>();

    @NonNull
    public static Level newLevel(int level) {
        return new Level(level);
    }

    @NonNull
    public static Level forNumber(int number) {
        // The same number always returns the same cached instance; a number below 1 throws and is
        // not cached.
        return (Level) levelCache.computeIfAbsent(number, Level::new);
    }

    private final int level;

    private Level(final int level) {
        if (level < 1) throw new IllegalArgumentException();
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @NonNull
    @Override
    public String toString() {
        return "Level{" +
                "level=" + level +
                '}';
    }

    public static final Pattern levelPattern = Pattern.compile("l\\d");

    @NonNull
    public static Level parse(@NonNull String str) {
        // Accepts only "l" followed by one digit. "l7" gives level 7, while "l12" and "L3" throw.
        // "l0" passes the pattern, but the constructor rejects 0.
        if (!levelPattern.matcher(str).matches()) throw new IllegalArgumentException();
        return forNumber(Integer.parseInt(str.substring(1)));
    }

    /**
     * A level from its tag, e.g. "l3"; PuzzleUri.getLevelId gives it for a puzzle.
     */
    @NonNull
    public static Level fromId(@NonNull String id) {
        return parse(id);
    }

    public String getName(Context context) {
        return getDisplayName(context);
    }

    @Override
    public int compareTo(Object level) {
        // Throws ClassCastException for an argument that is not a Level.
        return compareLevel((Level) level);
    }

    public int compareLevel(@NonNull Level l2) {
        return Integer.compare(level, l2.level);
    }

    public String toLevelTag() {
        return "l" + level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Level level1 = (Level) o;

        return level == level1.level;
    }

    public String getDisplayName(Context context) {
        if (levelNames == null)
            levelNames = context.getResources().getStringArray(LayoutIds.layoutMainB);
        // Level 3 reads entry 2; a level past the array's end throws.
        return levelNames[level - 1];
    }

    @Override
    public int hashCode() {
        return Objects.hash(level);
    }
}
