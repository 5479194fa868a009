/*
 * Fetches the user-center data for the logged-in user from the server and reports the outcome to a
 * Handler supplied by the caller, as message codes. getData first checks login state. When logged
 * out it posts 1010 without sending a request. Otherwise it posts the token as a JSON parameter
 * and parses the reply's data field into a MineDataBean. Code 0 stores the bean, saves its
 * is_peisong value to preferences and posts 1000. Any other code posts 1010 and blanks the saved
 * token. The bean is filled only inside the asynchronous success callback, so getMineDataBean
 * returns null until message 1000 has been sent.
 */
package com.syvaria.brick.utils;

import android.content.Context;
import android.os.Handler;

import com.syvaria.brick.bean.MineDataBean;
import com.syvaria.brick.dialog.LoadingDialog;
import com.syvaria.brick.easemodel.DemoHelper;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMineData {
    private Context mContext;
    private LoadingDialog dialog;
    private String mToken;
    private MineDataBean mineDataBean;
    private Handler mHandler;

    public MineDataBean getMineDataBean() {
        return mineDataBean;
    }

    public void setMineDataBean(MineDataBean mineDataBean) {
        this.mineDataBean = mineDataBean;
    }

    public GetMineData(Context context, String token, Handler handler) {
        mContext = context;
        mToken = token;
        mHandler = handler;
    }

    public void getData() {
        if (!DemoHelper.getInstance().isLoggedIn()) {
            mHandler.sendEmptyMessage(1010);
        } else {
            try {
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", mToken);
                params.put("json", jsonObject);
                RestClient.post("https://peisong.example/index.php/home/wap/usercenter.html", params, mContext, new ResponseListener(
                        mContext) {
                    @Override
                    public void success(int statusCode, Header[] headers,
                                        JSONObject result) {
                        try {
                            int errorCode = result.getInt("code");
                            switch (errorCode) {
                                case 0:
                                    String data = result.getString("data");
                                    mineDataBean = com.alibaba.fastjson.JSONObject
                                            .parseObject(data, MineDataBean.class);
                                    setMineDataBean(mineDataBean);
                                    PreferenceUtil.putString("is_peisong", mineDataBean.getIs_peisong());
                                    mHandler.sendEmptyMessage(1000);
                                    break;
                                default:
                                    mHandler.sendEmptyMessage(1010);
                                    PreferenceUtil.putString("token","");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
