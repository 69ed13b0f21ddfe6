/*
 * Holds a puzzle width and height, parsed from and formatted to "WWxHH" folder names, and shares
 * one instance per size through a static cache. Each instance can load a preview board from the
 * first line of its folder's preview asset. Sizes order by width first, then height.
 */
package calc.presenter;

import app.spot.Board;

import app.spot.ValueAssigner;

import androidx.core.util.Pair;

import codec.PuzzleCodec;

import android.content.Context;

import java.util.Objects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.graphics.LazyValue;

public class PuzzleSize implements Comparable {
  /**
   * Exactly two digits, "x", then two digits: "07x09" matches, while "7x9" and "100x10" do not.
   */
  public static final Pattern SIZE_PATTERN = Pattern.compile("\\d\\dx\\d\\d");

  /**
   * Keyed by a Pair of width and height, so lookup depends on Pair comparing by contents.
   */
  private static final Map CACHE = new HashMap<>();

  private final LazyValue loader = new LazyValue();

  private final int width, height;

  private PuzzleSize(Pair pair) {
    // Rejects zero or negative sides, so "00x05" passes the pattern but fails here.
    if ((Integer) pair.first < 1 || (Integer) pair.second < 1) {
      throw new IllegalArgumentException();
    }
    width = (Integer) pair.first;
    height = (Integer) pair.second;
  }

  public static PuzzleSize fromPair(Pair pair) {
    return new PuzzleSize(pair);
  }

  public static PuzzleSize of(int width, int height) {
    // Repeated calls with the same numbers return the same instance, so that instance's preview
    // loader is shared too.
    return (PuzzleSize) CACHE.computeIfAbsent(new Pair(width, height), key -> fromPair((Pair) key));
  }

  private Board loadPreview(Context context) {
    try (InputStream stream = context.getAssets().open("puzzles/" + getDirName() + "/preview.icn")) {
      // The first line is tab-separated: field 0 is the encoded board, and an optional field 1
      // holds values to assign to it.
      String[] fields = new BufferedReader(new InputStreamReader(stream)).readLine().split("\t");
      Board puzzle = PuzzleCodec.decode(fields[0]);
      if (fields.length > 1) {
        ValueAssigner.assignValues(puzzle, fields[1]);
      }
      return puzzle;
    } catch (IOException e) {
      // The IOException becomes an unchecked IllegalStateException, so callers of getPreview need
      // not declare it.
      throw new IllegalStateException(e);
    }
  }

  public static PuzzleSize parse(String name) {
    if (!SIZE_PATTERN.matcher(name).matches()) {
      throw new IllegalArgumentException();
    }
    // Characters 0 to 1 give the width and 3 to 4 the height: "12x10" gives width 12 and height
    // 10.
    return PuzzleSize.of(Integer.parseInt(name.substring(0, 2)), Integer.parseInt(name.substring(3)));
  }

  /**
   * A size from its folder name, the key of a puzzle's size.
   */
  public static PuzzleSize fromKey(String key) {
    return parse(key);
  }

  @Override
  public int compareTo(Object other) {
    return compareDimensions((PuzzleSize) other);
  }

  public int compareDimensions(PuzzleSize other) {
    // Example: 10x12 against 12x05 gives a negative result because 10 < 12. Heights are compared
    // only when the widths are equal.
    int cmp = Integer.compare(width, other.width);
    if (cmp == 0) {
      cmp = Integer.compare(height, other.height);
    }
    return cmp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PuzzleSize that = (PuzzleSize) o;

    return (width == that.width) && (height == that.height);
  }

  public String getDirName() {
    // Zero-pads each side to two digits, which undoes parse for sides below 100; 7 by 9 gives
    // "07x09".
    return String.format(Locale.US, "%02dx%02d", width, height);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so the two stay consistent.
    return Objects.hash(width, height);
  }

  public String getLabel(Context context) {
    // The context is not read; 12 by 10 gives "12 x 10".
    return width + " x " + height;
  }

  public Board getPreview(Context context) {
    // Gets the board through this instance's LazyValue, with loadPreview as the supplier.
    return (Board) loader.getOrCreate(() -> loadPreview(context));
  }

  @Override
  public String toString() {
    return "PuzzleSize{" +
        "width=" + width +
        ", height=" + height +
        '}';
  }
}
