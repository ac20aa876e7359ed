package com.sylabex.catatankeuangan.common.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.financialrecord.R;

/**
 * Checks one input field against a rule. A failed check puts the message on the field, shows it
 * as a toast and returns false.
 */
public class InputValidator {

    public static final int PIN_LENGTH = 4;

    public enum ValidationRule {
        /** The field must not be blank. */
        EMPTY,
        /** The amount (grouping "," allowed) must be a number other than zero. */
        ZERO,
        /** The PIN must have exactly PIN_LENGTH characters. */
        PINLENGTH,
        /** The security question or answer must not be blank. */
        QUESTIONSECURITYEMPTY
    }

    public static boolean validate(Context context, EditText field, ValidationRule rule) {
        String text = field.getText().toString().trim();
        int message = 0;
        switch (rule) {
            case EMPTY:
                if (text.isEmpty()) message = R.string.please_fill_in_the_data;
                break;
            case ZERO:
                if (!isNonZeroNumber(text.replace(",", ""))) message = R.string.amount_must_not_be_zero;
                break;
            case PINLENGTH:
                if (text.length() != PIN_LENGTH) message = R.string.pin_must_have_4_digits;
                break;
            case QUESTIONSECURITYEMPTY:
                if (text.isEmpty()) message = R.string.fill_in_security_question;
                break;
        }
        if (message == 0) return true;

        String error = context.getString(message);
        field.setError(error);
        field.requestFocus();
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        return false;
    }

    private static boolean isNonZeroNumber(String text) {
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
