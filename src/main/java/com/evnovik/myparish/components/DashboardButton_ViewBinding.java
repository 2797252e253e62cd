/*
 * Binds DashboardButton's three view fields to children found by id in a source view, and clears
 * them again on unbind. Each lookup fails if the child is missing or of the wrong type, and the
 * error names the field.
 */
package com.evnovik.myparish.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class DashboardButton_ViewBinding implements Unbinder {
    private DashboardButton target;

    public DashboardButton_ViewBinding(DashboardButton target) {
        // The button is its own source, since its layout is inflated into itself.
        this(target, target);
    }

    public DashboardButton_ViewBinding(DashboardButton target, View source) {
        this.target = target;

        target.layout_button = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'layout_button'", ViewGroup.class);
        target.imageView_icon = Utils.findRequiredViewAsType(source, R.id.imageView_icon, "field 'imageView_icon'", ImageView.class);
        target.textView_caption = Utils.findRequiredViewAsType(source, R.id.textView_caption, "field 'textView_caption'", AutoResizeTextView.class);
    }

    @Override
    public void unbind() {
        DashboardButton target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_button = null;
        target.imageView_icon = null;
        target.textView_caption = null;
    }
}
