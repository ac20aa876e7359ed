package com.sylabex.catatankeuangan.feature.main;

import com.sylabex.catatankeuangan.base.BaseView2;

/**
 * Adds nothing to BaseView2. The main presenter calls initViews and setupListeners through
 * it.
 */
public interface MainView extends BaseView2 {
    
}
