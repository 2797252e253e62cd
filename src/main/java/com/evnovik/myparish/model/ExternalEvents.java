package com.evnovik.myparish.model;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneAssignment;
import biweekly.io.TimezoneInfo;
import biweekly.property.DateStart;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class ExternalEvents {
    /**
     * Parses an iCal string and stores the events in a map, indexing by the day of the event start date. Recurring
     * events are expanded for the occurrences that fall within the given range.
     *
     * @param iCalString
     *            The iCal string representing the calendar
     * @param rangeStart
     *            Start of the range of events to return
     * @param rangeEnd
     *            End of the range of events to return
     * @return A map of events, indexed by the day of the event start date
     * @throws ParseException
     *            If the string is not a valid iCal
     */
    public static Map<DateTime, List<Event>> getEventsByDay(String iCalString, Date rangeStart, Date rangeEnd) throws ParseException {
        // Keys are start-of-day DateTimes in the default zone. Joda DateTime equality includes the
        // zone, so every key must be built the same way to match.
        Map<DateTime, List<Event>> eventMap = new HashMap<>();

        // A null result is turned into a ParseException with offset 0.
        ICalendar ical = Biweekly.parse(iCalString).first();
        if (ical == null) {
            throw new ParseException("iCalString was not a valid iCal", 0);
        }

        // A substring match, so any value containing "Google Calendar" enables the occurrence cap
        // below.
        boolean isGoogleCalendar = ical.getProductId().getValue().contains("Google Calendar");

        TimezoneInfo tzInfo = ical.getTimezoneInfo();

        // UIDs of recurring events that have already been expanded
        List<String> addedUids = new ArrayList<>();

        // Map of Map<Event uid, Map<Event recurrence ID, Event>>
        Map<String, Map<DateTime, Event>> recurrenceExceptions = new HashMap<>();

        // Input order matters. An exception seen before its series is stored in
        // recurrenceExceptions and used during expansion. One seen after is patched into eventMap
        // directly.
        for (VEvent iCalEvent : ical.getEvents()) {
            // If the event recurs, we expand it explicitly
            if (iCalEvent.getRecurrenceRule() != null) {
                // Pick the time zone in which the recurrence is expanded
                DateStart dtStart = iCalEvent.getDateStart();
                TimeZone zone;
                // When this check on dtStart passes, occurrences are computed in the JVM default
                // zone.
                if (tzInfo.isFloating(dtStart)) {
                    zone = TimeZone.getDefault();
                }
                else {
                    TimezoneAssignment tzAssignment = tzInfo.getTimezone(dtStart);

                    if (tzAssignment == null) {
                        // Assume UTC if no timezone was given
                        zone = TimeZone.getTimeZone("UTC");
                    }
                    else {
                        zone = tzAssignment.getTimeZone();
                    }
                }

                // The iterator may be unbounded; the loop ends only through the break at rangeEnd
                // or at the cap.
                Iterator<Date> occurrences = iCalEvent.getDateIterator(zone);

                // Handle deleted and changed recurring events
                Map<DateTime, Event> recurrenceExceptionsForEvent = recurrenceExceptions.get(iCalEvent.getUid().getValue());
                Event recurrenceException;

                // Counts from the series' first occurrence, including those skipped before
                // rangeStart. Example: a daily series starting 800 days before rangeStart hits the
                // 730 cap and yields nothing for a Google calendar.
                int occurrenceCount = 0;
                while (occurrences.hasNext()) {
                    Date nextOccurrence = occurrences.next();
                    occurrenceCount++;

                    // Stop after the range end; Google calendars stop after the first 730 instances
                    if (nextOccurrence.after(rangeEnd) || (isGoogleCalendar && occurrenceCount > 730)) {
                        break;
                    }

                    // Skip occurrences before the range start
                    if (nextOccurrence.before(rangeStart)) {
                        continue;
                    }

                    // Reuse an existing exception event if present, else create one from the master instance
                    if (recurrenceExceptionsForEvent != null) {
                        // Matches exception keys only at the exact instant, not the day, because
                        // those keys are not truncated.
                        DateTime nextOccurrenceDate = new DateTime(nextOccurrence);
                        if (recurrenceExceptionsForEvent.containsKey(nextOccurrenceDate)) {
                            // Removed so each exception is used once. One that matches no
                            // occurrence in range is never added.
                            recurrenceException = recurrenceExceptionsForEvent.remove(nextOccurrenceDate);
                        }
                        else {
                            recurrenceException = null;
                        }
                    }
                    else {
                        recurrenceException = null;
                    }
                    // An exception keeps its own start date, so it may be filed under a different
                    // day than the occurrence it replaces.
                    Event eventForOccurrence = recurrenceException != null ? recurrenceException : new Event(iCalEvent, nextOccurrence);

                    DateTime eventDay = new DateTime(eventForOccurrence.getStartDate()).withTimeAtStartOfDay();

                    // If no events for that day exist, create a list
                    if (!eventMap.containsKey(eventDay)) {
                        eventMap.put(eventDay, new ArrayList<Event>());
                    }

                    eventMap.get(eventDay).add(eventForOccurrence);
                }

                // Recorded after expansion, so later exceptions with this UID take the patch path
                // below.
                addedUids.add(iCalEvent.getUid().getValue());
            }
            else {
                // The event does not recur
                Event event = new Event(iCalEvent, iCalEvent.getDateStart().getValue());

                // Both bounds are exclusive here, unlike the recurring branch: an event exactly at
                // rangeStart is dropped. This check runs before the recurrence-ID handling, so an
                // out-of-range modified instance neither replaces nor is stored.
                if (!event.getStartDate().after(rangeStart) || !event.getStartDate().before(rangeEnd)) {
                    continue;
                }

                // If the event has a recurrence ID, it is a change to an event; otherwise it is a new event
                if (iCalEvent.getRecurrenceId() != null) {
                    // iCal event is a modified instance of a recurring event

                    // If the recurring event was already expanded, replace the expanded instance
                    if (addedUids.contains(iCalEvent.getUid().getValue())) {
                        // Delete the existing event instance on the day to which it was originally scheduled
                        DateTime recurrenceIdStartDate = new DateTime(iCalEvent.getRecurrenceId().getValue()).withTimeAtStartOfDay();
                        DateTime newStartDate = new DateTime(iCalEvent.getDateStart().getValue()).withTimeAtStartOfDay();

                        // Overwrite the old instance of the event
                        if (eventMap.containsKey(recurrenceIdStartDate)) {
                            for (Iterator<Event> savedEvents = eventMap.get(recurrenceIdStartDate).iterator(); savedEvents.hasNext();) {
                                Event savedEvent = savedEvents.next();
                                // Matches by UID only, so the first same-UID event on that day is
                                // removed.
                                if (savedEvent.getUid().getValue().equals(event.getUid().getValue())) {
                                    savedEvents.remove();
                                    // The break right after remove stops the loop once the
                                    // instance is gone.
                                    break;
                                }
                            }
                        }

                        if (!eventMap.containsKey(newStartDate)) {
                            eventMap.put(newStartDate, new ArrayList<Event>());
                        }

                        // Add the new event to the corresponding date
                        eventMap.get(newStartDate).add(event);
                    }
                    // Otherwise save the event so it replaces the matching instance when the recurring event is expanded
                    else {
                        // Kept as the exact instant, not start of day, to match the occurrence
                        // lookup above.
                        DateTime recurrenceIdStartDate = new DateTime(iCalEvent.getRecurrenceId().getValue());
                        Map<DateTime, Event> exceptions;
                        if (recurrenceExceptions.containsKey(iCalEvent.getUid().getValue())) {
                            exceptions = recurrenceExceptions.get(iCalEvent.getUid().getValue());
                        }
                        else {
                            exceptions = new HashMap<>();
                        }

                        // The per-UID map is put back every time, covering the case where it was
                        // just created.
                        exceptions.put(recurrenceIdStartDate, event);
                        recurrenceExceptions.put(iCalEvent.getUid().getValue(), exceptions);
                    }

                }
                else {
                    // iCal event is a normal one-time event
                    DateTime eventDay = new DateTime(iCalEvent.getDateStart().getValue()).withTimeAtStartOfDay();

                    // If no events for that day exist, create a list
                    if (!eventMap.containsKey(eventDay)) {
                        eventMap.put(eventDay, new ArrayList<Event>());
                    }

                    eventMap.get(eventDay).add(event);
                }
            }
        }
        return eventMap;
    }
}
