/*
 * Holds the views of one statistics list row, found once by id in the constructor so binding code
 * can use the public fields directly. create inflates the statistics_item layout and wraps it. The
 * constructor sets the puzzle view up as a preview with zoom turned off, and outside compact mode
 * it hides the puzzle and time views.
 */
package calc.presenter.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.R;
import app.core.ViewIds;

import calc.widget.CalcPuzzleView;
import calc.widget.SolvingTimesDetailsView;

final class StatisticsViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final View contentView;
    public final CalcPuzzleView puzzleView;

    public final TextView timeView;
    public final TextView detailView;

    public final TextView averageView;
    public final TextView solvedCountView;
    public final TextView bestTimeView;

    public final View divider;
    public final SolvingTimesDetailsView timesDetailsView;

    public StatisticsViewHolder(View itemView, boolean compactView) {
        super(itemView);

        titleText = itemView.findViewById(ViewIds.title_text);
        contentView = itemView.findViewById(ViewIds.content);
        puzzleView = itemView.findViewById(ViewIds.puzzle_view);
        timeView = itemView.findViewById(ViewIds.time);
        detailView = itemView.findViewById(ViewIds.detail);

        averageView = itemView.findViewById(ViewIds.average);
        solvedCountView = itemView.findViewById(ViewIds.solved_count);
        bestTimeView = itemView.findViewById(ViewIds.best_time);

        divider = itemView.findViewById(ViewIds.divider);
        timesDetailsView = itemView.findViewById(ViewIds.times_details);

        // The puzzle is only shown as a preview, so zooming is turned off.
        puzzleView.setZoomEnabled(false);
        puzzleView.setPreview(true);

        // Outside compact mode, GONE removes both the puzzle preview and the time text from
        // layout, so they take no space.
        if (!compactView) {
            puzzleView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }
    }

    public static StatisticsViewHolder create(ViewGroup parent, boolean compactView) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false the RecyclerView attaches the row itself, while parent is still
        // passed so the root's layout params are resolved against it.
        View itemView = inflater.inflate(R.layout.statistics_item, parent, false);
        return new StatisticsViewHolder(itemView, compactView);
    }
}
