/*
 * Shows one event's dates and title in a dialog, takes an optional comment plus a name and email
 * from an embedded UserInfoFragment, and posts them as an "rsvp" MessageResponse through
 * MessageResponseStore. onCreateView fills the event header and restores saved comment text.
 * onActivityCreated then places the child fragment in the layout's container, and
 * sendRsvpConfirmation reads the name and email from it. The server callback either shows a toast
 * and closes the dialog, or shows an alert and leaves it open. The close button asks for
 * confirmation only when a comment has been typed.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.model.MessageResponse;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.store.MessageResponseStore;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Dialog for RSVPing to one event. setEvent must be called before the view is first created; a
 * dialog rebuilt from saved state reads its event back from EventStore. The church is optional.
 */
public class RsvpDialogFragment extends BaseDialogFragment {
  /**
   * ButterKnife fills these views in onCreateView and stores its Unbinder in the inherited
   * unbinder field. They are only usable while the view exists.
   */
  @BindView(R.id.layout_eventStartDate) ViewGroup layout_eventStartDate;
  @BindView(R.id.textView_eventStartDayOfWeek) TextView textView_eventStartDayOfWeek;
  @BindView(R.id.textView_eventStartDay) TextView textView_eventStartDay;
  @BindView(R.id.textView_eventStartTime) TextView textView_eventStartTime;
  @BindView(R.id.layout_eventEndDate) ViewGroup layout_eventEndDate;
  @BindView(R.id.textView_eventEndDayOfWeek) TextView textView_eventEndDayOfWeek;
  @BindView(R.id.textView_eventEndDay) TextView textView_eventEndDay;
  @BindView(R.id.textView_eventEndTime) TextView textView_eventEndTime;
  @BindView(R.id.textView_eventTitle) TextView textView_eventTitle;
  @BindView(R.id.editText_comments) EditText editText_comments;

  /**
   * Created anew in each onActivityCreated. sendRsvpConfirmation reads and saves the user's name
   * and email through it.
   */
  private UserInfoFragment userInfoFragment;
  private Event event;
  private Church church;

  /**
   * Notified as soon as the request has been handed to MessageResponseStore, whether the server
   * later accepts it or not.
   */
  private OnRsvpSentListener rsvpSentListener;

  public interface OnRsvpSentListener {
    void onRsvpSent();
  }

  /**
   * Empty constructor is required for DialogFragment sub-classes.
   */
  public RsvpDialogFragment() {
    // Required empty constructor
  }

  @Override
  public int getThemeResId() {
    return R.style.WhiteDialog;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // This runs after onCreateView, so R.id.fragment_container already exists in the inflated
    // layout when the transaction targets it.
    super.onActivityCreated(savedInstanceState);

    // Embed the name and email fields in this dialog
    userInfoFragment = new UserInfoFragment();
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // replace, rather than add, leaves a single UserInfoFragment in the container even when the
    // child manager already restored one. commit() is asynchronous, so the child's views appear
    // shortly after this returns.
    transaction.replace(R.id.fragment_container, userInfoFragment);
    transaction.commit();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the dialog attaches the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_dialog_rsvp, container, false);
    this.unbinder = ButterKnife.bind(this, rootView);

    // Restores the comment typed before the dialog was recreated, and the event when the dialog
    // was rebuilt through the empty constructor. onSaveInstanceState writes them under
    // COMMENTS_TEXT_KEY and EVENT_ID_KEY.
    if(savedInstanceState != null) {
      editText_comments.setText(savedInstanceState.getString(COMMENTS_TEXT_KEY));
      if (event == null) {
        event = EventStore.getInstance().getEventById(savedInstanceState.getInt(EVENT_ID_KEY));
      }
    }

    // Resize the layout when the keyboard pops up
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // The three formats give an abbreviated weekday that is upper-cased below (e.g. "MON"), a
    // month and day, and a short time, all in the device locale.
    DateFormat mThreeLetterDayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    DateFormat mMonthAndDayFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
    DateFormat mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    // event must be non-null by this point, either from setEvent or from the EventStore lookup
    // above. A missing start date hides the whole start block.
    if (event.getStartDate() == null) {
      layout_eventStartDate.setVisibility(View.GONE);
    } else {
      layout_eventStartDate.setVisibility(View.VISIBLE);
      textView_eventStartDayOfWeek.setText(mThreeLetterDayOfWeekFormat.format(event.getStartDate()).toUpperCase());
      textView_eventStartDay.setText(mMonthAndDayFormat.format(event.getStartDate()));
      textView_eventStartTime.setText(mTimeFormat.format(event.getStartDate()));
    }

