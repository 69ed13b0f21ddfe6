/*
 * Holds the views of one pie-chart card: a title and the chart. create inflates the layout
 * unattached for RecyclerView and applies the locale and a color offset once per holder.
 * TimeFramePresenter passes offset 0 for the puzzle chart and -2 for the level chart, so their
 * slice colors start at different points.
 */
package calc.presenter.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.R;
import app.core.ViewIds;

import com.mimevel.charts.PieChart;

import java.util.Locale;

final class PieChartViewHolder extends RecyclerView.ViewHolder {

  public final TextView titleView;
  public final PieChart chart;

  public PieChartViewHolder(@NonNull View root) {
    super(root);

    titleView = root.findViewById(ViewIds.title);
    chart = root.findViewById(ViewIds.chart);
  }

  public static PieChartViewHolder create(
      @NonNull ViewGroup parent,
      @NonNull Locale locale,
      int colorOffset
  ) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    View root = inflater.inflate(R.layout.stats_pie_chart_item, parent, false);
    PieChartViewHolder holder = new PieChartViewHolder(root);
    holder.chart.setFormatLocale(locale);
    holder.chart.setColorOffset(colorOffset);

    return holder;
  }
}
