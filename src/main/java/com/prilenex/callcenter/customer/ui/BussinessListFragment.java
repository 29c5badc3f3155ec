/*
 * Shows a paged list of nearby merchants in a pull-to-refresh list, fetched with the device's
 * current location and a sort order taken from the "type" argument. Creating the view shows a
 * progress bar and requests page 1, and each pull from the bottom requests the next page through
 * loadData. The network callback parses each JSON record into a Bussiness, appends it to the list
 * the adapter wraps and posts a handler message. onReceiveMessage then hides the spinner, ends the
 * refresh and updates the adapter. A page shorter than PAGE_SIZE also posts FINISHED, which sets
 * isFinish and turns pulling off, so no further pages are requested.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.NearbyBussinessResultAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussinessListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {

	// 查询方式：距离、推荐、默认、等级
	public static final byte TYPE_DEFAULT = 1;
	/**
	 * Together with TYPE_DEFAULT these are the values of the "type" argument; getCurrentOrder maps
	 * 1, 2, 3 and 4 to "default", "top", "distance" and "level".
	 */
	public static final byte TYPE_PRIORITIZE = 2;
	public static final byte TYPE_DISTANCE = 3;
	public static final byte TYPE_GENERAL = 4;

	/** 页容量 **/
	private static final int PAGE_SIZE = 10;

	/**
	 * Handler message codes read in onReceiveMessage: BUSSINESS_LIST redraws the list, and
	 * FINISHED stops further paging.
	 */
	private final byte BUSSINESS_LIST = 21;
	private final byte FINISHED = 22;

	private NearbyBussinessResultAdapter mAdapter;
	private PullToRefreshListView bussinessListView;
	/**
	 * The adapter is built around this same list instance, so records appended in the network
	 * callback appear once notifyDataSetChanged runs. Item clicks also index into it.
	 */
	private ArrayList<Bussiness> mBussinessList;
	/** 当前页码 */
	private int mPageNo;
	/**
	 * Set only when FINISHED is handled; once true, loadData returns without sending a request.
	 */
	private boolean isFinish = false;
	private TextView mTvEmpty;
	private ProgressBar mPb;
	/**
	 * Holds the "neighbor" argument, or "" when it is absent. "1" selects the neighbourhood-street
	 * empty text, and the value is passed to the server unchanged.
	 */
	private String mNeighbor;

	/**
	 * The bundle supplies "neighbor" and "type". Both are later read through getArguments()
	 * without a null check, so data must not be null.
	 */
	public static BussinessListFragment newInstance(Bundle data) {
		BussinessListFragment fragment = new BussinessListFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bussiness_list, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must exist before initData, because showLoading and loadData use bussinessListView
		// and mPb.
		initView(view);
		initData();
	}

	private void initData() {
		// 显示正在加载
		showLoading(true);
		loadData();
	}

	private void initView(View rootView) {
		// 当前是附近商户还是邻里街
		mNeighbor = getArguments().getString("neighbor", "");

		bussinessListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_nearbydiscount_listview);
		bussinessListView.setOnRefreshListener(this);
		// Only pulling at the bottom triggers onRefresh, which loads the next page; there is no
		// pull-down reload.
		bussinessListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		bussinessListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 进入到商户详细列表
						Bundle bundle = new Bundle();
						// The first merchant row is reported as position 1, so subtracting one
						// maps it to index 0 of mBussinessList.
						bundle.putSerializable("bussiness",
								mBussinessList.get(position - 1));
						addFragment(BussinessDetialFragment
								.newInstance(bundle), false);
					}
				});

		mBussinessList = new ArrayList<Bussiness>();
		mAdapter = new NearbyBussinessResultAdapter(mBussinessList, mContext);
		bussinessListView.setAdapter(mAdapter);

		mPb = (ProgressBar) rootView.findViewById(R.id.pbLoading);

		mTvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
		if ("1".equals(mNeighbor)) {
			mTvEmpty.setText("邻里街正在招商中，\n招商电话 400-000-0000");
		} else {
			mTvEmpty.setText("商业街正在招商中，\n招商电话 400-000-0000");
		}
		bussinessListView.setEmptyView(mTvEmpty);
	}

	private void loadData() {
		// mPageNo starts at 0, so the first call requests page 1.
		if (!isFinish) {
			// 加载附近商户
			mPageNo++;

			// A missing "type" falls back to TYPE_DEFAULT, giving the order "default".
			int type = getArguments().getInt("type", TYPE_DEFAULT);

			customerNearby(mPageNo, PAGE_SIZE, getCurrentOrder(type),
					mNeighbor);
		}
	}

	private void showLoading(boolean isShow) {
		if (isShow) {
			bussinessListView.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
		} else {
			bussinessListView.setVisibility(View.VISIBLE);
			mPb.setVisibility(View.GONE);
		}
	}

	/**
	 * 附近商户接口
	 */
	private void customerNearby(final int pageNo, final int pageSize,
			final String orderBy, String neighbor) {
		// 获取当前定位
		BDLocation curLocation = ((MyApplaction) getActivity().getApplication()).currentLocation;

		// Without a location no request is sent, so the page number incremented in loadData is
		// taken back; the toast's message ends the loading state.
		if (curLocation == null) {
			showThreadToast("正在定位，请稍后...");
			mPageNo--;
		} else {
			APIManager.customerNearby(pageNo, pageSize, orderBy,
					String.valueOf(curLocation.getLongitude()),
					String.valueOf(curLocation.getLatitude()),
					AppInfo.INSTANCE.getToken(mContext), "", neighbor,
					new ResponseCallBack(false) {
						@Override
						public void onResponse(String jsonString) {
							try {
								super.onResponse(jsonString);
								JSONObject rootObj = new JSONObject(jsonString);
								String statusCode = rootObj
										.getString("StatusCode");
								String message = rootObj.getString("Message");
								// On a non-200 status the page number is rolled back, so the next
								// pull asks for the same page again. No handler message is posted
								// on this path.
								if (!statusCode.equals("200")) {
									showThreadToast(message);
									mPageNo--;
								} else {
									Out.print("customerNearby:" + jsonString);

									Bussiness bussiness = null;
									// 附近商户
									JSONArray data = rootObj
											.getJSONArray("Data");
									JSONObject jb;

									JSONObject jbPreferential;
									// VendorId, VendorName, Distance, FaceImage, Service, Quality
									// and Delivery are read with getString/getInt and must be
									// present. A missing one throws JSONException, which ends the
									// loop; records added before it stay in the list.
									for (int i = 0; i < data.length(); i++) {
										jb = data.getJSONObject(i);

										bussiness = new Bussiness();
										bussiness
												.setVendorId((jb
														.getString("VendorId")));
										bussiness.setName(jb
												.getString("VendorName"));
										// Optional fields get defaults: Level 0, Property 2, and
										// DeliveryFee and StartDeliveryPrice 0.0.
										bussiness.setLevel(jb.optInt("Level",
												0));
										bussiness.setDistance(jb
												.getInt("Distance"));
										bussiness.setFaceImage(jb
												.getString("FaceImage"));

										// 性质
										bussiness.property = jb.optInt(
												"Property", 2);

										// 行业
										bussiness.industryName = jb
												.optString("IndustryName");

										// 打星
										bussiness.setService(jb
												.getString("Service"));
										bussiness.setQuality(jb
												.getString("Quality"));
										bussiness.setDelivery(jb
												.getString("Delivery"));

										// 费用
										bussiness.setDeliveryFee((float) jb
												.optDouble("DeliveryFee", 0.0));
										bussiness
												.setStartDeliveryPrice((float) jb
														.optDouble(
																"StartDeliveryPrice",
																0.0));

										// 获取优惠数据
										jbPreferential = jb
												.optJSONObject("VenderDiscount");
										// VenderDiscount is optional; without it, mPreferential is
										// left unset on this record.
										if (jbPreferential != null) {
											Bussiness.Preferential preferential = new Bussiness.Preferential();
											preferential.DiscountName = jbPreferential
													.optString("DiscountName",
															"");
											preferential.Description = jbPreferential
													.optString("Description",
															"");
											preferential.DisCountType = jbPreferential
													.optInt("DisCountType");
											preferential.DisCountValue = jbPreferential
													.optString("DisCountValue");
											preferential.DisCountRate = (float) jbPreferential
													.optDouble("DisCountRate");
											preferential.EffectiveDate = jbPreferential
													.optString("EffectiveDate");
											preferential.ExpiryDate = jbPreferential
													.optString("ExpiryDate");
											preferential.StartHour = jbPreferential
													.optString("StartHour");
											preferential.EndHour = jbPreferential
													.optString("EndHour");

											bussiness.mPreferential = preferential;
										}

										mBussinessList.add(bussiness);
									}
									// Sent once after the loop, so each page causes a single
									// adapter refresh.
									mHandler.sendEmptyMessage(BUSSINESS_LIST);

									// With PAGE_SIZE 10, a reply of 7 records posts FINISHED. A
									// reply of exactly 10 leaves paging on, and a later empty page
									// (length 0) then ends it.
									if (data.length() < PAGE_SIZE) {
										// 数据加载完成了
										mHandler.sendEmptyMessage(FINISHED);
									}
								}
							} catch (JSONException e) {
								showThreadToast("解析附近商户数据异常："
										+ e.getMessage());
								// Posting BUSSINESS_LIST after a parse error still hides the
								// spinner and ends the refresh, and shows whatever was parsed.
								mHandler.sendEmptyMessage(BUSSINESS_LIST);
							}
						}
					});
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadData();
	}

	/**
	 * 获取当前查询的类型
	 */
	private String getCurrentOrder(int type) {
		// A type outside 1 to 4 matches no case and keeps "default".
		String result = "default";

		switch (type) {
		case TYPE_DEFAULT:
			result = "default";
			break;
		case TYPE_PRIORITIZE:
			result = "top";
			break;
		case TYPE_DISTANCE:
			result = "distance";
			break;
		case TYPE_GENERAL:
			result = "level";
			break;
		}

		return result;
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);

		// Runs for every message code, so any reply clears the loading state and the pull
		// animation.
		showLoading(false);
		bussinessListView.onRefreshComplete();

		switch (msg.what) {
		case BUSSINESS_LIST:
			mAdapter.notifyDataSetChanged();
			break;
		case FINISHED:
			// 数据加载完成
			isFinish = true;
			// DISABLED stops the list from calling onRefresh again.
			bussinessListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	}
}
