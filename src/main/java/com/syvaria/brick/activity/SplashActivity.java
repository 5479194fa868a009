/*
 * Chooses where an app launch goes. On the first launch ("isFirstOpen" unset or true) it shows a
 * four-page swipe guide. The start button appears only on the last guide page; tapping it clears
 * the flag and opens MainActivity. On later launches it shows the logo and, when a username and
 * password are stored, logs in to the web server and then to the Easemob chat server. Each path of
 * that launch that reaches mHandler posts message 1000 (logged in) or 1010 (not logged in) with a
 * 2000 ms delay. mHandler then fills the shared intent and starts MainActivity.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.dialog.LoadingDialog;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Constants;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {
    private ImageView img_splash_logo;
    private Button btn_start;
    private ViewPager pager;
    private boolean isFirstOpen;
    /**
     * Filled by mHandler with the isLogin and id extras before it is used to start MainActivity.
     */
    private Intent intent = new Intent();
    /**
     * Created in login() and read by the network and chat callbacks so they can dismiss it.
     */
    private LoadingDialog dialog = null;
    /**
     * Guide pages in display order; a page's index here is its ViewPager position.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    Bundle bundle = new Bundle();

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start:
                // Setting the flag to false makes later launches skip the guide and try auto-login
                // instead. The local intent shadows the field, so MainActivity gets no isLogin
                // extra on this path.
                PreferenceUtil.putBoolean("isFirstOpen", false);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }

    /**
     * Message 1000 marks the user as logged in. Message 1010 marks the user as not logged in and
     * also logs out of chat. Any other what value logs out without adding an isLogin extra. Each
     * case then continues to the shared launch steps below.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    intent.putExtra("isLogin", true);
                    break;
                case 1010:
                    intent.putExtra("isLogin", false);
                    DemoHelper.getInstance().logout(false, null);
                    break;
                default:
                    DemoHelper.getInstance().logout(false, null);
            }
            // Makes sure the Constants.PIC_SCREENSHOT directory exists before the main screen
            // opens.
            File filePath = new File(Constants.PIC_SCREENSHOT);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            intent.setClass(SplashActivity.this, MainActivity.class);
            // Passes an "id" extra from the launching intent through to MainActivity.
            if (getIntent().getStringExtra("id") != null) {
                intent.putExtra("id", getIntent().getStringExtra("id"));
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_splash);
        BrickApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViewById() {
        img_splash_logo = (ImageView) findViewById(R.id.img_splash_logo);
        btn_start = (Button) findViewById(R.id.btn_start);
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Pages are inflated without a parent because the adapter adds each one to the pager and
        // removes it again as it scrolls.
        View view1 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.tab2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.tab3, null);
        View view4 = LayoutInflater.from(this).inflate(R.layout.tab4, null);
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);
        viewContainter.add(view4);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(viewContainter.get(position));
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                return viewContainter.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
    }

    @Override
    protected void setListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only position 3, the fourth and last page, shows the start button. Swiping back
                // to pages 0 to 2 hides it again.
                switch (position) {
                    case 0: {
                        btn_start.setVisibility(View.GONE);
                    }
                    break;
                    case 1: {
                        btn_start.setVisibility(View.GONE);
                    }
                    break;
                    case 2: {
                        btn_start.setVisibility(View.GONE);
                    }
                    break;
                    case 3: {
                        btn_start.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btn_start.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A missing preference counts as a first launch.
        isFirstOpen = PreferenceUtil.getBoolean("isFirstOpen", true);
        img_splash_logo.setVisibility(View.VISIBLE);
        if (isFirstOpen) {
            img_splash_logo.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        } else {
            // Removes the "isFrist" string preference on every launch that skips the guide.
            PreferenceUtil.removeString("isFrist");
            img_splash_logo.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            String username = PreferenceUtil.getString("username");
            String pwd = PreferenceUtil.getString("pwd");
            // Auto-login needs both values non-empty; a missing username or password skips the
            // network entirely.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                login(username, pwd);
            } else {
                // With no saved credentials the logo stays up for 2 seconds, then mHandler opens
                // MainActivity as not logged in.
                mHandler.sendEmptyMessageDelayed(1010, 2000);
            }
        }
    }

    private void login(final String username, final String pwd) {
        try {
            // The loading dialog is shown before the request and is dismissed in onFinish or by
            // the chat callbacks.
            dialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
            dialog.show();
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("password", pwd);
            // Sends the JPush registration id with the credentials, alongside username and
            // password.
            jsonObject.put("registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
            // The whole credential object is sent as a single "json" request parameter.
            params.put("json", jsonObject);
            RestClient.post("https://peisong.example/index.php/home/wap/login.html", params, SplashActivity.this, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(result);
                        final String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        // Code 0 means the server accepted the login. Code 1 and any other code
                        // show the server's msg and fall back to not logged in.
                        switch (code) {
                            case 0:
                                ToastUtils.show(SplashActivity.this, msg);
                                JSONObject data = jsonObject.getJSONObject("data");
                                final String mToken = data.getString("token");
                                final String mUserName = data.getString("username");
                                final String nickname = data.getString("nickname");
                                final String imgurl = data.getString("imgurl");
                                final String huanxin_id = data.getString("huanxin_id");
                                // The token and ids are saved before the chat login starts, so
                                // they are stored even if the chat login fails.
                                PreferenceUtil.putString("username",mUserName);
                                PreferenceUtil.putString("huanxin",huanxin_id);
                                PreferenceUtil.putString("token", mToken);
                                // 调用sdk登陆方法登陆聊天服务器
                                EMChatManager.getInstance().login(huanxin_id, "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {

                                    @Override
                                    public void onSuccess() {

                                        // Only after the chat login succeeds are the current chat
                                        // user, avatar, nickname, conversations and global
                                        // listeners set up.
                                        DemoHelper.getInstance().setCurrentUserName(huanxin_id);
                                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(imgurl);
                                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(nickname);
                                        // 加载聊天记录
                                        EMChatManager.getInstance().loadAllConversations();
                                        DemoHelper.getInstance().setGlobalListeners();

                                        // Success keeps the 2000 ms delay used on every other
                                        // path, so the splash timing is the same whatever the
                                        // outcome.
                                        mHandler.sendEmptyMessageDelayed(1000, 2000);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // A chat login failure still opens the app, but as not
                                        // logged in; the token saved above stays stored.
                                        mHandler.sendEmptyMessageDelayed(1010, 2000);
                                        dialog.dismiss();
                                    }
                                });

                                break;
                            case 1:
                                ToastUtils.show(SplashActivity.this, msg);
                                mHandler.sendEmptyMessageDelayed(1010, 2000);
                                break;
                            default:
                                ToastUtils.show(SplashActivity.this, msg);
                                mHandler.sendEmptyMessageDelayed(1010, 2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response or a missing field lands here and is treated like a
                        // failed login.
                        mHandler.sendEmptyMessageDelayed(1010, 2000);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network or HTTP failure also falls back to not logged in after the same
                    // delay.
                    mHandler.sendEmptyMessageDelayed(1010, 2000);
                }

                @Override
                public void onFinish() {
                    // The isShowing check avoids dismissing a dialog that a chat callback has
                    // already closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    super.onFinish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
