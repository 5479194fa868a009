/*
 * Shows a deliverer's profile for the dtbuid passed in the starting intent, and lets the user call
 * or report that deliverer. processLogic builds the image options and then calls getData, which
 * posts the token and dtbuid. The reply's data fills the avatar, name, phone, rating and three
 * counters. The phone number is also kept in a field so that tapping it opens the dialer, and the
 * report button forwards dtbuid and billid from the same intent to ReportActivity.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.bean.DeliverBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.widget.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送货人信息界面
 */
public class DeliverInformationActivity extends BaseActivity {

    private CircleImageView deliver_information_civ;/*头像*/
    private TextView deliver_information_tv_name;/*姓名*/
    private TextView deliver_information_tv_phone;/*手机号*/
    private RatingBar deliver_information_rb;/*评分*/
    private TextView deliver_information_et_times;/*配送次数*/
    private TextView deliver_information_et_times_weiyue;/*违约次数*/
    private TextView deliver_information_et_times_beijubao;/*被举报次数*/
    private Button deliver_information_btn;/*举报按钮*/
    /**
     * Built in processLogic before getData is called, because the success callback passes it to
     * the image loader.
     */
    protected DisplayImageOptions options = null;
    /**
     * Stays empty until the reply arrives, so a tap before then opens the dialer with no number.
     */
    private String phone = "";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.deliver_information_tv_phone:
                Intent dialIntent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone));
                // The new-task flag starts the dialer in its own task.
                dialIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);

                break;
            case R.id.deliver_information_btn:
                // The ids are passed on unchanged; either is null if the starting intent did not
                // carry it.
                Intent intent = new Intent();
                intent.putExtra("dtbuid", getIntent().getStringExtra("dtbuid"));
                intent.putExtra("billid", getIntent().getStringExtra("billid"));
                intent.setClass(context, ReportActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_deliver_information);
    }

    @Override
    protected void findViewById() {
        deliver_information_civ = (CircleImageView) findViewById(R.id.deliver_information_civ);
        deliver_information_tv_name = (TextView) findViewById(R.id.deliver_information_tv_name);
        deliver_information_tv_phone = (TextView) findViewById(R.id.deliver_information_tv_phone);
        deliver_information_rb = (RatingBar) findViewById(R.id.deliver_information_rb);
        deliver_information_et_times = (TextView) findViewById(R.id.deliver_information_et_times);
        deliver_information_et_times_weiyue = (TextView) findViewById(R.id.deliver_information_et_times_weiyue);
        deliver_information_et_times_beijubao = (TextView) findViewById(R.id.deliver_information_et_times_beijubao);
        deliver_information_btn = (Button) findViewById(R.id.deliver_information_btn);
    }

    @Override
    protected void setListener() {

        deliver_information_btn.setOnClickListener(this);
        deliver_information_tv_phone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        loadTopBar("送货人信息");
        // Caches the avatar in memory and on disk, scales it exactly to the view, and decodes it
        // as RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        getData();
    }

    public void getData() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("dtbuid", getIntent().getStringExtra("dtbuid"));
            // If building the JSON throws, the exception is only printed and the request is still
            // posted, without the json parameter.
            params.put("json", jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RestClient.post("https://api.example/index.php/home/wap/getdistributioninfo.html", params, context, new ResponseListener(this, true) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    // If data is missing, getString throws and the catch below leaves every view
                    // unchanged.
                    String data = result.getString("data");
                    DeliverBean bean = JSON.parseObject(data, DeliverBean.class);
                    imageLoader.displayImage(bean.getImgurl(), deliver_information_civ, options);
                    deliver_information_tv_name.setText(bean.getTruename());
                    deliver_information_tv_phone.setText(bean.getPhone());
                    // Kept for the dial case in onClick.
                    phone = bean.getPhone();
                    deliver_information_rb.setRating(bean.getStarappraise());
                    // Each counter is shown as its number followed by the 次 suffix, so 12 is shown
                    // as "12次".
                    deliver_information_et_times.setText(bean.getTotle() + "次");
                    deliver_information_et_times_weiyue.setText(bean.getWeiyue() + "次");
                    deliver_information_et_times_beijubao.setText(bean.getReport() + "次");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
