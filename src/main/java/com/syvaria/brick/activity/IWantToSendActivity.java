/*
 * Builds a delivery order on one screen: sender and receiver addresses chosen in
 * SelectAdressActivity, a pick-up time, a weight changed in 5 kg steps, a vehicle type, and either
 * a fixed fee or bargaining. Once both addresses have nonzero coordinates, a Baidu driving-route
 * search runs, and its result feeds calculateMoney. calculateMoney writes a suggested fee into
 * both the suggestion label and the fee field. The top-bar city comes from preferences; on first
 * use it is seeded from BrickApplication.city or a fallback name, and its city code is fetched
 * from the server. Publishing checks the fields in a fixed order and hands everything to
 * FaBuXiangQingActivity in an Intent; a result code of 1 from that screen closes this one.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.dialog.LoadingDialog;
import com.syvaria.brick.dialog.QuHuoFangShiDialog;
import com.syvaria.brick.dialog.QuHuoShiJianDialog;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.picker.AddressPicker;
import com.syvaria.brick.picker.AssetsUtils;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.ChangeTextListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IWantToSendActivity extends BaseActivity implements OnGetRoutePlanResultListener {

    /**
     * Clickable layout that opens the rates web page in WebViewActivity.
     */
    private LinearLayout zifeibiaozhun;
    private ImageView topbar_iv_left;
    private RelativeLayout iwanttosend_rl_sendaddress, iwanttosend_rl_receiveaddress, iwanttosend_rl_pickuptime, iwanttosend_rl_sendtype;
    private TextView iwanttosend_tv_sendaddress, iwanttosend_tv_receiveaddress, iwanttosend_tv_pickuptime, iwanttosend_tv_sendtype, iwanttosend_tv_goodsweight, iwanttosend_tv_tongyitiaokuan, iwanttosend_et_sendfee;
    private ImageView iwanttosend_iv_goodsweightdown, iwanttosend_iv_goodsweightup;
    private RadioButton iwanttosend_rb_shezhijiage, iwanttosend_rb_yijia;
    private RadioGroup iwanttosend_rg_shezhiyunfei;
    private CheckBox iwanttosend_iv_tongyitiaokuan;
    private Button iwanttosend_btn_lijifabu;
    private LinearLayout iwanttosend_ll_sendfee;
    private TextView tv_suggestion_money;
    private TextView topbar_tv_right;
    /**
     * Coordinates of both ends; 0.0 means not chosen yet, and calculateDistance only searches when
     * all four are nonzero.
     */
    double send_longitude, send_latitude, receive_longitude, receive_latitude;
    /**
     * Created and wired to this listener in processLogic and released in onDestroy, so
     * processLogic must run before any address result reaches calculateDistance.
     */
    private RoutePlanSearch mSearch;
    /**
     * Route length in km from the first driving route; while it is 0, calculateMoney leaves the
     * fee at its base of 10.
     */
    private double distance;
    /**
     * Weight in kg, kept in step with the weight text by the arrows and the text watcher.
     */
    private double weight;
    /**
     * Shown in calculateDistance and dismissed in onGetDrivingRouteResult when the search answers.
     */
    private LoadingDialog mDialog;
    private ChangeTextListener listener;
    private QuHuoFangShiDialog mQuHuoFangShiDialog;
    private QuHuoShiJianDialog mQuHuoShiJianDialog;
    private String nowhour;
    /**
     * Rebuilt from time.json each time the pick-up time row is tapped, then trimmed before the
     * picker is shown.
     */
    private ArrayList<AddressPicker.Province> timeList = new ArrayList<>();
    private ChangeTextListener quhuoshijianListener;
    /**
     * Chosen pick-up time as a string of epoch seconds; it is sent as picktime unless immediate
     * pick-up was chosen.
     */
    private String time;
    /**
     * City saved just before leaving for the city or address screens; onResume compares it with
     * the stored city to detect a switch.
     */
    private String oldcity;

    public IWantToSendActivity() {
        oldcity = PreferenceUtil.getString("city");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_iwanttosend);
    }

    @Override
    protected void onResume() {
        // Once the first-run seeding has happened, the label is refreshed on every resume, so a
        // city picked in CitiesActivity shows on return.
        if (!PreferenceUtil.getBoolean("isFrist", true)) {
            topbar_tv_right.setText(PreferenceUtil.getString("city"));
        }
        // Addresses chosen for the old city are cleared when the stored city has changed; an empty
        // oldcity skips this. The stored coordinates are left as they are.
        if (!oldcity.equals(PreferenceUtil.getString("city"))
                && !oldcity.equals("")) {
            iwanttosend_tv_sendaddress.setText("");
            iwanttosend_tv_receiveaddress.setText("");
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route planner created in processLogic.
        mSearch.destroy();
    }

    @Override
    protected void findViewById() {
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        iwanttosend_rl_sendaddress = (RelativeLayout) findViewById(R.id.iwanttosend_rl_sendaddress);
        iwanttosend_tv_sendaddress = (TextView) findViewById(R.id.iwanttosend_tv_sendaddress);
        iwanttosend_rl_receiveaddress = (RelativeLayout) findViewById(R.id.iwanttosend_rl_receiveaddress);
        iwanttosend_tv_receiveaddress = (TextView) findViewById(R.id.iwanttosend_tv_receiveaddress);
        iwanttosend_rl_pickuptime = (RelativeLayout) findViewById(R.id.iwanttosend_rl_pickuptime);
        iwanttosend_tv_pickuptime = (TextView) findViewById(R.id.iwanttosend_tv_pickuptime);
        iwanttosend_iv_goodsweightdown = (ImageView) findViewById(R.id.iwanttosend_iv_goodsweightdown);
        iwanttosend_tv_goodsweight = (TextView) findViewById(R.id.iwanttosend_tv_goodsweight);
        iwanttosend_iv_goodsweightup = (ImageView) findViewById(R.id.iwanttosend_iv_goodsweightup);
        iwanttosend_rl_sendtype = (RelativeLayout) findViewById(R.id.iwanttosend_rl_sendtype);
        iwanttosend_tv_sendtype = (TextView) findViewById(R.id.iwanttosend_tv_sendtype);
        iwanttosend_et_sendfee = (TextView) findViewById(R.id.iwanttosend_et_sendfee);
        iwanttosend_rb_shezhijiage = (RadioButton) findViewById(R.id.iwanttosend_rb_shezhijiage);
        iwanttosend_rb_yijia = (RadioButton) findViewById(R.id.iwanttosend_rb_yijia);
        iwanttosend_rg_shezhiyunfei = (RadioGroup) findViewById(R.id.iwanttosend_rg_shezhiyunfei);
        iwanttosend_iv_tongyitiaokuan = (CheckBox) findViewById(R.id.iwanttosend_iv_tongyitiaokuan);
        iwanttosend_btn_lijifabu = (Button) findViewById(R.id.iwanttosend_btn_lijifabu);
        iwanttosend_ll_sendfee = (LinearLayout) findViewById(R.id.iwanttosend_ll_sendfee);
        topbar_tv_right = (TextView) findViewById(R.id.topbar_tv_right);
        zifeibiaozhun = (LinearLayout) findViewById(R.id.zifeibiaozhun);
        // Starts the decrease arrow at level 1, the same level used whenever the weight can't drop
        // further.
        iwanttosend_iv_goodsweightdown.setImageLevel(1);
        iwanttosend_tv_tongyitiaokuan = (TextView) findViewById(R.id.iwanttosend_tv_tongyitiaokuan);
        // The initial weight is parsed from the layout text; text that isn't a number would throw
        // NumberFormatException here.
        weight = Double.valueOf(iwanttosend_tv_goodsweight.getText().toString());
        // The fee row is shown only in fixed-price mode, matching what the radio group listener
        // does later.
        if (iwanttosend_rb_shezhijiage.isChecked()) {
            iwanttosend_ll_sendfee.setVisibility(View.VISIBLE);
            iwanttosend_et_sendfee.requestFocus();
        } else {
            iwanttosend_ll_sendfee.setVisibility(View.GONE);
        }
        tv_suggestion_money = (TextView) findViewById(R.id.tv_suggestion_money);
    }

    @Override
    protected void setListener() {
        topbar_iv_left.setOnClickListener(this);
        iwanttosend_rl_pickuptime.setOnClickListener(this);
        iwanttosend_rl_sendtype.setOnClickListener(this);
        iwanttosend_rl_sendaddress.setOnClickListener(this);
        iwanttosend_rl_receiveaddress.setOnClickListener(this);
        iwanttosend_iv_goodsweightdown.setOnClickListener(this);
        iwanttosend_iv_goodsweightup.setOnClickListener(this);
        iwanttosend_btn_lijifabu.setOnClickListener(this);
        topbar_tv_right.setOnClickListener(this);
        iwanttosend_tv_tongyitiaokuan.setOnClickListener(this);
        zifeibiaozhun.setOnClickListener(this);
        iwanttosend_tv_goodsweight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so Double.valueOf doesn't throw while the field is being
                // cleared; every other change reprices the order.
                if (!TextUtils.isEmpty(s.toString())) {
                    weight = Double.valueOf(s.toString());
                    calculateMoney(distance, weight);
                }
            }
        });
        iwanttosend_et_sendfee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims to two decimals one character at a time: "12.345" has posDot 2 and three
                // digits after it, so delete(5, 6) gives "12.34". Editing s from afterTextChanged
                // calls this watcher again, so a longer tail is trimmed by repeated passes. A
                // leading dot (posDot 0) is not limited.
                String temp = s.toString();
                // 最多保留两位小数
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
        iwanttosend_rg_shezhiyunfei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Entering fixed-price mode moves the cursor to the end of the fee text before
                // showing and focusing the row; bargaining mode hides the row.
                if (group.getCheckedRadioButtonId() == iwanttosend_rb_shezhijiage.getId()) {
                    CharSequence text = iwanttosend_et_sendfee.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                    iwanttosend_ll_sendfee.setVisibility(View.VISIBLE);
                    iwanttosend_et_sendfee.requestFocus();
                } else {
                    iwanttosend_ll_sendfee.setVisibility(View.GONE);
                }
            }
        });

        // Passed to QuHuoFangShiDialog, which calls it with the chosen vehicle label.
        listener = new ChangeTextListener() {

            @Override
            public void changeText(String text) {
                iwanttosend_tv_sendtype.setText(text);
            }
        };
        quhuoshijianListener = new ChangeTextListener() {

            @Override
            public void changeText(String text) {
                iwanttosend_tv_pickuptime.setText(text);
            }
        };
    }

    @Override
    protected void processLogic() {
        // The route planner must exist before an address result calls calculateDistance, and its
        // results come back to onGetDrivingRouteResult.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        loadTopBar("我要发货");
        // 光标移动到末尾
        CharSequence text = iwanttosend_tv_goodsweight.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        // Callers that pass isLogin true get no city selector in the top bar.
        boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
        if (isLogin) { // 判断是否登录
            topbar_tv_right.setVisibility(View.GONE);
        } else {
            topbar_tv_right.setVisibility(View.VISIBLE);
        }
        // 定位获取当前城市
        if (PreferenceUtil.getBoolean("isFrist", true)) {
            if (!TextUtils.isEmpty(BrickApplication.city)) {
                PreferenceUtil.putBoolean("isFrist", false);
                PreferenceUtil.putString("city", BrickApplication.city);
                RequestParams params = new RequestParams();
                params.put("json", "{\"type\":\"0\",\"cityname\":\"" + BrickApplication.city + "\"}");

                RestClient.post("https://delivery.example/index.php/home/wap/citys.html", params,
                        context, new ResponseListener(this) {
                            @Override
                            public void success(int statusCode, Header[] headers,
                                                JSONObject result) {
                                try {
                                    PreferenceUtil.putString("citycode", result.getString("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                topbar_tv_right.setText(BrickApplication.city);
            } else {
                PreferenceUtil.putString("city", "临沂");
                RequestParams params = new RequestParams();//定位出错情况
                params.put("json", "{\"type\":\"0\",\"cityname\":\"临沂\"}");

                RestClient.post("https://delivery.example/index.php/home/wap/citys.html", params,
                        context, new ResponseListener(this) {
                            @Override
                            public void success(int statusCode, Header[] headers,
                                                JSONObject result) {
                                try {
                                    PreferenceUtil.putString("citycode", result.getString("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                topbar_tv_right.setText("临沂");
            }
        } else {
            // Not the first run, so the stored city is shown as is.
            topbar_tv_right.setText(PreferenceUtil.getString("city"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 0 is the sender address and request 1 is the receiver, both accepted on
            // result code 0. Missing coordinate extras default to 0.0, which keeps
            // calculateDistance from searching until both ends are real.
            if (requestCode == 0 && resultCode == 0) { // 选择发货地点
                iwanttosend_tv_sendaddress.setText(data
                        .getStringExtra("address"));
                // calculateDistance runs after each end is chosen, so the route search starts as
                // soon as the second end arrives.
                send_latitude = data.getDoubleExtra("latitude", 0.0);
                send_longitude = data.getDoubleExtra("longitude", 0.0);
                calculateDistance(send_latitude, send_longitude, receive_latitude, receive_longitude);
            } else if (requestCode == 1 && resultCode == 0) { // 收货地点
                iwanttosend_tv_receiveaddress.setText(data
                        .getStringExtra("address"));
                receive_latitude = data.getDoubleExtra("latitude", 0.0);
                receive_longitude = data.getDoubleExtra("longitude", 0.0);
                calculateDistance(send_latitude, send_longitude, receive_latitude, receive_longitude);
            } else if (requestCode == 2 && resultCode == 1) {

                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases that start another screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.topbar_iv_left:
                finish();
                break;
            case R.id.topbar_tv_right:
                // Records the city before the city screen so onResume can tell whether it changed.
                oldcity = PreferenceUtil.getString("city");
                startActivity(new Intent(context, CitiesActivity.class));

                break;
            case R.id.iwanttosend_rl_sendaddress:
                oldcity = PreferenceUtil.getString("city");
                intent.setClass(this, SelectAdressActivity.class);
                intent.putExtra("mylocation", "我的位置");
                startActivityForResult(intent, 0);

                break;
            case R.id.iwanttosend_rl_receiveaddress:
                oldcity = PreferenceUtil.getString("city");
                intent.setClass(this, SelectAdressActivity.class);
                intent.putExtra("mylocation", "目标位置");
                startActivityForResult(intent, 1);
                break;
            case R.id.iwanttosend_rl_pickuptime:
                ArrayList<AddressPicker.Province> data = new ArrayList<>();
                // time.json is read as a list whose entries act as days ("今天", "明天", "后天"), whose
                // cities act as hour labels and whose counties act as minute values, as
                // onAddressPicked reads them.
                String jsonTime = AssetsUtils.readText(this, "time.json");
                timeList = (ArrayList) JSON.parseArray(jsonTime, AddressPicker.Province.class);
                nowhour = DateUtil.getHour() + ":00";
                // 去掉当前小时之前的时段，找到当前小时后再弹出选择器
                Iterator<AddressPicker.City> iter = timeList.get(0).getCities().iterator();
                while (iter.hasNext()) {
                    if (!iter.next().getAreaName()
                            .equals(nowhour)) {
                        iter.remove();
                        continue;
                    }
                    // The current hour becomes the immediate pick-up entry. Its minute entries at
                    // indices 3, 2 and 1 are removed in descending order so earlier indices don't
                    // shift, leaving only index 0. This assumes at least four entries.
                    timeList.get(0).getCities().get(0).setAreaName("立即取货");
                    timeList.get(0).getCities().get(0).getCounties().remove(3);
                    timeList.get(0).getCities().get(0).getCounties().remove(2);
                    timeList.get(0).getCities().get(0).getCounties().remove(1);
                    data.addAll(timeList);
                    AddressPicker pickerTime = new AddressPicker(this, data);
                    pickerTime.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(String province, String city, String county) {
                            // Immediate pick-up only sets the label; time keeps its old value, and
                            // publishing sends "0" in this case instead.
                            if ("立即取货".equals(city)) { // 立即取货拼接
                                iwanttosend_tv_pickuptime.setText(city);
                            } else { // 其他拼接
                                if ("今天".equals(province)) {
                                    time = DateUtil.getStringDateShort();
                                } else if ("明天".equals(province)) {
                                    time = DateUtil
                                            .getDateStr(
                                                    DateUtil.getStringDateShort(),
                                                    1);
                                } else if ("后天".equals(province)) {
                                    time = DateUtil
                                            .getDateStr(
                                                    DateUtil.getStringDateShort(),
                                                    2);
                                }
                                // Builds "<date> HH:mm:00" from the day's date, the first two
                                // characters of the hour label and the minute, e.g. hour "15:00"
                                // and minute "30" give "<date> 15:30:00". shortStrToLong2 turns
                                // this into milliseconds, and dividing by 1000 gives seconds.
                                time = time + " " + city.substring(0, 2) + ":"
                                        + county + ":00";
                                time = DateUtil.shortStrToLong2(time) / 1000 + "";
                                iwanttosend_tv_pickuptime.setText(province + " "
                                        + city.substring(0, 2) + "时 " + county
                                        + "分");
                            }
                        }
                    });
                    pickerTime.setTitleText("取货时间");
                    pickerTime.show();
                    // Leaves the while loop once the picker is shown; the outer break ends the
                    // switch case.
                    break;
                }
                break;
            case R.id.iwanttosend_iv_goodsweightdown:
                // At or below 5 kg the weight is unchanged and the arrow is disabled. Otherwise 5
                // is subtracted, e.g. 10 becomes 5.0, and the arrow is disabled when it reaches 5.
                weight = Double
                        .valueOf(iwanttosend_tv_goodsweight.getText().toString());
                if (weight <= 5.0) {
                    iwanttosend_iv_goodsweightdown.setImageLevel(1);
                    iwanttosend_iv_goodsweightdown.setClickable(false);
                } else {
                    weight = BigDecimalUtils.sub(weight, 5.0);
                    // setText fires the weight watcher, which calls calculateMoney, so the price
                    // is computed twice per tap.
                    iwanttosend_tv_goodsweight.setText(weight + "");
                    if (weight <= 5.0) {
                        iwanttosend_iv_goodsweightdown.setImageLevel(1);
                        iwanttosend_iv_goodsweightdown.setClickable(false);
                    }
                }
                calculateMoney(distance, weight);

                break;
            case R.id.iwanttosend_iv_goodsweightup:
                weight = Double.valueOf(iwanttosend_tv_goodsweight.getText().toString());
                // Any increase makes decreasing possible again, so the down arrow is re-enabled
                // before adding 5.
                iwanttosend_iv_goodsweightdown.setImageLevel(0);
                iwanttosend_iv_goodsweightdown.setClickable(true);
                weight = BigDecimalUtils.add(weight, 5.0);
                iwanttosend_tv_goodsweight.setText(weight + "");
                calculateMoney(distance, weight);

                break;
            case R.id.iwanttosend_rl_sendtype:
                // The dialog gets the current label and writes the new choice back through
                // listener.
                mQuHuoFangShiDialog = new QuHuoFangShiDialog(IWantToSendActivity.this, R.style.Translucent_NoTitle, listener, iwanttosend_tv_sendtype.getText().toString());
                mQuHuoFangShiDialog.show();
                break;
            case R.id.zifeibiaozhun:
                // 资费标准网页
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", "https://delivery.example/index.php/home/helpcenter/rates.html");
                startActivity(intent);
                break;
            case R.id.iwanttosend_tv_tongyitiaokuan:
                // 服务条款网页
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", "https://delivery.example/index.php/home/page/service.html");
                startActivity(intent);
                break;
            case R.id.iwanttosend_btn_lijifabu:

                // Checks run in this order, and only the first failure shows a toast.
                if (TextUtils.isEmpty(iwanttosend_tv_sendaddress.getText())) {
                    ToastUtils.show(context, "请输入发货地址");
                } else if (TextUtils.isEmpty(iwanttosend_tv_receiveaddress.getText())) {
                    ToastUtils.show(context, "请输入收货地址");
                } else if (TextUtils.isEmpty(iwanttosend_tv_pickuptime.getText())) {
                    ToastUtils.show(context, "请输入取货时间");
                } else if (TextUtils.isEmpty(iwanttosend_tv_goodsweight.getText())) {
                    ToastUtils.show(context, "请选择物品重量");
                } else if (weight < 5.0) {
                    ToastUtils.show(context, "物品重量不能小于5千克");
                } else if (TextUtils.isEmpty(iwanttosend_tv_sendtype.getText())) {
                    ToastUtils.show(context, "请选择取货方式");
                } else if (iwanttosend_rb_shezhijiage.isChecked() && TextUtils.isEmpty(iwanttosend_et_sendfee.getText().toString().replace(".", ""))) {
                    ToastUtils.show(context, "请输入运费");
                } else if (iwanttosend_rb_shezhijiage.isChecked() && Double.parseDouble(iwanttosend_et_sendfee.getText().toString()) < 10.0) {
                    ToastUtils.show(context, "您好，运费不能低于10块钱！");
                } else {
                    // Nothing is sent until the service-terms box is ticked.
                    if (iwanttosend_iv_tongyitiaokuan.isChecked()) {
                        intent.setClass(this, FaBuXiangQingActivity.class);
                        intent.putExtra("sendaddr", iwanttosend_tv_sendaddress
                                .getText().toString().trim());
                        intent.putExtra("send_lgd", send_longitude);
                        intent.putExtra("send_ltd", send_latitude);

                        intent.putExtra("receiveaddr",
                                iwanttosend_tv_receiveaddress.getText()
                                        .toString().trim());
                        intent.putExtra("receive_lgd", receive_longitude);
                        intent.putExtra("receive_ltd", receive_latitude);

                        // Immediate pick-up is sent as "0"; any other choice sends the
                        // epoch-seconds string built in the time picker.
                        if ("立即取货".equals(iwanttosend_tv_pickuptime.getText()
                                .toString().trim())) {
                            intent.putExtra("picktime", "0");
                        } else {
                            intent.putExtra("picktime", time);
                        }
                        intent.putExtra("goodsweight",
                                iwanttosend_tv_goodsweight.getText().toString()
                                        .trim());
                        // The vehicle label maps to code 0, 1 or 2; any other label adds no
                        // vehicle extra.
                        if ("不限".equals(iwanttosend_tv_sendtype.getText()
                                .toString().trim())) {
                            intent.putExtra("vehicle", "0");
                        } else if ("汽车".equals(iwanttosend_tv_sendtype.getText()
                                .toString().trim())) {
                            intent.putExtra("vehicle", "1");
                        } else if ("电动车".equals(iwanttosend_tv_sendtype.getText()
                                .toString().trim())) {
                            intent.putExtra("vehicle", "2");
                        }
                        // Fixed price sends the typed fee with is_yijia 0; bargaining sends an
                        // empty price with is_yijia 1.
                        if (iwanttosend_rb_shezhijiage.isChecked()) {
                            intent.putExtra("price", iwanttosend_et_sendfee
                                    .getText().toString().trim());
                            intent.putExtra("is_yijia", 0);
                        } else {
                            intent.putExtra("price", "");
                            intent.putExtra("is_yijia", 1);
                        }
                        // Request code 2 pairs with the branch in onActivityResult that closes
                        // this screen on result 1.
                        startActivityForResult(intent, 2);
                    } else {
                        ToastUtils.show(context, "请阅读,同意并接受<寄件服务条款>");
                    }
                }

                break;

            default:
                break;
        }
    }



    private void calculateDistance(double send_latitude,
                                   double send_longitude, double receive_latitude,
                                   double receive_longitude) {
        // A coordinate of exactly 0.0 counts as unset, so no search or dialog happens until both
        // ends are known.
        if (send_latitude != 0.0 && send_longitude != 0.0
                && receive_latitude != 0.0 && receive_longitude != 0.0) {

            mDialog = new LoadingDialog(this, R.style.Translucent_NoTitle,
                    "正在计算运费，请稍后...");
            mDialog.show();
            PlanNode sNode = PlanNode.withLocation(new LatLng(send_latitude,
                    send_longitude));
            PlanNode eNode = PlanNode.withLocation(new LatLng(receive_latitude,
                    receive_longitude));
            // The driving search is asynchronous; its answer arrives in onGetDrivingRouteResult.
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode)
                    .to(eNode));
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Dismissed before the checks so the dialog also closes when no route is found. In that
        // case distance keeps its previous value and the fee isn't recalculated.
        mDialog.dismiss();
        if (result == null || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            return;
        }
        // Takes the first route only; its length in metres divided by 1000 gives km, e.g. 4500
        // gives 4.5.
        distance = result.getRouteLines().get(0).getDistance() / 1000.0;
        calculateMoney(distance, weight);
    }

    /**
     * 计算金额
     *
     * @param distance
     * @param weight
     * @return 建议运费
     */
    private double calculateMoney(double distance, double weight) {
        // The base fee is 10 and is returned unchanged while either distance or weight is 0.
        double money = 10;
        if (distance != 0.0 && weight != 0.0) {
            // 首5公斤10元，超出部分按每5公斤5元加价
            if (weight > 5.0) {
                // weight / 5 is floating-point division, so the surcharge grows linearly. For
                // example, 10 kg adds (2 - 1) * 5 = 5, giving 15, and 12 kg adds (2.4 - 1) * 5 + 5
                // = 12, giving 22.
                if (weight % 5 > 0) {
                    money += (weight / 5 - 1) * 5 + 5;
                } else {
                    money += (weight / 5 - 1) * 5;
                }
            }

            // 超过3公里时按距离加价，总额取整
            if (distance > 3.0) {
                // Adds one per km beyond 2 and truncates, e.g. 4.5 km with 15 gives (int) 17.5 =
                // 17. At 3 km or less the amount is left as is, possibly fractional.
                money = (int) (distance - 2 + money);
            }

        }
        // A double prints with a decimal, e.g. "17.0元". The fee field is overwritten with the
        // suggestion, replacing any typed amount, and its two-decimal watcher then runs on it.
        tv_suggestion_money.setText(money + "元");
        iwanttosend_et_sendfee.setText(money + ""); // 建议运费
        return money;
    }
}
