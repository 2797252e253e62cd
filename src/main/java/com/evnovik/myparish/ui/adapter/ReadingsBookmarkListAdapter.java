/*
 * Lists bookmarked readings with their publish date and verses; tapping the info area passes the
 * reading's link on, and the bookmark button removes the bookmark. Removal deletes the reading
 * from ReadingStore, drops it from this adapter, calls the optional listener and shows a toast.
 * Only the two text views are bound fields; the button and info layout are looked up in each row.
 */
package com.evnovik.myparish.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Reading;
import com.evnovik.myparish.store.ReadingStore;
import com.evnovik.myparish.util.Utils;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class ReadingsBookmarkListAdapter extends ArrayAdapter<Reading> {

    @BindView(R.id.textView_date) TextView textView_date;
    @BindView(R.id.textView_verses) TextView textView_verses;

    /**
     * Built once per adapter in the long style for the default locale, with the month spelled out.
     */
    private DateFormat dateFormat;
    /**
     * Kept because Utils.openCustomTabFromString takes the activity.
     */
    private Activity activity;
    private OnReadingsBookmarkDeletedListener deletedListener;

    public ReadingsBookmarkListAdapter(Activity activity, List<Reading> readings, OnReadingsBookmarkDeletedListener deletedListener) {
        super(activity, R.layout.listitem_readings_bookmark, readings);

        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        this.activity = activity;
        this.deletedListener = deletedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_readings_bookmark, parent, false);
        }

        ButterKnife.bind(this, convertView);

        final Reading reading = getItem(position);

        // A missing publish date shows as empty text rather than being formatted.
        textView_date.setText(reading.getPublishDate() == null ? "" : dateFormat.format(reading.getPublishDate()));
        textView_verses.setText(reading.getVerses());

        // Looked up directly since they are not bound fields.
        LinearLayout linearLayout_readingInfo = (LinearLayout)convertView.findViewById(R.id.linearLayout_readingInfo);
        Button button_bookmark = (Button)convertView.findViewById(R.id.button_bookmark);

        // Click listeners are replaced on every bind, so a recycled row acts on the reading it now
        // shows.
        button_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadingStore.getInstance().deleteReading(getContext(), reading);

                remove(reading);
                notifyDataSetChanged();

                if(deletedListener != null) {
                    deletedListener.onBookmarkDeleted();
                }

                Toast.makeText(getContext(), getContext().getString(R.string.readings_bookmark_removed), Toast.LENGTH_SHORT).show();
            }
        });

        linearLayout_readingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openCustomTabFromString(activity, reading.getLink());
            }
        });

        return convertView;
    }

    /**
     * Called after a bookmark is deleted through a row's button.
     */
    public interface OnReadingsBookmarkDeletedListener {
        void onBookmarkDeleted();
    }
}
