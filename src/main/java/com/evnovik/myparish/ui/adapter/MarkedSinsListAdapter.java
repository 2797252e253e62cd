package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Examinations;

import java.util.List;

/**
 * Lists the examination details the user has marked, in the same row layout as the examination
 * list, each with the marked icon.
 */
public class MarkedSinsListAdapter extends ArrayAdapter<Examinations.Examination.Details.Detail> {

  public MarkedSinsListAdapter(Context context, List<Examinations.Examination.Details.Detail> details) {
    super(context, R.layout.confession_examination_child_item, details);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.confession_examination_child_item, parent, false);
    }

    Examinations.Examination.Details.Detail detail = getItem(position);
    ((TextView) convertView.findViewById(R.id.textView_detailTitle)).setText(detail.getTitle());
    ((TextView) convertView.findViewById(R.id.textView_detailText)).setText(detail.getText());
    // The same marked-state drawable the examination list shows.
    ((ImageView) convertView.findViewById(R.id.imageView_marked)).setImageResource(R.drawable.ic_examination_marked);
    convertView.findViewById(R.id.view_divider).setVisibility(View.GONE);

    return convertView;
  }
}
