package com.prilenex.callcenter.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Equal texts; two nulls are the same, a null and a text are not.
     */
    public static boolean isSame(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * Rewrites a date from one pattern to another, e.g. ("2016/05/01 08:30", "yyyy/MM/dd HH:mm",
     * "yyyy-MM-dd") gives "2016-05-01". A date that does not match fromPattern is returned as it is.
     */
    public static String dateFormatToString(String date, String fromPattern, String toPattern) {
        // null and "" come back unchanged and are not parsed.
        if (isEmpty(date)) {
            return date;
        }
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls into the next year instead
            // of failing. parse(String) also ignores text after a matching start.
            Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            // New formats are made on each call because one SimpleDateFormat must not be shared
            // between threads.
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
