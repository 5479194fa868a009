/*
 * Reuses the splash layout with its logo hidden and shows four guide pages in a ViewPager. The
 * start button is shown only on the last page and finishes this screen. The pages list is filled
 * in processLogic, after setListener, but the page listener only reads its size once swiping
 * begins.
 */
package com.syvaria.brick.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.ViewPagerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏画面：再看一遍引导页，最后一页的按钮关闭
 */
public class WelcomeActivity extends BaseActivity {
    private ViewPager viewpager;
    private Button btn_start;
    private List<View> pages = new ArrayList<View>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.img_splash_logo).setVisibility(View.GONE);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        btn_start = (Button) findViewById(R.id.btn_start);
    }

    @Override
    protected void setListener() {
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four pages the last index is 3, so the button is visible only at position 3
                // and gone on pages 0 to 2.
                btn_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btn_start.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Page order is tab1 to tab4, which is the order the pager shows them.
        pages.add(inflater.inflate(R.layout.tab1, null));
        pages.add(inflater.inflate(R.layout.tab2, null));
        pages.add(inflater.inflate(R.layout.tab3, null));
        pages.add(inflater.inflate(R.layout.tab4, null));
        viewpager.setAdapter(new ViewPagerListAdapter(pages));
        viewpager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Only finishes this screen; it starts nothing else.
                finish();
                break;
            default:
                break;
        }
    }
}
