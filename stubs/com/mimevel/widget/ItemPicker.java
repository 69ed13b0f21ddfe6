/*
 * Stand-in for ItemPicker of the maker's widget library (com.mimevel.widget), which is not
 * available: a small working replacement with only the members the app calls.
 */
package com.mimevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows the selected item; a tap opens a list of all items to choose from. The adapter creates
 * and binds the item views.
 */
public class ItemPicker extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    private final List<Object> items = new ArrayList<>();
    private Adapter adapter;
    private OnItemSelectedListener listener;
    private Object selection;
    private ViewHolder selectionHolder;

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> showPopup());
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(adapter.layoutId, this, false);
        selectionHolder = adapter.createViewHolder(view, true);
        addView(view);
        bindSelection();
    }

    public void setItems(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public Object getSelection() {
        return selection;
    }

    /**
     * Shows the item and tells the listener when the selection changes.
     */
    public void setSelection(Object item) {
        if (Objects.equals(selection, item))
            return;

        selection = item;
        bindSelection();
        if (listener != null)
            listener.onItemSelected(item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void bindSelection() {
        if (selectionHolder != null && selection != null)
            adapter.bindViewHolder(selectionHolder, selection, true);
    }

    private void showPopup() {
        if (adapter == null || items.isEmpty())
            return;

        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(adapter.popupLayoutId, parent, false);
                    holder = adapter.createViewHolder(convertView, false);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Object item = items.get(position);
                adapter.bindViewHolder(holder, item, item.equals(selection));
                return convertView;
            }
        });
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelection(items.get(position));
        });
        popup.show();
    }

    /**
     * Creates and binds the views of the items: one layout for the shown selection, one for the
     * rows of the list.
     */
    public abstract static class Adapter {

        final int layoutId;
        final int popupLayoutId;

        protected Adapter(int layoutId) {
            this(layoutId, layoutId);
        }

        protected Adapter(int layoutId, int popupLayoutId) {
            this.layoutId = layoutId;
            this.popupLayoutId = popupLayoutId;
        }

        /**
         * selected is true for the view that shows the selection.
         */
        public abstract ViewHolder createViewHolder(View view, boolean selected);

        public abstract void bindViewHolder(ViewHolder holder, Object item, boolean selected);
    }

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
