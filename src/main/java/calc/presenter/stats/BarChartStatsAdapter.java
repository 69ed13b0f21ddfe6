/*
 * Fills the single bar-chart card in the statistics list with solve counts for the selected time
 * frame. TimeFramePresenter passes a StatsResult to the inherited update method, which sets stats.
 * onBindViewHolder then calls bindCounts to fill the title, the total and maximum counts, and the
 * chart. The chart's x range comes from the frame's chartRange over the keys that have counts,
 * with labels from the frame and bar heights looked up in the counts map.
 */
package calc.presenter.stats;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.R;
import text.TextFormatter;

import com.mimevel.charts.BarChart;


import java.util.Collection;
import java.util.Locale;
import java.util.Map;

class BarChartStatsAdapter extends TimeFramePresenter.StatsAdapter {

  final TimeFramePresenter presenter;

  final Locale locale;

  BarChartStatsAdapter(TimeFramePresenter presenter, Locale locale) {
    this.presenter = presenter;
    this.locale = locale;
  }

  public void bindCounts(@NonNull BarChartViewHolder holder, int position) {
    TimeFrame timeFrame = stats.timeFrame;
    Map<Integer, Integer> counts = stats.counts;

    holder.titleView.setText(R.string.stats_solved_title);

    Collection<Integer> values = counts.values();
    // Sums the counts for all keys, e.g. {3:2, 5:4} gives a total of 6.
    int total = values.stream().mapToInt(BarChartStatsAdapter::toIntSum).sum();
    holder.totalView.setText(TextFormatter.style(presenter.formatString(R.string.stats_total_format, total)));
    // Takes the largest single count (4 in the example above); orElse(0) covers a frame with no
    // solves, where the map is empty.
    int max = values.stream().mapToInt(BarChartStatsAdapter::toIntMax).max().orElse(0);
    holder.maxView.setText(TextFormatter.style(presenter.formatString(R.string.stats_max_format, max)));

    BarChart chart = holder.chart;
    chart.setData(
        timeFrame.chartRange(counts.keySet()),
        new TimeFrameLabelFunction(timeFrame),
        new MapLookupFunction(counts)
    );
  }

  @Override
  public @NonNull BarChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
    return BarChartViewHolder.create(parent, locale);
  }

  @Override
  public int getItemCount() {
    // The card appears only once a result has been delivered by update.
    return stats == null ? 0 : 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindCounts((BarChartViewHolder) holder, position);
  }

  public static Integer getCountStatic(Map<Integer, Integer> counts, Integer index) { return getCount(counts, index); }

  /**
   * A key with no entry reads as 0, so empty slots in the range count as zero rather than failing.
   */
  private static Integer getCount(@NonNull Map<Integer, Integer> counts, Integer index) {
    return counts.getOrDefault(index, 0);
  }

  private static int toIntSum(@NonNull Integer value) {
    return value;
  }

  private static int toIntMax(@NonNull Integer c) {
    return c;
  }
}
