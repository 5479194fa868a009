/*
 * Lets the user set a payment password protected by an SMS code. The phone number shown comes from
 * the stored "username" preference, and sendSms posts that number. A successful reply starts a
 * one-minute countdown on the send button, driven by mHandler and the shared time field.
 * Submitting checks the code and both password fields on the device, then posts token, code and
 * new password, and the screen closes only when the reply's code is 0.
 */
package com.syvaria.brick.activity;

import android.os.Handler;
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
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePayPwdActivity extends BaseActivity {

    private ImageView topbar_iv_left;
    private TextView topbar_tv_title;
    private TextView tv_phonenum;
    private EditText edit_smsnum;
    private Button btn_sendsms;
    private EditText edit_newpaypwd1;
    private EditText edit_newpaypwd2;
    private Button btn_submit;
    private int time;//倒计时剩余秒数
    /**
     * Bound to the looper of the thread that creates the activity, so the countdown runnables run
     * there and can update the button directly.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendsms:
                sendSms();

                break;
            case R.id.btn_submit:
                // The checks stop at the first failure, so an empty SMS code is reported even if
                // the passwords are also wrong. A length above 5 means at least six characters:
                // "12345" is rejected, and "123456" passes if both fields match exactly.
                if (edit_smsnum.getText().toString().length() > 0) {
                    if (edit_newpaypwd1.getText().toString().length() > 5) {
                        if (edit_newpaypwd1.getText().toString().equals(edit_newpaypwd2.getText().toString())) {
                            changepaypwd();
                        } else {
                            ToastUtils.show(this, "两次输入密码不一致，请检查后重试");

                        }
                    } else {
                        ToastUtils.show(this, "密码不能少于6位");

                    }

                } else {
                    ToastUtils.show(this, "短信验证码不能为空");
                }

                break;
            case R.id.topbar_iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_changepaypwd);
        BrickApplication.getInstance().addActivity(this);

    }

    /**
     * Must run before setListener and processLogic, which use these fields.
     */
    @Override
    protected void findViewById() {
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        edit_smsnum = (EditText) findViewById(R.id.edit_smsnum);
        btn_sendsms = (Button) findViewById(R.id.btn_sendsms);
        edit_newpaypwd1 = (EditText) findViewById(R.id.edit_newpaypwd1);
        edit_newpaypwd2 = (EditText) findViewById(R.id.edit_newpaypwd2);
        btn_submit = (Button) findViewById(R.id.btn_submit);

    }

    @Override
    protected void setListener() {
        btn_sendsms.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        topbar_iv_left.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        topbar_tv_title.setText("设置支付密码");
        // The stored username is shown as the phone number, and sendSms later reads it back from
        // this view.
        tv_phonenum.setText(PreferenceUtil.getString("username"));

    }

    /**
     * Counts down from 60, one tick per second. With time=60, the first tick after 1 s shows "60"
     * and leaves 59, and each tick reposts itself until one sees 0, about 61 s after the call;
     * that tick re-enables the button and restores its label. A second call resets time to 60 and
     * posts another runnable that decrements the same field.
     */
    private void Countdown() {

        time = 60;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                // Applied on every tick, including the last, where the branch below switches the
                // button back at once.
                btn_sendsms.setEnabled(false);
                btn_sendsms.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_sel));

                if (time < 1) {
                    mHandler.removeCallbacks(this);
                    btn_sendsms.setEnabled(true);
                    btn_sendsms.setText("获取验证码");
                    btn_sendsms.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rectangle_red_shape_status));
                } else {
                    //每秒减1
                    mHandler.postDelayed(this, 1000);
                    btn_sendsms.setText(time + "秒后重发");
                    time--;

                }


            }
        };

        // Disabled at once so the button cannot be clicked during the first second, before the
        // first tick runs.
        btn_sendsms.setEnabled(false);
        mHandler.postDelayed(runnable, 1000);

    }

    private void sendSms() {
        try {

            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("username", tv_phonenum.getText().toString());
            params.put("json", jsonObject);
            RestClient.post("https://api.example/index.php/home/wap/sendsms.html", params, this, new ResponseListener(this, true) {
                @Override
                public void success(int statusCode, Header[] headers, JSONObject result) {
                    try {
                        // The countdown starts on any success callback; only the reply's msg is
                        // read here, not its code.
                        ToastUtils.show(ChangePayPwdActivity.this, result.getString("msg"));
                        Countdown();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached only after onClick's checks pass, so the first password field is known to equal the
     * second.
     */
    private void changepaypwd() {
        try {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("code", edit_smsnum.getText().toString());
            jsonObject.put("pwd", edit_newpaypwd1.getText().toString());
            params.put("json", jsonObject);
            RestClient.post("https://api.example/index.php/home/wap/paypassword.html", params, context, new ResponseListener(this, true) {
                @Override
                public void success(int statusCode, Header[] headers, JSONObject result) {
                    Log.e(result);
                    try {
                        // Code 0 shows the message and closes the screen; any other code shows the
                        // server message and keeps the form for another try.
                        switch (result.getInt("code")) {
                            case 0:
                                ToastUtils.show(ChangePayPwdActivity.this, result.getString("msg"));
                                finish();
                                break;
                            default:
                                ToastUtils.show(ChangePayPwdActivity.this, result.getString("msg"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable and message, which stops a running
        // countdown.
        mHandler.removeCallbacksAndMessages(null);
    }
}
