/*
 * Runs the settings screen, where every row click goes through the single onClick switch. Rows
 * open the password or about screens, clear the image memory cache, or raise confirmation dialogs
 * for calling support, logging out and quitting. The push toggle stops or resumes JPush and
 * mirrors its state into the "is_push" preference. processLogic uses the stored token to decide
 * whether the account-only rows appear, and restores the toggle from "is_push", which defaults to
 * on. It relies on the views that findViewById has already looked up.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.dialog.TwoButtonAndContentCustomDialog;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.utils.Utils;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	private ImageView topbar_iv_left;
	private TextView topbar_tv_title, tv_changeloginpwd, tv_changepaypwd, tv_changephonenum, tv_clearmemory, tv_about, tv_logout, tv_exit;
	private LinearLayout ll_islogin;
	private ToggleButton btn_push;
	private View v_line;

	@Override
	public void onClick(View v) {
		// Each case matches a view that setListener registers with this activity. Any other id
		// matches no case, so the click does nothing.
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
		// 修改登录密码
		case R.id.tv_changeloginpwd:
			startActivity(new Intent(this, ChangeLoginPwdActivity.class));
			break;
		// 修改支付密码
		case R.id.tv_changepaypwd:
			startActivity(new Intent(this, ChangePayPwdActivity.class));
			break;
		// 修改手机号，需联系客服
		case R.id.tv_changephonenum:
			// Confirming runs super.doConfirm() first and then dials the service_phone resource
			// through Utils.takePhoneCall.
			TwoButtonAndContentCustomDialog twoButtonAndContentCustomDialog = new TwoButtonAndContentCustomDialog(SettingActivity.this, R.style.Translucent_NoTitle) {
				public void doConfirm() {
					super.doConfirm();
					Utils.takePhoneCall(SettingActivity.this, getResources().getString(R.string.service_phone));
				}
			};
			twoButtonAndContentCustomDialog.show();
			// The message uses the same service_phone string as the dialled number, so the number
			// the user reads is the number that gets called.
			String content = "如需要更改手机号，请联系客服电话"+getResources().getString(R.string.service_phone);
			// Title, content and button labels are applied to the dialog after show() has been
			// called.
			twoButtonAndContentCustomDialog.setContent(content);
			twoButtonAndContentCustomDialog.setTitle("操作提示！");
			twoButtonAndContentCustomDialog.setCancel("取消");
			twoButtonAndContentCustomDialog.setConfirm("确认");
			break;
		// 清理缓存
		case R.id.tv_clearmemory:
			// imageLoader and context are inherited, not declared here, and only the memory cache
			// is cleared.
			imageLoader.clearMemoryCache();
			ToastUtils.show(context, "缓冲已清理");
			break;
		// 关于
		case R.id.tv_about:
			startActivity(new Intent(this, AboutAcitivity.class));
			break;
		// 退出登录
		case R.id.tv_logout:
			TwoButtonAndContentCustomDialog dialog = new TwoButtonAndContentCustomDialog(SettingActivity.this, R.style.Translucent_NoTitle) {
				public void doConfirm() {
					super.doConfirm();
					// Stored preferences are cleared before the chat logout. Result code 800 is
					// set before finish(), so an activity that started this one for a result
					// receives it.
					PreferenceUtil.clear();
					DemoHelper.getInstance().logout(false, null);
					SettingActivity.this.setResult(800);
					finish();
				}
			};
			dialog.show();
			dialog.setContent("确定退出当前账号？");
			dialog.setTitle("退出");
			dialog.setCancel("取消");
			dialog.setConfirm("确认");
			break;
		// 退出系统
		case R.id.tv_exit:
			TwoButtonAndContentCustomDialog dialog1 = new TwoButtonAndContentCustomDialog(SettingActivity.this, R.style.Translucent_NoTitle) {
				public void doConfirm() {
					super.doConfirm();
					// Quitting is left to the application instance rather than finishing only this
					// screen.
					BrickApplication.getInstance().exit();
				}
			};
			dialog1.show();
			dialog1.setContent("确定退出系统？");
			dialog1.setTitle("退出");
			dialog1.setCancel("取消");
			dialog1.setConfirm("确认");
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
		// Adds this screen to the application instance's activity list.
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		tv_changeloginpwd = (TextView) findViewById(R.id.tv_changeloginpwd);
		tv_changepaypwd = (TextView) findViewById(R.id.tv_changepaypwd);
		tv_changephonenum = (TextView) findViewById(R.id.tv_changephonenum);
		tv_clearmemory = (TextView) findViewById(R.id.tv_clearmemory);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		v_line = findViewById(R.id.v_line);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		ll_islogin = (LinearLayout) findViewById(R.id.ll_islogin);
		btn_push = (ToggleButton) findViewById(R.id.btn_push);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		tv_changeloginpwd.setOnClickListener(this);
		tv_changepaypwd.setOnClickListener(this);
		tv_changephonenum.setOnClickListener(this);
		tv_clearmemory.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		btn_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked and btn_push.isChecked() hold the same value here, so the stored flag
				// always matches the new switch position.
				if (isChecked) {
					JPushInterface.resumePush(context);
					PreferenceUtil.putBoolean("is_push", btn_push.isChecked());
					ToastUtils.show(context, "通知已开启");
				} else {
					JPushInterface.stopPush(context);
					PreferenceUtil.putBoolean("is_push", btn_push.isChecked());
					ToastUtils.show(context, "通知已关闭");
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("设置");
		// A non-empty stored token counts as logged in; only then are the login block, the logout
		// row and its divider line shown.
		if (PreferenceUtil.getString("token").length() > 0) {
			ll_islogin.setVisibility(View.VISIBLE);
			tv_logout.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
		} else {
			ll_islogin.setVisibility(View.GONE);
			tv_logout.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		}
		// If the listener is already attached and this value differs from the button's current
		// state, setChecked fires onCheckedChanged, which calls JPush and shows a toast.
		btn_push.setChecked(PreferenceUtil.getBoolean("is_push", true));
	}
}
