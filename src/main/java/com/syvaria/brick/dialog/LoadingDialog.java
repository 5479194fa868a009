/*
 * Shows a centered loading view that touches outside the dialog cannot dismiss. One constructor
 * keeps the layout's own description text, and the other replaces it in onCreate with a string the
 * caller supplies.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.syvaria.brick.R;

public class LoadingDialog extends Dialog {

	private LayoutInflater factory;
	private Context context;
	private String mLoadingDesc;

	private TextView tv_loading_desc;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public LoadingDialog(Context context, int theme, String loadingDesc) {
		super(context, theme);
		this.context = context;
		factory = LayoutInflater.from(context);
		this.mLoadingDesc = loadingDesc;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.layout_dialog_loading,
				null);
		setContentView(vectorDialog);

		// A null description leaves the label as the layout defines it, and the view is looked up
		// only when text must be set.
		if(mLoadingDesc != null){
			tv_loading_desc = (TextView) findViewById(R.id.tv_loading_desc);
			tv_loading_desc.setText(mLoadingDesc);
		}

		// The context must be an Activity, or this cast throws when the dialog is first shown.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);// 点击其他区域不可消失
	}
}
