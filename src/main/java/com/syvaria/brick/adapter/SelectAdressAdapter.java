/*
 * Fills each search-result row with a place's name and address, reusing recycled rows.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.syvaria.brick.R;

import java.util.List;

/**
 * 地点搜索结果：名称和地址（点击由列表的 OnItemClickListener 处理）
 */
public class SelectAdressAdapter extends ModuleAdpaer<PoiInfo> {

    public SelectAdressAdapter(Context context, List<PoiInfo> result) {
        super(context, result);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_adress, null);
        }
        // The contacts_name and contacts_number views of item_adress carry the place's name and
        // address; both are set on every call, so a recycled row never keeps the previous result's
        // text.
        TextView contacts_name = getViewHolder(view, R.id.contacts_name);
        TextView contacts_number = getViewHolder(view, R.id.contacts_number);
        contacts_name.setText(result.get(position).name);
        contacts_number.setText(result.get(position).address);
        return view;
    }
}
