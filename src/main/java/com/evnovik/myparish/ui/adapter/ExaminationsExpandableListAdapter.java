/*
 * Displays examinations and their details in an ExpandableListView and lets the user mark each
 * detail. The constructor sorts the examinations by order once, and every later position indexes
 * into that sorted list. Instead of holders, the view fields live on the adapter and are rebound
 * with ButterKnife on every getGroupView and getChildView call. They therefore point at the row
 * being drawn only during that call. Tapping a detail's mark icon flips its flag, caches the whole
 * set through ExaminationsStore, redraws the list and tells the optional listener.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Examinations;
import com.evnovik.myparish.store.ExaminationsStore;

import java.util.Collections;
import java.util.Comparator;

public class ExaminationsExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Examinations examinations;
    private OnMarkedSinsChangedListener listener;

    /**
     * Rebound on each view request. Between calls they hold the views of whichever row was drawn
     * last, so only getGroupView and getChildView should read them.
     */
    @BindView(R.id.textView_examinationTitle)
    TextView textView_examinationTitle;

    @BindView(R.id.imageView_toggle)
    ImageView imageView_toggle;

    @BindView(R.id.textView_detailTitle)
    TextView textView_detailTitle;

    @BindView(R.id.textView_detailText)
    TextView textView_detailText;

    @BindView(R.id.imageView_marked)
    ImageView imageView_marked;

    @BindView(R.id.view_divider)
    View view_divider;

    public ExaminationsExpandableListAdapter(Context context, Examinations examinations, OnMarkedSinsChangedListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        Comparator<Examinations.Examination> comparator = new Comparator<Examinations.Examination>() {
            @Override
            public int compare(Examinations.Examination o1, Examinations.Examination o2) {
                return o1.getOrder().compareTo(o2.getOrder());
            }
        };
        // Sorted ascending by getOrder. The numbers shown in the group headers follow this order.
        Collections.sort(examinations.getExaminations(), comparator);

        this.examinations = examinations;
        this.listener = listener;
    }

    @Override
    public Examinations.Examination.Details.Detail getChild(int groupPosition, int childPosition) {
        return examinations.getExaminations().get(groupPosition).getDetails().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, final boolean isLast, View view, ViewGroup parent) {
        if(view == null) {
            view = inflater.inflate(R.layout.confession_examination_child_item, parent, false);
        }
        // Binding runs for recycled views too, so the fields point at this row rather than at the
        // last one drawn.
        ButterKnife.bind(this, view);

        final Examinations.Examination.Details.Detail detail = getChild(groupPosition, childPosition);
        textView_detailTitle.setText(detail.getTitle());
        textView_detailText.setText(detail.getText());

        if(detail.getMarked()) {
            imageView_marked.setImageResource(R.drawable.ic_examination_marked);
        } else {
            imageView_marked.setImageResource(R.drawable.ic_examination_unmarked);
        }

        // Reset on each bind, so a recycled row toggles the detail it now shows.
        imageView_marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle whether it is marked or not
                detail.setMarked(!detail.getMarked());

                // The store receives the whole Examinations object, so the cache holds every
                // group's marks. notifyDataSetChanged then redraws the icons from the flipped flag
                // before the listener is called.
                ExaminationsStore.getInstance().cacheExaminations(context, examinations);
                notifyDataSetChanged();

                if(listener != null) {
                    listener.onMarkedSinsChanged(examinations);
                }
            }
        });

        // Only the last child of a group shows the divider.
        if(isLast) {
            view_divider.setVisibility(View.VISIBLE);
        } else {
            view_divider.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return examinations.getExaminations().get(groupPosition).getDetails().size();
    }

    @Override
    public Examinations.Examination getGroup(int groupPosition) {
        return examinations.getExaminations().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return examinations.getExaminations().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if(view == null) {
            view = inflater.inflate(R.layout.confession_examination_group_item, parent, false);
        }
        ButterKnife.bind(this, view);

        // Numbering is one-based: position 0 with the title Pride renders as 1. "Pride".
        textView_examinationTitle.setText((groupPosition + 1) + ". \"" + getGroup(groupPosition).getTitle() + "\"");

        if(isExpanded) {
            imageView_toggle.setImageResource(R.drawable.ic_examination_expanded);

        } else {
            imageView_toggle.setImageResource(R.drawable.ic_examination_collapsed);
        }


        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Called after each mark toggle with the whole set, which has already been cached.
     */
    public interface OnMarkedSinsChangedListener {
        void onMarkedSinsChanged(Examinations examinations);
    }
}
