/*
 * Binds completed delivery orders to list rows showing goods name, price, send and receive
 * addresses, pick-up time and publish time. Rows reuse a ViewHolder stored in the view's tag, so
 * every field is rewritten on each bind. The map icon opens a route between the send and receive
 * coordinates, and tapping the row opens OrderDetailActivity with the order id and flag 5.
 */
package com.syvaria.brick.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.bean.HaventTakeOrderBean;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发货单 已完成
 */
public class YiwanchengOrderAdapter extends BaseAdapter{
	private Context context;
	private List<HaventTakeOrderBean> list = new ArrayList<HaventTakeOrderBean>();
	Dialog dialog=null;
	LayoutInflater inflater;
	public YiwanchengOrderAdapter(Context context, List<HaventTakeOrderBean> list, Handler handler){
		this.context=context;
		// The list is kept by reference and getCount reads its size directly, so it must not be
		// null.
		this.list= list;
		inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView= View.inflate(context, R.layout.item_wodefahuodan_yiwancheng, null);
			holder.item_wodefahuodan_weibeijiedan_goodsname=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_goodsname);
			holder.item_wodefahuodan_weibeijiedan_goodsprice=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_goodsprice);
			holder.item_wodefahuodan_weibeijiedan_start=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_start);
			holder.item_wodefahuodan_weibeijiedan_end=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_end);
			holder.item_wodefahuodan_weibeijiedan_quhuoshijian=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_quhuoshijian);
			holder.item_wodefahuodan_weibeijiedan_fabushijian=(TextView) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_fabushijian);
			holder.item_map=(ImageView) convertView.findViewById(R.id.item_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_wodefahuodan_weibeijiedan_goodsname.setText(list.get(position).getGoodsname());
		holder.item_wodefahuodan_weibeijiedan_goodsprice.setText(BigDecimalUtils.add(list.get(position).getPrice(),list.get(position).getAdd_price())+"");
		holder.item_wodefahuodan_weibeijiedan_start.setText(list.get(position).getSendaddr());
		holder.item_wodefahuodan_weibeijiedan_end.setText(list.get(position).getReceiveaddr());
		// A picktime of 0 shows the immediate pick-up text instead of a date; any other value is
		// taken as seconds, scaled by 1000L to milliseconds in long arithmetic and cut to the
		// first 16 characters of the formatted date.
		if(0L==list.get(position).getPicktime()){
			holder.item_wodefahuodan_weibeijiedan_quhuoshijian.setText("取货时间：立即取货");
		}else{
			holder.item_wodefahuodan_weibeijiedan_quhuoshijian.setText("取货时间："+DateUtil.getStringDateLong(list.get(position).getPicktime()*1000L).substring(0, 16));
		}
		// createtime gets the same seconds-to-milliseconds and 16-character treatment, with no
		// special case for 0.
		holder.item_wodefahuodan_weibeijiedan_fabushijian.setText("发布时间："+DateUtil.getStringDateLong(list.get(position).getCreatetime()*1000L).substring(0, 16));
		// This later call overrides the bare sum written above, so the label ends up as ¥, the sum
		// of price and add_price, then 元; price 30 with add_price 10 gives a sum of 40.
		holder.item_wodefahuodan_weibeijiedan_goodsprice.setText("¥"+BigDecimalUtils.add(list.get(position).getPrice(),list.get(position).getAdd_price())+"元");
		
		
		// Each bind replaces the listeners on a recycled view, capturing this call's position for
		// the map and detail screens.
		holder.item_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapLocationActivity.show(context, list.get(position).getSend_ltd(), list.get(position).getSend_lgd(), list.get(position).getReceive_ltd(), list.get(position).getReceive_lgd());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, OrderDetailActivity.class);
				intent.putExtra("id",list.get(position).getId());
				// Flag 5 is this adapter's value for OrderDetailActivity; the awaiting-evaluation
				// list passes 4.
				intent.putExtra("flag",5);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches a row's child views so lookups happen only once per inflated row.
	 */
	public static class ViewHolder{
		TextView item_wodefahuodan_weibeijiedan_goodsname;
		TextView item_wodefahuodan_weibeijiedan_goodsprice;
		TextView item_wodefahuodan_weibeijiedan_start;
		TextView item_wodefahuodan_weibeijiedan_end;
		TextView item_wodefahuodan_weibeijiedan_quhuoshijian;
		TextView item_wodefahuodan_weibeijiedan_fabushijian;
		ImageView item_map;
	}

}
