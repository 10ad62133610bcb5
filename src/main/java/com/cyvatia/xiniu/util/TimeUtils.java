/*
 * Converts between epoch milliseconds, Date, Joda DateTime and text, formats relative and
 * Chinese-labelled times, and computes time differences in a chosen unit. Most formatting goes
 * through formatWith or formatMillis with one of the shared SimpleDateFormat fields. The
 * difference methods parse text to milliseconds with parseMillis, subtract, and scale the result
 * with convertToUnit. Parse failures are never thrown: parseMillis yields -1,
 * parseMillisWithPattern yields 0 and diffParts yields all zeros, so callers receive these as
 * ordinary results. Patterns without an explicit zone use the device's default time zone.
 */
package com.cyvatia.xiniu.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;

public class TimeUtils {

    /**
     *  时间的毫秒，秒，分，时，天换算
     */
    public final static int MILLIS_PER_MS = 1;
    /**
     * Millisecond factors used by convertToUnit and diffParts. The largest, a day at 86,400,000,
     * still fits in an int.
     */
    public final static int MILLIS_PER_SECOND = 1 * 1000;
    public final static int MILLIS_PER_MINUTE = 60 * 1000;
    public final static int MILLIS_PER_HOUR = 60 * 60 * 1000;
    public final static int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;


    public static long lastTimeMillis = 0;



    /**
     * SimpleDateFormat的格式串
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The shared date-only pattern used by todayDateString and formatDateOnly. dateTimeFormat
     * above is the default for parseDateTimeMillis, parseDateTime, diffStringsInUnit and
     * diffFromNow.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat dateTimeMsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    public static final SimpleDateFormat yearMonthCompactFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());

    /**
     * formatChineseYearMonth chooses between these two: the unpadded-month pattern and the
     * two-digit-month pattern.
     */
    public static final SimpleDateFormat chineseYearMonthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    public static final SimpleDateFormat chineseYearMonthShortFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static final SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
    public static final SimpleDateFormat chineseMonthDayShortFormat = new SimpleDateFormat("M月d日 H:m", Locale.getDefault());

    /**
     * Picks a label by the number of calendar days between the date and today. Today gives only
     * the period and time, one day back adds "昨天", and two to seven days back adds the weekday
     * name. For example, a Wednesday at 14:05 three days ago gives "周三 下午 2:05".
     */
    public static String formatRelativeDate(long millis) {
        DateTime now = new DateTime();
        DateTime date = new DateTime(millis);
        // Calendar days back from today; a future date counts below zero and gets the full date.
        int days = Days.daysBetween(date.toLocalDate(), now.toLocalDate()).getDays();
        if (days == 0) {
            return formatPeriodTime(date);
        } else if (days == 1) {
            return "昨天 " + formatPeriodTime(date);
        } if (days > 1 && days <= 7) {
            switch (date.getDayOfWeek()) {
                case DateTimeConstants.MONDAY:
                    return "周一 " + formatPeriodTime(date);
                case DateTimeConstants.TUESDAY:
                    return "周二 " + formatPeriodTime(date);
                case DateTimeConstants.WEDNESDAY:
                    return "周三 " + formatPeriodTime(date);
                case DateTimeConstants.THURSDAY:
                    return "周四 " + formatPeriodTime(date);
                case DateTimeConstants.FRIDAY:
                    return "周五 " + formatPeriodTime(date);
                case DateTimeConstants.SATURDAY:
                    return "周六 " + formatPeriodTime(date);
                case DateTimeConstants.SUNDAY:
                    return "周日 " + formatPeriodTime(date);
            }
            return "";
        } else {
            // Older or future dates fall here. The period text from formatPeriodTime is placed
            // inside the Joda pattern after the month and day.
            return date.toString("M月d日 " + formatPeriodTime(date));
        }
    }


