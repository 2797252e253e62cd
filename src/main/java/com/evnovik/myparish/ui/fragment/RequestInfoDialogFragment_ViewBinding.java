/*
 * Connects a RequestInfoDialogFragment to its inflated layout. The constructor finds the title and
 * the four edit texts by id, stores them in the fragment's fields, and attaches click listeners
 * that call send and dismissDialog. unbind undoes all of this and may be called only once, because
 * a second call finds target already cleared and throws.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class RequestInfoDialogFragment_ViewBinding implements Unbinder {
	/**
	 * Set to null in unbind; a null value marks the bindings as already cleared.
	 */
	private RequestInfoDialogFragment target;

	/**
	 * Kept so unbind can remove the listeners from these two views.
	 */
	private View sendView;
	private View dismissView;

	public RequestInfoDialogFragment_ViewBinding(final RequestInfoDialogFragment target, View source) {
		this.target = target;

		View view;
		// Each required lookup throws, naming the field, if the id is missing from the layout or
		// its view has another type.
		target.textView_title = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'textView_title'", TextView.class);
		target.editText_businessName = Utils.findRequiredViewAsType(source, R.id.editText_businessName, "field 'editText_businessName'", EditText.class);
		target.editText_contactName = Utils.findRequiredViewAsType(source, R.id.editText_contactName, "field 'editText_contactName'", EditText.class);
		target.editText_phone = Utils.findRequiredViewAsType(source, R.id.editText_phone, "field 'editText_phone'", EditText.class);
		target.editText_email = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editText_email'", EditText.class);
		view = Utils.findRequiredView(source, R.id.button_send, "method 'send'");
		sendView = view;
		// DebouncingOnClickListener ignores repeat taps that come in quick succession, so a double
		// tap does not call send twice.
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
		RequestInfoDialogFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Target is cleared before the fields are nulled, so the second-call check fails even if a
		// later step throws.
		this.target = null;

		target.textView_title = null;
		target.editText_businessName = null;
		target.editText_contactName = null;
		target.editText_phone = null;
		target.editText_email = null;

		sendView.setOnClickListener(null);
		sendView = null;
		dismissView.setOnClickListener(null);
		dismissView = null;
	}
}
