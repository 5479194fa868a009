/*
 * Binds awaiting-evaluation delivery orders to list rows: an image loaded from imgurl, the dtbname
 * and dtbphone values, goods name, price, send and receive addresses, order number and grab time.
 * Rows are recycled through a ViewHolder kept in the view's tag, so getView refills every field on
 * each call. Listeners on the row and its parts open other screens keyed by the order id:
 * evaluation, DeliverInformationActivity, a route map, the order detail with flag 4, and the phone
 * dialer.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.DeliverInformationActivity;
import com.syvaria.brick.activity.EvaluateActivity;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.activity.MyFaHuoDanActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.bean.WaitingforEvaluateBean;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发货单 待评价
 */
public class WaitingforEvaluateAdapter extends BaseAdapter{
	private Context context;
	/**
	 * getCount reads this list's size directly, so the list passed to the constructor must not be
	 * null.
	 */
	private List<WaitingforEvaluateBean> list = new ArrayList<WaitingforEvaluateBean>();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = null;
	public WaitingforEvaluateAdapter(Context context, List<WaitingforEvaluateBean> list){
		this.context=context;
		this.list= list;
		// Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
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
			convertView= View.inflate(context, R.layout.item_wodefahuodan_daipingjia, null);
			holder.item_wodefahuodan_daipingjia_iv=(CircleImageView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_iv);
			holder.item_wodefahuodan_daipingjia_name=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_name);
			holder.item_wodefahuodan_daipingjia_phone=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_phone);
			holder.item_wodefahuodan_daipingjia_goodsname=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_goodsname);
			holder.item_wodefahuodan_daipingjia_goodsprice=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_goodsprice);
			holder.item_wodefahuodan_daipingjia_start=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_start);
			holder.item_wodefahuodan_daipingjia_end=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_end);
			holder.small_point1=(ImageView) convertView.findViewById(R.id.small_point1);
			holder.small_point2=(ImageView) convertView.findViewById(R.id.small_point2);
			holder.small_point3=(ImageView) convertView.findViewById(R.id.small_point3);
			holder.small_point4=(ImageView) convertView.findViewById(R.id.small_point4);
			holder.small_point5=(ImageView) convertView.findViewById(R.id.small_point5);
			holder.item_wodefahuodan_daipingjia_dingdanhao=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_dingdanhao);
			holder.item_wodefahuodan_daipingjia_jiedanshijian=(TextView) convertView.findViewById(R.id.item_wodefahuodan_daipingjia_jiedanshijian);
			holder.item_wodefahuodan_weibeijiedan_pingjia=(Button) convertView.findViewById(R.id.item_wodefahuodan_weibeijiedan_pingjia);
			holder.item_map=(ImageView) convertView.findViewById(R.id.item_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader loads asynchronously and binds the request to the view, so a recycled row
		// ends up with the image for its current position.
		imageLoader.displayImage(list.get(position).getImgurl(), holder.item_wodefahuodan_daipingjia_iv, options);
		holder.item_wodefahuodan_daipingjia_name.setText(list.get(position).getDtbname());
		holder.item_wodefahuodan_daipingjia_phone.setText(list.get(position).getDtbphone());
		holder.item_wodefahuodan_daipingjia_goodsname.setText(list.get(position).getGoodsname());
		// An is_yijia value of "1" shows the negotiable-price label instead of an amount; any
		// other value, null included, falls through to the summed price.
		if("1".equals(list.get(position).getIs_yijia())){
			holder.item_wodefahuodan_daipingjia_goodsprice.setText("议价");
		}else{
			// The amount is price plus add_price through BigDecimalUtils, so price 50 and
			// add_price 5 give ¥, the sum 55, then 元.
			holder.item_wodefahuodan_daipingjia_goodsprice.setText("¥"+BigDecimalUtils.add(list.get(position).getPrice(),list.get(position).getAdd_price())+"元");
		}
		holder.item_wodefahuodan_daipingjia_start.setText(list.get(position).getSendaddr());
		holder.item_wodefahuodan_daipingjia_end.setText(list.get(position).getReceiveaddr());
		holder.item_wodefahuodan_daipingjia_dingdanhao.setText("订单号："+list.get(position).getBillnum());
		// The 1000L literal makes the multiplication long, turning grabtime from seconds into
		// milliseconds; substring(0, 16) keeps the first 16 characters, so the formatted date must
		// be at least that long.
		holder.item_wodefahuodan_daipingjia_jiedanshijian.setText("接单时间:"+DateUtil.getStringDateLong(list.get(position).getGrabtime()*1000L).substring(0, 16));
		// The five points get fixed levels on every bind, four at level 1 and the last at level 2,
		// resetting whatever a recycled row held.
		holder.small_point1.setImageLevel(1);
		holder.small_point2.setImageLevel(1);
		holder.small_point3.setImageLevel(1);
		holder.small_point4.setImageLevel(1);
		holder.small_point5.setImageLevel(2);
		
		// Each bind attaches new listeners that capture this call's position, replacing those a
		// recycled view carried for an earlier row.
		holder.item_wodefahuodan_weibeijiedan_pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the context to be a MyFaHuoDanActivity, which receives the
				// result for request code 0.
				Intent intent=new Intent(context, EvaluateActivity.class);
				intent.putExtra("billid", list.get(position).getId());
				((MyFaHuoDanActivity)context).startActivityForResult(intent,0);
			}
		});
		holder.item_wodefahuodan_daipingjia_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DeliverInformationActivity.class);
				intent.putExtra("billid", list.get(position).getId());
				intent.putExtra("dtbuid", list.get(position).getDtbuid());
				context.startActivity(intent);
			}
		});
		holder.item_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the send latitude and longitude, then the receive pair, in that order.
				MapLocationActivity.show(context, list.get(position).getSend_ltd(), list.get(position).getSend_lgd(), list.get(position).getReceive_ltd(), list.get(position).getReceive_lgd());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, OrderDetailActivity.class);
				intent.putExtra("id",list.get(position).getId());
				// Flag 4 is this adapter's value for OrderDetailActivity; the completed-order list
				// passes 5.
				intent.putExtra("flag",4);
				context.startActivity(intent);
			}
		});
		holder.item_wodefahuodan_daipingjia_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the dialer with the number and needs no call permission;
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+list.get(position).getDtbphone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//启动
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Holds a row's looked-up views so findViewById runs only when a row view is first inflated.
	 */
	public static class ViewHolder{
		CircleImageView item_wodefahuodan_daipingjia_iv;
		TextView item_wodefahuodan_daipingjia_name;
		TextView item_wodefahuodan_daipingjia_phone;
		TextView item_wodefahuodan_daipingjia_goodsname;
		TextView item_wodefahuodan_daipingjia_goodsprice;
		TextView item_wodefahuodan_daipingjia_start;
		TextView item_wodefahuodan_daipingjia_end;
		ImageView small_point1;
		ImageView small_point2;
		ImageView small_point3;
		ImageView small_point4;
		ImageView small_point5;
		TextView item_wodefahuodan_daipingjia_dingdanhao;
		TextView item_wodefahuodan_daipingjia_jiedanshijian;
		Button item_wodefahuodan_weibeijiedan_pingjia;
		ImageView item_map;
	}
}
