/*
 * Turns date strings in the yyyy-MM-dd'T'HH:mm:ss.SSSZ form into short relative labels. formatDate
 * parses the string to epoch milliseconds, then timestampToDateString picks a label by age:
 * minutes, hours, yesterday, today, or a month-day-time fallback. The day boundaries come from the
 * device's default time zone.
 */
package com.ixnenix.jira.common;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateHelper {

    private final static String TAG = DateHelper.class.getCanonicalName();

    public static String formatDate(String jiraDateString) {
        return timestampToDateString(jiraStringDateToTimestamp(jiraDateString));
    }

    public static long jiraStringDateToTimestamp(String jiraDateString) {
        long timestamp = 0;
        try {
            // Z expects a numeric offset such as +0100 after the milliseconds. A string of any
            // other shape is logged and the method returns 0, which later formats as an old date.
            timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(jiraDateString).getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return timestamp;
    }

    public static String timestampToDateString(long timestamp) {
        final Calendar now = Calendar.getInstance();
        // Integer division truncates: 90 seconds gives numMinutes 1, and 7,300 seconds gives
        // numHours 2 and numMinutes 121.
        long dateDiffInSeconds = (now.getTimeInMillis() - timestamp) / 1000;
        long numHours = dateDiffInSeconds / 3600;
        long numMinutes = dateDiffInSeconds / 60;

        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeInMillis(timestamp);

        Calendar beginningOfToday = getBeginningOfToday();
        Calendar endOfToday = getBeginningOfTomorrow();
        Calendar beginningOfYesterday = getBeginningOfYesterday();

        String result;

        // Order matters: the minute tests come first, so an age of 3 hours reaches the hour
        // branches only after numMinutes 180 fails the < 60 test, giving "3 hours ago".
        if (numMinutes == 0) {
            result = "Now";
        } else if (numMinutes == 1) {
            result = numMinutes + " minute ago";
        } else if (numMinutes < 60) {
            result = numMinutes + " minutes ago";
        } else if (numHours == 1) {
            result = numHours + " hour ago";
        } else if (numHours < 12) {    //between 1 and 12
            result = numHours + " hours ago";
        } else if (beginningOfYesterday.before(eventTime) && beginningOfToday.after(eventTime)) {
            result = "Yesterday at " + computeHour(timestamp);
        } else if (beginningOfToday.before(eventTime) && endOfToday.after(eventTime)) {
            result = "Today at " + computeHour(timestamp);
        } else {
            // Anything older than yesterday shows the abbreviated month, the day of month, and
            // 12-hour time with an AM/PM marker.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            SimpleDateFormat df = new SimpleDateFormat("MMM d");
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa");
            result = df.format(calendar.getTime()) + " at " + timeFormat.format(calendar.getTime());
        }
        return result;
    }

    private static String computeHour(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        SimpleDateFormat df = new SimpleDateFormat("h:mm aa");
        return df.format(calendar.getTime());
    }

    /**
     * Clearing every field below the day moves the current time to local midnight, and adding 0
     * days leaves the date unchanged.
     */
    private static Calendar getBeginningOfToday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Tomorrow's midnight serves as the exclusive end of today in the Today test.
     */
    private static Calendar getBeginningOfTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar getBeginningOfYesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

}
