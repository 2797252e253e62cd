// Stand-in for com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter (Android-SlideExpandableListView,
// not served here). Wraps a ListAdapter; in each row a toggle view opens or closes that row's expandable view. At most
// one row is open: opening a row closes the one open before. The listener hears of each change with the expandable
// view and the row's position.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {
    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    protected final ListAdapter wrapped;
    private OnItemExpandCollapseListener listener;
    private int openPosition = -1;
    private View openView;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public abstract View getExpandToggleButton(View parent);

    public abstract View getExpandableView(View parent);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.listener = listener;
    }

    public boolean isAnyItemExpanded() {
        return openPosition != -1;
    }

    /** Closes the open row, if any; returns whether one was open. */
    public boolean collapseLastOpen() {
        if (openPosition == -1) return false;
        int position = openPosition;
        View view = openView;
        openPosition = -1;
        openView = null;
        if (view != null) view.setVisibility(View.GONE);
        if (listener != null) listener.onCollapse(view, position);
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        enableFor(row, position);
        return row;
    }

    private void enableFor(View row, final int position) {
        View toggle = getExpandToggleButton(row);
        final View expandable = getExpandableView(row);
        if (expandable == null) return;
        boolean open = position == openPosition;
        expandable.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) openView = expandable;
        if (toggle == null) return;
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openPosition == position) {
                    collapseLastOpen();
                } else {
                    collapseLastOpen();
                    openPosition = position;
                    openView = expandable;
                    expandable.setVisibility(View.VISIBLE);
                    if (listener != null) listener.onExpand(expandable, position);
                }
            }
        });
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
