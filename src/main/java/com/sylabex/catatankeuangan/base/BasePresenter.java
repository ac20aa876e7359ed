package com.sylabex.catatankeuangan.base;

import android.content.Context;
import android.view.View;

/**
 * Presenter of a fragment or dialog page. attach takes the context; bindView hands the page's
 * inflated view to the view side.
 */
public interface BasePresenter {
    void attach(Context context);

    void bindView(View view);
}
