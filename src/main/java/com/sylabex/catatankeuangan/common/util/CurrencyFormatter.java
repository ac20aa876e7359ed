package com.sylabex.catatankeuangan.common.util;

import com.sylabex.catatankeuangan.data.AppSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats stored amount text ("1250000", "12.5", "1.2E7") for display: "," groups thousands and
 * "." marks decimals, as the amount field does. The currency symbol is not part of the result
 * (see AppSettings.getCurrencySymbol).
 */
public class CurrencyFormatter {

    /** Two decimals when the "show decimal" setting is on, none otherwise. */
    public static String format(String amount) {
        return format(amount, AppSettings.isShowDecimal() ? "#,##0.00" : "#,##0");
    }

    /** Always two decimals, e.g. "500" gives "500.00". */
    public static String formatNumber(String amount) {
        return format(amount, "#,##0.00");
    }

    private static String format(String amount, String pattern) {
        BigDecimal value = new BigDecimal(amount);
        DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(value);
    }
}
