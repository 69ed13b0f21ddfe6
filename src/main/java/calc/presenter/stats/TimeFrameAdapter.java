/*
 * Adapts TimeFrame items for an ItemPicker, each shown as a row inflated from the time_frame_item
 * layout. createViewHolder wraps the row in a holder that keeps its title TextView, and
 * bindViewHolder casts the holder and item and sets the title to the frame's getLabel. The
 * selected flag is passed along but does not change the text. The Context is kept because getLabel
 * needs it for the all-time string resource.
 */
package calc.presenter.stats;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimevel.widget.ItemPicker;

import core.R;
import app.core.ViewIds;

final class TimeFrameAdapter extends ItemPicker.Adapter {
    private final Context context;

    public TimeFrameAdapter(Context context) {
        super(R.layout.time_frame_item);
        this.context = context;
    }

    @Override
    public void bindViewHolder(ItemPicker.ViewHolder holder, Object o, boolean selected) {
        bindText((TimeFrameViewHolder) holder, (TimeFrame) o,
                 selected);
    }

    public void bindText(TimeFrameViewHolder h, TimeFrame timeFrame, boolean selected) {
        h.titleView.setText(timeFrame.getLabel(context));
    }

    @Override
    public TimeFrameViewHolder createViewHolder(View view, boolean selected) {
        return new TimeFrameViewHolder(view);
    }

    public static final class TimeFrameViewHolder extends ItemPicker.ViewHolder {
        public final TextView titleView;

        public TimeFrameViewHolder(View v) {
            super(v);
            // The title view is looked up once per holder, so each bind only sets text.
            titleView = v.findViewById(ViewIds.title);
        }
    }
}
