/*
 * Checks the reminder rules below the screens: meetings and prayer reminders are written straight
 * into the app's database and stores, then alarms are looked up through TimesSupport by their
 * intent data URI and fired through it. Every test first calls TimesSupport.reset, so contexts and
 * geofences from earlier tests don't leak in. After each broadcast or fired alarm,
 * AppLauncher.settle lets the app's work finish before the asserts. The tests cover the reminder
 * offset, what boot and a time change re-arm, the geofence set up again on boot, a meeting the
 * server dropped, and what firing does to one-off, daily and unfollowed reminders.
 */
package com.evnovik.myparish.ui.fragment;

import static com.evnovik.myparish.ui.fragment.TimesSupport.alarm;
import static com.evnovik.myparish.ui.fragment.TimesSupport.alarms;
import static com.evnovik.myparish.ui.fragment.TimesSupport.app;
import static com.evnovik.myparish.ui.fragment.TimesSupport.fire;
import static com.evnovik.myparish.ui.fragment.TimesSupport.lastNotification;
import static com.evnovik.myparish.ui.fragment.TimesSupport.next;
import static com.evnovik.myparish.ui.fragment.TimesSupport.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.geofence.GeofenceLocationClientService;
import com.evnovik.myparish.geofence.GeofenceTransitionsIntentService;
import com.evnovik.myparish.geofence.GeofenceUtils;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.store.ConfessionDateStore;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.util.MeetingNotifications;
import com.evnovik.myparish.util.PrayerNotifications;
import com.google.android.gms.location.GeofencingClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under the reminders - alarm times, repeats, what boot re-arms, what the server's changes clear. */
public class ReminderRulesTest extends AppTestCase {

    @Before
    public void forgetEarlierTests() {
        // The contexts list in TimesSupport is static, so without this it would keep the
        // activities of earlier tests; reset also removes every geofence still registered.
        TimesSupport.reset();
    }

    /** A Mass with a reminder, starting at the given moment's weekday and time, kept in the app's database. */
    private static Meeting mass(int id, int churchId, Calendar start) throws Exception {
        // Only the weekday and the clock time of start are kept, both formatted with Locale.US: a
        // start on a Tuesday at 14:05:30 gives "Tuesday" and "14:05:30", and the date itself is
        // dropped, so the meeting recurs weekly.
        Meeting meeting = new Meeting();
        meeting.setId(id);
        meeting.setChurchId(churchId);
        meeting.setType(Meeting.TYPE_MASS);
        meeting.setDayOfWeek(new SimpleDateFormat("EEEE", Locale.US).format(start.getTime()));
        meeting.setStartTime(new SimpleDateFormat("HH:mm:ss", Locale.US).format(start.getTime()));
        meeting.setHasReminderSet(true);
        // createOrUpdate writes to the same database the app's stores read, so later lookups by id
        // and the boot receiver see this meeting; a row with the same id is replaced.
        OpenHelperManager.getHelper(app(), DatabaseHelper.class).getMeetingDao().createOrUpdate(meeting);
        return meeting;
    }

    private static Calendar inMinutes(int minutes) {
        // Calendar.add carries over day, month and year boundaries, so 3 * 24 * 60 minutes lands
        // three days later.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    private static PrayerReminder prayerReminder(String repeat, int hour, int minute) {
        // The reminder is always for the first prayer the store lists and always on Tuesday; the
        // daily test expects its time on any weekday, so the weekday only shows up for weekly
        // repeats.
        PrayerReminder reminder = new PrayerReminder();
        reminder.setPrayer(PrayerStore.getInstance().getPrayers(app()).get(0));
        reminder.setReminderRepeat(repeat);
        reminder.setDayOfWeek(app(), "Tuesday");
        reminder.setHour(hour);
        reminder.setMinute(minute);
        // Callers read getId() only after this save, to build the alarm's data URI.
        PrayerStore.getInstance().saveReminder(app(), reminder);
        return reminder;
    }

    @Test
    public void reminderComesTwentyMinutesBeforeTheNextStartNotAPassedOne() throws Exception {
        selectChurch(1);
        // A Mass starting in 30 minutes gets its reminder 20 minutes earlier, 10 minutes from now;
        // times are compared in whole seconds with a delta of 1 for the time that passes between
        // the calls.
        assertEquals(inMinutes(30).getTimeInMillis() / 1000 - 20 * 60, mass(1, 1, inMinutes(30)).getNextReminderDate().getTime() / 1000, 1);
        // For a Mass starting in 10 minutes this week's reminder is already 10 minutes past, so
        // the next is a week on: 10 + 10080 - 20 = 10070 minutes from now.
        assertEquals(inMinutes(10 + 7 * 24 * 60 - 20).getTimeInMillis() / 1000, mass(2, 1, inMinutes(10)).getNextReminderDate().getTime() / 1000, 1);
    }

