/*
 * Does the same row binding as the awaiting-receipt list, but on the awaiting-send layout. Goods
 * type, bill number and addresses fill the text views. The button forwards the order id to the
 * Onbutton callback, and the map icon shows both endpoints in MapLocationActivity. A tap on the
 * row opens OrderDetailActivity with the id and a flag of 7.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.bean.MySendBean;
import com.syvaria.brick.utils.Onbutton;

import java.util.List;

public class DeliverOrderWaitSendAdapter extends ModuleAdpaer<MySendBean>{
	
	private Onbutton click;

	public DeliverOrderWaitSendAdapter(Context context,
			List<MySendBean> result,Onbutton click) {
		super(context, result);
		this.click = click;
	}

	@Override
	public View getView(final int position,  View view, ViewGroup parent) {
		if(view == null){
			view = inflater.inflate(R.layout.deliver_order_wait_send_list_item,null);
		}
		View top_view = getViewHolder(view, R.id.top_line);
		// The first row has no top line; every later row shows it as a separator.
		top_view.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
		TextView send_name = getViewHolder(view, R.id.order_name);
		TextView order_id = getViewHolder(view, R.id.order_id);
		TextView location_start = getViewHolder(view, R.id.location_start);
		TextView location_end = getViewHolder(view, R.id.location_end);
		
		ImageView location_map = getViewHolder(view, R.id.location_map);
		LinearLayout button = getViewHolder(view, R.id.button);
		
		final MySendBean bean = result.get(position);
		send_name.setText(bean.getGoodstype());
		order_id.setText(bean.getBillnum());
		location_start.setText(bean.getSendaddr());
		location_end.setText(bean.getReceiveaddr());
		// The listener captures the bean for this position, so each rebind of a recycled view
		// replaces the previous row's listener.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onclick(bean.getId());
			}
		});
		location_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapLocationActivity.show(context,bean.getSend_ltd(),bean.getSend_lgd(),bean.getReceive_ltd(),bean.getReceive_lgd());
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailActivity.class);
				// The id is read from the list when tapped, so it follows the item currently at
				// this position rather than the captured bean.
				intent.putExtra("id",result.get(position).getId());
				intent.putExtra("flag", 7);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
