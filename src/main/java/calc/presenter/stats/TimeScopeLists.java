package calc.presenter.stats;

import java.util.List;

/**
 * Frame lists per scope; TimeScopeAdapter offers a scope only when the next finer scope's list has
 * more than one frame.
 */
final class TimeScopeLists {
  final List<TimeFrame> weeks;
  final List<TimeFrame> months;
  final List<TimeFrame> years;

  TimeScopeLists(List<TimeFrame> weeks, List<TimeFrame> months, List<TimeFrame> years) {
    this.weeks = weeks;
    this.months = months;
    this.years = years;
  }
}
