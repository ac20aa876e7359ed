/*
 * On each edit it strips the commas and splits the text at the first ".". It regroups the whole
 * part through BigInteger, which has no size limit, and rewrites the field only when the result
 * differs from the current text, so "1250000" becomes "1,250,000".
 */
package com.sylabex.catatankeuangan.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.math.BigInteger;
import java.util.Locale;

/**
 * Groups the whole part of an amount field with "," while typing ("1250000" shows as
 * "1,250,000"); a "." and the digits after it are kept as typed. Readers remove the "," again.
 */
public class AmountTextWatcher implements TextWatcher {

    private final EditText editText;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().replace(",", "");
        int point = text.indexOf('.');
        String whole = point >= 0 ? text.substring(0, point) : text;
        String rest = point >= 0 ? text.substring(point) : "";
        // An empty whole part ("" or ".5"), a minus sign or any other non-digit leaves the text as
        // typed.
        if (!whole.matches("\\d+")) return;

        DecimalFormat grouping = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        String formatted = grouping.format(new BigInteger(whole)) + rest;
        // Text that is already formatted is left alone, which ends the cycle after one rewrite.
        if (!formatted.equals(s.toString())) {
            // The watcher is removed so that setText does not call afterTextChanged again, and it
            // is added back afterwards.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // The cursor always moves to the end, even after an edit in the middle of the text.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
