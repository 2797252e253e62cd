/*
 * Shows a parish's weekly mass times, one row per weekday, and lets the user turn on "mass mode by
 * location" geofencing for the selected church. onCreateView reads the selected church from
 * ChurchStore, fills all seven rows through populateDayMeetings and sets the location icons. The
 * rows are refilled when a reminder dialog is dismissed or a MeetingsUpdatedEvent arrives. Turning
 * geofencing on goes through a consent dialog and then location permission requests (codes 1 and
 * 2), ending in setGeofencingEnabled, which starts or stops GeofenceLocationClientService and
 * stores the mode through GeofenceUtils.
 */
package com.evnovik.myparish.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.event.MeetingsUpdatedEvent;
import com.evnovik.myparish.extension.DialogFragmentExt;
import com.evnovik.myparish.geofence.GeofenceLocationClientService;
import com.evnovik.myparish.geofence.GeofenceUtils;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.util.Utils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Registers itself as the dismiss listener of each MassModeReminderDialogFragment it opens, so
 * onDismissed can redraw the rows after reminders change.
 */
public class MassTimesFragment extends BaseOverlayFragment implements MassModeReminderDialogFragment.OnDialogDismissedListener {

    /**
     * Each weekday has four bound views: the clickable row, the times text, and a pair of reminder
     * icons of which populateDayMeetings shows at most one.
     */
    @BindView(R.id.layout_sun)
    View layout_sun;
    @BindView(R.id.layout_mon)
    View layout_mon;
    @BindView(R.id.layout_tue)
    View layout_tue;
    @BindView(R.id.layout_wed)
    View layout_wed;
    @BindView(R.id.layout_thu)
    View layout_thu;
    @BindView(R.id.layout_fri)
    View layout_fri;
    @BindView(R.id.layout_sat)
    View layout_sat;

    @BindView(R.id.textView_sunTimes)
    TextView textView_sunTimes;
    @BindView(R.id.textView_monTimes)
    TextView textView_monTimes;
    @BindView(R.id.textView_tueTimes)
    TextView textView_tueTimes;
    @BindView(R.id.textView_wedTimes)
    TextView textView_wedTimes;
    @BindView(R.id.textView_thuTimes)
    TextView textView_thuTimes;
    @BindView(R.id.textView_friTimes)
    TextView textView_friTimes;
    @BindView(R.id.textView_satTimes)
    TextView textView_satTimes;

    @BindView(R.id.imageView_sunReminderNotSet)
    ImageView imageView_sunReminderNotSet;
    @BindView(R.id.imageView_monReminderNotSet)
    ImageView imageView_monReminderNotSet;
    @BindView(R.id.imageView_tueReminderNotSet)
    ImageView imageView_tueReminderNotSet;
    @BindView(R.id.imageView_wedReminderNotSet)
    ImageView imageView_wedReminderNotSet;
    @BindView(R.id.imageView_thuReminderNotSet)
    ImageView imageView_thuReminderNotSet;
    @BindView(R.id.imageView_friReminderNotSet)
    ImageView imageView_friReminderNotSet;
    @BindView(R.id.imageView_satReminderNotSet)
    ImageView imageView_satReminderNotSet;

    @BindView(R.id.imageView_sunReminderSet)
    ImageView imageView_sunReminderSet;
    @BindView(R.id.imageView_monReminderSet)
    ImageView imageView_monReminderSet;
    @BindView(R.id.imageView_tueReminderSet)
    ImageView imageView_tueReminderSet;
    @BindView(R.id.imageView_wedReminderSet)
    ImageView imageView_wedReminderSet;
    @BindView(R.id.imageView_thuReminderSet)
    ImageView imageView_thuReminderSet;
    @BindView(R.id.imageView_friReminderSet)
    ImageView imageView_friReminderSet;
    @BindView(R.id.imageView_satReminderSet)
    ImageView imageView_satReminderSet;

    /**
     * Shown in place of the NotSet icon only while mass mode by location is stored as on for the
     * church on screen; see updateLocationModeView.
     */
    @BindView(R.id.imageView_massModeByLocationSet)
    ImageView imageView_massModeByLocationSet;

