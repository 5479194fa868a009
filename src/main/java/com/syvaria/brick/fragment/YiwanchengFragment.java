/*
 * Shows a paged list of orders fetched by POSTing a JSON body holding the token, a fixed type, the
 * page number and the page size, and lets the user pull down to reload page one or pull up to
 * append the next page. The page field is shared state: each refresh entry point sets it before
 * calling getData, and the response callbacks read it to choose between replacing and appending,
 * and roll it back when a later page fails or comes back empty. The list is owned here and handed
 * to the adapter, so callbacks change it in place and then notify the adapter. onCreateView must
 * run before getData, because the callbacks use the views it binds.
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
import com.syvaria.brick.adapter.YiwanchengOrderAdapter;
import com.syvaria.brick.bean.HaventTakeOrderBean;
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

public class YiwanchengFragment extends LazyFragment implements PullToRefreshView.OnRefreshListener {

    private PullToRefreshView pull_to_refresh;

    private ListView listview;
    /**
     * Backing list shared with the adapter by reference; it is cleared and filled in place rather
     * than replaced, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<HaventTakeOrderBean> list = new ArrayList<>();

    private YiwanchengOrderAdapter adapter;

    /**
     * 1-based page index sent as pageno; only page 1 clears the list, and later pages append to
     * it.
     */
    private int page = 1;
    private int size = 10;

    /**
     * Set once the views are bound; lazyLoad refuses to fetch before that.
     */
    private boolean isPrepared;

    private Handler handler;
    private View topView;

    private LinearLayout layout_dialog_loading_ll, emptyView, netErrorView;

    /** The system re-creates this fragment from saved state through this constructor. */
    public YiwanchengFragment() {
    }

    /** The handler is passed straight to the adapter. */
    public YiwanchengFragment(Handler handler){
        this.handler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weibeijiedan, null);
        listview = (ListView) view.findViewById(R.id.listview);
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refrsh);
        pull_to_refresh.setOnRefreshListener(this);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
        topView = getActivity().getLayoutInflater().inflate(R.layout.pull_refresh_top_view,null);
        layout_dialog_loading_ll = (LinearLayout) view.findViewById(R.id.layout_dialog_loading_ll);
        netErrorView = (LinearLayout) view.findViewById(R.id.netErrorView);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after a network error always restarts from page one, which clears
                // whatever was listed.
                page = 1;
                getData();
            }
        });

        // Must be set before the lazyLoad call below, or the first load would be skipped.
        isPrepared = true;
        listview.addHeaderView(topView);
        adapter = new YiwanchengOrderAdapter(getActivity(), list, handler);
        listview.setAdapter(adapter);

        lazyLoad();

        return view;
    }

    @Override
    public void lazyLoad() {
        // Fetches only when the views exist and the isVisible flag inherited from LazyFragment is
        // set; otherwise it does nothing.
        if(!isPrepared||!isVisible){
            return;
        }else{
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
        // The page is advanced before fetching; an empty or failed response rolls it back, so the
        // next pull-up asks for the same page again, e.g. page 3 fails, page returns to 2, and the
        // next pull-up requests 3.
        page++;
        getData();
    }


    /**
     * 获取订单数据
     */
    public void getData() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The four fields are sent together as one JSON value under the single form field
            // json.
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("type", "4");
            jsonObject.put("pageno",page);
            jsonObject.put("pagesize",size);
            params.put("json", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.post("https://delivery.example/index.php/home/wap/mybill_user.html", params, getActivity(), new ResponseListener(getActivity(), false) {

            @Override
            public void onStart() {
                super.onStart();
                // The loading view and state reset appear only for a first-page load; appending
                // keeps the current views as they are.
                if (page == 1) {
                    layout_dialog_loading_ll.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    netErrorView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                List<HaventTakeOrderBean> result = null;
                try {
                    // A missing data key leaves result null, which is then treated like an empty
                    // page.
                    result = JSON.parseArray(response.getString("data"), HaventTakeOrderBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (page == 1) {
                    // The first page replaces the whole list; a null or empty result shows the
                    // empty view over the cleared list.
                    list.clear();
                    if (result == null || result.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        list.addAll(result);
                        emptyView.setVisibility(View.GONE);
                        
                        if (adapter == null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty later page undoes the increment, so the next pull-up retries the
                    // same page number, and shows a toast.
                    if (result == null || result.isEmpty()) {
                        page--;
                        ToastUtils.show(getActivity(), "无更多数据");
                    } else {
                        list.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                }

            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Both refresh indicators are ended, whichever one started the request.
                pull_to_refresh.onHeaderRefreshComplete();
                pull_to_refresh.onFooterRefreshComplete();
                layout_dialog_loading_ll.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only later pages roll back, so page never drops below 1.
                if (page > 1) {
                    page--;
                }
                netErrorView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the list's layout space while the error view
                // shows.
                listview.setVisibility(View.INVISIBLE);
            }

            
        });
    }



    public void refreshData() {
        // Public entry point that calls headerRefreshingNoData on the pull view and then reloads
        // from page one.
        pull_to_refresh.headerRefreshingNoData();
        page = 1;
        getData();
    }

}
