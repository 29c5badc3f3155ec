/*
 * Binds a list of product rows, each a HashMap keyed by the KEY_ constants, to list cells that
 * show an image, detail text, a price button and enable, disable and delete buttons. getView
 * inflates a new cell for each row. It tags every control with a small map of the row position and
 * an option code, and makes this adapter the control's click listener. onClick reads the option
 * code back from the tag and passes the clicked view to the external listener set for that action.
 * getView also writes the row's controls back into the row map, so whoever holds the data list can
 * reach those views. When bShowMore is true, one extra cell with a different layout follows the
 * data rows.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter09 extends BaseAdapter implements OnClickListener{
	
	/**
	 * getView casts the value under this key to String[], so a row must hold a String array here
	 * or nothing at all.
	 */
	public static final String KEY_PRODUCT_IMAGE_URL = "GAKEY_PRODUCT_IMAGE_URL";
	public static final String KEY_PRODUCT_DETAIL = "GAKEY_PRODUCT_DETAIL";
	public static final String KEY_ORDER_JSONOBJECT = "GAKEY_ORDER_JSONOBJECT";
	public static final String KEY_PRODUCT_ID = "GAKEY_PRODUCT_ID";
	
	/**
	 * getView reads the unit price as a String and unboxes the enable flag, so every row must
	 * carry a non-null Boolean under KEY_ISENABLE.
	 */
	public static final String KEY_UNIT_PRICE = "GAKEY_UNIT_PRICE";
	public static final String KEY_ISENABLE = "GAKEY_ISENABLE";
	
	/**
	 * getView stores the row's controls under these keys, replacing any controls stored by an
	 * earlier bind of the same row.
	 */
	public static final String KEY_CTRL_UNIT_PRICE_01 = "GAKEY_CTRL_UNIT_PRICE_01";
	public static final String KEY_CTRL_UNIT_PRICE_02 = "GAKEY_CTRL_UNIT_PRICE_02";
	public static final String KEY_CTRL_ENABLE = "GAKEY_CTRL_ENABLE";
	public static final String KEY_CTRL_DISABLE = "GAKEY_CTRL_DISABLE";
	public static final String KEY_CTRL_DELETE = "GAKEY_CTRL_DELETE";
	
	/**
	 * Keys of the tag map on each control; a listener gets the clicked view and reads the row
	 * position with getTag().get(KEY_ROW_IDX).
	 */
	public static final String KEY_ROW_IDX = "GAKEY_ROW_IDX";
	public static final String KEY_OPTION_CODE = "GAKEY_OPTION_CODE";
	

	/**
	 * onClick compares the tag's option code with these values, so each action needs its own
	 * distinct code.
	 */
	public  static final int OPTION_CODE_SETPRODPRICE = 0;
	public  static final int OPTION_CODE_PROD_DOWN = 1;
	public  static final int OPTION_CODE_PROD_UP = 2;
	public  static final int OPTION_CODE_PROD_DELETE = 3;
	
	private Context context = null;
	private ArrayList <HashMap<String, Object>> arr_data_01 = null;
	private LayoutInflater listContainer = null;
	
	/**
	 * When true, getCount reports one extra position and getView draws that last position with
	 * listview_cell_type_0005 instead of a product cell.
	 */
	private boolean bShowMore = false;
	
	public GAAdapter09(Context context, ArrayList <HashMap<String, Object>> data) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.arr_data_01 = data;
		
	}

	@Override
	public int getCount() {
		// For example, 5 data rows give 5 cells, or 6 when bShowMore adds the trailing cell.
		int  nRowCnt = 0;
		if(!bShowMore){
			nRowCnt = arr_data_01.size();
		}
		else{
			nRowCnt = (arr_data_01.size() + 1);
		}
		
		return nRowCnt;
	}

	@Override
	public Object getItem(int position) {
		// For the extra trailing position that bShowMore adds, no row exists, so this returns
		// null.
		Object reslutitem = null;
		
		if(!bShowMore){
			reslutitem = arr_data_01.get(position);
		}
		else{
			if(!bShowMore || (bShowMore && position < arr_data_01.size())){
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
		View listcellview = null;
		LayoutInflater listContainer = LayoutInflater.from(context);
		// A position equal to the data size only exists when bShowMore is on; that cell gets no
		// tags or listeners.
		if(bShowMore && position >= arr_data_01.size()){
			listcellview = listContainer.inflate(R.layout.listview_cell_type_0005, null);
		}
		else{
			listcellview = listContainer.inflate(R.layout.listview_cell_type_0015, null);

			{
				//-------------------------------
				ImageView imageview_01 = (ImageView)listcellview.findViewById(R.id.imageview_01);
				ImageButton imagebutton_01 = (ImageButton)listcellview.findViewById(R.id.imagebutton_01);
				
				ImageButton imagebutton_02 = (ImageButton)listcellview.findViewById(R.id.imagebutton_02);
				ImageButton imagebutton_03 = (ImageButton)listcellview.findViewById(R.id.imagebutton_03);
				ImageButton imagebutton_04 = (ImageButton)listcellview.findViewById(R.id.imagebutton_04);
				
				Button button_01 = (Button)listcellview.findViewById(R.id.button_01);
				
				TextView textview_01 = (TextView)listcellview.findViewById(R.id.textview_01);
				
				
				//-------------------------------
				{
					// The price button and imagebutton_01 share one tag map, so a click on either
					// goes to the modify-price listener.
					HashMap <String, Object> map_data_01 = new HashMap<String, Object>();
					map_data_01.put(KEY_ROW_IDX, position);
					map_data_01.put(KEY_OPTION_CODE, OPTION_CODE_SETPRODPRICE);
					button_01.setTag(map_data_01);
					imagebutton_01.setTag(map_data_01);
				}
				
				{
					// imagebutton_02 carries PROD_DOWN and is the button shown for enabled rows.
					HashMap <String, Object> map_data_01 = new HashMap<String, Object>();
					map_data_01.put(KEY_ROW_IDX, position);
					map_data_01.put(KEY_OPTION_CODE, OPTION_CODE_PROD_DOWN);
					imagebutton_02.setTag(map_data_01);
				}
				
				{
					HashMap <String, Object> map_data_01 = new HashMap<String, Object>();
					map_data_01.put(KEY_ROW_IDX, position);
					map_data_01.put(KEY_OPTION_CODE, OPTION_CODE_PROD_UP);
					imagebutton_03.setTag(map_data_01);
				}
				
				{
					HashMap <String, Object> map_data_01 = new HashMap<String, Object>();
					map_data_01.put(KEY_ROW_IDX, position);
					map_data_01.put(KEY_OPTION_CODE, OPTION_CODE_PROD_DELETE);
					imagebutton_04.setTag(map_data_01);
				}
				
				// All five controls report to this adapter's onClick, which picks the action from
				// the tag rather than from which view was clicked.
				imagebutton_01.setOnClickListener(this);
				imagebutton_02.setOnClickListener(this);
				imagebutton_03.setOnClickListener(this);
				imagebutton_04.setOnClickListener(this);
				button_01.setOnClickListener(this);
		
				
				//-------------------------------
				HashMap<String, Object> map_data_01 = arr_data_01.get(position);
				// The row map is the caller's own object, so storing the controls here also
				// changes the caller's list entry.
				map_data_01.put(KEY_CTRL_UNIT_PRICE_01, button_01);
				map_data_01.put(KEY_CTRL_UNIT_PRICE_02, imagebutton_01);
				map_data_01.put(KEY_CTRL_ENABLE, imagebutton_02);
				map_data_01.put(KEY_CTRL_DISABLE, imagebutton_03);
				map_data_01.put(KEY_CTRL_DELETE, imagebutton_04);
				
				//-------------------------------
				GAApplication application_01 = GAApplication.getInstance();
				String sUrlArr[] = null;
				// The image loads only when the URL array is present and non-empty, and only its
				// first URL is used; the same drawable is passed for all three placeholder slots.
				if(map_data_01.get(KEY_PRODUCT_IMAGE_URL) != null){
					sUrlArr = (String[])map_data_01.get(KEY_PRODUCT_IMAGE_URL);
					if(sUrlArr.length > 0){
						application_01.SyncLoadImage(imageview_01, sUrlArr[0],  R.mipmap.control_image_icon_00020,  R.mipmap.control_image_icon_00020,  R.mipmap.control_image_icon_00020);
					}
				}
				textview_01.setText((String)map_data_01.get(KEY_PRODUCT_DETAIL));
				
				
				button_01.setText((String)map_data_01.get(KEY_UNIT_PRICE));
				
				// Enabled rows show imagebutton_02 (PROD_DOWN) and hide imagebutton_03 (PROD_UP);
				// disabled rows do the reverse, so only one of the two is ever visible.
				boolean isEnable = (Boolean)map_data_01.get(KEY_ISENABLE);
				if(isEnable){
					imagebutton_02.setVisibility(View.VISIBLE);
					imagebutton_03.setVisibility(View.GONE);
				}
				else{
					imagebutton_02.setVisibility(View.GONE);
					imagebutton_03.setVisibility(View.VISIBLE);
				}
				
		
			}
		}
		
		
		

		return listcellview;
	}
	
	@Override
	public void onClick(View sender) {
		// The tag must be a map set by getView holding an Integer option code; a code that matches
		// no branch does nothing.
		HashMap<String, Object> map_data_01 = (HashMap<String, Object>)sender.getTag();
		int OptionCode = (Integer)map_data_01.get(KEY_OPTION_CODE);
		
		if(OptionCode  == OPTION_CODE_SETPRODPRICE){
			OnBtnFun01_Clicked(sender);
		}
		else if(OptionCode == OPTION_CODE_PROD_DOWN){
			OnBtnFun02_Clicked(sender);
		}
		else if(OptionCode == OPTION_CODE_PROD_UP){
			OnBtnFun03_Clicked(sender);
		}
		else if(OptionCode == OPTION_CODE_PROD_DELETE){
			OnBtnFun04_Clicked(sender);
		}
	}
	
	//维护价格事件
	private OnClickListener cicklistener_modify_price = null; 
	
	//商品上架事件
	private OnClickListener cicklistener_prod_up = null; 
	
	//商品下架事件
	private OnClickListener cicklistener_prod_down = null; 
	
	//商品删除事件
	private OnClickListener cicklistener_prod_delete = null;
	
	/**
	 * Each setter keeps a single listener for its action; a later call replaces it, and null turns
	 * that action into a no-op.
	 */
	public  void setModifyPriceOnClickListener(OnClickListener onclicklistener) {  
        this.cicklistener_modify_price =  onclicklistener;  
 }    
	
	public  void setProdUpOnClickListener(OnClickListener onclicklistener) {  
        this.cicklistener_prod_up =  onclicklistener;  
 }   
	
	public  void setProdDownOnClickListener(OnClickListener onclicklistener) {  
        this.cicklistener_prod_down =  onclicklistener;  
 }   
	
	public  void setProdDeleteOnClickListener(OnClickListener onclicklistener) {  
        this.cicklistener_prod_delete =  onclicklistener;  
 }   


	
	public boolean isbShowMore() {
		return bShowMore;
	}

	/**
	 * getCount and getView read this flag, so a change shows up the next time the list asks the
	 * adapter for its rows.
	 */
	public void setbShowMore(boolean bShowMore) {
		this.bShowMore = bShowMore;
	}

	/**
	 * Each helper passes the clicked view on unchanged, so the listener can still read the row
	 * position from its tag.
	 */
	private void OnBtnFun01_Clicked(View sender){
		if(cicklistener_modify_price != null){
			cicklistener_modify_price.onClick(sender);
		}
	}
	
	private void OnBtnFun02_Clicked(View sender){
		if(cicklistener_prod_down != null){
			cicklistener_prod_down.onClick(sender);
		}
	}
	
	private void OnBtnFun03_Clicked(View sender){
		if(cicklistener_prod_up != null){
			cicklistener_prod_up.onClick(sender);
		}
	}
	
	private void OnBtnFun04_Clicked(View sender){
		if(cicklistener_prod_delete != null){
			cicklistener_prod_delete.onClick(sender);
		}
	}
	
	/**
	 * Later rows move down one index, but cells built earlier keep their old KEY_ROW_IDX until
	 * getView binds them again.
	 */
	public void RemoveItem(int nIdx){
		arr_data_01.remove(nIdx);
	}
	
	public void AppendData(HashMap <String, Object>data){
		arr_data_01.add(data);
	}
	
	/**
	 * bShowMore is also reset, so an emptied list has no trailing extra cell.
	 */
	public  void ClearData(){

		bShowMore = false;

		arr_data_01.clear();
	}
}
