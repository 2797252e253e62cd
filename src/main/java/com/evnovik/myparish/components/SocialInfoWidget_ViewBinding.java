/*
 * Fills SocialInfoWidget's name and icon fields from children found by id in a source view, and
 * nulls them on unbind. A lookup fails with the field's name if the child is missing or of the
 * wrong type.
 */
package com.evnovik.myparish.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class SocialInfoWidget_ViewBinding implements Unbinder {
    private SocialInfoWidget target;

    public SocialInfoWidget_ViewBinding(SocialInfoWidget target) {
        // The widget is its own source because its layout is inflated into itself.
        this(target, target);
    }

    public SocialInfoWidget_ViewBinding(SocialInfoWidget target, View source) {
        this.target = target;

        target.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
        target.imageView_openUrl = Utils.findRequiredViewAsType(source, R.id.imageView_openUrl, "field 'imageView_openUrl'", MPImageView.class);
    }

    @Override
    public void unbind() {
        SocialInfoWidget target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView_name = null;
        target.imageView_openUrl = null;
    }
}
