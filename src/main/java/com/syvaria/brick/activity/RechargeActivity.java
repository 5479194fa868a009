/*
 * Lets the user enter a recharge amount and passes it as the "money" extra to QueRenActivity,
 * which formats the amount and handles payment. It then finishes itself, so going back from the
 * confirmation screen skips this one. An empty entry only shows a toast.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class RechargeActivity extends BaseActivity {
	private TextView topbar_tv_title;
	private ImageView topbar_iv_left;
	private Context mContext = this;
	/**
	 * Created and registered with WeChat on load; not used anywhere else in this class.
	 */
	private IWXAPI msgApi;
	private EditText edit_money;
	private Button btn_submit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:
			finish();
			break;
		case R.id.btn_submit:
			String money = edit_money.getText().toString();
			// Only emptiness is checked here; the text is passed on as typed.
			if (money.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("money", edit_money.getText().toString());
				intent.setClass(mContext, QueRenActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack behind the confirmation
				// screen.
				finish();
			}else{
				ToastUtils.show(mContext, "金额不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_recharge);
		BrickApplication.getInstance().addActivity(this);
		// The API is created with a null app id, and registerApp then supplies the id.
		msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		edit_money = (EditText) findViewById(R.id.edit_money);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("充值");
	}
}
