/*
 * An expandable list that handles its own group header clicks, toggling the tapped group and
 * scrolling an expanded group to the top. While any group is open, the list stops intercepting
 * touches and leaves move events unhandled. Expanded-state checks walk every group of the current
 * adapter. A missing adapter counts as all collapsed.
 */
package com.evnovik.myparish.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import timber.log.Timber;

public class StickyHeaderExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener {

    public StickyHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list registers itself as the group-click listener, so any listener set later
        // replaces this toggling.
        OnGroupClickListener handler = this;
        setOnGroupClickListener(handler);
    }

    public boolean areAllGroupsCollapsed() {
        return !hasExpandedGroup();
    }

    /**
     * Calling super skips the smooth scroll in the overridden expandGroup, and setSelection jumps
     * straight to the group.
     */
    public boolean expandAndSelectGroup(int groupPosition) {
        boolean retVal = super.expandGroup(groupPosition);
        setSelection(groupPosition);
        return retVal;
    }

    @Override
    public boolean expandGroup(int groupPosition) {
        boolean retVal = super.expandGroup(groupPosition);
        // Scrolls the group's header to offset 0 even when it was already expanded and super
        // returned false.
        smoothScrollToPositionFromTop(groupPosition, 0);
        return retVal;
    }

    /**
     * This runs on each intercepted touch and each move event, so its cost grows with the group
     * count.
     */
    public boolean hasExpandedGroup() {
        if (getExpandableListAdapter() != null) {
            for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
                if (isGroupExpanded(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Clicks from another list get false, so that list applies its default handling.
        if (this != parent) {
            Timber.e("onGroupClick() parent was not this object");
            return false;
        }
        // Expanding goes through the overridden expandGroup, so opening a group also scrolls it to
        // the top.
        if (isGroupExpanded(groupPosition)) {
            return collapseGroup(groupPosition);
        } else {
            return expandGroup(groupPosition);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a group is expanded, don't intercept touch events
        if (!areAllGroupsCollapsed()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // While a group is expanded, move events are left unhandled
        if (action == MotionEvent.ACTION_MOVE && !areAllGroupsCollapsed()) {
            return false;
        } else {
            // All other actions, and moves while every group is collapsed, get normal list
            // handling.
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Collapses each group index of the current adapter, and does nothing without an adapter.
     */
    public void collapseAllGroups() {
        if (getExpandableListAdapter() != null) {
            for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
                collapseGroup(i);
            }
        }
    }
}