    /**
     * Returns -1 when the text does not match the format, after printing the stack trace.
     */
    public static long parseMillis(String dateTimeStr, SimpleDateFormat format) {
        try {
            return format.parse(dateTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long parseDateTimeMillis(String dateTimeStr) {
        return parseMillis(dateTimeStr, dateTimeFormat);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Long to Date
     */
    public static Date toDate(long time) {
        return new Date(time);
    }

    public static String formatDateTimeMillis(long millis) {
        return formatMillis(millis, dateTimeFormat);
    }

    public static String nowWithZone() {
        // Locale.ENGLISH keeps the digits and offset in ASCII. The Z letter appends the zone
        // offset, such as "+0800".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.ENGLISH);
        return format.format(new Date());
    }

    public static String yesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar handles month and year rollover when it subtracts the day, in the default zone.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * Same rollover rules as yesterdayDate, but counted forward one day from the given epoch time.
     */
    public static String tomorrowDate(long time) {
        Date date = TimeUtils.toDate(time);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        Date tomorrow = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(tomorrow);
    }


    public static String formatChineseYearMonth(Date date) {
        // Date.getMonth is zero-based, so January to October (0 to 9) use the unpadded pattern and
        // November and December use the padded one. Both patterns print those two months the same
        // way.
        if (date.getMonth() < 10) {
            return formatWith(date, chineseYearMonthShortFormat);

        } else {
            return formatWith(date, chineseYearMonthFormat);
        }
    }

    public static String getRelativeTimeSpan(Date date) {
        // The text is relative to the current time and worded by Android's DateUtils.
        return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
    }

    public static String formatDateTime(Date date) {
        return formatWith(date, dateTimeFormat);
    }

    public static String formatSlashDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    public static String nowDateTime() {
        return formatDateTime(new Date());
    }

    public static String nowIsoUtc() {
        return formatIsoUtc(new Date());
    }

    public static Date parseDateTime(String dateTimeString) {
        return parseToDate(dateTimeString, dateTimeFormat);
    }

    /**
     * Drops the last three digits of the millisecond string to get whole seconds, so 12345678 ms
     * gives 12345. A value of three digits or fewer gives 0.
     */
    public static int currentUnixSeconds() {
        String currentTime = String.valueOf(new Date().getTime());
        int length = currentTime.length();
        if (length > 3) {
            return Integer.valueOf(currentTime.substring(0, length - 3));//精确到秒
        }
        return 0;
    }

    /**
     * The zone is fixed to GMT, and the trailing 'Z' is a quoted literal rather than a zone field.
     */
    public static String formatIsoUtc(Date date) {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(tz);
        return df.format(date);
    }

    public static String formatHourMinute(Date date) {
        return formatWith(date, minuteFormat);
    }

    //格式化为 MM-dd
    public static String formatMonthDay(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    //格式化为 MM-dd    HH:mm:ss
    public static String formatMonthDayTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd    HH:mm:ss");
        return format.format(date);
    }

    public static Date now() {
        return new Date();
    }

    //显示几分钟前，N小时前，N天前
    //若为一分钟内，显示1分钟前
    public static String formatTimeAgo(Date originTime) {
        Date now = new Date();
        // Whole seconds elapsed. Integer division truncates, so 59.9 s counts as 59.
        long second = (now.getTime() - originTime.getTime()) / MILLIS_PER_SECOND;
        String result = "1分钟前";
        // A time in the future, or within the current second, is shown in full as a locale string
        // instead of as an age.
        if (second <= 0) {
            result = originTime.toLocaleString();
        } else {
            long hour, minute;
            // The largest whole unit wins: 5400 s gives day 0, then hour 1, so "1小时前". Under a
            // minute keeps the initial "1分钟前".
            long day = second / (60 * 60 * 24);
            if (day > 0) {
                result = day + "天前";
            } else {
                hour = second / (60 * 60);
                if (hour > 0) {
                    result = hour + "小时前";
                } else {
                    minute = second / 60;
                    if (minute > 0) {
                        result = minute + "分钟前";
                    }
                }
            }
        }
        return result;
    }


    //注意返回值的数组为：天、小时、分钟、秒
    public static long[] diffParts(String fromDate, String toDate) {
        // Returns days, hours, minutes and seconds in that order. A parse failure of either string
        // leaves all four at zero.
        long[] parts = {0,0,0,0};
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginDate = simpleDateFormat.parse(fromDate);
            Date endDate = simpleDateFormat.parse(toDate);
            long diff = endDate.getTime() - beginDate.getTime();
            // Each part removes the larger units already counted. For a 93,784,000 ms difference:
            // day 1; hour 26-24=2; minute 1563-1440-120=3; second 93784-86400-7200-180=4. When end
            // precedes start, every part comes out zero or negative.
            long day = diff / MILLIS_PER_DAY;
            long hour = (diff / MILLIS_PER_HOUR - day * 24);
            long min = ((diff / MILLIS_PER_MINUTE) - day * 24 * 60 - hour * 60);
            long sec = (diff / MILLIS_PER_SECOND - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            parts[0] = day;
            parts[1] = hour;
            parts[2] = min;
            parts[3] = sec;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parts;
    }

    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String formatChineseMonthDay(Date date) {
        return formatWith(date, chineseMonthDayFormat);
    }

    public static String formatYearMonth(Date date) {
        return formatWith(date, monthFormat);
    }

    public static String formatYearMonthCompact(Date date) {
        return formatWith(date, yearMonthCompactFormat);
    }

    @NonNull
    public static String formatPeriodTime(DateTime dateTime) {
            int hour = dateTime.getHourOfDay();
            // Periods by hour: 0–4 凌晨, 5–10 早上, 11–12 中午, 13–17 下午, 18–23 晚上. The time uses a
            // 12-hour clock, so 14:05 gives "下午 2:05".
            String period = hour >= 18 ? "晚上" : hour >= 13 ? "下午" : hour >= 11 ? "中午" : hour >= 5 ? "早上" : "凌晨";
            return period + " " + dateTime.toString("h:mm");
    }

    /**
     * The units accepted by convertToUnit and the difference methods.
     */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }


    //获取时间段
    public static String timeSlot(long millis){
        // Returns the index of the half-open slot that contains the time of day, as a string, or
        // "-1" if none matches. For example, 07:30:00 gives "1". The slots do not overlap, so at
        // most one assignment happens.
        String[] timeSlots=new String[]{"00:00:00-05:00:00","05:00:00-08:00:00","08:00:00-23:50:00","23:50:00-24:00:00"};
        String index="-1";
        SimpleDateFormat sdf;
        for (int i = 0; i < timeSlots.length; i++) {
             sdf=new SimpleDateFormat("HH:mm:ss");
             Date time = null;
             String timeText=formatMillis(millis,sdf);
            String[] split = timeSlots[i].split("-");
            try {
                 // Formatting to HH:mm:ss and parsing back keeps only the time of day, on the
                 // epoch day. A lenient parse turns "24:00:00" into the next day's midnight, so
                 // the last slot's end is greater than 23:59:59.
                 time = sdf.parse(timeText);
                 Date slotStart=sdf.parse(split[0]);
                 Date slotEnd=sdf.parse(split[1]);
                 if (time.getTime()>= slotStart.getTime() && time.getTime() < slotEnd.getTime()){
                     index=i+"";
                 }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    //求出两个时间串的差值（毫秒、秒、分钟、小时、天），取绝对值
    public static long diffStringsInUnitWithFormat(String startTime, String endTime, TimeUnit unit, SimpleDateFormat simpleDateFormat) {
        long start = parseMillis(startTime, simpleDateFormat);
        long end = parseMillis(endTime, simpleDateFormat);
        long diffValue = end - start;
        return Math.abs(convertToUnit(diffValue, unit));
    }


    public static long diffDatesInUnit(Date startTime, Date endTime, TimeUnit unit) {
        long start = toMillis(startTime);
        long end = toMillis(endTime);
        long diffValue = end - start;
        return Math.abs(convertToUnit(diffValue, unit));
    }


    public static String todayDateString() {
        return formatWith(new Date(), dateFormat);
    }

    public static String formatDateOnly(Date date) {
        return formatWith(date, dateFormat);
    }

    public static String formatNow(SimpleDateFormat format) {
        return formatWith(new Date(), format);
    }

    /**
     * Integer division truncates toward zero: 119,999 ms in MIN gives 1, and -90,000 ms gives -1.
     */
    public static long convertToUnit(long rawValue, TimeUnit targetUnit) {
        switch (targetUnit) {
            case MSEC:
                return rawValue / MILLIS_PER_MS;
            case SEC:
                return rawValue / MILLIS_PER_SECOND;
            case MIN:
                return rawValue / MILLIS_PER_MINUTE;
            case HOUR:
                return rawValue / MILLIS_PER_HOUR;
            case DAY:
                return rawValue / MILLIS_PER_DAY;
            default:
                return -1;

        }
    }

    public static String formatMillis(long millis, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(millis));
    }

    public static String formatWith(Date date, SimpleDateFormat dateFormat) {
        return (dateFormat.format(date));
    }

    /**
     * The current time is written with dateTimeFormat's pattern but parsed with the given format.
     * That format must accept "yyyy-MM-dd HH:mm:ss" text, or the start becomes -1.
     */
    public static long diffFromNowWithFormat(String anotherTime, TimeUnit unit, SimpleDateFormat simpleDateFormat) {
        return diffStringsInUnitWithFormat(nowDateTime(), anotherTime, unit, simpleDateFormat);
    }


    public static long diffStringsInUnit(String startTime, String endTime, TimeUnit unit) {
        return diffStringsInUnitWithFormat(startTime, endTime, unit, dateTimeFormat);
    }

    /**
     * A parse failure yields Date(-1), one millisecond before the epoch, rather than null.
     */
    public static Date parseToDate(String dateTimeString, SimpleDateFormat format) {
        long time = parseMillis(dateTimeString, format);
        return new Date(time);
    }


    public static long diffFromNow(String anotherTime, TimeUnit unit) {
        return diffFromNowWithFormat(anotherTime, unit, dateTimeFormat);
    }


    public static long diffFromNowToDate(Date date, TimeUnit unit) {
        return diffDatesInUnit(now(), date, unit);
    }

    public static boolean isLeapYear(int year) {
        // The && binds tighter than ||, so a year is a leap year when it divides by 4 but not by
        // 100, or when it divides by 400. So 1900 gives false and 2000 gives true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * The field is a Calendar constant such as Calendar.MONTH. A negative value moves backward,
     * with the same rollover rules as Calendar.add.
     */
    public static Date addCalendarField(long time, int field, int value) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(time));
        calendar.add(field, value);
        return calendar.getTime();
    }

    /**
     * Formats now with the pattern, then parses it back so that fields absent from the pattern
     * fall to their defaults, then adds one day. With "yyyy-MM-dd" the result is tomorrow's date.
     * If the parse fails, the calendar keeps the current time.
     */
    public static String formatTomorrow(String dateTimePattern) {
        if (TextUtils.isEmpty(dateTimePattern)) return "";
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePattern);
        String todayString = dateFormat.format(today);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(todayString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Returns 0, not -1 as parseMillis does, when the text does not match the pattern.
     */
    public static long parseMillisWithPattern(String dateTimeString, String dateTimePattern) {
        long millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePattern);
        try {
            millis = dateFormat.parse(dateTimeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static boolean isSameDay(long firstDateInMillis, long secondDateInMillis) {
        // Any value of zero or below gives false before the dates are compared. The comparison
        // then uses year, month and day of year in the default zone.
        if (firstDateInMillis <= 0 || secondDateInMillis <= 0) return false;
        Date firstDate = new Date(firstDateInMillis);
        Date secondDate = new Date(secondDateInMillis);
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstDate);
        Calendar secondCalendar =  Calendar.getInstance();
        secondCalendar.setTime(secondDate);
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR) &&
                firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH) &&
                firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static void setGreetingTexts(TextView greetingTextView, TextView detailTextView) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 12) {
            greetingTextView.setText("Good morning");
            detailTextView.setText("亲爱的，上午好！");
        } else if (hour >= 12 && hour < 18) {
            greetingTextView.setText("Good afternoon");
            detailTextView.setText("亲爱的，下午好！");
        } else if (hour >= 18 && hour < 24) {
            greetingTextView.setText("Good evening");
            detailTextView.setText("亲爱的，晚上好！");
        } else {
            greetingTextView.setText("Good evening");
            detailTextView.setText("亲爱的，晚上好！");
        }
    }


}
