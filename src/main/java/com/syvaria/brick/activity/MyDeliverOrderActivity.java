package com.syvaria.brick.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.MyDeliverOrderVPAdapter;
import com.syvaria.brick.widget.TabFragmentViewPager;

/**
 * 我的送货单：待取货、待送达、已送达（页面的拍照结果经FragmentActivity转给各fragment）
 */
public class MyDeliverOrderActivity extends FragmentBaseActivity {
    private TabFragmentViewPager tab_viewpage;
    private ImageView topbar_iv_left;
    private TextView topbar_tv_title;

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydeliverorder);
    }

    @Override
    protected void findViewById() {
        tab_viewpage = (TabFragmentViewPager) findViewById(R.id.tab_viewpage);
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
    }

    @Override
    protected void setListener() {
        topbar_iv_left.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        topbar_tv_title.setText("我的送货单");
        tab_viewpage.setAdapter(new MyDeliverOrderVPAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
