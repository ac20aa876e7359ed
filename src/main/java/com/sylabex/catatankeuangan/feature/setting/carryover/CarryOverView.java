/*
 * Callbacks the carry-over presenter uses to show the stored flag and the save result.
 */
package com.sylabex.catatankeuangan.feature.setting.carryover;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface CarryOverView extends BaseView2 {
    void setCarryOver(boolean carryOver);
    void showSaveResult(boolean isPlus);
}
