/*
 * A text view whose text colour follows a primary or secondary scheme, read from an XML attribute
 * that defaults to primary. setColorScheme first applies the resource colour. Outside the layout
 * preview, it then replaces that with the selected church's matching colour from ChurchStore. The
 * stored scheme lets setAppearEnabled restore the scheme colour after showing the disabled colour.
 */
package com.evnovik.myparish.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.store.ChurchStore;

public class MPTextView extends AppCompatTextView {
    private CustomAttributes.ColorScheme colorScheme;

    public MPTextView(Context context) {
        this(context, null);
    }

    public MPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MPTextView);

        // Index 0 of the MPTextView styleable; an absent attribute reads as 0, which is PRIMARY.
        int colorSchemeValue = ta.getInt(
            0,
            CustomAttributes.ColorScheme.PRIMARY.getValue()
        );

        ta.recycle();

        // Unrecognised values leave the text colour untouched and colorScheme null.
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
            // Only the text colour changes here; the stored scheme is kept, so re-enabling
            // restores it.
            setTextColor(ContextCompat.getColor(getContext(), R.color.textDisabled));
        }
    }

    public void setColorScheme(CustomAttributes.ColorScheme colorScheme) {
        this.colorScheme = colorScheme;

        // Unlike MPImageView, the resource colour is applied before the preview check, so the
        // layout preview shows it.
        if (colorScheme == CustomAttributes.ColorScheme.PRIMARY) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        if (colorScheme == CustomAttributes.ColorScheme.SECONDARY) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
        }

        if (isInEditMode()) {
            // Preview does not have any data to apply dynamic theme. So skip applying theme here.
            return;
        }

        // Outside the preview a selected church is needed, and its colour replaces the resource
        // colour set above.
        Church selectedChurch = ChurchStore.getInstance().getSelectedChurch();
        if (colorScheme == CustomAttributes.ColorScheme.PRIMARY) {
            setTextColor(selectedChurch.getPrimaryColor());
        }
        if (colorScheme == CustomAttributes.ColorScheme.SECONDARY) {
            setTextColor(selectedChurch.getSecondaryColor());
        }
    }
}
