package com.evnovik.myparish.util;

import android.content.Context;

import com.evnovik.myparish.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

import timber.log.Timber;

/**
 * Utilities for formatting dates in the UI.
 */
public class DateUtils {
    /**
     * Gets the elapsed time as a string. The date passed in will be presented as relative to the
     * current time - by day, week, or month.
     *
     * @param ctx  An Android context
     * @param date The date to present, relative to now
     *
     * @return A string in format 'date ago.' Ex: "Two weeks ago"
     */
    public static String getRelativeTimeString(final Context ctx, final Date date) {
        // A null date gives a null result instead of a label.
        if (date == null) {
            return null;
        }

        // Both instants use the device's default time zone, which decides where each day starts.
        DateTime now = new DateTime();
        DateTime then = new DateTime(date);

        // week/month diffs are rounded down, so use day-level dates for accuracy
        DateTime startOfToday = now.withTimeAtStartOfDay();
        DateTime startOfThen = then.withTimeAtStartOfDay();

        // Differences are absolute, so past and future use the same counts, and only the suffix
        // below tells them apart. Months win over weeks over days: 40 days back counts as one
        // month, and 20 days back as two weeks.
        int monthDiff = Math.abs(Months.monthsBetween(startOfToday, startOfThen).getMonths());
        int weekDiff = Math.abs(Weeks.weeksBetween(startOfToday, startOfThen).getWeeks());
        int dayDiff = Math.abs(Days.daysBetween(startOfToday, startOfThen).getDays());

        // Construct the date string in the form 'X (months/weeks/days) ago'
        String retVal = null;
        if (monthDiff > 0) {
            String number = getNumberWord(ctx, monthDiff);
            if (monthDiff == 1) {
                retVal = number + ' ' + ctx.getString(R.string.month);
            }
            else {
                retVal = number + ' ' + ctx.getString(R.string.months);
            }
        }
        else if (weekDiff > 0) {
            String number = getNumberWord(ctx, weekDiff);
            if (weekDiff == 1) {
                retVal = number + ' ' + ctx.getString(R.string.week);
            }
            else {
                retVal = number + ' ' + ctx.getString(R.string.weeks);
            }
        }
        else {
            String number = getNumberWord(ctx, dayDiff);
            // Only exactly one day apart returns yesterday or tomorrow, early and without a
            // suffix.
            if (dayDiff > 1) {
                retVal = number + ' ' + ctx.getString(R.string.days);
            }
            else if (dayDiff == 1) {
                if (startOfThen.isBefore(startOfToday)) {
									return ctx.getString(R.string.yesterday);
                } else {
									return ctx.getString(R.string.tomorrow);
								}
            }
            else {
                // The same calendar day returns the today string with no suffix.
                return ctx.getString(R.string.today);
            }
        }

        // Only past dates get the ago string. A future date reads e.g. the word for three, then
        // the weeks string.
        if (startOfThen.isBefore(startOfToday)) {
            retVal += ' ' + ctx.getString(R.string.ago);
        }

        return retVal;
    }

