/*
 * Changes the login password. It first checks that the new password is not empty and was typed the
 * same twice. It then posts the stored username, type 0, the old password as code and the new
 * password to the change-password endpoint. Reply code 0 stores the new password in preferences
 * and closes the screen; any other code only shows the server's message.
 */
package com.syvaria.brick.activity;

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
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangeLoginPwdActivity extends BaseActivity {
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;
	private EditText edit_oldpwd;
	private EditText edit_newpwd1;
	private EditText edit_newpwd2;
	private Button btn_submit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
		case R.id.btn_submit:
			// Only the first new-password field is tested for emptiness; an empty second field
			// fails the equality test instead.
			if (edit_newpwd1.getText().toString().length() == 0) {
				ToastUtils.show(this, "新密码不能为空");
			} else if (edit_newpwd1.getText().toString()
					.equals(edit_newpwd2.getText().toString())) {
				changeloginpwd();
			} else {
				ToastUtils.show(this, "请检查两次新密码后重试");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_changeloginpwd);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);

		edit_oldpwd = (EditText) findViewById(R.id.edit_oldpwd);
		edit_newpwd1 = (EditText) findViewById(R.id.edit_newpwd1);
		edit_newpwd2 = (EditText) findViewById(R.id.edit_newpwd2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("修改登录密码");
	}

	private void changeloginpwd() {
		try {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("username", PreferenceUtil.getString("username"));
			json.put("type", 0);
			// The old password goes out in the code field next to type 0, sent as typed, even when
			// empty.
			json.put("code", edit_oldpwd.getText().toString());
			json.put("pwd", edit_newpwd1.getText().toString());
			params.put("json", json);
			RestClient.post("https://api.brick.example/index.php/home/wap/changepwd.html",
					params,
					context,
					new ResponseListener(ChangeLoginPwdActivity.this, true) {

						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject json) {
							Log.e(json);
							try {
								switch (json.getInt("code")) {
								case 0: {
									// The field is read when the reply arrives, and the new value
									// is kept under "pwd" so the saved password matches the change
									// just accepted.
									PreferenceUtil.putString("pwd", edit_newpwd1.getText().toString());
									ToastUtils.show(ChangeLoginPwdActivity.this,
											json.getString("msg"));
									finish();
								}
									break;
								default: {
									ToastUtils.show(ChangeLoginPwdActivity.this,
											json.getString("msg"));
								}
									break;
								}
							} catch (Exception e) {
								// A reply without code or msg is only printed, and the screen
								// stays open.
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
