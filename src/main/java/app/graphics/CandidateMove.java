/*
 * Starts the divider hidden, then toggles it on every scroll event according to whether the list
 * has content above.
 */
package app.graphics;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a divider under a header only while the list below it is scrolled away from its top.
 */
public final class CandidateMove {

    public static void attach(RecyclerView recyclerView, View divider) {
        // INVISIBLE rather than GONE keeps the divider's space, so toggling it never shifts the
        // layout.
        divider.setVisibility(View.INVISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(-1) is true when content lies above, that is, when the list
                // is not at its top.
                divider.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private CandidateMove() {
    }
}
