/*
 * Builds four order-list fragments that share one Handler and shows them in a tab pager through an
 * inline FragmentPagerAdapter over a fixed array. A what of 0 posted to that handler, or a return
 * with request 0 and result 900, runs refresh. refresh reloads all four lists, so an order that
 * changed state shows up in its new tab.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.fragment.DaiPingJiaFragment;
import com.syvaria.brick.fragment.WeiBeiJieDanFragment;
import com.syvaria.brick.fragment.YiBeiJieDanFragment;
import com.syvaria.brick.fragment.YiwanchengFragment;
import com.syvaria.brick.widget.TabFragmentViewPager;

/**
 * 我的发货单：未被接单、已被接单、待评价、已完成
 */
public class MyFaHuoDanActivity extends FragmentBaseActivity {
    private TabFragmentViewPager tab_viewpage;
    private WeiBeiJieDanFragment weiBeiJieDanFragment;
    private YiBeiJieDanFragment yiBeiJieDanFragment;
    private DaiPingJiaFragment daiPingJiaFragment;
    private YiwanchengFragment yiwanchengFragment;

    /**
     * Created during construction on the main thread, so its messages run there, and fragments may
     * post to it from any callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://订单有变化，刷新列表
                    refresh();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myfahuodan);
    }

    @Override
    protected void findViewById() {
        tab_viewpage = (TabFragmentViewPager) findViewById(R.id.tab_viewpage);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        loadTopBar("我的发货单");
        weiBeiJieDanFragment = new WeiBeiJieDanFragment(handler);
        yiBeiJieDanFragment = new YiBeiJieDanFragment(handler);
        daiPingJiaFragment = new DaiPingJiaFragment(handler);
        yiwanchengFragment = new YiwanchengFragment(handler);
        // getItem hands back these prebuilt instances, the same objects that refresh() calls.
        final Fragment[] fragments = {weiBeiJieDanFragment, yiBeiJieDanFragment, daiPingJiaFragment, yiwanchengFragment};
        tab_viewpage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // 四个页面都保留，刷新时都有视图
        tab_viewpage.setOffscreenPageLimit(fragments.length - 1);
    }

    /**
     * Reloads all four lists whichever tab is visible. This relies on the offscreen limit set
     * above, so each fragment still holds its views.
     */
    private void refresh() {
        weiBeiJieDanFragment.refreshData();
        yiBeiJieDanFragment.refreshData();
        daiPingJiaFragment.refreshData();
        yiwanchengFragment.refreshData();
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 评价完成后返回
        if (requestCode == 0 && resultCode == 900) {
            refresh();
        }
    }
}
