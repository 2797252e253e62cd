/*
 * Drives the dashboard as a user would: opens the Mass Times, Confession, Adoration and Prayers
 * overlays with TimesSupport.open, taps rows and buttons, and settles the app after each step.
 * Each reminder is then checked through the alarm it sets, found by data URI and fired, and
 * through the notification it posts, which is tapped to open a new dashboard showing the expected
 * fragment. The location test also plays the system's part: it answers permission requests with
 * allowAsked, hands the bound service's binder to the app, runs the services the app started, and
 * feeds a location to the geofencing client. The prayer-request test reads what the server
 * received.
 */
package com.evnovik.myparish.ui.fragment;

import static com.evnovik.myparish.ui.fragment.TimesSupport.alarm;
import static com.evnovik.myparish.ui.fragment.TimesSupport.allowAsked;
import static com.evnovik.myparish.ui.fragment.TimesSupport.app;
import static com.evnovik.myparish.ui.fragment.TimesSupport.fire;
import static com.evnovik.myparish.ui.fragment.TimesSupport.lastNotification;
import static com.evnovik.myparish.ui.fragment.TimesSupport.next;
import static com.evnovik.myparish.ui.fragment.TimesSupport.open;
import static com.evnovik.myparish.ui.fragment.TimesSupport.shown;
import static com.evnovik.myparish.ui.fragment.TimesSupport.startedService;
import static com.evnovik.myparish.ui.fragment.TimesSupport.tap;
import static com.evnovik.myparish.ui.fragment.TimesSupport.tapRow;
import static com.evnovik.myparish.ui.fragment.TimesSupport.text;
import static com.evnovik.myparish.ui.fragment.TimesSupport.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.geofence.GeofenceLocationClientService;
import com.evnovik.myparish.geofence.GeofenceTransitionsIntentService;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.google.android.gms.location.GeofencingClient;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mass, confession and adoration times with reminders, mass mode by location, prayers - from the dashboard. */
public class TimesAndPrayersTest extends AppTestCase {

    @Before
    public void forgetEarlierTests() {
        // Clears the watched contexts and leftover geofences so earlier tests' alarms and fences
        // don't affect these asserts.
        TimesSupport.reset();
    }

    @Test
    public void massReminderPostsTheMassNotification() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        MassTimesFragment mass = open(dashboard, "Mass Times", MassTimesFragment.class);
        // Sunday's two Mass times for church 1 are joined by a comma and two spaces, with an
        // asterisk after 10:30; time() formats with the same short style the screen uses, so the
        // test holds under any default locale.
        assertEquals(time(8, 0) + ",  " + time(10, 30) + "*", mass.textView_sunTimes.getText().toString());

        mass.layout_sun.performClick();
        AppLauncher.settle();
        MassModeReminderDialogFragment dialog = shown(dashboard, MassModeReminderDialogFragment.class);
        // Tapping the first row sets meeting 101's alarm straight away, before the dialog's OK.
        tapRow(dialog.listView_reminders, 0);
        ScheduledAlarm alarm = alarm("myparish-meeting-reminders://101");
        // The alarm is expected at the next Sunday 07:40 strictly after now, in whole seconds.
        assertEquals(next(Calendar.SUNDAY, 7, 40), alarm.triggerAtTime / 1000);
        dialog.ok();
        AppLauncher.settle();
        // Closing the dialog with ok is what shows the reminder mark on the Sunday row.
        assertEquals(View.VISIBLE, mass.imageView_sunReminderSet.getVisibility());

        fire(alarm);
        // The posted notification's title is the Mass reminder string and its text names the
        // church.
        assertEquals(app().getString(R.string.a_meeting_mass_reminder_title), lastNotification("MASS_CHANNEL_ID").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(text(lastNotification("MASS_CHANNEL_ID")).contains("St. Mary"));
        // The notification's content intent opens a dashboard that shows the Mass Times overlay.
        assertNotNull(shown(tap(lastNotification("MASS_CHANNEL_ID")), MassTimesFragment.class));
    }

    @Test
    public void massModeByLocationNotifiesOnArrivingAtTheChurch() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        // Opening the dashboard first asks for the notification permission; it is answered here so
        // the next request read is the location one.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, allowAsked(dashboard));
        MassTimesFragment mass = open(dashboard, "Mass Times", MassTimesFragment.class);
        // The system runs the service the app starts and hands its binder to the app's connection.
        ServiceController<GeofenceLocationClientService> service = Robolectric.buildService(GeofenceLocationClientService.class);
        // Binding hands the app this controller's service, the same instance the test later starts
        // and destroys.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), GeofenceLocationClientService.class), service.get().onBind(new Intent()));

