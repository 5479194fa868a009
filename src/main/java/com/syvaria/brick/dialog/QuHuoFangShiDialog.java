/*
 * Shows a full-width bottom sheet with a three-option RadioGroup and cancel/confirm buttons, and
 * reports the chosen label through a ChangeTextListener. The constructor's text preselects the
 * matching radio child. quhuofangshi1 then tracks the current choice as the user changes it. Only
 * confirm copies it into quhuofangshi and passes it to the listener, while cancel drops the
 * pending choice.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.widget.ChangeTextListener;

public class QuHuoFangShiDialog extends Dialog implements View.OnClickListener {

	private TextView quhuofangshi_cancel;
	private TextView quhuofangshi_confirm;
	private RadioGroup quhuofangshi_rg;

	/**
	 * quhuofangshi holds the last confirmed label, and quhuofangshi1 holds the pending one that
	 * confirm will send.
	 */
	private String quhuofangshi = "不限", quhuofangshi1;

	private LayoutInflater factory;
	private Context context;
	private ChangeTextListener listener;
	private String text;

	public QuHuoFangShiDialog(Context context, int theme,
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
		case R.id.quhuofangshi_cancel:
			dismiss();
			break;
		case R.id.quhuofangshi_confirm:
			quhuofangshi = quhuofangshi1;
			listener.changeText(quhuofangshi);
			dismiss();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.dialog_quhuofangshi, null);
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

		quhuofangshi_cancel = (TextView) findViewById(R.id.quhuofangshi_cancel);
		quhuofangshi_confirm = (TextView) findViewById(R.id.quhuofangshi_confirm);
		quhuofangshi_rg = (RadioGroup) findViewById(R.id.quhuofangshi_rg);

		// Children are matched by index: 0 is "不限", 1 is "电动车" and 2 is "汽车". Any other text,
		// including null, selects index 0.
		if ("电动车".equals(text)) {
			quhuofangshi_rg.check(quhuofangshi_rg.getChildAt(1).getId());
			quhuofangshi1 = "电动车";
		} else if ("汽车".equals(text)) {
			quhuofangshi_rg.check(quhuofangshi_rg.getChildAt(2).getId());
			quhuofangshi1 = "汽车";
		} else {
			quhuofangshi_rg.check(quhuofangshi_rg.getChildAt(0).getId());
			quhuofangshi1 = "不限";
		}

		// The listener is attached after the initial check, so preselecting does not fire it,
		// which is why quhuofangshi1 is set by hand above.
		quhuofangshi_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Mapping the checked child's index back to a label mirrors the preselection
				// above. findViewById resolves checkedId because the radio buttons live in this
				// dialog's content.
				if (1 == group.indexOfChild(findViewById(checkedId))) {
					quhuofangshi1 = "电动车";
				} else if (2 == group.indexOfChild(findViewById(checkedId))) {
					quhuofangshi1 = "汽车";
				} else {
					quhuofangshi1 = "不限";
				}
			}

		});

		quhuofangshi_cancel.setOnClickListener(this);
		quhuofangshi_confirm.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
