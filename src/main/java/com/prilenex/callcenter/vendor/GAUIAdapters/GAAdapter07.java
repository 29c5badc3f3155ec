/*
 * Adapts one order, held as a single map, into list rows: a customer header at position 0, one row
 * per product, and a price total at the last position. The order map carries the header values
 * plus KEY_PRODUCT_LIST, which is a list of per-product maps read with the product, delivery,
 * address and mobile keys. getCount and getItem derive positions from that list's size. getView
 * chooses a layout by position and builds product rows through getRunErrandsNoteTitle and
 * getRunErrandsNote when a delivery type is present.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter07 extends BaseAdapter{
	/**
	 * Delivery type codes matched against the parsed KEY_DELIVER_TYPE value of a product row; a
	 * value of 0, including a missing or unparsable one, hides the errand details.
	 */
	public static final int RUN_ERRANDS_HELP_ME_BUY = 1;
	public static final int RUN_ERRANDS_HELP_ME_DELIVERY = 2;
	public static final int RUN_ERRANDS_HELP_ME_FETCH = 3;
	/**
	 * Keys read from the order map for the header row; the head image is cast to Bitmap and the
	 * level to Integer.
	 */
	public static final String KEY_HEAD_IMAGE = "GAKEY_HEAD_IMAGE";
	public static final String KEY_USER_LEVEL = "GAKEY_USER_LEVEL";
	public static final String KEY_USER_NAME = "GAKEY_USER_NAME";
	public static final String KEY_USER_ADDRESS = "GAKEY_USER_ADDRESS";
	public static final String KEY_PRODUCT_LIST = "GAKEY_PRODUCT_LIST";
	
	/**
	 * Keys read from each product map; the unit price is cast to Double and the count to Integer,
	 * and both the total row and the product row formatting rely on those types.
	 */
	public static final String KEY_PRODUCT_IMAGE_URL = "GAKEY_PRODUCT_IMAGE_URL";
	public static final String KEY_PRODUCT_DESCRIPTION = "GAKEY_PRODUCT_DESCRIPTION";
	public static final String KEY_PRODUCT_UNIT_PRICE = "GAKEY_PRODUCT_UNIT_PRICE";
	public static final String KEY_PRODUCT_COUNT = "GAKEY_PRODUCT_COUNT";
	
	/**
	 * Errand keys in a product map: the delivery type is a numeric String, the requirement,
	 * addresses and mobiles are Strings, and the good price is appended as it is.
	 */
	public static final String KEY_DELIVER_TYPE = "GAKEY_DELIVER_TYPE";
	public static final String KEY_PRODUCT_REQUIREMENT = "GAKEY_PRODUCT_REQUIREMENT";
	public static final String KEY_ADDRESS_FROM = "GAKEY_ADDRESS_FROM";
	public static final String KEY_ADDRESS_TO = "GAKEY_ADDRESS_TO";
	public static final String KEY_MOBILE_FROM = "GAKEY_MOBILE_FROM";
	public static final String KEY_MOBILE_TO = "GAKEY_MOBILE_TO";
	public static final String KEY_GOOD_PRICE = "GAKEY_GOOD_PRICE";

	private Context context = null;
	/**
	 * Order map shared by all the row-building methods; it is stored, not copied, so later changes
	 * to it show on the next getView.
	 */
	private HashMap<String, Object> map_data_01 = null;
	private LayoutInflater listContainer = null;	
	
	public GAAdapter07(Context context, HashMap<String, Object> data) {
		this.context = context;	
		this.listContainer = LayoutInflater.from(context);
		this.map_data_01 = data;
	}

	// One header row and one total row around the product rows
	public int getCount() {
		// Starts at 2 for the header and total rows; with 3 products the count is 5, and with no
		// product list it stays 2.
		int nResult = 2;
		ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
		if(arr_data_01 != null)
			nResult += arr_data_01.size();
		
		return nResult;
	}

	public Object getItem(int position) {
		int nCount = getCount();
		Object result = null;
		// Header and total positions have no item and return null; product position p maps to list
		// index p - 1, so position 1 returns the first product.
		if (position == 0 || position == nCount - 1) {
			result = null;
		} else {
			ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
			result = arr_data_01.get(position - 1);
		}
		
		return result;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater listContainer = LayoutInflater.from(this.context);
		View itemView = null;
		int nCount = getCount();
		// The layout is chosen by position alone; nCount is read once, so the total row is the
		// last position.
		if (position == 0) {
			itemView = listContainer.inflate(R.layout.listview_cell_type_0007, null);
			
			ImageView imageview_01 = (ImageView)itemView.findViewById(R.id.imageview_01);
			ImageView imageview_level_01 = (ImageView)itemView.findViewById(R.id.imageview_level_01);
			ImageView imageview_level_02 = (ImageView)itemView.findViewById(R.id.imageview_level_02);
			ImageView imageview_level_03 = (ImageView)itemView.findViewById(R.id.imageview_level_03);
			ImageView imageview_level_04 = (ImageView)itemView.findViewById(R.id.imageview_level_04);
			ImageView imageview_level_05 = (ImageView)itemView.findViewById(R.id.imageview_level_05);
			
			TextView textview_01 = (TextView)itemView.findViewById(R.id.textview_01);
			TextView textview_02 = (TextView)itemView.findViewById(R.id.textview_02);
			
			if(map_data_01.get(KEY_HEAD_IMAGE) != null)
			{
				imageview_01.setImageBitmap((Bitmap)map_data_01.get(KEY_HEAD_IMAGE));
			}
			
			// All level badges are hidden first so that at most one is shown; a level outside 1 to
			// 5 leaves every badge hidden.
			textview_01.setVisibility(View.GONE);
			imageview_level_01.setVisibility(View.GONE);
			imageview_level_02.setVisibility(View.GONE);
			imageview_level_03.setVisibility(View.GONE);
			imageview_level_04.setVisibility(View.GONE);
			imageview_level_05.setVisibility(View.GONE);
			
			Integer nLevel = (Integer)map_data_01.get(KEY_USER_LEVEL);
			if(nLevel == 1)
			{
				imageview_level_01.setVisibility(View.VISIBLE);
			}
			else if(nLevel == 2)
			{
				imageview_level_02.setVisibility(View.VISIBLE);
			}
			else if(nLevel == 3)
			{
				imageview_level_03.setVisibility(View.VISIBLE);
			}
			else if(nLevel == 4)
			{
				imageview_level_04.setVisibility(View.VISIBLE);
			}
			else if(nLevel == 5)
			{
				imageview_level_05.setVisibility(View.VISIBLE);
			}
			
			textview_01.setText((String)map_data_01.get(KEY_USER_NAME));
			textview_02.setText((String)map_data_01.get(KEY_USER_ADDRESS));
		} else if (position == (nCount - 1)) {
			itemView = listContainer.inflate(R.layout.listview_cell_type_0009, null);
			
			TextView textview_01 = (TextView)itemView.findViewById(R.id.textview_01);
			TextView textview_02 = (TextView)itemView.findViewById(R.id.textview_02);
			ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
			// Sums unit price times count over every product, e.g. 12.5 × 2 plus 3.0 × 1 gives
			// 28.0, shown as ¥ 28.00.
			double total_pic = 0;
			for(int j = 0; j < tmp_arr_data_01.size(); j ++)
			{				
				HashMap<String, Object> tmp_row_01 = tmp_arr_data_01.get(j);	
				
				double doubleValue = (Double)tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE);
				total_pic += doubleValue * (Integer)tmp_row_01.get(KEY_PRODUCT_COUNT);
			}
			
			textview_02.setText(String.format("¥ %.2f", total_pic));
		} else {
			itemView = listContainer.inflate(R.layout.listview_cell_type_0008, null);
			
			ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>)map_data_01.get(KEY_PRODUCT_LIST);
			// Position 1 is the first product, hence the index shift past the header row.
			HashMap<String, Object> tmp_row_01 = tmp_arr_data_01.get(position - 1);	
			
			ImageView imageview_01 = (ImageView)itemView.findViewById(R.id.imageview_01);
			TextView textview_01 = (TextView)itemView.findViewById(R.id.textview_01);
			TextView textview_02 = (TextView)itemView.findViewById(R.id.textview_02);
			TextView textview_03 = (TextView)itemView.findViewById(R.id.textview_03);
			TextView textview_04 = (TextView)itemView.findViewById(R.id.textview_04);
			TextView textview_05 = (TextView)itemView.findViewById(R.id.textview_05);
								
			TableRow tableRow_08 = (TableRow)itemView.findViewById(R.id.tablerow_08);
			TextView textView_08 = (TextView)itemView.findViewById(R.id.textview_08);
			TextView textView_09 = (TextView)itemView.findViewById(R.id.textview_09);
			
			GAApplication application_01 = GAApplication.getInstance();
			// Passes the row's image URL to the application-wide loader, with the same icon
			// resource in each of the three remaining arguments.
			application_01.SyncLoadImage(imageview_01, (String)tmp_row_01.get(KEY_PRODUCT_IMAGE_URL), R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020, R.mipmap.control_image_icon_00020);

			textview_01.setText((String)tmp_row_01.get(KEY_PRODUCT_DESCRIPTION));
			// String.format needs the unit price to be a Double and the count an Integer, matching
			// the casts in the total row.
			textview_03.setText(String.format("%.2f", tmp_row_01.get(KEY_PRODUCT_UNIT_PRICE)));
			textview_05.setText(String.format("%d", tmp_row_01.get(KEY_PRODUCT_COUNT)));
			
			int deliverType = 0;
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so such
			// values leave deliverType at 0 and the errand row hidden; e.g. "2" shows the delivery
			// note.
			try {
				deliverType = Integer.parseInt((String)tmp_row_01.get(KEY_DELIVER_TYPE));
			} catch (NumberFormatException e) {

			}
			// Any non-zero code shows the row, but only codes 1 to 3 produce a title and a note;
			// other codes show the row with empty text.
			if (deliverType == 0) {
				tableRow_08.setVisibility(View.GONE);
			} else {
				tableRow_08.setVisibility(View.VISIBLE);
				textView_08.setText(getRunErrandsNoteTitle(deliverType));
				textView_09.setText(getRunErrandsNote(deliverType, tmp_row_01));
			}
		}
			
		return itemView;
	}
	
	/**
	 * Maps a delivery type to its localized title; a code other than 1, 2 or 3 gives an empty
	 * string.
	 */
	private String getRunErrandsNoteTitle(int deliverType) {
		StringBuilder sb = new StringBuilder();
		if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
			sb.append(context.getString(R.string.help_me_buy));
		} else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
			sb.append(context.getString(R.string.help_me_delivery));
		} else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
			sb.append(context.getString(R.string.help_me_fetch));
		}
		return sb.toString();
	}
	
	/**
	 * Builds a multi-line note of label:value lines for the given delivery type, skipping each
	 * empty or null field. A newline is added only when something precedes it, so the text never
	 * begins with one. An unknown type returns an empty string.
	 */
	private String getRunErrandsNote(int deliverType, HashMap<String, Object> tmp_row_01) {
		StringBuilder sb = new StringBuilder();
		String requirement = (String) tmp_row_01.get(KEY_PRODUCT_REQUIREMENT);
		String addressFrom = (String) tmp_row_01.get(KEY_ADDRESS_FROM);
		String addressTo = (String) tmp_row_01.get(KEY_ADDRESS_TO);
		String mobileFrom = (String) tmp_row_01.get(KEY_MOBILE_FROM);
		String mobileTo = (String) tmp_row_01.get(KEY_MOBILE_TO);
		if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
			if (!TextUtils.isEmpty(requirement)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.buy_requirement));
				sb.append(":");
				sb.append(requirement);
			}
			if (!TextUtils.isEmpty(addressFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.buy_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if (!TextUtils.isEmpty(addressTo)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}
			if (!TextUtils.isEmpty(mobileFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			// Unlike the other fields, the good price line is always added for the buy type, even
			// when every earlier field is empty.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(context.getString(R.string.good_price));
			sb.append(":");
			sb.append("¥" + tmp_row_01.get(KEY_GOOD_PRICE));
		} else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
			if (!TextUtils.isEmpty(addressFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.ship_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if (!TextUtils.isEmpty(addressTo)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}

			if (!TextUtils.isEmpty(mobileFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.ship_mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			if (!TextUtils.isEmpty(mobileTo)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.receipt_mobile));
				sb.append(":");
				sb.append(mobileTo);
			}
			if (!TextUtils.isEmpty(requirement)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.note));
				sb.append(":");
				sb.append(requirement);
			}
		} else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
			if (!TextUtils.isEmpty(addressFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.fetch_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if (!TextUtils.isEmpty(addressTo)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}
			if (!TextUtils.isEmpty(mobileFrom)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.fetch_mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			if (!TextUtils.isEmpty(mobileTo)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.receipt_mobile));
				sb.append(":");
				sb.append(mobileTo);
			}
			if (!TextUtils.isEmpty(requirement)) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(context.getString(R.string.note));
				sb.append(":");
				sb.append(requirement);
			}
		}

		return sb.toString();
	}

}
