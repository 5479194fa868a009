/*
 * Signs a user in with a phone number and password. After local checks, login posts the
 * credentials and the push registration id as one JSON parameter. On server code 0 it saves the
 * username, password and token to preferences, then logs into the chat service with the returned
 * id. The chat callbacks post messages to handler. Message 1 opens MainActivity with isLogin and
 * the actiongrab flag read in processLogic; message 2 shows the chat error. The register and
 * forgot-password links share the same intent field.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Mobile;
import com.syvaria.brick.utils.NetworkUtil;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    //登录
    private TextView topbar_tv_title;
    private ImageView topbar_iv_left;
    private Button btn_login;
    private TextView tv_reg, tv_findpwd;
    private EditText edit_phonenumber;
    private EditText edit_pwd;
    /**
     * A single Intent is reused for every navigation. setClass swaps the target each time, but any
     * extras already put on it stay.
     */
    private Intent intent = new Intent();
    private Context context = this;
    /**
     * Read from the "actiongrab" extra in processLogic, defaulting to false, and passed on
     * unchanged to MainActivity after a successful login.
     */
    private boolean isGrab;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_iv_left:
                finish();
                break;
            case R.id.btn_login:
                String str_phonenumber = edit_phonenumber.getText()
                        .toString();
                int length = str_phonenumber.length();
                // The checks run in a fixed order: empty phone, invalid mobile number, empty
                // password, no network. The first one that fails shows its toast, and no request
                // is sent.
                if (length > 0) {
                    if (Mobile.isMobile(str_phonenumber)) {
                        String strPwd = edit_pwd.getText().toString();
                        if (strPwd.length() > 0) {
                            if (NetworkUtil.isNetworkValidate(context)) {
                                login();
                            } else {
                                ToastUtils.show(context,
                                        "网络异常，请稍后重试");
                            }
                        } else {
                            ToastUtils.show(context, "密码不能为空");
                        }
                    } else {
                        ToastUtils.show(context, "请输入正确的手机号码");
                    }
                } else {
                    ToastUtils.show(context, "手机号码不能为空");
                }
                break;
            case R.id.tv_reg:
                intent.setClass(context, RegActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_findpwd:
                intent.setClass(context, ForgotPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
        // Registers this activity with the application object before the views are looked up.
        BrickApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViewById() {
        topbar_iv_left = (ImageView) findViewById(R.id.topbar_iv_left);
        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
        btn_login = (Button) findViewById(R.id.btn_login);
        edit_phonenumber = (EditText) findViewById(R.id.edit_phonenumber);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
    }

    @Override
    protected void setListener() {
        topbar_iv_left.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_findpwd.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        topbar_tv_title.setText("登录");
        isGrab = getIntent().getBooleanExtra("actiongrab", false);
    }


    private void login() {
        try {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", edit_phonenumber.getText().toString());
            jsonObject.put("password", edit_pwd.getText().toString());
            // The push registration id is sent along with the credentials.
            jsonObject.put("registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
            params.put("json", jsonObject);
            String url = "https://peisong.example/index.php/home/wap/login.html";
            RestClient.post(url, params, context, new ResponseListener(context) {
                @Override
                public void success(int statusCode, Header[] headers, JSONObject result) {
                    try {
                        // msg and code are read before the switch. If either key is missing, the
                        // exception is caught below and printed, so the user sees nothing.
                        String msg = result.getString("msg");
                        int code = result.getInt("code");
                        switch (code) {
                            case 0:  // 成功
                                ToastUtils.show(LoginActivity.this.context, msg);
                                JSONObject data = result.getJSONObject("data");
                                final String mToken = data.getString("token");
                                final String mUserName = data.getString("username");
                                final String nickname = data.getString("nickname");
                                final String imgurl = data.getString("imgurl");
                                final String huanxin_id = data.getString("huanxin_id");
                                // The password saved is the field's text when the response
                                // arrives, not when the request was sent.
                                final String pwd = edit_pwd.getText().toString();
                                PreferenceUtil.putString("username", mUserName);
                                PreferenceUtil.putString("pwd", pwd);
                                PreferenceUtil.putString("token", mToken);
                                // The chat login uses huanxin_id from the response. The stored
                                // token and credentials are already saved, whether or not this
                                // call succeeds.
                                EMChatManager.getInstance().login(huanxin_id, "YOUR_EASEMOB_PASSWORD", new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // The chat user name, avatar and nickname are set, and
                                        // listeners and conversations are loaded, before the
                                        // handler is told to navigate.
                                        DemoHelper.getInstance().setCurrentUserName(huanxin_id);
                                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(imgurl);
                                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(nickname);
                                        DemoHelper.getInstance().setGlobalListeners();
                                        EMChatManager.getInstance().loadAllConversations();
                                        handler.sendEmptyMessage(1);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }

                                    @Override
                                    public void onError(int code, final String message) {
                                        // The error text travels as the message object, and the
                                        // handler shows it as a toast.
                                        handler.obtainMessage(2, message).sendToTarget();
                                    }
                                });

                                break;
                            // Code 1 only shows the server's message; any other code is ignored
                            // without feedback.
                            case 1:
                                ToastUtils.show(LoginActivity.this.context, msg);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (JSONException e) {
            // A JSONException while building the body is only printed, and no request is made.
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * builds the activity. Both messages are handled there rather than on the chat SDK's callback
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    intent.putExtra("isLogin", true);
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("actiongrab", isGrab);
                    startActivity(intent);
                    // Finishing here takes the login screen off the back stack once MainActivity
                    // starts.
                    finish();
                    break;
                case 2:
                    // The chat error is logged under the tag "ok" and also shown to the user.
                    Log.e("ok", msg.obj.toString());
                    ToastUtils.show(context, msg.obj.toString());
                    break;
            }
        }
    };

}
