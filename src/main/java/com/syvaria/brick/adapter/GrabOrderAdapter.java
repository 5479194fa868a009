/*
 * Shows orders open for grabbing, one row per GrabOrderBean, with sender, total price, distances,
 * addresses, notes and pickup time. The row button either opens a chat with the order's poster to
 * bargain or posts a grab request for the bill through RestClient. The grab reply chooses the
 * state of a result dialog. Closing that dialog sends message 1 to the owning activity's handler
 * when the grab succeeded, then always opens MyDeliverOrderActivity.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.activity.GrabOrderActivity;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.activity.MyDeliverOrderActivity;
import com.syvaria.brick.bean.GrabOrderBean;
import com.syvaria.brick.dialog.GrabOrderStateDialog;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.easeui.ChatActivity;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabOrderAdapter extends ModuleAdpaer<GrabOrderBean> {

    /**
     * Holds the most recent result dialog; each grab response replaces it.
     */
    GrabOrderStateDialog dialog;
    /**
     * Handler of the owning GrabOrderActivity; it receives message 1 when the dialog for a reply
     * with code 0 is dismissed.
     */
    GrabOrderActivity.MyHandler mHandler;

    public GrabOrderAdapter(Context context, List<GrabOrderBean> result, GrabOrderActivity.MyHandler handler) {
        super(context, result);
        mHandler = handler;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.deliver_order_receive_list_item, null);
        }
        TextView send_name = getViewHolder(view, R.id.send_name);
        TextView send_price = getViewHolder(view, R.id.send_price);
        TextView send_add_price = getViewHolder(view, R.id.send_add_price);
        TextView distance_receive = getViewHolder(view, R.id.distance_receive);
        TextView distance_send = getViewHolder(view, R.id.distance_send);
        TextView location_start = getViewHolder(view, R.id.location_start);
        TextView location_end = getViewHolder(view, R.id.location_end);

        ImageView location_map = getViewHolder(view, R.id.location_map);
        TextView note = getViewHolder(view, R.id.note);
        TextView time = getViewHolder(view, R.id.time);
        TextView button = getViewHolder(view, R.id.button);

        final GrabOrderBean bean = result.get(position);

        double add_price = bean.getAdd_price();
        send_name.setText("发货人: " + bean.getSendname());
        // An empty price hides the price view; otherwise the shown total is the parsed price
        // combined with add_price by BigDecimalUtils.add.
        send_price.setVisibility(TextUtils.isEmpty(bean.getPrice()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getPrice())) {
            send_price.setText("￥" + BigDecimalUtils.add(Double.parseDouble(bean.getPrice()), add_price) + "元");
        }
        distance_receive.setText(bean.getLength() + "km");
        // The distance from the stored device location to the sender is cast to int, so a
        // fractional result is truncated, e.g. 3.9 shows as 3km.
        distance_send.setText((int) StringUtil.getDistance(BrickApplication.latitude, BrickApplication.longitude, bean.getSend_ltd(), bean.getSend_lgd()) + "km");
        location_start.setText(bean.getSendaddr());
        location_end.setText(bean.getReceiveaddr());
        note.setText("发件人备注: " + bean.getNotes());
        // The surcharge view shows only when add_price is positive.
        send_add_price.setVisibility(add_price > 0 ? View.VISIBLE : View.GONE);
        // An empty picktime and "0" both mean immediate pickup.
        if (TextUtils.isEmpty(bean.getPicktime())) {
            time.setText("立即取货");
        } else {
            if ("0".equals(bean.getPicktime())) {
                time.setText("立即取货");
            } else {
                // picktime holds seconds; appending "000" turns it into milliseconds, e.g. "1500"
                // becomes 1500000 before formatting.
                time.setText("取货时间: " + DateUtil.getStringDateShort(Long.parseLong(bean.getPicktime() + "000")));
            }
        }
        // is_yijia 为 "1" 时进入议价，否则直接抢单
        if ("1".equals(bean.getIs_yijia())) {
            button.setText("议价");
        } else {
            button.setText("抢单");
        }
        location_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapLocationActivity.show(context, bean.getSend_ltd(), bean.getSend_lgd(), bean.getReceive_ltd(), bean.getReceive_lgd());
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(bean.getIs_yijia())) {
                    // The chat partner is built from the order's Easemob id, avatar and nickname.
                    // It is saved as a contact and a chat opens only when that id differs from
                    // DemoHelper's current user name; otherwise the user gets a toast.
                    EaseUser user = new EaseUser(bean.getHuanxin_id());
                    user.setAvatar(bean.getImgurl());
                    user.setNick(bean.getNickname());
                    if (DemoHelper.getInstance().getCurrentUsernName().equals(bean.getHuanxin_id())) {
                        ToastUtils.show(context, "不能与自己议价");
                    } else {
                        DemoHelper.getInstance().saveContact(user);
                        ChatActivity.show(context, bean.getHuanxin_id(), bean.getNickname());
                    }
                } else {
                    getOrder(position);
                }

            }
        });
        return view;
    }


    /**
     * Sends the bill id of the row at position, added to the JSONObject from
     * StringUtil.getRequestJson, as the "json" form field.
     */
    private void getOrder(final int position) {
        JSONObject object = null;
        try {
            object = StringUtil.getRequestJson();
            object.put("billid", result.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", object.toString());

        // The reply is handled in onSuccess from the raw body; the parsed-JSON success callback is
        // left empty.
        RestClient.post("https://peisong.example/index.php/home/wap/grabbill.html", params, context, new ResponseListener(context, true) {

            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 and must carry an integer code and a string
                    // msg, or the JSONException goes to failed.
                    String resultobj = new String(responseBody, "utf-8");
                    Log.e("result", resultobj);

                    JSONObject object = new JSONObject(resultobj);
                    final int code = object.getInt("code");
                    String msg = object.getString("msg");
                    String text;
                    // Code 0 marks a successful grab and selects dialog state "1"; any other code
                    // selects "2" and first passes msg and code to StringUtil.getError.
                    if (code == 0) {
                        text = "1";
                    } else {
                        text = "2";
                        StringUtil.getError(msg, code, context, object);
                    }
                    dialog = new GrabOrderStateDialog(context, R.style.bottomdialog, text) {
                        @Override
                        public void dismiss() {
                            // The handler message is sent before the dialog closes. The jump to
                            // MyDeliverOrderActivity follows on every dismiss, whether or not the
                            // grab succeeded.
                            if (code == 0) {
                                mHandler.sendEmptyMessage(1);
                            }
                            super.dismiss();
                            context.startActivity(new Intent(context, MyDeliverOrderActivity.class));
                        }
                    };
                    dialog.show();
                } catch (UnsupportedEncodingException e) {
                    // A decoding or parsing error skips the dialog and is reported through the
                    // listener's failed method.
                    failed(statusCode, headers, e);
                } catch (JSONException e) {
                    failed(statusCode, headers, e);
                }
            }
        });
    }

}
