/*
 * Pages through the comment records of the user whose token AppInfo holds, ten per request, and
 * shows them in a floating-group expandable list: each order is a group header and its vendor,
 * ratings and bought items are its child row. onViewCreated runs initView before initData, because
 * initData gives the adapter to the list view that initView looks up; initData then asks for the
 * first page. Each response is parsed into BookOrder objects added to the shared orderList, and
 * the callback reports back only through toasts and the COMMENT_LIST or FINISHED codes sent to
 * mHandler, which onReceiveMessage turns into view changes. The header's delete button removes a
 * comment on the server and then drops that order from orderList.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Comment;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.HorizontalListView;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCommentRecordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Wraps deliveryMessageAdapter for the floating-group list; both are notified on every
	 * refresh.
	 */
	private WrapperExpandableListAdapter wrapperAdapter;
	private FloatingGroupExpandableListView orderListView;
	private DeliveryMessageAdapter deliveryMessageAdapter;
	/**
	 * Orders from every page read so far, in the order they arrived; both adapters read it by
	 * group position, and a delete removes from it by that index.
	 */
	private List<BookOrder> orderList;
	private Button mBtnLoad;
	/**
	 * Items asked for per request; a reply with fewer items than this marks the end of the list.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Last page requested. It starts at 0, so the first loadData asks for page 1, and it is
	 * stepped back when a request fails so that the same page is asked for again.
	 */
	private int mPageNo;
	/**
	 * Message codes sent to mHandler by the network callback and read in onReceiveMessage; they
	 * only need to differ from each other and from -1.
	 */
	private final int COMMENT_LIST = 12123;
	private final int FINISHED = 43212;
	/**
	 * Set once FINISHED arrives; after that loadData does nothing and the load button stays
	 * hidden.
	 */
	private boolean isFinish = false;

	public static UserCommentRecordFragment newInstance() {
		return new UserCommentRecordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_comment_record,
				container, false);
		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	};

	private void initView(View rootView) {
		// The root gets a click listener so taps on its blank area are handled here; its id
		// matches no case in onClick, so they do nothing.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_comment_back).setOnClickListener(this);
		mBtnLoad = (Button) rootView.findViewById(R.id.btnLoad);
		mBtnLoad.setOnClickListener(this);
		orderListView = (FloatingGroupExpandableListView) rootView
				.findViewById(R.id.listview_comment_record);
	}

	private void initData() {
		orderList = new ArrayList<BookOrder>();
		deliveryMessageAdapter = new DeliveryMessageAdapter();
		wrapperAdapter = new WrapperExpandableListAdapter(deliveryMessageAdapter);
		orderListView.setAdapter(wrapperAdapter);
		loadData();
	}
	
	/**
	 * Swaps the list for the tvEmpty view, which is looked up through getView() on each call.
	 */
	private void setEmpty(boolean isEmpty){
		if (isEmpty) {
			orderListView.setVisibility(View.GONE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
		}else{
			orderListView.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.GONE);
		}
	}
	

	private void showLoadLayout(boolean isShow) {
		if (isShow)
			mBtnLoad.setVisibility(View.VISIBLE);
		else
			mBtnLoad.setVisibility(View.GONE);
	}

	private void showLoadingLayout(boolean isShow) {
		if (isShow)
			getView().findViewById(R.id.layout_loading).setVisibility(
					View.VISIBLE);
		else
			getView().findViewById(R.id.layout_loading).setVisibility(
					View.GONE);
	}

	/**
	 * The load button is hidden and the loading area shown before the request, so no second page
	 * can be asked for while one is pending; the page number is raised before the call and lowered
	 * again on failure.
	 */
	private void loadData() {
		if (!isFinish) {
			showLoadLayout(false);
			showLoadingLayout(true);
			mPageNo++;
			loadUserComment();
		 }
	}

	/**
	 * 用户获取用户评价列表
	 */
	private void loadUserComment() {
		// Sends the token, page number and page size; the callback below changes no views itself
		// and reports only through showThreadToast and mHandler messages.
		APIManager.GetComments(AppInfo.INSTANCE.getToken(mContext), mPageNo, PAGE_SIZE,
				new ResponseCallBack() {

					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							Out.print("GetComments:" + json);
							JSONObject response = new JSONObject(json);
							String status = response.getString("StatusCode");
							String msg = response.getString("Message");
							// StatusCode is compared as the string "200". Any other value shows
							// the server Message, leaves orderList unchanged and gives the page
							// back, so the next tap asks for it again.
							if (!status.equals("200")) {
								mPageNo--;
								showThreadToast(msg);
							} else {
								// Data may be absent; then nothing is added and the page counts as
								// the last one.
								JSONArray data = response.optJSONArray("Data");
								if (data != null) {
								 // Each array item becomes one BookOrder holding exactly one
								 // Bussiness, so every parsed order has one child row and
								 // deleteComment can take the comment at index 0.
								 for (int i = 0; i< data.length(); i++) {
									 BookOrder order = new BookOrder();
									 JSONObject jb = data.getJSONObject(i);
									 // getJSONObject throws when OrderInfo is missing; the catch
									 // below then ends this page, and the orders already added
									 // from it stay in orderList.
									 JSONObject jbOrder = jb.getJSONObject("OrderInfo");
									 order.setId( jbOrder.optString("OrderNo"));
									 // Total falls back to 0 when it is absent or not a number.
									 order.setTotalPrice((float) jbOrder.optDouble("Total", 0));
									 order.setBussinessList(new ArrayList<Bussiness>());
									 Bussiness bussiness = new Bussiness();
									 bussiness.commodityList = new ArrayList<Commodity>();
									 JSONArray jaCommodity = jbOrder.optJSONArray("BoughtManifest");
									 for (int j = 0; j < jaCommodity.length(); j++) {
										JSONObject jbCommodity = jaCommodity.getJSONObject(j);
										Commodity commodity = new Commodity();
										commodity.setCount(jbCommodity.optInt("Count"));
										commodity.setVendorID(jbCommodity.optString("VendorId"));
										commodity.setDiscountPrice(((float) jbCommodity.optDouble("DiscountPrice", 0)));
										commodity.setImagePreviewURLList(new ArrayList<String>());
										// ImagesList is read with getJSONArray, so an item without
										// it throws into the catch below; BookOrderImageAdapter
										// later shows only the first URL.
										JSONArray ja = jbCommodity.getJSONArray("ImagesList");
										for (int imageIndex = 0; imageIndex < ja.length(); imageIndex++) {
											commodity.getImagePreviewURLList().add(ja.optString(imageIndex));
										}
										bussiness.commodityList.add(commodity);
									}
									 JSONObject jbVendorInfo = jb.optJSONObject("VendorInfo");
									 bussiness.setName(jbVendorInfo.optString("VendorName"));
									 bussiness.setFaceImage(jbVendorInfo.optString("FaceImage"));
									 bussiness.setLevel(jbVendorInfo.optInt("Level"));
									 // Unlike the other vendor fields, Distance is read with
									 // getInt, so a missing or non-numeric value throws into the
									 // catch below.
									 bussiness.setDistance(jbVendorInfo.getInt("Distance"));
									 Comment comment = new Comment();
									 comment.id = jb.optString("CommentId");
									 // AvgScore fills the overall rating, and Quality, Delivery,
									 // Uniform and Service fill the four part ratings, each 0 when
									 // absent.
									 comment.setCommentLevel(jb.optInt("AvgScore", 0));
									 comment.setCommodityQuality(jb.optInt("Quality", 0));
									 comment.setDeliverSpeed(jb.optInt("Delivery", 0));
									 comment.setDress(jb.optInt("Uniform", 0));
									 comment.setServerAttitude(jb.optInt("Service"));
									 comment.setContent(jb.optString("Comment"));
									 bussiness.comment = comment;
									 order.getBussinessList().add(bussiness);
									 orderList.add(order);
								}
							}
								// COMMENT_LIST goes out before FINISHED, so on a last page the
								// load button is first shown and then hidden again. With 7 items,
								// 7 < 10 sends both messages; with exactly 10 only COMMENT_LIST is
								// sent, and the next tap fetches an empty page, which sends
								// FINISHED.
								mHandler.sendEmptyMessage(COMMENT_LIST);
								// a short page, or none, means there is nothing more to load
								if (data == null || data.length() < PAGE_SIZE)
									 mHandler.sendEmptyMessage(FINISHED);
								
						}
						} catch (Exception e) {
							// Any JSON error from the parsing above ends here with a toast, and no
							// handler message is sent on this path.
							showThreadToast("获取用户评价异常：" + e.getMessage());
						}
					}

					@Override
					public void onFailure(String msg, int code) {
						// The page number is given back before the base handling, so the next load
						// asks for the same page.
						mPageNo--;
						super.onFailure(msg, code);
					}

				});
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		 case COMMENT_LIST:
			 // The empty view follows the current size, so a delete that removes the last order
			 // also switches to tvEmpty.
			 setEmpty(orderList.size() <= 0);
			 wrapperAdapter.notifyDataSetChanged();
			 deliveryMessageAdapter.notifyDataSetChanged();
			 showLoadLayout(true);
			 showLoadingLayout(false);
			break;
			case FINISHED:
				// isFinish is set before the controls are hidden, which blocks every later
				// loadData.
				isFinish = true;
				showLoadingLayout(false);
				showLoadLayout(false);
				break;
			// -1 is the FAILED toast of any request. The orders read before a failure are shown,
			// and the load button comes back unless the last page has been read.
			case -1:
				wrapperAdapter.notifyDataSetChanged();
				deliveryMessageAdapter.notifyDataSetChanged();
				showLoadLayout(!isFinish);
				showLoadingLayout(false);
			break;
		}
	}
	
	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.btn_comment_back:
			// Asks the hosting listener to pop this fragment.
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.btnLoad:
			loadData();
			break;
		}
	}

	/**
	 * Maps orderList onto the expandable list: groups are orders by index, and children are each
	 * order's businesses.
	 */
	public class DeliveryMessageAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return orderList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Parsed orders hold one business each, so this is 1 for them.
			return orderList.get(groupPosition).getBussinessList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return orderList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return orderList.get(groupPosition).getBussinessList()
					.get(childPosition);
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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The order and position are captured for the delete listener, which is set again on
			// every bind, so a recycled header deletes the order it now shows.
			final BookOrder order = orderList.get(groupPosition);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_comment_record_header, null);
			}
			TextView bookOrderid = ViewHolder.get(convertView,
					R.id.txt_comment_record_id);
			TextView status = ViewHolder.get(convertView,
					R.id.txt_comment_record_status);
			// The status text is fixed and not read from the order.
			status.setText("订单已完成");
			bookOrderid.setText(getActivity().getResources().getString(
					R.string.bookorder_id, order.getId()));
			ImageView ibDelete = ViewHolder.get(convertView, R.id.btn_delete);
			ibDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Deletes the comment of the order's first business, the only one the parser
					// creates.
					deleteComment(groupPosition, order.bussinessList.get(0).comment);
				}

			});
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			BookOrder order = orderList.get(groupPosition);
			Bussiness bussiness = order.bussinessList.get(childPosition);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_comment_record, null);
			}
			HorizontalListView horizontalListView = ViewHolder
					.get(convertView, R.id.listview_comment_record_img);
			// A new BookOrderImageAdapter is made on each bind over this business's commodities.
			horizontalListView
					.setAdapter(new BookOrderImageAdapter(bussiness.commodityList));
			TextView bussinessName = ViewHolder.get(convertView,
					R.id.txt_comment_record_name);
			TextView sumPrice = ViewHolder.get(convertView, R.id.txt_sum_price);
			MyRatingBar myRatingBar = ViewHolder.get(convertView, R.id.rbScore);
			TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
			
			RatingBar rbService = ViewHolder.get(convertView, R.id.rbService);
			RatingBar rbQuality = ViewHolder.get(convertView, R.id.rbQulity);
			RatingBar rbDeliver = ViewHolder.get(convertView, R.id.rbDeliver);
			RatingBar rbDress = ViewHolder.get(convertView, R.id.rbDress);
			RatingBar rbAvg = ViewHolder.get(convertView, R.id.rbAvg);
			
			bussinessName.setText(bussiness.getName());
			// The four part ratings and the average come from the Comment, while the MyRatingBar
			// below shows the vendor's Level.
			rbDeliver.setRating(bussiness.comment.getDeliverSpeed());
			rbDress.setRating(bussiness.comment.getDress());
			rbQuality.setRating(bussiness.comment.getCommodityQuality());
			rbService.setRating(bussiness.comment.getServerAttitude());
			rbAvg.setRating(bussiness.comment.getCommentLevel());
			tvContent.setText(bussiness.comment.getContent());
			
			myRatingBar.setRating(bussiness.getLevel());
			// The sum shown is the order's Total, formatted with the commodity_sum_price string.
			sumPrice.setText(String.format(getActivity().getResources()
					.getString(R.string.commodity_sum_price),
					order.getTotalPrice()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	/**
	 * Fills the horizontal row of a business with one image and one price line per commodity in
	 * the list it is given.
	 */
	public class BookOrderImageAdapter extends BaseAdapter {
		private List<Commodity> mList;

		public BookOrderImageAdapter(List<Commodity> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_bookorder_image, null);
			}
			Commodity c = mList.get(position);

			ImageView imageView = ViewHolder.get(convertView,
					R.id.img_bookorder);
			TextView textView = ViewHolder.get(convertView,
					R.id.tvBookorderPrice);
			// The price text is the discount price in commodity_sum_price format followed by x and
			// the count, so with a count of 3 it ends in x3.
			textView.setText(String.format(getActivity().getResources()
					.getString(R.string.commodity_sum_price),
					c.getDiscountPrice())
					+ "x" + c.getCount());
			// default_img is shown while loading, for an empty URI and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_img)
					.showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).build();
			// Only the first image URL is shown, and only when the list is non-null and not empty;
			// otherwise imageLoader is not called for this row.
			if (c.getImagePreviewURLList() != null
					&& c.getImagePreviewURLList().size() > 0)
				imageLoader.displayImage(c.getImagePreviewURLList().get(0),
						imageView, options);

			return convertView;
		}
	}

	/**
	 * 删除订单评价
	 *
	 */
	private void deleteComment(final int position, Comment comment) {
		// Sends the token and the comment's id. On status 200 the order at the captured group
		// position is removed and COMMENT_LIST redraws the list; otherwise the server Message is
		// shown and the list is kept.
		APIManager.RemoveComment(AppInfo.INSTANCE.getToken(mContext),comment.id, new ResponseCallBack() {

			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					Out.print("getOrderList:" + json);
					JSONObject response = new JSONObject(json);
					String status = response.getString("StatusCode");
					String msg = response.getString("Message");
					if (!status.equals("200")) {
						showThreadToast(msg);
					} else {
						orderList.remove(position);
						mHandler.sendEmptyMessage(COMMENT_LIST);
						}
				} catch (Exception e) {
					showThreadToast("解析商品列表数据异常：" + e.getMessage());
				}
			}
		});
	  }
	
}
