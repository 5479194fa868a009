/*
 * Shows a list of CityBean and takes each row's section letter from the first character of its
 * pyName, uppercased. Row 0, and every row whose letter differs from the row before it, shows the
 * letter header, so headers are only correct when the list is already grouped by that letter.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvaria.brick.R;
import com.syvaria.brick.bean.CityBean;

import java.util.ArrayList;

/**
 * 城市列表（已按拼音排序），每个字母的第一个城市上方显示该字母
 */
public class AreaAdapter extends ModuleAdpaer<CityBean> {

    public AreaAdapter(Context context, ArrayList<CityBean> result) {
        super(context, result);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listview_area_item, null);
        }
        TextView area_item_title = getViewHolder(view, R.id.area_item_title);
        TextView area_item_txt = getViewHolder(view, R.id.area_item_txt);

        String letter = getLetter(position);
        // Example: pyNames "aba", "anqing", "beijing" give a header A on row 0, none on row 1 and
        // B on row 2.
        if (position == 0 || !letter.equals(getLetter(position - 1))) {
            area_item_title.setText(letter);
            // Visibility is set on both branches because a recycled row may still show the
            // previous row's header.
            area_item_title.setVisibility(View.VISIBLE);
        } else {
            area_item_title.setVisibility(View.GONE);
        }
        area_item_txt.setText(result.get(position).getCityname());
        return view;
    }

    private String getLetter(int position) {
        // Needs a non-empty pyName, because substring(0, 1) reads its first character.
        return result.get(position).getPyName().substring(0, 1).toUpperCase();
    }
}
