/*
 * Lists saved location entries, each row showing the entry's name and address. A row's button
 * removes that entry from the list, writes the remaining list back as JSON under the "history"
 * preference key and refreshes the rows. Tapping a row opens LocationMapsActivity for a result
 * with that entry's coordinates and a combined name(address) label, passing along the hosting
 * activity's own "mylocation" extra.
 */
package com.syvaria.brick.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvaria.brick.R;
import com.syvaria.brick.activity.LocationMapsActivity;
import com.syvaria.brick.bean.LocationBean;
import com.syvaria.brick.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAdressAdapter1 extends BaseAdapter {
	List<LocationBean> info1 = new ArrayList<LocationBean>();
	private Context context;

	public SelectAdressAdapter1(Context context, List<LocationBean> info1) {
		this.context = context;
		// The caller's list is kept by reference, so removals made here also change the caller's
		// list.
		this.info1 = info1;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows.
		return info1 == null ? 0 : info1.size();
	}

	@Override
	public Object getItem(int position) {
		return info1.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_address_history, null);
			holder.contacts_name = (TextView) convertView
					.findViewById(R.id.contacts_name);
			holder.contacts_number = (TextView) convertView
					.findViewById(R.id.contacts_number);
			holder.btn_tel = (Button) convertView.findViewById(R.id.btn_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.contacts_name.setText(info1.get(position).getName());
		holder.contacts_number.setText(info1.get(position).getAddress());
		holder.btn_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info1.remove(position);
				// Saving right after the removal keeps the stored history equal to what the list
				// shows.
				PreferenceUtil.putString("history",
						JSON.toJSONString(info1));
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,
						LocationMapsActivity.class);
				intent.putExtra("latitude", info1.get(position).getLatitude());
				intent.putExtra("longitude",
						info1.get(position).getLongitude());
				intent.putExtra("abstract_address",
						info1.get(position).getName() + "("
								+ info1.get(position).getAddress() + ")");
				// The context must be an Activity, since its launching intent is read and it
				// starts the map screen for a result with request code 0.
				intent.putExtra(
						"mylocation",
						((Activity) context).getIntent().getStringExtra(
								"mylocation"));
				((Activity) context).startActivityForResult(intent, 0);
				
			}

		});

		return convertView;
	}

	public static class ViewHolder {
		private TextView contacts_name;
		private TextView contacts_number;
		private Button btn_tel;

	}

}
