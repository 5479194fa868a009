/*
 * Shows the app guide page from its layout, with a back arrow that closes it; the title view is
 * bound in findViewById and filled in processLogic.
 */
package com.syvaria.brick.activity;

import android.view.View;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;

/**
 * 应用入门
 */
public class AppDescActivity extends BaseActivity{
	private TextView topbar_tv_title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:{//返回键
			finish();
		}break;
		}
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_desc);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		 topbar_tv_title = (TextView)findViewById(R.id.topbar_tv_title);
		 findViewById(R.id.topbar_iv_left).setOnClickListener(this);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// Uses the same title text as the about screen that opens this page.
		topbar_tv_title.setText("关于");
	}
	
}
