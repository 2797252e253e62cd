/*
 * A reminder dialog that lists Meetings through ConfessionTimeMassModeReminderToggleListAdapter.
 * The list must be supplied with setConfessionList before the view is created. Both the dismiss
 * button and the OK text lead to dismissDialog. dismissDialog notifies an optional listener and,
 * when the host activity implements the same interface, that activity as well, then closes the
 * dialog.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.ui.adapter.ConfessionTimeMassModeReminderToggleListAdapter;

import java.util.List;

import timber.log.Timber;

public class AdorationTimeMassModeReminderDialogFragment extends BaseDialogFragment {
    /**
     * Set by ButterKnife in onCreateView and cleared again by the base class's unbinder in
     * onDestroyView.
     */
    @BindView(R.id.listView_reminders) ListView listView_reminders;

    private OnDialogDismissedListener dismissListener;
    private List<Meeting> meetings;

    /**
     * The explicit listener is called first if one is set. The activity is notified only while the
     * fragment is added; an activity that doesn't implement the interface is logged and skipped.
     * dismiss runs in every case.
     */
    @OnClick(R.id.button_dismiss)
    @Override
    public void dismissDialog() {
        if (null != dismissListener) {
            dismissListener.onDialogDismissed();
        }

        if (isAdded()) {
            try {
                ((OnDialogDismissedListener) getActivity()).onDialogDismissed();
            } catch (ClassCastException e) {
                Timber.i("%s doesn't implement OnDialogDismissedListener", getActivity().getLocalClassName());
            }
        }

        dismiss();
    }

    @OnClick(R.id.textView_ok)
    public void ok() {
        dismissDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_confession_time_reminder, container, false);
        // Stored in the inherited unbinder so that BaseDialogFragment.onDestroyView can release
        // the bindings.
        unbinder = ButterKnife.bind(this, v);

        // Meetings set after this point are not shown, because the adapter is created only here.
        if (meetings != null) {
            ConfessionTimeMassModeReminderToggleListAdapter adapter = new ConfessionTimeMassModeReminderToggleListAdapter(getActivity(), meetings);
            listView_reminders.setAdapter(adapter);
        }

        return v;
    }

    public void setConfessionList(List<Meeting> meetings) {
        this.meetings = meetings;
    }

    public void setOnDialogDismissedListener(OnDialogDismissedListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDialogDismissedListener {
        public void onDialogDismissed();
    }

    /**
     * Replaces the base theme; BaseDialogFragment.onCreate reads this value through setStyle.
     */
    @Override
    public int getThemeResId() {
        return R.style.AlertDialogStyle;
    }
}
