/*
 * Base for the app's list adapters: it serves items from a list it holds by reference and uses
 * each position as the item id. It also gives subclasses getViewHolder, which caches a row's child
 * views in a SparseArray stored as the row's tag, so a recycled row skips findViewById.
 */
package com.syvaria.brick.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows and look their views up with
 * getViewHolder, which caches them on the row.
 */
public abstract class ModuleAdpaer<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Held by reference, not copied; after changing it, call notifyDataSetChanged so getCount and
     * getItem agree with what is drawn.
     */
    protected List<T> result;

    public ModuleAdpaer(Context context, List<T> result) {
        this.context = context;
        this.result = result;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public T getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewHolder(View convertView, int id) {
        // The row's tag holds this cache, so a row view passed here must not carry any other tag.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        // Unchecked cast: if the id names a view of another type, the ClassCastException surfaces
        // at the caller's assignment.
        return (V) child;
    }
}
