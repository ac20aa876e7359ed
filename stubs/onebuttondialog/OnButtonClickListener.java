/*
 * Replacement for the button listener of an unidentified, not served dialog library. Not the real
 * library. Told of a button tap with the dialog, which it may dismiss.
 */
package onebuttondialog;

import android.app.Dialog;

public interface OnButtonClickListener {
    void onClick(Dialog dialog);
}
