/*
 * Shows churches in a list, one row each with name, street address and distance in miles. The rows
 * use the location given through `setLocation`. `getView` reuses an old row view when one is
 * passed in and binds the annotated fields to that row. Then it fills them from the church at that
 * position.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;

import java.util.List;

public class ChurchListAdapter extends ArrayAdapter<Church> {
  /**
   * These fields belong to the adapter, not to a row. Each `getView` call rebinds them, so they
   * only ever point at the row being filled.
   */
  @BindView(R.id.linear_layout_distance)
  LinearLayout linearLayout_distance;

  @BindView(R.id.text_view_address)
  TextView textView_address;

  @BindView(R.id.text_view_distance)
  TextView textView_distanceNumber;

  @BindView(R.id.text_view_parish_name)
  TextView textView_parishName;

  private LayoutInflater inflater;
  private Location location;

  public ChurchListAdapter(Context context, List<Church> churches) {
    super(context, R.layout.list_item_church, churches);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Load the view
    if (view == null) {
      view = inflater.inflate(R.layout.list_item_church, parent, false);
    }

    ButterKnife.bind(this, view);

    // Load the church for this row
    Church church = getItem(position);

    textView_parishName.setText(church.getName());
    textView_address.setText(church.getStreetAddress());

    // Show the distance if it can be computed; otherwise hide it.
    try {
      float distance = church.getDistanceToChurchInMiles(location);
      // Uses one decimal place in the default locale, e.g. 2.345 shows as "2.3", or "2,3" where
      // the comma is the decimal separator.
      textView_distanceNumber.setText(String.format("%.1f", distance));
      linearLayout_distance.setVisibility(View.VISIBLE);
    } catch (Church.LocationException e) {
      linearLayout_distance.setVisibility(View.INVISIBLE);
    }

    return view;
  }

  /**
   * Only stores the location. The rows show it the next time they are drawn, since nothing here
   * refreshes the list.
   */
  public void setLocation(Location location) {
    this.location = location;
  }
}
