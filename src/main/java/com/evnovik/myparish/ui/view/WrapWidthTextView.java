/*
 * Text view that shrinks its measured width to its widest laid-out line, so wrapped text does not
 * keep the full width it was offered.
 */
package com.evnovik.myparish.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class WrapWidthTextView extends AppCompatTextView {

	public WrapWidthTextView(Context ctx) {
		super(ctx);
	}
	
	public WrapWidthTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public WrapWidthTextView(Context ctx, AttributeSet attrs, int def) {
		super(ctx, attrs, def);
	}	
	
	private float getMaxLineWidth(Layout layout) {
		float maxWidth = 0;
		
		int lines = layout.getLineCount();
		
		for (int i = 0; i < lines; i++) {
			if (layout.getLineWidth(i) > maxWidth) {
				maxWidth = layout.getLineWidth(i);
			}
		}
		
		return maxWidth;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Layout layout = getLayout();

		if (layout != null) {
			int width = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
			int height = getMeasuredHeight();
			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);

		// New text can change the widest line, so a fresh measure is requested.
		requestLayout();
	}

}
