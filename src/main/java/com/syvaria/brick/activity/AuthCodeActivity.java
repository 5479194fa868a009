/*
 * Collects an SMS verification code for the phone number passed in the launching intent under
 * "phone". The send button posts that number to the send-SMS endpoint and, on success, disables
 * itself and runs a countdown on a Handler. The confirm button posts the number and the typed code
 * to the check endpoint and, on success, returns result code 400 and closes. Both requests read
 * the phone field set in processLogic, and onDestroy clears any pending countdown tick.
 */
package com.syvaria.brick.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthCodeActivity extends BaseActivity {
	private EditText edit;// 验证码输入框
	private Button detail_button;// 确定

	private Button btn_getmsg;

	/**
	 * Left empty because both buttons get their own anonymous listeners in setListener.
	 */
	@Override
	public void onClick(View view) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activty_auth_code);

	}

	@Override
	protected void findViewById() {
		edit = (EditText) findViewById(R.id.edit);
		detail_button = (Button) findViewById(R.id.detail_button);
		btn_getmsg = (Button) findViewById(R.id.btn_getmsg);
	}

	@Override
	protected void setListener() {
		detail_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String authCode = edit.getText().toString();
				// An empty or null code is stopped here with a toast, so no request is sent.
				if (TextUtils.isEmpty(authCode)) {
					ToastUtils.show(getApplicationContext(), "请输入验证码");
				} else {
					authSms(authCode);
				}
			}
		});

		btn_getmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
	}

	@Override
	protected void processLogic() {
		loadTopBar("输入验证码");
		// phone stays null when the launching intent has no such extra.
		phone = getIntent().getStringExtra("phone");
	}

	private String phone;

	/**
	 * 发送验证码
	 */
	private void sendSms() {
		try {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("username", phone);
			params.put("json", json);
			RestClient
					.post("https://api.brick.example/index.php/home/wap/sendsms.html",
							params, this, new ResponseListener(this, true) {

								@Override
								public void success(int statusCode,
										Header[] headers, JSONObject json) {
									try {
										ToastUtils.show(AuthCodeActivity.this,
												json.getString("msg"));
										// Disabling the button before the countdown blocks repeat
										// sends until the countdown's last tick enables it again.
										btn_getmsg.setEnabled(false);
										btn_getmsg
												.setBackgroundDrawable(getResources()
														.getDrawable(
																R.drawable.bg_rectangle_red_shape_sel));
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
	 * 验证
	 * 
	 * @param authCode
	 */
	private void authSms(String authCode) {
		try {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("phone", phone);
			json.put("code", authCode);
			params.put("json", json);
			RestClient
					.post("https://api.brick.example/index.php/home/wap/checksms.html",
							params, this, new ResponseListener(this, true) {

								@Override
								public void success(int statusCode,
										Header[] headers, JSONObject json) {
									try {
										ToastUtils.show(AuthCodeActivity.this,
												"验证成功");
										// The caller receives 400 as the result code when the
										// check succeeds.
										setResult(400);
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int time;
	private Handler mHandler = new Handler();

	/**
	 * Ticks once per second on mHandler, which uses the looper of the thread that built the
	 * activity. Trace: time starts at 60; the tick at 1s shows 60 and leaves 59, and the tick at
	 * 60s shows 1 and leaves 0. The tick at 61s sees time below 1 and restores the button, so it
	 * is enabled again about 61 seconds after the send.
	 */
	private void CountdownReg() {
		time = 60;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (time < 1) {
					mHandler.removeCallbacks(this);
					btn_getmsg.setEnabled(true);
					btn_getmsg.setText("获取验证码");
					btn_getmsg.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_rectangle_red_shape_status));
				} else {
					// The next tick is posted before the label changes, so the runnable keeps
					// posting itself until time falls below 1.
					mHandler.postDelayed(this, 1000);
					btn_getmsg.setText(time + "秒后重发");
					time--;
				}
			}
		};
		mHandler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every callback and message, so no countdown tick touches the button
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
