/*
 * Walks the Calendar overlay through one long scenario: the event list and day column, the date
 * picker, an expanded event's calendar, map, share and RSVP actions, the calendar spinner, and an
 * RSVP restored from saved state and sent while stopped. The helpers read what the window actually
 * shows: rows returns only the children currently attached, titles scrolls the whole list to
 * collect every title by adapter position, and day and event find a shown row or fail with an
 * AssertionError. Steps depend on earlier ones, such as the selected calendar and the RSVP dialog
 * left open before the state is saved.
 */
package com.evnovik.myparish.content;

import static com.evnovik.myparish.content.ParishContentSupport.click;
import static com.evnovik.myparish.content.ParishContentSupport.open;
import static com.evnovik.myparish.content.ParishContentSupport.shared;
import static com.evnovik.myparish.content.ParishContentSupport.shown;
import static com.evnovik.myparish.content.ParishContentSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evnovik.myparish.AppLauncher;
import com.evnovik.myparish.AppTestCase;
import com.evnovik.myparish.R;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.fragment.RsvpDialogFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CalendarTest extends AppTestCase {

    /** The rows of the list as the activity's window lays it out. */
    static List<View> rows(ViewGroup list) {
        // Unlike the shared rows helper, this one does not measure or lay out the list, so it
        // returns only the children attached at the current scroll position, which the scrolling
        // helpers below depend on.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The event titles in list order, read from the window as a user scrolls from the top of the list to its end. */
    static List<String> titles(RecyclerView list) throws Exception {
        // Starts from the top and keys each title by its adapter position in a TreeMap, so a row
        // seen on two overlapping screens is stored once and values() come out in list order. Each
        // step scrolls half a screen, so screens overlap. The loop ends when the list cannot
        // scroll further down, and a list with no rows gives an empty result.
        list.scrollToPosition(0);
        AppLauncher.settle();
        Map<Integer, String> titles = new TreeMap<>();
        while (true) {
            for (View row : rows(list)) {
                titles.put(list.getChildAdapterPosition(row), text(row, R.id.text_title));
            }
            if (!list.canScrollVertically(1)) {
                return new ArrayList<>(titles.values());
            }
            list.scrollBy(0, list.getHeight() / 2);
            AppLauncher.settle();
        }
    }

    /** Scrolls the day column down, as a user would, until the date shows; returns its row. */
    static View day(RecyclerView days, DateTime date) throws Exception {
        // A row matches when its day text is the two-digit day, such as 5 shown as "05", and its
        // month text equals the short month name, ignoring case. The search only scrolls down and
        // gives up after 40 half-screen steps, so a date above the current position is never
        // found.
        for (int i = 0; i < 40; i++) {
            for (View row : rows(days)) {
                if (text(row, R.id.textView_day).equals(String.format("%02d", date.getDayOfMonth()))
                        && text(row, R.id.textView_month).equalsIgnoreCase(date.monthOfYear().getAsShortText())) {
                    return row;
                }
            }
            days.scrollBy(0, days.getHeight() / 2);
            AppLauncher.settle();
        }
        throw new AssertionError("no day " + date);
    }

    /** The shown event row with the title. */
    static View event(ViewGroup events, String title) {
        // Only rows attached at the moment are searched, so the event must already be on screen;
        // the actions below look the row up again each time instead of keeping a view.
        for (View row : rows(events)) {
            if (text(row, R.id.text_title).equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no event " + title + " shown");
    }

    @Test
    public void eventsByDayWithActionsExternalCalendarsAndRsvp() throws Exception {
        DashboardActivity dashboard = openDashboard(1);
        Fragment calendar = open(dashboard, "Calendar");
        RecyclerView events = calendar.getView().findViewById(R.id.recyclerView_eventList);
        RecyclerView days = calendar.getView().findViewById(R.id.recyclerView_dayList);
        // the parish's and the diocese's events, by start; the withdrawn one is left out
        assertEquals(List.of("Choir Rehearsal", "Bible Study", "Parish Picnic", "Diocesan Youth Rally"), titles(events));
        // The picnic is expected nine days ahead; its day row shows a visible status bar while the
        // day before stays invisible.
        DateTime picnic = new DateTime().plusDays(9);
        // The earlier day is looked up first because day only scrolls downward, which keeps the
        // later date reachable.
        assertEquals(View.INVISIBLE, day(days, picnic.minusDays(1)).findViewById(R.id.statusBar).getVisibility());
        assertEquals(View.VISIBLE, day(days, picnic).findViewById(R.id.statusBar).getVisibility());
        day(days, picnic).performClick();
        AppLauncher.settle();
        // Choosing a day sets the header to the short month name, a space, and the year.
        assertEquals(picnic.monthOfYear().getAsShortText() + " " + picnic.getYear(), text(calendar.getView(), R.id.textView_date));

        // A date 40 days ahead is set through the picker, with the month lowered by one for the
        // picker's 0 to 11 range; the day column must then contain that day as two digits.
        DateTime later = new DateTime().plusDays(40);
        click(calendar.getView(), R.id.datePickerLayout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(later.getYear(), later.getMonthOfYear() - 1, later.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        assertTrue(AppLauncher.texts(days).contains(String.format("%02d", later.getDayOfMonth())));

        // Tapping the row expands it, and the add, location, share and RSVP buttons below are
        // pressed inside the expanded row.
        event(events, "Parish Picnic").performClick();
        AppLauncher.settle();
        assertEquals(View.VISIBLE, event(events, "Parish Picnic").findViewById(R.id.expanded).getVisibility());
        click(event(events, "Parish Picnic"), R.id.button_add);
        Intent insert = shadowOf(dashboard).getNextStartedActivity();
        // The add action must start an ACTION_EDIT intent carrying the event title, and afterwards
        // the store must report event 1 as added; the RSVP below is also expected to carry event
        // 1.
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals("Parish Picnic", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertTrue(EventStore.getInstance().getEventById(1).getAddedToCalendar());
        click(event(events, "Parish Picnic"), R.id.image_location);
        // The location action must start a geo URI whose q parameter holds the place text.
        Uri map = shadowOf(dashboard).getNextStartedActivity().getData();
        assertEquals("geo", map.getScheme());
        assertEquals("Riverton Park", map.getQueryParameter("q"));
        click(event(events, "Parish Picnic"), R.id.button_share);
        assertTrue(shared(dashboard).startsWith("Parish Picnic"));

        click(event(events, "Parish Picnic"), R.id.button_rsvp);
        RsvpDialogFragment rsvp = shown(dashboard, RsvpDialogFragment.class);
        ((TextView) rsvp.getView().findViewById(R.id.editText_comments)).setText("Two adults, one child");
        ((TextView) rsvp.getView().findViewById(R.id.editText_name)).setText("Ben Member");
        ((TextView) rsvp.getView().findViewById(R.id.editText_email)).setText("ben@example.com");
        click(rsvp.getView(), R.id.button_rsvp);
        // The newest stored response is read as the RSVP just sent.
        JsonObject sent = server.responses().get(server.responses().size() - 1);
        assertEquals("rsvp", sent.get("response_type").getAsString());
        assertEquals(1, sent.get("event").getAsInt());
        assertEquals("Two adults, one child", sent.get("text").getAsString());
        assertEquals("Ben Member", sent.get("user_name").getAsString());
        assertEquals("ben@example.com", sent.get("user_email").getAsString());
        assertTrue(EventStore.getInstance().getEventById(1).getHasRsvped());

        // Index 0 holds the default calendar name from resources, followed by two named calendars;
        // selecting index 1 filters the list to that calendar.
        Spinner calendars = calendar.getView().findViewById(R.id.spinner_calendar);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < calendars.getCount(); i++) {
            names.add((String) calendars.getItemAtPosition(i));
        }
        assertEquals(List.of(dashboard.getString(R.string.defaultCalendarName), "Parish Life", "Youth Ministry"), names);
        calendars.setSelection(1);
        AppLauncher.settle();
        // Because titles collects by adapter position, repeated titles are kept; the count of 12
        // needs each rosary meeting to be its own list entry.
        List<String> parishLife = titles(events);
        // the weekly rosary expanded into its twelve meetings
        assertEquals(12, parishLife.stream().filter("Rosary Group"::equals).count());
        assertTrue(parishLife.containsAll(List.of("Baptism Preparation", "Parish Picnic")));

        // the app is rebuilt from saved state with the RSVP open, then sends it from the background
        calendars.setSelection(0);
        // Returning to index 0 shows the default calendar again, so the picnic row is on screen
        // before its RSVP opens.
        AppLauncher.settle();
        click(event(events, "Parish Picnic"), R.id.button_rsvp);
        Bundle state = new Bundle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The dashboard's state is saved while the RSVP dialog is open, and a new activity is
        // built from the same intent and that bundle; the dialog must come back under its
        // class-name tag with the event title, while name and email are typed again.
        instrumentation.callActivityOnSaveInstanceState(dashboard, state);
        DashboardActivity restored = Robolectric.buildActivity(DashboardActivity.class, dashboard.getIntent()).setup(state).get();
        AppLauncher.settle();
        rsvp = shown(restored, RsvpDialogFragment.class);
        assertEquals("Parish Picnic", text(rsvp.getView(), R.id.textView_eventTitle));
        ((TextView) rsvp.getView().findViewById(R.id.editText_name)).setText("Ben Member");
        ((TextView) rsvp.getView().findViewById(R.id.editText_email)).setText("ben@example.com");
        // Exactly one new response must arrive even though the activity stays stopped across the
        // tap, and the dialog must be removed afterwards.
        int before = server.responses().size();
        instrumentation.callActivityOnStop(restored);
        click(rsvp.getView(), R.id.button_rsvp);
        instrumentation.callActivityOnStart(restored);
        assertEquals(before + 1, server.responses().size());
        assertFalse(rsvp.isAdded());
    }
}
