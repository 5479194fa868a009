/*
 * Shows the courier application status and lets the user submit credentials or read the basics
 * page. On each resume it posts the token to the distribution-status URL. The reply code sets the
 * status text and decides whether the submit row responds to taps. Any code other than 20, 21 or
 * 23 shows a toast and closes the screen.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.utils.UrlUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 配送员认证
 */
public class CertificationMarkiActivity extends BaseActivity {
	private LinearLayout ll_tjzl, ll_jc;
	private TextView tv_status, tv_st;

	/**
	 * Holds the activity itself and serves as the context for the request, toasts and intents.
	 */
	private Context context = this;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_certification_mark);
	}

	@Override
	protected void findViewById() {
		ll_tjzl = (LinearLayout) findViewById(R.id.ll_tjzl);
		ll_jc = (LinearLayout) findViewById(R.id.ll_jc);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_st = (TextView) findViewById(R.id.tv_st);
	}

	@Override
	protected void setListener() {
		// The submit row responds to taps until the status reply arrives; the callback then keeps
		// or removes its listener.
		ll_tjzl.setOnClickListener(this);
		ll_jc.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestParams params = new RequestParams();
		// The body is a ready-made JSON string with only the token field, not a JSONObject.
		params.put("json",
				"{\"token\":\"" + PreferenceUtil.getString("token") + "\"}");
		RestClient.post(UrlUtils.getDistributionStatue(), params, context,
				new ResponseListener(context, true) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject json) {
						try {
							// Example: code 23 shows the msg text as the rejection reason and
							// keeps the submit row tappable, while code 21 removes its listener
							// during review.
							switch (json.getInt("code")) {
							case 21://待审核
								tv_status.setText("审核中");
								ll_tjzl.setOnClickListener(null);
								break;
							case 23://审核不通过
								tv_status.setText("重新提交>>");
								tv_st.setText("审核未通过,原因"+json.getString("msg"));
								ll_tjzl.setOnClickListener(CertificationMarkiActivity.this);
								break;
							case 20://未审核
								tv_status.setText("去提交>>");
								ll_tjzl.setOnClickListener(CertificationMarkiActivity.this);
								break;
							default:
								ToastUtils.show(context, "你已经是配送员，无需再次申请");
								finish();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void processLogic() {
		loadTopBar("配送员认证");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_tjzl:// 提交资料
			intent.setClass(context, SubmitCredentialsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_jc:// 基础知识
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("url",
					"https://api.brick.example/index.php/home/page/distribution.html");
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
