/*
 * Shows a full-width bottom sheet with three PickerView columns (day, hour and minute) and reports
 * the confirmed choice through a ChangeTextListener as one string. Each picker's select callback
 * stores its value, with a leading space, in textDay, textHour or textMin. Confirm concatenates
 * the three and passes the result on, while cancel only dismisses. initData must fill the pickers
 * after they are looked up and before the callbacks matter.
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
import com.syvaria.brick.widget.ChangeTextListener;
import com.syvaria.brick.widget.PickerView;
import com.syvaria.brick.widget.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.List;

public class QuHuoShiJianDialog extends Dialog implements View.OnClickListener {

	private TextView quhuoshijian_cancel;
	private TextView quhuoshijian_confirm;
	private PickerView quhuoshijian_pv_1;
	private PickerView quhuoshijian_pv_2;
	private PickerView quhuoshijian_pv_3;

	private List<String> mDataList1 = new ArrayList<String>();
	private List<String> mDataList2 = new ArrayList<String>();
	private List<String> mDataList3 = new ArrayList<String>();

	/**
	 * These defaults are used for any column the user never changes, so confirming at once yields
	 * " 明天 12:00 30". Every part keeps a leading space, so the result also starts with one.
	 */
	private String textDay = " 明天", textHour = " 12:00", textMin = " 30", nowhour;

	private LayoutInflater factory;
	private Context context;
	private ChangeTextListener listener;
	private String text, textTime;

	public QuHuoShiJianDialog(Context context, int theme,
			ChangeTextListener listener, String text) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		this.listener = listener;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quhuoshijian_cancel:
			dismiss();
			break;
		case R.id.quhuoshijian_confirm:
			// For example, picking 今天, 09:00 and 45 gives " 今天 09:00 45". The string reaches the
			// listener before the dialog closes.
			textTime = textDay + textHour + textMin;
			listener.changeText(textTime);
			dismiss();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.dialog_quhuoshijian, null);
		setContentView(vectorDialog);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// 设置显示动画
		window.setWindowAnimations(R.style.mystyle);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		window.setAttributes(p);

		quhuoshijian_cancel = (TextView) findViewById(R.id.quhuoshijian_cancel);
		quhuoshijian_confirm = (TextView) findViewById(R.id.quhuoshijian_confirm);
		quhuoshijian_pv_1 = (PickerView) findViewById(R.id.quhuoshijian_pv_1);
		quhuoshijian_pv_2 = (PickerView) findViewById(R.id.quhuoshijian_pv_2);
		quhuoshijian_pv_3 = (PickerView) findViewById(R.id.quhuoshijian_pv_3);

		// This runs after the three pickers are looked up, because it hands each picker its list.
		initData();

		quhuoshijian_cancel.setOnClickListener(this);
		quhuoshijian_confirm.setOnClickListener(this);

		quhuoshijian_pv_1.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Each callback updates only its own field, so the three columns can be chosen in
				// any order.
				textDay = " " + text;
			}
		});

		quhuoshijian_pv_2.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				textHour = " " + text;
			}
		});

		// Minute choices are limited to 00, 15, 30 and 45 by the list that initData passes in.
		quhuoshijian_pv_3.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				textMin = " " + text;
			}
		});
	}

	/**
	 * Fills three day labels, 24 whole hours from 00:00 to 23:00, and four quarter-hour minutes.
	 * The lists are instance fields that each call appends to, so running onCreate twice on one
	 * dialog would repeat every entry.
	 */
	private void initData() {
		mDataList1.add("今天");
		mDataList1.add("明天");
		mDataList1.add("后天");

		mDataList2.add("00:00");
		mDataList2.add("01:00");
		mDataList2.add("02:00");
		mDataList2.add("03:00");
		mDataList2.add("04:00");
		mDataList2.add("05:00");
		mDataList2.add("06:00");
		mDataList2.add("07:00");
		mDataList2.add("08:00");
		mDataList2.add("09:00");
		mDataList2.add("10:00");
		mDataList2.add("11:00");
		mDataList2.add("12:00");
		mDataList2.add("13:00");
		mDataList2.add("14:00");
		mDataList2.add("15:00");
		mDataList2.add("16:00");
		mDataList2.add("17:00");
		mDataList2.add("18:00");
		mDataList2.add("19:00");
		mDataList2.add("20:00");
		mDataList2.add("21:00");
		mDataList2.add("22:00");
		mDataList2.add("23:00");

		mDataList3.add("00");
		mDataList3.add("15");
		mDataList3.add("30");
		mDataList3.add("45");

		quhuoshijian_pv_1.setData(mDataList1);
		quhuoshijian_pv_2.setData(mDataList2);
		quhuoshijian_pv_3.setData(mDataList3);
	}
}
