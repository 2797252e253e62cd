/*
 * Lists homilies in a ListView with their publish date and title, and opens a homily's URL when
 * its row is tapped. The view fields live on the adapter itself and are rebound on each getView
 * call. They therefore refer to the row being drawn only during that call.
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
import com.evnovik.myparish.model.Homilies;
import com.evnovik.myparish.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HomiliesListAdapter extends ArrayAdapter<Homilies.Homily> {

    @BindView(R.id.textView_date)
    TextView textView_date;

    @BindView(R.id.textView_title)
    TextView textView_title;

    private LayoutInflater inflater;
    public HomiliesListAdapter(Context context, List<Homilies.Homily> homilies) {
        super(context, R.layout.homily_list_item, homilies);

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            view = inflater.inflate(R.layout.homily_list_item, parent, false);
        }
        // Rebinding on every call keeps both fields pointing at this row. Because the lookups are
        // required, the layout must contain both ids.
        ButterKnife.bind(this, view);

        final Homilies.Homily homily = getItem(position);

        // The pattern MMMM d gives the full month name and the day in the device locale, such as
        // March 5 in English. A new formatter is made for each row.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", Locale.getDefault());
        textView_date.setText(sdf.format(homily.getPublishedDate()));
        textView_title.setText(homily.getTitle());

        ViewGroup layout = (ViewGroup) view.findViewById(R.id.layout_homily);
        // The click target is the layout_homily container. The listener is replaced on each call
        // so a recycled row opens the homily it now shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriString(getContext(), homily.getUrl());
            }
        });
        return view;
    }
}