        mass.getView().findViewById(R.id.layout_mass_mode_by_location).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        // Fine location is asked first and background location second; each allowAsked answers one
        // request in that order.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, allowAsked(dashboard));
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, allowAsked(dashboard));
        // The intent the app started goes to the already bound instance, so create and
        // onStartCommand run on the service the app is connected to.
        service.withIntent(startedService(GeofenceLocationClientService.class)).create().startCommand(0, 1);
        AppLauncher.settle();
        // The fence's request id is the church id as text.
        assertEquals("1", GeofencingClient.getRegisteredGeofences().get(0).getRequestId());
        assertEquals(View.VISIBLE, mass.imageView_massModeByLocationSet.getVisibility());

        GeofencingClient.checkLocation(TimesSupport.atStMary());
        // Checking the location is expected to have started the transitions service; it is run
        // here with a new start id.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, startedService(GeofenceTransitionsIntentService.class)).create().startCommand(0, 2);
        AppLauncher.settle();
        assertNotNull(lastNotification("MASS_CHANNEL_ID"));

        mass.getView().findViewById(R.id.layout_mass_mode_by_location).performClick();
        // Tapping again turns the mode off, and the app stops the location service.
        assertEquals(GeofenceLocationClientService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy the stopped service itself, so destroy is called here to
        // run its teardown, which removes the fence.
        service.destroy();
        AppLauncher.settle();
        assertTrue(GeofencingClient.getRegisteredGeofences().isEmpty());
        assertEquals(View.VISIBLE, mass.imageView_massModeByLocationNotSet.getVisibility());

        // started for one parish and then for another, it keeps the other's fence alone
        service = Robolectric.buildService(GeofenceLocationClientService.class).create();
        // Both intents go to the same instance with a 100-metre radius, first for church 1 and
        // then for church 2.
        service.withIntent(new Intent().putExtra("EXTRA_CHURCH_ID", 1).putExtra("EXTRA_RADIUS", 100f)).startCommand(0, 3);
        service.withIntent(new Intent().putExtra("EXTRA_CHURCH_ID", 2).putExtra("EXTRA_RADIUS", 100f)).startCommand(0, 4);
        AppLauncher.settle();
        assertEquals(1, GeofencingClient.getRegisteredGeofences().size());
        // Only church 2's fence is left, with request id "2".
        assertEquals("2", GeofencingClient.getRegisteredGeofences().get(0).getRequestId());
    }

    @Test
    public void confessionTimesGuidesExaminationAndNextConfessionReminder() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View view = open(dashboard, "Confession", ConfessionFragment.class).requireView();
        ViewGroup saturday = view.findViewById(R.id.layout_satTimes);
        // The first child of the Saturday row shows the confession time range, 15:30 to 16:30.
        assertEquals(time(15, 30) + " - " + time(16, 30), ((TextView) saturday.getChildAt(0)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.textView_howToGuide)).getText().toString().startsWith("1. Examine your conscience."));
        assertTrue(((TextView) view.findViewById(R.id.textView_actOfContrition)).getText().toString().startsWith("My God, I am sorry"));

        view.findViewById(R.id.layout_sat).performClick();
        AppLauncher.settle();
        tapRow(shown(dashboard, ConfessionTimeMassModeReminderDialogFragment.class).listView_reminders, 0);
        // Meeting 107's alarm is expected 20 minutes before the 15:30 start, at the next Saturday
        // 15:10.
        assertEquals(next(Calendar.SATURDAY, 15, 10), alarm("myparish-meeting-reminders://107").triggerAtTime / 1000);

        ExpandableListView examination = view.findViewById(R.id.listView_examinationOfConscience);
        // The child view for group 1, child 1 is built straight from the adapter, and its mark
        // icon is clicked without the group being expanded.
        examination.getExpandableListAdapter().getChildView(1, 1, false, null, examination).findViewById(R.id.imageView_marked).performClick();
        assertEquals(1, ((ListView) view.findViewById(R.id.listView_markedSins)).getAdapter().getCount());

        view.findViewById(R.id.layout_lastConfession).performClick();
        AppLauncher.settle();
        LastConfessionDialogFragment last = shown(dashboard, LastConfessionDialogFragment.class);
        assertEquals(Calendar.DECEMBER, last.numberPicker_month.getMaxValue()); // twelve months, no blank one
        last.numberPicker_timePeriod.setValue(1);
        // These picker values are expected to give a reminder two weeks from now.
        last.numberPicker_numberOfTimePeriods.setValue(2);
        Calendar inTwoWeeks = Calendar.getInstance();
        // The expected time is taken before the save, so the reminder lands slightly after it; the
        // 10-second delta below covers that gap.
        inTwoWeeks.add(Calendar.WEEK_OF_YEAR, 2);
        last.getView().findViewById(R.id.button_save).performClick();
        AppLauncher.settle();
        ScheduledAlarm reminder = alarm("myparish-next-confession-reminders://next-confession");
        assertEquals(inTwoWeeks.getTimeInMillis(), reminder.triggerAtTime, 10_000);
        // Saving the last confession also clears the marked sins.
        assertEquals(0, ((ListView) view.findViewById(R.id.listView_markedSins)).getAdapter().getCount());

        fire(reminder);
        // The confession notification goes to its own channel, and tapping it opens the Confession
        // overlay.
        assertNotNull(shown(tap(lastNotification("CONFESSIONS_CHANNEL_ID")), ConfessionFragment.class));
    }

    @Test
    public void adorationReminderPostsTheAdorationNotification() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        View view = open(dashboard, "Adoration", AdorationFragment.class).requireView();
        ViewGroup thursday = view.findViewById(R.id.layout_thuTimes);
        assertEquals(time(19, 0) + " - " + time(20, 0), ((TextView) thursday.getChildAt(0)).getText().toString());

        view.findViewById(R.id.layout_thu).performClick();
        AppLauncher.settle();
        tapRow(shown(dashboard, AdorationTimeMassModeReminderDialogFragment.class).listView_reminders, 0);
        ScheduledAlarm alarm = alarm("myparish-meeting-reminders://110");
        // Meeting 110's alarm is 20 minutes before the 19:00 Thursday adoration.
        assertEquals(next(Calendar.THURSDAY, 18, 40), alarm.triggerAtTime / 1000);

        fire(alarm);
        // Adoration reminders post on the Mass channel, yet tapping one opens the Adoration
        // overlay.
        assertNotNull(shown(tap(lastNotification("MASS_CHANNEL_ID")), AdorationFragment.class));
    }

    @Test
    public void prayersRemindersAndPrayerRequest() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        PrayersFragment prayers = open(dashboard, "Prayers", PrayersFragment.class);
        ExpandableListView list = (ExpandableListView) prayers.getCachedView(R.id.expandableListView_prayers);
        // The prayers list has four groups; the third holds the Hail Mary text.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(2);
        // allTexts reads every TextView in the child view, shown or not, so the text is found
        // whatever is visible.
        assertTrue(TimesSupport.allTexts(list.getExpandableListAdapter().getChildView(2, 0, true, null, list)).contains("Hail Mary, full of grace"));

        prayers.getCachedView(R.id.imageView_addPrayerReminder).performClick();
        AppLauncher.settle();
        View dialog = shown(dashboard, PrayerReminderDialogFragment.class).requireView();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_prayer)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_dayOfWeek)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_hour)).setValue(7);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_minute)).setValue(30);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker_amPm)).setValue(0);
        // These picker values are expected to give a Hail Mary reminder at 07:30 on any weekday,
        // as the next(0, 7, 30) check below shows.
        dialog.findViewById(R.id.save_fragment).performClick();
        AppLauncher.settle();
        // The store holds only this reminder at this point, so the first one is the one just
        // saved.
        PrayerReminder reminder = PrayerStore.getInstance().getReminders(app()).get(0);
        assertEquals("Hail Mary", reminder.getPrayer().getTitle());
        String uri = "myparish-prayer-reminders://" + reminder.getId();
        assertEquals(next(0, 7, 30), alarm(uri).triggerAtTime / 1000);
        ListView listed = (ListView) prayers.getCachedView(R.id.listView_prayerReminders);
        // The new reminder also appears in the fragment's list.
        assertEquals(1, listed.getAdapter().getCount());

        fire(alarm(uri));
        assertTrue(text(lastNotification("PRAYERS_CHANNEL_ID")).contains("Hail Mary"));
        TimesSupport.row(listed, 0).findViewById(R.id.imageView_remove).performClick();
        // Removing the row deletes the reminder from the store and cancels its alarm.
        assertTrue(PrayerStore.getInstance().getReminders(app()).isEmpty());
        assertNull(alarm(uri));

        prayers.getCachedView(R.id.button_prayerRequest).performClick();
        AppLauncher.settle();
        PrayerRequestDialogFragment request = shown(dashboard, PrayerRequestDialogFragment.class);
        request.editText_name.setText("my mother");
        request.editText_comments.setText("for her health");
        UserInfoFragment userInfo = (UserInfoFragment) request.getChildFragmentManager().findFragmentById(R.id.userInfoFragment);
        userInfo.editText_name.setText("Anna");
        userInfo.editText_email.setText("anna@example.com");
        request.getView().findViewById(R.id.button_send).performClick();
        AppLauncher.settle();
        // The last response the server received is the one just sent, typed as a prayer and
        // carrying the name field's text.
        JsonObject sent = server.responses().get(server.responses().size() - 1);
        assertEquals("prayer", sent.get("response_type").getAsString());
        assertTrue(sent.get("text").getAsString().contains("my mother"));

        // sent as the user leaves the app: the request goes and its dialog closes
        prayers.getCachedView(R.id.button_prayerRequest).performClick();
        AppLauncher.settle();
        request = shown(dashboard, PrayerRequestDialogFragment.class);
        request.editText_name.setText("my father");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The activity is stopped before the send and started again after it, so the send happens
        // while the app is in the background.
        instrumentation.callActivityOnStop(dashboard);
        request.getView().findViewById(R.id.button_send).performClick();
        AppLauncher.settle();
        instrumentation.callActivityOnStart(dashboard);
        assertTrue(server.responses().get(server.responses().size() - 1).get("text").getAsString().contains("my father"));
        // Besides the request reaching the server, the dialog is no longer attached.
        assertFalse(request.isAdded());
    }
}
