/*
 * Shows each prayer as an expandable group with one child that holds its full text, after removing
 * the prayer-time prayer from the list it is given. The group row shows the title, a reminder icon
 * and an expand or close arrow. The child row sizes itself to fill the list below its header. The
 * view fields are rebound to whichever row is being built, so they only hold meaning inside one
 * getGroupView or getChildView call, and each child's scroll view is kept by group position so
 * scrollPrayerTextToTop can reset it later.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Prayer;

import java.util.List;

public class PrayerExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Filled by ButterKnife.bind for the row being built; fields whose id is absent from that
     * row's layout become null after each bind.
     */
    @BindView(R.id.textView_prayerName) TextView textView_prayerName;
    @BindView(R.id.imageView_reminderSet) ImageView imageView_reminderSet;
    @BindView(R.id.imageView_headerExpand) ImageView imageView_headerExpand;
    @BindView(R.id.imageView_headerClose) ImageView imageView_headerClose;
    @BindView(R.id.scrollView_prayerText) ScrollView scrollView_prayerText;
    @BindView(R.id.textView_prayer) TextView textView_prayer;

    private LayoutInflater inflater;
    private List<Prayer> prayers;

    /**
     * Maps group position to that child's scroll view; it is filled in getChildView, read by
     * scrollPrayerTextToTop, and an entry is replaced when that group's child is built again.
     */
    private SparseArray<ScrollView> scrollViews;

    /**
     * The given list is kept and changed in place, so the caller's list also loses the prayer-time
     * entry.
     */
    public PrayerExpandableListAdapter(Context context, List<Prayer> prayers) {
        inflater = LayoutInflater.from(context);
        this.prayers = prayers;

        // Remove the prayer time prayer from the expandable list
        Prayer prayerTime = null;
        // The loop keeps the last match, so if several prayers report isPrayerTime only the last
        // one is removed; with no match, remove is called with null.
        for(Prayer prayer : prayers) {
            if(prayer.isPrayerTime()) {
                prayerTime = prayer;
            }
        }

        prayers.remove(prayerTime);

        scrollViews = new SparseArray<>();
    }

    /**
     * Does nothing if that group's child has not been built yet; posting defers
     * fullScroll(View.FOCUS_UP) until after work already queued on the view's UI thread.
     */
    public void scrollPrayerTextToTop(int groupPosition) {
        final ScrollView scrollView = scrollViews.get(groupPosition);

        if(scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Ids are plain positions, which shift when the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group's single child stands for the same Prayer as the group, so childPosition is
        // ignored.
        return prayers.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, since getChildrenCount returns 1.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_prayer_child, parent, false);
        }

        ButterKnife.bind(this, convertView);

        final Prayer prayer = prayers.get(groupPosition);

        textView_prayer.setText(prayer.getText());

        // Keep the child's scroll view; binding the group view below replaces the bound fields
        ScrollView scrollView = scrollView_prayerText;

        // Calculate the height for the scroll view so that it is the height of the list
        // view minus the height of the view being measured

        // The measuring must be done on a view that has already been created but we want
        // to obtain the height before the view is shown so do the measuring on the getGroupView
        // view so that it isn't shown initially
        View groupView = getGroupView(groupPosition, true, null, parent);
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, so the header reports
        // its natural height.
        groupView.measure(0, 0);
        int prayerHeaderHeight = groupView.getMeasuredHeight();

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        int listHeight = parent.getHeight();
        // For example, a list 1200 px tall with a 150 px header gives the child 1050 px, so the
        // text fills what remains below the expanded header.
        params.height = listHeight - prayerHeaderHeight;

        // Stored after sizing so scrollPrayerTextToTop can find this group's text later.
        scrollViews.put(groupPosition, scrollView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every prayer has exactly one child, its scrollable text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return prayers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return prayers.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_prayer_parent, parent, false);
        }

        ButterKnife.bind(this, convertView);

        Prayer prayer = prayers.get(groupPosition);

        textView_prayerName.setText(prayer.getTitle());

        // With no reminders the icon is made INVISIBLE, which keeps its space in the layout,
        // unlike the GONE used for the arrows.
        if(prayer.getPrayerReminders().size() > 0) {
            imageView_reminderSet.setVisibility(View.VISIBLE);
        } else {
            imageView_reminderSet.setVisibility(View.INVISIBLE);
        }

        // Only one arrow is shown: close when expanded, expand when collapsed.
        if(isExpanded) {
            imageView_headerExpand.setVisibility(View.GONE);
            imageView_headerClose.setVisibility(View.VISIBLE);
        } else {
            imageView_headerExpand.setVisibility(View.VISIBLE);
            imageView_headerClose.setVisibility(View.GONE);
        }

        return convertView;
    }
}
