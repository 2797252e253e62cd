package formatting;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates shown in a discussion thread: the discussion's own date in full, a comment's date relative
 * to now.
 */
public class DateFormatter {

    /**
     * Medium date and short time in the device locale, e.g. "Jan 5, 2020, 10:30 AM".
     */
    public String formatDiscussionDate(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /**
     * Relative to now, e.g. "5 minutes ago" or "2 days ago".
     */
    public String formatCommentDate(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
