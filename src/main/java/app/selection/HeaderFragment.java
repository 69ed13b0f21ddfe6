/*
 * Fills a selection screen's title and subtitle views from TitledFragment's getters and hides the
 * subtitle when there is none.
 */
package app.selection;

import ui.ViewFinder;
import core.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Viser tittel og undertittel.
 */
public class HeaderFragment extends TitledFragment {

    @Override
    protected void bindViews(ViewFinder finder, @Nullable Bundle savedState) {
        TextView titleView = (TextView) finder.findViewById(R.id.selection_title);
        // Either view may be absent from the layout, and a missing one is skipped.
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        TextView subtitleView = (TextView) finder.findViewById(R.id.selection_subtitle);
        if (subtitleView != null) {
            CharSequence subtitle = getSubtitle();
            // A null or empty subtitle sets the view to GONE so it takes no space in the layout.
            if (subtitle != null && subtitle.length() != 0) {
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }
}
