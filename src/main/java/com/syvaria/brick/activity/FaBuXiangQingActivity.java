/*
 * Collects sender, receiver and goods details for a delivery request and publishes it to the
 * server, together with addresses, coordinates, pickup time, weight, vehicle and price taken from
 * the launching Intent. BaseActivity's hooks set up the screen, and processLogic starts a balance
 * request and registers a receiver for pay-success broadcasts. An empty price with is_yijia 1
 * posts directly through postData. Otherwise pay gets an order number, then asks for a password
 * for balance payment or hands off to WXPayCommon or AliPayCommon. postDataAndPay then submits the
 * form with that order number once payment reports success.
 */
package com.syvaria.brick.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.alipay.AliPayCommon;
import com.syvaria.brick.alipay.PayResult;
import com.syvaria.brick.dialog.TwoButtonAndContentCustomDialog;
import com.syvaria.brick.dialog.WuPingZhongLeiDialog;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.ChangeTextListener;
import com.syvaria.brick.wxapi.WXPayCommon;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布详情
 */
public class FaBuXiangQingActivity extends BaseActivity {

	/**
	 * The two names, the two phones and the goods name are required before confirming; the three
	 * size fields and the notes are sent trimmed, even when empty.
	 */
	private EditText fabuxinxi_et_fajianren, fabuxinxi_et_fajianren_lianxidianhua, fabuxinxi_et_shoujianren,
			fabuxinxi_et_shoujianren_lianxidianhua, fabuxinxi_et_wupinmingcheng, fabuxinxi_et_wupindaxiao_chang,
			fabuxinxi_et_wupindaxiao_kuan, fabuxinxi_et_wupindaxiao_gao, fabuxinxi_et_beizhushuoming;
	/**
	 * Shows the goods type picked in WuPingZhongLeiDialog; its text preselects the next dialog and
	 * is sent as goodstype.
	 */
	private TextView fabuxinxi_tv_wupinzhonglei;
	private RelativeLayout fabuxinxi_rl_wupinzhonglei;
	private Button abuxinxi_btn_quedingfabu;
	private ImageView fabuxinxi_iv_lianxinren, fabuxinxi_iv_lianxinren1;
	WuPingZhongLeiDialog mWuPingZhongLeiDialog;
	/**
	 * Built in setListener, which BaseActivity runs before the user can click, so every
	 * WuPingZhongLeiDialog gets a non-null callback.
	 */
	private ChangeTextListener listener;
	
