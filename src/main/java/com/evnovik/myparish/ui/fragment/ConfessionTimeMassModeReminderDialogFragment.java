/*
 * Dialog that shows a list of confession meetings through
 * ConfessionTimeMassModeReminderToggleListAdapter, styled with the mass-mode reminder dialog
 * theme. setConfessionList must be called before the view is created, since onCreateView builds
 * the adapter only when a list is present. Both the dismiss icon and the OK button end in
 * dismissDialog, which notifies the listener given to setOnDialogDismissedListener, then the host
 * activity if it implements OnDialogDismissedListener, and finally dismisses.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.ui.adapter.ConfessionTimeMassModeReminderToggleListAdapter;

import java.util.List;

import timber.log.Timber;

public class ConfessionTimeMassModeReminderDialogFragment extends BaseDialogFragment {

    /**
     * Optional; while null, only the activity, if it implements the interface, hears of the
     * dismissal.
     */
    private OnDialogDismissedListener dismissedListener;
    @BindView(R.id.listView_reminders)
    ListView listView_reminders;
    private List<Meeting> confessionList;

    @Override
    public int getThemeResId() {
        return R.style.AppTheme_Dialog_Confession_MassMode_Reminders;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confession_time_mass_mode_reminders, container, false);

        unbinder = ButterKnife.bind(this, view);

        // With no list set, the ListView gets no adapter and stays empty.
        if (confessionList != null) {
            ConfessionTimeMassModeReminderToggleListAdapter adapter = new ConfessionTimeMassModeReminderToggleListAdapter(
                getActivity(),
                confessionList
            );

            listView_reminders.setAdapter(adapter);
        }

        return view;
    }

    @OnClick(R.id.imageView_dismiss)
    @Override
    public void dismissDialog() {
        // Both notifications can fire, the set listener first and then the activity, so an
        // activity also registered as the listener is told twice.
        if (dismissedListener != null) {
            dismissedListener.onDialogDismissed();
        }

        // isAdded ensures getActivity is non-null here; an activity that does not implement the
        // interface is only logged.
        if (isAdded()) {
            try {
                OnDialogDismissedListener activity = (OnDialogDismissedListener) getActivity();
                activity.onDialogDismissed();
            } catch (ClassCastException ex) {
                Timber.i("%s doesn't implement OnDialogDismissedListener", getActivity().getLocalClassName());
            }
        }
        this.dismiss();
    }

    @OnClick(R.id.button_ok)
    public void ok() {
        // The OK button and the dismiss icon behave identically.
        dismissDialog();
    }

    public void setConfessionList(List<Meeting> confessionList) {
        this.confessionList = confessionList;
    }

    public void setOnDialogDismissedListener(OnDialogDismissedListener dismissedListener) {
        this.dismissedListener = dismissedListener;
    }

    public interface OnDialogDismissedListener {
        void onDialogDismissed();
    }
}
