package com.evnovik.myparish.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A TextView that shrinks its text to fit its bounds, from its own text size down to a minimum.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param minTextSize the smallest text size, in sp
     */
    public void setMinTextSize(float minTextSize) {
        int min = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize,
                getResources().getDisplayMetrics()));
        int max = Math.max(min + 1, Math.round(getTextSize()));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min, max, 1,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
