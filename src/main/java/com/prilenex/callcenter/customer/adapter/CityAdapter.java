/*
 * Shows a list of city name strings as item_city rows, one TextView per row.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;

import java.util.ArrayList;

/**
 * Lists city names, one per row.
 */
public class CityAdapter extends BaseAdapter {

    private ArrayList<String> mList;
    private Context mContext;

    public CityAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Reads the caller's list on every call, so changes to it show once notifyDataSetChanged is
     * called.
     */
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position serves as the id, since the strings carry no id of their own.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; ViewHolder then caches
        // tv_city_name on that row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        TextView tvName = ViewHolder.get(convertView, R.id.tv_city_name);
        tvName.setText(mList.get(position));
        return convertView;
    }
}
