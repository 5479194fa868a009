package com.syvaria.brick.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only when it is the page shown: lazyLoad() runs when the
 * page becomes visible and its view exists. Pagers mark the shown page with setUserVisibleHint
 * (FragmentPagerAdapter) or only with setMenuVisibility (FragmentStatePagerAdapter).
 */
public abstract class LazyFragment extends Fragment {
    /** The page is shown and its view exists. */
    protected boolean isVisible;
    protected Context context;
    private boolean shown;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onShown(isVisibleToUser);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        onShown(menuVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays the last hint now that the view exists. A hint that arrived before onCreateView
        // could not load, because getView() was still null.
        onShown(shown);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads again the next time it is shown.
        isVisible = false;
    }

    private void onShown(boolean show) {
        shown = show;
        // Only a change from not shown to shown loads. Both visibility callbacks may arrive for
        // the same page, and lazyLoad still runs once.
        boolean load = show && !isVisible && getView() != null;
        isVisible = show && getView() != null;
        if (load) {
            lazyLoad();
        }
    }

    public abstract void lazyLoad();
}
