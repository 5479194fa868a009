/*
 * Shows a paged list of WaitingforEvaluateBean rows requested with type "3", loading only once the
 * view exists and the fragment is visible. onCreateView builds the views, binds the adapter to the
 * shared list and sets isPrepared, then lazyLoad calls getData. Pull-down, the error view and
 * refreshData reset page to 1, which replaces the list. Pull-up increments page, which appends to
 * the list. The response callbacks step page back when a later page is empty or the request fails,
 * so the counter always names the last page actually loaded.
 */
package com.syvaria.brick.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.WaitingforEvaluateAdapter;
import com.syvaria.brick.bean.WaitingforEvaluateBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.LazyFragment;
import com.syvaria.brick.widget.PullToRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiPingJiaFragment extends LazyFragment implements PullToRefreshView.OnRefreshListener {

    private PullToRefreshView pull_to_refresh;
    private ListView listview;
    private View topView;
    private LinearLayout emptyView,layout_dialog_loading_ll;
    private LinearLayout netErrorView;
    private boolean isPrepared;
    /**
     * The adapter holds this same instance, which is only cleared and refilled and never
     * reassigned, so notifyDataSetChanged is enough to show changes.
     */
    private List<WaitingforEvaluateBean> list = new ArrayList<>();
    /**
     * One-based page number sent as pageno, with size rows per page.
     */
    private int page = 1;
    private int size = 10;

    private WaitingforEvaluateAdapter adapter;
    private Handler handler;

    public DaiPingJiaFragment() {
    }

    public DaiPingJiaFragment(Handler handler){
        this.handler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_daipingjia,null);
        pull_to_refresh = (PullToRefreshView)view.findViewById(R.id.pull_to_refrsh);
        pull_to_refresh.setOnRefreshListener(this);

        listview = (ListView)view.findViewById(R.id.listview);
        topView = getActivity().getLayoutInflater().inflate(R.layout.pull_refresh_top_view,null);

        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
        layout_dialog_loading_ll = (LinearLayout) view.findViewById(R.id.layout_dialog_loading_ll);
        netErrorView = (LinearLayout) view.findViewById(R.id.netErrorView);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry after a network error always restarts from the first page.
                page = 1;
                getData();
            }
        });
        // Set before the lazyLoad call below so that a fragment that is already visible loads at
        // once.
        isPrepared = true;
        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(topView);
        adapter = new WaitingforEvaluateAdapter(getActivity(),list);
        listview.setAdapter(adapter);

        lazyLoad();

        return view;
    }

    @Override
    public void lazyLoad() {
        // getData's callbacks touch views that are null before onCreateView, so loading waits for
        // isPrepared as well as isVisible.
        if(isPrepared && isVisible){
            getData();
        }

    }




    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        getData();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The increment is optimistic: an empty result or a failure undoes it. For example, page 2
        // becomes 3, the server returns no rows, and page goes back to 2, so the next pull-up asks
        // for 3 again.
        page++;
        getData();
    }

    public void getData(){
        RequestParams params = new RequestParams();
        JSONObject object=new JSONObject();
        try {
            object.put("token", PreferenceUtil.getString("token"));
            object.put("type","3");
            object.put("pageno",page);
            object.put("pagesize",size);
            // The whole request object goes to the server as a single "json" parameter.
            params.put("json", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post("https://delivery.example/index.php/home/wap/mybill_user.html", params, getActivity(), new ResponseListener(getActivity(), false) {

            @Override
            public void onStart() {
                super.onStart();
                // The loading panel and view reset apply only to a first-page load, so a pull-up
                // keeps the current rows on screen.
                if (page == 1) {
                    layout_dialog_loading_ll.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    netErrorView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {

                // If "data" is missing, resultList stays null, and the code below treats that the
                // same as an empty page.
                List<WaitingforEvaluateBean> resultList = null;
                try {
                    resultList = JSON.parseArray(response.getString("data"), WaitingforEvaluateBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (page == 1) {
                    list.clear();
                    if (resultList != null && !resultList.isEmpty()) {
                        list.addAll(resultList);
                        emptyView.setVisibility(View.GONE);
                        if (adapter == null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page leaves the list cleared, and the notify call removes
                        // the old rows from the screen.
                        emptyView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (resultList != null && !resultList.isEmpty()) {
                        list.addAll(resultList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A later page with no rows means the end of the data, so page returns to
                        // the last page that had rows.
                        page--;
                        ToastUtils.show(getActivity(), "无更多数据");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both completions are called because the callback cannot tell whether a header
                // pull or a footer pull started the request.
                pull_to_refresh.onHeaderRefreshComplete();
                pull_to_refresh.onFooterRefreshComplete();
                layout_dialog_loading_ll.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                // A failed first-page request leaves page at 1 instead of taking it to 0.
                if (page > 1) {
                    page--;
                }
                netErrorView.setVisibility(View.VISIBLE);
                // The list stays hidden behind the error view until a later first-page onStart
                // makes it visible again.
                listview.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void refreshData() {
        // Puts the pull view into its header-refreshing state, then reloads from page 1.
        pull_to_refresh.headerRefreshingNoData();
        page = 1;
        getData();
    }


}
