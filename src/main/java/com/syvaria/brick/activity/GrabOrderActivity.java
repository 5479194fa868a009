/*
 * Lists orders fetched page by page from UrlUtils.getOrderList for the city code stored in
 * preferences, in a pull-to-refresh ListView with a header view. page is shared state: pulling the
 * header or a MyHandler message 1 resets it to 1 and replaces the list. Pulling the footer
 * increments it and appends the results, and failures or empty later pages step it back. An empty
 * first page shows emptyView. Tapping an item opens OrderDetailActivity with the item's id and
 * flag 1.
 */
package com.syvaria.brick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.GrabOrderAdapter;
import com.syvaria.brick.bean.GrabOrderBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.UrlUtils;
import com.syvaria.brick.widget.PullToRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单
 */
public class GrabOrderActivity extends BaseActivity {

	private PullToRefreshView pull_to_refresh;
	private ListView listview;
	/**
	 * Handed to GrabOrderAdapter; message 1 reloads from page 1 on the main thread.
	 */
	public class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				page = 1;
				getdata();
				break;
			default:
				break;
			}
		}
		
	}
	private MyHandler mHandler;
	
	/**
	 * Backing list shared with the adapter, so it is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<GrabOrderBean> list = new ArrayList<GrabOrderBean>();
	private int page = 1;
	private GrabOrderAdapter adapter;
	/**
	 * Holds this activity for use inside the anonymous listeners.
	 */
	private Activity activity;

	private LinearLayout emptyView;// 空数据view 容器
	
	private TextView empty_des;// 没有数据
	private View topView;// 顶部 下拉 显示结果
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_graborder);
	}

	@Override
	protected void findViewById() {
		activity=this;
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refrsh);
		listview = (ListView) findViewById(R.id.listview);
		topView = getLayoutInflater().inflate(R.layout.pull_refresh_top_view, null);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		empty_des = (TextView) findViewById(R.id.empty_des);
		empty_des.setText("您附近暂时没有订单哦,要不换个地儿试试吧~");
	}

	@Override
	protected void setListener() {
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				getdata();
			}

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Incremented before the request; the response handlers undo it when nothing new
				// arrives.
				page++;
				getdata();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				// the list has a header view, so positions are shifted by one
				int i = position - 1;
				// A tap on the header itself gives -1 and is ignored.
				if (i < 0) {
					return;
				}
				intent.putExtra("id", list.get(i).getId());
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		loadTopBar("抢单");
		mHandler=new MyHandler();
		adapter = new GrabOrderAdapter(activity, list, mHandler);
		// The header is added before setAdapter, which older ListView versions require.
		listview.addHeaderView(topView);
		listview.setAdapter(adapter);
	}

	private void getdata() {
		JSONObject json = null;
		try {
			json = StringUtil.getRequestJson();
			// "pageno" and "city" are added to the base request JSON built by StringUtil.
			json.put("pageno", page);
			json.put("city", PreferenceUtil.getString("citycode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param = new RequestParams();
		param.put("json", json.toString());
		RestClient.post(UrlUtils.getOrderList(), param, this,new ResponseListener(activity, true,netErrorView) {
					@Override
					public void onFinish() {
						// Both refresh indicators are stopped on every finish, whichever end
						// started the load.
						pull_to_refresh.onFooterRefreshComplete();
						pull_to_refresh.onHeaderRefreshComplete();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// Undoes the footer increment so that a retry asks for the same page; page
						// 1 is never decremented.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject result) {
						List<GrabOrderBean> reslist = null;

						try {
							reslist = com.alibaba.fastjson.JSONObject.parseArray(
									result.getString("data"), GrabOrderBean.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Page 1 replaces the list; an empty page 1 clears it, shows emptyView and
						// still refreshes the adapter so old rows disappear.
						if (page == 1) {
							list.clear();
							if (reslist != null && !reslist.isEmpty()) {
								list.addAll(reslist);
								emptyView.setVisibility(View.GONE);

								// processLogic already sets the adapter, so this branch covers
								// only a missing adapter.
								if (adapter == null) {
									adapter = new GrabOrderAdapter(activity,
											list, mHandler);
									listview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								emptyView.setVisibility(View.VISIBLE);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}

						} else {
							if (reslist != null && !reslist.isEmpty()) {
								list.addAll(reslist);
								adapter.notifyDataSetChanged();
							} else {
								// Example: at page 3 an empty reply sets page back to 2, so the
								// next footer pull asks for page 3 again.
								page--;
								showToast("无更多数据");
							}

						}
					}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 400 from a screen started for a result reloads from page 1.
		if (resultCode == 400) {
			page = 1;
			getdata();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume loads the current page, then queues message 1, which MyHandler handles by
		// reloading from page 1.
		getdata();
		mHandler.sendEmptyMessage(1);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
