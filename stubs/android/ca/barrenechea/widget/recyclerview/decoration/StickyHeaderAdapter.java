// Stand-in for ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter (header-decor, not served here):
// the adapter side of sticky headers. Items with the same header id share one header.
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
