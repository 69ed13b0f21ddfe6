package calc.presenter.stats;

import java.util.List;

/**
 * Frame lists per scope; TimeScopeAdapter offers a scope only when its list has more than one
 * frame.
 */
final class TimeScopeLists {
  final List<TimeFrame> months;
  final List<TimeFrame> years;
  final List<TimeFrame> allTime;

  TimeScopeLists(List<TimeFrame> months, List<TimeFrame> years, List<TimeFrame> allTime) {
    this.months = months;
    this.years = years;
    this.allTime = allTime;
  }
}
