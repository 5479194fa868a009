/*
 * Shows a paged list of financial records for the stored token, requesting type 0 with ten rows
 * per page, inside a pull-to-refresh view. onCreateView resets the page, list and adapter, wires
 * header refresh to reload page 1 and footer refresh to fetch the next page, then makes the first
 * request. getInCome posts the current page and merges the response into the shared list, rolling
 * page back when a later page comes back empty or the request fails. onFinish ends both refresh
 * indicators when a request completes.
 */
package com.syvaria.brick.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.syvaria.brick.R;
import com.syvaria.brick.adapter.FinancialDetailsListAdapter;
import com.syvaria.brick.bean.FinancialDetailsBean;
import com.syvaria.brick.net.ResponseListener;
import com.syvaria.brick.net.RestClient;
import com.syvaria.brick.utils.PreferenceUtil;
import com.syvaria.brick.utils.ToastUtils;
import com.syvaria.brick.widget.PullToRefreshView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeFragment extends Fragment {

    private ListView item_listview;
    private FinancialDetailsListAdapter adapter;
    private List<FinancialDetailsBean> financialDetailsBeans;
    private PullToRefreshView view_pulltorefreshview;
    private int page=1;
    public static IncomeFragment newInstance(int position) {
        IncomeFragment f = new IncomeFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.item_fragment, null);
        item_listview = (ListView) inflate.findViewById(R.id.item_listview);
        view_pulltorefreshview= (PullToRefreshView) inflate.findViewById(R.id.view_pulltorefreshview);
        // A fresh list and a null adapter on each view creation mean the first successful page
        // builds a new adapter bound to the new ListView.
        financialDetailsBeans=new ArrayList<FinancialDetailsBean>();
        adapter=null;
        page=1;
        view_pulltorefreshview.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

                page=1;
                getInCome();
            }

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // page is advanced before the request; a failure or an empty result undoes the
                // step.
                page++;
                getInCome();
            }
        });
        getInCome();
        return inflate;
    }

    private void getInCome() {
        RequestParams params=new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("type",0);
            // pageno carries the current page counter, while type and pagesize are fixed.
            jsonObject.put("pageno",page);
            jsonObject.put("pagesize",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("json",jsonObject);
        RestClient.post("https://api.example/index.php/home/wap/getfinancial.html", params, getActivity(),
                new ResponseListener(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    List<FinancialDetailsBean> resultList = null;
                    // Only code 0 is handled; any other code leaves the list unchanged.
                    int code = result.getInt("code");
                    switch (code) {
                        case 0:
                            try {
                                resultList = JSONArray.parseArray(result.getString("data"), FinancialDetailsBean.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The list is replaced rather than appended to when loading page 1, or
                            // when no adapter exists yet and data arrived, so the first data shown
                            // always starts fresh.
                            if (page == 1 || (adapter == null && resultList != null && !resultList.isEmpty())) {
                                financialDetailsBeans.clear();
                                if (resultList != null && !resultList.isEmpty()) {
                                    financialDetailsBeans.addAll(resultList);
                                    if (adapter == null) {
                                        adapter = new FinancialDetailsListAdapter(getActivity(), financialDetailsBeans);
                                        item_listview.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page 1 clears the list, and an existing adapter is
                                    // notified so that the old rows disappear.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Later pages append. An empty one means the end was reached, so
                                // page steps back (3 to 2, say) and a toast is shown, and the next
                                // pull asks for the same page number again.
                                if (resultList != null && !resultList.isEmpty()) {
                                    financialDetailsBeans.addAll(resultList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    page--;
                                    ToastUtils.show(getActivity(), "无更多数据");
                                }
                            }
                            break;
                        default:

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
                view_pulltorefreshview.onFooterRefreshComplete();
                view_pulltorefreshview.onHeaderRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed request undoes the footer's increment, but page never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

}
