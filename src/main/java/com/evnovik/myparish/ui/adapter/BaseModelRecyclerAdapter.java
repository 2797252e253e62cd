package com.evnovik.myparish.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This intermediary class makes it simpler to find the index of an item in the adapter based on its ID.
 */
public abstract class BaseModelRecyclerAdapter<VH extends RecyclerView.ViewHolder, M extends BaseModel> extends RecyclerView.Adapter<VH> {

    protected List<M> items = new ArrayList<>();

    /**
     * Returns the position of the first item with this id. An unmatched id also yields 0, the same
     * result as a match on the first item.
     */
    public int indexOfId(int id) {
        int index = 0;
        for (M item : items) {
            if (item.getId() == id) { return index; }
            index++;
        }
        return 0;
    }
}
