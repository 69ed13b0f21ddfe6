/*
 * Holds the views of one bar-chart card: a title, total and max text views and the chart. create
 * inflates the card layout without attaching it, because RecyclerView attaches item views itself.
 * It then sets the chart's number-formatting locale once, so every bind of this holder formats
 * with that locale.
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

import com.mimevel.charts.BarChart;

import java.util.Locale;

/**
 * The fields are looked up once in the constructor and reused on every rebind of the recycled
 * holder.
 */
final class BarChartViewHolder extends RecyclerView.ViewHolder {

  public final TextView titleView;
  public final TextView totalView;
  public final TextView maxView;
  public final BarChart chart;

  public BarChartViewHolder(@NonNull View root) {
    super(root);

    titleView = root.findViewById(ViewIds.title);
    totalView = root.findViewById(ViewIds.total);
    maxView = root.findViewById(ViewIds.max);
    chart = root.findViewById(ViewIds.chart);
  }

  public static BarChartViewHolder create(@NonNull ViewGroup parent, @NonNull Locale locale) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    View root = inflater.inflate(R.layout.stats_bar_chart_item, parent, false);
    BarChartViewHolder holder = new BarChartViewHolder(root);
    holder.chart.setFormatLocale(locale);

    return holder;
  }
}
