/*
 * Binds MyPoi entries to item_poi rows. It reuses recycled rows and caches their two TextViews
 * through ViewHolder, so each row searches for its views only once.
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
import com.prilenex.callcenter.customer.model.MyPoi;

import java.util.ArrayList;

/**
 * Lists places (search suggestions, nearby points, history) with their name over their address.
 * It reads the caller's list directly, so the caller changes the list and calls
 * notifyDataSetChanged.
 */
public class PoiAdapter extends BaseAdapter {

    private ArrayList<MyPoi> mList;
    private Context mContext;

    public PoiAdapter(Context context, ArrayList<MyPoi> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the caller reorders or removes entries;
        // BaseAdapter's hasStableIds stays false.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent but not attached, so the row gets layout params that suit the
        // ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi, parent, false);
        }
        // Both texts are set on every call, even to null (shown empty), so a recycled row never
        // keeps the previous place's name or address.
        MyPoi poi = mList.get(position);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_poi_name);
        TextView tvAddress = ViewHolder.get(convertView, R.id.tv_poi_address);
        tvName.setText(poi.name);
        tvAddress.setText(poi.address);
        return convertView;
    }
}
