/*
 * Assigns BulletinsFragment's three view fields from the views with matching ids in an inflated
 * layout, and clears them again on unbind.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class BulletinsFragment_ViewBinding implements Unbinder {
    private BulletinsFragment target;

    /**
     * findRequiredViewAsType throws if an id is absent from source or its view is of another
     * class, so a layout lacking any of the three fails here.
     */
    public BulletinsFragment_ViewBinding(BulletinsFragment target, View source) {
        this.target = target;

        target.listView_bulletins = Utils.findRequiredViewAsType(source, R.id.listView_bulletins, "field 'listView_bulletins'", ListView.class);
        target.textView_emptyList = Utils.findRequiredViewAsType(source, R.id.textView_emptyList, "field 'textView_emptyList'", TextView.class);
        target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BulletinsFragment target = this.target;
        // Each binding can be unbound once; target is cleared first, so a second call ends in this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView_bulletins = null;
        target.textView_emptyList = null;
        target.progressSpinner_loading = null;
    }
}
