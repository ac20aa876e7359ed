package com.sylabex.catatankeuangan.base;

import android.content.Context;

/**
 * Presenter of an activity screen. init takes the context and then asks the view to set itself up.
 */
public interface BasePresenter2 {
    void init(Context context);
}
