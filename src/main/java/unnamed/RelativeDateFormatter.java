/*
 * Formats a millisecond timestamp relative to the current day. Times from today and yesterday get
 * the matching resource string and the time of day; older ones get a Russian day and month with
 * either the time or the year.
 */
package unnamed;

import android.content.res.Resources;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.selletor.developers_life.R;

public class RelativeDateFormatter {
    private final Resources r;

    private final Format dayMonthFormat;

    private final Format timeFormat;

    private final Format yearFormat;

    public RelativeDateFormatter(Resources r) {
        this.r = r;
        Locale locale = new Locale("ru");
        dayMonthFormat = new SimpleDateFormat("d MMMM", locale);
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
    }

    private static int yearOf(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR);
    }

    public String format(long time) {
        Calendar calendar = Calendar.getInstance();
        // Clearing the time fields gives the start of today in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long todayStart = calendar.getTimeInMillis();

        Date date = new Date(time);

        StringBuilder sb = new StringBuilder();
        Format format;

        long dayDiff = TimeUnit.DAYS.toMillis(1);

        // Both conditions reduce to a time earlier than 24 hours before today's start. Example: 30
        // hours before today's start gives the day-and-month form, and 2 hours before it gives
        // yesterday's string and time; any time from today's start on, future ones included,
        // counts as today.
        if (time < todayStart && time < (todayStart - dayDiff)) {
            // Same year gives day, month and HH:mm; another year gives day, month and year, with
            // no time.
            boolean sameYear = yearOf(time) == yearOf(System.currentTimeMillis());

            if (sameYear) {
                sb.append(dayMonthFormat.format(date));
                sb.append(", ");
                format = timeFormat;
            } else {
                sb.append(dayMonthFormat.format(date));
                sb.append(", ");
                format = yearFormat;
            }
        } else {
            if (time >= todayStart) {
                // The resource text is followed directly by HH:mm, with no separator added here.
                sb.append(r.getString(R.string.time_today));
            } else {
                sb.append(r.getString(R.string.time_yesterday));
            }

            format = timeFormat;
        }

        sb.append(format.format(date));
        return sb.toString();
    }
}
