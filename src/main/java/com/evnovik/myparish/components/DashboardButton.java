/*
 * A square dashboard tile. The constructor inflates its layout into this view, binds the child
 * views, and then reads an icon and a caption from XML attributes. Callers can later swap the icon
 * for a remotely loaded image, resize the inner button, and attach a click listener. That listener
 * goes to the inner button, not to this outer layout. The caption text also serves as the string
 * form of the view.
 */
package com.evnovik.myparish.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnovik.myparish.R;
import com.evnovik.myparish.extension.ActivityKt;
import com.evnovik.myparish.util.Strings;

public class DashboardButton extends LinearLayout {
    @BindView(R.id.layout_button)
    ViewGroup layout_button;

    @BindView(R.id.imageView_icon)
    ImageView imageView_icon;

    @BindView(R.id.textView_caption)
    AutoResizeTextView textView_caption;

    public DashboardButton(Context context) {
        this(context, null);
    }

    public DashboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.dashboard_button, this);
        ButterKnife.bind(this);

        // Setting 10.0f as the Min Text Size on the textview.
        textView_caption.setMinTextSize(10.0f);

        // Indexes 0 and 1 below are positions in the DashboardButton styleable array; if an
        // attribute is absent, its drawable or caption comes back null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashboardButton);

        Drawable iconDrawable = ta.getDrawable(0);
        String caption = ta.getString(1);

        setIcon(iconDrawable);
        setCaption(caption);

        // Recycle only after both values are read, because the TypedArray must not be used
        // afterwards.
        ta.recycle();
    }

    public void setButtonWidthAndHeight(int widthAndHeight) {
        // The padding is about 22.7% of the side on every edge; for example, a 100 px side gives
        // (int) 22.72 = 22 px.
        int paddingPercent = (int) (widthAndHeight * 0.22727272727272727);
        layout_button.setPadding(paddingPercent, paddingPercent, paddingPercent, paddingPercent);

        // The params are edited in place, and width and height get the same value, so the button
        // stays square.
        ViewGroup.LayoutParams layoutParams = layout_button.getLayoutParams();
        layoutParams.width = widthAndHeight;
        layoutParams.height = widthAndHeight;
    }

    public void setCaption(String caption) {
        textView_caption.setText(caption);
    }

    public void setIcon(Drawable icon) {
        imageView_icon.setImageDrawable(icon);
    }

    public void setIconUrl(String url) {
        // Nothing is loaded when ActivityKt.isActivityContextAlive reports false or the URL is
        // empty, so the current icon stays.
        if (ActivityKt.isActivityContextAlive(getContext()) && !Strings.isEmpty(url)) {
            RequestOptions options = new RequestOptions()
                .centerInside();
            // Glide loads asynchronously and scales with centerInside, so the image fits within
            // the icon without cropping.
            Glide.with(imageView_icon)
                .load(url)
                .apply(options)
                .into(imageView_icon);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners attach to the inner button, so its bounds are the touch target.
        layout_button.setOnClickListener(l);
    }

    @Override
    public String toString() {
        return textView_caption.getText().toString();
    }
}
