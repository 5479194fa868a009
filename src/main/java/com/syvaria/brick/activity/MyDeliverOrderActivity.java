/*
 * Sets the title and hands the tab pager a MyDeliverOrderVPAdapter built on this activity's
 * support fragment manager; the adapter decides which pages exist. This screen has no listeners or
 * clicks of its own, so setListener and onClickEvent are empty.
 */
package com.syvaria.brick.activity;

import android.os.Bundle;
import android.view.View;

import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.MyDeliverOrderVPAdapter;
import com.syvaria.brick.widget.TabFragmentViewPager;

/**
 * 我的送货单：待取货、待送达、已送达（页面的拍照结果经FragmentActivity转给各fragment）
 */
public class MyDeliverOrderActivity extends FragmentBaseActivity {
    private TabFragmentViewPager tab_viewpage;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydeliverorder);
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
        loadTopBar("我的送货单");
        // The activity's own fragment manager is used because the pages belong directly to this
        // activity.
        tab_viewpage.setAdapter(new MyDeliverOrderVPAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onClickEvent(View v) {
    }
}
