/*
 * Binds each HaveTakedOrderBean in a caller-supplied list to a row view for a ListView-style
 * widget. The row shows an avatar, contact name and phone, goods name, a price or fixed label, the
 * two addresses, the order number, the pickup time, and a five-step progress strip driven by the
 * bean's status. Rows are recycled through a ViewHolder kept in the view's tag. Click listeners on
 * the map icon, avatar, whole row and phone text each start another screen for the clicked
 * position. The adapter holds the caller's list by reference, so a change to that list appears
 * only after the adapter is told to redraw.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.DeliverInformationActivity;
import com.syvaria.brick.activity.MapLocationActivity;
import com.syvaria.brick.activity.OrderDetailActivity;
import com.syvaria.brick.bean.HaveTakedOrderBean;
import com.syvaria.brick.utils.BigDecimalUtils;
import com.syvaria.brick.utils.DateUtil;
import com.syvaria.brick.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HaveTakedOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty ArrayList is always replaced by the constructor's argument; a null argument would
     * make getCount throw.
     */
    private List<HaveTakedOrderBean> list = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = null;

    public HaveTakedOrderAdapter(Context context, List<HaveTakedOrderBean> list) {
        this.context = context;
        this.list = list;
        // One shared option set for every row: images are cached in memory and on disk, scaled to
        // the exact view size, and decoded as RGB_565 (2 bytes per pixel instead of 4) to lower
        // memory use in long lists.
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
        // The position doubles as the id, so ids are not stable once items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child looked up once; later binds reuse the cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_wodefahuodan_yijiedan, null);
            viewHolder.item_wodefahuodan_yijiedan_iv = (CircleImageView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_iv);
            viewHolder.item_wodefahuodan_yijiedan_name = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_name);
            viewHolder.item_wodefahuodan_yijiedan_phone = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan__phone);
            viewHolder.item_wodefahuodan_yijiedan_goodsname = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_goodsname);
            viewHolder.item_wodefahuodan_yijiedan_goodsprice = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_goodsprice);
            viewHolder.item_wodefahuodan_yijiedan_start = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_start);
            viewHolder.item_wodefahuodan_yijiedan_end = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_end);
            viewHolder.item_wodefahuodan_yijiedan_dingdanhao = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_dingdanhao);
            viewHolder.item_wodefahuodan_yijiedan_jiedanshijian = (TextView) convertView.findViewById(R.id.item_wodefahuodan_yijiedan_jiedanshijian);
            viewHolder.small_point1 = (ImageView) convertView.findViewById(R.id.small_point1);
            viewHolder.small_point2 = (ImageView) convertView.findViewById(R.id.small_point2);
            viewHolder.small_point3 = (ImageView) convertView.findViewById(R.id.small_point3);
            viewHolder.small_point4 = (ImageView) convertView.findViewById(R.id.small_point4);
            viewHolder.small_point5 = (ImageView) convertView.findViewById(R.id.small_point5);
            viewHolder.item_map = (ImageView) convertView.findViewById(R.id.item_map);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loading is asynchronous; with the shared options a repeated URL is served from cache
        // instead of downloaded again.
        imageLoader.displayImage(list.get(position).getImgurl(), viewHolder.item_wodefahuodan_yijiedan_iv, options);
        viewHolder.item_wodefahuodan_yijiedan_name.setText(list.get(position).getDtbname());
        viewHolder.item_wodefahuodan_yijiedan_phone.setText(list.get(position).getDtbphone());
        viewHolder.item_wodefahuodan_yijiedan_goodsname.setText(list.get(position).getGoodsname());
        // When is_yijia equals "1" a fixed text replaces the price, and neither price field is
        // read.
        if ("1".equals(list.get(position).getIs_yijia())) {
            viewHolder.item_wodefahuodan_yijiedan_goodsprice.setText("议价");
        } else {
            // Otherwise the shown amount is base price plus extra price, summed by
            // BigDecimalUtils, with a currency sign before it and a unit after it.
            viewHolder.item_wodefahuodan_yijiedan_goodsprice.setText("¥" +
                    BigDecimalUtils.add(list.get(position).getPrice(), list.get(position).getAdd_price()) + "元");
        }
        viewHolder.item_wodefahuodan_yijiedan_start.setText(list.get(position).getSendaddr());
        viewHolder.item_wodefahuodan_yijiedan_end.setText(list.get(position).getReceiveaddr());
        viewHolder.item_wodefahuodan_yijiedan_dingdanhao.setText("订单号：" + list.get(position).getBillnum());
        // A pickup time of 0 gets a fixed text instead of a date.
        if (0 == list.get(position).getPicktime()) {
            viewHolder.item_wodefahuodan_yijiedan_jiedanshijian.setText("取货时间:立即取货");
        } else {
            // picktime is treated as seconds and multiplied by 1000 to give milliseconds for the
            // formatter; only the first 16 characters are kept, so the formatted string must be at
            // least that long or substring throws.
            viewHolder.item_wodefahuodan_yijiedan_jiedanshijian.setText("取货时间：" + DateUtil.getStringDateLong(list.get(position).getPicktime() * 1000).substring(0, 16));
        }
        //地图定位
        viewHolder.item_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapLocationActivity.show(context, list.get(position).getSend_ltd(), list.get(position).getSend_lgd(),
                        list.get(position).getReceive_ltd(), list.get(position).getReceive_lgd());
            }
        });
        //点击头像
        viewHolder.item_wodefahuodan_yijiedan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill id and dtbuid of the tapped row are passed as extras to the screen
                // opened from the avatar.
                Intent intent = new Intent(context, DeliverInformationActivity.class);
                intent.putExtra("billid", list.get(position).getId());
                intent.putExtra("dtbuid", list.get(position).getDtbuid());
                context.startActivity(intent);
            }
        });

        // Status picks the state of the five points through level-list levels 0, 1 and 2, along
        // with the label colors. For example, status 2 sets points 1–2 to level 1, point 3 to
        // level 2 and points 4–5 to level 0, and colors labels 1–3 in the primary color. Any other
        // status leaves the points and labels as they were last set on this recycled row.
        if (1 == list.get(position).getStatue()) {
            viewHolder.small_point1.setImageLevel(2);
            viewHolder.small_point2.setImageLevel(0);
            viewHolder.small_point3.setImageLevel(0);
            viewHolder.small_point4.setImageLevel(0);
            viewHolder.small_point5.setImageLevel(0);
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
        } else if (2 == list.get(position).getStatue()) {
            viewHolder.small_point1.setImageLevel(1);
            viewHolder.small_point2.setImageLevel(1);
            viewHolder.small_point3.setImageLevel(2);
            viewHolder.small_point4.setImageLevel(0);
            viewHolder.small_point5.setImageLevel(0);
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.color9C9C9C));
        } else if (3 == list.get(position).getStatue()) {
            // Status 3 puts the points before the last at level 1, gives the fifth point level 2
            // and colors all five labels in the primary color.
            viewHolder.small_point1.setImageLevel(1);
            viewHolder.small_point2.setImageLevel(1);
            viewHolder.small_point3.setImageLevel(1);
            viewHolder.small_point4.setImageLevel(1);
            viewHolder.small_point5.setImageLevel(2);
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }

        //点击订单跳转到订单详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("flag", 3);
                context.startActivity(intent);
            }
        });

        //点击联系配送员
        viewHolder.item_wodefahuodan_yijiedan_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed without the user. FLAG_ACTIVITY_NEW_TASK lets startActivity work even
                // when the context is not an Activity.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + list.get(position).getDtbphone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs only when the row is first
     * created.
     */
    public static class ViewHolder {
        CircleImageView item_wodefahuodan_yijiedan_iv;//头像
        TextView item_wodefahuodan_yijiedan_name;//名字
        TextView item_wodefahuodan_yijiedan_phone;//电话
        TextView item_wodefahuodan_yijiedan_goodsname;//物品名字
        TextView item_wodefahuodan_yijiedan_dingdanhao;//订单号
        TextView item_wodefahuodan_yijiedan_goodsprice;//物品价格
        TextView item_wodefahuodan_yijiedan_start;//起始地
        TextView item_wodefahuodan_yijiedan_end;//目的地
        TextView item_wodefahuodan_yijiedan_jiedanshijian;//接单时间
        /**
         * The points and tv1–tv5 pair up by number, and each point with its label forms one step
         * of the progress strip.
         */
        ImageView small_point1, small_point2, small_point3, small_point4, small_point5;
        TextView tv1, tv2, tv3, tv4, tv5;
        ImageView item_map;
    }
}
