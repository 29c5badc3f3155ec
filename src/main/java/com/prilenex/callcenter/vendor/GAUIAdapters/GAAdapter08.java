/*
 * Shows a list of notification maps, each as a row with a time and an introduction text, and can
 * append one extra row with a separate layout after them. The bShowMore flag, set through
 * setbShowMore, is read by getCount, getItem and getView, so all three agree on whether that last
 * row exists.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter08 extends BaseAdapter {
	public static final String KEY_NOTIFY_TIME = "GAKEY_NOTIFY_TIME";
	public static final String KEY_NOTIFY_INTRODUCTION = "GAKEY_NOTIFY_INTRODUCTION";
	public static final String KEY_ORDER_JSONOBJECT = "GAKEY_ORDER_JSONOBJECT";
	
	private Context context = null;
	private ArrayList<HashMap<String, Object>> arr_data_01 = null;
	private LayoutInflater listContainer = null;
	/**
	 * Whether the extra trailing row is present; false by default.
	 */
	private boolean bShowMore = false;

	public GAAdapter08(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.arr_data_01 = data;
	}

	// An extra "more" row is appended when bShowMore is set
	@Override
	public int getCount() {
		// With 4 notifications the count is 4, or 5 when bShowMore is set.
		int nRowCnt = 0;
		if (!bShowMore) {
			nRowCnt = arr_data_01.size();
		} else {
			nRowCnt = arr_data_01.size() + 1;
		}
		
		return nRowCnt;
	}

	@Override
	public Object getItem(int position) {
		Object reslutitem = null;
		// The extra row's position, equal to the list size, returns null rather than an item.
		if (!bShowMore) {
			reslutitem = arr_data_01.get(position);
		} else {
			if (bShowMore && position < arr_data_01.size()) {
				reslutitem = arr_data_01.get(position);
			}
		}

		return reslutitem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater listContainer = LayoutInflater.from(this.context);
		View itemView = null;
		// Reduces to bShowMore together with a position at or past the list size, which matches
		// only the extra trailing row.
		if (bShowMore && (!bShowMore || position >= arr_data_01.size())) {
			itemView = listContainer.inflate(R.layout.listview_cell_type_0005, null);
		} else {
			itemView = listContainer.inflate(R.layout.listview_cell_type_0013, null);
			
			TextView textview_01 = (TextView) itemView.findViewById(R.id.textview_01);
			TextView textview_02 = (TextView) itemView.findViewById(R.id.textview_02);

			HashMap<String, Object> item = arr_data_01.get(position);
			
			textview_01.setText((String)item.get(GAAdapter08.KEY_NOTIFY_TIME));
			textview_02.setText((String)item.get(GAAdapter08.KEY_NOTIFY_INTRODUCTION));
		}	

		return itemView;
	}

	public boolean isbShowMore() {
		return bShowMore;
	}

	/**
	 * Changing the flag changes getCount, so the adapter must be notified, e.g. by
	 * notifyDataSetChanged, before the list shows or drops the extra row.
	 */
	public void setbShowMore(boolean bShowMore) {
		this.bShowMore = bShowMore;
	}
}
