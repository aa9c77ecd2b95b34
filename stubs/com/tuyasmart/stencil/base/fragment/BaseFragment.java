// Stand-in for the maker's stencil library (can't be had here): the base of the app's fragments.
package com.tuyasmart.stencil.base.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    /** The page's name for statistics. */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
