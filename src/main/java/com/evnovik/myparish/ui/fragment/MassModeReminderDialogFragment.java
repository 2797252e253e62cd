/*
 * Full-screen dialog that lists meetings through MassModeReminderToggleListAdapter and shows a
 * scrollable notice. The meeting list must be set before the view is created. Dismissing notifies
 * the listener set on the dialog and also the host activity when it implements the same interface,
 * so both can be called for one dismissal.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.ui.adapter.MassModeReminderToggleListAdapter;

import java.util.List;

import timber.log.Timber;

public class MassModeReminderDialogFragment extends BaseDialogFragment {

	@BindView(R.id.listView_reminders) ListView listView_reminders;
	@BindView(R.id.textView_notice) TextView textView_notice;

	private List<Meeting> massList;

	private OnDialogDismissedListener dismissListener;

	/**
	 * Both the dismiss and OK buttons end here. If the host activity does not implement the
	 * interface, the error is logged instead of thrown and the dialog still closes.
	 */
	@Override
	@OnClick(R.id.button_dismiss)
	public void dismissDialog() {
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
		if (isAdded()) {
			try {
				((OnDialogDismissedListener) getActivity()).onDismissed();
			} catch (ClassCastException e) {
				Timber.e("%s doesn't implement OnDialogDismissedListener", getActivity().getLocalClassName());
			}
		}
		dismiss();
	}

	@OnClick(R.id.button_ok)
	public void ok() {
		dismissDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_mass_reminders, container, false);
		unbinder = ButterKnife.bind(this, view);

		// A null list leaves the ListView with no adapter, so it shows nothing.
		if (massList != null) {
			MassModeReminderToggleListAdapter adapter = new MassModeReminderToggleListAdapter(getActivity(), massList);
			listView_reminders.setAdapter(adapter);
		}

		// Lets the notice text scroll inside its own bounds.
		textView_notice.setMovementMethod(new ScrollingMovementMethod());

		return view;
	}

	public void setMassList(List<Meeting> massList) {
		this.massList = massList;
	}

	/**
	 * Optional; a null listener is skipped in dismissDialog.
	 */
	public void setOnDialogDismissedListener(OnDialogDismissedListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public int getThemeResId() {
		return R.style.FullscreenDialog;
	}

	public interface OnDialogDismissedListener {
		void onDismissed();
	}

}
