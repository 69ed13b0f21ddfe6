package calc.presenter.stats;

/**
 * Tab order is set by TimeScopeAdapter.buildOptions, not by this order.
 */
enum TimeScope {
  WEEK,
  MONTH,
  YEAR,
  ALL_TIME
}
