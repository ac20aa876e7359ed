package com.sylabex.catatankeuangan.data;

import android.content.Context;

import com.sylabex.catatankeuangan.common.util.AppPreferences;

import java.util.Calendar;

/**
 * The settings in use, kept in memory for every screen. load reads them from AppPreferences at
 * start and MainPresenterImpl.loadSettings reloads them; the settings screens store a value and
 * then call its setter. Keys and defaults are those of MainPresenterImpl.
 */
public class AppSettings {

    /** Calendar day of week for each first-day-of-week index (0 Sunday ... 6 Saturday). */
    public static final int[] DAYS_OF_WEEK = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};

    public static final String DEFAULT_CURRENCY = "Indonesia:Indonesian rupiah:Rp";

    private static int firstDayOfMonth;
    private static int firstDayOfWeek;
    private static int firstMonthOfYear;
    private static String currency = DEFAULT_CURRENCY;
    private static boolean showCurrency = true;
    private static boolean showDecimal;
    private static boolean carryOver;
    /** Licence state: the app has no purchase, so nothing sets it. */
    private static boolean premium;

    public static void load(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        firstDayOfMonth = preferences.getInt("first_day_of_month");
        firstDayOfWeek = preferences.getInt("first_day_of_week");
        firstMonthOfYear = preferences.getInt("first_month_of_year");
        currency = preferences.getString("currency", DEFAULT_CURRENCY);
        showCurrency = preferences.getBoolean("isShowCurrency", true);
        showDecimal = preferences.getBoolean("isShowDecimal", false);
        carryOver = preferences.getBoolean("isCarryOver");
    }

    /** Index of the first day of the month period: 0 means the 1st, 4 the 5th. */
    public static int getMonthStartDay() {
        return firstDayOfMonth;
    }

    public static void setFirstDayOfMonth(int index) {
        firstDayOfMonth = index;
    }

    /** Index into DAYS_OF_WEEK. */
    public static int getWeekStartIndex() {
        return firstDayOfWeek;
    }

    public static void setFirstDayOfWeek(int index) {
        firstDayOfWeek = index;
    }

    /** 0 January ... 11 December. */
    public static int getFirstMonthOfYear() {
        return firstMonthOfYear;
    }

    public static void setFirstMonthOfYear(int month) {
        firstMonthOfYear = month;
    }

    /** The chosen currency entry, "country:name:symbol". */
    public static String getCurrency() {
        return currency;
    }

    public static void setCurrency(String entry) {
        currency = entry;
    }

    /** The symbol to print before amounts, or "" when the currency is not to be shown. */
    public static String getCurrencySymbol() {
        if (!showCurrency) return "";
        String[] parts = currency.split(":");
        return parts[parts.length - 1];
    }

    public static void setShowCurrency(boolean show) {
        showCurrency = show;
    }

    public static boolean isShowDecimal() {
        return showDecimal;
    }

    public static void setShowDecimal(boolean show) {
        showDecimal = show;
    }

    public static boolean isCarryOverEnabled() {
        return carryOver;
    }

    public static void setCarryOver(boolean enabled) {
        carryOver = enabled;
    }

    public static boolean isPremium() {
        return premium;
    }
}
