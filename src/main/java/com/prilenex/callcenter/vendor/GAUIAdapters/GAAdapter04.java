/*
 * Shows a read-only list of products, each a HashMap supplying a detail text and a price text,
 * with an optional load-more row at the end when bShowMore is set. getCount adds one row for it,
 * getItem returns null for that row, and getView draws it with the load-more layout. Every other
 * row is inflated fresh and filled from its map.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter04  extends BaseAdapter {
    private boolean bShowMore = false;   // 用于指定是否显示加载更多

    private Context context = null;
    /**
     * The caller's list, kept by reference. Each map needs String values under KEY_PRODECT_DETIAL
     * and KEY_PRODECT_PRICE, because getView casts both to String.
     */
    private ArrayList<HashMap<String, Object>> listItems = null;
    private LayoutInflater listContainer = null;

    // 加载HashMap<String, Object>各字段的定义
    public static final String KEY_PRODECT_ID       = "GAKEY_PRODECT_ID";
    public static final String KEY_PRODECT_DETIAL   = "GAKEY_PRODECT_DETIAL";
    public static final String KEY_PRODECT_IMAGE    = "GAKEY_PRODECT_IMAGE";
    public static final String KEY_PRODECT_PRICE    = "GAKEY_PRODECT_PRICE";

    public GAAdapter04(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context=context;
        listContainer= LayoutInflater.from(context);
        listItems = data;
    }

    public int getCount() {
        int nRowCnt = 0;
        if (false == bShowMore)
        {
            nRowCnt = listItems.size();
        }
        else
        {
            // Example: 4 products with bShowMore true gives 5 rows, with position 4 being the
            // load-more cell.
            nRowCnt = listItems.size() + 1;
        }
        return nRowCnt;
    }

    public Object getItem(int position) {
        Object reslutitem = null;
        if ((false == bShowMore)
                ||
                (true == bShowMore && position < listItems.size()))
        {
            reslutitem = listItems.get(position);
        }
        return reslutitem;
    }

    public long getItemId(int position) {
        return position;
    }

    // 创建View方法
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater listContainer = LayoutInflater.from(context);

        if (false == bShowMore
                ||
                (true == bShowMore && position < listItems.size()))
        {
            // A new cell is inflated on every call, and convertView is not reused.
            convertView = listContainer.inflate(R.layout.listview_cell_type_0004, null);

            ImageView imageview_01 = (ImageView)convertView.findViewById(R.id.imageview_01);
            TextView textview_01 = (TextView)convertView.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView)convertView.findViewById(R.id.textview_02);

            HashMap<String, Object> item = listItems.get(position);
            textview_01.setText((String)item.get(KEY_PRODECT_DETIAL));
            // The price is shown exactly as stored, so any currency sign or rounding must already
            // be in the string.
            textview_02.setText((String)item.get(KEY_PRODECT_PRICE));
        }
        else
        {
            convertView = listContainer.inflate(R.layout.listview_cell_type_0005, null);
        }

        return convertView;
    }

    public boolean isbShowMore() {
        return bShowMore;
    }

    public void setbShowMore(boolean bShowMore) {
        this.bShowMore = bShowMore;
    }
}
