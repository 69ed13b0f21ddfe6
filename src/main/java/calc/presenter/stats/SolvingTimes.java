package calc.presenter.stats;

import time.TimeFormat;


import java.util.ArrayList;
import java.util.List;

/**
 * Collects solving times in milliseconds and sorts them lazily, only when a statistic needs the
 * order.
 */
public final class SolvingTimes {

  private final List<Long> times = new ArrayList<>();
  /**
   * An empty list counts as sorted; add clears the flag.
   */
  private boolean sorted = true;

  SolvingTimes() {
    // package private constructor
  }

  /**
   * Generates a list of n times with a linear spread
   * from min to max minute.
   */
  public static SolvingTimes linearSpread(int n, float min, float max) {
    // Minutes are converted to milliseconds.
    int m = Math.round(min * 60_000);
    int M = Math.round(max * 60_000);

    var st = new SolvingTimes();
    for (var i = 0; i < n; i++) {
      st.add(m);
      if (i < n - 1) {
        // Each step divides the remaining gap, so the last value lands on max. Example: n=3 from 1
        // to 2 minutes gives 60000, 90000, 120000.
        m += (M - m) / (n - i - 1);
      }
    }

    return st;
  }

  /**
   * Sorts only if an add happened since the last sort, and returns the size for the callers.
   */
  private int ensureSorted() {
    if (!sorted) {
      times.sort(null);
      sorted = true;
    }

    return times.size();
  }

  /**
   * Returns the average of all the times.
   */
  public long average() {
    long sum = times.stream().mapToLong(Long::longValue).sum();
    return count() == 0 ? 0 : sum / count();
  }

  /**
   * Returns the number of times.
   */
  public long count() {
    return times.size();
  }

  /**
   * Returns the highest time or 0 if no
   * times available.
   */
  public long max() {
    int n = ensureSorted();
    return n == 0 ? 0 : times.get(n - 1);
  }

  /**
   * Returns the median of all the times.
   */
  public long median() {
    int n = ensureSorted();
    if (n == 0) {
      return 0;
    }

    // Example: for 4 times it averages indices 1 and 2; for 5 it takes index 2.
    int i = n / 2;
    if (n % 2 == 1) {
      return times.get(i);
    } else {
      return (times.get(i - 1) + times.get(i)) / 2;
    }
  }

  /**
   * Returns the lowest time or 0 if no
   * times available.
   */
  public long min() {
    int n = ensureSorted();
    return n == 0 ? 0 : times.get(0);
  }

  void add(long frame) {
    times.add(frame);
    sorted = false;
  }

  @Override
  public String toString() {
    return "SolvingTimes{" +
        "n=" + count() +
        ", min=" + TimeFormat.format(min()) +
        ", max=" + TimeFormat.format(max()) +
        ", average=" + TimeFormat.format(average()) +
        ", median=" + TimeFormat.format(median()) +
        '}';
  }
}
