/*
 * Adds item click and long-click callbacks to a RecyclerView. One instance is stored as a tag on
 * the RecyclerView, so getOrAttach returns the same object on later calls. Each child view gets
 * the shared click and long-click listeners when it is attached, and those report the child's
 * adapter position to the callbacks set through the chained setters. Listeners are only put on
 * children attached after a callback is set, so set the callbacks before items appear.
 */
package com.evnovik.myparish.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.R;

public class RecyclerViewItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;


    /**
     * Shared by every child; it finds the position from the clicked view at click time, so
     * recycled views report their current position.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can return RecyclerView.NO_POSITION while adapter changes
                // wait for layout.
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The callback's return value tells the view whether the long click was consumed.
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A null callback means no listener is installed on that view, so its clicks keep the
            // view's default handling.
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }

        }

        // Detached views keep their listeners; the shared listeners check the callbacks again at
        // click time.
        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private RecyclerViewItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets getOrAttach find this instance, so repeated calls do not add a second
        // attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecyclerViewItemClickSupport getOrAttach(RecyclerView view) {
        RecyclerViewItemClickSupport itemClickSupport
                = (RecyclerViewItemClickSupport) view.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new RecyclerViewItemClickSupport(view);
        }
        return itemClickSupport;
    }

    /**
     * Passing null stops click reports, since the shared listener checks for null at click time.
     */
    public RecyclerViewItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public RecyclerViewItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
