/*
 * Renders each unaccepted order with goods, price text, addresses and times, plus three actions.
 * The map icon calls MapLocationActivity.show, the add-price button opens an amount dialog, and
 * cancel asks for confirmation before posting to ABOLISHBILL. Add-price posts to PAY and, on
 * success, stores orderNo and billid in the public fields before passing the response to
 * WXPayCommon. A successful cancel shows the server message and sends what 0 to the handler given
 * at construction.
 */
package com.syvaria.brick.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.bean.HaventTakeOrderBean;
import com.syvaria.brick.dialog.TwoButtonAndContentCustomDialog;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.utils.UrlUtils;
import com.syvaria.brick.wxapi.WXPayCommon;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发货单 未被接单：加价（微信支付，支付成功后由 WeiBeiJieDanFragment 读取 billid、orderNo 提交 addprice）、取消订单
 */
public class HaventTakeOrderAdapter extends ModuleAdpaer<HaventTakeOrderBean> {
    /** 正在加价的订单id */
    public String billid;
    /** 加价支付的支付单号 */
    public String orderNo;
    /**
     * Receives what 0 after a cancel succeeds; the owner of the handler decides what to reload.
     */
    private Handler mHandler;

    public HaventTakeOrderAdapter(Context context, List<HaventTakeOrderBean> result, Handler handler) {
        super(context, result);
        mHandler = handler;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_wodefahuodan_weijiedan, null);
        }
        TextView goodsname = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_goodsname);
        TextView goodsprice = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_goodsprice);
        TextView start = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_start);
        TextView end = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_end);
        TextView quhuoshijian = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_quhuoshijian);
        TextView fabushijian = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_fabushijian);
        TextView jiajia = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_jiajia);
        TextView quxiaodingdan = getViewHolder(view, R.id.item_wodefahuodan_weibeijiedan_quxiaodingdan);
        ImageView item_map = getViewHolder(view, R.id.item_map);

        final HaventTakeOrderBean bean = result.get(position);
        // Computed once per row and reused both in the row and as the current amount inside the
        // add-price dialog.
        final String price = getPriceText(bean);
        goodsname.setText(bean.getGoodsname());
        goodsprice.setText(price);
        start.setText(bean.getSendaddr());
        end.setText(bean.getReceiveaddr());
        // A picktime of 0 shows immediate pickup. Any other value is multiplied by 1000L,
        // formatted, and cut to its first 16 characters.
        if (0L == bean.getPicktime()) {
            quhuoshijian.setText("取货时间：立即取货");
        } else {
            quhuoshijian.setText("取货时间：" + DateUtil.getStringDateLong(bean.getPicktime() * 1000L).substring(0, 16));
        }
        // Same formatting as the pickup time, but with no special case for 0.
        fabushijian.setText("发布时间：" + DateUtil.getStringDateLong(bean.getCreatetime() * 1000L).substring(0, 16));

        // Listeners are set again on every getView because rows are reused; each new listener
        // captures this row's bean and replaces the old one.
        item_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes latitude before longitude, which is the order show expects.
                MapLocationActivity.show(context, bean.getSend_ltd(), bean.getSend_lgd(), bean.getReceive_ltd(), bean.getReceive_lgd());
            }
        });
        jiajia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPriceDialog(bean.getId(), price);
            }
        });
        quxiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoButtonAndContentCustomDialog dialog = new TwoButtonAndContentCustomDialog(context, R.style.Translucent_NoTitle) {
                    @Override
                    public void doConfirm() {
                        super.doConfirm();
                        // Runs only after the user confirms, and after the parent's doConfirm.
                        abolishBill(bean.getId());
                    }
                };
                dialog.show();
                dialog.setTitle("取消订单");
                dialog.setContent("确定取消该订单？");
                dialog.setCancel("取消");
                dialog.setConfirm("确定");
            }
        });
        return view;
    }

    // 议价单显示“议价”，否则显示运费加已加价
    private String getPriceText(HaventTakeOrderBean bean) {
        // Comparing against the "1" literal means a null is_yijia counts as not bargained.
        // Otherwise the text wraps whatever BigDecimalUtils.add returns; if it returns 35, the
        // text reads ¥35元.
        if ("1".equals(bean.getIs_yijia())) {
            return "议价";
        }
        return "¥" + BigDecimalUtils.add(bean.getPrice(), bean.getAdd_price()) + "元";
    }

    // 加价：选择或输入金额后微信支付
    private void showAddPriceDialog(final String id, String price) {
        // A new dialog is built on each click, so no earlier input carries over.
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_jiajai);
        ((TextView) dialog.findViewById(R.id.dialog_jiajia_dangqianjine)).setText("当前金额：" + price);
        final RadioGroup jiajia_rg = (RadioGroup) dialog.findViewById(R.id.jiajia_rg);
        final EditText dialog_jiajia_et_shuru = (EditText) dialog.findViewById(R.id.dialog_jiajia_et_shuru);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入的金额优先，否则取选中的快捷金额
                String money = dialog_jiajia_et_shuru.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    // Presets: rb1 gives 5, rb2 gives 10 and rb3 gives 20. Example: typing " 8 "
                    // with rb2 checked sends "8". With no preset checked, money stays empty.
                    switch (jiajia_rg.getCheckedRadioButtonId()) {
                    case R.id.jiajia_rb1:
                        money = "5";
                        break;
                    case R.id.jiajia_rb2:
                        money = "10";
                        break;
                    case R.id.jiajia_rb3:
                        money = "20";
                        break;
                    }
                }
                // Still empty means neither an input nor a preset, so a toast is shown and the
                // dialog stays open.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show(context, "请选择或输入加价金额");
                    return;
                }
                // The dialog is handed on so it closes only once the PAY call succeeds.
                pay(id, money, dialog);
            }
        });
        dialog.show();
    }

    // 调起微信支付，支付结果由 WeiBeiJieDanFragment 的广播接收者处理
    private void pay(final String id, String money, final Dialog dialog) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("money", money);
            jsonObject.put("paytype", 1);
            jsonObject.put("reason", 1);
            // The whole request body goes as a single form field named json that holds the object.
            params.put("json", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post(UrlUtils.BRICKAPIURL + UrlUtils.PAY, params, context, new ResponseListener(context, true) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    // Read from data.orderNo. If it is missing, the JSONException is caught: both
                    // fields keep their old values, the dialog stays open and no payment starts.
                    orderNo = result.getJSONObject("data").getString("orderNo");
                    // Set right after orderNo, so the two public fields change together and
                    // describe the same add-price attempt.
                    billid = id;
                    dialog.dismiss();
                    // startPay receives the whole PAY response, not only orderNo.
                    new WXPayCommon(context).startPay(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 取消订单
    private void abolishBill(String id) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", PreferenceUtil.getString("token"));
            // The cancel body carries the token and the order id as billid.
            jsonObject.put("billid", id);
            params.put("json", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post(UrlUtils.BRICKAPIURL + UrlUtils.ABOLISHBILL, params, context, new ResponseListener(context, true) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    ToastUtils.show(context, result.getString("msg"));
                    // Sent only after the message is shown, and only when the response holds a
                    // msg; a missing msg skips the toast and the refresh.
                    mHandler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
