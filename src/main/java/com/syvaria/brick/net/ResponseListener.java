/*
 * Extends the async HTTP handler so subclasses receive a parsed JSON object only when the body has
 * no code field or its code is in an accepted set. onStart can show a loading dialog and hides an
 * optional error view, onFailure reveals that view, and onFinish dismisses the dialog. onSuccess
 * decodes the body as UTF-8, parses it and routes it either to the abstract success or to failed,
 * which logs and shows the message.
 */
package com.syvaria.brick.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syvaria.brick.R;
import com.syvaria.brick.dialog.LoadingDialog;
import com.syvaria.brick.utils.Log;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseListener extends AsyncHttpResponseHandler {
    private Context context;
    private LoadingDialog dialog;
    /**
     * Every constructor assigns this; the one-argument constructor passes true.
     */
    private boolean hasDialog=true;
    /**
     * Optional error view; the two-argument constructors leave it null, and then onStart and
     * onFailure skip it.
     */
    private LinearLayout error;

    public ResponseListener(Context context,boolean hasDialog){
        this.context=context;
        this.hasDialog=hasDialog;
    }

    public ResponseListener(Context context,boolean hasDialog,LinearLayout error){
        this.hasDialog=hasDialog;
        this.context=context;
        this.error=error;
    }


    public ResponseListener(Context context){
        this(context, true);
    }

    @Override
    public void onStart() {
        if(hasDialog) {
            // A new dialog per request; onFinish dismisses it.
            dialog = new LoadingDialog(context, R.style.Translucent_NoTitle);
            dialog.show();
        }
        if(error!=null){
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if(this.error!=null){
            this.error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] responseBody) {
        String result = "";
        try {
            result = new String(responseBody, "utf-8");
            Log.e("result", result);
            // A body that is not a JSON object throws JSONException here and reaches failed.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                // Whenever code is present msg is also required; without it getString throws and
                // the response goes to failed.
                String msg = jsonObject.getString("msg");
                // Codes 0, 20, 21, 22 and 23 all count as success; any other code is handled as an
                // error.
                if (code==0||20==code||21==code||22==code||23==code) {
                    success(statusCode, headers, jsonObject);
                }else {
                    msg= StringUtil.getError(msg,code,context,jsonObject);
                    // Code 100 clears the stored token and calls neither success nor failed, so
                    // the subclass gets no callback apart from onFinish.
                    if(code==100) {
                        PreferenceUtil.putString("token", "");
                    }else {
                        failed(statusCode, headers, new Exception(msg));
                    }
                }
            }else {
                // A body with no code field is passed to success without further checks.
                success(statusCode, headers, jsonObject);
            }
        } catch (UnsupportedEncodingException e) {
            failed(statusCode, headers, e);
        } catch (JSONException e) {
            failed(statusCode, headers, e);
        }
    }

    public abstract void success(int statusCode, Header[] headers,
                                 JSONObject response);

    /**
     * Default failure handling logs the message and shows it as a toast only when it is non-empty;
     * subclasses may override it.
     */
    public void failed(int statusCode, Header[] headers, Exception e) {
        Log.e("error", e.getMessage());
        if(!TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.show(context, e.getMessage());
        }
    }

    @Override
    public void onFinish() {

        if (dialog != null) {
            dialog.dismiss();
        }
        // The dialog is dismissed before the superclass finish handling runs.
        super.onFinish();
    }
}
