/*
 * Pages through the user's order records of one type, finished or unfinished, in a floating-group
 * expandable list whose headers show only the order ids. Each page of ids comes from
 * APIManager.getOrderList, and an order's detail is fetched with APIManager.getOrderDetail only
 * the first time its group is opened. Both callbacks fill the shared orderList and then post a
 * message, and onReceiveMessage refreshes the adapters and the load-more footer. Unfinished orders
 * offer a re-buy button that copies every product of the business into the local shopping cart.
 */
package com.prilenex.callcenter.customer.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cts.commonlibrary.view.ViewHolder;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.BookOrderImageAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Values of the "type" argument; mType is compared with TYPE_FINISHED to decide which parts of
	 * a child row are shown.
	 */
	public static int TYPE_FINISHED = 1;
	public static int TYPE_UNFINISHED = 2;	
	private final int ORDER_LIST = 1;
	private final int FINISH = 2;
	/**
	 * Message id posted once an order's detail has been stored, so that the open group redraws
	 * with its new child row.
	 */
	private final int EXPLAND = 321321;
	private List<BookOrder> orderList;
	private FloatingGroupExpandableListView orderListView;
	private DeliveryMessageAdapter deliveryMessageAdapter;
	private WrapperExpandableListAdapter wrapperAdapter;
	private List<String> bookOrderImagesList;
	/**
	 * Rows asked for per request; a page that returns fewer ids than this is taken as the last
	 * one.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * Page currently requested, starting at 1; it is raised before a request and lowered again
	 * when that request fails, so it always names the last page that loaded.
	 */
	private int mPageNo = 1;
	private Button mBtnLoad;
	private View layoutLoading;
	private View loadMoreView;
	/**
	 * Set once the last page has arrived; after that loadData sends no further requests.
	 */
	private boolean isFinish = false;
	/**
	 * Guards the first load so it runs only once, on the first time the fragment becomes visible.
	 */
	private boolean hasShow = false;
	private int mType;
	private int mCurGroupPosition;
	private View vEmpty;
	public static OrderRecordListFragment newInstance(int type) {
		OrderRecordListFragment fragment = new OrderRecordListFragment();
		Bundle data = new Bundle();
		data.putInt("type", type);
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is read once here, but getOrderList and the expand listener read it again from
		// the arguments.
		mType = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_record_list,
				container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initData must run before initView, because the adapters created there read orderList for
		// their counts.
		initData();
		initView(view);	
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Orders are not fetched when the view is built, only the first time the fragment is shown
		// to the user.
		if (isVisibleToUser && !hasShow){
			hasShow = true;
			getOrderList();
		}
	}
	
	public void initView(View rootView) {
		orderListView = (FloatingGroupExpandableListView)rootView.findViewById(R.id.listview_bookorder_record);
		loadMoreView = View.inflate(mContext, R.layout.loadmore_footer, null);
		// The footer holds both the load button and the loading indicator, and the two helpers
		// below switch between them.
		orderListView.addFooterView(loadMoreView);
		mBtnLoad = (Button)loadMoreView.findViewById(R.id.btnLoad);
		layoutLoading = loadMoreView.findViewById(R.id.layout_loading);
		// The listener goes on the footer's own button.
		mBtnLoad = (Button)loadMoreView.findViewById(R.id.btnLoad);
		mBtnLoad.setOnClickListener(this);

		deliveryMessageAdapter = new DeliveryMessageAdapter();	
		wrapperAdapter = new WrapperExpandableListAdapter(deliveryMessageAdapter);
		// The list gets the wrapper, so both the wrapper and the inner adapter are notified
		// whenever the data changes.
		orderListView.setAdapter(wrapperAdapter);
		vEmpty = rootView.findViewById(R.id.tvEmpty);
		orderListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one order open at a time.
				for (int i = 0; i < deliveryMessageAdapter.getGroupCount(); i++){
					if (groupPosition != i) {
						orderListView.collapseGroup(i);
					}
				}
				// An empty business list means the detail of this order has not been loaded yet;
				// once the response adds a business, expanding the group again reuses it without a
				// new request.
				if (orderList.get(groupPosition).getBussinessList().size() <= 0){
					mCurGroupPosition = groupPosition;
					
					showOrderDetail(orderList.get(groupPosition).getId(), groupPosition, getArguments().getInt("type"));
				}
			}	
		});
	}
	
	private void setEmpty(boolean isEmpty){
		if (isEmpty){
			orderListView.setVisibility(View.GONE);
			vEmpty.setVisibility(View.VISIBLE);
		}
		else{
			orderListView.setVisibility(View.VISIBLE);
			vEmpty.setVisibility(View.GONE);
		}
	}
	
	private void showLoadLayout(boolean isShow){
	    if (isShow)
	    	mBtnLoad.setVisibility(View.VISIBLE);
	    else
	    	mBtnLoad.setVisibility(View.GONE);
	}
    private void showLoadingLayout(boolean isShow){
	    if (isShow)
	    	layoutLoading.setVisibility(View.VISIBLE);
	    else
	    	layoutLoading.setVisibility(View.GONE);
	}	

	/**
	 * Called from the footer button; after FINISH it does nothing.
	 */
	private void loadData(){
	    if (!isFinish){
	    	showLoadLayout(false);
	    	showLoadingLayout(true);
	    	// Example: with pages 1 and 2 loaded, mPageNo becomes 3 before page 3 is requested.
	    	mPageNo ++;
	    	getOrderList();		    	
	    }
	}    
	
	
	
	private void getOrderList() {
		int type = getArguments().getInt("type");
		// Each new page is appended to orderList; nothing is cleared, so the list grows page by
		// page.
		APIManager.getOrderList(getArguments().getString("token"), mPageNo, PAGE_SIZE, type, new ResponseCallBack() {
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					Out.print("getOrderList:" + json);
					JSONObject response = new JSONObject(json);
					String statusCode = response.getString("StatusCode");
					String msg = response.getString("Message");
					// StatusCode is compared as the string "200"; any other value, or a missing
					// field that makes getString throw, counts as a failure.
					if (!statusCode.equals("200")) {
						// The page is given back, so the next tap asks for it again.
						mPageNo--;
						showThreadToast(msg);
					} else {
						JSONArray data = response.optJSONArray("Data");
						// Each element of Data is only an order id; the total, end time and
						// business arrive later from showOrderDetail.
						for (int i = 0; i < data.length(); i++) {
							BookOrder bookOrder = new BookOrder();
							// The empty list marks the order as not yet detailed and keeps
							// getChildrenCount at 0 until the detail arrives.
							bookOrder.setBussinessList(new ArrayList<Bussiness>());
							String orderId = data.getString(i);
							bookOrder.setId(orderId);
							orderList.add(bookOrder);
						}
						// ORDER_LIST is sent before FINISH, so the load button that ORDER_LIST
						// shows is hidden again on the last page. Example: 15 ids keep paging
						// open, while 7 ids end it.
						mHandler.sendEmptyMessage(ORDER_LIST);
						if (data.length() < PAGE_SIZE)
							mHandler.sendEmptyMessage(FINISH);
					}
				} catch (Exception e) {
					mPageNo--;
					showThreadToast("解析商品列表数据异常：" + e.getMessage());
				}
			}

			@Override
			public void onFailure(String msg, int code) {
				mPageNo--;
				super.onFailure(msg, code);
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private void showOrderDetail(String orderId,final int groupPosition, int status ) {
		
		// The token here comes from AppInfo, not from the fragment arguments that the page request
		// reads.
		APIManager.getOrderDetail(AppInfo.INSTANCE.getToken(mContext), orderId, status, new ResponseCallBack() {
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					Out.print("getOrderDetail:" + json);
					JSONObject response = new JSONObject(json);
					String statusCode = response.getString("StatusCode");
					String msg = response.getString("Message");
					if (!statusCode.equals("200")){
						
						showThreadToast(msg);
					}
					else{
						JSONObject data = response.optJSONObject("Data");
						
						// The detail is written into the order at groupPosition, so the position
						// must still point at the same order when the response arrives.
						orderList.get(groupPosition).setTotalPrice((float) data.optDouble("Amount", 0));
						orderList.get(groupPosition).setEndTime(data.optString("TimerEnd", ""));
						Bussiness bussiness = new Bussiness();
						JSONObject jbVendorInfo = data.optJSONObject("VendorInfo");
						if (jbVendorInfo != null){
							bussiness.setName(jbVendorInfo.optString("VendorName"));
							bussiness.setTel(jbVendorInfo.optString("Tel"));
							bussiness.setDistance(jbVendorInfo.optInt("Distance", 0));
							bussiness.setLevel(jbVendorInfo.optInt("Level", 0));
							bussiness.setFaceImage(jbVendorInfo.optString("FaceImage", ""));
						}

						JSONArray ProductList = data.optJSONArray("ProductList");
						// The product list is always created, even when ProductList is absent, so
						// the image adapter and the re-buy loop get an empty list rather than
						// null.
						bussiness.commodityList = new ArrayList<Commodity>();
						if (ProductList != null){
							for (int i = 0; i < ProductList.length(); i++) {
								Commodity commodity = new Commodity();
								JSONObject jCommodity = ProductList.getJSONObject(i);
								commodity.setCount(jCommodity.optInt("count", 0));
								commodity.setId(jCommodity.optString("ProductId", ""));
								List<String> imageList = new ArrayList<String>();
								// This sets the count a second time, from the "Count" field, after
								// the earlier read of "count", and this later value is the one
								// kept.
								commodity.setCount(jCommodity.optInt("Count"));
								JSONArray ja = jCommodity.getJSONArray("ImagesList");
								for (int j = 0; j < ja.length(); j++) {
									imageList.add(ja.optString(j));
								}
								commodity.setPackageFee((float) jCommodity.optDouble("PackageFee", 0));
								commodity.setDiscountPrice((float) jCommodity.optDouble("DiscountPrice"));
								commodity.setImagePreviewURLList(imageList);
								commodity.setPrice((float) jCommodity.optDouble("Price", 0));
								commodity.setMaxPrice((float) jCommodity.optDouble("MaxPrice", 0));
								commodity.setMinPrice((float) jCommodity.optDouble("MinPrice", 0));
								bussiness.commodityList.add(commodity);
							}
						}
						// Adding this business makes the group have exactly one child row, which
						// getChildView draws from index 0.
						orderList.get(groupPosition).getBussinessList().add(bussiness);
						
						mHandler.sendEmptyMessage(EXPLAND);					
					}
				} catch (JSONException e) {
					showThreadToast("解析商品列表数据异常：" + e.getMessage());
				}
			}
		});
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		case ORDER_LIST:
			
			// The empty view replaces the list only when no order has loaded at all.
			setEmpty(orderList.size() <= 0);
			wrapperAdapter.notifyDataSetChanged();
			deliveryMessageAdapter.notifyDataSetChanged();	
			// The load button comes back after every page; FINISH hides it when that page was the
			// last one.
			showLoadLayout(true);
			showLoadingLayout(false);
			break;
		case EXPLAND:
			wrapperAdapter.notifyDataSetChanged();
			deliveryMessageAdapter.notifyDataSetChanged();
			break;
		// Last page reached: both footer views are hidden and loadData is disabled for good.
		case FINISH:
			isFinish = true;
			showLoadingLayout(false);
			showLoadLayout(false);
			break;
		// -1 is the FAILED toast of any request. The load button comes back unless the last page
		// has been read, so a failed page can be asked for again.
		case -1:
			showLoadLayout(!isFinish);
			showLoadingLayout(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bookorder_recode_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.btnLoad:
			loadData();
			break;
		}
	}

	/**
	 * Groups are orders and children are the businesses of an order; the data is read straight
	 * from orderList, so the adapters must be notified after each change to it.
	 */
	public class DeliveryMessageAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {

			return orderList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Zero until the order's detail has been fetched, so an unloaded order expands to no
			// rows.
			return orderList.get(groupPosition).getBussinessList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return orderList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Returns the whole order, not the business; getChildView then picks the business out
			// by childPosition.
			return orderList.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			BookOrder order = (BookOrder)getGroup(groupPosition);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_bookorder_record_header, null);
			}
			TextView bookOrderid = (TextView) ViewHolder.get(convertView, R.id.txt_bookorder_record_id);
			bookOrderid.setText(getActivity().getResources()
					.getString(R.string.bookorder_id, order.getId()));

			return convertView;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final BookOrder order = (BookOrder) getChild(groupPosition, childPosition);
			// The business list and bussinessList are read as the same list of the order here and
			// on the next lines.
			final Bussiness bussiness = (Bussiness)order.getBussinessList().get(childPosition);
			if (convertView == null)
				convertView = View.inflate(getActivity(),R.layout.item_bookorder_record, null);

			RecyclerView horizontalListView = (RecyclerView) ViewHolder.get(convertView,R.id.listview_bookorder_record_img);
	        // A new horizontal layout manager and image adapter are set on every bind, so a
	        // recycled row never keeps the images of another order.
	        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
	        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	        //LinearLayoutManager默认是VERTICAL的(垂直排列),所以自动滚动的时候竖着滚了
	        horizontalListView.setLayoutManager(linearLayoutManager);
	        horizontalListView.setAdapter(new BookOrderImageAdapter(mContext,order.bussinessList.get(childPosition).commodityList));
			TextView bussinessName = (TextView) ViewHolder.get(convertView, R.id.txt_bookorder_record_name);
			TextView bussinessDistance = (TextView) ViewHolder.get(convertView, R.id.txt_bookorder_record_distance);
			TextView sumPrice = (TextView) ViewHolder.get(convertView, R.id.txt_sum_price);
			TextView endTime = (TextView) ViewHolder.get(convertView, R.id.txt_order_date);
			TextView tvReBuy = (TextView) ViewHolder.get(convertView, R.id.txt_bookorder_ok);
			// Re-buy copies each product with its own count into the cart, then shows a single
			// confirmation toast; a product with count 0 only triggers the "must be greater than
			// 0" toast and is skipped.
			tvReBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (int i = 0; i < bussiness.commodityList.size(); i++){
						Commodity commodity = bussiness.commodityList.get(i);
						saveShoppingCart(commodity, commodity.getCount());
					}
					showCustomerToast();
				}
			});
			bussinessName.setText(bussiness.getName());
			float distance = bussiness.getDistance();
			// Distances are in metres: 2500 becomes 2.5 and uses the kilometre format, while 800
			// keeps the metre format with the raw integer.
			if (distance > 1000) {
				distance = distance / 1000;
				bussinessDistance.setText(String.format(mContext.getResources().getString(R.string.distance_km), distance));
			} else
				bussinessDistance.setText(String.format(mContext.getResources().getString(R.string.distance_m), bussiness.getDistance()));
			sumPrice.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), order.getTotalPrice()));
			endTime.setText(order.getEndTime());
			// Finished orders show total price and date and hide re-buy; unfinished orders show
			// re-buy and hide distance, total price and date.
			if (mType == TYPE_FINISHED){
				// A distance of 0 stays 0 after the check above, so a missing distance hides the
				// label.
				if (distance == 0)
					bussinessDistance.setVisibility(View.GONE);
				else
					bussinessDistance.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.layout_total_price).setVisibility(View.VISIBLE);
				tvReBuy.setVisibility(View.GONE);
				convertView.findViewById(R.id.layout_order_date).setVisibility(View.VISIBLE);
			}
			else{
				bussinessDistance.setVisibility(View.GONE);
				convertView.findViewById(R.id.layout_total_price).setVisibility(View.GONE);
				tvReBuy.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.layout_order_date).setVisibility(View.GONE);
			}
			
			MyRatingBar myRatingBar = (MyRatingBar) ViewHolder.get(convertView, R.id.rbScore);
			// The rating shown is the business Level from the detail, 0 when that field is absent.
			myRatingBar.setRating(bussiness.getLevel());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}
	}
	// 消息提醒
	private void showCustomerToast(){
		Toast toast = new Toast(mContext);
		
		View view = View.inflate(getActivity(), R.layout.toast_layout, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();		
	}	
	
	/**
	 * 保存购物车
	 * 
	 * @return id
	 * 
	 */
	public long saveShoppingCart(Commodity commodity, int count) {
		// A count of 0 or less stores nothing and returns 0 as the id.
		if (count <= 0) {
			showToast("数量必须大于0");
			return 0;
		}
		
		String pics = "";
		// Image URLs are joined with commas, for example ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg";
		// an empty list gives "".
		for (String picUrl : commodity.getImagePreviewURLList()) {
			if (pics.length() > 0)
				pics += ",";
			pics += picUrl;
		}

		// Returns the id given back by DatabaseManager for the stored cart row; the two empty
		// strings are passed as they stand.
		return DatabaseManager.getInstance(mContext)
				.saveShoppingCart(
						AppInfo.INSTANCE.getUserId(mContext),
						commodity.getId(),
						commodity.getName(),
						"",
						"",
						count,
						commodity.getPrice(),
						commodity.getPackageFee(),
						commodity.getDiscountPrice(),
						commodity.getMinPrice(),
						commodity.getMaxPrice(),
						Util.getCurrentDateTime(), 
						pics, commodity.type,
						mContext);

	}

	/**
	 * orderList is created once per view and then only appended to, by page loads and by detail
	 * responses.
	 */
	private void initData() {
		orderList = new ArrayList<BookOrder>();
	}


}
