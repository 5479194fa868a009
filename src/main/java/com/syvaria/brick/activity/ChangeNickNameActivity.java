/*
 * Changes the user's nickname by posting the stored token and the typed nickname to the
 * change-nickname endpoint. Reply code 0 shows the server message and closes the screen. Other
 * codes show the message and leave the screen open so the user can try again. A reply that cannot
 * be read shows a generic failure toast and closes.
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
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ChangeNickNameActivity extends BaseActivity {
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;
	private EditText edit_changenickname;
	private Button btn_submit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
		case R.id.btn_submit:
			// No local check runs, so an empty nickname goes to the server as it is.
			changeNickName();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_changenickname);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		edit_changenickname = (EditText) findViewById(R.id.edit_changenickname);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		btn_submit.setOnClickListener(this);
		topbar_iv_left.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("修改昵称");
	}

	private void changeNickName() {
		try {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("token", PreferenceUtil.getString("token"));
			json.put("nickname", edit_changenickname.getText().toString());
			params.put("json", json);
			RestClient.post("https://api.brick.example/index.php/home/wap/change_nickname.html", params, this,
					new ResponseListener(ChangeNickNameActivity.this) {

						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject json) {
							try {
								switch (json.getInt("code")) {
								case 0:
									ToastUtils.show(ChangeNickNameActivity.this,
											json.getString("msg"));
									finish();
									break;
								default:
									// A nonzero code keeps the screen open with the typed nickname
									// still in the field.
									ToastUtils.show(ChangeNickNameActivity.this,
											json.getString("msg"));
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Unlike a nonzero code, an unreadable reply also closes the
								// screen after the toast.
								ToastUtils.show(ChangeNickNameActivity.this,
										"请求失败，请稍后重试");
								finish();
							}

						}
					});
		} catch (JSONException e) {
			// A failure while building the request body is only printed, so nothing is sent and no
			// toast appears.
			e.printStackTrace();
		}
	}

}
