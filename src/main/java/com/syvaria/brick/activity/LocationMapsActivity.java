/*
 * Lets the user confirm an address and a map point. The starting coordinates and a coarse address
 * come from the launching intent. A Baidu map is centred on that point at zoom 16 with one
 * draggable marker, and the latitude and longitude fields change when a drag ends. On confirmation
 * the combined address text and the current coordinates go back to the caller with result code 1.
 * The map view is told of each resume, pause and destroy.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.utils.ToastUtils;

public class LocationMapsActivity extends BaseActivity{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	/**
	 * Both coordinates start from the intent extras and are overwritten at the end of each marker
	 * drag. onClick returns whatever they hold when the user confirms.
	 */
	private double latitude;
	private double longitude;
	private String abstract_address;
	private TextView et_abstract_location;
	private EditText et_detail_location;
	private Button btn_certain;
	private Button btn_search_cancle;
	//得到自己定位的 marker
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.order_start);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_cancle:
			// Only the detail text is cleared; the coarse address and the marker stay as they are.
			et_detail_location.setText("");
			break;
		case R.id.btn_certain:
			// Both the read-only coarse address and the typed detail must be non-empty. Otherwise
			// a toast asks the user to complete the address and the activity stays open.
			if(TextUtils.isEmpty(et_abstract_location.getText())||TextUtils.isEmpty(et_detail_location.getText())){
				ToastUtils.show(context, "请补全地址");
			}else{
				Intent intent = new Intent();
				// The two texts are joined with no separator, so a coarse address "A Road" and
				// detail "12" return "A Road12".
				intent.putExtra("address", et_abstract_location.getText().toString()+et_detail_location.getText().toString());
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// Result code 1 is used rather than RESULT_OK (-1), so the caller has to test for
				// 1.
				setResult(1, intent);
				finish();
			}
			break;
		}
	}
	

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_locationmaps);
	}

	@Override
	protected void findViewById() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		et_abstract_location= (TextView) findViewById(R.id.et_abstract_location);
		et_detail_location = (EditText) findViewById(R.id.et_detail_location);
		et_detail_location.requestFocus();
		btn_certain = (Button) findViewById(R.id.btn_certain);
		btn_search_cancle = (Button) findViewById(R.id.btn_search_cancle);
	}

	@Override
	protected void setListener() {
		btn_certain.setOnClickListener(this);
		btn_search_cancle.setOnClickListener(this);
		et_detail_location.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the detail field holds text, so emptying the
				// field hides it again.
				btn_search_cancle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void processLogic() {
		// Missing coordinate extras default to 0, which centres the map and the marker at latitude
		// 0, longitude 0.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		abstract_address = getIntent().getStringExtra("abstract_address");
		et_abstract_location.setText(abstract_address);
		loadTopBar("发货地址");
		// The literal comes first in equals, so a missing "mylocation" extra takes the else branch
		// and the start icon rather than throwing.
		if("目标位置".equals(getIntent().getStringExtra("mylocation"))){
			bdA = BitmapDescriptorFactory.fromResource(R.drawable.order_end);
		 }
		else{
			bdA = BitmapDescriptorFactory.fromResource(R.drawable.order_start);
		}
		// Must run last, because initOverlay reads the coordinates and bdA set above and needs
		// mBaiduMap from findViewById.
		initOverlay();
	}
	
	/**
	 * 在地图上添加标注
	 */
	public void initOverlay(){
		LatLng cenpt = new LatLng(latitude,longitude);
		//定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder()
		                       .target(cenpt)
		                       .zoom(16)
		                       .build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		//改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		  // 定义Maker坐标点
		 LatLng llA = new LatLng(latitude,longitude);
		 //构建MarkerOption，用于在地图上添加Marker
		 OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
		 //在地图上添加Marker，并显示
		 mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		 //拖动标注后取新的坐标
		 mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {}
			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Only the end of a drag updates the fields, and the camera is not re-centred on
				// the new point.
				latitude = marker.getPosition().latitude;
				longitude = marker.getPosition().longitude;
			}
			@Override
			public void onMarkerDragStart(Marker marker) {}
		 });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call is passed on to the MapView after the activity's own, as the Baidu
		// map SDK expects.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
