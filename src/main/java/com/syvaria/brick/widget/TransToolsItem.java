/*
 * A compound item that inflates a layout with a label and an image, fills them from styled
 * attributes, and switches the image between a normal and a selected drawable.
 */
package com.syvaria.brick.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.brick.R;

/**
 * @description 过渡view
 */
public class TransToolsItem extends RelativeLayout {

	private Context context;
	private Drawable normal;
	private Drawable selected;
	private String name;
	private ImageView iv;
	private TextView tv;

	/** With no attributes, the item shows no image and no name. */
	public TransToolsItem(Context context) {
		this(context, null);
	}

	public TransToolsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The attributes are read before init because init applies name and normal to the inflated
		// views.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TransToolsItem);

		normal = typedArray.getDrawable(R.styleable.TransToolsItem_tt_drawable);
		selected = typedArray.getDrawable(R.styleable.TransToolsItem_tt_drawable_s);
		name = typedArray.getString(R.styleable.TransToolsItem_tt_text);

		typedArray.recycle();

		init();
	}

	public TransToolsItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TransToolsItem);

		normal = typedArray.getDrawable(R.styleable.TransToolsItem_tt_drawable);
		selected = typedArray.getDrawable(R.styleable.TransToolsItem_tt_drawable_s);
		name = typedArray.getString(R.styleable.TransToolsItem_tt_text);

		typedArray.recycle();

		init();
	}

	private void init() {

		// Inflating with this as the root attaches the layout's children to this item, so the
		// lookups find them.
		View localView = LayoutInflater.from(context).inflate(R.layout.trans_tools_item, this);
		tv = (TextView) localView.findViewById(R.id.tv_mark);
		iv = (ImageView) localView.findViewById(R.id.iv_tag);

		tv.setText(name);
		iv.setImageDrawable(normal);
	}

	/**
	 * Takes no argument and is separate from View.setSelected(boolean); it only swaps the image.
	 */
	public void setSelected() {
		iv.setImageDrawable(selected);
	}

	public void setNormal() {
		iv.setImageDrawable(normal);
	}

}
