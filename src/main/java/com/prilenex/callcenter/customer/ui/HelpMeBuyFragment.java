/*
 * Runs a buy-for-me form: the user sets where goods are bought and where they are delivered,
 * enters the goods, their price and a contact phone, and is shown a delivery fee. Both addresses
 * start at the current place taken from the arguments. Picker screens send their choices back
 * through fragmentReturnValue, and every change to either point calls searchRouteDistance. That
 * starts a walking route search. Its callback turns the route into kilometres and asks the server
 * for a price, which reaches onReceiveMessage through mHandler and is displayed. Placing an order
 * writes the addresses, coordinates, fee and form values into the commodity taken from the
 * arguments.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帮我买页面
 */
public class HelpMeBuyFragment extends BaseFragment implements OnGetRoutePlanResultListener, FragmentReturnValueListener {

	@Bind(R.id.btn_help_me_buy_back)
	Button btnHelpMeBuyBack;
	@Bind(R.id.txt_help_me_buy_title)
	TextView txtHelpMeBuyTitle;
	@Bind(R.id.txt_terms)
	TextView txtTerms;
	@Bind(R.id.edt_requirement)
	EditText edtRequirement;
	@Bind(R.id.img_address_from)
	ImageView imgAddressFrom;
	@Bind(R.id.txt_address_from)
	TextView txtAddressFrom;
	@Bind(R.id.txt_favorite_address_from)
	TextView txtFavoriteAddressFrom;
	@Bind(R.id.layout_address_from)
	LinearLayout layoutAddressFrom;
	@Bind(R.id.img_address_exchange)
	ImageView imgAddressExchange;
	@Bind(R.id.img_address_in)
	ImageView imgAddressIn;
	@Bind(R.id.txt_address_in)
	TextView txtAddressIn;
	@Bind(R.id.txt_favorite_address_in)
	TextView txtFavoriteAddressIn;
	@Bind(R.id.layout_address_in)
	LinearLayout layoutAddressIn;
	@Bind(R.id.edt_mobile)
	EditText edtMobile;
	@Bind(R.id.txt_myself_label)
	TextView txtMyselfLabel;
	@Bind(R.id.txt_help_friend)
	TextView txtHelpFriend;
	@Bind(R.id.edt_good_price)
	EditText edtGoodPrice;
	@Bind(R.id.checkbox_good_price_unknown)
	CheckBox checkboxGoodPriceUnknown;
	@Bind(R.id.txt_time_requirement)
	TextView txtTimeRequirement;
	@Bind(R.id.txt_amount)
	TextView txtAmount;
	@Bind(R.id.txt_amount_label)
	TextView txtAmountLabel;
	@Bind(R.id.txt_address_from_label)
	TextView txtAddressFromLabel;
	@Bind(R.id.txt_address_in_label)
	TextView txtAddressInLabel;
	/**
	 * The current place from the arguments. exchangeAddress falls back to it when one side still
	 * shows its placeholder.
	 */
	private String mCurrentLocation;
	private String mCurrentAddress;
	private LatLng mCurrentPt;
	/**
	 * Each side keeps a location label, an address, a floor and a point. Every writer changes all
	 * four of a side together, so they always describe one place.
	 */
	private String mLocationFrom;
	private String mAddressFrom;
	private String mFloorNumberFrom;
	private String mLocationIn;
	private String mAddressIn;
	private String mFloorNumberIn;
	private LatLng mAddressFromPt;
	private LatLng mAddressInPt;
	/**
	 * Taken from the arguments and filled in place by getCommodityList when an order is placed.
	 */
	private Commodity mRunCommodity;
	//返回数据的类型
	private int mType;
	/**
	 * Opened by searchRouteDistance and dismissed when the price request answers or fails.
	 */
	private Dialog mDialog;
	//路线的实际距离
	private float mRouteDistance;
	//路线规划类实例
	private RoutePlanSearch mRoutePlanSearch = null;
	private String mFloorNumber;
	/**
	 * Fee from the last price response. It stays 0 until a price arrives, and getCommodityList
	 * stores it as a float.
	 */
	private double mRunPrice;
	/**
	 * Codes for messages that the API callbacks post to mHandler; onReceiveMessage applies them.
	 */
	private final int GET_PRICE_SUCCESS = 1;
	private final int GET_DEFAULT_ADDRESS = 2;


