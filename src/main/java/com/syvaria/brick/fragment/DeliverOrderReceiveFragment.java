/*
 * Shows a pull-to-refresh, paged list of MySendBean records requested with type "1" from the
 * distribution bill endpoint. Tapping a row's button opens PhotoReceiveActivity for that record.
 * lazyLoad, a header pull and a tap on netErrorView reset page to 1 and reload, while a footer
 * pull moves to the next page. The adapter is created on the first response that has rows and
 * shares the list field afterwards. Page changes are undone when a later page is empty or the
 * request fails.
 */
package com.syvaria.brick.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvaria.brick.R;
import com.syvaria.brick.activity.PhotoReceiveActivity;
import com.syvaria.brick.adapter.DeliverOrderWaitReceiveAdapter;
import com.syvaria.brick.bean.MySendBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.Onbutton;
import com.syvaria.brick.utils.StringUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.LazyFragment;
import com.syvaria.brick.widget.PullToRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverOrderReceiveFragment extends LazyFragment {


    /**
     * Taken from getActivity in onCreate and used for the request, the adapter and the toasts.
     */
    private Context context;
    private PullToRefreshView pull_to_refresh;
    private ListView listview;
    private LinearLayout emptyView;
    private DeliverOrderWaitReceiveAdapter adapter;
    protected LinearLayout netErrorView;
    private List<MySendBean> list = new ArrayList<>();
    private int page = 1;

    /**
     * The returned fragment has an empty arguments Bundle.
     */
    public static DeliverOrderReceiveFragment newInstance(int position) {
        DeliverOrderReceiveFragment f  = new DeliverOrderReceiveFragment();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_deliver_receive,null);
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refrsh);

        listview = (ListView) view.findViewById(R.id.listview);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);

        netErrorView = (LinearLayout) view.findViewById(R.id.netErrorView);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                getdata();
            }
        });

        setListener();

        return view;
    }

    /**
     * This method loads unconditionally from page 1, so it depends on onCreateView having already
     * set the views that the callbacks use.
     */
    @Override
    public void lazyLoad() {

        page = 1;
        getdata();
    }

    protected void setListener() {

        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                page = 1;
                getdata();

            }

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Optimistic advance, rolled back in onFailure or when the page comes back empty.
                page++;
                getdata();

            }
        });


    }

    public void getdata(){
        JSONObject object=null;
        try {
            // The shared base request JSON is extended with the page number and type "1" and sent
            // as the "json" string parameter.
            object = StringUtil.getRequestJson();
            object.put("pageno",page);
            object.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams();
        params.put("json", object.toString());
        RestClient.post("https://delivery.example/index.php/home/wap/mybill_distribution", params, context, new ResponseListener(context, true,netErrorView) {
            @Override
            public void onFinish() {

                // Both refresh indicators are completed, because the callback does not know which
                // pull started the load.
                pull_to_refresh.onFooterRefreshComplete();
                pull_to_refresh.onHeaderRefreshComplete();
                super.onFinish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only a page above 1 is stepped back, so the next pull-up retries the page that
                // failed.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {

                List<MySendBean> resultList = null;
                try {
                    // A response without "data" leaves resultList null, which the checks below
                    // handle as no rows.
                    resultList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("data"), MySendBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This branch replaces the list on page 1, or when no adapter exists yet and rows
                // arrived. For example, an empty page 1 followed by a pull-up that returns rows
                // for page 2 comes here and builds the adapter from those rows.
                if (page == 1 || (adapter == null && resultList != null && !resultList.isEmpty())) {
                    list.clear();
                    if (resultList != null && !resultList.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        list.addAll(resultList);
                        if (adapter == null) {
                            adapter = new DeliverOrderWaitReceiveAdapter(context, list, new Onbutton() {
                                @Override
                                public void onclick(String id) {
                                    // Each row's button opens PhotoReceiveActivity with that row's
                                    // id under "id", using request code 200.
                                    Intent intent = new Intent(getActivity(), PhotoReceiveActivity.class);
                                    intent.putExtra("id",id);
                                    startActivityForResult(intent, 200);

                                }
                            });
                            // The adapter is set once; after that, the list is changed in place
                            // and the adapter is notified.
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
                    // An adapter is already set whenever rows reach this branch, because a null
                    // adapter with rows goes through the first branch.
                    if (resultList != null && !resultList.isEmpty()) {
                        list.addAll(resultList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // No further rows: page returns to the last page that had data, and a
                        // toast is shown.
                        page--;
                        ToastUtils.show(context, "无更多数据");
                    }
                }
            }
        });
    }
}
