/*
 * Shows the about screen with its title, the installed version name and the service phone number,
 * and sends taps to a phone call, the app guide, a version check or the welcome screen.
 * processLogic reads the text views that findViewById assigns, so it must run after that hook.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.radar.VersionInfo;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.utils.UpgradeAppHelper;
import com.syvaria.brick.utils.Utils;

/**
 * 关于
 */
public class AboutAcitivity extends BaseActivity {

	private TextView topbar_tv_title;

	private TextView tv_version;
	private TextView tv_kfphone;
	private LinearLayout llt_desc;
	private LinearLayout llt_help;
	private VersionInfo parseObject;
	@Override
	public void onClick(View v) {
		// Each case matches a view id given this listener in findViewById or setListener; any
		// other id falls through and nothing happens.
		switch (v.getId()) {
		case R.id.topbar_iv_left: {// 返回键
			finish();
		}
			break;
		case R.id.tv_kfphone: {//客服电话
			// The same string resource that fills the phone label in processLogic is dialled, so
			// the label and the call always show one number.
			Utils.takePhoneCall(this, getResources().getString(R.string.service_phone));
		}
			break;
		case R.id.llt_desc: {//应用入门
			Intent intent = new Intent(this, AppDescActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.ll_version: {//版本号
			// The version row starts the shared helper's version check, with this activity passed
			// as the context.
			UpgradeAppHelper.checkAppVersion(this);
		}
			break;
		case R.id.ll_welcome: {//开屏画面
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
			break;
		}
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.ll_version).setOnClickListener(this);
		findViewById(R.id.llt_desc).setOnClickListener(this);
		findViewById(R.id.llt_help).setOnClickListener(this);
		findViewById(R.id.ll_welcome).setOnClickListener(this);
		findViewById(R.id.ll_phone).setOnClickListener(this);
		findViewById(R.id.topbar_iv_left).setOnClickListener(this);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_kfphone = (TextView) findViewById(R.id.tv_kfphone);
	}

	@Override
	protected void setListener() {
		// The phone label is bound here rather than with the rows in findViewById, so tapping the
		// number itself starts the call.
		tv_kfphone.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("关于");//标题
		// getAppVersionName returns an empty string when the package lookup fails, so the label
		// then shows only its prefix.
		tv_version.setText("当前版本"+this.getAppVersionName(this));
		tv_kfphone.setText("客服电话："+getResources().getString(R.string.service_phone));
	}
	
	/** 
	 * @方法描述：获取当前版本 
	 * @param context 
	 * @return 
	 */  
	private String getAppVersionName(Context context) { 
		// Stays empty and is returned as is when NameNotFoundException is thrown.
		String versionName = ""; 
		try { 
			// ---get the package info--- 
			PackageManager pm = context.getPackageManager(); 
			PackageInfo packinfo;

			packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null" rather than throwing.
			versionName = String.valueOf(packinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		} 
		return versionName; 
	} 

	

}
