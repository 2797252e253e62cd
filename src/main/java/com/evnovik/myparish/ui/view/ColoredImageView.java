/*
 * Image view that tints its drawable with a colour read from its XML attributes, or black when
 * unset, and lets code change the tint later through setColor.
 */
package com.evnovik.myparish.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnovik.myparish.R;

/**
 * Modifies the tint of an imageView
 */
public class ColoredImageView extends AppCompatImageView {

    public ColoredImageView(Context context) {
        this(context, null);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads index 0 of the ColoredImageView styleable; only the int is kept, so the array can
        // be recycled before the colour is applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColoredImageView);

        int color = typedArray.getInt(0, android.graphics.Color.BLACK);

        typedArray.recycle();

        setColor(color);
    }

    public void setColor(int color) {
        // Skipped in the layout editor preview. SRC_ATOP paints the colour over the image's opaque
        // pixels only and leaves transparent areas clear.
        if (!isInEditMode()) {
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

}
