/*
 * Shows bulletins in a list, with one layout for the first bulletin and a shared layout for the
 * rest. getView inflates a row only when no recycled view is passed in, binds a ViewHolder to it
 * and keeps the holder in the view's tag, then fills in the date and title of the item at that
 * position. Taps on a row go through dispatchClick to the OnItemClickListener given at
 * construction.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Bulletin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BulletinListAdapter extends ArrayAdapter<Bulletin> {

    private final LayoutInflater inflater;
    private final OnItemClickListener listener;

    public BulletinListAdapter(Context context, List<Bulletin> items, OnItemClickListener listener) {
        super(context, R.layout.bulletin_list_item, items);
        this.inflater = LayoutInflater.from(context);

        this.listener = listener;
    }

    /**
     * There are two view types: getItemViewType maps position 0 to type 0 and every other position
     * to type 1, so recycled rows are never passed between the two layouts.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // the first (latest) bulletin uses its own layout
            if (position == 0) {
                // The position check runs only when a new view is inflated; a recycled
                // convertView always comes from the same view type, so its layout matches.
                convertView = inflater.inflate(R.layout.bulletin_list_item_latest, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.bulletin_list_item, parent, false);
            }

            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        Bulletin bulletin = getItem(position);

        // The click listener is set on every call, recycled view or not, so the captured bulletin
        // is always the one now at this position.
        holder.layout_bulletin.setOnClickListener((v) -> dispatchClick(bulletin, v));

        // The pattern gives the full month name and the day without padding, e.g. March 5 in an
        // English locale.
        DateFormat dateFormat = new SimpleDateFormat("MMMM d", Locale.getDefault());
        holder.textView_date.setText(dateFormat.format(bulletin.getDate()));

        holder.textView_dateTitle.setText(bulletin.getDateTitle());

        return convertView;
    }

    private void dispatchClick(Bulletin bulletin, View v) {
        listener.onItemClick(bulletin);
    }

    static class ViewHolder {

        @BindView(R.id.layout_bulletin)
        ViewGroup layout_bulletin;

        @BindView(R.id.textView_date)
        TextView textView_date;

        @BindView(R.id.textView_dateTitle)
        TextView textView_dateTitle;

    }

    public interface OnItemClickListener {
        void onItemClick(Bulletin bulletin);
    }

}
