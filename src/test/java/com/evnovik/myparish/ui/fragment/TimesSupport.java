/*
 * Gives the times, reminders and prayers tests their shared steps: finding and tapping dashboard
 * buttons and list rows, answering permission requests, reading started services, notifications
 * and view texts, and working out expected alarm times. Alarms are the one piece of shared state:
 * the static contexts list holds every context the app may have set alarms with, alarms and alarm
 * look through the application's AlarmManager and each watched context's, and fire sends an alarm
 * from whichever of those managers holds it. open and tap add their activities to that list, and
 * reset clears it, so a test must call reset before it starts. Each step that makes the app work
 * ends with AppLauncher.settle, so asserts see finished work.
 */
package com.evnovik.myparish.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.DashboardButton;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Shared steps of the times, reminders and prayers tests. */
final class TimesSupport {
    /** Contexts the app may have set alarms with: Robolectric keeps an AlarmManager per context, a device one per app. */
    private static final List<Context> contexts = new ArrayList<>();

    private TimesSupport() {
    }

    static Application app() {
        // Every helper reaches the app's system services through this one application instance.
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Context> T watch(T context) {
        // Returns its argument so a call can wrap it inline; the context stays listed until reset.
        contexts.add(context);
        return context;
    }

    /** Forgets the contexts and the geofences an earlier test left. */
    static void reset() {
        // Contexts from earlier tests would keep their AlarmManagers in alarms() and fire().
        contexts.clear();
        List<String> ids = new ArrayList<>();
        for (Geofence geofence : GeofencingClient.getRegisteredGeofences()) ids.add(geofence.getRequestId());
        // The ids are collected first and then removed in one call on the application's geofencing
        // client.
        LocationServices.getGeofencingClient(app()).removeGeofences(ids);
    }

    /** Taps the dashboard button with this caption and returns the overlay it shows. */
    static <T extends Fragment> T open(DashboardActivity dashboard, String caption, Class<T> type) throws Exception {
        ViewPager pager = dashboard.findViewById(R.id.viewPager_dashboardItems);
        View button = button(pager, caption);
        // If the button is not on the current page, pages are shown in turn from the first,
        // without animation, and settled so each page's views exist, until the button turns up or
        // pages run out.
        for (int page = 0; button == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            AppLauncher.settle();
            button = button(pager, caption);
        }
        // If no page has the button, the test fails with the caption as the message.
        assertNotNull(caption, button);
        // Alarms the overlay sets through the dashboard's own context then show up in alarms().
        watch(dashboard);
        button.findViewById(R.id.layout_button).performClick();
        AppLauncher.settle();
        // Returns null if no fragment of that type was added.
        return shown(dashboard, type);
    }

    private static View button(View view, String caption) {
        // Searches depth first for a DashboardButton whose caption view holds exactly this text;
        // contentEquals compares the text's characters, so styled text matches too.
        if (view instanceof DashboardButton && caption.contentEquals(((TextView) view.findViewById(R.id.textView_caption)).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), caption);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Looks only at the activity's own fragments, not at child fragments, and returns the first
     * one of the type.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The row of a list as laid out on screen. */
    static View row(ListView list, int position) {
        // A ListView only creates rows when laid out, so it is measured and laid out at 1000 by
        // 2000 pixels; getChildAt counts from the first visible row, so the position holds only
        // while the list shows its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    static void tapRow(ListView list, int position) throws Exception {
        row(list, position).performClick();
        AppLauncher.settle();
    }

    /** The user allows what the activity asked for last and the system hands the answer back; returns what was asked. */
    static String allowAsked(Activity activity) throws Exception {
        // The permissions of the last request are granted to the whole app before the answer is
        // sent.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
        Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
        dispatch.setAccessible(true);
        // The hidden dispatchActivityResult, called with the framework's permission-request prefix
        // and the request's own code, routes the answer to the activity's permission-result
        // callback as the system would.
        dispatch.invoke(activity, "@android:requestPermissions:", shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer, "");
        // Only the first permission asked for is returned.
        return asked[0];
    }

    /** The next service the app started of this class (skipping others), or null. */
    static Intent startedService(Class<?> type) {
        Intent intent;
        do {
            // Each call takes the intent off Robolectric's queue, so skipped intents of other
            // classes are gone for later calls too.
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static Location atStMary() {
        // Fixed coordinates, given to GeofencingClient.checkLocation as the device's location at
        // the church.
        Location location = new Location("gps");
        location.setLatitude(41.4993);
        location.setLongitude(-81.6944);
        return location;
    }

    private static List<ShadowAlarmManager> alarmManagers() {
        List<ShadowAlarmManager> managers = new ArrayList<>();
        // The application's manager comes first, then one per watched context in the order they
        // were watched.
        managers.add(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)));
        for (Context context : contexts) managers.add(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)));
        return managers;
    }

    static List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager manager : alarmManagers()) alarms.addAll(manager.getScheduledAlarms());
        return alarms;
    }

    /** The alarm whose intent carries this data URI, or null. */
    static ScheduledAlarm alarm(String uri) {
        for (ScheduledAlarm alarm : alarms()) {
            // Matches on the data URI of the PendingIntent's saved intent, and the first alarm
            // found wins.
            if (uri.equals(shadowOf(alarm.operation).getSavedIntent().getDataString())) return alarm;
        }
        return null;
    }

    /** Lets the alarm go off, as AlarmManager would at its time. */
    static void fire(ScheduledAlarm alarm) throws Exception {
        for (ShadowAlarmManager manager : alarmManagers()) {
            // The alarm is fired in every manager that holds it, and firing sends its
            // PendingIntent.
            if (manager.getScheduledAlarms().contains(alarm)) manager.fireAlarm(alarm);
        }
        AppLauncher.settle();
    }

    static Notification lastNotification(String channel) {
        Notification last = null;
        for (Notification notification : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Keeps the last match, in the order the notification manager returns them, so it is
            // null when the channel has no notification.
            if (channel.equals(notification.getChannelId())) last = notification;
        }
        return last;
    }

    static String text(Notification notification) {
        // Title and text are joined with " / ", and a missing part shows as "null".
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Taps the notification: starts the activity its content intent names. */
    static DashboardActivity tap(Notification notification) throws Exception {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The new dashboard is watched, so alarms it sets are found too.
        DashboardActivity activity = watch(Robolectric.buildActivity(DashboardActivity.class, intent).setup().get());
        AppLauncher.settle();
        return activity;
    }

    /** Every text of the view's TextViews, shown or not. */
    static String allTexts(View view) {
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        // Children come after the view's own text, each on a new line, in depth-first order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append('\n').append(allTexts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** The time of day as the screens show it. */
    static String time(int hour, int minute) {
        // Joda's short time style in the default locale, such as 8:00 AM under a US locale.
        return DateTimeFormat.shortTime().print(new LocalTime(hour, minute));
    }

    /** In whole seconds, the next moment at this time of day strictly after now, on this weekday (0: any day). */
    static long next(int dayOfWeek, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // The clone keeps now's milliseconds; they drop out in the division by 1000 at the end.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        while (dayOfWeek != 0 && next.get(Calendar.DAY_OF_WEEK) != dayOfWeek || !next.after(now)) next.add(Calendar.DAY_OF_MONTH, 1);
        return next.getTimeInMillis() / 1000;
    }
}
