/*
 * Defines a three-day schedule window that starts at local midnight of the current day and ends at
 * midnight three days later. includes tests times against it as a half-open range, day truncates
 * any time to midnight in a given zone, and scoreboardDates lists the window's days as yyyyMMdd
 * strings in New York time.
 */
package com.syreria.ultra.sports;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class GuideWindow {
    final long start;
    final long end;

    GuideWindow(long now, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(now);
        resetTime(calendar);
        start = calendar.getTimeInMillis();
        // Adding calendar days rather than 72 hours keeps end on midnight even when a
        // daylight-saving change makes a day 23 or 25 hours long.
        calendar.add(Calendar.DATE, 3);
        end = calendar.getTimeInMillis();
    }

    boolean includes(long time) {
        return time >= start && time < end;
    }

    List<String> scoreboardDates() {
        TimeZone league = TimeZone.getTimeZone("America/New_York");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        formatter.setTimeZone(league);
        Calendar calendar = Calendar.getInstance(league);
        calendar.setTimeInMillis(start);
        // Truncating in New York time can move the start before the window's start. For example,
        // midnight in a UTC+3 zone is 17:00 on the previous day in New York, so the list then
        // begins one day earlier and can hold four dates instead of three.
        resetTime(calendar);
        List<String> dates = new ArrayList<>(4);
        while (calendar.getTimeInMillis() < end) {
            dates.add(formatter.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    static long day(long time, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(new Date(time));
        resetTime(calendar);
        return calendar.getTimeInMillis();
    }

    private static void resetTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
