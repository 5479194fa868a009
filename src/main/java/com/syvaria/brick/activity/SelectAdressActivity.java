/*
 * Address picker. Typing in the search box runs a Baidu POI search in the city saved in
 * preferences, and the results fill one list. Clearing the box shows a second list built from a
 * search history kept as a JSON array under the preference key history. Choosing a result or the
 * current-location row opens LocationMapsActivity for a result, and a chosen result is added to
 * the history unless an entry with the same name exists. When that screen returns result code 1,
 * its data is passed back to this screen's caller with code 0.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.BrickApplication;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.SelectAdressAdapter;
import com.syvaria.brick.adapter.SelectAdressAdapter1;
import com.syvaria.brick.bean.LocationBean;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAdressActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private AutoCompleteTextView tv_search = null;
	private Button btn_search, btn_search_cancle;
	private ListView pb_listvew, pb_listvew1;
	private TextView contacts_place;
	private LinearLayout ll_nowlocation;
	private SelectAdressAdapter adapter;
	private SelectAdressAdapter1 adapter1;
	/**
	 * Never changed in this class, so every search asks for page 0.
	 */
	private int load_Index = 0;

	/**
	 * Backs adapter's list; it is cleared and refilled in place so the adapter keeps seeing the
	 * same list object.
	 */
	private List<PoiInfo> info = new ArrayList<PoiInfo>();
	/**
	 * History for the second ListView; it is reassigned on each parse, so a new
	 * SelectAdressAdapter1 is built whenever it is reloaded.
	 */
	List<LocationBean> info1 = new ArrayList<LocationBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_cancle:
			// Clearing the text fires the watcher with an empty string, which switches the view to
			// the history list.
			tv_search.setText("");
			break;

		case R.id.btn_search:
			if (TextUtils.isEmpty(tv_search.getText().toString())) {
				ToastUtils.show(context, "请输入搜索地点");
			} else {
				mPoiSearch
						.searchInCity((new PoiCitySearchOption())
								.city(PreferenceUtil
										.getString("city"))
								.keyword(tv_search.getText().toString())
								.pageNum(load_Index));
			}

			break;

		case R.id.ll_nowlocation:
			// Skips the map while the row still shows the locating or failure placeholder text, so
			// only a resolved location is opened.
			if (!"正在定位...".equals(contacts_place.getText())
					&& !"定位失败".equals(contacts_place.getText())) {
				Intent intent = new Intent(context, LocationMapsActivity.class);
				intent.putExtra("latitude", BrickApplication.latitude);
				intent.putExtra("longitude", BrickApplication.longitude);
				intent.putExtra("abstract_address",
						BrickApplication.locationAdd);
				// Request code 0 is shared with result clicks, so onActivityResult handles both
				// the same way.
				startActivityForResult(intent, 0);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_selectadress);
	}

	@Override
	protected void findViewById() {
		tv_search = (AutoCompleteTextView) findViewById(R.id.tv_search);
		pb_listvew = (ListView) findViewById(R.id.pb_listvew);
		pb_listvew1 = (ListView) findViewById(R.id.pb_listvew1);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search_cancle = (Button) findViewById(R.id.btn_search_cancle);
		contacts_place = (TextView) findViewById(R.id.contacts_place);
		BrickApplication app = (BrickApplication) getApplication();
		// Hands this TextView to the application object; onDestroy clears that reference only if
		// it still points here.
		app.mLocationResult = contacts_place;
		ll_nowlocation = (LinearLayout) findViewById(R.id.ll_nowlocation);

		mPoiSearch = PoiSearch.newInstance();
		mSuggestionSearch = SuggestionSearch.newInstance();

	}

	@Override
	protected void setListener() {
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		btn_search.setOnClickListener(this);
		btn_search_cancle.setOnClickListener(this);
		ll_nowlocation.setOnClickListener(this);

		tv_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while there is text.
				btn_search_cancle.setVisibility(TextUtils.isEmpty(s) ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change, one per keystroke, starts a new city search, and the
				// results arrive in onGetPoiResult.
				if (!"".equals(s.toString())) {
					pb_listvew.setVisibility(View.VISIBLE);
					pb_listvew1.setVisibility(View.GONE);
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(PreferenceUtil.getString("city"))
							.keyword(s.toString()).pageNum(load_Index));

				} else {
					// empty input: show the saved search history instead
					pb_listvew.setVisibility(View.GONE);
					pb_listvew1.setVisibility(View.VISIBLE);
					// If parsing fails, info1 keeps its previous list.
					try {
						info1 = JSON.parseArray(
								PreferenceUtil.getString("history"),
								LocationBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					adapter1 = new SelectAdressAdapter1(
							SelectAdressActivity.this, info1);
					pb_listvew1.setAdapter(adapter1);
				}
			}
		});
		pb_listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(context,
						LocationMapsActivity.class);
				// position indexes info directly, which is the same list the adapter shows.
				intent.putExtra("latitude", info.get(position).location.latitude);
				intent.putExtra("longitude", info.get(position).location.longitude);
				intent.putExtra("abstract_address", info.get(position).name + "("
						+ info.get(position).address + ")");
				intent.putExtra("mylocation",
						getIntent().getStringExtra("mylocation"));
				startActivityForResult(intent, 0);

				List<LocationBean> writeInfo = new ArrayList<LocationBean>();

				try {
					writeInfo = JSON.parseArray(
							PreferenceUtil.getString("history"),
							LocationBean.class);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Covers a null parse result, such as when no history has been saved, so the new
				// entry can still be added.
				if (writeInfo == null) {
					writeInfo = new ArrayList<LocationBean>();
				}
				// add the picked place to the history unless its name is already there
				boolean isDuplicate = false;
				// Duplicates are judged by name only: two places with the same name but different
				// addresses keep just the first.
				for (int i = 0; i < writeInfo.size(); i++) {
					if (writeInfo.get(i).getName()
							.equals(info.get(position).name)) {
						isDuplicate = true;
					}
				}
				if (!isDuplicate) {
					LocationBean locationBean = new LocationBean();
					locationBean.setAddress(info.get(position).address);
					locationBean.setLatitude(info.get(position).location.latitude);
					locationBean
							.setLongitude(info.get(position).location.longitude);
					locationBean.setMylocation(getIntent().getStringExtra(
							"mylocation"));
					locationBean.setName(info.get(position).name);

					writeInfo.add(locationBean);
					// The whole list is rewritten as one JSON string; entries are only appended,
					// never trimmed.
					PreferenceUtil.putString("history",
							JSON.toJSONString(writeInfo));
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		adapter = new SelectAdressAdapter(this, info);
		pb_listvew.setAdapter(adapter);

		try {
			info1 = JSON.parseArray(PreferenceUtil.getString("history"),
					LocationBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter1 = new SelectAdressAdapter1(this, info1);
		pb_listvew1.setAdapter(adapter1);

		loadTopBar("发货地址");
		// The current-location row is hidden when the mylocation extra is "目标位置", or when the
		// saved search city differs from BrickApplication.city.
		if ("目标位置".equals(getIntent().getStringExtra("mylocation"))) {
			ll_nowlocation.setVisibility(View.GONE);
		}
		
		if(!PreferenceUtil.getString("city").equals(BrickApplication.city)){
			ll_nowlocation.setVisibility(View.GONE);
		}

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		res.getAllSuggestions();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On null or error the old results stay in the list, and only a toast is shown.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			info.clear();
			info.addAll(result.getAllPoi());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		result.getName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		BrickApplication app = (BrickApplication) getApplication();
		// The identity check stops this teardown from clearing a view that a different instance
		// registered later.
		if (app.mLocationResult == contacts_place) {
			app.mLocationResult = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result code 1 from the map screen counts as a choice: it is relayed with code 0
			// and this screen closes, while any other result leaves the picker open.
			if (requestCode == 0 && resultCode == 1) {
				setResult(0, data);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
