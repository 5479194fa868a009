/*
 * Shows a bottom sheet, full width and half the screen tall, with five TransToolsItem choices and
 * cancel/OK buttons. Tapping an item stores its numeric code in vehicle and calls Selected, which
 * resets every item to normal and highlights the one matching that code. OK passes the current
 * code to doVehicle, which dismisses the dialog, and cancel dismisses directly.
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
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.widget.TransToolsItem;

public class TransToolsDialog extends Dialog implements View.OnClickListener {
	/**
	 * Per onClick, the codes are 1 tram, 2 car, 3 bike, 4 motor and 5 bus, starting at 3. onCreate
	 * does not call Selected, so any highlight before the first tap comes from the layout.
	 */
	private int vehicle = 3;

	private LayoutInflater factory;
	private Context context;
	private TransToolsItem tt_bike;
	private TransToolsItem tt_tram;
	private TransToolsItem tt_motor;
	private TransToolsItem tt_bus;
	private TransToolsItem tt_car;

	private TextView button_cancel;
	private TextView button_ok;

	public TransToolsDialog(Context context) {
		super(context);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public TransToolsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.trans_tools_dialog, null);
		setContentView(vectorDialog);

		// The context must be an Activity for this cast, so a dialog built from any other Context
		// throws when shown.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();

		// 获取对话框当前的参数值
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// On a 1080x1920 display this yields 1080 by 960 pixels.
		p.width = (int) (d.getWidth() * 1.0);
		p.height = (int) (d.getHeight() * 0.5);
		// 设置窗口出现的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置显示动画
		window.setWindowAnimations(R.style.bottomdialog);
		// 将对话框的大小按屏幕大小的百分比设置
		window.setAttributes(p);

		tt_bike = (TransToolsItem) findViewById(R.id.tt_bike);
		tt_tram = (TransToolsItem) findViewById(R.id.tt_tram);
		tt_motor = (TransToolsItem) findViewById(R.id.tt_motor);
		tt_bus = (TransToolsItem) findViewById(R.id.tt_bus);
		tt_car = (TransToolsItem) findViewById(R.id.tt_car);
		button_cancel = (TextView) findViewById(R.id.button_cancel);
		button_ok = (TextView) findViewById(R.id.button_ok);

		tt_bike.setOnClickListener(this);
		tt_tram.setOnClickListener(this);
		tt_motor.setOnClickListener(this);
		tt_bus.setOnClickListener(this);
		tt_car.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		button_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tt_bike:
			vehicle = 3;
			Selected(vehicle);
			break;
		case R.id.tt_tram:
			vehicle = 1;
			Selected(vehicle);
			break;
		case R.id.tt_motor:
			vehicle = 4;
			Selected(vehicle);
			break;
		case R.id.tt_bus:
			vehicle = 5;
			Selected(vehicle);
			break;
		case R.id.tt_car:
			vehicle = 2;
			Selected(vehicle);
			break;
		case R.id.button_cancel:
			dismiss();
			break;
		case R.id.button_ok:
			doVehicle(vehicle);
			break;
		}
	}

	/**
	 * Clearing all five items first keeps exactly one highlighted for codes 1 to 5, and any other
	 * code leaves all five normal.
	 */
	private void Selected(int vehicleType) {
		tt_bike.setNormal();
		tt_tram.setNormal();
		tt_motor.setNormal();
		tt_bus.setNormal();
		tt_car.setNormal();

		switch (vehicleType) {
		case 1:
			tt_tram.setSelected();
			break;
		case 2:
			tt_car.setSelected();
			break;
		case 3:
			tt_bike.setSelected();
			break;
		case 4:
			tt_motor.setSelected();
			break;
		case 5:
			tt_bus.setSelected();
			break;
		default:
			break;
		}
	}

	/**
	 * The code is accepted but only dismiss runs, so OK and cancel currently end the same way.
	 */
	public void doVehicle(int vehicleType) {
		dismiss();
	}
}
