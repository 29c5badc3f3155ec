/*
 * Backs a list of categories, showing each category's name and highlighting the single row whose
 * index equals the selected index. Callers set that index through setSelectedIndex and then
 * refresh the list so the colors change. The starting value of -1 matches no row, so nothing is
 * highlighted at first.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.model.Category;

import java.util.ArrayList;

public class ClassificationRank1Adapter extends BaseAdapter {

    private ArrayList<Category> mList;
    private Context mContext;
    private int mSelectedIndex = -1;
    public ClassificationRank1Adapter(Context context, ArrayList<Category> clist) {
        this.mList = clist;
        this.mContext = context;
    }

    /**
     * Only stores the index and notifies no observers, so the caller must call
     * notifyDataSetChanged for the highlight to move.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        String name = mList.get(index).getCategoryName();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classification_rank1, parent, false);

        TextView tv = ViewHolder.get(view, R.id.txt_name);
        tv.setText(name);

        // The selected row gets opaque orange-red text (ff2500) on white. Every other row gets
        // black text on light grey (f3f4f6), so both colors are set on each call.
        if(index == mSelectedIndex) {
            tv.setTextColor(Color.argb(0xff, 0xff, 0x25, 0x00));
            tv.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        } else {
            tv.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
            tv.setBackgroundColor(Color.argb(0xff, 0xf3, 0xf4, 0xf6));
        }

        return view;
    }

}
