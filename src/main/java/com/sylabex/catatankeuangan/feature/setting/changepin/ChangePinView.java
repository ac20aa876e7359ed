/*
 * Callback that receives the stored PIN, or null when none is set.
 */
package com.sylabex.catatankeuangan.feature.setting.changepin;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface ChangePinView extends BaseView2 {
    void showPinState(String pin);
}
