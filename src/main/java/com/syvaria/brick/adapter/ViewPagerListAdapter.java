/*
 * Pager adapter whose pages are prebuilt views: each page's key object is the view itself, added
 * to the pager when shown and removed when dropped.
 */
package com.syvaria.brick.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个 View 的 ViewPager adapter（首页广告轮播、引导页）
 */
public class ViewPagerListAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerListAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so this relies on destroyItem having removed it before
        // the pager asks for the same page again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
