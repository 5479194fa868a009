/*
 * Shows a centered, image-only result dialog whose picture pair depends on the text passed to the
 * constructor. Exactly "1" selects the success images, and any other value selects the failure
 * images. Inflation, sizing and image choice all happen in onCreate, so the text must be set
 * before the first show(). Tapping the close image dismisses the dialog.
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
import android.widget.ImageView;

import com.syvaria.brick.R;

public class GrabOrderStateDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater factory;
	private Context context;
	private String text;
	private ImageView img, txt, close;

	public GrabOrderStateDialog(Context context, int theme, String text) {
		super(context, theme);
		this.context = context;
		this.text = text;
		factory = LayoutInflater.from(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View vectorDialog = factory.inflate(R.layout.dialog_graborder_state,
				null);
		setContentView(vectorDialog);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		// The context is cast to Activity to read the screen size, so a dialog built from a
		// non-Activity context throws ClassCastException when first shown.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		// Sizes are fractions of the default display, so on a 1080x1920 screen the window is 810
		// by 864 pixels.
		p.width = (int) (d.getWidth() * 0.75);
		p.height = (int) (d.getHeight() * 0.45);
		window.setAttributes(p);

		txt = (ImageView) findViewById(R.id.state_text);
		img = (ImageView) findViewById(R.id.state_img);
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);

		// equals is called on the literal, so a null text falls into the failure branch instead of
		// throwing.
		if("1".equals(text)){
			img.setImageResource(R.drawable.grab_success_ima);
			txt.setImageResource(R.drawable.grab_success_tex);
		}else{
			img.setImageResource(R.drawable.grab_faild_ima);
			txt.setImageResource(R.drawable.grab_failed_txt);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
