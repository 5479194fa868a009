/*
 * Lists financial records, turning each FinancialDetailsBean into a row with a reason text, the
 * source order number, a formatted time and an amount in yuan. Rows are recycled through a
 * ViewHolder stored as the view's tag. The numeric reason code selects a fixed Chinese label, with
 * the commission or fee amount appended for codes 0 and 3.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.bean.FinancialDetailsBean;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class FinancialDetailsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FinancialDetailsBean> financialDetailsBeans;

	public FinancialDetailsListAdapter(Context mContext,List<FinancialDetailsBean> financialDetailsBeans) {
		this.mContext = mContext;
		this.financialDetailsBeans = financialDetailsBeans;
	}

	@Override
	public int getCount() {
		return financialDetailsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its four text views cached in a ViewHolder tag; a recycled
		// row reuses that holder and skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_financialdetails, null);

			viewHolder.tv_reason = (TextView) convertView
					.findViewById(R.id.tv_reason);// 理由
			viewHolder.tv_from = (TextView) convertView
					.findViewById(R.id.tv_from);// 来源
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);// 时间
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);// 金额

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		if (financialDetailsBeans.size() > 0) {
			String reason = "未知";
			// The reason must parse as an integer, or Integer.valueOf throws
			// NumberFormatException; a code outside 0 to 4 keeps the label 未知.
			switch (Integer.valueOf(financialDetailsBeans.get(position).getReason())) {
			case 0:
				reason = "完成送货，系统抽成:"+financialDetailsBeans.get(position).getFee()+"元";
				break;
			case 1:
				reason = "支付运费";
				break;
			case 2:
				reason = "充值";
				break;
			case 3:
				// For a withdrawal, a fee above zero appends the fee to the label, e.g. fee "2.5"
				// gives 提现，系统收取手续费2.5元, while "0" gives just 提现.
				if(Double.parseDouble(financialDetailsBeans.get(position).getFee())>0){
					reason = "提现，系统收取手续费"+financialDetailsBeans.get(position).getFee()+"元";
				}else{
					reason = "提现";
				}
				break;
			case 4:
				reason = "退款";
				break;

			}
			
			// Only a default branch exists, so every status fills the row the same way, but
			// getStatue must still parse as an integer.
			switch (Integer.valueOf(financialDetailsBeans.get(position)
					.getStatue())) {
			default:	
				viewHolder.tv_reason.setText(reason);
				viewHolder.tv_from.setText("来源："
						+ "订单号"
						+ financialDetailsBeans.get(position).getOrderNo());
				viewHolder.tv_time.setText("时间："+ getTime(Long.valueOf(financialDetailsBeans.get(position).getCreate_time())));							
				viewHolder.tv_money.setText(financialDetailsBeans.get(position).getMoney()+"元");
				break;
			}
		}
		return convertView;
	}

	// 自定义的ViewHolder类，用来写入数据和展现布局
	private static class ViewHolder {
		TextView tv_reason;// 理由
		TextView tv_from;// 来源
		TextView tv_time;// 时间
		TextView tv_money;// 金额
	}

	private String getTime(long time) {

		// create_time is in seconds, so it is scaled to milliseconds (1000 becomes 1000000) and
		// then formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time * 1000));
	}
}
