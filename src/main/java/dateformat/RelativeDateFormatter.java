package dateformat;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Formats a date relative to now, in the device language, e.g. "3 hours ago" or "2 days ago".
 */
public class RelativeDateFormatter {

    public String format(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
