/*
 * Lets the user request a withdrawal of their balance to a bank card. The balance arrives as the
 * "balance" extra and is shown in two views, then processLogic fetches saved bank details and
 * prefills the bank, holder and card number fields on code 0. The withdraw button checks amount,
 * bank, holder and card number in that order and toasts the first one that is empty. Only when all
 * four are filled does it post them, plus the payment password and the stored token, then show the
 * reply's msg for codes 0 and 1.
 */
package com.syvaria.brick.activity;

import android.content.Context;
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

/***
 * 
 * 描述:提现
 * 
 */
public class WithdrawMoneyActivity extends BaseActivity {
	private ImageView topbar_iv_left;
	private TextView topbar_tv_title;
	private TextView tv_moneynum;
	private EditText edit_moneynum;
	private EditText edit_moneypwd;
	private Button btn_withdrawmoney;

	private EditText edit_inputcardaddr;
	private EditText edit_inputcardname;
	private EditText edit_inputcardnum;
	private TextView tv_canwithdraw;
	private TextView tv_kf_phone;
	/**
	 * The activity itself as a Context, so the anonymous listeners can show toasts without
	 * qualifying this.
	 */
	private Context mContext = this;
	/**
	 * Raw string from the launching intent; when the extra is absent it is null and the views show
	 * "null元".
	 */
	private String balance;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_iv_left:
				finish();
				break;

			case R.id.btn_withdrawmoney:
				// Only the length test can fail, since getText().toString() yields a string. The
				// first empty field's toast ends the chain. The payment password is not checked
				// and is sent as typed, even when empty.
				if (edit_moneynum.getText().toString() != null && edit_moneynum.getText().toString().length() > 0) {
					if (edit_inputcardaddr.getText().toString() != null
							&& edit_inputcardaddr.getText().toString().length() > 0) {
						if (edit_inputcardname.getText().toString() != null
								&& edit_inputcardname.getText().toString().length() > 0) {
							if (edit_inputcardnum.getText().toString() != null
									&& edit_inputcardnum.getText().toString().length() > 0) {
								withdraw();
							} else {
								ToastUtils.show(mContext, "银行卡号不能为空");
							}
						} else {
							ToastUtils.show(mContext, "开户人不能为空");
						}
					} else {
						ToastUtils.show(mContext, "开户行不能为空");
					}
				} else {
					ToastUtils.show(mContext, "提现金额不能为空");
				}
				break;

		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_withdrawmoney);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		edit_moneynum = (EditText) findViewById(R.id.edit_moneynum);
		edit_moneypwd = (EditText) findViewById(R.id.edit_moneypwd);
		btn_withdrawmoney = (Button) findViewById(R.id.btn_withdrawmoney);
		edit_inputcardaddr = (EditText) findViewById(R.id.edit_inputcardaddr);
		edit_inputcardname = (EditText) findViewById(R.id.edit_inputcardname);
		edit_inputcardnum = (EditText) findViewById(R.id.edit_inputcardnum);
		tv_moneynum = (TextView) findViewById(R.id.tv_moneynum);
		tv_canwithdraw = (TextView) findViewById(R.id.tv_canwithdraw);
		tv_kf_phone = (TextView) findViewById(R.id.tv_kf_phone);
	}

	@Override
	protected void setListener() {
		topbar_iv_left.setOnClickListener(this);
		btn_withdrawmoney.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("提现");

		balance = getIntent().getStringExtra("balance");
		tv_canwithdraw.setText(balance + "元");
		tv_moneynum.setText(balance + "元");
		tv_kf_phone.setText("如提现遇到问题，请咨询客服电话：" + getResources().getString(R.string.service_phone));
		// The reply's setText calls replace anything the user typed into the bank fields before it
		// arrives.
		getBankInfo();
	}

	private void withdraw() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		// A JSONException here is only logged, and the request still goes out with whichever
		// fields were set.
		try {
			jsonObject.put("token", PreferenceUtil.getString("token"));
			// The amount is sent as the raw typed text, with no parsing or comparison against the
			// balance.
			jsonObject.put("money", edit_moneynum.getText().toString());
			jsonObject.put("bankname", edit_inputcardaddr.getText().toString());
			jsonObject.put("username", edit_inputcardname.getText().toString());
			jsonObject.put("banknumber", edit_inputcardnum.getText().toString());
			jsonObject.put("pay_pwd", edit_moneypwd.getText().toString());
			params.put("json", jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RestClient.post("https://api.example/index.php/home/wap/tickcash.html", params, mContext, new ResponseListener(this) {

			@Override
			public void success(int statusCode, Header[] headers, JSONObject result) {
				try {
					// Codes 0 and 1 both just toast msg, any other code shows nothing, and the
					// screen stays open in every case; a missing "code" key is only logged.
					int code = result.getInt("code");
					switch (code) {
						case 0:
							ToastUtils.show(mContext, result.getString("msg"));
							break;

						case 1:
							ToastUtils.show(mContext, result.getString("msg"));
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void getBankInfo() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", PreferenceUtil.getString("token"));
			params.put("json", jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RestClient.post("https://api.example/index.php/home/wap/getbankinfo.html", params, mContext, new ResponseListener(this) {

			@Override
			public void success(int statusCode, Header[] headers, JSONObject result) {
				try {
					int code = result.getInt("code");
					switch (code) {
						case 0:
							// Only code 0 prefills the fields; any other code leaves them as the
							// user typed them.
							JSONObject data = result.getJSONObject("data");
							edit_inputcardaddr.setText(data.getString("bankname"));
							edit_inputcardname.setText(data.getString("username"));
							edit_inputcardnum.setText(data.getString("banknumber"));
							break;

						default:
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
