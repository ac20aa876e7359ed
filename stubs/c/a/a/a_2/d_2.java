/*
 * Replacement for the builder of an unidentified, not served dialog library (an icon / title /
 * message dialog with one button), kept under the obfuscated name the app calls (c.a.a.a_2.d_2).
 * Not the real library: a small builder on android.app.AlertDialog with the called members only.
 */
package c.a.a.a_2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

public class d_2 {

    private final Context context;
    private int iconResId;
    private String title;
    private String message;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String buttonText;
    private e_2 buttonListener;
    private int cornerRadiusDp;
    private int buttonColor;
    private int buttonTextColor;
    private int iconColor;

    public d_2(Context context) {
        this.context = context;
    }

    /** Icon drawable resource. */
    public d_2 b(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /** Title; an empty title shows none. */
    public d_2 b(String title) {
        this.title = title;
        return this;
    }

    /** Message. */
    public d_2 a(String message) {
        this.message = message;
        return this;
    }

    /** Whether back cancels the dialog, and whether a touch outside it does. */
    public d_2 a(boolean cancelable, boolean canceledOnTouchOutside) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /** The one button; its listener gets the dialog and decides whether to dismiss it. */
    public d_2 a(String buttonText, e_2 listener) {
        this.buttonText = buttonText;
        this.buttonListener = listener;
        return this;
    }

    /** Corner radius (dp) of the button. */
    public d_2 a(int cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        return this;
    }

    /** Button colour, button text colour and icon tint (colour values, not resource ids). */
    public d_2 a(int buttonColor, int buttonTextColor, int iconColor) {
        this.buttonColor = buttonColor;
        this.buttonTextColor = buttonTextColor;
        this.iconColor = iconColor;
        return this;
    }

    /** Builds and shows the dialog. */
    public Dialog a() {
        Drawable icon = context.getResources().getDrawable(iconResId).mutate();
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        // The button's click is set below, so that the listener, not the builder, dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();

        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.a(dialog);
            }
        });
        GradientDrawable background = new GradientDrawable();
        background.setColor(buttonColor);
        background.setCornerRadius(cornerRadiusDp * context.getResources().getDisplayMetrics().density);
        button.setBackground(background);
        button.setTextColor(buttonTextColor);
        return dialog;
    }
}