	/**
	 * 创建页面时调用
	 *
	 * @param data 从上个界面传递过来的数据
	 * @return 页面对象
	 */
	public static HelpMeBuyFragment newInstance(Bundle data) {
		HelpMeBuyFragment newFragment = new HelpMeBuyFragment();
		// The arguments are read later by initData, when the view is created.
		newFragment.setArguments(data);
		return newFragment;
	}

	/**
	 * 创建页面时调用
	 *
	 * @return 页面对象
	 */
	public static HelpMeBuyFragment newInstance() {
		// With no arguments initData leaves both points null, so searchRouteDistance does nothing
		// and no fee is requested.
		HelpMeBuyFragment newFragment = new HelpMeBuyFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_help_me_buy, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData has to run first, because initView shows mCurrentLocation and
		// initRoutePlanSearch searches between the points that initData sets.
		initData();
		initGeoCoder();
		initView();
		initBaiduMap();
		initRoutePlanSearch();
	}

	/**
	 * Reads the same keys that the picker bundles use. A missing latitude or longitude reads as
	 * 0.0. Both sides start at the current place, so the first search covers a zero-length route.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCurrentLocation = bundle.getString("currentLocation");
			mCurrentAddress = bundle.getString("currentAddress");
			mCurrentPt = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
			mRunCommodity = (Commodity) bundle.getSerializable("commodity");
			mLocationIn = mCurrentLocation;
			mLocationFrom = mCurrentLocation;
			mAddressIn = mCurrentAddress;
			mAddressFrom = mCurrentAddress;
			mAddressInPt = mCurrentPt;
			mAddressFromPt = mCurrentPt;
		}
	}

	public void initView() {
		txtAddressFrom.setText(R.string.buy_address_tip);
		txtAddressFrom.setTextColor(Color.parseColor("#FF8A00"));
		// Only the delivery side shows the current place. The buying side shows the orange tip,
		// and exchangeAddress treats that tip as the sign of an unset side.
		txtAddressIn.setText(mCurrentLocation);
		txtAddressIn.setTextColor(Color.parseColor("#000000"));
		final String phone = AppInfo.INSTANCE.getPhone(getActivity());
		edtMobile.setText(phone);
		// The stored phone is captured once. The "myself" label is shown only while the field
		// equals it, and never when the stored phone is empty.
		edtMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (StringUtils.isNotEmpty(phone) && StringUtils.isSame(s.toString(), phone)) {
					txtMyselfLabel.setVisibility(View.VISIBLE);
				} else {
					txtMyselfLabel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher is added after setText, so it missed the first value; this check sets the
		// starting visibility instead.
		if (StringUtils.isNotEmpty(phone) && StringUtils.isSame(edtMobile.getText().toString(), phone)) {
			txtMyselfLabel.setVisibility(View.VISIBLE);
		} else {
			txtMyselfLabel.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the layout space for the fee. onReceiveMessage shows these views when
		// the first price arrives.
		txtAmount.setVisibility(View.INVISIBLE);
		txtAmountLabel.setVisibility(View.INVISIBLE);
	}

	private void initBaiduMap() {

	}

	private void initGeoCoder() {

	}

	private void initRoutePlanSearch() {
		/**
		 * 步行路线规划导航
		 */
		// 初始化搜索模块，注册搜索事件监听
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// The listener is registered before the search starts, so the first result is not missed.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		searchRouteDistance();
	}

	/**
	 * 交换购买地址和收货地址
	 */
	private void exchangeAddress() {
		// The texts are read before either branch calls setText, so the second check still sees
		// the delivery side's old text.
		String currentAddressFrom = txtAddressFrom.getText().toString();
		String currentAddressIn = txtAddressIn.getText().toString();


		// These copies are needed because the first branch overwrites the delivery fields before
		// the second branch reads them. Without them the buying side would get its own values
		// back.
		String tempLocalFrom = mLocationFrom;
		String tempLocalIn = mLocationIn;
		String tempAddressFrom = mAddressFrom;
		String tempAddressIn = mAddressIn;
		String tempFloorNumberFrom = mFloorNumberFrom;
		String tempFloorNumberIn = mFloorNumberIn;
		LatLng tempLatLngFrom = mAddressFromPt;
		LatLng tempLatLngIn = mAddressInPt;

		// Example: the buying side shows buy_address_tip and the delivery side shows a street.
		// After the swap the buying side shows that street with its values, and the delivery side
		// shows receipt_address_hint with its fields reset to the current place.
		if (!StringUtils.isSame(getString(R.string.buy_address_tip), currentAddressFrom)) {
			txtAddressIn.setText(currentAddressFrom);
			txtAddressIn.setTextColor(Color.parseColor("#000000"));
			mLocationIn = tempLocalFrom;
			mAddressIn = tempAddressFrom;
			mFloorNumberIn = tempFloorNumberFrom;
			mAddressInPt = tempLatLngFrom;
		} else {
			txtAddressIn.setText(R.string.receipt_address_hint);
			txtAddressIn.setTextColor(getResources().getColor(R.color.txt_color_grey));
			mLocationIn = mCurrentLocation;
			mAddressIn = mCurrentAddress;
			mFloorNumberIn = "";
			mAddressInPt = mCurrentPt;
		}

		if (!StringUtils.isSame(getString(R.string.receipt_address_hint), currentAddressIn)) {
			txtAddressFrom.setText(currentAddressIn);
			txtAddressFrom.setTextColor(Color.parseColor("#000000"));
			mLocationFrom = tempLocalIn;
			mAddressFrom = tempAddressIn;
			mFloorNumberFrom = tempFloorNumberIn;
			mAddressFromPt = tempLatLngIn;
		} else {
			txtAddressFrom.setText(R.string.buy_address_tip);
			txtAddressFrom.setTextColor(Color.parseColor("#FF8A00"));
			mLocationFrom = mCurrentLocation;
			mAddressFrom = mCurrentAddress;
			mFloorNumberFrom = "";
			mAddressFromPt = mCurrentPt;
		}
	}


	/**
	 * 搜索路线的距离
	 */
	private void searchRouteDistance() {
		// Does nothing unless both points are set, so there is then no dialog and no price
		// request.
		Log.d("test", "searchRouteDistance");
		//根据起点和终点的经纬度检索线路
		if (mAddressFromPt != null && mAddressInPt != null) {
			//显示Dialog
			mDialog = showLoadingDialog(mContext);
			// The walking callback adds step lengths onto this value, so it must start at zero for
			// each search.
			mRouteDistance = 0;
			//设置起点和终点（起点和终点不能为空）
			PlanNode stNode = PlanNode.withLocation(mAddressFromPt);
			// The result arrives later in onGetWalkingRouteResult. Only walking routes are
			// requested; the transit and driving callbacks are empty.
			PlanNode enNode = PlanNode.withLocation(mAddressInPt);
			//发起搜索
			mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		}
	}


	/**
	 * Relies on mRunCommodity from the arguments. Each address joins location, address and floor,
	 * skipping empty parts: location "A", empty address and floor "3F" give "A3F". The list always
	 * holds that single commodity.
	 */
	private ArrayList<Commodity> getCommodityList() {
		ArrayList<Commodity> cList = new ArrayList<>();
		StringBuilder addressFrom = new StringBuilder();
		if (StringUtils.isNotEmpty(mLocationFrom)) {
			addressFrom.append(mLocationFrom);
		}
		if (StringUtils.isNotEmpty(mAddressFrom)) {
			addressFrom.append(mAddressFrom);
		}
		if (StringUtils.isNotEmpty(mFloorNumberFrom)) {
			addressFrom.append(mFloorNumberFrom);
		}
		StringBuilder addressIn = new StringBuilder();
		if (StringUtils.isNotEmpty(mLocationIn)) {
			addressIn.append(mLocationIn);
		}
		if (StringUtils.isNotEmpty(mAddressIn)) {
			addressIn.append(mAddressIn);
		}
		if (StringUtils.isNotEmpty(mFloorNumberIn)) {
			addressIn.append(mFloorNumberIn);
		}
		String poiFrom = null;
		if (mAddressFromPt != null) {
			// Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4,39.9".
			// customerGetDefaultAddress splits Poi in the same order.
			poiFrom = mAddressFromPt.longitude + "," + mAddressFromPt.latitude;
		}
		String poiIn = null;
		if (mAddressInPt != null) {
			poiIn = mAddressInPt.longitude + "," + mAddressInPt.latitude;
		}
		mRunCommodity.setPrice((float) mRunPrice);
		mRunCommodity.setDeliverGood(edtRequirement.getText().toString());
		mRunCommodity.setDeliverAddressFrom(addressFrom.toString());
		mRunCommodity.setDeliverAddressTo(addressIn.toString());
		mRunCommodity.setPoiFrom(poiFrom);
		mRunCommodity.setPoiTo(poiIn);
		mRunCommodity.setMobileFrom(edtMobile.getText().toString());
		// The goods price is 0 when the box is checked, the field is empty, or the text does not
		// parse. "12.5" gives 12.5 and "abc" gives 0.
		if (checkboxGoodPriceUnknown.isChecked()) {
			mRunCommodity.setGoodPrice(0);
		} else if (!StringUtils.isEmpty(edtGoodPrice.getText().toString())) {
			try {
				mRunCommodity.setGoodPrice(Double.parseDouble(edtGoodPrice.getText().toString()));
			} catch (NumberFormatException e) {
				mRunCommodity.setGoodPrice(0);
			}
		} else {
			mRunCommodity.setGoodPrice(0);
		}
		mRunCommodity.setDeliverType(1);
		cList.add(mRunCommodity);
		return cList;
	}

	/**
	 * 客户获取默认常用地址接口
	 */
	private void customerGetDefaultAddress() {
		// Fetches the account's default address with the login token and posts it as
		// GET_DEFAULT_ADDRESS. onReceiveMessage then chooses the side from mType.
		APIManager.customerGetDefaultAddress(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					super.onResponse(response);
					Out.print("customerGetDefaultAddress:" + response);
					JSONObject jo = new JSONObject(response);
					String statusCode = jo.getString("StatusCode");
					String message = jo.getString("Message");
					if (!statusCode.equals("200")) {
						showThreadToast(message);
					} else {
						JSONObject data = jo.optJSONObject("Data");
						if (data != null) {
							// Only currentLocation, plus the coordinates when Poi is present, is
							// put here. onReceiveMessage reads the other keys as null and missing
							// coordinates as 0.0.
							Bundle bundle = new Bundle();
							bundle.putString("currentLocation", data.getString("FullAddress"));
							if (StringUtils.isNotEmpty(data.getString("Poi"))) {
								// Poi is "longitude,latitude". A part that is not a number gives
								// 0,0. A Poi without a comma throws at point[1], and the outer
								// catch turns that into a toast.
								String[] point = data.getString("Poi").split(",");
								try {
									try {
										bundle.putDouble("longitude", Double.parseDouble(point[0]));
										bundle.putDouble("latitude", Double.parseDouble(point[1]));
									} catch (NumberFormatException e) {
										bundle.putDouble("longitude", 0);
										bundle.putDouble("latitude", 0);
									}
								} catch (Throwable throwable) {
									throw throwable;
								}
							}
							Message msg = mHandler.obtainMessage(GET_DEFAULT_ADDRESS);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					showThreadToast("解析用户默认收货地址数据异常：" + e.getMessage());
				}
			}
		});
	}

	@OnClick({R.id.btn_help_me_buy_back, R.id.txt_terms, R.id.linyout_address_from, R.id.linyout_address_exchange, R.id.linyout_address_in, R.id.txt_address_from, R.id.txt_favorite_address_from, R.id.txt_address_in, R.id.txt_favorite_address_in, R.id.txt_help_friend, R.id.txt_make_order})
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			//点击返回按钮
			case R.id.btn_help_me_buy_back:
				// Leaves this screen with no data.
				mFragmentChangeListener.changeFragment(FragmentType.PopBack,null,null);
				break;
			//点击服务条款
			case R.id.txt_terms:
				mFragmentChangeListener.changeFragment(FragmentType.RunErrandsTerms, bundle, this);
				break;
			//交换地址按钮
			case R.id.linyout_address_from:
			// All three rows swap the two sides and then price the swapped route again.
			case R.id.linyout_address_exchange:
			case R.id.linyout_address_in:
				exchangeAddress();
				searchRouteDistance();
				break;
			//点击购买地址
			case R.id.txt_address_from:
				bundle.putString("currentLocation", mLocationFrom);
				bundle.putString("currentAddress", mAddressFrom);
				bundle.putDouble("latitude", mAddressFromPt.latitude);
				bundle.putDouble("longitude", mAddressFromPt.longitude);
				bundle.putString("floorNumber", mFloorNumberFrom);
				bundle.putString("title",txtAddressFromLabel.getText().toString());
				// The picker sends type 101 back in its result bundle, and fragmentReturnValue
				// uses it to update the buying side.
				bundle.putInt("type", 101);
				mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
				break;
			//点击购买地址常用地址
			case R.id.txt_favorite_address_from:
				// The chosen address is not read from the result; type 107 only tells
				// fragmentReturnValue to fetch the default address for the buying side.
				bundle.putInt("type", 107);
				mFragmentChangeListener.changeFragment(FragmentType.UserAddress, bundle, this);
				break;
			//点击收货地址
			case R.id.txt_address_in:
				bundle.putString("currentLocation", mLocationIn);
				bundle.putString("currentAddress", mAddressIn);
				bundle.putDouble("latitude", mAddressInPt.latitude);
				bundle.putDouble("longitude", mAddressInPt.longitude);
				bundle.putString("floorNumber", mFloorNumberIn);
				bundle.putString("title",txtAddressInLabel.getText().toString());
				bundle.putInt("type", 102);
				mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
				break;
			//点击收货地址常用地址
			case R.id.txt_favorite_address_in:
				bundle.putInt("type", 108);
				mFragmentChangeListener.changeFragment(FragmentType.UserAddress, bundle, this);
				break;
			//点击从常用联系人选择联系人
			case R.id.txt_help_friend:
				bundle.putString("title", getString(R.string.select_receipt));
				bundle.putInt("type", 103);
				mFragmentChangeListener.changeFragment(FragmentType.ContactsList, bundle, this);
				break;
			//点击下单
			case R.id.txt_make_order:
				// When the user is not logged in, the login screen opens and the form is left as
				// it is.
				if (!AppInfo.INSTANCE.isLogin(mContext)) {
					mFragmentChangeListener.changeFragment(FragmentType.Login, null, this);
					break;
				}
				bundle.putSerializable("selectedList", getCommodityList());
				bundle.putInt("from", 12);
				if (mCurrentPt != null) {
					// These carry the current point as strings, not the buying or delivery point.
					bundle.putString("RunErrandsLng", mCurrentPt.longitude + "");
					bundle.putString("RunErrandsLat", mCurrentPt.latitude + "");
				}
				mFragmentChangeListener.changeFragment(FragmentType.BookOrderDetial, bundle, this);
				break;
		}
	}


	/**
	 * Picks the action from the returned type. mType is kept in a field because a
	 * GET_DEFAULT_ADDRESS message handled later reads it to choose the side.
	 */
	@Override
	public void fragmentReturnValue(Object result) {
		super.fragmentReturnValue(result);
		if (result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			mType = bundle.getInt("type");
			if (mType == 101 || mType == 102) {
				String location = bundle.getString("currentLocation");
				String address = bundle.getString("currentAddress");
				String floorNumber = bundle.getString("floorNumber");
				double latitude = bundle.getDouble("latitude");
				double longitude = bundle.getDouble("longitude");
				LatLng ptCenter = new LatLng(latitude, longitude);
				if (mType == 101) {
					mAddressFromPt = ptCenter;
					mLocationFrom = location;
					mAddressFrom = address;
					mFloorNumberFrom = floorNumber;
					// The label shows location plus floor; the address itself is kept only for the
					// order text.
					txtAddressFrom.setText(mLocationFrom + mFloorNumberFrom);
					txtAddressFrom.setTextColor(Color.parseColor("#000000"));
				} else if (mType == 102) {
					mAddressInPt = ptCenter;
					mLocationIn = location;
					mAddressIn = address;
					mFloorNumberIn = floorNumber;
					txtAddressIn.setText(mLocationIn + mFloorNumberIn);
					txtAddressIn.setTextColor(Color.parseColor("#000000"));
				}
				// Either side changed, so the route and the fee are requested again.
				searchRouteDistance();
			} else if (mType == 103) {
				String name = bundle.getString("name");
				String phoneNumber = bundle.getString("phoneNumber");
				// setText fires the mobile watcher, so the "myself" label stays visible only if
				// the contact's number equals the user's own phone. The label text becomes the
				// contact name either way.
				edtMobile.setText(phoneNumber);
				txtMyselfLabel.setText(name);
			} else if (mType == 105) {
				mFragmentChangeListener.changeFragment(FragmentType.PopBack,null,null);
			} else if (mType == 107 || mType == 108) {
				customerGetDefaultAddress();
			}
		}
	}

	/**
	 * 步行路线信息
	 *
	 * @param walkingRouteResult
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// Only the first route line is summed. With no route the distance stays 0, and a price is
		// still requested for 0 km.
		Log.d("test", "onGetWalkingRouteResult");
		List<WalkingRouteLine> walkingRouteLineList = walkingRouteResult.getRouteLines();
		if (walkingRouteLineList == null || walkingRouteLineList.size() <= 0) {
			showToast(getString(R.string.route_distance_error));
			mRouteDistance = 0;
		} else {
			List<WalkingRouteLine.WalkingStep> walkingStepList = walkingRouteLineList.get(0).getAllStep();
			if (walkingStepList == null) {
				mRouteDistance = 0;
			} else {
				for (WalkingRouteLine.WalkingStep walkingStep : walkingStepList) {
					mRouteDistance += walkingStep.getDistance();
					Log.d("test", "name: " + walkingStep.getInstructions() + "  " + walkingStep.getDistance());
				}
			}
		}
		//四舍五入保留一位小数，单位为公里
		double km = Math.round(mRouteDistance / 100.0) / 10.0;

		Log.d("test", "km: " + km + "  " + mRouteDistance);

		// The distance is rounded to one decimal in kilometres: 1234 gives 12.34, which rounds to
		// 12 and becomes 1.2; 1250 gives 1.3. The dialog is dismissed on both response and
		// failure.
		APIManager.getDeliverPrice(km, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
			@Override
			public void onResponse(String response) {
				mDialog.dismiss();
				try {
					super.onResponse(response);
					JSONObject jo = new JSONObject(response);
					String message = jo.getString("Message");
					String statusCode = jo.getString("StatusCode");
					if (!statusCode.equals("200")) {
						showThreadToast("获取失败：" + message);
					} else {
						// Data is parsed as a double, boxed into msg.obj, and unboxed again in
						// onReceiveMessage.
						double data = jo.getDouble("Data");
						Message msg = mHandler.obtainMessage(GET_PRICE_SUCCESS);
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					showThreadToast("解析返回数据异常：" + e.getMessage());
				}
			}

			@Override
			public void onFailure(String error, int code) {
				super.onFailure(error, code);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 公交路线信息
	 *
	 * @param transitRouteResult
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

	}


	/**
	 * 驾车路线信息
	 *
	 * @param drivingRouteResult
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

	}

	/**
	 * Applies the results posted by the API callbacks. A new price is written into mRunPrice
	 * before it is shown, so placing an order uses the latest fee.
	 */
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		if (msg.what == GET_PRICE_SUCCESS) {
			mRunPrice = (double) msg.obj;
			// total_amount is a format string that receives mRunPrice as a double.
			txtAmount.setText(String.format(getResources().getString(R.string.total_amount), mRunPrice));
			txtAmount.setVisibility(View.VISIBLE);
			txtAmountLabel.setVisibility(View.VISIBLE);
		} else if (msg.what == GET_DEFAULT_ADDRESS) {
			Bundle bundle = msg.getData();
			String location = bundle.getString("currentLocation");
			String address = bundle.getString("currentAddress");
			String floorNumber = bundle.getString("floorNumber");
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");
			LatLng ptCenter = new LatLng(latitude, longitude);
			// The side is taken from mType when the message is handled; a 107 result fills the
			// buying side and a 108 result fills the delivery side.
			if (mType == 107) {
				mAddressFromPt = ptCenter;
				mLocationFrom = location;
				mAddressFrom = address;
				mFloorNumberFrom = floorNumber;
				StringBuilder addressSb = new StringBuilder();
				if (StringUtils.isNotEmpty(mLocationFrom)) {
					addressSb.append(mLocationFrom);
				}
				if (StringUtils.isNotEmpty(mFloorNumberFrom)) {
					addressSb.append(mFloorNumberFrom);
				}
				txtAddressFrom.setText(addressSb.toString());
				txtAddressFrom.setTextColor(Color.parseColor("#000000"));
			} else if (mType == 108) {
				mAddressInPt = ptCenter;
				mLocationIn = location;
				mAddressIn = address;
				mFloorNumberIn = floorNumber;
				StringBuilder addressSb = new StringBuilder();
				if (StringUtils.isNotEmpty(mLocationIn)) {
					addressSb.append(mLocationIn);
				}
				if (StringUtils.isNotEmpty(mFloorNumberIn)) {
					addressSb.append(mFloorNumberIn);
				}
				txtAddressIn.setText(addressSb.toString());
				txtAddressIn.setTextColor(Color.parseColor("#000000"));
			}
			// After a default address is applied, the fee is requested again for the new pair of
			// points.
			searchRouteDistance();
		}
	}

	@Override
	public void onDestroyView() {
		// The route search is destroyed and cleared before the view is torn down.
		// ButterKnife.unbind then nulls every bound view field.
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
			mRoutePlanSearch = null;
		}
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
