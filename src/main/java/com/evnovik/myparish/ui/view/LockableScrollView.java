/*
 * Scroll view whose scrolling can be switched off at runtime with setScrollingEnabled; it starts
 * enabled.
 */
package com.evnovik.myparish.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

	private boolean scrollingEnabled = true;
	
	public LockableScrollView(Context context) {
		this(context, null);
	}
	
	public LockableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, never intercepting leaves all touches to the child views.
		if(scrollingEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {

		// While locked, refusing the down event stops this view from taking the gesture; later
		// actions still reach ScrollView.
		case MotionEvent.ACTION_DOWN:
			if(scrollingEnabled) {
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
		default:
			return super.onTouchEvent(ev);
		}
	}
	
	public void setScrollingEnabled(boolean enabled) {
		this.scrollingEnabled = enabled;
	}
}
