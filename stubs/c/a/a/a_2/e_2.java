/*
 * Replacement for the button listener of an unidentified, not served dialog library, kept under the
 * obfuscated name the app calls (c.a.a.a_2.e_2). Not the real library. Told of a button tap with
 * the dialog, which it may dismiss.
 */
package c.a.a.a_2;

import android.app.Dialog;

public interface e_2 {
    void a(Dialog dialog);
}
