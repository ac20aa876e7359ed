package com.sylabex.catatankeuangan.base;

import android.view.View;

/**
 * View side of a fragment or dialog page: looks up its views in the inflated layout, then sets its
 * listeners.
 */
public interface BaseView {
    void initViews(View view);

    void setItemClickListener();
}
