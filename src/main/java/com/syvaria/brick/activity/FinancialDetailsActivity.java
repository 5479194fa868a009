/*
 * Shows financial detail pages in a TabFragmentViewPager fed by FinancialDetailsAdapter, under a
 * top bar whose left icon closes the screen; the activity registers itself with BrickApplication
 * when its layout is set.
 */
package com.syvaria.brick.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.FragmentBaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.FinancialDetailsAdapter;
import com.syvaria.brick.widget.TabFragmentViewPager;

/**
 * 财务明细
 * 
 */
public class FinancialDetailsActivity extends FragmentBaseActivity {

	private TabFragmentViewPager vp_details;// 详情

	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financialdetails);
		// Registers this activity with the application singleton right after the layout is set.
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		vp_details = (TabFragmentViewPager) findViewById(R.id.vp_details);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("财务明细");
		FinancialDetailsAdapter financialDetailsAdapter = new FinancialDetailsAdapter(getSupportFragmentManager());
		// The pager's pages come from the adapter built on the support fragment manager.
		vp_details.setAdapter(financialDetailsAdapter);
	}

	/**
	 * Clicks arrive through onClickEvent, not onClick; only the back icon is wired, and it
	 * finishes the screen.
	 */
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
