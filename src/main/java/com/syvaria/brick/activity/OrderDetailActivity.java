/*
 * Shows one delivery order fetched from the server and lets the user act on it. processLogic reads
 * the "flag" and "id" extras, hides sections according to the flag, and calls getdata. getdata
 * posts the id, parses the reply into bean and fills the views. Click handlers read bean, so
 * phone, map and action clicks do nothing until that reply has arrived. The action button either
 * opens a chat with the order's publisher or calls getOrder, which posts a grab request with the
 * same id and shows a result dialog whose dismissal returns result 400 and closes the screen.
 */
package com.syvaria.brick.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.OrderDetailBean;
import com.syvaria.brick.dialog.GrabOrderStateDialog;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.easeui.ChatActivity;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private TextView send_name, send_price, distance_receive, distance_send,
			location_start, location_end, detail_note, time, detail_type,
			detail_weigth, detail_size, add_price, send_type, detail_name,
			receive_name, receive_phone;
	private TextView tv_peisong_name, tv_peisong_phone, tv_pingjia;
	private LinearLayout llt_peisong,llt_pingjia;
	/**
	 * Order id from the "id" extra; both requests send it as "billid", so it must be set before
	 * getdata or getOrder run.
	 */
	private String id;
	
	private TextView tv_sender_phone;
	
	private RatingBar rb_pingjia;

	/**
	 * Null until the detail request succeeds; every click branch that reads it checks for null
	 * first.
	 */
	private OrderDetailBean bean;
	private Button detail_button;
	private ImageView location_map;

	private LinearLayout ll_send,ll_receive,ll_peisong;
	/**
	 * Bound to the same R.id.receive_ll view as ll_receive, so both fields register the same
	 * listener on one view.
	 */
	private LinearLayout receive_ll;
	
	private TextView tv_kf_phone;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_orderdetail);
	}

	@Override
	protected void findViewById() {
		send_name = (TextView) findViewById(R.id.send_name);
		send_price = (TextView) findViewById(R.id.send_price);
		distance_receive = (TextView) findViewById(R.id.distance_receive);
		distance_send = (TextView) findViewById(R.id.distance_send);
		location_start = (TextView) findViewById(R.id.location_start);
		location_end = (TextView) findViewById(R.id.location_end);
		location_map = (ImageView) findViewById(R.id.location_map);
		detail_note = (TextView) findViewById(R.id.detail_note);
		time = (TextView) findViewById(R.id.time);
		detail_button = (Button) findViewById(R.id.detail_button);

		detail_type = (TextView) findViewById(R.id.detail_type);
		detail_weigth = (TextView) findViewById(R.id.detail_weigth);
		detail_size = (TextView) findViewById(R.id.detail_size);
		add_price = (TextView) findViewById(R.id.add_price);
		send_type = (TextView) findViewById(R.id.send_type);
		detail_name = (TextView) findViewById(R.id.detail_name);
		receive_name = (TextView) findViewById(R.id.receive_name);
		receive_phone = (TextView) findViewById(R.id.receive_phone);
		receive_ll = (LinearLayout) findViewById(R.id.receive_ll);
		llt_peisong = (LinearLayout) findViewById(R.id.llt_peisong);
		tv_peisong_name = (TextView) findViewById(R.id.tv_peisong_name);
		tv_peisong_phone = (TextView) findViewById(R.id.tv_peisong_phone);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		llt_pingjia = (LinearLayout) findViewById(R.id.llt_pingjia);
		rb_pingjia = (RatingBar) findViewById(R.id.rb_pingjia);
		tv_sender_phone = (TextView) findViewById(R.id.tv_sender_phone);
		ll_send = (LinearLayout) findViewById(R.id.send_ll);
		ll_receive = (LinearLayout) findViewById(R.id.receive_ll);
		ll_peisong = (LinearLayout) findViewById(R.id.peisong_ll);
		tv_kf_phone = (TextView) findViewById(R.id.tv_kf_phone);
	}

	@Override
	protected void setListener() {
		detail_button.setOnClickListener(this);
		location_map.setOnClickListener(this);
		receive_ll.setOnClickListener(this);
		ll_send.setOnClickListener(this);
		ll_receive.setOnClickListener(this);
		ll_peisong.setOnClickListener(this);
		tv_kf_phone.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Flag 5 or 8 hides only the action button and keeps the courier and rating sections. Flag
		// 1 or 2 keeps the button and hides those two sections. Any other value hides all three,
		// including the default 0 when the extra is absent.
		int flag=getIntent().getIntExtra("flag", 0);
		if(flag==5||flag==8){
			detail_button.setVisibility(View.GONE);
		} else if(flag==1||flag==2){
			llt_peisong.setVisibility(View.GONE);
			llt_pingjia.setVisibility(View.GONE);
		} else {
			llt_peisong.setVisibility(View.GONE);
			llt_pingjia.setVisibility(View.GONE);
			detail_button.setVisibility(View.GONE);
		}
		loadTopBar("订单详情");
		
		tv_kf_phone.setText("客服电话："+getResources().getString(R.string.service_phone));
		
		// Read before getdata, because the detail request sends this id.
		id = getIntent().getStringExtra("id");
		
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_ll:
			if(bean!=null)
				Utils.takePhoneCall(OrderDetailActivity.this, bean.getSendphone());
			break;
		case R.id.receive_ll:
			if(bean!=null)
				Utils.takePhoneCall(OrderDetailActivity.this, bean.getReceivephone());
			break;
		case R.id.peisong_ll:
			if(bean!=null)
				Utils.takePhoneCall(OrderDetailActivity.this, bean.getDtbphone());
			break;
		// Each of the four coordinate strings must parse as a double. The order is send latitude,
		// send longitude, receive latitude, receive longitude.
		case R.id.location_map:
			if(bean!=null)
				MapLocationActivity.show(OrderDetailActivity.this, 
						Double.parseDouble(bean.getSend_ltd()), 
						Double.parseDouble(bean.getSend_lgd()), 
						Double.parseDouble(bean.getReceive_ltd()), 
						Double.parseDouble(bean.getReceive_lgd()));
			break;
		case R.id.tv_kf_phone:
			Utils.takePhoneCall(OrderDetailActivity.this, getResources().getString(R.string.service_phone));
			break;
		// With no order loaded yet, the button does nothing.
		case R.id.detail_button:
			if(bean==null)
				break;
			// 议价
			if("1".equals(bean.getIs_yijia())){
				// Stops the user from opening a price chat with their own account. Returning here
				// has the same effect as break, since nothing follows the switch.
				if (DemoHelper.getInstance().getCurrentUsernName()
						.equals(bean.getHuanxin_id())) {
					ToastUtils.show(context, "不能与自己议价");
					return;
				}
				EaseUser user = new EaseUser(bean.getHuanxin_id());
				user.setAvatar(bean.getImgurl());
				user.setNick(bean.getNickname());
				DemoHelper.getInstance().saveContact(user);
				ChatActivity.show(this, bean.getHuanxin_id(),bean.getNickname());
			}else{
				//  抢单
				getOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the common request JSON from StringUtil.getRequestJson, adds "billid", and sends the
	 * whole object as one "json" form field.
	 */
	private void getdata() {
		JSONObject obj = null;
		try {
			obj = StringUtil.getRequestJson();
			obj.put("billid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", obj.toString());
		RestClient.post("https://api.example/index.php/home/wap/getbilldetail.html", params,OrderDetailActivity.this,
				new ResponseListener(OrderDetailActivity.this, true, netErrorView) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// The reply's "data" value is read as a string and mapped field by
							// field into OrderDetailBean with fastjson.
							String s = response.getString("data");
							bean = com.alibaba.fastjson.JSONObject.parseObject(s, OrderDetailBean.class);
							
							send_name.setText("发货人: " + bean.getSendname());
							send_price.setText("￥" + bean.getPrice() + "元");
							distance_receive.setText(bean.getLength() + "km");

							// Distance from the app's stored current position to the pickup point,
							// shown only when both pickup coordinates are non-empty. The int cast
							// truncates, so 3.7 becomes "3km".
							if (!TextUtils.isEmpty(bean.getSend_ltd()) && !TextUtils.isEmpty(bean.getSend_lgd()))
								distance_send.setText((int) StringUtil
										.getDistance(BrickApplication.latitude,
												BrickApplication.longitude,
												Double.parseDouble(bean.getSend_ltd()),
												Double.parseDouble(bean.getSend_lgd()))
										+ "km");
							location_start.setText(bean.getSendaddr());
							location_end.setText(bean.getReceiveaddr());

							detail_note.setText("发件人备注: " + bean.getNotes());

							// An empty value or "0" means immediate pickup. Otherwise "1700000000"
							// becomes "1700000000000" before Long.parseLong, giving a millisecond
							// time for DateUtil.
							if (TextUtils.isEmpty(bean.getPicktime())) {
								time.setText("立即取货");
							} else {
								if ("0".equals(bean.getPicktime()))
									time.setText("立即取货");
								else
									// pick time is in seconds; append "000" for milliseconds
									time.setText("取货时间: "
											+ DateUtil.getStringDateShort(Long
													.parseLong(bean.getPicktime()
															+ "000")));
							}
							detail_name.setText(bean.getGoodsname());
							detail_type.setText(bean.getGoodstype());
							detail_weigth.setText(bean.getGoodsweight() + "KG");
							detail_size.setText(bean.getGoodssize_x()
									+ "cm长   " + bean.getGoodssize_y()
									+ "cm宽   " + bean.getGoodssize_z() + "cm高");
							add_price.setText("已加价" + bean.getAdd_price() + "元");
							// The text is set even when the value is empty, but the row is then
							// hidden, so "已加价元" never shows.
							add_price.setVisibility(TextUtils.isEmpty(bean.getAdd_price())?View.GONE:View.VISIBLE);
							// Same is_yijia test as onClick, so the button label always matches
							// the action it will take.
							if ("1".equals(bean.getIs_yijia())) {
								detail_button.setText("议价");
							}else{
								detail_button.setText("抢单");
							}

							// 送件类型 1电动车 2 汽车 其他 不限
							String deliverType = "不限";
							// Vehicle is an int code: 1 and 2 map to named types, and every other
							// value keeps the default label.
							switch (bean.getVehicle()) {
							case 1:
								deliverType = "电动车";
								break;
							case 2:
								deliverType = "汽车";
								break;
							default:
								break;
							}
							send_type.setText(deliverType);

							receive_name.setText("收货人: " + bean.getReceivename());
							receive_phone.setText(bean.getReceivephone());
							
							tv_sender_phone.setText(bean.getSendphone());
							
							// Courier and rating data are filled only for flags 5 and 8, the only
							// flags for which processLogic leaves those sections visible.
							if(getIntent().getIntExtra("flag", 0)==5||getIntent().getIntExtra("flag", 0)==8){
								tv_peisong_name.setText("配送员："+bean.getDtbname());
								tv_peisong_phone.setText(bean.getDtbphone());
								if(bean.getAppraise()!=null){
									tv_pingjia.setText(bean.getAppraise());
								}
								if(bean.getAppraise_star()!=null){
									// The star value arrives as a string and must parse as a
									// float; null leaves the rating bar unchanged.
									rb_pingjia.setRating(Float.parseFloat(bean.getAppraise_star()));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Holds the grab-result dialog created in getOrder's response handler.
	 */
	GrabOrderStateDialog dialog;
	private void getOrder() {

		JSONObject obj = null;
		try {
			obj = StringUtil.getRequestJson();
			obj.put("billid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", obj.toString());
		// Same request body as getdata, sent to the grab endpoint.
		RestClient.post("https://api.example/index.php/home/wap/grabbill.html", params,OrderDetailActivity.this,
				new ResponseListener(OrderDetailActivity.this, true, netErrorView) {

					// Left empty; the raw-bytes onSuccess below parses the reply itself.
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						try {
							// The body is decoded as UTF-8 and read for "code" and "msg". Code 0
							// gives state "1"; any other code gives "2" and passes the message,
							// code and object to StringUtil.getError.
							String s = new String(response, "utf-8");
							Log.e("result", s);
							JSONObject object = new JSONObject(s);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							String state = "1";
							if(code == 0) {
								state = "1";
							}else {
								state ="2";
								StringUtil.getError(msg, code, OrderDetailActivity.this.context, object);
							}
							
							// The dialog is created for both outcomes. Dismissing it sets result
							// 400 and finishes the activity, so the caller gets 400 whether the
							// grab succeeded or failed.
							dialog = new GrabOrderStateDialog(OrderDetailActivity.this, R.style.bottomdialog,state) {
								@Override
								public void dismiss() {
									super.dismiss();
									OrderDetailActivity.this.setResult(400);
									OrderDetailActivity.this.finish();
								}
							};
							dialog.show();
						} catch (UnsupportedEncodingException e) {
							failed(statusCode, headers, e);
						} catch (JSONException e) {
							failed(statusCode, headers, e);
						}
					}
				});
	}
}
