/*
 * Shows a Baidu map in a centered popup, with a start marker and an end marker for two coordinate
 * pairs. Callers must call setLoation before the dialog is first shown. onCreate reads the four
 * coordinates to center the camera on the sending point at zoom 16, then initOverlay places both
 * markers, and any coordinate left unset stays 0.0. onStop destroys the map view and recycles both
 * marker bitmaps, which are created once per instance at construction.
 */
package com.syvaria.brick.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
import com.syvaria.brick.R;

public class MapsDialog extends Dialog implements View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * The marker icons are built from drawables only here, when the instance is created, and
	 * initOverlay uses them. After onStop recycles them, nothing in this instance rebuilds them.
	 */
	BitmapDescriptor bdStart = BitmapDescriptorFactory
			.fromResource(R.drawable.order_start);
	private Marker mMarkerStart;
	BitmapDescriptor bdEnd = BitmapDescriptorFactory
			.fromResource(R.drawable.order_end);
	private Marker mMarkerEnd;

	private LayoutInflater factory;
	private Context context;
	private double send_lgd,send_ltd,receive_lgd,receive_ltd;

	public MapsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.dialog_maps, null);
		setContentView(vectorDialog);

		setCanceledOnTouchOutside(true);

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes();
		// On a 1080x1920 display the popup is 864 by 1152 pixels.
		p.width = (int) (d.getWidth() * 0.8);
		p.height = (int) (d.getHeight() * 0.6);
		window.setAttributes(p);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// LatLng takes latitude first, so the ltd fields go before the lgd fields, even though
		// setLoation receives lgd first.
		LatLng cenpt = new LatLng(send_ltd, send_lgd);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16f)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		initOverlay();
	}

	/**
	 * 初始Overlay
	 */
	public void initOverlay() {
		// add marker overlay
		LatLng llStart = new LatLng(send_ltd, send_lgd);
		LatLng llEnd = new LatLng(receive_ltd, receive_lgd);

		// The start marker is draggable and is drawn above the end marker where they overlap
		// (zIndex 9 over 5).
		OverlayOptions ooStart = new MarkerOptions().position(llStart)
				.icon(bdStart).zIndex(9).draggable(true);
		mMarkerStart = (Marker) (mBaiduMap.addOverlay(ooStart));

		OverlayOptions ooEnd = new MarkerOptions().position(llEnd).icon(bdEnd)
				.zIndex(5);
		mMarkerEnd = (Marker) (mBaiduMap.addOverlay(ooEnd));

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// each dialog is shown once, so the map and the marker icons are released when it closes
		mMapView.onDestroy();
		bdStart.recycle();
		bdEnd.recycle();
	}

	/**
	 * Only stores the values. It must run before show() because onCreate reads them once, so later
	 * calls move neither the map nor the markers.
	 */
	public void setLoation(double send_lgd,double send_ltd,double receive_lgd,double receive_ltd){
		this.send_lgd = send_lgd;
		this.send_ltd = send_ltd;
		this.receive_lgd = receive_lgd;
		this.receive_ltd = receive_ltd;
	}
}
