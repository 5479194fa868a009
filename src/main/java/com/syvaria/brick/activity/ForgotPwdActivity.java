/*
 * Resets a password by phone: the user asks for an SMS code, then submits that code with a new
 * password typed twice. Both buttons check the phone number first and give different toasts for an
 * empty field and for a number that Mobile.isMobile rejects. A successful code request starts a
 * countdown on mHandler that keeps the request button disabled for about a minute. onDestroy
 * clears the handler so that no tick runs after the screen is gone. A reply with code 0 to the
 * change request closes the screen.
 */
package com.syvaria.brick.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity {
	private EditText edit_msg;//手机验证码
	private Button btn_getmsg;//获取按钮
	private EditText edit_newpwd1;//新密码1
	private EditText edit_newpwd2;//新密码2
	private ImageView topbar_iv_left;//返回按钮
	private TextView topbar_tv_title;//标题
	private EditText edit_phonenumber;//手机号码
	/**
	 * Read again from the phone field on every click; length is used only for the empty check.
	 */
	private String phonenumber;//手机号码
	private int length;
	private Button btn_submit;//提交
	/**
	 * Main-thread handler that drives the countdown ticks.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_forgotpwd);
		BrickApplication.getInstance().addActivity(this);
	}
	@Override
	protected void findViewById() {
		edit_msg=(EditText) findViewById(R.id.edit_msg);
		btn_getmsg=(Button) findViewById(R.id.btn_getmsg);
		edit_newpwd1=(EditText) findViewById(R.id.edit_newpwd1);
		edit_newpwd2=(EditText) findViewById(R.id.edit_newpwd2);
		topbar_iv_left=(ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title=(TextView) findViewById(R.id.topbar_tv_title);
		edit_phonenumber=(EditText)findViewById(R.id.edit_phonenumber);
		btn_submit=(Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		btn_getmsg.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("忘记密码");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
			//获取验证码
		case R.id.btn_getmsg:
			phonenumber=edit_phonenumber.getText().toString();
			length=phonenumber.length();
			if (length>0) {				
				if (Mobile.isMobile(phonenumber)) {
					sendSms();
				}else {
					ToastUtils.show(ForgotPwdActivity.this, "请输入正确的手机号码");
				}
			}else {
				ToastUtils.show(ForgotPwdActivity.this, "手机号码不能为空");
			}
			break;
			//提交
		case R.id.btn_submit:
			phonenumber=edit_phonenumber.getText().toString();
			length=phonenumber.length();
			if (length>0) {				
				if (Mobile.isMobile(phonenumber)) {
					// Checks run in this order: SMS code present, new password not empty, both
					// entries equal; only then is the change request sent.
					if (edit_msg.getText().toString().length()>0) {
						if (edit_newpwd1.getText().toString().length()==0) {
							ToastUtils.show(ForgotPwdActivity.this, "新密码不能为空");
						}else if (edit_newpwd1.getText().toString().equals(edit_newpwd2.getText().toString())) {
							forgotpwdloginpwd();
						}else {
							ToastUtils.show(ForgotPwdActivity.this, "两次输入密码不一致，请检查后重试");
						}
					}else {
						ToastUtils.show(ForgotPwdActivity.this, "短信验证码不能为空");
					} 
				}else {
					ToastUtils.show(ForgotPwdActivity.this, "请输入正确的手机号码");
				}
			}else {
				ToastUtils.show(ForgotPwdActivity.this, "手机号码不能为空");
			}
			break;
		default:
			break;
		}
	}	
	/**
	 * 获取验证码
	 */
	private void sendSms() {
		try {
			RequestParams params= new RequestParams();
			JSONObject json= new JSONObject();
			// The request carries only the phone number, under "username".
			json.put("username", edit_phonenumber.getText().toString());
			params.put("json", json);
			RestClient.post("https://api.brick.example/index.php/home/wap/sendsms.html",params,this,new ResponseListener(this, true) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					try {
						ToastUtils.show(ForgotPwdActivity.this,result.getString("msg"));
						// The countdown starts only after the server replies; if "msg" is missing,
						// getString throws and the countdown is skipped.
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
	 * 获取验证码之后倒计时
	 */
	private int time;
	/**
	 * time counts the seconds left. Trace: it is set to 60, and the first tick, after 1 s, shows
	 * 60 and leaves 59. The tick that shows 1 leaves 0, and the next one, about 61 s after the
	 * start, re-enables the button and restores its label.
	 */
	private void CountdownReg() {
		time=60;
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// Every tick reapplies the disabled look before checking whether the time has run
				// out.
				btn_getmsg.setEnabled(false);
				btn_getmsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_sel));
				if (time < 1) {
					mHandler.removeCallbacks(this);
					btn_getmsg.setEnabled(true);
					btn_getmsg.setText("获取验证码");
					btn_getmsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_status));
				} else {
					// Reposting before the label update keeps a 1 s cadence until time drops below
					// 1.
					mHandler.postDelayed(this, 1000);
					btn_getmsg.setText(time + "秒后重发");
					time--;
				}
			}
		};
		// Disabling at once blocks a second request during the first second, before the first tick
		// runs.
		btn_getmsg.setEnabled(false);
		mHandler.postDelayed(mRunnable, 1000);
	}
	/**
	 * 忘记密码接口
	 */
	private void forgotpwdloginpwd() {
		try {
			RequestParams params= new RequestParams();
			JSONObject json= new JSONObject();
			json.put("username", edit_phonenumber.getText().toString());
			json.put("type", 1);
			json.put("code", edit_msg.getText().toString());
			// Only the first password entry is sent; its match with the second was checked in
			// onClick.
			json.put("pwd", edit_newpwd1.getText().toString());
			params.put("json", json);
			RestClient.post("https://api.brick.example/index.php/home/wap/changepwd.html",params,context,new ResponseListener(this, true) {
				@Override
				public void success(int statusCode, Header[] headers,JSONObject result) {
					Log.e(result);
					try {
						int code = result.getInt("code");
						// Code 0 shows the message and closes the screen; any other code shows the
						// message and leaves the form open for another try.
						switch (code) {
						case 0:
							ToastUtils.show(ForgotPwdActivity.this, result.getString("msg"));
							finish();
							break;					
						default:
							ToastUtils.show(ForgotPwdActivity.this, result.getString("msg"));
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null token removes every pending tick, so the runnable never touches the button
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
}