    @BindView(R.id.imageView_massModeByLocationNotSet)
    ImageView imageView_massModeByLocationNotSet;

    /**
     * Selected church, read once in onCreateView; every row and every geofencing call works
     * against it, so it must be set before populateAllDays runs.
     */
    private Church church;

    /**
     * Set once bindService has been called from setGeofencingEnabled, so onDestroy unbinds only
     * when there is a binding; cleared there.
     */
    private boolean serviceBound;

    /**
     * Receives the binder of the service bound in setGeofencingEnabled and turns a stored geofence
     * error into an alert.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GeofenceLocationClientService.GeofenceBinder binder = (GeofenceLocationClientService.GeofenceBinder) service;
            GeofenceLocationClientService boundService = binder.getService();
            // A non-null exception means the service failed to add the geofence; the alert is
            // skipped when the fragment is detached, since getActivity and getString need an
            // attached fragment.
            if (boundService.getGeofenceException() != null) {
                if(isAdded()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.exception_alert_geofence_add))
                            .setNeutralButton(getString(R.string.button_ok), (dialogInterface, which) -> noOp(dialogInterface, which))
                            .show();
                }
            }
        }

        // Neutral button handler; the AlertDialog closes itself after the click, so nothing more
        // is needed.
        private static void noOp(DialogInterface dialogInterface, int which) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; serviceBound stays true, so onDestroy still unbinds.
            Timber.e("onServiceDisconnected() for %s", name);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mass_times, container, false);
        // The unbinder goes into the base class field; binding must come before populateAllDays
        // touches the view fields.
        unbinder = ButterKnife.bind(this, view);

        church = ChurchStore.getInstance().getSelectedChurch();

        populateAllDays();

        // Also clears the stored mode if location permission was revoked since the last visit,
        // before choosing which icon to show.
        updateLocationModeView();

        return view;
    }

    /**
     * Permission gate in front of setGeofencingEnabled(..., true): with fine location, and on Q
     * and above background location, already held it turns geofencing on at once; otherwise it
     * asks for the first missing permission and onRequestPermissionsResult continues the flow.
     */
    private void enableLocationGeofencing() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // For Android Q and above, ACCESS_BACKGROUND_LOCATION permission must be asked in addition to ACCESS_FINE_LOCATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The user has granted this and it can be used
                    setGeofencingEnabled(church.getId(), church.getShortName(), true);
                } else {
                    // Request permission
                    requestPermissionWithRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 2);
                }
            } else {
                // Below Android Q, ACCESS_FINE_LOCATION is sufficient.
                setGeofencingEnabled(church.getId(), church.getShortName(), true);
            }
        } else {
            // Request permission
            requestPermissionWithRationale(Manifest.permission.ACCESS_FINE_LOCATION, 1);
        }
    }

    /**
     * Three cases from the stored GeofenceUtils values: mode on for another church asks to move it
     * here, mode on with the same church id turns it off, mode off starts the enable flow.
     * Example: stored id 7 while viewing church 12 opens the confirmation dialog; stored id 12
     * turns geofencing off.
     */
    @OnClick(R.id.layout_mass_mode_by_location)
    public void onMassModeByLocationClicked() {
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            int churchId = GeofenceUtils.getMassModeChurchId(activity);
            String churchName = GeofenceUtils.getMassModeChurchName(activity);
            boolean geofencingEnabledForCurrentChurch = GeofenceUtils.isMassModeByLocation(activity);

            if (geofencingEnabledForCurrentChurch && churchId != church.getId()) {
                ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
                confirmationDialogFragment.setTitle(getString(R.string.button_action_warning));
                confirmationDialogFragment.setMessage(getString(R.string.exception_alert_change_geofence, churchName, church.getShortName()));
                confirmationDialogFragment.setPositiveButtonText(getString(R.string.button_change));
                confirmationDialogFragment.setNegativeButtonText(getString(R.string.cancel));
                confirmationDialogFragment.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                    @Override
                    public void onNeutralClicked() {
                    }

                    // Off for the stored church first, then on for this one, so the saved mode
                    // ends up holding this church's id and name.
                    @Override
                    public void onPositiveClicked() {
                        // Turning off geofencing for the previous church
                        setGeofencingEnabled(churchId, churchName, false);
                        // Turning on geofencing for the current church, for which the geofencing will be set up.
                        setGeofencingEnabled(MassTimesFragment.this.church.getId(), MassTimesFragment.this.church.getShortName(), true);
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                });
                DialogFragmentExt.showFragment(confirmationDialogFragment, activity);
            } else if (geofencingEnabledForCurrentChurch) {
                // Mass mode by location is already enabled, therefore turn it off
                // NOTE: Checking for permissions not needed when disabling
                setGeofencingEnabled(church.getId(), church.getShortName(), false);
            } else {
                // Mass mode by location has not been previously set up.
                // Checking if the user has consented to background location use.
                if (!GeofenceUtils.isLocationConsentBackground(requireContext())) {
                    // Consent is asked only until granted; allow stores it in
                    // enableGeofencingAndRequestPermission, deny just closes the dialog and leaves
                    // the mode off.
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.text_location_consent_title)
                            .setMessage(R.string.text_location_consent_info)
                            .setPositiveButton(R.string.text_location_consent_allow, this::enableGeofencingAndRequestPermission)
                            .setNegativeButton(R.string.text_location_consent_deny, MassTimesFragment::dismissDialog)
                            .show();
                } else {
                    enableLocationGeofencing();
                }
            }
        }
    }

    /**
     * Code 1 carries the fine-location result. On Q and above it chains into the background
     * request (code 2) before geofencing is turned on. A denied code 1 result does nothing more
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 1) {
            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial and ends the flow.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On Android 10 (and above), additionally, we should request ACCESS_BACKGROUND_LOCATION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Background location already held: the fine-location array is passed on, and
                    // its first entry is GRANTED, so geofencing turns on.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The user has granted this and it can be used
                        onLocationPermissionResult(grantResults);
                    } else {
                        // Request permission
                        requestPermissionWithRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 2);
                    }
                } else {
                    // Below Android Q, ACCESS_FINE_LOCATION is sufficient.
                    onLocationPermissionResult(grantResults);
                }
            }
        } else if (requestCode == 2) {
            // The background result alone decides: granted turns geofencing on, denied shows the
            // settings dialog, an empty array does nothing.
            if (grantResults.length > 0) {
                onLocationPermissionResult(grantResults);
            }
        } else {
            // Codes other than 1 and 2 belong to requests made elsewhere.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads only grantResults[0], since each request here asks for a single permission; callers
     * must pass a non-empty array.
     */
    private void onLocationPermissionResult(int[] grantResults) {
        Timber.e("Received response for Location permission request");

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.e("Location permission has been granted, attempt to turn on geofencing");
            setGeofencingEnabled(church.getId(), church.getShortName(), true);
        } else {
            //Displaying another rationale for the user, requesting them to grant permission
            //through the settings.
            Timber.w("Location permission was not granted");
            if (isAdded()) {
                // Offers the app settings screen, where a permission the system will no longer ask
                // for by dialog can still be granted.
                ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();

                dialog.setMessage(getString(R.string.exception_location_permission_instructions));
                dialog.setPositiveButtonText(getString(R.string.button_settings));
                dialog.setNegativeButtonText(getString(R.string.button_no_thanks));
                dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                    @Override
                    public void onNeutralClicked() {
                    }

                    @Override
                    public void onPositiveClicked() {
                        Utils.openAppSettings(getActivity());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked() {
                        dialog.dismiss();
                    }
                });

                // commitAllowingStateLoss lets the dialog be added even if this result arrives
                // after the activity saved its state, where a plain commit would throw.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .add(dialog, ConfirmationDialogFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Records consent before the permission check, so later clicks skip the consent dialog even if
     * a permission is then refused.
     */
    private void enableGeofencingAndRequestPermission(DialogInterface dialogInterface, int identifier) {
        GeofenceUtils.setLocationConsentBackground(requireContext(), true);
        dialogInterface.dismiss();
        enableLocationGeofencing();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int identifier) {
        dialogInterface.dismiss();
    }

    /**
     * Syncs the stored mode with current permissions, then shows the Set icon only when the mode
     * is on and its church id matches the church on screen. Without fine location the stored mode
     * is reset to id -1, no name, off; on Android R and above this happens only when background
     * location is also missing.
     */
    private void updateLocationModeView() {

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If ACCESS_FINE_LOCATION permission has been revoked
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // and the permission for Android R or above is not granted, disable the geofencing and the stored value
                    GeofenceUtils.saveMassMode(requireContext(), -1, null, false);
                }
            } else {
                // otherwise, if ACCESS_FINE_LOCATION permission has been revoked,
                // disable the geofencing and the stored value.
                // For Android lower than R, ACCESS_BACKGROUND_LOCATION is not needed.
                GeofenceUtils.saveMassMode(requireContext(), -1, null, false);
            }
        }

        // Example: mode stored on with id 12 shows Set while viewing church 12 and NotSet while
        // viewing church 7.
        if (GeofenceUtils.isMassModeByLocation(requireContext()) && church.getId() == GeofenceUtils.getMassModeChurchId(requireContext())) {
            imageView_massModeByLocationNotSet.setVisibility(View.GONE);
            imageView_massModeByLocationSet.setVisibility(View.VISIBLE);
        } else {
            imageView_massModeByLocationNotSet.setVisibility(View.VISIBLE);
            imageView_massModeByLocationSet.setVisibility(View.GONE);
        }
    }

    /**
     * When the system says a rationale is due, an explanation dialog comes first and its OK button
     * issues the request; otherwise the request goes out at once. Either way the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    private void requestPermissionWithRationale(final String permission, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.setMessage(getString(R.string.exception_location_permission_rationale));
            dialog.setPositiveButtonText(getString(R.string.button_ok));
            dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                @Override
                public void onNeutralClicked() {
                }

                @Override
                public void onPositiveClicked() {
                    requestPermissions(new String[]{permission}, requestCode);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClicked() {

                }
            });

            dialog.show(getActivity().getSupportFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
        } else {
            // request the permission.
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Fills one weekday row from MeetingStore's mass meetings for the church on dayOfWeek, a
     * Calendar constant. Times are joined by a comma and two spaces, an asterisk marks non-null
     * notes, reminders are bold in the church's secondary color and the rest gray. Example in an
     * English locale: 9:00 with notes and 11:00 with a reminder give "9:00 AM*,  11:00 AM", the
     * second highlighted, with the Set icon visible.
     */
    private void populateDayMeetings(View layout, final TextView timesView, ImageView notSetView, ImageView setView, int dayOfWeek) {
        // Returns early when detached because getActivity and getString below need an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        // Cleared first because the loop appends to whatever text is already there.
        timesView.setText("");

        final List<Meeting> meetings = MeetingStore.getInstance().getMassMeetingsOnDay(getActivity(), church, dayOfWeek);
        boolean isSet = false;
        boolean needsComma = false;
        for (Meeting meeting : meetings) {
            if (needsComma) {
                timesView.append(",  ");
            }
            // shortTime prints in the device locale's short time style.
            DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.shortTime();
            String massStr = formatter.print(new DateTime(meeting.getNextStartDate()));
            massStr += meeting.getNotes() == null ? "" : "*";
            SpannableStringBuilder ssb = new SpannableStringBuilder(massStr);
            if (meeting.hasReminderSet()) {
                ssb.setSpan(new ForegroundColorSpan(church.getSecondaryColor()), 0, massStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, massStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_gray)), 0, massStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            timesView.append(ssb);
            if (meeting.hasReminderSet()) {
                isSet = true;
            }
            needsComma = true;
        }
        // One meeting with a reminder is enough to show the Set icon for the day.
        if (isSet) {
            notSetView.setVisibility(View.GONE);
            setView.setVisibility(View.VISIBLE);
        } else {
            notSetView.setVisibility(View.VISIBLE);
            setView.setVisibility(View.GONE);
        }

        if (meetings.size() > 0) {
            // The list captured here is handed to the dialog as it was when the row was filled;
            // onDismissed refills every row afterwards.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        MassModeReminderDialogFragment massModeReminderDialogFragment = new MassModeReminderDialogFragment();
                        massModeReminderDialogFragment.setMassList(meetings);
                        massModeReminderDialogFragment.setOnDialogDismissedListener(MassTimesFragment.this);
                        massModeReminderDialogFragment.show(getActivity().getSupportFragmentManager(), MassModeReminderDialogFragment.class.getSimpleName());
                    }
                }
            });
        } else {
            // No masses: the row stops being clickable and both icons are hidden, overriding the
            // Set/NotSet choice above.
            layout.setOnClickListener(null);
            timesView.setText(getString(R.string.text_no_mass));
            notSetView.setVisibility(View.GONE);
            setView.setVisibility(View.GONE);
        }
    }

    /**
     * The service intent is built from the church on screen, while churchId and churchName only
     * decide what saveMassMode stores. Turning on starts the service, binds to it to hear about
     * errors and saves the mode as on; turning off stops it and saves off. Either way the icons
     * are refreshed.
     */
    private void setGeofencingEnabled(Integer churchId, String churchName, boolean turnOn) {
        if(isAdded()) {
            Context context = getActivity();

            Intent intent = GeofenceUtils.buildServiceIntent(context, church);

            if(turnOn) {
                ComponentName name = context.startService(intent);
                if (name == null) {
                    Timber.e("GeofenceLocationClientService started");
                } else {
                    Timber.e("GeofenceLocationClientService is being started or is already running");
                }
                // Flags of 0 do not create the service, so the startService call above must come
                // first for the connection to be made.
                context.bindService(intent, serviceConnection, 0);
                serviceBound = true;

                GeofenceUtils.saveMassMode(context, churchId, churchName, true);
            } else {
                // stopService returns false when the service was not running, which is only
                // logged.
                boolean stopped = context.stopService(intent);
                if (stopped) {
                    Timber.e("GeofenceLocationClientService stopped");
                } else {
                    Timber.e("GeofenceLocationClientService not stopped, because it wasn't already running");
                }

                GeofenceUtils.saveMassMode(context, churchId, churchName, false);
            }

            updateLocationModeView();
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only if this fragment bound, since unbinding a connection that was never bound
        // throws IllegalArgumentException.
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Called by the reminder dialog on dismissal; redraws all rows so changed reminders show up.
     */
    @Override
    public void onDismissed() {
        populateAllDays();
    }

    /**
     * Each Calendar constant from SUNDAY to SATURDAY selects one row's meetings; the call order
     * only fixes the order of store lookups.
     */
    private void populateAllDays() {
        populateDayMeetings(layout_sun, textView_sunTimes, imageView_sunReminderNotSet, imageView_sunReminderSet, Calendar.SUNDAY);
        populateDayMeetings(layout_mon, textView_monTimes, imageView_monReminderNotSet, imageView_monReminderSet, Calendar.MONDAY);
        populateDayMeetings(layout_tue, textView_tueTimes, imageView_tueReminderNotSet, imageView_tueReminderSet, Calendar.TUESDAY);
        populateDayMeetings(layout_wed, textView_wedTimes, imageView_wedReminderNotSet, imageView_wedReminderSet, Calendar.WEDNESDAY);
        populateDayMeetings(layout_thu, textView_thuTimes, imageView_thuReminderNotSet, imageView_thuReminderSet, Calendar.THURSDAY);
        populateDayMeetings(layout_fri, textView_friTimes, imageView_friReminderNotSet, imageView_friReminderSet, Calendar.FRIDAY);
        populateDayMeetings(layout_sat, textView_satTimes, imageView_satReminderNotSet, imageView_satReminderSet, Calendar.SATURDAY);
    }

    /**
     * Sticky delivery on the main thread means an event posted while this fragment was not
     * registered still arrives on registration; removing it stops it from being delivered again on
     * a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void on(MeetingsUpdatedEvent event) {
        eventBus.removeStickyEvent(event);
        populateAllDays();
    }

    @Override
    public String getAnalyticsName(Context context) {
        // Fixed name, the same in every locale, unlike getTitle.
        return "Mass Times";
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.massmode_title);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_massmode);
    }
}