    /**
     * Displays a date with a timestamp. Today's date is displayed like this: Today, 10:30 AM.
     * Yesterday's date is displayed like this: Yesterday, 10:30 AM.
     * Other dates are displayed like this: Jan 5, 10:30 AM.
     *
     * @param ctx  An Android context
     * @param then The date to display
     *
     * @return The formatted date and time
     */
    public static String formatDateWithTime(final Context ctx, final Date then) {
        // Formatters are created per call because SimpleDateFormat is not thread-safe.
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());
        final SimpleDateFormat stf = new SimpleDateFormat("h:mm a", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(then);

        Calendar now = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on January 1 this is December 31 of
        // the previous year, and the year check still matches.
        yesterday.add(Calendar.DATE, -1);

        // Year and day-of-year are compared together so the same day number in another year does
        // not match.
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return ctx.getString(R.string.today) + ", " + stf.format(then);
        }
        else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return ctx.getString(R.string.yesterday) + ", " + stf.format(then);
        }
        else {
            // Other dates omit the year, so a date a year ago prints like a recent one.
            return sdf.format(then) + ", " +  stf.format(then);
        }
    }

    /**
     * Gets the name of the day the date is on.
     * @param ctx Application context
     * @param date The date to display
     * @return Today, Yesterday, Tomorrow, or the weekday name will be returned
     */
    public static String getDayLabel(final Context ctx, final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar now = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return ctx.getString(R.string.today);
        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return ctx.getString(R.string.yesterday);
        } else if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return ctx.getString(R.string.tomorrow);
        } else {
            // Any other date, even weeks away, gives only the weekday name in the default locale.
            final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            return dayFormat.format(date);
        }
    }

    /**
     * Parse a day of the week in English into {@link Calendar#DAY_OF_WEEK}.
     * @param dayOfWeek A case-insensitive day of the week name in English
     * @return A {@code DAY_OF_WEEK} integer, according to the {@link Calendar} class. If
     * the day cannot be determined, {@link Calendar#SUNDAY} (1) will be returned.
     */
    public static int parseDayOfWeek(final String dayOfWeek) {
        // dayOfWeek must be non-null. Surrounding whitespace prevents a match.
        if (dayOfWeek.equalsIgnoreCase("SUNDAY")) {
            return Calendar.SUNDAY;
        } else if (dayOfWeek.equalsIgnoreCase("MONDAY")) {
            return Calendar.MONDAY;
        } else if (dayOfWeek.equalsIgnoreCase("TUESDAY")) {
            return Calendar.TUESDAY;
        } else if (dayOfWeek.equalsIgnoreCase("WEDNESDAY")) {
            return Calendar.WEDNESDAY;
        } else if (dayOfWeek.equalsIgnoreCase("THURSDAY")) {
            return Calendar.THURSDAY;
        } else if (dayOfWeek.equalsIgnoreCase("FRIDAY")) {
            return Calendar.FRIDAY;
        } else if (dayOfWeek.equalsIgnoreCase("SATURDAY")) {
            return Calendar.SATURDAY;
        } else {
            Timber.e("%s is not parseable into a day of the week", dayOfWeek);
            return Calendar.SUNDAY;
        }
    }

    public static String formatIsoDate(final Date date) {
        // The default time zone decides which local day the instant prints as.
        final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return isoDateFormat.format(date);
    }

    /**
     * Returns the word for a positive number. e.g. 3 = "Three". Supports
     * numbers 1-10.
     *
     * @param ctx    An Android context
     * @param number The number to parse
     *
     * @return The word, if found, else the number as a string
     */
    public static String getNumberWord(final Context ctx, final int number) {
        if (number == 1) {
            return ctx.getString(R.string.one);
        }
        else if (number == 2) {
            return ctx.getString(R.string.two);
        }
        else if (number == 3) {
            return ctx.getString(R.string.three);
        }
        else if (number == 4) {
            return ctx.getString(R.string.four);
        }
        else if (number == 5) {
            return ctx.getString(R.string.five);
        }
        else if (number == 6) {
            return ctx.getString(R.string.six);
        }
        else if (number == 7) {
            return ctx.getString(R.string.seven);
        }
        else if (number == 8) {
            return ctx.getString(R.string.eight);
        }
        else if (number == 9) {
            return ctx.getString(R.string.nine);
        }
        else if (number == 10) {
            return ctx.getString(R.string.ten);
        }
        else {
            // Anything outside 1-10, including 0 and negatives, becomes its digits, e.g. 12 gives
            // "12".
            return String.valueOf(number);
        }
    }

    /**
     * Parse a full month name into a month index.
     * @return a {@link Calendar#MONTH} index for the given name. 0 denotes January, 11 denotes December.
     * If the name cannot be parsed, 0 is returned.
     */
    public static int parseMonthIndex(final String fullMonthName) {
        // Without an explicit locale, MMMM parses month names of the device's default locale.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        try {
            Date monthDate = monthFormat.parse(fullMonthName);
            Calendar cal = Calendar.getInstance();
            cal.setTime(monthDate);
            // The parsed date lies in 1970 and only its month field is read.
            return cal.get(Calendar.MONTH);
        } catch (ParseException e) {
            Timber.e("%s is not parseable into a month", fullMonthName);
        }

        // An unparseable name returns 0, the same index as January, so callers cannot tell the two
        // apart.
        return 0;
    }
}