	/**
	 * Image level 1 marks the chosen payment row and 0 the others; each pay-row click sets exactly
	 * one of them to 1.
	 */
	private ImageView iwanttosend_iv_pay_radiobutton1, iwanttosend_iv_pay_radiobutton2, iwanttosend_iv_pay_radiobutton3;
	private RelativeLayout iwanttosend_rl_pay1, iwanttosend_rl_pay2, iwanttosend_rl_pay3;
	private TextView fabuxinxi_tv_money;
	/**
	 * Chosen payment channel: -1 nothing chosen, 0 balance (third row), 1 WXPayCommon (second
	 * row), 2 AliPayCommon (first row); pay refuses to continue while it is -1.
	 */
	private int payWay = -1;
	/**
	 * Set from data.orderNo in the pay endpoint's reply before any payment SDK starts, and sent as
	 * paynumber by postDataAndPay.
	 */
	private String orderNo;
	private String money;
	/**
	 * Balance string from getBalance, null until that request succeeds; postDataAndPay compares it
	 * with the price only for balance payment.
	 */
	private String balance;
	private LinearLayout ll_payway;
	private TextView tv_balance;
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	
	/**
	 * The msg.what value that mHandler treats as a payment result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	// 处理支付宝支付结果
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread for messages given to mHandler, which pay passes to
		// AliPayCommon; obj holds the result string parsed by PayResult. Both 9000 and 8000 go on
		// to postDataAndPay, so the order is published; any other status only shows a toast and
		// the form stays open for another attempt.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					postDataAndPay();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
					postDataAndPay();
				} else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// One Intent serves both contact pickers; request code 0 fills the sender fields and 1 the
		// receiver fields in onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.fabuxinxi_iv_lianxinren:
			intent.setClass(this, InviteActivity.class);// 选择发件人
			startActivityForResult(intent, 0);
			break;	
		case R.id.fabuxinxi_iv_lianxinren1:
			intent.setClass(this, InviteActivity.class);// 选择收件人
			startActivityForResult(intent, 1);
			break;	
		case R.id.fabuxinxi_rl_wupinzhonglei:
			// A fresh dialog is made on each click, preselected with the current type text; its
			// listener writes the choice back into fabuxinxi_tv_wupinzhonglei.
			mWuPingZhongLeiDialog = new WuPingZhongLeiDialog(FaBuXiangQingActivity.this, R.style.Translucent_NoTitle,
					listener, fabuxinxi_tv_wupinzhonglei.getText().toString());
			mWuPingZhongLeiDialog.show();
			break;
		// The rows map to payWay in reverse order: the first row gives 2, the second 1, the third
		// 0.
		case R.id.iwanttosend_rl_pay1:
			iwanttosend_iv_pay_radiobutton1.setImageLevel(1);
			iwanttosend_iv_pay_radiobutton2.setImageLevel(0);
			iwanttosend_iv_pay_radiobutton3.setImageLevel(0);
			payWay = 2;
			break;
		case R.id.iwanttosend_rl_pay2:
			iwanttosend_iv_pay_radiobutton1.setImageLevel(0);
			iwanttosend_iv_pay_radiobutton2.setImageLevel(1);
			iwanttosend_iv_pay_radiobutton3.setImageLevel(0);
			payWay = 1;
			break;
		case R.id.iwanttosend_rl_pay3:
			iwanttosend_iv_pay_radiobutton1.setImageLevel(0);
			iwanttosend_iv_pay_radiobutton2.setImageLevel(0);
			iwanttosend_iv_pay_radiobutton3.setImageLevel(1);
			payWay = 0;
			break;
		case R.id.abuxinxi_btn_quedingfabu://确定发布
			
			// 校验输入数据格式
			if(TextUtils.isEmpty(fabuxinxi_et_fajianren.getText().toString())){
				ToastUtils.show(context, "请输入发件人姓名");
				return;
			}
			if(TextUtils.isEmpty(fabuxinxi_et_fajianren_lianxidianhua.getText().toString())){
				ToastUtils.show(context, "请输入发件人联系方式");
				return;
			}
			// 手机号验证
			if(!StringUtil.isMobile(fabuxinxi_et_fajianren_lianxidianhua.getText().toString())){
				ToastUtils.show(context, "发件人联系方式不正确");
				return;				
			}
			if(TextUtils.isEmpty(fabuxinxi_et_shoujianren.getText().toString())){
				ToastUtils.show(context, "请输入收件人姓名");
				return;
			}
			if(TextUtils.isEmpty(fabuxinxi_et_shoujianren_lianxidianhua.getText().toString())){
				ToastUtils.show(context, "请输入收件人联系方式");
				return;
			}
			
			if(!StringUtil.isMobile(fabuxinxi_et_shoujianren_lianxidianhua.getText().toString())){
				ToastUtils.show(context, "收件人联系方式不正确");
				return;				
			}
			if(TextUtils.isEmpty(fabuxinxi_et_wupinmingcheng.getText().toString())){
				ToastUtils.show(context, "请输入物品名称");
				return;
			}
			
			// Nothing is sent until the user confirms; doConfirm saves the four contact values to
			// preferences, and findViewById reads the sender pair back on the next visit.
			TwoButtonAndContentCustomDialog dialog = new TwoButtonAndContentCustomDialog(this, R.style.Translucent_NoTitle) {
				@Override
				public void doConfirm() {
					super.doConfirm();
					// 保存发件人 发件人联系电话 收件人  收件人联系电话 后续使用
					PreferenceUtil.putString("sender", fabuxinxi_et_fajianren.getText().toString().trim());
					PreferenceUtil.putString("sender_phone", fabuxinxi_et_fajianren_lianxidianhua.getText().toString().trim());
					PreferenceUtil.putString("receiver", fabuxinxi_et_shoujianren.getText().toString().trim());
					PreferenceUtil.putString("receiver_phone", fabuxinxi_et_shoujianren_lianxidianhua.getText().toString().trim());
					// 议价直接发布，否则先支付
					if ("".equals(getIntent().getStringExtra("price")) && 1 == getIntent().getIntExtra("is_yijia", 1)){
						postData();
					}else{
						pay();
					}
				}
			};
			dialog.show();
			dialog.setTitle("请确认以下信息是否正确！");
			// The summary repeats the trimmed inputs plus the two addresses from the Intent, which
			// cannot be edited on this page.
			dialog.setContent(
					new StringBuilder()
					.append("发件人：").append(fabuxinxi_et_fajianren.getText().toString().trim()).append("\n")
					.append("联系方式：").append(fabuxinxi_et_fajianren_lianxidianhua.getText().toString().trim()).append("\n")
					.append("发件人地址：").append(getIntent().getStringExtra("sendaddr")).append("\n")
					.append("收件人：").append(fabuxinxi_et_shoujianren.getText().toString().trim()).append("\n")
					.append("联系方式：").append(fabuxinxi_et_shoujianren_lianxidianhua.getText().toString().trim()).append("\n")
					.append("收件人地址：").append(getIntent().getStringExtra("receiveaddr")).append("\n")
					.toString());
			dialog.setCancel("取消");
			dialog.setConfirm("确定发布");
			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_fabuxiangqing);
	}

	@Override
	protected void findViewById() {
		fabuxinxi_et_fajianren = (EditText) findViewById(R.id.fabuxinxi_et_fajianren);
		fabuxinxi_et_fajianren_lianxidianhua = (EditText) findViewById(R.id.fabuxinxi_et_fajianren_lianxidianhua);
		fabuxinxi_et_shoujianren = (EditText) findViewById(R.id.fabuxinxi_et_shoujianren);
		fabuxinxi_et_shoujianren_lianxidianhua = (EditText) findViewById(R.id.fabuxinxi_et_shoujianren_lianxidianhua);
		fabuxinxi_rl_wupinzhonglei = (RelativeLayout) findViewById(R.id.fabuxinxi_rl_wupinzhonglei);
		fabuxinxi_tv_wupinzhonglei = (TextView) findViewById(R.id.fabuxinxi_tv_wupinzhonglei);
		fabuxinxi_et_wupinmingcheng = (EditText) findViewById(R.id.fabuxinxi_et_wupinmingcheng);
		fabuxinxi_et_wupindaxiao_chang = (EditText) findViewById(R.id.fabuxinxi_et_wupindaxiao_chang);
		fabuxinxi_et_wupindaxiao_kuan = (EditText) findViewById(R.id.fabuxinxi_et_wupindaxiao_kuan);
		fabuxinxi_et_wupindaxiao_gao = (EditText) findViewById(R.id.fabuxinxi_et_wupindaxiao_gao);
		fabuxinxi_et_beizhushuoming = (EditText) findViewById(R.id.fabuxinxi_et_beizhushuoming);
		abuxinxi_btn_quedingfabu = (Button) findViewById(R.id.abuxinxi_btn_quedingfabu);
		fabuxinxi_iv_lianxinren = (ImageView) findViewById(R.id.fabuxinxi_iv_lianxinren);
		fabuxinxi_iv_lianxinren1 = (ImageView) findViewById(R.id.fabuxinxi_iv_lianxinren1);
		iwanttosend_rl_pay1 = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pay1);
		iwanttosend_rl_pay2 = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pay2);
		iwanttosend_rl_pay3 = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pay3);
		iwanttosend_iv_pay_radiobutton1 = (ImageView) findViewById(R.id.iwanttosend_iv_pay_radiobutton1);
		iwanttosend_iv_pay_radiobutton2 = (ImageView) findViewById(R.id.iwanttosend_iv_pay_radiobutton2);
		iwanttosend_iv_pay_radiobutton3 = (ImageView) findViewById(R.id.iwanttosend_iv_pay_radiobutton3);
		fabuxinxi_tv_money = (TextView) findViewById(R.id.fabuxinxi_tv_money);
		ll_payway = (LinearLayout) findViewById(R.id.ll_payway);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		
		// 用户如果设置过  发件人联系方式  可在本页面进行填充
		fabuxinxi_et_fajianren.setText(PreferenceUtil.getString("sender"));
		// Only the sender pair is prefilled; the receiver values saved by doConfirm are not read
		// back here.
		fabuxinxi_et_fajianren_lianxidianhua.setText(PreferenceUtil.getString("sender_phone"));
	}

	@Override
	protected void setListener() {
		fabuxinxi_rl_wupinzhonglei.setOnClickListener(this);
		abuxinxi_btn_quedingfabu.setOnClickListener(this);
		fabuxinxi_iv_lianxinren.setOnClickListener(this);	
		fabuxinxi_iv_lianxinren1.setOnClickListener(this);		
		iwanttosend_rl_pay1.setOnClickListener(this);
		iwanttosend_rl_pay2.setOnClickListener(this);
		iwanttosend_rl_pay3.setOnClickListener(this);
		// Writes the chosen type into the label, where onClick reads it as the next preselection
		// and postData sends it.
		listener = new ChangeTextListener() {
			public void changeText(String str) {
				// 物品种类
				fabuxinxi_tv_wupinzhonglei.setText(str);
			}
		};

	}

	@Override
	protected void processLogic() {
		// The balance request starts at once, so balance is usually known before the user pays.
		// Only broadcasts from senders holding Constants.PAY_PERMISSION reach the receiver.
		loadTopBar("发布详情");
		getBalance();
		// 注册一个广播监听支付成功
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.syvaria.brick.pay.success");
        registerReceiver(receiver , filter, Constants.PAY_PERMISSION, null);
        // Bargained orders show "议价" and hide the payment chooser, because doConfirm then skips
        // pay.
        if ("".equals(getIntent().getStringExtra("price")) && 1 == getIntent().getIntExtra("is_yijia", 1)){
        	fabuxinxi_tv_money.setText("议价");
        	ll_payway.setVisibility(View.GONE);
        	abuxinxi_btn_quedingfabu.setText("确定发布");
        }else{
        	// For example, price "35" shows "35元" and the payment rows are visible.
        	fabuxinxi_tv_money.setText(getIntent().getStringExtra("price") + "元");
        	ll_payway.setVisibility(View.VISIBLE);
        	abuxinxi_btn_quedingfabu.setText("提交订单");
        }
        
	}

	// 选择联系人后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only result code 0 fills the fields; "+86" is removed from the number and it is
			// trimmed, so "+86 13800000000" becomes "13800000000". An exception, such as null
			// data, is printed; fields set before it keep their new values.
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0 && resultCode == 0) {
				fabuxinxi_et_fajianren.setText(data.getStringExtra("name"));
				fabuxinxi_et_fajianren_lianxidianhua.setText(data.getStringExtra("number").replace("+86", "").trim());
			}
			if (requestCode == 1 && resultCode == 0) {
				fabuxinxi_et_shoujianren.setText(data.getStringExtra("name"));
				fabuxinxi_et_shoujianren_lianxidianhua.setText(data.getStringExtra("number").replace("+86", "").trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 服务器请求
	private void postData(){
		// Used only for bargained orders: builds one JSON object from Intent extras and trimmed
		// form values, sent as the "json" parameter, with no paynumber.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		Intent intent = getIntent();
		try {
			jsonObject.put("token", PreferenceUtil.getString("token"));// token值
			jsonObject.put("createcity", PreferenceUtil.getString("citycode"));// 所属城市
				
			jsonObject.put("sendaddr", intent.getStringExtra("sendaddr"));// 发送地址
			// Missing coordinate extras are sent as 0.
			jsonObject.put("send_lgd", intent.getDoubleExtra("send_lgd", 0));// 发送地址经度
			jsonObject.put("send_ltd", intent.getDoubleExtra("send_ltd", 0));// 发送地址纬度
			jsonObject.put("receiveaddr", intent.getStringExtra("receiveaddr"));// 接收地址
			jsonObject.put("receive_lgd", intent.getDoubleExtra("receive_lgd", 0));// 接收地址经度
			jsonObject.put("receive_ltd", intent.getDoubleExtra("receive_ltd", 0));// 接收地址纬度
			jsonObject.put("picktime", intent.getStringExtra("picktime"));// 取货时间
			jsonObject.put("goodsweight", intent.getStringExtra("goodsweight"));// 货物重量
			jsonObject.put("vehicle", intent.getStringExtra("vehicle"));// 车型
			jsonObject.put("is_yijia", intent.getIntExtra("is_yijia", 1));// 是否议价
			
			jsonObject.put("sendname", fabuxinxi_et_fajianren.getText().toString().trim());// 发件人姓名 string 前端必填
			jsonObject.put("sendphone", fabuxinxi_et_fajianren_lianxidianhua.getText().toString().trim());// 发件人联系方式 string 前端必填
			jsonObject.put("receivename", fabuxinxi_et_shoujianren.getText().toString().trim());// 收件人姓名 string 前端必填
			jsonObject.put("receivephone", fabuxinxi_et_shoujianren_lianxidianhua.getText().toString().trim());// 收件人联系方式 string 前端必填
			jsonObject.put("goodstype", fabuxinxi_tv_wupinzhonglei.getText().toString().trim());// 货物类型 string 前端选取
			jsonObject.put("goodsname", fabuxinxi_et_wupinmingcheng.getText().toString().trim());// 货物名称 string 前端必填
			jsonObject.put("goodssize_x", fabuxinxi_et_wupindaxiao_chang.getText().toString().trim());// 货物大小（长） string 非必填
			jsonObject.put("goodssize_y", fabuxinxi_et_wupindaxiao_kuan.getText().toString().trim());// 货物大小（宽） string 非必填
			jsonObject.put("goodssize_z", fabuxinxi_et_wupindaxiao_gao.getText().toString().trim());// 货物大小（高） string 非必填
			jsonObject.put("notes", fabuxinxi_et_beizhushuoming.getText().toString().trim());// 备注 string 非必填
			
			params.put("json", jsonObject);
			RestClient.post("https://peisong.example/index.php/home/wap/release.html", params,
					this,
					new ResponseListener(this, true) {
						@Override
						public void success(int statusCode, Header[] headers,
								JSONObject result) {
							// 返回结果并关闭本页面
							setResult(1,new Intent());
							try {
								ToastUtils.show(context, result.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							finish();
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							ToastUtils.show(context, "请求数据失败,请稍后再试!");
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 发布需求
		private void postDataAndPay(){
				// Applies only to balance payment once balance has loaded. For example, balance
				// "12.5" and price "20" gives 12.5 < 20, so only a toast shows and nothing is
				// sent; a null balance skips the check.
				if (payWay == 0 && balance != null && Double.valueOf(balance) < Double.valueOf(getIntent().getStringExtra("price"))){
					ToastUtils.show(context, "余额不足,请选择其他支付方式或进行充值");
				}else{				
					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					Intent intent = getIntent();
					try {
						jsonObject.put("token", PreferenceUtil.getString("token"));// token值
						jsonObject.put("createcity", PreferenceUtil.getString("citycode"));// 所属城市
						// orderNo comes from the pay reply; apart from this field the payload
						// matches postData's.
						jsonObject.put("paynumber", orderNo);// 流水号
						
						jsonObject.put("sendaddr", intent.getStringExtra("sendaddr"));// 发送地址
						jsonObject.put("send_lgd", intent.getDoubleExtra("send_lgd", 0));// 发送地址经度
						jsonObject.put("send_ltd", intent.getDoubleExtra("send_ltd", 0));// 发送地址纬度
						jsonObject.put("receiveaddr", intent.getStringExtra("receiveaddr"));// 接收地址
						jsonObject.put("receive_lgd", intent.getDoubleExtra("receive_lgd", 0));// 接收地址经度
						jsonObject.put("receive_ltd", intent.getDoubleExtra("receive_ltd", 0));// 接收地址纬度
						jsonObject.put("picktime", intent.getStringExtra("picktime"));// 取货时间
						jsonObject.put("goodsweight", intent.getStringExtra("goodsweight"));// 货物重量
						jsonObject.put("vehicle", intent.getStringExtra("vehicle"));// 车型
						jsonObject.put("is_yijia", intent.getIntExtra("is_yijia", 1));// 是否议价
						
						jsonObject.put("sendname", fabuxinxi_et_fajianren.getText().toString().trim());// 发件人姓名 string 前端必填
						jsonObject.put("sendphone", fabuxinxi_et_fajianren_lianxidianhua.getText().toString().trim());// 发件人联系方式 string 前端必填
						jsonObject.put("receivename", fabuxinxi_et_shoujianren.getText().toString().trim());// 收件人姓名 string 前端必填
						jsonObject.put("receivephone", fabuxinxi_et_shoujianren_lianxidianhua.getText().toString().trim());// 收件人联系方式 string 前端必填
						jsonObject.put("goodstype", fabuxinxi_tv_wupinzhonglei.getText().toString().trim());// 货物类型 string 前端选取
						jsonObject.put("goodsname", fabuxinxi_et_wupinmingcheng.getText().toString().trim());// 货物名称 string 前端必填
						jsonObject.put("goodssize_x", fabuxinxi_et_wupindaxiao_chang.getText().toString().trim());// 货物大小（长） string 非必填
						jsonObject.put("goodssize_y", fabuxinxi_et_wupindaxiao_kuan.getText().toString().trim());// 货物大小（宽） string 非必填
						jsonObject.put("goodssize_z", fabuxinxi_et_wupindaxiao_gao.getText().toString().trim());// 货物大小（高） string 非必填
						jsonObject.put("notes", fabuxinxi_et_beizhushuoming.getText().toString().trim());// 备注 string 非必填
						
						params.put("json", jsonObject);
						RestClient.post("https://peisong.example/index.php/home/wap/release.html", params,
								this,
								new ResponseListener(this, true) {
									@Override
									public void success(int statusCode, Header[] headers,
											JSONObject result) {
										// 返回结果并关闭本页面
										setResult(1,new Intent());
										try {
											ToastUtils.show(context, result.getString("msg"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										finish();
									}
									@Override
									public void onFailure(int statusCode, Header[] headers,
											byte[] responseBody, Throwable error) {
										super.onFailure(statusCode, headers, responseBody, error);
										ToastUtils.show(context, "请求数据失败,请稍后再试!");
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
		  }
		}
	
	private void pay(){
		// Balance payment (0) first asks for a password in payTypeZero; channels 1 and 2 request
		// an order from the pay endpoint straight away.
		if (payWay == -1){
			ToastUtils.show(context, "请选择支付方式");
		}else {
			switch (payWay) {
			case 0:
				payTypeZero();
				break;

			default:
				// 调起支付
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				Intent intent = getIntent();
				try {
					jsonObject.put("token", PreferenceUtil.getString("token"));// token值
					money = intent.getStringExtra("price");// 金额
					jsonObject.put("money", money);
					// paytype carries payWay unchanged, reason is fixed at 1, and money is the
					// price extra as a string.
					jsonObject.put("paytype", payWay);
					jsonObject.put("reason", 1);
					
					params.put("json", jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();	
				}
				RestClient.post("https://peisong.example/index.php/home/wap/pay.html", params,
						this,
						new ResponseListener(this, true) {

							@Override
							public void success(int statusCode, Header[] headers,
									JSONObject result) {
								try {
									// orderNo is stored first so that later callbacks from
									// mHandler or the broadcast receiver send it as paynumber.
									orderNo = result.getJSONObject("data").getString("orderNo");
									if (payWay == 1){
										// 调起微信支付
										WXPayCommon wxPayCommen = new WXPayCommon(FaBuXiangQingActivity.this);
										// WXPayCommon gets the whole reply; this page publishes
										// the order only when the pay-success broadcast arrives
										// with errCode 0.
										wxPayCommen.startPay(result);
										
									}else if (payWay == 2){
										// 调起支付宝支付
										String payinfo = result.getJSONObject("data").getString("payinfo");
										// Passes data.payinfo and mHandler, whose SDK_PAY_FLAG
										// branch decides whether to publish.
										new AliPayCommon(mHandler, FaBuXiangQingActivity.this, payinfo);
									}
									else{
										postDataAndPay();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				break;
			}
		}
	}
	
	// 余额支付，先输入支付密码
	private void payTypeZero(){
		// Builds a password dialog by hand; et_password and dialog are final so the listeners
		// below can use them.
		LinearLayout dialog_pay = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_pay, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(dialog_pay);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams dialogParams = window.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Dialog width is 90% of the display width, e.g. 1080 px gives 972.
		dialogParams.width = (int) (display.getWidth() * 0.9);
		window.setAttributes(dialogParams);
		dialog.show();
		final TextView et_password = (TextView) dialog_pay.findViewById(R.id.et_password);
		CheckBox cb_password_eye = (CheckBox) dialog_pay.findViewById(R.id.cb_password_eye);
		Button dialog_cancel = (Button) dialog_pay.findViewById(R.id.dialog_cancel);
		Button dialog_confirm = (Button) dialog_pay.findViewById(R.id.dialog_confirm);
		cb_password_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, unchecked masks it; the caret is then
				// moved to the end of the text.
				if (isChecked) {
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				CharSequence text = et_password.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty password only shows a toast; the dialog stays open and nothing is sent.
				if (TextUtils.isEmpty(et_password.getText())){
					ToastUtils.show(context, "请输入支付密码");
				}else{
					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					Intent intent = getIntent();
					try {
						jsonObject.put("token", PreferenceUtil.getString("token"));// token值
						money = intent.getStringExtra("price");// 金额
						jsonObject.put("money", money);
						jsonObject.put("paytype", payWay);
						jsonObject.put("reason", 1);
						// Same payload as pay's request, plus the trimmed password as pay_pwd.
						jsonObject.put("pay_pwd", et_password.getText().toString().trim());
						
						params.put("json", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();	
					}
					RestClient.post("https://peisong.example/index.php/home/wap/pay.html", params,
							FaBuXiangQingActivity.this,
							new ResponseListener(FaBuXiangQingActivity.this, true) {
	
								@Override
								public void success(int statusCode, Header[] headers,
										JSONObject result) {
									// The dialog closes only on success. With payWay 0 the final
									// branch runs, so postDataAndPay checks the balance again
									// before publishing.
									dialog.dismiss();
									try {
										orderNo = result.getJSONObject("data").getString("orderNo");
										if (payWay == 1){
											// 调起微信支付										
											WXPayCommon wxPayCommen = new WXPayCommon(FaBuXiangQingActivity.this);
											wxPayCommen.startPay(result);
											
										}else if (payWay == 2){
											// 调起支付宝支付
											String payinfo = result.getJSONObject("data").getString("payinfo");
											new AliPayCommon(mHandler, FaBuXiangQingActivity.this, payinfo);
										}
										else{
											postDataAndPay();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		});
	}
	
	/**
	 * On success sets balance and the label, e.g. "12.5" shows "¥12.5元"; if the request fails,
	 * balance stays null and postDataAndPay skips its balance check.
	 */
	private void getBalance(){
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", PreferenceUtil.getString("token"));
			params.put("json", jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RestClient.post("https://peisong.example/index.php/home/wap/userbalance.html",
				params, context,
				 new ResponseListener(FaBuXiangQingActivity.this, true) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							balance = result.getJSONObject("data")
									.getString("balance");
							tv_balance.setText("¥" + balance + "元");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Publishes only for the pay-success action with errCode 0; a missing errCode reads as -2 and
	 * is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            if (action.equals("com.syvaria.brick.pay.success")){
                switch (intent.getIntExtra("errCode", -2)) {
                case 0:
                	postDataAndPay();
                    break;
                }
            }
        }
    };

    @Override
	protected void onDestroy() {
		// Pairs with registerReceiver in processLogic; the receiver is unregistered before the
		// activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
