/*
 * Confirms a recharge amount passed in by RechargeActivity and pays it with Alipay or WeChat.
 * Tapping a payment row sets payWay, and submit posts token, amount, paytype and reason to the pay
 * endpoint. The response starts AliPayCommon, which is given mHandler, or WXPayCommon. For Alipay
 * the outcome is handled by mHandler. For WeChat it arrives as a broadcast to
 * WXPayResultBroadCast, which is registered in setListener and unregistered in onDestroy. Each
 * handled outcome shows a toast and closes the screen.
 */
package com.syvaria.brick.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.alipay.AliPayCommon;
import com.syvaria.brick.alipay.PayResult;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.wxapi.WXPayCommon;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class QueRenActivity extends BaseActivity {
	private Context mContext = this;
	private TextView topbar_tv_title,tv_money;
	private ImageView topbar_iv_left;
	private RelativeLayout iwanttosend_rl_pay1;
	private RelativeLayout iwanttosend_rl_pay2;
	private ImageView iwanttosend_iv_pay_radiobutton1;
	private ImageView iwanttosend_iv_pay_radiobutton2;
	/**
	 * 0 until a row is tapped, then 2 for Alipay or 1 for WeChat; sent as "paytype" and used again
	 * to choose the payment path.
	 */
	private int payWay;
	private String money;
	private Button btn_submit;
	/**
	 * Message code that mHandler handles; the same handler is passed to AliPayCommon.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private WXPayResultBroadCast mBroadCast;
	/**
	 * Broadcast action for WeChat results; the receiver is registered with
	 * Constants.PAY_PERMISSION so only senders holding that permission reach it.
	 */
	private static final String WX_PAY_FLAG = "com.syvaria.brick.pay.success";
	private static final String TAG = "QueRenActivity";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj carries the raw Alipay result string, which PayResult parses.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下来校验。
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					}
				}
				// The screen closes after any Alipay result, including failures that show no
				// toast.
				finish();
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// mBroadCast is nulled after unregistering so it cannot be unregistered twice.
		if(mBroadCast != null){
			unregisterReceiver(mBroadCast);  
			mBroadCast = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iwanttosend_rl_pay1:
			// Image level 1 shows the chosen row's radio image as selected and level 0 clears the
			// other row.
			iwanttosend_iv_pay_radiobutton1.setImageLevel(1);
			iwanttosend_iv_pay_radiobutton2.setImageLevel(0);
			payWay = 2;
			break;
		case R.id.iwanttosend_rl_pay2:
			iwanttosend_iv_pay_radiobutton1.setImageLevel(0);
			iwanttosend_iv_pay_radiobutton2.setImageLevel(1);
			payWay = 1;
			break;
		case R.id.topbar_iv_left:
			finish();
			break;
		case R.id.btn_submit:
			// 0 means neither payment row has been tapped yet.
			if (payWay == 0) {
				ToastUtils.show(mContext, "请选择支付方式");
			} else {
				getPayData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_queren);
		BrickApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViewById() {
		iwanttosend_iv_pay_radiobutton1 = (ImageView) findViewById(R.id.iwanttosend_iv_pay_radiobutton1);
		iwanttosend_iv_pay_radiobutton2 = (ImageView) findViewById(R.id.iwanttosend_iv_pay_radiobutton2);
		iwanttosend_rl_pay1 = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pay1);
		iwanttosend_rl_pay2 = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pay2);
		topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_money = (TextView) findViewById(R.id.tv_money);
	}

	@Override
	protected void setListener() {
		iwanttosend_rl_pay1.setOnClickListener(this);
		iwanttosend_rl_pay2.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		topbar_iv_left.setOnClickListener(this);
		
		mBroadCast = new WXPayResultBroadCast();
		IntentFilter filter = new IntentFilter(WX_PAY_FLAG);  
		registerReceiver(mBroadCast, filter, Constants.PAY_PERMISSION, null);
	}

	@Override
	protected void processLogic() {
		topbar_tv_title.setText("确认充值");
		
		money = getIntent().getStringExtra("money");
		// len is the number of characters after the first dot. Without a dot indexOf gives -1 and
		// len is the whole length, but that branch ignores it. For example "12.5" shows "¥12.50",
		// "12" shows "¥12.00", and "12.50" is shown unchanged.
		int len = money.substring(money.indexOf(".") + 1, money.length()).length();
		if (money.contains(".")) {
			if (len >= 2) {
				tv_money.setText("¥" + money);
			} else {
				tv_money.setText("¥" + money + "0");
			}
		} else {
			tv_money.setText("¥" + money + ".00");
		}
	}
	
	private void getPayData(){
		RequestParams parms = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("token", PreferenceUtil.getString("token"));
			json.put("money", money);
			json.put("paytype", payWay);
			json.put("reason", "2");//充值
		} catch (Exception e) {
			e.printStackTrace();
		}
		parms.put("json", json);
		RestClient.post("https://api.example/index.php/home/wap/pay.html",parms,mContext,new ResponseListener(mContext){
			@Override
			public void success(int statusCode, Header[] headers, JSONObject result) {
				try {
					JSONObject data = result.getJSONObject("data");
					// Alipay needs only data.payinfo, while the WeChat path is given the whole
					// response.
					switch (payWay) {
					case 2:
						String payinfo = data.getString("payinfo");
						new AliPayCommon(mHandler, mContext, payinfo);
						break;
					case 1:
						PayByWX(result);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Any parse or start-up exception, such as a missing "data" or "payinfo", ends
					// up in this toast.
					ToastUtils.show(mContext, "支付调起失败");
				}
			}
		});
	}
	
	private void PayByWX(JSONObject result) {
		WXPayCommon wxPayCommen = new WXPayCommon(mContext);
		wxPayCommen.startPay(result);
	}
	
	class WXPayResultBroadCast extends BroadcastReceiver {  
	      
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // The -1 default also applies when errCode is missing, so such a broadcast is reported
	        // as a failure.
	        int result = intent.getIntExtra("errCode", -1);
	        Log.d(TAG, result);
	        switch (result) {  
	        case 0:  
	            ToastUtils.show(getApplicationContext(), "支付成功");
	        	finish();
	            break;  
	        case -1:  
	        	ToastUtils.show(getApplicationContext(), "支付失败"); 
	        	finish();
	            break;  
	        case -2:  
	        	ToastUtils.show(getApplicationContext(), "支付取消");
	        	finish();
	            break;  

	        // Any other code leaves the screen open.
	        default:  
	            break;  
	        }  
	    }  
	  
	}    
}
