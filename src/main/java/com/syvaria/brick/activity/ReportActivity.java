/*
 * Complaint screen: the user picks one of four reasons and must type details. The first reason
 * sends the text alone, and the others prefix it with a fixed reason phrase. The text is posted
 * with the saved token and the dtbuid and billid extras from the launching Intent, and the screen
 * closes when the reply reaches success.
 */
package com.syvaria.brick.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
	private RadioButton rb_1, rb_2, rb_3, rb_4;
	private EditText report_et_content;
	private Button report_btn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn:
			postData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_report);
	}

	@Override
	protected void findViewById() {
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rb_4 = (RadioButton) findViewById(R.id.rb_4);
		report_et_content = (EditText) findViewById(R.id.report_et_content);
		report_btn = (Button) findViewById(R.id.report_btn);
	}

	@Override
	protected void setListener() {
		report_btn.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		loadTopBar("举报");
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void postData(){
		// Stays null when no radio button is checked, and org.json's put then drops the reson key
		// instead of storing a value.
		String content = null;
		if(TextUtils.isEmpty(report_et_content.getText())){
			ToastUtils.show(context, "请输入举报详细内容");
		}else{
			if(rb_1.isChecked()){
				content = report_et_content.getText().toString();
			}else if(rb_2.isChecked()){
				content = "物品没有按时送达:"+report_et_content.getText().toString();
			}else if(rb_3.isChecked()){
				content = "运送过程中丢单:"+report_et_content.getText().toString();
			}else if(rb_4.isChecked()){
				content = "收到的物品有破损:"+report_et_content.getText().toString();
			}
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("token", PreferenceUtil.getString("token"));
				// dtbuid and billid come straight from the launching Intent; a missing extra is
				// null and, like a null content, leaves its key out of the JSON.
				jsonObject.put("dtbuid", getIntent().getStringExtra("dtbuid"));
				jsonObject.put("billid", getIntent().getStringExtra("billid"));
				jsonObject.put("reson", content);
				params.put("json", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RestClient.post("https://peisong.example/index.php/home/wap/complain.html", params,
					context, new ResponseListener(ReportActivity.this,true) {

						@Override
						public void success(int httpcode, Header[] headers,
								JSONObject jsonObject) {
							try {
								// Any reply that reaches success shows msg and closes the screen,
								// with no result code checked.
								ToastUtils.show(context, jsonObject.getString("msg"));
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

}