    if (event.getEndDate() == null) {
      layout_eventEndDate.setVisibility(View.GONE);
    } else {
      layout_eventEndDate.setVisibility(View.VISIBLE);
      // The " -" is added only when an end date exists, so the start time reads as the opening of
      // a range (e.g. "9:30 AM -").
      textView_eventStartTime.append(" -");
      textView_eventEndDayOfWeek.setText(mThreeLetterDayOfWeekFormat.format(event.getEndDate()).toUpperCase());
      textView_eventEndDay.setText(mMonthAndDayFormat.format(event.getEndDate()));
      textView_eventEndTime.setText(mTimeFormat.format(event.getEndDate()));
    }

    textView_eventTitle.setText(event.getTitle());

    return rootView;
  }

  private static final String COMMENTS_TEXT_KEY = "COMMENTS_TEXT_KEY";
  private static final String EVENT_ID_KEY = "EVENT_ID_KEY";
  /**
   * The comment and the event's id are saved here. Name and email live in the child fragment's
   * fields.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(COMMENTS_TEXT_KEY, editText_comments.getText().toString());
    // event.getId() requires the event to be set, as onCreateView also does.
    outState.putInt(EVENT_ID_KEY, event.getId());
  }

  // Dismiss the dialog
  @Override
  @OnClick(R.id.imageView_dismiss)
  public void dismissDialog() {
    // With no comment text there is nothing to lose, so the dialog closes at once. Otherwise the
    // user must confirm.
    if (editText_comments.length() == 0) {
      dismiss();
    } else {
      // isAdded guards getActivity() and getString(), which need the fragment attached to an
      // activity.
      if (isAdded()) {
        new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.rsvp_discard_comments))
            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                RsvpDialogFragment.this.dismiss();
              }
            })
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Do nothing
              }
            })
            .show();
      }
    }
  }

  @OnClick(R.id.button_rsvp)
  public void sendRsvpConfirmation() {
    // The click can arrive while the fragment is detaching. Without the guard, getActivity() and
    // getString() would fail.
    if (isAdded()) {
      String rsvpMessage = this.editText_comments.getText().toString();
      String userName = userInfoFragment.getUserName();
      String userEmail = userInfoFragment.getUserEmail();

      // Only empty strings are rejected, so whitespace-only input passes. The name is checked
      // first, so when both fields are empty only the name warning is shown.
      if (userName.equals("")) {
        Toast.makeText(getActivity(), getString(R.string.warning_enter_your_name), Toast.LENGTH_LONG).show();
      } else if (userEmail.equals("")) {
        Toast.makeText(getActivity(), getString(R.string.warning_enter_your_email), Toast.LENGTH_LONG).show();
      } else {
        MessageResponse responsePackage = new MessageResponse();
        responsePackage.setResponseType("rsvp");
        responsePackage.setText(rsvpMessage);
        responsePackage.setUserName(userName);
        responsePackage.setUserEmail(userEmail);

        // Church and event ids are sent only when set. An RSVP without a church carries just the
        // event id.
        if (church != null) {
          responsePackage.setChurchId(church.getId());
        }
        if (event != null) {
          responsePackage.setEventId(event.getId());
        }

        // The callback can arrive after the dialog has been dismissed, so every UI step inside it
        // checks isAdded first.
        MessageResponseStore.getInstance().sendResponse(responsePackage, new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if(response.isSuccessful()) {
              Timber.e("RSVP sent successfully.  Response: %s", response.message());
              if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.rsvp_confirmationReceived), Toast.LENGTH_LONG).show();
                FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(getActivity());
                firebaseAnalyticsModule.logItemSelected("user_message", "User Message", "User sent message", "RSVP", null);
                // dismissAllowingStateLoss is used because the response may arrive after the
                // activity has saved its state, when plain dismiss() would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
              }
            } else {
              // A non-2xx response keeps the dialog and its typed text open, so the user can press
              // RSVP again.
              Timber.e("RSVP failed");
              if (isAdded()) {
                new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.rsvp_sendRsvpFailedMessage))
                    .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                      }
                    })
                    .show();
              }
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            Timber.d(throwable, "RSVP failed");
            if (isAdded()) {
              new AlertDialog.Builder(getActivity())
                  .setMessage(getString(R.string.rsvp_sendRsvpFailedMessage))
                  .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Do nothing
                    }
                  })
                  .show();
            }
          }
        });

        // This fires right after sending, before any callback result, so listeners cannot tell
        // success from failure.
        if (rsvpSentListener != null) {
          rsvpSentListener.onRsvpSent();
        }

        // Name and email are persisted on every send attempt, including failed ones, so the next
        // dialog opens with them filled in.
        userInfoFragment.saveUserInfo();
      }
    }
  }

  public void setChurch(Church church) {
    this.church = church;
  }

  /**
   * Must be called before the view is created. onCreateView uses the event only when this field is
   * still null after a restore.
   */
  public void setEvent(Event event) {
    this.event = event;
  }

  public void setOnRsvpSentListener(OnRsvpSentListener listener) {
    this.rsvpSentListener = listener;
  }
}
