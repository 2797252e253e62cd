/*
 * Shows a dialog where a user writes a parish message for one church, picks a category, a publish
 * date and time, and a push flag, then posts it. setChurch must be called before the view is
 * created, because onCreateView loads that church's categories into the spinner and send reads the
 * church's language and id. Choosing a date opens a date picker and then a time picker, and only
 * the time picker writes publishDate. Text, push flag and date are kept across recreation in the
 * saved-state bundle. The optional listener hears about a successful send and about dismissal.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Message;
import com.evnovik.myparish.model.MessageCategory;
import com.evnovik.myparish.model.MessageCategory.MessageCategories;
import com.evnovik.myparish.store.MessageCategoryStore;
import com.evnovik.myparish.store.MessageStore;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Strings;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NewMessageDialogFragment extends BaseDialogFragment {

    /**
     * Callbacks for the hosting screen: onMessageSent fires only after the server accepts the
     * message, and onDialogDismissed fires from onDismiss.
     */
    public interface NewMessageListener {
        void onMessageSent();

        void onDialogDismissed();
    }

    @BindView(R.id.send_message_text)
    EditText messageField;

    @BindView(R.id.select_publish_date)
    TextView publishDateText;

    @BindView(R.id.select_category_spinner)
    Spinner categorySpinner;

    @BindView(R.id.toggleButton_shouldPush)
    ToggleButton shouldPushSwitch;

    private Church church;

    /**
     * Null until the time picker confirms a time; send refuses to post while it is null.
     */
    private DateTime publishDate = null;

    private String categoryId = null;


    /**
     * Optional; every use checks it for null first.
     */
    private NewMessageListener listener;

    /**
     * Takes a date already set to the chosen day and asks for hour and minute. The picker starts
     * from that date's own time of day and follows the device's 12/24-hour setting.
     */
    private void showTimePicker(final DateTime dateTime) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());
                // Only hour and minute are replaced here, so seconds and milliseconds carry over
                // from the base date.
                publishDate = dateTime.withMonthOfYear(dateTime.getMonthOfYear()).withHourOfDay(hour).withMinuteOfHour(minute);
                publishDateText.setText(format.format(publishDate.toDate()));
                // Removes any error indicator from the date field once a date exists.
                publishDateText.setError(null);
            }
        }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getContext()));


        timePickerDialog.show();
    }

    @OnClick(R.id.button_close)
    @Override
    public void dismissDialog() {

        // An empty text field closes the dialog at once, while any typed text asks for
        // confirmation first. The date, category and push choices are not counted as unsaved
        // changes.
        if (messageField.length() == 0) {
            dismiss();
        } else if (isAdded()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.unsaved_changes_exist))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_create_message, container, false);
        // Views must be bound before the category request starts, because its callback writes to
        // categorySpinner.
        unbinder = ButterKnife.bind(this, root);

        // Needs church to be set already. The reply is asynchronous and may come after the
        // fragment is gone, so both callbacks check isAdded.
        MessageCategoryStore.getInstance().loadMessageCategories(church, new Callback<MessageCategories>() {
            @Override
            public void onResponse(Call<MessageCategories> call, Response<MessageCategories> response) {
                if (response.isSuccessful()) {
                    MessageCategories responseData = response.body();

                    // return if fragment is detached
                    if (!isAdded()) return;

                    List<MessageCategory> messageCategories = responseData.getMessageCategories();

                    // sort categories
                    Collections.sort(messageCategories);

                    MessageCategoryAdapter arrayAdapter = new MessageCategoryAdapter(getActivity(), R.layout.menu_nav_item, messageCategories);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // With a non-empty adapter, the spinner selects the first category, so send
                    // finds a selected item.
                    categorySpinner.setAdapter(arrayAdapter);
                } else {
                    if (isAdded()) {
                        Timber.e(response.code() + " " + getActivity().getString(R.string.get_message_category_failed));
                        Toast.makeText(getContext(), R.string.get_message_category_failed, Toast.LENGTH_LONG).show();
                        // Without categories no message can be sent, so the dialog closes; the
                        // state-loss variant does not throw if state was already saved.
                        dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageCategories> call, Throwable t) {
                Timber.e(t.getMessage());

                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.get_message_category_failed, Toast.LENGTH_LONG).show();
                    dismissAllowingStateLoss();
                }
            }
        });

        // On recreation, text, push flag and date come back from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            messageField.setText(savedInstanceState.getString("MESSAGE_TEXT_KEY"));

            shouldPushSwitch.setChecked(savedInstanceState.getBoolean("MESSAGE_SEND_PUSH_KEY"));

            long publishDateMillis = savedInstanceState.getLong("MESSAGE_PUBLISH_DATE_KEY");
            // getLong returns 0 for a missing key, and the key is written only when a date was
            // set, so only a positive value restores publishDate.
            if (publishDateMillis > 0) {
                publishDate = new DateTime(publishDateMillis);
            }
        }

        // Lets the dialog window resize when the keyboard opens instead of being covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one that follows a successful send.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(getActivity());
        // Logged on each resume, so returning to the dialog counts as another screen view.
        firebaseAnalyticsModule.logScreenView(getClass(), "New Parish Message");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreateView.
        outState.putString("MESSAGE_TEXT_KEY", messageField.getText().toString());
        outState.putString("MESSAGE_CATEGORY_KEY", categoryId);
        outState.putBoolean("MESSAGE_SEND_PUSH_KEY", shouldPushSwitch.isChecked());
        // Left out when no date is set, so restoring reads the default 0 and leaves publishDate
        // null.
        if (publishDate != null) {
            outState.putLong("MESSAGE_PUBLISH_DATE_KEY", publishDate.getMillis());
        }
    }

    @OnClick(R.id.select_publish_date)
    void selectPublishDate() {
        // The picker opens on the chosen date, or on today if none has been chosen yet.
        DateTime initialDate = publishDate;
        if (initialDate == null) {
            initialDate = DateTime.now();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // If no date was chosen before, the current time is the base here, and publishDate
                // stays unset until the time picker sets it.
                DateTime baseDate = publishDate;
                if (baseDate == null) {
                    baseDate = new DateTime();
                }
                // DatePicker months run 0–11 and Joda-Time months run 1–12, so March arrives as 2
                // and becomes 3. Year and month are set before the day, and Joda-Time clamps the
                // day to fit, so a base of 31 Jan with 15 Feb chosen goes 31 Jan → 28 Feb → 15 Feb
                // without an invalid date.
                DateTime date = baseDate.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(dayOfMonth);
                // The chosen day stays a draft; publishDate changes only when the time picker
                // confirms.
                showTimePicker(date);
            }
        }, initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth());

        datePickerDialog.show();
    }

    @OnClick(R.id.send_button)
    public void send() {
        // Requires a publish date, non-blank text and a selected category. Otherwise only a toast is shown.
        if (isMessageValid()) {
            Message message = new Message();

            // The text is stored under the church's default language code.
            message.setTranslationText(church.getDefaultLanguageCode(), messageField.getText().toString());
            message.setPublishDate(publishDate.toDate());
            MessageCategory category = (MessageCategory) categorySpinner.getSelectedItem();
            // The spinner has no selection when categories failed to load or the list came back
            // empty; the message is then not sent.
            if (category == null) {
                Toast.makeText(getContext(), R.string.message_send_failed, Toast.LENGTH_LONG).show();
                return;
            }
            message.setCategoryId(category.id);

            message.setShouldPush(shouldPushSwitch.isChecked());
            message.setChurchId(church.getId());

            // Asynchronous. The dialog stays open until the server answers, and on failure the
            // user's input remains so sending can be retried.
            MessageStore.getInstance().createMessage2(church, message, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // return if fragment is detached
                        if (!isAdded()) return;

                        if (listener != null) {
                            // The listener is told before the dialog is dismissed, so
                            // onMessageSent comes before onDialogDismissed.
                            listener.onMessageSent();
                        }

                        Toast.makeText(getContext(), R.string.message_send_successful, Toast.LENGTH_SHORT).show();

                        FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(getActivity());
                        firebaseAnalyticsModule.logItemSelected("new_parish_message", "New Parish Message", "User sent parish message", null, null);

                        dismissAllowingStateLoss();
                    } else {

                        // A rejected request leaves the dialog open with the input intact and only
                        // shows a toast.
                        if (isAdded()) {
                            Toast.makeText(getContext(), R.string.message_send_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Timber.e(t.getMessage());

                    if (isAdded()) {
                        Toast.makeText(getContext(), R.string.message_send_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            if (isAdded()) {
                Toast.makeText(getContext(), R.string.message_send_failed_empty_body, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.DefaultDialogStyle;
    }

    /**
     * Must be called before the dialog builds its view; onCreateView and send read church without
     * a null check.
     */
    public void setChurch(Church church) {
        this.church = church;
    }

    public void setNewMessageListener(NewMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Checks only the date and the text; the category is checked later in send, after this returns
     * true.
     */
    public boolean isMessageValid() {
        return publishDate != null && Strings.isNotBlankString(messageField.getText().toString());
    }
}
