package com.sylabex.catatankeuangan.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of the app, in the current default locale (the app language).
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** A date as shown on screen, e.g. "05 Mar 2024". */
    public static String formatDate(Date date) {
        return format(date, "dd MMM yyyy");
    }

    /** A date in exported reports, e.g. "05/03/2024". */
    public static String formatExportDate(Date date) {
        return format(date, "dd/MM/yyyy");
    }

    /** A date fit for a file name, e.g. "05032024". */
    public static String formatCompact(Date date) {
        return format(date, "ddMMyyyy");
    }

    /** A chart axis label, e.g. "05 Mar". */
    public static String formatShortDate(Date date) {
        return format(date, "dd MMM");
    }

    /** The title of a day's group, e.g. "Tue, 05 Mar 2024"; equal for every time of that day. */
    public static String formatDay(Date date) {
        return format(date, "EEE, dd MMM yyyy");
    }
}
