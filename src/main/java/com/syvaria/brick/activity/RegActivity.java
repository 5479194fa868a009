/*
 * Registration screen that collects a phone number, SMS code, password entered twice, an optional
 * invite code and an agreement checkbox, then posts them as one JSON object. The get-code button
 * checks the phone number and asks the server to send an SMS. When that request reaches its
 * success callback, a one-second Handler countdown disables the button for about a minute. The
 * register button runs its checks in a fixed order, and each failure shows a single toast. On code
 * 0 it stores the returned token and username in preferences and closes the screen.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegActivity extends BaseActivity {
	private EditText edit_phonenumber, edit_msg, edit_pwd1, edit_pwd2, edit_invite;
	private Button btn_reg, btn_getmsg;
	private CheckBox ck_service;
	private LinearLayout ll_ck_service;
	private TextView topbar_tv_title, tv_service;
	private ImageView topbar_iv_left;
	/**
	 * Set only in processLogic, and every toast and request in this class passes it, so they rely
	 * on that hook having run.
	 */
	private Context mContext;
	private String phonenumber;
	/**
	 * length holds the last phone-number length checked; time is the countdown's remaining
	 * seconds, shared between CountdownReg and its Runnable.
	 */
	private int length, time;
	/**
	 * Created with no explicit looper while the activity is constructed, so posted countdown ticks
	 * run on that thread; onDestroy drops all its pending posts.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_iv_left:
				finish();
				break;
			case R.id.ll_ck_service:
				// The whole row toggles the checkbox, so a tap beside the box also counts.
				ck_service.setChecked(!ck_service.isChecked());
				break;
			case R.id.tv_service:
				Intent intent2 = new Intent(this, WebViewActivity.class);
				intent2.putExtra("url", "https://peisong.example/index.php/home/page/regservice.html");
				startActivity(intent2);
				break;
			case R.id.btn_reg:
				phonenumber = edit_phonenumber.getText().toString();
				length = phonenumber.length();
				// Checks run in order: non-empty phone, phone format, non-empty SMS code, password
				// rules, agreement; the first failure shows its toast and nothing is sent. For
				// example, a valid number with an empty code stops at the code check.
				if (length > 0) {
					if (Mobile.isMobile(phonenumber)) {
						if (edit_msg.getText().toString().length() > 0) {
							if (checkPwd()) {
								if(ck_service.isChecked()){
									reg();
								}else{
									ToastUtils.show(mContext, "请同意协议后注册");
								}
							}
						} else {
							ToastUtils.show(mContext, "短信验证码不能为空");
						}
					} else {
						ToastUtils.show(mContext, "请输入正确的手机号码");
					}
				} else {
					ToastUtils.show(mContext, "手机号码不能为空");
				}

				break;
			case R.id.btn_getmsg:
				// Uses the same phone checks as registration, and nothing else is required before
				// the SMS request.
				phonenumber = edit_phonenumber.getText().toString();
				length = phonenumber.length();
				if (length > 0) {
					if (Mobile.isMobile(phonenumber)) {
						sendSms();
					} else {
						ToastUtils.show(mContext, "请输入正确的手机号码");
					}
				} else {
					ToastUtils.show(mContext, "手机号码不能为空");
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reg);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_getmsg = (Button) findViewById(R.id.btn_getmsg);
		edit_phonenumber = (EditText) findViewById(R.id.edit_phonenumber);
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		edit_pwd1 = (EditText) findViewById(R.id.edit_pwd1);
		edit_pwd2 = (EditText) findViewById(R.id.edit_pwd2);
		edit_invite = (EditText) findViewById(R.id.edit_invite);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		ck_service = (CheckBox) findViewById(R.id.ck_service);
		ll_ck_service = (LinearLayout) findViewById(R.id.ll_ck_service);
		tv_service = (TextView) findViewById(R.id.tv_service);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		ll_ck_service.setOnClickListener(this);
		btn_getmsg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("注册");
		mContext = this;
	}
	
	/**
	 * Returns true only when the first password has at least 6 characters and both fields match
	 * exactly. For example, "12345" fails on length even if repeated, and "123456"/"123457" fails
	 * on mismatch. Each failure shows a toast before returning false.
	 */
	private boolean checkPwd() {
		String str_pwd1 = edit_pwd1.getText().toString();
		String str_pwd2 = edit_pwd2.getText().toString();
		if (edit_pwd1.length() < 6) {
			ToastUtils.show(mContext, "密码不能低于6位");
		} else {
			if (str_pwd1.equals(str_pwd2)) {
				return true;
			} else {
				ToastUtils.show(mContext, "两次输入密码不一致，请重新输入");
			}
		}
		return false;
	}
	
	/**
	 * Sends phone, SMS code, first password and invite code (possibly empty) as a single JSON
	 * object under the form field json.
	 */
	private void reg() {
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", edit_phonenumber.getText().toString());
			jsonObject.put("smscode", edit_msg.getText().toString());
			jsonObject.put("password", edit_pwd1.getText().toString());
			jsonObject.put("invitation", edit_invite.getText().toString());
			params.put("json", jsonObject);
			RestClient.post("https://peisong.example/index.php/home/wap/reg.html", params, mContext, new ResponseListener(RegActivity.this, true) {
				@Override
				public void success(int httpcode, Header[] headers, JSONObject jsonObject) {
					try {
						String msg = jsonObject.getString("msg");
						int code = jsonObject.getInt("code");
						// Code 0 means success: the token and username from data are saved under
						// the preference keys token and username, and the screen closes. Code 1
						// only shows the server message; any other code does nothing.
						switch (code) {
							case 0:
								ToastUtils.show(mContext, msg);
								JSONObject data = jsonObject.getJSONObject("data");
								String token = data.getString("token");
								String username = data.getString("username");
								PreferenceUtil.putString("token", token);
								PreferenceUtil.putString("username", username);
								finish();
								break;
							case 1:
								ToastUtils.show(mContext, msg);
								break;
		
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSms(){
		try {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", edit_phonenumber.getText().toString());
			params.put("json", jsonObject);
			RestClient.post("https://peisong.example/index.php/home/wap/sendsms.html", params, mContext, new ResponseListener(RegActivity.this, true) {
				@Override
				public void success(int httpcode, Header[] headers, JSONObject jsonObject) {
					try {
						// The countdown starts whenever the reply reaches success, because no code
						// field is checked here.
						ToastUtils.show(mContext, jsonObject.getString("msg"));
						CountdownReg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts at 60 and ticks once per second: the first tick, one second in, shows 60, then 59
	 * down to 1. The 61st tick finds time at 0 and restores the button's label, background and
	 * enabled state. The button is disabled at once so it cannot be pressed before the first tick.
	 */
	private void CountdownReg() {
		time = 60;
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				btn_getmsg.setEnabled(false);
				btn_getmsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_sel));
				if (time < 1) {
					mHandler.removeCallbacks(this);
					btn_getmsg.setEnabled(true);
					btn_getmsg.setText("获取验证码");
					btn_getmsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_status));
				} else {
					// The next tick is queued before the text changes; the finished branch simply
					// stops reposting.
					mHandler.postDelayed(this, 1000);
					btn_getmsg.setText(time + "秒后重发");
					time--;
				}
			}
		};
		btn_getmsg.setEnabled(false);
		mHandler.postDelayed(mRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending post, so a running countdown stops touching the
		// button once the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
