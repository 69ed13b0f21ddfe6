/*
 * Lists saved games in a RecyclerView and rebuilds the list each time the page is shown.
 * loadEntries runs in the background: it reads the query for getPuzzleUri, keeps entries that pass
 * createFilter, merges entries with the same URI and sorts with createComparator. applyHighlight
 * then swaps the result into the shared entries list that EntryAdapter reads. emptyView is
 * assigned in onViewCreated and only toggled afterwards, so the view must exist before a load
 * completes.
 */
package calc.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleUri;
import app.puzzle.game.ResetFilter;
import app.support.LabelFormatter;
import async.AsyncResult;
import core.R;
import games.EntryFilter;
import games.GameEntry;
import time.TimeFormat;
import ui.BasePresenter;
import ui.ViewFinder;

/**
 * A list of saved games: the games of one puzzle URI (or all) with one status, filtered and
 * sorted by the subclass. The games are read in the background; a tap on one goes to
 * onItemClicked. The "emptyTextId" argument is the text shown when no game is listed.
 */
public abstract class FilterGamesPresenter extends BasePresenter {

    /**
     * Backing list of the adapter, changed only by applyHighlight, which clears and refills it in
     * one step.
     */
    private final List<GameEntry> entries = new ArrayList<>();
    private final EntryAdapter adapter = new EntryAdapter();
    private TextView emptyView;

    /**
     * The puzzle whose games are listed, or null for all puzzles.
     */
    protected abstract PuzzleUri getPuzzleUri();

    /**
     * The status of the listed games.
     */
    protected abstract ResetFilter getSortOrder();

    protected abstract Comparator createComparator();

    protected abstract EntryFilter createFilter();

    protected abstract void onItemClicked(GameEntry entry);

    /**
     * The list is shown.
     */
    protected void onStarted() {
    }

    @Override
    protected void onViewCreated(ViewFinder finder, Bundle savedState) {
        RecyclerView list = finder.find(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        emptyView = finder.find(R.id.empty_text);
        // The argument holds a string resource id. Bundle.getInt yields 0 when it is absent, which
        // is no valid resource, so callers must supply it.
        emptyView.setText(getArguments().getInt("emptyTextId"));
        // Stays hidden until a load finishes, so the empty text does not flash before the games
        // arrive.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onShown(Bundle savedState) {
        // Runs on every show, so games saved elsewhere appear on return. onStarted runs right
        // after the load is scheduled, before the games are read.
        runAsync(this::loadEntries, new ForwardingConsumer(this));
        onStarted();
    }

    /**
     * Reads the games; a puzzle saved twice is listed once, with its latest state.
     */
    private List<GameEntry> loadEntries() {
        // A null URI selects every saved game; otherwise only the games of that puzzle are read.
        GameDatabase.GameQuery query = (getPuzzleUri() == null)
                ? GameDatabase.getInstance(getContext()).allGamesQuery()
                : GameDatabase.getInstance(getContext()).gameQuery(getPuzzleUri());

        Map<PuzzleUri, GameEntry> byUri;
        // try-with-resources closes the stream whether collecting finishes or throws.
        try (Stream<GameState> games = query.withoutMementos().withResetFilter(getSortOrder()).stream()) {
            // Entries with the same URI go to the merge function; without one, Collectors.toMap
            // would throw IllegalStateException. LinkedHashMap keeps first-seen order, but the
            // sort below decides the final order.
            byUri = games.map(GameEntry::new)
                    .filter(createFilter())
                    .collect(Collectors.toMap(GameEntry::getUri, entry -> entry,
                            (BinaryOperator<GameEntry>) new ForwardingBinaryOperator(this), LinkedHashMap::new));
        }

        List<GameEntry> result = new ArrayList<>(byUri.values());
        // The comparator is raw, so it must accept GameEntry objects or the sort throws
        // ClassCastException.
        result.sort(createComparator());
        return result;
    }

    /**
     * Shows the games read in the background.
     */
    static void applyHighlight(FilterGamesPresenter presenter, AsyncResult result) {
        // The result can arrive after the presenter is detached; its views are then stale, so
        // nothing is touched.
        if (!presenter.isAttached())
            return;

        presenter.entries.clear();
        // Unchecked cast: the value must be the list built by loadEntries.
        presenter.entries.addAll((List<GameEntry>) result.getValue());
        presenter.adapter.notifyDataSetChanged();
        presenter.emptyView.setVisibility(presenter.entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Of two entries of one puzzle, keeps the one modified last.
     */
    static GameEntry mergeEntries(FilterGamesPresenter presenter, GameEntry a, GameEntry b) {
        // Example: if a was modified at 10:00 and b at 10:05, b is kept. With equal times a, the
        // entry met first in the stream, is kept.
        return a.getState().getDateModified().isBefore(b.getState().getDateModified()) ? b : a;
    }

    static boolean matchesUri(HashMap map, PuzzleUri uri) {
        return map.containsKey(uri);
    }

    static void recordUri(HashMap map, PuzzleUri uri) {
        // Each URI is stored as its own key, so the map works as a set for matchesUri.
        map.put(uri, uri);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {

        @NonNull
        @Override
        public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_entry_item, parent, false);
            return new EntryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
            GameEntry entry = entries.get(position);
            holder.titleView.setText(LabelFormatter.titleFor(getContext(), entry.getUri()));
            holder.timeView.setText(TimeFormat.format(entry.getState().getTimerValue()));
            // The listener is replaced on every bind, so a recycled row always opens the entry it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onItemClicked(entry));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the layout
     * again.
     */
    private static final class EntryViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;

        EntryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
        }
    }
}
