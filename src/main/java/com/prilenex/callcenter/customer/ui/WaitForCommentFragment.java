/*
 * Shows the customer's orders that still await a rating as a floating-header expandable list, one
 * group per order, each with a single vendor child that holds four rating bars and a comment box.
 * Each time the fragment becomes visible, or a payment message arrives, loadOrderList fetches the
 * orders through APIManager; the callback refills orderList and sends message 1, and
 * onReceiveMessage then refreshes both adapters, toggles the empty view and reports the count to
 * mListener. Pressing the comment button builds JSON with generateJson and sends it through
 * submitComment; a "200" reply posts COMMENT with the order number, and the handler removes that
 * order. orderList is shared by the network callbacks, the handler and the adapter, which reads it
 * directly.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseMessageFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitForCommentFragment extends BaseMessageFragment {
	private FloatingGroupExpandableListView orderListView;
	private List<BookOrder> orderList;
	private WaitForCommentAdapter waitForCommentAdapter;
	private WrapperExpandableListAdapter wrapperAdapter;
	/**
	 * Used only as a Handler message code; it must differ from 1, the code for a freshly loaded
	 * list.
	 */
	private final int COMMENT = 2131;
	/**
	 * Read only in setUserVisibleHint: while it is false, every switch to visible reloads the
	 * list.
	 */
	private boolean hasShow = false;
	/**
	 * The listener is stored in mListener, which gets the count bundles from onReceiveMessage; it
	 * may be null and is checked before each use.
	 */
	public static WaitForCommentFragment newInstance(
			FragmentReturnValueListener listener) {
		WaitForCommentFragment fragment = new WaitForCommentFragment();
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_waitforcomment,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must come first, because initData sets the adapter on the list view that
		// initView looks up.
		initView(view);
		initData();
	}

	public void initView(View rootView) {
		orderListView = (FloatingGroupExpandableListView) rootView
				.findViewById(R.id.listview_waitforcomment);
	}

	public void initData() {
		// The list is created once and afterwards only cleared and refilled in place, so the
		// adapter, which reads this field on every call, always sees current data.
		orderList = new ArrayList<BookOrder>();
		waitForCommentAdapter = new WaitForCommentAdapter();
		// The wrapper drives the floating group header, so after each data change both it and the
		// inner adapter are notified.
		wrapperAdapter = new WrapperExpandableListAdapter(waitForCommentAdapter);
		orderListView.setAdapter(wrapperAdapter);
		orderListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapsing every other group keeps mCurGroupPosition pointing at the
						// only open order.
						mCurGroupPosition = groupPosition;
						// Opening a group clears its hasNew flag, so getGroupView hides that
						// order's dot the next time it draws.
						orderList.get(mCurGroupPosition).hasNew = false;
						for (int i = 0; i < waitForCommentAdapter
								.getGroupCount(); i++) {
							if (groupPosition != i) {
								orderListView.collapseGroup(i);
							}
						}
					}
				});

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check in loadOrderList exists because this hint can arrive before onViewCreated
		// has run initData.
		if (isVisibleToUser&&!hasShow) {
			loadOrderList();
		} 
	}

	private void loadOrderList() {
		// Emptying the list on screen first means stale orders are not shown while the request is
		// in flight.
		if (orderList!= null) {
			orderList.clear();
			waitForCommentAdapter.notifyDataSetChanged();
			wrapperAdapter.notifyDataSetChanged();
		} 
		APIManager.getCommentOrderList(AppInfo.INSTANCE.getToken(mContext),
				new ResponseCallBack() {
					@Override
					public void onResponse(String json) {
						// Parsed orders replace orderList here. The views are refreshed
						// only when mHandler handles message 1.
						try {
							super.onResponse(json);
							Out.print("getOrderList:" + json);
							JSONObject response = new JSONObject(json);
							String statusCode = response
									.getString("StatusCode");
							String msg = response.getString("Message");
							// The status is compared as a string. For any code but "200" the
							// server's Message is toasted and the list stays as cleared.
							if (!statusCode.equals("200")) {
								showThreadToast(msg);
							} else {
								JSONArray data = response
										.optJSONArray("Data");
								// A missing or non-array Data is treated as empty, so message 1
								// then shows the empty view.
								if (data == null) {
									data = new JSONArray();
								}
								orderList.clear();
								Out.print("getCommentOrderList:" + data.length());
								for (int i = 0; i < data.length(); i++) {
									// Each order gets exactly one Bussiness child, so
									// getChildrenCount is 1 for every group. Without VendorInfo
									// that child keeps its default fields.
									BookOrder b = new BookOrder();
									b.setBussinessList(new ArrayList<Bussiness>());
									JSONObject jb = data.optJSONObject(i);
									String orderId = jb.optString("OrderNo");
									b.setId(orderId);
									Bussiness bussiness = new Bussiness();
									JSONObject jbVendorInfo = jb
											.optJSONObject("VendorInfo");
									if (jbVendorInfo != null) {
										bussiness.setVendorId(jbVendorInfo
												.optString("VendorId"));
										bussiness.setName(jbVendorInfo
												.optString("VendorName"));
										bussiness.setTel(jbVendorInfo
												.optString("Tel"));
										// Distance and Level fall back to 0 when absent or not
										// numeric.
										bussiness.setDistance(jbVendorInfo
												.optInt("Distance", 0));
										bussiness.setLevel(jbVendorInfo
												.optInt("Level", 0));
										bussiness.setFaceImage(jbVendorInfo
												.optString("FaceImage", ""));
										bussiness.setService(jbVendorInfo
												.optString("Service"));
										bussiness.setQuality(jbVendorInfo
												.optString("Quality"));
										bussiness.setDelivery(jbVendorInfo
												.optString("Delivery"));
									}
									b.getBussinessList().add(bussiness);
									orderList.add(b);
								}
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							// getString throws when StatusCode or Message is missing, and a
							// malformed body fails the constructor. Both end in this toast, and no
							// message is sent.
							showThreadToast("getCommentOrderList：" + e.getMessage());
						}
					}
				});
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		case 1:
			// With 3 orders: setEmpty(false) shows the list, group 0 is expanded, and the listener
			// gets count 3. With none, only the empty text shows and count 0 is sent.
			setEmpty(orderList.size() > 0 ? false : true);
			wrapperAdapter.notifyDataSetChanged();
			waitForCommentAdapter.notifyDataSetChanged();
			if (orderList.size() > 0) {
				// Expanding group 0 runs onGroupExpand, which collapses every other group and
				// clears the first order's dot.
				orderListView.expandGroup(0);
			}
			Bundle data = new Bundle();
			data.putInt("type", 123213);
			data.putInt("count", orderList.size());
			if (mListener != null) {
				mListener.fragmentReturnValue(data);
			}
			break;
		case COMMENT:
			// msg.obj is the OrderNo string taken from the submitted JSON. If the order is not
			// found, for example because the list was reloaded meanwhile, nothing changes and the
			// listener is not called.
			int index = -1;
			for (int i = 0; i < orderList.size(); i++) {
				if (String.valueOf(msg.obj).equals(orderList.get(i).getId())) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				// Removes the order whose comment was just accepted, found by its order number.
				// Every later index shifts down by one, so all groups are
				// collapsed below and no stale expansion survives.
				orderList.remove(index);
				setEmpty(orderList.size() > 0 ? false : true);
				wrapperAdapter.notifyDataSetChanged();
				waitForCommentAdapter.notifyDataSetChanged();
				for (int i = 0; i < waitForCommentAdapter
						.getGroupCount(); i++) {
					orderListView.collapseGroup(i);
				}
				Bundle data1 = new Bundle();
				data1.putInt("type", 123213);
				data1.putInt("count", orderList.size());
				if (mListener != null) {
					mListener.fragmentReturnValue(data1);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses getView(), so it may only run while the fragment's view exists.
	 */
	private void setEmpty(boolean isEmpty){
		if (isEmpty) {
			orderListView.setVisibility(View.GONE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
		} else {
			orderListView.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.tvEmpty).setVisibility(View.GONE);
		}
	}
	private void submitComment(String json){
		Out.print("submitComment:" + json);
		// Kept final so the callback can read the OrderNo back from the request, since the reply
		// does not carry it.
		final String commentJson = json;
		APIManager.SubmitComments(AppInfo.INSTANCE.getToken(mContext),
				json, new ResponseCallBack() {
					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							Out.print("SubmitComments:" + json);
							JSONObject response = new JSONObject(json);
							String statusCode = response
									.getString("StatusCode");
							String msg = response.getString("Message");
							if (!statusCode.equals("200")) {
								showThreadToast(msg);
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(COMMENT,
										new JSONObject(commentJson).optString("OrderNo")));
							}
						} catch (JSONException e) {
							showThreadToast("comment：" + e.getMessage());
						}
					}
				});
		
	}

	
	/**
	 * Group and child ids are plain positions and hasStableIds is false. After a removal, every
	 * later order takes a new id.
	 */
	public class WaitForCommentAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return orderList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return orderList.get(groupPosition).getBussinessList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return orderList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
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
			final BookOrder order = orderList.get(groupPosition);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_bookorder_detial_header, null);
			}
			TextView bookOrder = (TextView) ViewHolder.get(convertView,
					R.id.txt_bookorder_header);
			bookOrder.setText(getActivity().getResources().getString(
					R.string.bookorder_id, order.getId()));
			TextView tvDot  =  (TextView) ViewHolder.get(convertView, R.id.tvDot);
			// Both branches set the visibility because a recycled header may still carry the other
			// state.
			if (order.hasNew) {
				tvDot.setVisibility(View.VISIBLE);
			}else{
				tvDot.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final BookOrder order = orderList.get(groupPosition);
			final Bussiness bussiness = order.bussinessList
					.get(childPosition);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_bookorder_wait_for_comment, null);
			}

			TextView bussinessName = (TextView) ViewHolder
					.get(convertView, R.id.txt_bookorder_name);
			TextView bussinessServerAttitude = (TextView) ViewHolder.get(
					convertView, R.id.txt_bookorder_attitude);
			TextView commodityQuality = (TextView) ViewHolder.get(convertView,
					R.id.txt_bookorder_quality);
			TextView bookorderSpeed = (TextView) ViewHolder.get(convertView,
					R.id.txt_bookorder_speed);
			ImageButton tvPhone  =  (ImageButton) ViewHolder.get(convertView, R.id.txt_bookorder_phone);
			final EditText etContent  = (EditText) ViewHolder.get(convertView, R.id.etContent);
			// Every bind resets the text and all ratings, so a recycled child never shows another
			// order's input. Input the user has already entered is lost when the child is rebound.
			etContent.setText("");
			final RatingBar  rbService =  (RatingBar) ViewHolder.get(convertView, R.id.rbService);
			rbService.setRating(0);
			final RatingBar  rbQuality =  (RatingBar) ViewHolder.get(convertView, R.id.rbQulity);
			rbQuality.setRating(0);
			final RatingBar  rbDeliver =  (RatingBar) ViewHolder.get(convertView, R.id.rbDeliver);
			rbDeliver.setRating(0);
			final RatingBar  rbDress =  (RatingBar) ViewHolder.get(convertView, R.id.rbDress);
			rbDress.setRating(0);
			TextView tvComment  = (TextView) ViewHolder.get(convertView, R.id.tvComment);
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callPhone(bussiness.getTel());
				}
			});
			tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All four ratings must be above zero. If any is 0, only the toast is shown
					// and nothing is sent.
					if (rbQuality.getRating()<=0||rbService.getRating()<=0||rbDeliver.getRating()<=0||rbDress.getRating()<=0) {
						showToast("评分不能为0分哦");
					}else{
						// Ratings are cut to int, so 3.5 stars is sent as 3. The fifth bar,
						// rbDress, becomes the Uniform field.
						String json = generateJson(order.getId(), (int)rbQuality.getRating(), (int)rbService.getRating(),(int) rbDeliver.getRating(), (int) rbDress.getRating(), etContent.getText().toString());
						submitComment(json);
					}
				}
			});
			MyRatingBar myRatingBar = (MyRatingBar) ViewHolder.get(convertView,  R.id.rbScore);
			// Shows the vendor's Level, which is 0 when the reply gave none.
			myRatingBar.setRating(bussiness.getLevel());
			imageLoader.displayImage(bussiness.getFaceImage(),
					(ImageView) ViewHolder.get(convertView,
							R.id.img_waitforcomment), mOptions);
			bussinessName.setText(bussiness.getName());
			// Each pattern string gets the vendor's own text for service, quality or delivery put
			// into it.
			bussinessServerAttitude.setText(String.format(getActivity()
					.getResources().getString(R.string.server_attitude),
					bussiness.getService()));
			commodityQuality
					.setText(String
							.format(getActivity().getResources().getString(
									R.string.commodity_quality), bussiness
									.getQuality()));
			bookorderSpeed.setText(String.format(getActivity().getResources()
					.getString(R.string.delivery_speed),
					bussiness.getDelivery()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}
	
	/**
	 * Builds a body such as OrderNo "A1", CommentId 0, Comment "ok", Delivery 4, Quality 5,
	 * Service 5, Uniform 3. CommentId is always 0. If a put throws, the object built so far is
	 * still returned.
	 */
	private String generateJson(String orderNo,int Quality,int Service,int Delivery,int Uniform,String comment){
		JSONObject jb = new JSONObject();
		try {
			jb.put("OrderNo", orderNo);
			jb.put("CommentId", 0);
			jb.put("Comment", comment);
			jb.put("Delivery", Delivery);
			jb.put("Quality", Quality);
			jb.put("Service", Service);
			jb.put("Uniform", Uniform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb.toString();
	}
	
	@Override
	protected void onReceivePayMessage(String orderNo) {
		loadOrderList();
	}



}
