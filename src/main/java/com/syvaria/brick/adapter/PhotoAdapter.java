/*
 * Binds a list of strings to item views, showing a camera icon for the special entry "local" and,
 * for any other entry, a bitmap decoded through ImageUtils at 160 by 160.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvaria.brick.R;
import com.syvaria.brick.utils.ImageUtils;

import java.util.List;

public class PhotoAdapter extends ModuleAdpaer<String> {
	
	public PhotoAdapter(Context context, List<String> result) {
		super(context, result);
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.photo_list_item, null);
		}
		ImageView image = getViewHolder(itemView, R.id.image);
		// Clearing the bitmap first stops a recycled item from showing its previous image while
		// this one is set.
		image.setImageBitmap(null);
		if("local".equals(result.get(position))){
			image.setImageResource(R.drawable.camera);
		}else{
			image.setImageBitmap(ImageUtils.decodeScaleImage(result.get(position), 160, 160));
		}
		
		return itemView;
	}
}
