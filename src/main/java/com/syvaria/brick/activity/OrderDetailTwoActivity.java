/*
 * Shows one delivery order fetched by the id passed in the intent, and lets the courier call the
 * receiver, open the route on a map, and either start a price-negotiation chat or grab the order.
 * processLogic reads the id and calls getdata, which posts it as billid to the detail endpoint. On
 * success, getdata parses the reply into bean and fills every view. All three click handlers read
 * bean and do nothing while it is still null. Grabbing posts the same id to the grab endpoint,
 * shows a result dialog for success or failure, and closing that dialog returns result code 400
 * and finishes the activity.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailTwoActivity extends BaseActivity
{
    /**
     * View references bound once in findViewById and written by getdata's success callback.
     */
    private TextView send_name, send_price, distance_receive, distance_send, location_start, location_end, time, detail_type, detail_weigth, send_type, detail_name, receive_name, receive_phone;
    private ImageView location_map;
    private LinearLayout receive_ll;
    private Button detail_button;
    private String id;
    /**
     * Set only in getdata's success callback; onClick reads it for the phone number, coordinates,
     * negotiation flag and chat peer.
     */
    private OrderDetailBean bean;
    private TextView detail_size, detail_note, add_price;
    /**
     * Holds the dialog that reports the outcome of the last grab request.
     */
    GrabOrderStateDialog dialog;

    @Override
    protected void loadViewLayout()
    {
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
    }

    @Override
    protected void setListener()
    {
        detail_button.setOnClickListener(this);
        location_map.setOnClickListener(this);
        receive_ll.setOnClickListener(this);
    }

    @Override
    protected void processLogic()
    {
        loadTopBar("订单详情");
        // This id goes into both requests as billid; with no extra it is null, and org.json's put
        // removes the key instead of sending it.
        id = getIntent().getStringExtra("id");
        getdata();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.receive_ll:
                // The detail request is asynchronous, so bean stays null until it succeeds.
                if (bean != null)
                {
                    // ACTION_CALL dials at once, without showing the dialer first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getReceivephone()));//直接拨打收货人电话
                    startActivity(intent);
                }
                break;
            case R.id.location_map:
                // Parses the four coordinate strings with parseDouble, which throws on null or
                // non-numeric values.
                if (bean != null)
                    MapLocationActivity.show(this, Double.parseDouble(bean.getSend_ltd()), Double.parseDouble(bean.getSend_lgd()), Double.parseDouble(bean.getReceive_ltd()), Double.parseDouble(bean.getReceive_lgd()));
                break;
                case R.id.detail_button:
                    if (bean == null)
                        break;
                    // An is_yijia of "1" sends the courier to a chat with the order's owner; any
                    // other value, null included, grabs the order directly.
                    if ("1".equals(bean.getIs_yijia()))
                    {
                        // Compares the logged-in chat user name with the order's chat id, so a
                        // user cannot negotiate over their own order.
                        if (DemoHelper.getInstance().getCurrentUsernName().equals(bean.getHuanxin_id())) {
                            ToastUtils.show(context, "不能与自己议价");
                        } else {
                            // The contact is saved with avatar and nickname before the chat opens,
                            // so the chat screen can show them.
                            EaseUser user = new EaseUser(bean.getHuanxin_id());
                            user.setAvatar(bean.getImgurl());
                            user.setNick(bean.getNickname());
                            DemoHelper.getInstance().saveContact(user);
                            ChatActivity.show(this, bean.getHuanxin_id(), bean.getNickname());
                        }
                    }
                    else
                        getOrder();
                    break;
        }
    }

    private void getdata() {
        // The body is the shared request JSON from StringUtil plus billid, sent as a single form
        // field named "json".
        JSONObject obj = null;
        try {
            obj = StringUtil.getRequestJson();
            obj.put("billid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", obj.toString());
        RestClient.post("https://peisong.example/index.php/home/wap/getbilldetail.html", params, this, new ResponseListener(this, true, netErrorView) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String data = response.getString("data");
                    // The "data" member is read as a string and mapped onto OrderDetailBean with
                    // fastjson.
                    bean = com.alibaba.fastjson.JSONObject.parseObject(data, OrderDetailBean.class);
                    send_name.setText("发货人: " + bean.getSendname());
                    send_price.setText("￥" + bean.getPrice() + "元");
                    distance_receive.setText(bean.getLength() + "km");
                    // Distance from the app's stored current position to the sender; the int cast
                    // truncates, so 3.8 shows as "3km".
                    distance_send.setText((int) StringUtil.getDistance(BrickApplication.latitude, BrickApplication.longitude, Double.parseDouble(bean.getSend_ltd()), Double.parseDouble(bean.getSend_lgd())) + "km");
                    location_start.setText(bean.getSendaddr());
                    location_end.setText(bean.getReceiveaddr());
                    detail_note.setText("发件人备注: " + bean.getNotes());
                    // An empty picktime or "0" means immediate pickup. Otherwise the value is in
                    // seconds, and appending "000" turns it into milliseconds (for example "123"
                    // becomes 123000) before formatting.
                    if (TextUtils.isEmpty(bean.getPicktime()))
                        time.setText("立即取货");
                    else if ("0".equals(bean.getPicktime()))
                        time.setText("立即取货");
                    else
                        time.setText("取货时间: " + DateUtil.getStringDateShort(Long.parseLong(bean.getPicktime() + "000")));
                    detail_name.setText(bean.getGoodsname());
                    detail_type.setText(bean.getGoodstype());
                    detail_weigth.setText(bean.getGoodsweight() + "KG");
                    detail_size.setText(bean.getGoodssize_x() + "cm长   " + bean.getGoodssize_y() + "cm宽   " + bean.getGoodssize_z() + "cm高");
                    add_price.setText("已加价" + bean.getAdd_price() + "元");
                    // The text is always set, but the line is hidden when the server sent no
                    // add-price value.
                    add_price.setVisibility(TextUtils.isEmpty(bean.getAdd_price()) ? View.GONE : View.VISIBLE);

                    // The button label follows the same is_yijia test that onClick uses, so the
                    // label matches the action taken.
                    if ("1".equals(bean.getIs_yijia()))
                        detail_button.setText("议价");
                    else
                        detail_button.setText("抢单");

                    // Vehicle 1 is an electric bike and 2 is a car; any other value shows the
                    // unrestricted label.
                    String deliverType = "不限";
                    if (bean.getVehicle() == 1) {
                        deliverType = "电动车";
                    } else if (bean.getVehicle() == 2) {
                        deliverType = "汽车";
                    }
                    send_type.setText(deliverType);

                    receive_name.setText("收货人: " + bean.getReceivename());
                    receive_phone.setText(bean.getReceivephone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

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
        // The raw-byte onSuccess parses the reply itself, including error codes, so success has no
        // body.
        RestClient.post("https://peisong.example/index.php/home/wap/grabbill.html", params, this, new ResponseListener(this, true, netErrorView) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String result = new String(response, "utf-8");
                    Log.e("result", result);
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");

                    // Code 0 selects dialog state "1" (grabbed). Any other code shows the server
                    // error through getError and selects state "2". The dialog is shown in both
                    // cases.
                    String state = "2";
                    if (code == 0) {
                        state = "1";
                    } else {
                        StringUtil.getError(msg, code, OrderDetailTwoActivity.this.context, object);
                    }

                    // Any way of closing the dialog sets result code 400 and finishes, whether or
                    // not the grab succeeded.
                    OrderDetailTwoActivity.this.dialog = new GrabOrderStateDialog(OrderDetailTwoActivity.this, R.style.bottomdialog, state) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            setResult(400);
                            finish();
                        }
                    };
                    OrderDetailTwoActivity.this.dialog.show();
                } catch (UnsupportedEncodingException e) {
                    failed(statusCode, headers, e);
                } catch (JSONException e) {
                    failed(statusCode, headers, e);
                }
            }
        });
    }
}
