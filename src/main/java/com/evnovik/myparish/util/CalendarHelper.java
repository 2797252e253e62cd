package com.evnovik.myparish.util;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.Toast;

import com.evnovik.myparish.R;
import java.util.Date;

import timber.log.Timber;

/**
 * Helper for adding calendar events.
 */
public class CalendarHelper {
	/**
	 * Add an event to the calendar. Starts the installed calendar app with
	 * the details of the calendar event entered. The user must confirm the
	 * event in the calendar app.
	 *
	 * @param ctx         An Android context
	 * @param startDate   Start date of the event
	 * @param endDate     End date of the event
	 * @param title       Event title
	 * @param description Event description
	 * @param location    Event physical location
	 * @param allDay      True if this is an all-day event
	 *
	 * @return True if the calendar app could be started
	 */
	public static boolean addCalendarEvent(final Context ctx,
	                                       final Date startDate,
	                                       final Date endDate,
	                                       final String title,
	                                       final String description,
	                                       final String location,
	                                       final boolean allDay) {
		// ACTION_EDIT on the events URI opens the calendar app prefilled with these extras.
		// Nothing is saved until the user confirms.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(Events.CONTENT_URI);
		// Times are epoch milliseconds, so both dates must be non-null.
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
		intent.putExtra(Events.TITLE, title);
		intent.putExtra(Events.DESCRIPTION, description);
		intent.putExtra(Events.EVENT_LOCATION, location);
		intent.putExtra(Events.ALL_DAY, allDay);
		// Events created this way default to private access.
		intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);

		// With no calendar app installed, startActivity throws. The user then sees a toast and
		// false is returned.
		try {
			ctx.startActivity(intent);
			return true;
		}
		catch (Exception e) {
			Toast.makeText(ctx, ctx.getString(R.string.calendar_app_not_found), Toast.LENGTH_LONG).show();
			Timber.d(e, "unable to open system calendar");
			return false;
		}
	}
}
