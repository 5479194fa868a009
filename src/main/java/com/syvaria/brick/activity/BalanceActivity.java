/*
 * Shows the account balance, with links to the financial details, withdrawal and recharge screens.
 * Each onResume posts the stored token to the balance endpoint, then writes data.balance from the
 * reply into the label and the balance field. The balance fetched last is passed to the withdrawal
 * screen as a string extra.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {

	private TextView tv_balance;
	private Button btn_recharge;
	private Button btn_extract;
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;
	private TextView topbar_tv_right;
	/**
	 * Holds the raw balance string from the last successful reply; it is null until one arrives,
	 * and withdrawal then gets a null extra.
	 */
	private String balance;
	/**
	 * One Intent is reused for every screen, so its extras stay: once "balance" is put for
	 * withdrawal, later launches of the details or recharge screens carry it too.
	 */
	private Intent intent = new Intent();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_left:// 返回键
			finish();
			break;
		case R.id.topbar_tv_right:// 财务明细
			intent.setClass(BalanceActivity.this,
					FinancialDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_extract:// 提现
			intent.putExtra("balance", balance);
			intent.setClass(BalanceActivity.this,
					WithdrawMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_recharge:// 充值
			intent.setClass(BalanceActivity.this, RechargeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_balance);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_extract = (Button) findViewById(R.id.btn_extract);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		topbar_tv_right.setOnClickListener(this);
		btn_extract.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("账户余额");
		topbar_tv_right.setText("财务明细");
		topbar_tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取余额
	 */
	private void getBanlance() {
		try {
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			json.put("token", PreferenceUtil.getString("token"));
			params.put("json", json);
			RestClient.post("https://api.brick.example/index.php/home/wap/userbalance.html", params, this,
					new ResponseListener(BalanceActivity.this) {

						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject json) {
							try {
								JSONObject jsonData = json
										.getJSONObject("data");
								// A reply without data or balance ends in the catch, which shows
								// ¥0 and leaves the balance field at its previous value.
								balance = jsonData.getString("balance");
								tv_balance.setText("¥" + balance);
							} catch (JSONException e) {
								e.printStackTrace();
								tv_balance.setText("¥0");
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on each resume, not once in processLogic, refreshes the figure when the user
		// comes back from recharge or withdrawal.
		getBanlance();
	}
}
