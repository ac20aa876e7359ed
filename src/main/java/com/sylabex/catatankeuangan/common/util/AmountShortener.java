/*
 * Removes the grouping commas and parses the text as a BigDecimal. It then picks the first unit,
 * from trillion down to thousand, that the absolute value reaches, divides by it and keeps at most
 * two decimals, truncated toward zero.
 */
package com.sylabex.catatankeuangan.common.util;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shortens a formatted amount that is too long for its view: "1,234,567,890" gives "1.23" and
 * the billion unit (R.string.b).
 */
public class AmountShortener {

    public static String shorten(String formatted) {
        BigDecimal value = new BigDecimal(formatted.replace(",", ""));
        int[] units = {R.string.t, R.string.b, R.string.m, R.string.k};
        BigDecimal[] sizes = {new BigDecimal("1E12"), new BigDecimal("1E9"), new BigDecimal("1E6"), new BigDecimal("1E3")};
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        for (int i = 0; i < sizes.length; i++) {
            // Compares the absolute value so negative amounts are shortened too: "-2,500,000"
            // gives "-2.5" plus the million unit.
            if (value.abs().compareTo(sizes[i]) >= 0) {
                return decimalFormat.format(value.divide(sizes[i]))
                        + MainApplication.getInstance().getString(units[i]);
            }
        }
        // Values under one thousand get no unit, e.g. "999.999" gives "999.99".
        return decimalFormat.format(value);
    }
}
