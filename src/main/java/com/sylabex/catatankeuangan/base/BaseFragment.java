package com.sylabex.catatankeuangan.base;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the report pages shown in MainActivity's pager.
 */
public abstract class BaseFragment extends Fragment {
}
