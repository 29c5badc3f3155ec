/*
 * Lets a customer set up a pick-up-and-deliver errand: a fetch address, a receipt address, two
 * phone numbers, a note and two options, with a price shown for the trip. The arguments give one
 * starting location, which is used for both ends. Map, favorite-address and contact screens are
 * opened through mFragmentChangeListener, and their picks come back in fragmentReturnValue, keyed
 * by the type code sent out with the request. Each address change calls searchRouteDistance; the
 * walking route that comes back is summed, converted to kilometres and sent to the price API, and
 * both that reply and the default-address reply reach onReceiveMessage through mHandler. The order
 * button packs everything into one Commodity in getCommodityList.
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
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The route-plan listener makes the walking search report back to this class. The return-value
 * listener lets pushed screens hand back their selection.
 */
public class HelpMeFetchFragment extends BaseFragment implements
		OnGetRoutePlanResultListener, FragmentReturnValueListener {

	/**
	 * The bound fields must stay non-private, because HelpMeFetchFragment$$ViewBinder assigns them
	 * directly and clears them in unbind.
	 */
	@Bind(R.id.btn_help_me_fetch_back)
	Button btnHelpMeFetchBack;
	@Bind(R.id.txt_help_me_fetch_title)
	TextView txtHelpMeFetchTitle;
	@Bind(R.id.txt_terms)
	TextView txtTerms;
	@Bind(R.id.img_address_from)
	ImageView imgAddressFrom;
	@Bind(R.id.txt_address_from_label)
	TextView txtAddressFromLabel;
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
	@Bind(R.id.txt_address_in_label)
	TextView txtAddressInLabel;
	@Bind(R.id.txt_address_in)
	TextView txtAddressIn;
	@Bind(R.id.txt_favorite_address_in)
	TextView txtFavoriteAddressIn;
	@Bind(R.id.layout_address_in)
	LinearLayout layoutAddressIn;
	@Bind(R.id.img_mobile_out)
	ImageView imgMobileOut;
	@Bind(R.id.edt_mobile_out)
	EditText edtMobileOut;
	@Bind(R.id.img_contacts)
	ImageView imgContacts;
	@Bind(R.id.layout_mobile_out)
	LinearLayout layoutMobileOut;
	@Bind(R.id.img_mobile_exchange)
	ImageView imgMobileExchange;
	@Bind(R.id.img_mobile_in)
	ImageView imgMobileIn;
	@Bind(R.id.edt_mobile_in)
	EditText edtMobileIn;
	@Bind(R.id.txt_help_other_fetch)
	TextView txtHelpOtherFetch;
	@Bind(R.id.layout_mobile_in)
	LinearLayout layoutMobileIn;
	@Bind(R.id.txt_time_requirement)
	TextView txtTimeRequirement;
	@Bind(R.id.edt_note)
	EditText edtNote;
	@Bind(R.id.checkbox_incubator_deliver)
	CheckBox checkboxIncubatorDeliver;
	@Bind(R.id.checkbox_insured)
	CheckBox checkboxInsured;
	@Bind(R.id.txt_amount)
	TextView txtAmount;
	@Bind(R.id.txt_myself_label_out)
	TextView txtMyselfLabelOut;
	@Bind(R.id.txt_myself_label_in)
	TextView txtMyselfLabelIn;
	@Bind(R.id.txt_amount_label)
	TextView txtAmountLabel;

	private String mCurrentLocation;// 当前的地理位置
	private String mCurrentAddress;// 当前的实际地址
	private String mLocationIn;// 收货人的地理位置
	private String mAddressIn;// 收货人的实际地址
	/**
	 * Floor text for the receipt end. It is appended after the location, both on screen and in the
	 * order address.
	 */
	private String mFloorNumberIn;
	private String mLocationFrom;// 取货人的地理位置
	private String mAddressFrom;// 取货人的实际地址
	/**
	 * Floor text for the fetch end. It is used the same way as mFloorNumberIn.
	 */
	private String mFloorNumberFrom;
	/**
	 * The starting point from the arguments. exchangeAddress falls back to it when an end is
	 * unset, and onClick sends it with the order.
	 */
	private LatLng mCurrentPt;
	private LatLng mAddressInPt;// 收货人经纬度
	private LatLng mAddressFromPt;// 取货人经纬度
	private String mFloorNumber;// 楼层
	private Commodity mRunCommodity;// 先前设置的代办物品信息
	/**
	 * Holds metres summed over the walking steps. It must be reset before each search, because the
	 * result handler adds to it instead of assigning.
	 */
	private float mRouteDistance;// 路线的距离
	/**
	 * The last price the API returned, 0 until a reply arrives. getCommodityList copies it into
	 * the order.
	 */
	private double mRunPrice;// 跑腿代办的价格
	/**
	 * getCommodityList reads both phone numbers from the edit fields, not from this field or
	 * mMobileIn.
	 */
	private String mMobileOut;// 寄件人手机号
	private String mMobileIn;// 收件人手机号
	/**
	 * A loading dialog is created for each search and dismissed in the price callback.
	 */
	private Dialog mDialog;
	/**
	 * The type code of the last screen that returned a result. onReceiveMessage reads it again
	 * when the default-address reply arrives, so it must still hold 107 or 108 at that moment for
	 * the reply to be applied.
	 */
	private int mType;

	/**
	 * The message codes sent to mHandler. onReceiveMessage switches on them.
	 */
	private final int GET_PRICE_SUCCESS = 1;
	private final int GET_DEFAULT_ADDRESS = 2;

	/**
	 * It is created in initRoutePlanSearch, and it is destroyed and set to null in onDestroyView.
	 */
	private RoutePlanSearch mRoutePlanSearch = null;// 路线规划查询接口

	/**
	 * initData reads these arguments. The keys it expects are currentLocation, currentAddress,
	 * latitude, longitude and commodity.
	 */
	public static HelpMeFetchFragment newInstance(Bundle data) {
		HelpMeFetchFragment fragment = new HelpMeFetchFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Without arguments, initData leaves both route points null, so the route search that follows
	 * is skipped.
	 */
	public static HelpMeFetchFragment newInstance() {
		HelpMeFetchFragment fragment = new HelpMeFetchFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container only supplies layout parameters; the
		// fragment framework attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_help_me_fetch,
				container, false);
		// Binding happens before the view is returned, so the fields are set by the time
		// onViewCreated runs.
		ButterKnife.bind(this, rootView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initData fills the fields that initView and the first route search
		// read, and the route search needs both points set before it runs.
		initData();
		initView();
		initRoutePlanSearch();
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCurrentLocation = bundle.getString("currentLocation");
			mCurrentAddress = bundle.getString("currentAddress");
			// getDouble returns 0.0 for a missing key, so arguments without coordinates give a
			// point at 0,0 rather than null.
			mCurrentPt = new LatLng(bundle.getDouble("latitude"),
					bundle.getDouble("longitude"));
			mRunCommodity = (Commodity) bundle.getSerializable("commodity");

			// Both ends start at the current position, so the first search, which runs right
			// after, goes from that point to itself.
			mLocationIn = mCurrentLocation;
			mLocationFrom = mCurrentLocation;
			mAddressIn = mCurrentAddress;
			mAddressFrom = mCurrentAddress;
			mAddressInPt = mCurrentPt;
			mAddressFromPt = mCurrentPt;
		}
	}

	public void initView() {
		// 取货人地址
		txtAddressFrom.setText(R.string.fetch_address_hint);
		txtAddressFrom.setTextColor(getResources().getColor(
				R.color.txt_color_grey));
		// 收货人地址
		txtAddressIn.setText(mCurrentLocation);
		txtAddressIn.setTextColor(Color.parseColor("#000000"));

		// 寄件人手机号
		final String phone = AppInfo.INSTANCE.getPhone(getActivity());
		mMobileOut = phone;
		edtMobileOut.setText(phone);
		// The watcher keeps the label in step with every edit, including the setText calls made by
		// exchangeMobile and by contact picks.
		edtMobileOut.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isNotEmpty(phone)
						&& StringUtils.isSame(s.toString(), phone)) {
					txtMyselfLabelOut.setVisibility(View.VISIBLE);
				} else {
					txtMyselfLabelOut.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// setText ran before the watcher was added, so the label state for the initial text has to
		// be set here by hand.
		if (StringUtils.isNotEmpty(phone)
				&& StringUtils.isSame(edtMobileOut.getText().toString(), phone)) {
			txtMyselfLabelOut.setVisibility(View.VISIBLE);
		} else {
			txtMyselfLabelOut.setVisibility(View.GONE);
		}

		// 收件人手机号
		mMobileIn = "";
		edtMobileIn.setText(phone);
		edtMobileIn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isNotEmpty(phone)
						&& StringUtils.isSame(s.toString(), phone)) {
					txtMyselfLabelIn.setVisibility(View.VISIBLE);
				} else {
					txtMyselfLabelIn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// As with the sender field, the first setText came before the watcher, so the label state
		// is set here by hand.
		if (StringUtils.isNotEmpty(phone)
				&& StringUtils.isSame(edtMobileIn.getText().toString(), phone)) {
			txtMyselfLabelIn.setVisibility(View.VISIBLE);
		} else {
			txtMyselfLabelIn.setVisibility(View.GONE);
		}

		// INVISIBLE keeps the space in the layout, so the row does not shift when onReceiveMessage
		// shows the price.
		txtAmount.setVisibility(View.INVISIBLE);
		txtAmountLabel.setVisibility(View.INVISIBLE);
	}

	private void initRoutePlanSearch() {
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// The listener is registered before the first search, so the walking result is delivered
		// to onGetWalkingRouteResult.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

		searchRouteDistance();
	}

	private void searchRouteDistance() {
		Log.d("test", "searchRouteDistance");
		// Nothing runs when either point is null: no dialog is shown and no request is sent.
		if (mAddressFromPt != null && mAddressInPt != null) {
			mDialog = showLoadingDialog(mContext);
			// The reset is needed because onGetWalkingRouteResult adds step distances onto this
			// value.
			mRouteDistance = 0;

			PlanNode stNode = PlanNode.withLocation(mAddressFromPt);
			PlanNode enNode = PlanNode.withLocation(mAddressInPt);

			// Only walking routes are requested; the transit and driving callbacks are empty.
			mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(stNode).to(enNode));
		}
	}

	/**
	 * 交换收货人地址与取货人地址
	 */
	private void exchangeAddress() {
		// All values are read before any write, because each branch below overwrites fields that
		// the other branch reads.
		String addressInStr = txtAddressFrom.getText().toString();
		String addressOutStr = txtAddressIn.getText().toString();
		String locationInTemp = mLocationFrom;
		String locationOutTemp = mLocationIn;
		String addressInTemp = mAddressFrom;
		String addressOutTemp = mAddressIn;
		String floorNumberInTemp = mFloorNumberFrom;
		String floorNumberOutTemp = mFloorNumberIn;
		LatLng addressInPt = mAddressFromPt;
		LatLng addressOutPt = mAddressInPt;

		// The hint text marks an unset end. For example, if fetch shows its hint and receipt shows
		// a picked address A, then after the swap receipt shows its own hint at the current
		// position with an empty floor, and fetch shows A with A's point and floor.
		if (!StringUtils.isSame(getString(R.string.fetch_address_hint),
				addressInStr)) {
			txtAddressIn.setText(addressInStr);
			txtAddressIn.setTextColor(Color.parseColor("#000000"));
			mLocationIn = locationInTemp;
			mAddressIn = addressInTemp;
			mFloorNumberIn = floorNumberInTemp;
			mAddressInPt = addressInPt;
		} else {
			txtAddressIn.setText(R.string.receipt_address_hint);
			txtAddressIn.setTextColor(getResources().getColor(
					R.color.txt_color_grey));
			// 取货地址未设置时，收货地址恢复为当前位置
			mLocationIn = mCurrentLocation;
			mAddressIn = mCurrentAddress;
			mFloorNumberIn = "";
			mAddressInPt = mCurrentPt;
		}

		// This check uses text captured before the first branch changed txtAddressIn, so the first
		// branch's write cannot affect it.
		if (!StringUtils.isSame(getString(R.string.receipt_address_hint),
				addressOutStr)) {
			txtAddressFrom.setText(addressOutStr);
			txtAddressFrom.setTextColor(Color.parseColor("#000000"));
			mLocationFrom = locationOutTemp;
			mAddressFrom = addressOutTemp;
			mFloorNumberFrom = floorNumberOutTemp;
			mAddressFromPt = addressOutPt;
		} else {
			txtAddressFrom.setText(R.string.fetch_address_hint);
			txtAddressFrom.setTextColor(getResources().getColor(
					R.color.txt_color_grey));
			mLocationFrom = mCurrentLocation;
			mAddressFrom = mCurrentAddress;
			mFloorNumberFrom = "";
			mAddressFromPt = mCurrentPt;
		}
	}

	/**
	 * The visible EditText contents are swapped, and the stored fields take the swapped values.
	 * Each setText also fires that field's "myself" watcher.
	 */
	private void exchangeMobile() {
		// The swap reads the text rather than mMobileOut and mMobileIn, so edits typed since the
		// last swap or contact pick move along with it.
		String mobileInStr = edtMobileOut.getText().toString();
		String mobileOutStr = edtMobileIn.getText().toString();
		mMobileOut = mobileOutStr;
		edtMobileOut.setText(mMobileOut);
		mMobileIn = mobileInStr;
		edtMobileIn.setText(mMobileIn);
	}

	/**
	 * 待返回数据
	 */
	private ArrayList<Commodity> getCommodityList() {
		// Returns a one-element list holding mRunCommodity, which is filled in place; the object
		// received in the arguments is the one that changes.
		ArrayList<Commodity> cList = new ArrayList<Commodity>();
		// The pieces are joined without a separator and empty ones are skipped. For example,
		// location "Park Rd", address "No. 5" and an empty floor give "Park RdNo. 5".
		StringBuilder from = new StringBuilder();
		if (StringUtils.isNotEmpty(mLocationFrom)) {
			from.append(mLocationFrom);
		}
		if (StringUtils.isNotEmpty(mAddressFrom)) {
			from.append(mAddressFrom);
		}
		if (StringUtils.isNotEmpty(mFloorNumberFrom)) {
			from.append(mFloorNumberFrom);
		}

		StringBuilder to = new StringBuilder();
		if (StringUtils.isNotEmpty(mLocationIn)) {
			to.append(mLocationIn);
		}
		if (StringUtils.isNotEmpty(mAddressIn)) {
			to.append(mAddressIn);
		}
		if (StringUtils.isNotEmpty(mFloorNumberIn)) {
			to.append(mFloorNumberIn);
		}

		// The point is written as "longitude,latitude", the same order customerGetDefaultAddress
		// parses from Poi. The value stays null when no point is set.
		String poiFromStr = null;
		if (mAddressFromPt != null) {
			poiFromStr = mAddressFromPt.longitude + ","
					+ mAddressFromPt.latitude;
		}

		String poiToStr = null;
		if (mAddressInPt != null) {
			poiToStr = mAddressInPt.longitude + "," + mAddressInPt.latitude;
		}

		// 添加价格
		mRunCommodity.setPrice((float) mRunPrice);
		// 设置代办物品
		mRunCommodity.setDeliverGood(edtNote.getText().toString());
		// 取货地址
		mRunCommodity.setDeliverAddressFrom(from.toString());
		// 目的地地址
		mRunCommodity.setDeliverAddressTo(to.toString());
		// 经纬度
		mRunCommodity.setPoiFrom(poiFromStr);
		mRunCommodity.setPoiTo(poiToStr);
		// 取货人手机号
		mRunCommodity.setMobileFrom(edtMobileOut.getText().toString());
		// 收货人手机号
		mRunCommodity.setMobileTo(edtMobileIn.getText().toString());
		mRunCommodity.setGoodPrice(0);
		// 代办类型
		mRunCommodity.setDeliverType(3);

		cList.add(mRunCommodity);

		return cList;
	}

	/**
	 * 获取用户默认地址
	 */
	private void customerGetDefaultAddress() {
		// The reply is parsed in the callback and passed on to mHandler as GET_DEFAULT_ADDRESS,
		// where onReceiveMessage applies it.
		APIManager.customerGetDefaultAddress(
				AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
					@Override
					public void onResponse(String json) {
						try {
							// super.onResponse sits inside the try, so anything it throws also
							// ends in the error toast.
							super.onResponse(json);
							Log.d("test", "customerGetDefaultAddress:" + json);
							JSONObject jObject = new JSONObject(json);
							String statusCode = jObject
									.getString("StatusCode");
							String errorMsg = jObject
									.getString("Message");

							// StatusCode is compared as a string. Any other code shows the
							// server's Message as a toast.
							if (statusCode.equals("200")) {
								JSONObject data = jObject
										.optJSONObject("Data");
								// A 200 reply with no Data object does nothing; no message is
								// sent.
								if (data != null) {
									// Only currentLocation and the coordinates are set here. When
									// onReceiveMessage reads currentAddress and floorNumber it
									// gets null, and an empty Poi leaves both coordinates to be
									// read as 0.0.
									Bundle bundle = new Bundle();
									bundle.putString("currentLocation",
											data.getString("FullAddress"));
									if (StringUtils.isNotEmpty(data
											.getString("Poi"))) {
										// Poi is split as "longitude,latitude". For example,
										// "116.40,39.91" gives longitude 116.40 and latitude
										// 39.91.
										String[] poINumber = data
												.getString("Poi")
												.split(",");
										try {
											bundle.putDouble("longitude",
													Double.parseDouble(poINumber[0]));
											bundle.putDouble("latitude",
													Double.parseDouble(poINumber[1]));
										} catch (NumberFormatException e) {
											bundle.putDouble("longitude", 0);
											bundle.putDouble("latitude", 0);
										}
									}

									Message msg = mHandler
											.obtainMessage(GET_DEFAULT_ADDRESS);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							} else {
								showThreadToast(errorMsg);
							}
						} catch (Exception e) {
							showThreadToast("\u89e3\u6790\u7528\u6237\u9ed8\u8ba4\u6536\u8d27\u5730\u5740\u6570\u636e\u5f02\u5e38\uff1a"
									+ e.getMessage());
						}
					}
				});
	}

	@OnClick({ R.id.txt_terms, R.id.linyout_address_from,
			R.id.txt_address_from, R.id.txt_favorite_address_from,
			R.id.txt_address_in, R.id.txt_favorite_address_in,
			R.id.img_contacts, R.id.btn_help_me_fetch_back,
			R.id.txt_help_other_fetch, R.id.linyout_address_exchange,
			R.id.linyout_address_in, R.id.linyout_mobile_out,
			R.id.linyout_mobile_exchange, R.id.linyout_mobile_in,
			R.id.txt_make_order })
	public void onClick(View v) {
		// A new bundle is made for each tap, and only the branches that need it fill it in.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.txt_terms:
			mFragmentChangeListener.changeFragment(FragmentType.RunErrandsTerms,
					bundle, this);
			break;
		// All three address-row ids lead to the same swap, followed by a new route search and
		// price.
		case R.id.linyout_address_from:
		case R.id.linyout_address_exchange:
		case R.id.linyout_address_in:
			exchangeAddress();
			searchRouteDistance();
			break;
		case R.id.txt_address_from:
			bundle.putString("currentLocation", mLocationFrom);
			bundle.putString("currentAddress", mAddressFrom);
			// mAddressFromPt is read without a null check, so this branch needs the point to be
			// set, which initData does when arguments were given.
			bundle.putDouble("latitude", mAddressFromPt.latitude);
			bundle.putDouble("longitude", mAddressFromPt.longitude);
			bundle.putString("floorNumber", mFloorNumberFrom);
			bundle.putString("title", txtAddressFromLabel.getText().toString());

			// 地图选取取货地址
			bundle.putInt("type", 101);

			// The type code put in the bundle comes back with the result, and fragmentReturnValue
			// dispatches on it. This fragment is passed as the receiver.
			mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress,
					bundle, this);

			break;
		case R.id.txt_favorite_address_from:
			// 常用地址作为取货地址
			bundle.putInt("type", 107);
			mFragmentChangeListener.changeFragment(FragmentType.UserAddress,
					bundle, this);
			break;
		case R.id.txt_address_in:
			bundle.putString("currentLocation", mLocationIn);
			bundle.putString("currentAddress", mAddressIn);
			// mAddressInPt is read unchecked here, just like the fetch point above.
			bundle.putDouble("latitude", mAddressInPt.latitude);
			bundle.putDouble("longitude", mAddressInPt.longitude);
			bundle.putString("floorNumber", mFloorNumberIn);
			bundle.putString("title", txtAddressInLabel.getText().toString());

			// 地图选取收货地址
			bundle.putInt("type", 102);

			mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress,
					bundle, this);
			break;
		case R.id.txt_favorite_address_in:
			// 常用地址作为收货地址
			bundle.putInt("type", 108);
			mFragmentChangeListener.changeFragment(FragmentType.UserAddress,
					bundle, this);
			break;
		case R.id.txt_make_order:
			// When the user is not logged in, the login screen opens and nothing is packed.
			if (AppInfo.INSTANCE.isLogin(mContext)) {
				// 获取待跑腿代办的数据
				bundle.putSerializable("selectedList", getCommodityList());
				bundle.putInt("from", 12);
				// The current point is sent as two strings, and only when it is set.
				if (mCurrentPt != null) {
					bundle.putString("RunErrandsLng", ""
							+ mCurrentPt.longitude);
					bundle.putString("RunErrandsLat", ""
							+ mCurrentPt.latitude);
				}
				mFragmentChangeListener.changeFragment(FragmentType.BookOrderDetial,
						bundle, this);
			} else {
				mFragmentChangeListener.changeFragment(FragmentType.Login, null,
						this);
			}
			break;
		case R.id.linyout_mobile_out:
		case R.id.linyout_mobile_exchange:
		case R.id.linyout_mobile_in:
			// The three phone-row ids all swap the numbers. No new route search is needed, since
			// phones do not affect the price.
			exchangeMobile();
			break;
		case R.id.img_contacts:
			// 从通讯录选取寄件人
			bundle.putInt("type", 103);
			bundle.putString("title", getString(R.string.select_fetch));
			mFragmentChangeListener.changeFragment(FragmentType.ContactsList,
					bundle, this);
			break;
		case R.id.btn_help_me_fetch_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.txt_help_other_fetch:
			// 从通讯录选取收件人
			bundle.putInt("type", 104);
			bundle.putString("title", getString(R.string.select_receipt));
			mFragmentChangeListener.changeFragment(FragmentType.ContactsList,
					bundle, this);
		default:
			break;
		}
	}

	@Override
	public void fragmentReturnValue(Object obj) {
		// Only Bundle results are handled. Any other object is ignored after the base call.
		super.fragmentReturnValue(obj);
		if (obj instanceof Bundle) {
			Bundle bundle = (Bundle) obj;
			// getInt gives 0 when the key is absent, and 0 matches none of the branches.
			mType = bundle.getInt("type");

			// 地图选点返回的数据
			if (mType == 101 || mType == 102) {
				String address = bundle.getString("currentLocation");
				String fullAdress = bundle.getString("currentAddress");
				String floorNumStr = bundle.getString("floorNumber");
				double latitude = bundle.getDouble("latitude");
				double longitude = bundle.getDouble("longitude");
				LatLng point = new LatLng(latitude, longitude);
				if (mType == 101) {
					mAddressFromPt = point;
					mLocationFrom = address;
					mAddressFrom = fullAdress;
					mFloorNumberFrom = floorNumStr;

					// The label shows location plus floor. The full address is kept only in
					// mAddressFrom, for the order.
					txtAddressFrom.setText(mLocationFrom + mFloorNumberFrom);
					txtAddressFrom
							.setTextColor(Color.parseColor("#000000"));
				} else if (mType == 102) {
					mAddressInPt = point;
					mLocationIn = address;
					mAddressIn = fullAdress;
					mFloorNumberIn = floorNumStr;

					txtAddressIn.setText(mLocationIn + mFloorNumberIn);
					txtAddressIn.setTextColor(Color.parseColor("#000000"));
				}

				// Either map pick triggers a new search, and with it a new price.
				searchRouteDistance();
			} else if (mType == 103 || mType == 104) {
				// 获取联系人返回的数据
				String name = bundle.getString("name");
				String phone = bundle.getString("phoneNumber");
				// Contact picks only change phone numbers. setText also fires that field's
				// watcher, which updates the matching label.
				if (mType == 103) {
					edtMobileOut.setText(phone);
					mMobileOut = phone;
				} else if (mType == 104) {
					edtMobileIn.setText(phone);
					mMobileIn = phone;
				}
			} else if (mType == 105) {
				// This return code closes this screen as well.
				mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
						null);
			} else if (mType == 107 || mType == 108) {
				// 常用地址返回后获取用户默认地址
				customerGetDefaultAddress();
			}

		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		Log.d("test", "onGetWalkingRouteResult");
		// Only the steps of the first route line are summed.
		List<WalkingRouteLine> walkingRouteLineList = walkingRouteResult
				.getRouteLines();
		List<WalkingRouteLine.WalkingStep> allStep = null;

		if (walkingRouteLineList != null && walkingRouteLineList.size() > 0) {
			allStep = walkingRouteLineList.get(0).getAllStep();
			if (walkingRouteLineList != null) {
				for (WalkingRouteLine.WalkingStep step : allStep) {
					mRouteDistance += step.getDistance();

					Log.d("test", "name: " + step.getInstructions() + "  "
							+ step.getDistance());
				}
			} else {
				mRouteDistance = 0;
			}
		} else {
			// With no route, a toast is shown and the price is still requested, for 0 km.
			showToast(getString(R.string.route_distance_error));
			mRouteDistance = 0;
		}

		// 米换算为公里，保留一位小数
		double km = Math.round(mRouteDistance / 100.0) / 10.0;

		Log.d("test", "km: " + km + "  " + mRouteDistance);

		APIManager.getDeliverPrice(km, AppInfo.INSTANCE.getToken(mContext),
				new ResponseCallBack() {
					@Override
					public void onResponse(String json) {
						// The dialog is dismissed before parsing, so it closes even on a malformed
						// reply. onFailure dismisses it as well.
						mDialog.dismiss();
						try {
							super.onResponse(json);
							JSONObject jObject = new JSONObject(json);
							String errorMsg = jObject
									.getString("Message");
							String statusCode = jObject
									.getString("StatusCode");

							if (statusCode.equals("200")) {
								// 更新页面数据
								double price = jObject
										.getDouble("Data");
								Message msg = mHandler
										.obtainMessage(GET_PRICE_SUCCESS);
								msg.obj = price;
								mHandler.sendMessage(msg);
							} else {
								showThreadToast("\u83b7\u53d6\u5931\u8d25\uff1a"
										+ errorMsg);
							}
						} catch (Exception e) {
							showThreadToast("\u89e3\u6790\u8fd4\u56de\u6570\u636e\u5f02\u5e38\uff1a"
									+ e.getMessage());
						}
					}

					@Override
					public void onFailure(String error, int code) {
						super.onFailure(error, code);
						mDialog.dismiss();
					}
				});

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		if (msg.what == GET_PRICE_SUCCESS) {
			// This cast matches the Double that the price callback put into the message.
			mRunPrice = (Double) msg.obj;
			// total_amount is a format string that takes the price as its argument.
			txtAmount.setText(String.format(
					getResources().getString(R.string.total_amount),
					mRunPrice));
			txtAmount.setVisibility(View.VISIBLE);
			txtAmountLabel.setVisibility(View.VISIBLE);
		} else if (msg.what == GET_DEFAULT_ADDRESS) {
			Bundle bundle = msg.getData();
			String address = bundle.getString("currentLocation");
			String fullAddress = bundle.getString("currentAddress");
			String floorNumberStr = bundle.getString("floorNumber");
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");
			LatLng point = new LatLng(latitude, longitude);
			// mType picks the side. If it is neither 107 nor 108, no field changes, but the search
			// below still runs.
			if (mType == 107) {
				mAddressFromPt = point;
				mLocationFrom = address;
				mAddressFrom = fullAddress;
				mFloorNumberFrom = floorNumberStr;

				// Empty pieces are skipped in the display, whereas the map-pick path concatenates
				// location and floor directly.
				StringBuilder from = new StringBuilder();
				if (StringUtils.isNotEmpty(mLocationFrom)) {
					from.append(mLocationFrom);
				}
				if (StringUtils.isNotEmpty(mFloorNumberFrom)) {
					from.append(mFloorNumberFrom);
				}

				txtAddressFrom.setText(from.toString());

				txtAddressFrom.setTextColor(Color.parseColor("#000000"));

			} else if (mType == 108) {
				mAddressInPt = point;
				mLocationIn = address;
				mAddressIn = fullAddress;
				mFloorNumberIn = floorNumberStr;

				StringBuilder from = new StringBuilder();
				if (StringUtils.isNotEmpty(mLocationIn)) {
					from.append(mLocationIn);
				}
				if (StringUtils.isNotEmpty(mFloorNumberIn)) {
					from.append(mFloorNumberIn);
				}
				txtAddressIn.setText(from.toString());
				txtAddressIn.setTextColor(Color.parseColor("#000000"));
			}
			// A new search runs so the price reflects the address that was just set.
			searchRouteDistance();
		}
	}

	@Override
	public void onDestroyView() {
		// The route search is destroyed before the view goes, and set to null so a repeated call
		// skips it.
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
			mRoutePlanSearch = null;
		}
		super.onDestroyView();
		// ButterKnife.unbind clears the view fields that were bound in onCreateView.
		ButterKnife.unbind(this);
	};

}
