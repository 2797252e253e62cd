package com.evnovik.myparish.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.myparish.model.MessageCategory;

import java.util.List;

/**
 * Spinner adapter for the message categories in NewMessageDialogFragment. Each row and drop-down
 * row shows the category name; the layouts must be TextViews.
 */
public class MessageCategoryAdapter extends ArrayAdapter<MessageCategory> {

    public MessageCategoryAdapter(Context context, int resource, List<MessageCategory> categories) {
        super(context, resource, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    private View setName(View view, int position) {
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