    @Test
    public void bootAndTimeChangeReArmTheRemindersThatAreSet() throws Exception {
        openDashboard(1);
        Meeting monday = MeetingStore.getInstance().getMeetingById(app(), 104);
        monday.setHasReminderSet(true);
        MeetingStore.getInstance().updateMeeting(app(), monday);
        PrayerReminder prayer = prayerReminder(PrayerReminder.REPEAT_WEEKLY, 21, 15);
        Calendar nextConfession = inMinutes(3 * 24 * 60);
        ConfessionDateStore.setNextConfessionDate(app(), nextConfession.getTime());
        // No alarms exist yet, so any alarm found after the broadcast was set by the boot
        // handling, not by the store calls above.
        assertEquals(0, alarms().size());

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppLauncher.settle();
        assertEquals(next(Calendar.MONDAY, 11, 50), alarm("myparish-meeting-reminders://104").triggerAtTime / 1000);
        // Meeting 105 never had its reminder turned on here, so boot must not arm it.
        assertNull(alarm("myparish-meeting-reminders://105"));
        assertEquals(next(Calendar.TUESDAY, 21, 15), alarm("myparish-prayer-reminders://" + prayer.getId()).triggerAtTime / 1000);
        // The confession alarm is compared in milliseconds: the stored date is expected as the
        // trigger time unchanged.
        assertEquals(nextConfession.getTimeInMillis(), alarm("myparish-next-confession-reminders://next-confession").triggerAtTime);

        // Each alarm is cancelled by its PendingIntent, so the count after ACTION_TIME_CHANGED
        // shows only what that broadcast arms: the meeting, prayer and confession alarms again.
        for (ScheduledAlarm alarm : alarms()) ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        AppLauncher.settle();
        assertEquals(3, alarms().size());
    }

    @Test
    public void bootSetsUpTheMassModeGeofenceAgain() throws Exception {
        selectChurch(1);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GeofenceUtils.saveMassMode(app(), 1, "St. Mary", true);

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppLauncher.settle();
        // Robolectric records started services without running them, so the intent the boot
        // handling started is fed to a service built here.
        Robolectric.buildService(GeofenceLocationClientService.class, startedService(GeofenceLocationClientService.class)).create().startCommand(0, 1);
        GeofencingClient.checkLocation(TimesSupport.atStMary());
        // A location at the church is expected to start the transitions service.
        assertNotNull(startedService(GeofenceTransitionsIntentService.class));
    }

    @Test
    public void massDroppedByTheServerLosesItsReminder() throws Exception {
        selectChurch(1);
        Meeting dropped = mass(999, 1, inMinutes(2 * 24 * 60));
        // The dashboard's sync cancels through its own context, whose AlarmManager Robolectric keeps apart.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class);
        // watch is called before setup, so the cancel that setup's sync makes lands in a manager
        // alarm() also reads.
        MeetingNotifications.scheduleMeetingReminder(TimesSupport.watch(dashboard.get()), dropped);
        assertNotNull(alarm("myparish-meeting-reminders://999"));

        dashboard.setup();
        AppLauncher.settle();
        // The server's data has no meeting 999, so the sync deletes it and its alarm while keeping
        // meeting 101, and tells the user with a dialog.
        assertNull(MeetingStore.getInstance().getMeetingById(app(), 999));
        assertNull(alarm("myparish-meeting-reminders://999"));
        assertNotNull(MeetingStore.getInstance().getMeetingById(app(), 101));
        assertEquals(app().getString(R.string.reminders_cleared_update), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void massReminderOfAChurchNoLongerFollowedPostsNothing() throws Exception {
        selectChurch(1);
        // Meeting 201 belongs to church 2 while church 1 is the one selected.
        MeetingNotifications.scheduleMeetingReminder(app(), mass(201, 2, inMinutes(2 * 24 * 60)));

        fire(alarm("myparish-meeting-reminders://201"));
        assertNull(lastNotification("MASS_CHANNEL_ID"));
        // Firing leaves no alarm behind for it, so it does not come back.
        assertNull(alarm("myparish-meeting-reminders://201"));
    }

    @Test
    public void oneOffPrayerReminderIsDeletedAfterFiringWhileADailyOneComesBack() throws Exception {
        openDashboard(1);
        PrayerReminder once = prayerReminder(PrayerReminder.REPEAT_NONE, 6, 5);
        PrayerReminder daily = prayerReminder(PrayerReminder.REPEAT_DAILY, 6, 10);
        PrayerNotifications.schedulePrayerReminder(app(), once);
        PrayerNotifications.schedulePrayerReminder(app(), daily);
        AppLauncher.settle();

        // The one-off reminder is fired first: afterwards it is gone from the store and has no
        // alarm, while the daily one gets a new alarm.
        fire(alarm("myparish-prayer-reminders://" + once.getId()));
        fire(alarm("myparish-prayer-reminders://" + daily.getId()));
        assertNull(PrayerStore.getInstance().getReminder(app(), once.getId()));
        assertNull(alarm("myparish-prayer-reminders://" + once.getId()));
        // next(0, ...) accepts any weekday: at 06:20 the expected time is tomorrow 06:10, at 05:00
        // today 06:10.
        assertEquals(next(0, 6, 10), alarm("myparish-prayer-reminders://" + daily.getId()).triggerAtTime / 1000);
        assertNotNull(lastNotification("PRAYERS_CHANNEL_ID"));
    }
}
