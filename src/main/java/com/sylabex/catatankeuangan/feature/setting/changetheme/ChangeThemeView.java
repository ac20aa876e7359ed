/*
 * Callback the theme presenter calls once the chosen colour is saved.
 */
package com.sylabex.catatankeuangan.feature.setting.changetheme;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface ChangeThemeView extends BaseView2 {
    void showSuccessDialog();
}
