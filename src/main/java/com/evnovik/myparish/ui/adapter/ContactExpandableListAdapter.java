/*
 * Groups a flat list of contacts into named sections for an ExpandableListView and draws each
 * section header and contact row. The constructor walks the input once and fills an
 * insertion-ordered map from group to contacts, so sections appear in the order their first
 * contact arrives. A group position is resolved by copying the map's keys into a list on each
 * call. A child position is resolved by sorting that group's list with orderComparator before
 * indexing. Row views are recycled through holders kept in view tags, and each contact row wires
 * its email and phone icons to actions started through the context.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Contact;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keys are the Contact.Group instances built in the constructor, which may carry the
     * substituted default name. The value lists are the same ones getChild sorts in place.
     */
    private LinkedHashMap<Contact.Group, List<Contact>> groups;


    /**
     * Orders contacts within a group by their order value. Contacts without an order value come
     * after those with one, and two such contacts count as equal.
     */
    private Comparator<Contact> orderComparator = new Comparator<Contact>() {
        @Override
        public int compare(Contact first, Contact second) {
            if (first.getOrder() == null) {
                return second.getOrder() == null ? 0 : 1;
            } else if (second.getOrder() == null) {
                return -1;
            } else {
                return first.getOrder().compareTo(second.getOrder());
            }
        }
    };

    /**
     * For each contact, looks up its group with c.getGroup(). On a miss, it creates the list and
     * stores it under a new Contact.Group built from the resolved name and c.getGroupId(). An
     * empty input list gives an adapter with no groups.
     */
    public ContactExpandableListAdapter(Context context, List<Contact> daysToday) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = new LinkedHashMap<>();

        for (Contact c : daysToday) {
            List<Contact> child = groups.get(c.getGroup());
            if (child == null) {
                child = new ArrayList<>();
                String groupName;
                // When Strings.isEmpty reports the group name empty, the header shows the
                // localized contacts_default_group string instead.
                if(!Strings.isEmpty(c.getGroup().getName())) {
                    groupName = c.getGroup().getName();
                } else {
                    groupName = context.getString(R.string.contacts_default_group);
                }

                groups.put(new Contact.Group(groupName, c.getGroupId()), child);
            }
            child.add(c);
        }
    }

    @Override
    public Contact getChild(int groupPosition, int childPosition) {
        Contact.Group parent = getGroup(groupPosition);
        List<Contact> childList = groups.get(parent);
        // The sort runs on every call and reorders the stored list in place, so childPosition
        // always refers to the sorted order. For example, orders 2, null, 1 become positions 0..2
        // holding 1, 2, null.
        Collections.sort(childList, orderComparator);
        return childList.get(childPosition);
    }

    @Override
    public Contact.Group getGroup(int groupPosition) {
        // Positions follow the map's insertion order. An out-of-range position throws from the
        // copied list.
        return getGroupHeaderList().get(groupPosition);
    }

    /**
     * Returns a fresh copy of the keys, so positions can be indexed without touching the map.
     */
    private List<Contact.Group> getGroupHeaderList() {
        List<Contact.Group> groupList = new ArrayList<>(groups.keySet());
        return groupList;
    }

    /**
     * @param groupId the id of the group
     * @return the index of the group
     */
    public int indexOfGroup(int groupId) {
        List<Contact.Group> groupList = new ArrayList<>(groups.keySet());
        // Returns the position of the first key equal to an id-only Contact.Group probe, or -1
        // when no key is equal.
        return groupList.indexOf(new Contact.Group(groupId));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, which matches hasStableIds reporting false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, final boolean isLast, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // A null view means there is nothing to recycle: inflate the row, bind a holder once and
        // keep it in the tag. A recycled view reuses the holder from its tag, so the tag must hold
        // an ItemViewHolder.
        if(view == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.parish_contact_list_item, parent, false);
            ButterKnife.bind(holder, view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        final Contact c = getChild(groupPosition, childPosition);
        holder.textView_title.setText(c.getTitle());
        holder.textView_name.setText(c.getName());

        // Email
        if (c.getEmailAddress() != null && ( ! c.getEmailAddress().equals("")) ) {
            // The icon is shown only for a non-null, non-empty address. GONE also frees its space
            // in the row.
            holder.imageView_openEmail.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_openEmail.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that a recycled row acts on the contact it now
        // shows. The email intent gets empty strings for its other two arguments.
        holder.imageView_openEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Utils.createEmailIntent(c.getEmailAddress(), "", "");
                context.startActivity(intent);
            }
        });

        // Phone number
        if (c.getPhoneNumber() != null && ( ! c.getPhoneNumber().equals("")) ) {
            holder.imageView_callPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_callPhoneNumber.setVisibility(View.GONE);
        }
        // Replaced per bind like the email listener; dialing uses the current contact's number.
        holder.imageView_callPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialPhoneNumber(context, c.getPhoneNumber());
            }
        });

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Contact.Group parent = getGroupHeaderList().get(groupPosition);
        // Counts the stored list without sorting it, since the size does not depend on order.
        return groups.get(parent).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.keySet().size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        // Same recycle pattern as the child rows, here keeping a HeaderViewHolder in the tag.
        if(view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.parish_contact_header_item, parent, false);
            ButterKnife.bind(holder, view);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }


        Contact.Group g = getGroup(groupPosition);
        holder.textView_groupHeader.setText(g.getName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; actions go through the two icon click listeners instead.
        return false;
    }

    /**
     * ButterKnife.bind fills these fields once per inflated row. Later binds then read them
     * without further view lookups.
     */
    static class ItemViewHolder {
        @BindView(R.id.textView_title)
        TextView textView_title;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.imageView_openEmail)
        ImageView imageView_openEmail;

        @BindView(R.id.imageView_callPhoneNumber)
        ImageView imageView_callPhoneNumber;
    }

    static class HeaderViewHolder {
        @BindView(R.id.textView_group_header)
        TextView textView_groupHeader;
    }
}
