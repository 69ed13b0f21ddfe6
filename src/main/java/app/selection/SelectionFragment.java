/*
 * Shows a header plus a single-choice list in a RecyclerView, each row with a title, a subtitle
 * and a radio button. The chosen item's key lives in the state bundle, so every read goes through
 * getSelectedKey. selectItem stores the key, refreshes the rows, reports a cleared choice and
 * updates the delegate's reset option. Subclasses supply rows through createItems and may supply a
 * starting key through getInitialKey, which is applied only when there is no saved state.
 */
package app.selection;

import ui.ViewFinder;
import core.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import java.util.List;

/**
 * Fragment for enkel listebasert selection.
 */
public abstract class SelectionFragment extends HeaderFragment {

    private static final Bundle EMPTY_ARGS = new Bundle();

    /**
     * Nokkel for å lagre og finne valgt element.
     */
    private String selectedKey;

    /**
     * Layout for hvert element i lista.
     */
    @LayoutRes
    private int itemLayoutId;

    /**
     * Liste over tilgjengelige elementer for valg.
     */
    private List<SelectableItem> items;

    /**
     * Read only by resetSelection: when true, reset stays disabled even while something is chosen.
     */
    private boolean selectionRequired;

    /**
     * Null until bindViews first runs; selectItem skips the row refresh while it is null.
     */
    private ItemAdapter adapter;

    /**
     * This layout is inflated for every row in onCreateViewHolder.
     */
    protected SelectionFragment(@LayoutRes int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Lagar elementa som skal visast i lista.
     */
    @NonNull
    protected abstract List<SelectableItem> createItems();

    /**
     * A null or unknown key gives null, which selectItem treats as clearing the choice. When keys
     * repeat, the first match wins.
     */
    private SelectableItem findItem(@Nullable String key) {
        if (key == null) {
            return null;
        }
        for (SelectableItem item : items) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    protected void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // setHasFixedSize tells RecyclerView its own size does not change with the adapter
        // contents. LinearLayoutManager lays the rows out vertically by default.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Blir kalla nar det ikkje lenger er noko valgt element.
     */
    protected void onSelectionCleared() {
        // TitledFragment's getDelegate returns null, so this does nothing unless a subclass
        // supplies a delegate.
        SelectionCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.onSelectionCleared();
        }
    }

    /**
     * Lagrar nokkelen til valt element og oppdaterer lista.
     */
    void selectItem(@Nullable SelectableItem item) {
        String key = item == null ? null : item.getKey();
        // Does nothing when the key is already stored, so onSelectionCleared runs only when a
        // selection actually goes away.
        if (Objects.equals(key, getSelectedKey())) {
            return;
        }

        Bundle stateBundle = getStateBundle();
        // selectedKey is the bundle entry name; key is the value. Storing before the refresh lets
        // rebound rows, onSelectionCleared and resetSelection all see the new key.
        stateBundle.putString(selectedKey, key);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (key == null) {
            onSelectionCleared();
        }
        // The reset option is updated only while the view exists.
        if (hasContent()) {
            resetSelection();
        }
    }

    protected void resetSelection() {
        SelectionCallback delegate = getDelegate();
        // A selection can be reset only when one is made and none is required.
        if (delegate != null) {
            // Runs after every stored change while the view exists, so the delegate's reset state
            // follows the selection.
            delegate.setResetEnabled(!selectionRequired && getSelectedKey() != null);
        }
    }

    @Override
    protected void bindViews(ViewFinder finder, @Nullable Bundle savedState) {
        super.bindViews(finder, savedState);

        RecyclerView recyclerView = (RecyclerView) finder.findViewById(R.id.selection_list);
        setupRecyclerView(recyclerView);

        // Items are recreated on every bind. The initial key is applied only without saved state,
        // since otherwise the bundle already holds the choice. The choice is stored before the new
        // adapter is attached, so its first bind checks the right radio button.
        items = createItems();
        if (savedState == null) {
            selectItem(findItem(getInitialKey()));
        }

        recyclerView.setAdapter(adapter = new ItemAdapter());
    }

    @NonNull
    protected Bundle getDefaultArgs() {
        return EMPTY_ARGS;
    }

    /**
     * Return initial requested key.
     */
    @Nullable
    protected String getInitialKey() {
        // Null by default, meaning nothing is selected at start.
        return null;
    }

    /**
     * Get identifisaotr selected item.
     */
    @Nullable
    protected String getSelectedKey() {
        // Null when nothing is stored.
        return getStateBundle().getString(selectedKey);
    }

    private final class ItemAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        public ItemAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public final void bindItem(@NonNull ItemHolder holder, int position) {
            SelectableItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.subtitleView.setText(item.getSubtitle());
            // Checked exactly when the row's key equals the stored key. With unique keys, at most
            // one row is checked.
            holder.radioButton.setChecked(Objects.equals(item.getKey(), getSelectedKey()));
        }

        @Override
        @NonNull
        public final ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = itemLayoutId;
            View view = inflater.inflate(layoutId, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public final int getItemCount() {
            List<SelectableItem> list = items;
            // Before bindViews sets items, the list shows no rows.
            return list == null ? 0 : list.size();
        }

    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView subtitleView;
        private final RadioButton radioButton;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.selection_item_title);
            subtitleView = itemView.findViewById(R.id.selection_item_subtitle);
            radioButton = itemView.findViewById(R.id.selection_item_check);

            // The listener is set once per holder, and the clicked position is looked up at click
            // time because holders are reused for other rows.
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Selects the clicked item.
         */
        private void onItemClick(View view) {
            // Clicks are ignored without a view. A NO_POSITION result, given while the holder has
            // no valid adapter position, is skipped so items.get is never called with it.
            if (hasContent()) {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    SelectableItem item = items.get(position);
                    selectItem(item);
                }
            }
        }
    }
}
