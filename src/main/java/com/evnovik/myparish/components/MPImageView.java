/*
 * An image view that tints its drawable with a primary or secondary colour. The constructor reads
 * the scheme from an XML attribute, defaulting to primary, and applies it through setColorScheme.
 * That method first uses the resource colour and then replaces it with the selected church's
 * colour from ChurchStore. The scheme is remembered so setAppearEnabled can switch between the
 * disabled tint and the scheme tint.
 */
package com.evnovik.myparish.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;

public class MPImageView extends AppCompatImageView {
    /**
     * This is the last scheme passed to setColorScheme, and it stays null if the attribute value
     * is neither 0 nor 1.
     */
    private CustomAttributes.ColorScheme colorScheme;

    public MPImageView(Context context) {
        this(context, null);
    }

    public MPImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MPImageView);

        // Index 0 is the first entry of the MPImageView styleable; a missing attribute reads as
        // PRIMARY's value, 0.
        int colorSchemeValue = ta.getInt(
            0,
            CustomAttributes.ColorScheme.PRIMARY.getValue()
        );

        ta.recycle();

        // A value such as 2 matches neither branch, which leaves no tint and colorScheme null.
        if (colorSchemeValue == CustomAttributes.ColorScheme.PRIMARY.getValue()) {
            setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
        }
        if (colorSchemeValue == CustomAttributes.ColorScheme.SECONDARY.getValue()) {
            setColorScheme(CustomAttributes.ColorScheme.SECONDARY);
        }
    }

    public void setAppearEnabled(boolean isEnabled) {
        if (isEnabled) {
            setColorScheme(colorScheme);
        } else {
            // With only a colour argument, setColorFilter uses the SRC_ATOP mode.
            setColorFilter(ContextCompat.getColor(getContext(), R.color.textDisabled));
        }
    }

    public void setColorScheme(CustomAttributes.ColorScheme colorScheme) {
        this.colorScheme = colorScheme;

        // The field is assigned before this early return, so the scheme is still remembered in the
        // layout preview.
        if (isInEditMode()) {
            // Preview does not have any data to apply dynamic theme. So skip applying theme here.
            return;
        }

        // The resource colours are applied first, and the church colours below replace them, since
        // each setColorFilter overwrites the previous filter.
        if (colorScheme == CustomAttributes.ColorScheme.PRIMARY) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        if (colorScheme == CustomAttributes.ColorScheme.SECONDARY) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSecondary), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        // Outside the preview a selected church is required, because its colour getters are called
        // on it directly.
        Church selectedChurch = ChurchStore.getInstance().getSelectedChurch();

        if (colorScheme == CustomAttributes.ColorScheme.PRIMARY) {
            setColorFilter(selectedChurch.getPrimaryColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        if (colorScheme == CustomAttributes.ColorScheme.SECONDARY) {
            setColorFilter(selectedChurch.getSecondaryColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }
}
