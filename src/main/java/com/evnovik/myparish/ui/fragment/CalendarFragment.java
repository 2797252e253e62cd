/*
 * Shows a church's events in two linked lists, one of days and one of events, drawn from locally
 * synced events or from an iCalendar feed picked in a spinner. onCreateView starts the local event
 * sync and the external calendar list fetch together; the eventsSynced and calendarsLoaded flags
 * let whichever finishes second call selectInitialCalendar. The spinner listener shows the chosen
 * source, downloading and parsing a feed on first selection and caching it in eventsByCalendar,
 * then scrolls both lists to a date. Manager callbacks keep the header and the other list on the
 * same date.
 */
package com.evnovik.myparish.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.extension.BooleanExt;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.model.ExternalCalendar;
import com.evnovik.myparish.model.ExternalEvents;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.store.ExternalCalendarStore;
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Response;

import timber.log.Timber;

public class CalendarFragment extends BaseOverlayFragment implements
        DaysManagerListener, EventsManagerListener {

    /**
     * Result contract for ExternalCalendarStore.loadExternalCalendars: the calendar list with its
     * response, or the failure.
     */
    public interface CustomCallback {
        void onSuccess(List<ExternalCalendar> externalCalendars, Response response);
        void onError(Throwable throwable);
    }

    @BindView(R.id.spinner_calendar)
    Spinner spinner_calendar;

    @BindView(R.id.textView_date)
    TextView textView_date;

    @BindView(R.id.recyclerView_eventList)
    RecyclerView recyclerView_eventList;

    @BindView(R.id.textView_noEvents)
    TextView textView_noEvents;

    @BindView(R.id.recyclerView_dayList)
    RecyclerView recyclerView_dayList;

    @BindView(R.id.datePickerLayout)
    ViewGroup datePickerLayout;

    @BindView(R.id.calendarListProgressSpinner)
    ProgressBar calendarListProgressSpinner;

    @BindView(R.id.progressLayout)
    ViewGroup progressLayout;

    @BindView(R.id.errorMessageLayout)
    ViewGroup errorMessageLayout;

    @BindView(R.id.errorMessageTextView)
    TextView errorMessageTextView;

    /**
     * Set in onCreate by the app component, so it is present when onCreateView calls
     * loadExternalCalendars.
     */
    @Inject
    ExternalCalendarStore externalCalendarStore;

    private DaysManager daysManager;
    private EventsManager eventsManager;
    /**
     * Calendars as the store returned them; the spinner listener finds a feed URL by matching the
     * chosen entry's text against their names, first match winning.
     */
    private List<ExternalCalendar> externalCalendars;
    /**
     * Parsed feeds, keyed by the spinner item id selected when the feed was parsed, then by day; a
     * feed is downloaded only when its id is missing here.
     */
    private Map<Long, Map<DateTime, List<Event>>> eventsByCalendar;
    private ArrayAdapter<String> calendarAdapter;
    /**
     * The feed download in flight, if any; each new spinner selection cancels it before anything
     * else.
     */
    private Call externalCall;

    private Church church;
    /**
     * Each flag is reset in onCreateView and set by one of the two loads; selectInitialCalendar
     * runs once both are true.
     */
    private Boolean eventsSynced;
    private Boolean calendarsLoaded;

    /**
     * The date the picker dialog opens on, updated by the picker and by date and day callbacks
     * from the managers.
     */
    private DateTime currentDate;

    /**
     * These static accessors and forwarders only read, write or delegate, and the anonymous
     * listeners and callbacks call them with CalendarFragment.this.
     */
    private static Call getExternalCall(CalendarFragment fragment) {
        return fragment.externalCall;
    }

    private static void setExternalCall(CalendarFragment fragment, Call call) {
        fragment.externalCall = call;
    }

    private static DateTime getCurrentDate(CalendarFragment fragment) {
        return fragment.currentDate;
    }

    private static void setCurrentDate(CalendarFragment fragment, DateTime dateTime) {
        fragment.currentDate = dateTime;
    }

    private static DaysManager getDaysManager(CalendarFragment fragment) {
        return fragment.daysManager;
    }

    private static EventsManager getEventsManager(CalendarFragment fragment) {
        return fragment.eventsManager;
    }

    private static List<ExternalCalendar> getExternalCalendars(CalendarFragment fragment) {
        return fragment.externalCalendars;
    }

    private static void setExternalCalendars(CalendarFragment fragment, List<ExternalCalendar> externalCalendars) {
        fragment.externalCalendars = externalCalendars;
    }

    private void clearDaysAndEvents() {
        // Runs before each new selection loads, so the previous source's days and events are
        // replaced by null in both managers.
        daysManager.setEventDates(null);
        eventsManager.setEvents(null);
    }

    /**
     * Runs once the calendar list request ends, either way. With feeds [A, B] and featured events
     * listed last, success gives [A, B, default]; otherwise the default entry goes first, e.g.
     * [default, A, B], or [default, error entry] on failure.
     */
    private void onCalendarListReady(boolean success) {
        calendarsLoaded = true;
        if (!isAdded()) {
            return;
        }
        boolean featuredItemsLast = BooleanExt.unboxOrFalse(church.getFeaturedEventsListedLast());
        if (featuredItemsLast && success) {
            calendarAdapter.add(getString(R.string.defaultCalendarName));
        } else {
            calendarAdapter.insert(getString(R.string.defaultCalendarName), 0);
        }

        calendarListProgressSpinner.setVisibility(View.GONE);

        // If the local sync finished first, this completion is the second of the two and triggers
        // the first selection.
        if (eventsSynced) {
            selectInitialCalendar();
        }
    }

    /**
     * Counterpart of the check in onCalendarListReady, so whichever load completes last makes the
     * first selection.
     */
    private void notifyEventsSynced() {
        eventsSynced = true;
        if (calendarsLoaded) {
            selectInitialCalendar();
        }
    }

    /**
     * Picks entry 0, or the default calendar when an item id was passed in, since that id is
     * looked up as a local event; e.g. [A, B, default] gives index 2 with an id and A without. The
     * listener is detached while the selection is set, called directly so the source loads within
     * this call, then attached again for later choices.
     */
    private void selectInitialCalendar() {
        if (isAdded() && spinner_calendar != null) {
            int selectedIndex = 0;
            spinner_calendar.setOnItemSelectedListener(null);
            if (getInitialItemId() != null) {
                selectedIndex = calendarAdapter.getPosition(getString(R.string.defaultCalendarName));
            }
            spinner_calendar.setSelection(selectedIndex, false);
            spinnerListener.onItemSelected(spinner_calendar, null, selectedIndex, 0);
            spinner_calendar.setOnItemSelectedListener(spinnerListener);
        }
    }

    @Override
    public void onMonthChanged(DateTime newMonth) {
        setDateText(newMonth);
    }

    @Override
    public void onDateSelected(DateTime date) {
        // Moves the day list to the date this callback reports; onDayClicked does the reverse for
        // the event list, keeping both lists on one date.
        currentDate = date;
        setDateText(date);
        daysManager.scrollToDate(date, true);
    }

    @Override
    public void onDayClicked(DateTime day) {
        currentDate = day;
        setDateText(day);
        eventsManager.scrollToDate(day, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onCreateView uses externalCalendarStore.
        App.Companion.getAppComponent().injectCalendarFragment(this);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A fresh cache for each new view, so feeds are downloaded again after the view is
        // recreated.
        eventsByCalendar = new HashMap<>();

        // Each manager drives one RecyclerView and reports back through the listener methods
        // above.
        daysManager = new DaysManager(getActivity(), recyclerView_dayList);
        daysManager.setListener(this);
        eventsManager = new EventsManager(getActivity(), recyclerView_eventList);
        eventsManager.setListener(this);

        // Starts on today, so the header and the picker's default show the current month.
        currentDate = new DateTime();
        setDateText(currentDate);
        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePickerDialog counts months from 0 and Joda from 1: picking March
                        // gives monthOfYear 2, stored as month 3, and the dialog opens with month
                        // minus one. The chosen day's start is then scrolled to without animation.
                        setCurrentDate(CalendarFragment.this, new LocalDate(year, monthOfYear + 1, dayOfMonth).toDateTimeAtStartOfDay());
                        refreshLists(CalendarFragment.this, getCurrentDate(CalendarFragment.this), false);
                    }
                },
                getCurrentDate(CalendarFragment.this).getYear(),
                getCurrentDate(CalendarFragment.this).getMonthOfYear() - 1,
                getCurrentDate(CalendarFragment.this).getDayOfMonth())
                .show();
            }
        });

        // Set up item dividers
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration dividerDecoration =
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                        .sizeResId(R.dimen.calendar_dividerHeight)
                        .color(Color.WHITE)
                        .build();
        // One decoration instance is shared by both lists.
        recyclerView_dayList.addItemDecoration(dividerDecoration);
        recyclerView_eventList.addItemDecoration(dividerDecoration);

        // Set up spinner
        calendarAdapter = new ArrayAdapter<>(getActivity(), R.layout.calendar_spinner_item, R.id.tv_title);
        // The adapter starts empty; feed names and the default entry arrive with the calendar
        // list.
        spinner_calendar.setAdapter(calendarAdapter);

        church = ChurchStore.getInstance().getSelectedChurch();
        // Set false before the sync begins, because its listener is what sets it to true.
        eventsSynced = false;
        EventStore.getInstance().syncEvents(getActivity(), church, new OnDatabaseSyncListener() {
            // EventStore reports a failed sync through onSyncStarted. It also marks events as
            // synced, so the first selection shows the local events without waiting.
            @Override
            public void onSyncStarted() {
                Timber.d("Finished Local Event Sync");
                notifyEventsSynced(CalendarFragment.this);
                Timber.d("Failed to sync events.");
            }

            @Override
            public void onSyncComplete() {
                Timber.d("Finished Local Event Sync");
                notifyEventsSynced(CalendarFragment.this);
            }
        });

        // Tints the spinner background with the church's primary colour.
        ViewCompat.setBackgroundTintList(
                spinner_calendar,
                ColorStateList.valueOf(church.getPrimaryColor())
        );

        // Reset before the request, so only its callback marks the list as loaded.
        calendarsLoaded = false;
        externalCalendarStore.loadExternalCalendars(church, new CustomCallback() {
            @Override
            public void onSuccess(List<ExternalCalendar> externalCalendars, Response response) {
                // When detached this returns before onCalendarListReady, so calendarsLoaded stays
                // false.
                if (!isAdded()) {
                    return;
                }
                setExternalCalendars(CalendarFragment.this, externalCalendars);

                List<String> calendarNames = new ArrayList<>();
                for (ExternalCalendar externalCalendar : externalCalendars) {
                    calendarNames.add(externalCalendar.name);
                }
                // Names keep the store's order and are matched back to feeds by name when chosen.
                calendarAdapter.addAll(calendarNames);

                Timber.d("Finished External Event Sync");
                onCalendarListReady(true);
            }

            @Override
            public void onError(Throwable throwable) {
                // Logged even when detached; the error entry makes the spinner show the failure,
                // and choosing it shows that text in the error layout.
                Timber.e(throwable);
                if (!isAdded()) {
                    return;
                }
                calendarAdapter.add(getString(R.string.calendarList_listLoadError));
                Timber.d("Finished External Event Sync");
                onCalendarListReady(false);
            }
        });

        return view;
    }

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Read from parent because selectInitialCalendar calls this with a null view;
            // setSelection has already updated the selected item.
            String calendarName = (String) parent.getSelectedItem();

            // Counts every entry, the default one included, so more than one entry means something
            // besides the default is listed.
            boolean hasExternalCalendars = spinner_calendar.getAdapter().getCount() > 1;

            // The previous choice's download is cancelled; its onFailure sees the cancellation and
            // leaves the views alone.
            if (getExternalCall(CalendarFragment.this) != null) {
                getExternalCall(CalendarFragment.this).cancel();
            }
            clearEventViews(CalendarFragment.this);
            // Shows the progress layout; each branch below replaces it with the list or an error
            // text.
            setListState(CalendarFragment.this, true, null);
            if (calendarName.equals(getString(R.string.defaultCalendarName))) {
                showLocalEvents(CalendarFragment.this);
            } else if (calendarName.equals(getString(R.string.calendarList_listLoadError))) {
                setListState(CalendarFragment.this, false, getString(R.string.calendarList_listLoadError));
            } else if (
                    !getEventsCache(CalendarFragment.this).containsKey(spinner_calendar.getSelectedItemId())) {

                if (!hasExternalCalendars) {
                    setListState(CalendarFragment.this, false, getString(R.string.calendarList_noCalendars));
                } else {
                    ExternalCalendar selectedCalendar = null;
                    for (ExternalCalendar externalCalendar : getExternalCalendars(CalendarFragment.this)) {
                        if (externalCalendar.name.equals(calendarName)) {
                            selectedCalendar = externalCalendar;
                            break;
                        }
                    }

                    if (selectedCalendar == null) {
                        Timber.e("Tried to select an external calendar that doesn't exist!");
                        setListState(CalendarFragment.this, false, getString(R.string.calendarList_noCalendars));
                        return;
                    }

                    // A new OkHttpClient is built for each download.
                    Request request = new Request.Builder().url(selectedCalendar.url).build();
                    OkHttpClient client = new OkHttpClient();
                    setExternalCall(CalendarFragment.this, client.newCall(request));
                    getExternalCall(CalendarFragment.this).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Cleared only when the field still holds this call, as a newer
                            // selection may have replaced it.
                            if (getExternalCall(CalendarFragment.this) == call) {
                                setExternalCall(CalendarFragment.this, null);
                            }
                            if (call.isCanceled()) {
                                return;
                            }
                            Timber.e(e);
                            if (isAdded() && getActivity() != null) {
                                // OkHttp calls back on a background thread, so view changes are
                                // posted to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setListState(CalendarFragment.this, false, getString(R.string.calendarList_noCalendars));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            setExternalCall(CalendarFragment.this, null);
                            if (!isAdded()) {
                                // The response is closed when detached so its connection is
                                // released.
                                response.close();
                                return;
                            }
                            if (!response.isSuccessful()) {
                                response.close();
                                Timber.e("failed to retrieve calendar from %s", call.request().url());
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setListState(CalendarFragment.this, false, getString(R.string.calendarList_noCalendars));
                                        }
                                    });
                                }
                            } else {
                                try {
                                    // The body is read whole on this background thread; parsing
                                    // below covers six months and one day before now up to one
                                    // year and one day after.
                                    String eventsIcs = response.body().string();
                                    // load 6 months of calendar events in the past and over a year in the future
                                    Map<DateTime, List<Event>> eventsByDay = ExternalEvents.getEventsByDay(eventsIcs,
                                            new DateTime().minusMonths(6).minusDays(1).toDate(),
                                            new DateTime().plusYears(1).plusDays(1).toDate());
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This runs later on the UI thread, so attachment
                                                // and the bound spinner are checked again.
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                if (spinner_calendar != null) {
                                                    // Stored under the selection current at this moment,
                                                    // then shown from the cache.
                                                    eventsByCalendar.put(spinner_calendar.getSelectedItemId(), eventsByDay);
                                                    showCalendarEvents(CalendarFragment.this, spinner_calendar.getSelectedItemId());
                                                }
                                            }
                                        });
                                    }
                                } catch (ParseException e) {
                                    Timber.e(e);
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A feed that fails to parse shows the no-events
                                                // message rather than the no-calendars one.
                                                setListState(CalendarFragment.this, false, getString(R.string.calendarList_noEvents));
                                            }
                                        });
                                    }
                                } finally {
                                    // Closes the body after either parsing outcome.
                                    response.body().close();
                                }
                            }
                        }
                    });
                }
            } else {
                // A cached feed is shown straight from eventsByCalendar with no download.
                showCalendarEvents(CalendarFragment.this, spinner_calendar.getSelectedItemId());
            }

            // Scroll to the correct date
            DateTime selectedDate = new DateTime();
            if (getInitialItemId() != null) {
                // The initial item id is looked up as a local event, even when a feed is selected.
                Event event = EventStore.getInstance().getEventById(getInitialItemId());

                // Use the event's date if the event has already been published
                if (event != null && event.getPublishDate().before(new Date())) {
                    selectedDate = new DateTime(event.getStartDate());
                }

                // Wipe the event id so we don't scroll to it again
                setInitialItemId(null);
            }

            // Scrolls both lists without animation to today or to the event's start date.
            refreshLists(CalendarFragment.this, selectedDate, false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    private static void refreshLists(CalendarFragment fragment, DateTime date, boolean smoothScroll) {
        fragment.updateLists(date, smoothScroll);
    }

    /**
     * Each scroll is queued on its own RecyclerView instead of running at once, so it happens
     * after the UI-thread work in progress, including data just given to the managers.
     */
    private void updateLists(DateTime date, boolean smoothScroll) {
        recyclerView_dayList.post(new Runnable() {
            @Override
            public void run() {
                getDaysManager(CalendarFragment.this).scrollToDate(date, smoothScroll);
            }
        });

        recyclerView_eventList.post(new Runnable() {
            @Override
            public void run() {
                getEventsManager(CalendarFragment.this).scrollToDate(date, smoothScroll);
                // After the event list scrolls, its sticky header is refreshed for the new
                // position.
                getEventsManager(CalendarFragment.this).updateStickyHeader();
            }
        });
    }

    private static void showLocalEvents(CalendarFragment fragment) {
        fragment.loadLocalEvents();
    }

    private void loadLocalEvents() {
        // Reads the local events for the church, which the sync started in onCreateView updates.
        List<Event> events = EventStore.getInstance().listEventsForChurch(getContext(), church);
        Set<DateTime> eventDates = new HashSet<>();
        for (Event event : events) {
            // Start times are cut to midnight, so events at 09:00 and 18:00 on one day give a
            // single day entry.
            eventDates.add(new DateTime(event.getStartDate()).withTimeAtStartOfDay());
        }
        daysManager.setEventDates(eventDates);
        eventsManager.setEvents(events);

        setListState(CalendarFragment.this, false, null);
    }

    private static void showCalendarEvents(CalendarFragment fragment, long spinnerId) {
        fragment.setupICalendarEvents(spinnerId);
    }

    private static void clearEventViews(CalendarFragment fragment) {
        fragment.clearDaysAndEvents();
    }

    private static void setListState(CalendarFragment fragment, boolean isLoading, String errorMessage) {
        fragment.applyListState(isLoading, errorMessage);
    }

    private static void notifyEventsSynced(CalendarFragment fragment) {
        fragment.notifyEventsSynced();
    }

    private void applyListState(boolean isLoading, String errorMessage) {
        if (!isAdded()) {
            return;
        }

        // After each call exactly one of the progress layout, event list and error layout is
        // visible.
        if (isLoading) {
            progressLayout.setVisibility(View.VISIBLE);
            recyclerView_eventList.setVisibility(View.GONE);
            errorMessageLayout.setVisibility(View.GONE);
            errorMessageTextView.setText(null);
        } else {
            progressLayout.setVisibility(View.GONE);
            // TextUtils.isEmpty treats null and "" alike, so both show the list; any other text
            // shows the error layout.
            if (TextUtils.isEmpty(errorMessage)) {
                recyclerView_eventList.setVisibility(View.VISIBLE);
                errorMessageLayout.setVisibility(View.GONE);
                errorMessageTextView.setText(null);
            } else {
                recyclerView_eventList.setVisibility(View.GONE);
                errorMessageLayout.setVisibility(View.VISIBLE);
                errorMessageTextView.setText(errorMessage);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setDateText(DateTime newDate) {
        if (isAdded()) {
            // The header shows the short month name followed by the year, for both month changes
            // and date selections.
            textView_date.setText(newDate.monthOfYear().getAsShortText() + " " + newDate.year().getAsText());
        }
    }

    private void setupICalendarEvents(long calendarId) {
        // Requires calendarId to be cached; both callers check for it or put it just before.
        Map<DateTime, List<Event>> eventDates = eventsByCalendar.get(calendarId);
        List<Event> events = new ArrayList<>();
        // Events from all days join one list in the map's key order, and the day keys become the
        // day list's marked dates.
        for (DateTime date : eventDates.keySet()) {
            events.addAll(eventDates.get(date));
        }

        daysManager.setEventDates(eventDates.keySet());
        eventsManager.setEvents(events);

        setListState(CalendarFragment.this, false, null);
    }

    private static Map getEventsCache(CalendarFragment fragment) {
        // A raw view of eventsByCalendar, used for the containsKey test where the long id is boxed
        // to a Long.
        return fragment.eventsByCalendar;
    }

    @Override
    public String getAnalyticsName(Context context) {
        // A fixed, unlocalized name, unlike the title below.
        return "Calendar";
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.drawer_eventsCalendar);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_calendar);
    }
}
