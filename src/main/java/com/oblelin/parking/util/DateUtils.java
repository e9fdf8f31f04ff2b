/*
 * Formats and parses dates for display, converting between epoch milliseconds, Date objects and
 * "yyyy-MM-dd[ HH:mm:ss]" strings through SimpleDateFormat and Calendar in the device's default
 * time zone and locale. The relative-time formatters (formatTimeAgo, formatRelativeDateTime,
 * formatSmartDate) share the millisecond constants, the toSeconds…toMonths helpers and
 * padTwoDigits. Each picks its label by testing the elapsed time against thresholds in increasing
 * order, so the first branch that matches wins. The Calendar arithmetic helpers and shiftDate
 * return "yyyy-MM-dd" strings relative to a given date or to now. No field holds mutable state,
 * since formatters and calendars are created per call. A parse failure shows up as 0, an empty
 * string or the input text, depending on the method.
 */
package com.oblelin.parking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Each constant is built from the one before and all are long, so products such as 48 *
     * WEEK_MILLIS (29,030,400,000) stay in long arithmetic.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    /**
     * Suffixes appended to a count by formatTimeAgo, so a five-minute gap becomes "5分钟前".
     */
    private static final String SECONDS_AGO_SUFFIX = "秒前";
    private static final String MINUTES_AGO_SUFFIX = "分钟前";
    private static final String HOURS_AGO_SUFFIX   = "小时前";
    private static final String DAYS_AGO_SUFFIX    = "天前";
    private static final String MONTHS_AGO_SUFFIX  = "月前";
    private static final String YEARS_AGO_SUFFIX   = "年前";

    /**
     * 两个时间相差的整天数是否大于 days*1000 毫秒折算出的整天数减一
     */
    public static boolean isWithinDays(long firstDate, long secondDate, long days) {

        long r = secondDate - firstDate;

        // Integer division truncates toward zero: a gap of 1.9 days counts as 1, and a negative
        // gap of less than a day counts as 0.
        long a = r / (1000 * 60 * 60 * 24);

        // The threshold is days*1000 / 86,400,000 minus one. With days=86400 it is 1 - 1 = 0, so
        // any gap of at least one whole day returns true. With a small value such as 7 the
        // division gives 0, the test becomes a > -1, and it is false only when secondDate is a
        // full day or more before firstDate.
        return (a > (days * 1000 / (1000 * 60 * 60 * 24)) - 1);
    }

    //周五、周六顺延到周日
    public static String formatDayLabel(long dateMillis){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateMillis);

        // The weekday is read in the default time zone before any shift is applied.
        int d = c.get(Calendar.DAY_OF_WEEK);
        if (d == Calendar.FRIDAY)
            dateMillis = dateMillis + DAY_MILLIS + DAY_MILLIS;
        if (d == Calendar.SATURDAY)
            dateMillis = dateMillis + DAY_MILLIS;

        // The shift adds raw 24-hour blocks to the instant, so the time of day is kept (outside
        // daylight-saving changes) and the output is the full yyyy-MM-dd HH:mm:ss form.
        return formatDateTime(dateMillis);
    }

    public static String daysSince(long dateMillis){
        // Zero means no date and returns "0" without reading the clock.
        if (dateMillis == 0)
            return "0";

        long dif = new Date().getTime() - dateMillis;
        int days = (int) (dif / (1000 * 60 * 60 * 24));
        // Any partial day rounds up: 25 hours elapsed gives 2, and exactly 24 hours gives 1. A
        // future date leaves a negative remainder, which is not > 0, so it keeps the truncated
        // value (-25 hours gives -1).
        if (dif % (1000 * 60 * 60 * 24) > 0)
            days += 1;
        return "" + days;
    }

    public static String weekdayName(String dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        try {
            // SimpleDateFormat parses from the start of the text, so a trailing time is ignored.
            // If parsing fails, the trace is printed and the calendar keeps the current time, so
            // the label is today's weekday.
            calendar.setTime(sd.parse(dateTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one branch matches, so the result is 星期 plus one character, with Sunday mapping
        // to 日.
        String s = "星期";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            s += "日";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            s += "一";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            s += "二";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
            s += "三";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            s += "四";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            s += "五";
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            s += "六";

        return s;
    }

    public static String formatMonthDay(String dateTime){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            long currentYear = calendar.get(Calendar.YEAR);
            calendar.setTime(sdf.parse(dateTime));
            long year = calendar.get(Calendar.YEAR);

            // The year is shown only when the date's year is later than the current year. A date
            // in the current or any earlier year prints just month and day.
            SimpleDateFormat constructFormatter = year > currentYear
                    ? new SimpleDateFormat("yyyy年MM月dd日")
                    : new SimpleDateFormat("MM月dd日");
            return constructFormatter.format(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when parsing fails, and the input is returned unchanged.
        return dateTime;
    }

    public static String formatDatePart(String dateTime){
        // Keeps only the text before the first space, so a full date-time value is cut to its date
        // before formatMonthDay.
        if (dateTime.contains(" "))
            dateTime = dateTime.split(" ")[0];

        return formatMonthDay(dateTime);
    }

    public static String formatCompletionDate(String dateTime){
        String result;
        if (dateTime.contains(" "))
            dateTime = dateTime.split(" ")[0];

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        // The comparison is between strings, so the input must use the same zero-padded yyyy-MM-dd
        // form to count as today. Otherwise the result is the date, a space and the weekday from
        // weekdayName.
        if (sd.format(new Date(System.currentTimeMillis())).equals(dateTime))
            result = "今天完成";
        else
            result = dateTime + " " + weekdayName(dateTime);

        return result;
    }

    public static String formatDotDate(long dateTime){
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(new Date(dateTime));
    }

    public static String formatDotDateTime(long dateTime){
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return formatter.format(new Date(dateTime));
    }

    /**
     * Each unit is derived from the next smaller one by truncating division, so 90,000 ms gives 90
     * s, 1 min and 0 h.
     */
    private static long toDays(long millis) {
        return toHours(millis) / 24;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60;
    }

    /**
     * A month is taken as a fixed 30 days.
     */
    private static long toMonths(long millis) {
        return toDays(millis) / 30;
    }

    private static long toSeconds(long millis) {
        return millis / 1000;
    }

    private static long toYears(long millis) {
        return toMonths(millis) / 365;
    }

    public static String formatTimeAgo(long dateTime){
        Date past = null;
        try {
            SimpleDateFormat sdf_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting and reparsing at second resolution drops the milliseconds of the input
            // before the difference is taken.
            String newFormatString = formatDateTimeSeconds(dateTime);

            past = sdf_source.parse(newFormatString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(past);
            long timeYear = calendar.get(Calendar.YEAR);
            long timeMonth = calendar.get(Calendar.MONTH)+1;
            long timeDay = calendar.get(Calendar.DAY_OF_MONTH);
            long timeHour = calendar.get(Calendar.HOUR_OF_DAY);
            long timeMilli = calendar.get(Calendar.MINUTE);

            // The current time is truncated to whole seconds the same way, so both sides of the
            // difference are at second resolution.
            long diff = parseDateTimeMillis(formatDateTime(System.currentTimeMillis())) - past.getTime();

            //判断是否是未来时间
            if (diff < 0)
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";

            // less than 1 minute
            if (diff < MINUTE_MILLIS) {
                // Under a minute shows whole seconds with a floor of 1, so two times within the
                // same second (diff 0) still read "1秒前".
                long sec = toSeconds(diff);
                return (sec > 0 ? sec : 1) + SECONDS_AGO_SUFFIX;
            }
            // less than 60 minutes
            else if (diff < HOUR_MILLIS) {
                // For 1 to 59 minutes the count is truncated, so a 150-second gap gives "2分钟前".
                long minutes = toMinutes(diff);
                return (minutes > 0 ? minutes : 1) + MINUTES_AGO_SUFFIX;
            }
            // less than 24 hours
            else if (diff < DAY_MILLIS) {
                // For 1 to 23 hours the count is truncated, so 5 h 59 min reads "5小时前".
                long hours = toHours(diff);
                return (hours > 0 ? hours : 1) + HOURS_AGO_SUFFIX;
            }
            // less than 2 days
            else if (diff < 2 * DAY_MILLIS) {
                // From one day back the label switches to a zero-padded month and day. The year is
                // added only from 48 weeks (336 days) back.
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
            // less than 30 days
            else if (diff < 30 * DAY_MILLIS) {
                long days = toDays(diff);
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
            // less than 48 weeks
            else if (diff < 48 * WEEK_MILLIS) {
                long months = toMonths(diff);
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
            // 48 weeks or more
            else {
                long years = toYears(diff);
                return timeYear + "年" + padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
        } catch (Exception e) {
            // Any parse or formatting failure yields an empty string.
            return "";
        }
    }

    /**
     * Pads single-digit values only, so 5 becomes "05" and 12 stays "12".
     */
    private static String padTwoDigits(long num) {
        if (num < 10)
            return "0" + num;
        else
            return "" + num;
    }

    public static long parseDateTime(String dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A ParseException prints its trace and falls through to 0, which callers must read as
            // "not parsed".
            return sd.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseDateTimeMillis(String dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Uses the same pattern and failure value as parseDateTime. The relative formatters
            // call it to truncate the current time to seconds.
            return sd.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatDateTime(long dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sd.format(new Date(dateTime));
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern.
     */
    public static String formatDate(long dateTime, String pattern){
        return formatDate(new Date(dateTime), pattern);
    }

    public static String formatDate(Date date, String pattern){
        // A new formatter is built per call, and an invalid pattern throws
        // IllegalArgumentException from its constructor.
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(date);
    }

    // calculate age with a date
    public static int calculateAge(Date birthdayDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthdayDate);
        int birYear = calendar.get(Calendar.YEAR);
        int birMonth = calendar.get(Calendar.MONTH) + 1;
        int birDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        int nowYear = nowCal.get(Calendar.YEAR);

        // Starts from the difference in calendar years and subtracts one if this year's birthday
        // is still ahead. A birthday falling today counts as reached.
        int age = nowYear - birYear;

        if ((nowCal.get(Calendar.MONTH) + 1) < birMonth  ||   // current birth month haven't come
                ((nowCal.get(Calendar.MONTH) + 1) == birMonth   // current birth month equals to the birth month
// but current birth day haven't come
                        && nowCal.get(Calendar.DAY_OF_MONTH) < birDay)) {
            age = age - 1;
        }

        return age;
    }

    public static int calculateAgeFromString(String birthday) {
        try {
            // Expects "year-month-day" digits. Fewer than three parts, or a non-numeric part such
            // as a trailing time after the day, throws inside the try and ends at 0.
            String[] a = birthday.split("-");
            int year = Integer.parseInt(a[0]);
            int month = Integer.parseInt(a[1]);
            int day = Integer.parseInt(a[2]);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date());
            int years = cal2.get(Calendar.YEAR) - year;

            //周岁计算
            if (cal2.get(Calendar.MONTH) + 1 < month || (cal2.get(Calendar.MONTH) + 1 == month
                    && cal2.get(Calendar.DAY_OF_MONTH) < day))
                years--;

            return years;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 0 is also the result of a failed parse, so it cannot be told apart from a birthday less
        // than a year ago.
        return 0;
    }

    public static Date parseDate(String date, String format) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Throws ParseException when the start of the text does not match the pattern. A bad
        // pattern throws IllegalArgumentException, and both reach the caller.
        return sdf.parse(date);
    }

    /**
     * Like parseDate, but gives epoch milliseconds and returns 0 when the text does not parse,
     * the same convention as parseDateTime.
     */
    public static long parseDateMillis(String date, String format) {
        try {
            return parseDate(date, format).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String addYears(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Lenient Calendar normalises an impossible day, so moving 29 February into a non-leap
        // year gives 1 March.
        cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)+num);
        return sdf.format(cal.getTime());
    }

    public static String subtractYears(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)-num);
        return sdf.format(cal.getTime());
    }

    public static String subtractMonths(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Month values below 0 or above 11 roll into adjacent years. A day missing from the target
        // month overflows forward, so the 31st moved into a 30-day month lands on the 1st of the
        // following month.
        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)-num);
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH));
        return sdf.format(cal.getTime());
    }

    public static String subtractDays(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Day values outside the month roll into neighbouring months, so subtracting 5 from the
        // 3rd lands in the previous month.
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)-num);
        return sdf.format(cal.getTime());
    }

    public static String addMonths(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Follows the same year and day rollover rules as subtractMonths.
        cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+num);
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH));
        return sdf.format(cal.getTime());
    }

    public static String addDays(Date date, int num) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        // Follows the same rollover rule as subtractDays, so adding 5 to the 28th moves into the
        // next month.
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+num);
        return sdf.format(cal.getTime());
    }

    public static String shiftDate(String value) {
        String result = "";


        // A leading '+' moves forward from today, and anything else, including '-' or no sign,
        // moves back. The unit is the first of 'd', 'y' and 'm' found, checked in that order, so
        // "+3d" adds three days and "-2m" subtracts two months. With no unit letter the result
        // stays an empty string.
        if (value.startsWith("+")) {
            if (value.contains("d")) {
                // Sign and unit characters are stripped before parsing, so the count is never
                // negative. Any other leftover character makes Integer.valueOf throw
                // NumberFormatException.
                int days = Integer.valueOf(
                        value.replaceAll("d", "").replace("-", "").replace("+", ""));
                result = addDays(new Date(), days);
            } else if (value.contains("y")) {
                int years = Integer.valueOf(
                        value.replaceAll("y", "").replace("-", "").replace("+", ""));
                result = addYears(new Date(), years);
            }else if (value.contains("m")) {
                int months = Integer.valueOf(
                        value.replaceAll("m", "").replace("-", "").replace("+", ""));
                result = addMonths(new Date(), months);
            }
        } else {
            if (value.contains("d")) {
                int days = Integer.valueOf(
                        value.replaceAll("d", "").replace("-", "").replace("+", ""));
                result = subtractDays(new Date(), days);
            } else if (value.contains("y")) {
                int years = Integer.valueOf(
                        value.replaceAll("y", "").replace("-", "").replace("+", ""));
                result = subtractYears(new Date(), years);
            }else if (value.contains("m")) {
                int months = Integer.valueOf(
                        value.replaceAll("m", "").replace("-", "").replace("+", ""));
                result = subtractMonths(new Date(), months);
            }
        }

        return  result;
    }

    public static String formatDateTimeSeconds(long dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sd.format(new Date(dateTime));
    }

    public static String formatDateTimeMinutes(long dateTime){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sd.format(new Date(dateTime));
    }

    public static String formatRelativeDateTime(String value, boolean timed){
        Date past = null;
        try {
            SimpleDateFormat sdf_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The value must start with yyyy-MM-dd HH:mm:ss, and on failure the catch returns an
            // empty string.
            past = sdf_source.parse(value);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(past);
            long timeYear = calendar.get(Calendar.YEAR);
            long timeMonth = calendar.get(Calendar.MONTH)+1;
            long timeDay = calendar.get(Calendar.DAY_OF_MONTH);
            long timeHour = calendar.get(Calendar.HOUR_OF_DAY);
            long timeMilli = calendar.get(Calendar.MINUTE);
            // Sunday maps to 天 here, while weekdayName uses 日.
            String weekDay = "星期";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                weekDay += "天";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                weekDay += "一";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                weekDay += "二";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                weekDay += "三";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                weekDay += "四";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                weekDay += "五";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                weekDay += "六";

            // The current time is cut to whole seconds by formatting and parsing, matching the
            // second-resolution input.
            long diff = parseDateTimeMillis(formatDateTime(System.currentTimeMillis()))
                    - past.getTime();

            //判断是否是未来时间
            if (diff < 0) {
                // When timed is true, HH:mm is appended to the date-style labels. The branches
                // under 24 hours show HH:mm either way.
                if (timed)
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay)
                            + " " + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay);
            }

            // less than 1 minute
            if (diff < MINUTE_MILLIS) {
                long sec = toSeconds(diff);
                // Everything under 24 hours shows only the clock time, even when that time falls
                // on the previous calendar day.
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 45 minutes
            else if (diff < HOUR_MILLIS * 0.75) {
                long minutes = toMinutes(diff);
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 24 hours
            else if (diff < DAY_MILLIS) {
                long hours = toHours(diff);
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 2 days
            else if (diff < 2 * DAY_MILLIS) {
                // The 昨天 label is chosen by elapsed time (24 to 48 hours), not by calendar day.
                if (timed)
                    return "昨天 " + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return "昨天 ";
            }
            // less than 7 days
            else if (diff < 7 * DAY_MILLIS) {
                long days = toDays(diff);
                // From 2 to 7 days back the weekday name is shown instead of a date.
                if (timed)
                    return weekDay + " " + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return weekDay;
            }
            // less than 30 days
            else if (diff < 30 * DAY_MILLIS) {
                long days = toDays(diff);
                if (timed)
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay) + " "
                            + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay);
            }
            // less than 48 weeks
            else if (diff < 48 * WEEK_MILLIS) {
                long months = toMonths(diff);
                if (timed)
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay)
                            + " " + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay);
            }
            // 48 weeks or more
            else {
                long years = toYears(diff);
                // From 48 weeks back the year is prepended to the month-day label. Between 7 days
                // and 48 weeks only month and day are shown.
                if (timed)
                    return timeYear + "-" + padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay)
                            + " " + padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
                else
                    return timeYear + "-" + padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay);
            }

        } catch (Exception e) {
            return "";
        }
    }

    public static String formatWithWeekday(String dateTime){

        Date past = null;
        try {
            SimpleDateFormat sdf_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            past = sdf_source.parse(dateTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(past);
            long timeYear = calendar.get(Calendar.YEAR);
            long timeMonth = calendar.get(Calendar.MONTH)+1;
            long timeDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The output is year-month-day, two spaces, then 周 and the weekday character.
            String weekDay = "周";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                weekDay += "日";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                weekDay += "一";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                weekDay += "二";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                weekDay += "三";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                weekDay += "四";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                weekDay += "五";
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                weekDay += "六";

            return timeYear + "-"+ padTwoDigits(timeMonth) + "-" + padTwoDigits(timeDay)
                    + "  " + weekDay;
        } catch (Exception e) {
            // Unparsable input gives an empty string.
            return "";
        }
    }

    public static String formatSmartDate(Date date){

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long timeYear = calendar.get(Calendar.YEAR);
            long timeMonth = calendar.get(Calendar.MONTH)+1;
            long timeDay = calendar.get(Calendar.DAY_OF_MONTH);
            long timeHour = calendar.get(Calendar.HOUR_OF_DAY);
            long timeMilli = calendar.get(Calendar.MINUTE);

            // Unlike formatTimeAgo, this uses the Date's full millisecond precision with no
            // truncation. A null date throws at setTime and is caught, returning "".
            long diff = new Date().getTime() - date.getTime();

            //判断是否是未来时间
            if (diff < 0) {
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }

            // less than 1 minute
            if (diff < MINUTE_MILLIS) {
                long sec = toSeconds(diff);
                // Under 24 hours shows HH:mm, 24 to 48 hours shows 昨天, then month-day, and from 48
                // weeks the year is added.
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 45 minutes
            else if (diff < HOUR_MILLIS * 0.75) {
                long minutes = toMinutes(diff);
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 24 hours
            else if (diff < DAY_MILLIS) {
                long hours = toHours(diff);
                return padTwoDigits(timeHour) + ":" + padTwoDigits(timeMilli);
            }
            // less than 2 days
            else if (diff < 2 * DAY_MILLIS) {
                return "昨天";
            }
            // less than 30 days
            else if (diff < 30 * DAY_MILLIS) {
                long days = toDays(diff);
                return padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
            // less than 48 weeks
            else if (diff < 48 * WEEK_MILLIS) {
                long months = toMonths(diff);
                return  padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }
            // 48 weeks or more
            else {
                long years = toYears(diff);
                return timeYear + "年" + padTwoDigits(timeMonth) + "月" + padTwoDigits(timeDay) + "日";
            }

        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSameDay(Date dateA, Date dateB){

        Calendar c1 = Calendar.getInstance();
        c1.setTime(dateA);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(dateB);

        // The fields are compared in the default time zone, so two instants minutes apart across
        // midnight count as different days.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
                && (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH))
                && (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));
    }

}
