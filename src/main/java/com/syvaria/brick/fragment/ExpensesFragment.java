/*
 * Loads financial records of type 1 in a single POST each time the view is created, and shows them
 * in a list. The request carries the stored token with page number 0 and page size 3. On a
 * response with code 0, the "data" array is parsed into beans. An adapter is bound only when that
 * array has at least one entry.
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpensesFragment extends Fragment {
    private ListView item_listview;
    /**
     * Starts as an empty list when the view is created and is replaced by the parsed result on
     * success.
     */
    private List<FinancialDetailsBean> financialDetailsBeans;
    private FinancialDetailsListAdapter adapter;

    public static ExpensesFragment newInstance(int position) {
        ExpensesFragment f = new ExpensesFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.item_fragment, null);
        item_listview = (ListView) inflate.findViewById(R.id.item_listview);
        // Both the reset and the request run on every onCreateView, so recreating the view fetches
        // the data again.
        financialDetailsBeans = new ArrayList<>();
        getExpenses();
        return inflate;
    }

    private void getExpenses() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is read from preferences at request time; no check is made here that it is
            // present.
            jsonObject.put("token", PreferenceUtil.getString("token"));
            jsonObject.put("type", 1);
            jsonObject.put("pageno", 0);
            jsonObject.put("pagesize", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("json",jsonObject);
        RestClient.post("https://delivery.example/index.php/home/wap/getfinancial.html", params, getActivity(), new ResponseListener(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject result) {
                try {
                    int code = result.getInt("code");
                    // Only code 0 is handled. Any other code leaves the list view without an
                    // adapter, so it stays blank with no message.
                    switch (code) {
                        case 0:

                            String data = result.getString("data");
                            financialDetailsBeans = JSONArray.parseArray(data, FinancialDetailsBean.class);
                            // An empty result binds nothing, so the list view keeps whatever
                            // adapter it had before, or none at all.
                            if (financialDetailsBeans.size() > 0) {
                                adapter = new FinancialDetailsListAdapter(getActivity(), financialDetailsBeans);
                                item_listview.setAdapter(adapter);
                            }

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
