/*
 * Connects a RequestParishDialogFragment to its layout. The constructor stores the three edit
 * texts and the spinner in the fragment's fields and attaches click listeners that call send and
 * dismissDialog. unbind nulls those fields and removes both listeners, and a second call throws
 * because target is already cleared.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class RequestParishDialogFragment_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; this marks the bindings as cleared.
	 */
	private RequestParishDialogFragment target;

	/**
	 * Kept only so unbind can detach their click listeners.
	 */
	private View sendView;
	private View dismissView;

	public RequestParishDialogFragment_ViewBinding(final RequestParishDialogFragment target, View source) {
		this.target = target;

		View view;
		target.editText_parishName = Utils.findRequiredViewAsType(source, R.id.editText_parishName, "field 'editText_parishName'", EditText.class);
		target.editText_city = Utils.findRequiredViewAsType(source, R.id.editText_city, "field 'editText_city'", EditText.class);
		target.editText_state = Utils.findRequiredViewAsType(source, R.id.editText_state, "field 'editText_state'", EditText.class);
		// A missing id or a view of the wrong type makes this lookup throw, naming the field.
		target.spinner_responsibilityLevel = Utils.findRequiredViewAsType(source, R.id.spinner_responsibilityLevel, "field 'spinner_responsibilityLevel'", Spinner.class);
		view = Utils.findRequiredView(source, R.id.button_send, "method 'send'");
		sendView = view;
		// Quick repeat taps are ignored, which keeps one tap from posting the request twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.send();
			}
		});
		view = Utils.findRequiredView(source, R.id.dismissButton, "method 'dismissDialog'");
		dismissView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.dismissDialog();
			}
		});
	}

	@Override
	public void unbind() {
		RequestParishDialogFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.editText_parishName = null;
		target.editText_city = null;
		target.editText_state = null;
		target.spinner_responsibilityLevel = null;

		sendView.setOnClickListener(null);
		sendView = null;
		dismissView.setOnClickListener(null);
		dismissView = null;
	}
}
