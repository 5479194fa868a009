/*
 * Lets the user pick a city from a server list sorted by pinyin, with an alphabet bar that jumps
 * to the first city for a letter. If the application already holds a located city, it is shown at
 * the top and saved as "city", and its code is fetched and saved as "citycode". Choosing a list
 * item overwrites both preferences with that city, while tapping the located city keeps them.
 * Either choice stores false under "isFrist" and closes the screen.
 */
package com.syvaria.brick.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.AreaAdapter;
import com.syvaria.brick.bean.CityBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PinyinUtils;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.UrlUtils;
import com.syvaria.brick.widget.AlphabetInviteScrollBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CitiesActivity extends BaseActivity {
	private TextView tv_location_city;
	private TextView tv_letter_notice;   //bar 字母
	private AlphabetInviteScrollBar alphabetscrollbar;
	private ListView lv_cities;
	
	private AreaAdapter adapter;
	private Context context=this;
	/**
	 * The adapter is given this same list, so positions in the click and letter handlers follow
	 * the order the list shows.
	 */
	private ArrayList<CityBean> cityBeans=new ArrayList<CityBean>();
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cities);
	}

	@Override
	protected void findViewById() {
		tv_location_city=(TextView) findViewById(R.id.tv_location_city);
		lv_cities=(ListView) findViewById(R.id.lv_cities);
		tv_letter_notice=(TextView) findViewById(R.id.tv_letter_notice);
		alphabetscrollbar=(AlphabetInviteScrollBar) findViewById(R.id.alphabetscrollbar);
	}

	@Override
	protected void setListener() {
		tv_location_city.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// This request runs alongside the one in getData, and the two replies may arrive in either
		// order.
		if (BrickApplication.city != null && !TextUtils.isEmpty(BrickApplication.city)) {
			tv_location_city.setText(BrickApplication.city);
			PreferenceUtil.putString("city", BrickApplication.city);
			RequestParams params = new RequestParams();
			// Type 0 with the city name asks for that city's code, which is saved from the reply's
			// data field.
			String json="{\"type\":\"0\",\"cityname\":\""+BrickApplication.city+"\"}";
			params.put("json", json);
			RestClient.post("https://api.example/index.php/home/wap/citys.html", params, this, new ResponseListener(this){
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
			
		}
		
		// The caller may pass a title in the aty_name extra; otherwise the default title is used.
		String aty_name=getIntent().getStringExtra("aty_name");
		if(aty_name !=null){
			loadTopBar(aty_name);
		}else{
			loadTopBar("切换城市");
		}
		getData();
		
		alphabetscrollbar.setOnTouchBarListener(new AlphabetInviteScrollBar.OnTouchBarListener() {
			
			@Override
			public void onTouch(String letter) {
				// Scans the sorted list, so the first match is the top of that letter's group:
				// touching "S" selects the first name whose pinyin starts with s or S. If no city
				// starts with the letter, the list does not move.
				for (int i = 0; i < cityBeans.size(); i++) {
					if (cityBeans.get(i).getPyName().substring(0, 1).compareToIgnoreCase(letter) == 0) {
						lv_cities.setSelection(i);
						break;
					}
				}
				
			}
		});
		alphabetscrollbar.setTextView(tv_letter_notice);
		lv_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	            	PreferenceUtil.putBoolean("isFrist", false);
	               CityBean cityBean=cityBeans.get(position);
	               PreferenceUtil.putString("city", cityBean.getCityname());
	       		   PreferenceUtil.putString("citycode", cityBean.getId());
	               finish();
	           	
	            }
	        });
	}
	/**
	 * Requests every city with the stored token and reads data.city_all as a CityBean list. Each
	 * city gets a pinyin name, and the list is sorted by it.
	 */
	private void getData(){
		
		RequestParams params = new RequestParams();		
		String json="{\"token\":\""+PreferenceUtil.getString("token")+"\"}";
		params.put("json", json);
		RestClient.post(UrlUtils.getCities(), params, context, new ResponseListener(context,true) {
			
			@Override
			public void success(int statusCode, Header[] headers,
					JSONObject result) {
				try {
					JSONObject object=result.getJSONObject("data");
					ArrayList<CityBean> citys =(ArrayList<CityBean>) com.alibaba.fastjson.JSONObject.parseArray(object.getString("city_all"), CityBean.class);
					// An empty reply leaves cityBeans as it was, and the adapter is still set on
					// that list.
					if (!citys.isEmpty()) {
						cityBeans.clear();
						for (CityBean cb : citys) {
							cb.setPyName(PinyinUtils.getPingYin(cb.getCityname()));
							cityBeans.add(cb);
						}
						Collections.sort(cityBeans, new Compre());
					}
					adapter=new AreaAdapter(context, cityBeans);
					lv_cities.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_location_city:
			PreferenceUtil.putBoolean("isFrist", false);
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Orders cities by pinyin name, ignoring case: "beijing" comes before "Shanghai" because b <
	 * s.
	 */
	public class Compre implements Comparator<CityBean> {

		@Override
		public int compare(CityBean lhs, CityBean rhs) {
			String hs1 = lhs.getPyName();
			String hs2 = rhs.getPyName();
			return hs1.compareToIgnoreCase(hs2);
		}
	}
}
