/*
 * Replacement for the builder of an unidentified, not served dialog library (an icon / title /
 * message dialog with one button). Not the real library: a small builder on
 * android.app.AlertDialog with the called members only.
 */
package onebuttondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

public class MessageDialogBuilder {

    private final Context context;
    private int iconResId;
    private String title;
    private String message;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String buttonText;
    private OnButtonClickListener buttonListener;
    private int cornerRadiusDp;
    private int buttonColor;
    private int buttonTextColor;
    private int iconColor;

    public MessageDialogBuilder(Context context) {
        this.context = context;
    }

    /** Icon drawable resource. */
    public MessageDialogBuilder setIcon(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /** Title; an empty title shows none. */
    public MessageDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Message. */
    public MessageDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Whether back cancels the dialog, and whether a touch outside it does. */
    public MessageDialogBuilder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /** The one button; its listener gets the dialog and decides whether to dismiss it. */
    public MessageDialogBuilder setButton(String buttonText, OnButtonClickListener listener) {
        this.buttonText = buttonText;
        this.buttonListener = listener;
        return this;
    }

    /** Corner radius (dp) of the button. */
    public MessageDialogBuilder setButtonCornerRadius(int cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        return this;
    }

    /** Button colour, button text colour and icon tint (colour values, not resource ids). */
    public MessageDialogBuilder setColors(int buttonColor, int buttonTextColor, int iconColor) {
        this.buttonColor = buttonColor;
        this.buttonTextColor = buttonTextColor;
        this.iconColor = iconColor;
        return this;
    }

    /** Builds and shows the dialog. */
    public Dialog show() {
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
                buttonListener.onClick(dialog);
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
