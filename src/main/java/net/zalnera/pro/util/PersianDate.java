/*
 * Parses a date string with a caller-supplied pattern, falling back to a bare day, and turns it
 * into display text. The text is either a Jalali calendar date, converted from the Gregorian
 * fields of the default Calendar, or a coarse distance from the current time. Both paths build the
 * text with ASCII digits first and optionally map them to Persian digits at the end. Each parse
 * creates its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package net.zalnera.pro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server dates for display in the Persian (Jalali) calendar or as a relative duration.
 * Dates are read in the device's time zone.
 */
public class PersianDate {

    /**
     * The pattern has no zone field, so text parsed with it is read in the default time zone.
     */
    public static final String OUR_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * These are fixed-length units for the relative text. Months count as 30 days and years as
     * 365, so the durations are approximate.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * persianDigits writes the digits as Persian digits. relative gives the distance from now,
     * e.g. "3 ماه", instead of a calendar date; descriptive then adds "پیش" (ago) or "دیگر"
     * (from now), and withTime allows minutes and hours, otherwise anything under a day is
     * "امروز". For a calendar date, descriptive writes the month by name ("12 مهر 1402") rather
     * than "1402/07/12", and withTime appends HH:mm. Text that does not parse is returned as it
     * came.
     */
    public String convert(String date, String format, boolean persianDigits, boolean descriptive,
                          boolean withTime, boolean relative) {
        Date parsed = parse(date, format);
        if (parsed == null) {
            return date;
        }
        String text = relative ? relativeText(parsed, descriptive, withTime) : calendarText(parsed, descriptive, withTime);
        return persianDigits ? toPersianDigits(text) : text;
    }

    /**
     * True when the date is later than now. Text that does not parse gives false.
     */
    public boolean isInFuture(String date, String format) {
        Date parsed = parse(date, format);
        return parsed != null && parsed.after(new Date());
    }

    private static Date parse(String date, String format) {
        if (date == null) {
            return null;
        }
        // Surrounding whitespace is allowed. An invalid pattern throws IllegalArgumentException,
        // which is handled below the same way as a parse failure.
        String text = date.trim();
        try {
            // parse(String) stops at the end of the pattern, so trailing fractions of a second or
            // a zone suffix are ignored.
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException | IllegalArgumentException e) {
            try {
                // This is the fallback for date-only text such as "2023-10-04". Parsing stops
                // after the day, so any text that begins with such a date is also accepted.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
            } catch (ParseException ignored) {
                return null;
            }
        }
    }

    private static String relativeText(Date date, boolean descriptive, boolean withTime) {
        long difference = System.currentTimeMillis() - date.getTime();
        // A difference of zero counts as past, so a date equal to now gets the "پیش" suffix when
        // descriptive.
        boolean past = difference >= 0;
        long distance = Math.abs(difference);
        String amount;
        if (withTime && distance < MINUTE) {
            amount = "لحظاتی";
        } else if (withTime && distance < HOUR) {
            amount = (distance / MINUTE) + " دقیقه";
        } else if (withTime && distance < DAY) {
            amount = (distance / HOUR) + " ساعت";
        } else if (distance < DAY) {
            return "امروز";
        } else if (distance < 30 * DAY) {
            amount = (distance / DAY) + " روز";
        } else if (distance < 365 * DAY) {
            // Months are 30-day blocks. 45 days gives "1 ماه" and 364 days gives "12 ماه"; the
            // year branch only takes over at 365 days.
            amount = (distance / (30 * DAY)) + " ماه";
        } else {
            amount = (distance / (365 * DAY)) + " سال";
        }
        if (!descriptive) {
            return amount;
        }
        return amount + (past ? " پیش" : " دیگر");
    }

    private static String calendarText(Date date, boolean descriptive, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1 to give the 1-12 that toJalali expects. The
        // fields come from the default zone.
        int[] jalali = toJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        String text;
        if (descriptive) {
            text = jalali[2] + " " + MONTHS[jalali[1] - 1] + " " + jalali[0];
        } else {
            // Month and day are zero-padded, so month 7, day 2 of 1402 becomes "1402/07/02".
            text = String.format(Locale.US, "%d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
        }
        if (withTime) {
            text += String.format(Locale.US, " %02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        return text;
    }

    /**
     * Gregorian to Jalali by day count, using the 33-year cycle of 12053 days (fixed arithmetic
     * rule, valid for the Jalali years in use).
     */
    private static int[] toJalali(int year, int month, int day) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // For months after February, the leap-day terms are computed on year + 1. This counts the
        // current year's 29 February once that day has passed.
        int leapYear = month > 2 ? year + 1 : year;
        int days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + day + daysBeforeMonth[month - 1];
        // Whole 33-year cycles are removed first, then 4-year blocks of 1461 days, then single
        // years. What is left in days is the zero-based day within the Jalali year.
        int jalaliYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        jalaliYear += 4 * (days / 1461);
        days %= 1461;
        // The first year of a 4-year block has 366 days (indices 0-365). Only indices past 365 are
        // shifted down by one before being split into 365-day years.
        if (days > 365) {
            jalaliYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jalaliMonth;
        int jalaliDay;
        // The first six months have 31 days each (6 x 31 = 186) and the rest have 30. For example,
        // day index 200 gives month 7, day 15.
        if (days < 186) {
            jalaliMonth = 1 + days / 31;
            jalaliDay = 1 + days % 31;
        } else {
            jalaliMonth = 7 + (days - 186) / 30;
            jalaliDay = 1 + (days - 186) % 30;
        }
        return new int[]{jalaliYear, jalaliMonth, jalaliDay};
    }

    private static String toPersianDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Persian digits are contiguous from U+06F0, so adding each ASCII digit's offset from
            // '0' maps it; '3' becomes U+06F3.
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }
}
