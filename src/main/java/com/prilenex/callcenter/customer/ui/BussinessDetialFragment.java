/*
 * Shows one vendor's page: its details, its product categories and the products of the selected
 * category, with per-row quantity controls and an add-to-cart action. onViewCreated starts two
 * network requests, one for vendor details and one for categories. Each response is parsed into
 * model objects and posted to mHandler as a message whose what is one of the byte codes below, and
 * onReceiveMessage then updates the views. Loading categories selects the first one and requests
 * its products. The category id "-2" is paged by scrolling to the bottom and cached in
 * mAllCommodity, so reselecting it needs no request. A broadcast receiver, registered in
 * onViewCreated and unregistered in onDestroy, keeps the cart badge in step with the shopping
 * cart.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.cts.commonlibrary.view.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.ClassificationRank1Adapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.CommentActivity;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Category;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.CustomerProcessor;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.DisplayUtil;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the back, cart, image, phone and vendor-detail views through onClick, and
 * pull-to-refresh through onRefresh.
 */
public class BussinessDetialFragment extends BaseFragment implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener {
	@Bind(R.id.img_bussinessdetial)
	ImageView bussinessImageView;
	@Bind(R.id.txt_bussinessdetial_name)
	TextView txt_bussinessdetial_name;
	@Bind(R.id.txt_bussinessdetial_attitude)
	TextView txt_bussinessdetial_attitude;
	@Bind(R.id.txt_bussinessdetial_quality)
	TextView txt_bussinessdetial_quality;
	@Bind(R.id.txt_bussinessdetial_speed)
	TextView txt_bussinessdetial_speed;
	@Bind(R.id.tvComment)
	TextView mTvComment;
	@Bind(R.id.tvCouponDesc)
	TextView mTvCoupon;
	@Bind(R.id.ibPay)
	TextView mIbPay;
	@Bind(R.id.rbScore)
	MyRatingBar myRatingBar;
	@Bind(R.id.ib_bussinessdetial_phone)
	ImageButton mIbCal;
	@Bind(R.id.ivInHome)
	ImageView mIvInHome;
	@Bind(R.id.ivInShop)
	ImageView mIvInShop;
	@Bind(R.id.tvIndustry)
	TextView mTvIndustry;
	@Bind(R.id.tvAddress)
	TextView mTvAddress;
	@Bind(R.id.tvEmpty)
	TextView mTvEmpty;
	@Bind(R.id.btnSearch)
	ImageButton mIbSearch;
	@Bind(R.id.lvCategory)
	ListView mLvCategory;
	@Bind(R.id.etSearch)
	EditText mEtSearch;
	@Bind(R.id.fees)
	TextView mFees;
	private ClassificationRank1Adapter mCategoryAdapter;
	/**
	 * Categories in the order the server returned them; the row index tapped in lvCategory is used
	 * as the index into this list.
	 */
	private ArrayList<Category> mCategoriesList;
	/**
	 * Message codes for mHandler, one per kind of result; onReceiveMessage switches on them.
	 */
	private final byte CATEGORIESLIST = 123;
	private final byte BUSSINESS_DETAIL = 21;
	private final byte COMMODITY_LIST = 33;
	/**
	 * Sent once a page of the "-2" category comes back shorter than PAGE_SIZE; handling it sets
	 * isEnd.
	 */
	private final byte FINISHED = 65;// 上拉加载完毕
	/**
	 * Page counter for the "-2" category. loadData increments it before each further request, so
	 * the first scroll-triggered request uses page 2.
	 */
	private int mPageNo = 1;
	/**
	 * 商家信息
	 */
	private Bussiness mBussiness;
	private ListView commoditiesListView;
	/**
	 * Rows shown by mAdapter. It is cleared and refilled on each category change or search, and
	 * appended to as pages arrive.
	 */
	private List<Commodity> mCommodityList;
	// 分页加载数量
	private int PAGE_SIZE = 10;
	private CommodityListAdapter mAdapter;
	@Bind(R.id.txt_commoditydetial_cartcount)
	TextView cartCount;
	/**
	 * Loading footer added below the product rows; it is hidden again by showLoading(false) each
	 * time a message is handled.
	 */
	private View mVFooter;
	/**
	 * Currently selected category. It is null after a search or before categories arrive, and
	 * while it is null scroll paging is off.
	 */
	private Category mCategory;
	/**
	 * Vendor id from the arguments, used when no Bussiness object was passed.
	 */
	private String mVendorId;
	private UpdateHomeDataReceiver mReceiver;
	/**
	 * Cache of every "-2" page received so far, so choosing that category again refills the list
	 * without a request.
	 */
	private ArrayList<Commodity> mAllCommodity;
	/**
	 * Set by the FINISHED message; once true, loadData stops requesting pages. Nothing in this
	 * class sets it back to false.
	 */
	private boolean isEnd;
	
	public BussinessDetialFragment() {

	}

	/**
	 * Creates the fragment with arguments that onCreate reads: a serialized Bussiness under
	 * "bussiness" and/or a String under "vendorId".
	 */
	public static BussinessDetialFragment newInstance(Bundle bundle) {
		BussinessDetialFragment bussinessDetialFragment = new BussinessDetialFragment();
		bussinessDetialFragment.setArguments(bundle);
		return bussinessDetialFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys are optional; onViewCreated loads data only if at least one of them is
		// present.
		if (getArguments() != null) {
			mBussiness = (Bussiness) getArguments().getSerializable("bussiness");
			mVendorId = getArguments().getString("vendorId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bussinessdetial,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come first because initView and initData use the bound fields. initView
		// must also run before initData, which sets the adapter on the list that initView finds.
		ButterKnife.bind(this, view);
		initView(view);
		Log.d("test", "onViewCreated");
		// A passed Bussiness takes precedence over a bare vendor id. With neither, no adapters are
		// created and no request is sent.
		if (mBussiness != null) {
			Log.d("test", "mBussiness is not null: " + mBussiness.getVendorId());
			initData();
			customerVendor(mBussiness.getVendorId());
			getGetCategories(mBussiness.getVendorId());
		} else if (mVendorId != null) {
			Log.d("test", "mVendorId: " + mVendorId);
			initData();
			customerVendor(mVendorId);
			getGetCategories(mVendorId);
		}
		// Registered on every view creation and unregistered in onDestroy.
		registerReceiver();
	}
	/**
	 * Creates fresh, empty lists and adapters. The category adapter is given mCategoriesList, so
	 * adding to that list and notifying is enough to show new categories.
	 */
	private void initData() {
		mAllCommodity = new ArrayList<Commodity>();
		mCategoriesList = new ArrayList<Category>();
		mCategoryAdapter = new ClassificationRank1Adapter(mContext, mCategoriesList);
		mLvCategory.setAdapter(mCategoryAdapter);
		mLvCategory.setBackgroundColor(Color.argb(255, 243, 244, 246));
		mCommodityList = new ArrayList<Commodity>();
		mAdapter = new CommodityListAdapter();
		commoditiesListView.setAdapter(mAdapter);
		// mTvEmpty is shown in place of the rows while mCommodityList is empty.
		commoditiesListView.setEmptyView(mTvEmpty);
	}
	private void initView(View rootView) {
		rootView.setOnClickListener(this);
		commoditiesListView = (ListView) rootView
				.findViewById(R.id.pull_refresh_bussinessdetial_listview);
		// The footer is attached before any adapter is set, then hidden at once.
		mVFooter = View.inflate(mContext, R.layout.loading_layout, null);
		commoditiesListView.addFooterView(mVFooter);
		mVFooter.setVisibility(View.GONE);
		commoditiesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// The list's position is used as the index into mCommodityList. The footer
						// comes after every item, so item positions line up with list indexes; a
						// tap on the footer gives position == size and is ignored.
						if (position >= mCommodityList.size()) {
							return;
						}
						Commodity commodity = mCommodityList.get(position);
						bundle.putSerializable("commodity", commodity);
						mFragmentChangeListener.changeFragment(
								FragmentType.CommodityDetial, bundle, null);
					}
				});
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		if (mBussiness != null) {
			mEtSearch.setText(mBussiness.getName());
			txt_bussinessdetial_name.setText(mBussiness.getName());
		}
		bussinessImageView.setOnClickListener(this);
		mIbCal.setOnClickListener(this);
		rootView.findViewById(R.id.btn_commoditydetial_cart).setOnClickListener(this);
		// The badge starts with the cart count stored in the local database for the current user.
		cartCount.setText(""+ DatabaseManager.getInstance(mContext).getCount(mContext, AppInfo.INSTANCE.getUserId(mContext)));
		commoditiesListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging fires only when scrolling stops with the last position visible and the
				// "-2" category selected. getCount includes the footer: for example, 10 rows plus
				// the footer give a count of 11, so the check waits until position 10, the footer,
				// is visible.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& mCategory != null && "-2".equals(mCategory.getCategoryId())) {
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@OnItemClick(R.id.lvCategory)
	public void onSelectedCategory(int position) {
		mCategory = mCategoriesList.get(position);
		mCategoryAdapter.setSelectedIndex(position);
		mCategoryAdapter.notifyDataSetChanged();
		mCommodityList.clear();
		mAdapter.notifyDataSetChanged();
		if (mCategory != null && "-2".equals(mCategory.getCategoryId())) {//请求所有商品
			mCommodityList.addAll(mAllCommodity);
			mAdapter.notifyDataSetChanged();
		} else {
			requestCommodities(mCategory.getCategoryId());
		}
	}
	
	/**
	 * Hiding also pulls the footer up by its own height using negative top padding; showing
	 * restores zero padding.
	 */
	private void showLoading(boolean isShow){
		if (isShow) {
			mVFooter.setVisibility(View.VISIBLE);
			mVFooter.setPadding(0, 0, 0, 0);
		}else{
			mVFooter.setVisibility(View.GONE);
			mVFooter.setPadding(0, -mVFooter.getHeight(), 0, 0);
		}
	}
	
	@OnClick(R.id.btnSearch)
	public void onSearch() {
		if (mEtSearch.isEnabled()) {//搜索
			String key = mEtSearch.getText().toString();
			if (!TextUtils.isEmpty(key)) {
				mCommodityList.clear();
				mAdapter.notifyDataSetChanged();
				mCategory = null;
				customerVendorProduct("-2", key, 0, 0);
			}
		}else{
			changeStyle(2);
		}
	}
	
	/**
	 * Mode 1 shows the vendor name centred in white on a transparent, disabled field. Mode 2
	 * clears the field and turns it into an editable search box with a hint. Any other value does
	 * nothing. Mode 1 reads mBussiness, so it needs a non-null vendor.
	 */
	private void changeStyle(int type) {// type 1 修改输入框为显示商户名称 2允许编辑
		switch (type) {
		case 1:
			mEtSearch.setText(mBussiness.getName());
			mEtSearch.setBackgroundResource(R.color.trans);
			mEtSearch.setTextColor(Color.WHITE);
			mEtSearch.setGravity(Gravity.CENTER);
			mEtSearch.setEnabled(false);
			break;
		case 2:
			mEtSearch.setEnabled(true);
			mEtSearch.setText("");
			mEtSearch.setHint("请输入商品名称");
			mEtSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mEtSearch.setHintTextColor(getResources().getColor(R.color.txt_color_grey));
			mEtSearch.setTextColor(Color.BLACK);
			mEtSearch.setBackgroundResource(R.drawable.round_write);
			break;
		default:
			break;
		}
		
	}

	/*商户分类信息*/
	private void getGetCategories(String vendorId) {
		Log.d("test", "getGetCategories: get category");
		// Parsed categories are posted to mHandler as CATEGORIESLIST instead of being applied
		// here. A StatusCode other than "200", or any parse failure, only shows a toast.
		APIManager.GetVendorCategories(AppInfo.INSTANCE.getToken(mContext), vendorId,
				new ResponseCallBack(false) {
					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							JSONObject response = new JSONObject(json);
							String statusCode = response.getString("StatusCode");
							String msg = response.getString("Message");
							if (!statusCode.equals("200")) {
								showThreadToast("获取一级分类数据失败："+ msg);
							} else {
								JSONArray data = response.getJSONArray("Data");
								if (data != null) {
									JSONObject d = null;
									Category c = null;
									ArrayList<Category> list = new ArrayList<Category>();
									for (int i = 0; i < data.length(); i++) {
										d = data.getJSONObject(i);
										// readCategoryData returns null for an entry it cannot
										// parse, and that null is still added, so list positions
										// stay aligned with the response.
										c = readCategoryData(d);
										list.add(c);
									}
									Message message = mHandler.obtainMessage(CATEGORIESLIST);
									message.obj = list;
									mHandler.sendMessage(message);
									Log.d("test", "CATEGORIESLIST");
								}
							}
						} catch (Exception e) {
							showThreadToast("解析一级分类数据异常："+ e.getMessage());
						}
					}
				});
	}
	/**
	 * Reads the three category fields as strings. If any one is missing, the error is toasted and
	 * null is returned instead of a partial Category.
	 */
	private Category readCategoryData(JSONObject data) {
		Category category = null;
		try {
			category = new Category();
			category.setCategoryId(data.getString("CategoryId"));
			category.setCategoryName(data.getString("CategoryName"));
			category.setDisplayOrder(data.getString("DisplayOrder"));
		} catch (Exception e) {
			showThreadToast("解析分类数据异常："+ e.getMessage());
			category = null;
		}
		return category;
	}

	@Override
	public void onClick(View v) {
		// The comment, coupon and pay views get this listener only in setDetail, so those cases
		// can fire only after vendor details have loaded.
		switch (v.getId()) {
		case R.id.img_bussinessdetial:
			if (mBussiness != null) {
				showBussinessDetial(mBussiness);
			}
			break;
		case R.id.ib_bussinessdetial_phone:
			if (mBussiness != null) {
				String phone = mBussiness.getTel();
				callPhone(phone);
			}
			break;
		case R.id.btnBack:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.tvComment:
			showComment();
			break;
		case R.id.tvCouponDesc:
			if (mBussiness != null) {
				Bundle data = new Bundle();
				data.putSerializable("preferential",
						mBussiness.mPreferential);
				addFragment(CouponDescFragment.newInstance(data), true);
			}
			break;
		case R.id.ibPay:// 快速支付
			// Without a login, the login screen is pushed and the payment screen is not opened.
			if (!AppInfo.INSTANCE.isLogin(mContext)) {/*登录校验*/
				addFragment(LoginFragment.newInstance(null), true);
				return;
			}
			if (mBussiness != null) {
				Bundle data = new Bundle();
				data.putString("vendorId", mBussiness.getVendorId());
				data.putString("vendorName", mBussiness.getName());
				addFragment(FastPayFragment.newInstance(data), true);
			}
			break;
		case R.id.btn_commoditydetial_cart:
			// The shared flag is cleared before switching to the cart.
			Util.isTabOpen = false;
			mFragmentChangeListener.changeFragment(FragmentType.ShoppingCart, null, null);
			break;
		default:
			break;
		}
	}

	private void showComment() {
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("bussiness", mBussiness);
		startActivity(intent);
	}

	/**
	 * Each call requests the next page; after FINISHED sets isEnd, it does nothing. It relies on
	 * mCategory being set, which the scroll check ensures.
	 */
	private void loadData() {
		if (!isEnd) {
			mPageNo++;
			requestCommodities(mCategory.getCategoryId(), mPageNo);
		}
	}

	/**
	 * 请求所有商品
	 * 
	 * 
	 * @param pageNo
	 */
	private void requestCommodities(String categoryId, int pageNo) {
		customerVendorProduct(categoryId, "", pageNo, PAGE_SIZE);
	}
	/**请求分类*/
	private void requestCommodities(String categoryId) {
		customerVendorProduct(categoryId, "", 1, 0);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reloads the selected category through the single-request path, so mCategory must be set.
		requestCommodities(mCategory.getCategoryId());
	}

	private void showCustomerToast() {
		// A centred toast built from toast_layout, shown after a successful add to cart.
		Toast toast = new Toast(mContext);
		View view = View.inflate(getActivity(), R.layout.toast_layout, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 加入购物车
	 * 
	 * @return
	 */
	private long saveShoppingCart(Commodity c, int count) {
		// Returns 0 without touching the database when count is zero or negative. Otherwise it
		// returns the database save result, and callers treat any value above 0 as success.
		long result = 0;
		if (count <= 0) {
			showToast("数量必须大于0");
			return result;
		}
		String pics = "";
		// Image URLs are joined with commas, e.g. [a.jpg, b.jpg] becomes "a.jpg,b.jpg"; a
		// separator is added only before the second and later entries.
		for (String p : c.getImagePreviewURLList()) {
			if (pics.length() > 0) {
				pics += ",";
			}
			pics += p;
		}
		result = DatabaseManager.getInstance(mContext).saveShoppingCart(
				AppInfo.INSTANCE.getUserId(mContext), c.getId(),
				c.getName(), mBussiness.getVendorId(), mBussiness.getName(),
				count, c.getPrice(), c.getPackageFee(), c.getDiscountPrice(),
				c.getMinPrice(), c.getMaxPrice(), Util.getCurrentDateTime(),
				pics, c.type, mContext);
		return result;
	}

	private void showBussinessDetial(Bussiness bussiness) {
		// The dialog closes on back or on a touch outside it.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View convertView = View.inflate(mContext,
				R.layout.dialog_bussiness_detial, null);
		TextView tvBName = (TextView) convertView.findViewById(R.id.tvBName);
		TextView tvContact = (TextView) convertView.findViewById(R.id.tvContact);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		tvBName.setText(bussiness.getName());
		tvPhone.setText(bussiness.getTel());
		tvContact.setText(bussiness.contact);
		tvAddress.setText(bussiness.address);
		dialog.setContentView(convertView);
		dialog.show();
	}

	// 获取商家详情信息
	private void customerVendor(String id) {
		Log.d("test", "customerVendor: get vendor detail");
		// Fills the shared mBussiness, creating it when only a vendor id was given, then posts
		// BUSSINESS_DETAIL so setDetail can display it.
		APIManager.customerVendor(id, AppInfo.INSTANCE.getToken(mContext),
				new ResponseCallBack() {

					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							JSONObject response = new JSONObject(json);
							String statusCode = response
									.getString("StatusCode");
							String msg = response.getString("Message");
							Log.d("test", "statuscode: "+statusCode+" msg: "+msg);
							if (!statusCode.equals("200")) {
								showThreadToast(msg);
							} else {
								JSONObject vendorData = response.getJSONObject("Data");
								if (mBussiness == null) {
									mBussiness = new Bussiness();
								}
								// These getString and getInt reads are required. A missing key
								// throws JSONException, and the update stops with a toast,
								// possibly after some earlier fields were already set. The opt
								// reads below fall back to defaults instead.
								mBussiness.setVendorId(vendorData.getString("VendorId"));
								mBussiness.setName(vendorData.getString("VendorName"));
								mBussiness.setTel(vendorData.getString("Tel"));
								mBussiness.setLevel(vendorData.optInt("Level", 0));
								mBussiness.setDistance(vendorData.getInt("Distance"));
								mBussiness.setService(vendorData.getString("Service"));
								mBussiness.setQuality(vendorData.getString("Quality"));
								mBussiness.setDelivery(vendorData.getString("Delivery"));
								mBussiness.setGood(vendorData.optInt("Good", 0));
								mBussiness.setFine(vendorData.optInt("Fine", 0));
								// A missing Property defaults to 2, which setDetail shows as
								// in-shop only.
								mBussiness.property = vendorData.optInt("Property", 2);
								mBussiness.industryName = vendorData.optString("IndustryName");
								mBussiness.setBad(vendorData.optInt("Bad"));
								mBussiness.setFaceImage(vendorData.optString("FaceImage"));
								mBussiness.setDeliveryFee((float) vendorData.optDouble("DeliveryFee", 0));
								mBussiness.setStartDeliveryPrice((float) vendorData.optDouble("StartDeliveryPrice", 0));
								mBussiness.contact = vendorData.optString("Contacts");
								mBussiness.address = vendorData.optString("FullAddress");
								mBussiness.setTel(vendorData.optString("Tel"));
								// The discount block is optional; without it, mPreferential keeps
								// whatever value it had.
								JSONObject jbPreferential = vendorData.optJSONObject("VenderDiscount");
								if (jbPreferential != null) {
									Bussiness.Preferential preferential = new Bussiness.Preferential();
									preferential.DiscountName = jbPreferential.optString("DiscountName", "");
									preferential.Description = jbPreferential.optString("Description", "");
									preferential.DisCountType = jbPreferential.optInt("DisCountType");
									preferential.DisCountValue = jbPreferential.optString("DisCountValue");
									preferential.DisCountRate = (float) jbPreferential.optDouble("DisCountRate");
									preferential.EffectiveDate = jbPreferential.optString("EffectiveDate");
									preferential.ExpiryDate = jbPreferential.optString("ExpiryDate");
									preferential.StartHour = jbPreferential.optString("StartHour");
									preferential.EndHour = jbPreferential.optString("EndHour");
									preferential.startDay = jbPreferential.optInt("StartDay");
									preferential.endDay = jbPreferential.optInt("EndDay");
									mBussiness.mPreferential = preferential;
								}
								mHandler.sendEmptyMessage(BUSSINESS_DETAIL);
								Log.d("test", "BUSSINESS_DETAIL: ");
							}
						} catch (JSONException e) {
							showThreadToast("解析商户数据异常："+ e.getMessage());
						}
					}
				});
	}

	// 设置商家详情
	private void setDetail() {
		// Runs from the handler after customerVendor has filled mBussiness.
		imageLoader.displayImage(mBussiness.getFaceImage(), bussinessImageView, mOptions);
		txt_bussinessdetial_name.setText(mBussiness.getName());
		mTvAddress.setText(mBussiness.address);
		txt_bussinessdetial_attitude.setText(String.format(getActivity().getResources().getString(R.string.server_attitude),mBussiness.getService()));
		txt_bussinessdetial_quality.setText(String.format(getActivity().getResources().getString(R.string.commodity_quality),mBussiness.getQuality()));
		txt_bussinessdetial_speed.setText(String.format(getActivity().getResources().getString(R.string.delivery_speed),mBussiness.getDelivery()));
		// The comment total is the sum of the three rating counts, e.g. 12 good, 3 fine and 1 bad
		// give 16.
		int count = mBussiness.getGood() + mBussiness.getFine()+ mBussiness.getBad();
		mTvComment.setText(String.format(getActivity().getResources().getString(R.string.all_comment),count));
		// The literal text "null" is skipped because optString turns a JSON null into that string.
		if (mBussiness.mPreferential != null&& !"null".equals(mBussiness.mPreferential.DiscountName)) {
			mTvCoupon.setText(mBussiness.mPreferential.DiscountName);
		}
		mTvComment.setOnClickListener(this);
		mTvCoupon.setOnClickListener(this);
		mIbPay.setOnClickListener(this);
		myRatingBar.setRating(mBussiness.getLevel());
		// Property 3 shows both icons, 1 shows only the in-home icon, and any other value shows
		// only the in-shop icon.
		if (mBussiness.property == 3) {
			mIvInHome.setVisibility(View.VISIBLE);
			mIvInShop.setVisibility(View.VISIBLE);
		} else if (mBussiness.property == 1) {
			mIvInHome.setVisibility(View.VISIBLE);
			mIvInShop.setVisibility(View.GONE);
		} else {
			mIvInHome.setVisibility(View.GONE);
			mIvInShop.setVisibility(View.VISIBLE);
		}
		mTvIndustry.setText(mBussiness.industryName);
		// Both fees are shown with two decimals, e.g. 5 and 20 become ￥5.00 and ￥20.00.
		mFees.setText(String.format("配送费:￥%1$.2f，起送费:￥%2$.2f",
				mBussiness.getDeliveryFee(),mBussiness.getStartDeliveryPrice()));
	}

	/**
	 * Adapter over mCommodityList. Each row's quantity is kept on its Commodity, so a recycled row
	 * shows the number for its new item.
	 */
	public class CommodityListAdapter extends BaseAdapter implements View.OnTouchListener {

		@Override
		public int getCount() {
			return mCommodityList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommodityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (view instanceof EditText) {
				final EditText editText = (EditText) view;
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);

			} else {
				ViewHolder.get(view, R.id.edit_nearbydiscount_number)
						.setFocusable(false);
				ViewHolder.get(view, R.id.edit_nearbydiscount_number)
						.setFocusableInTouchMode(false);
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Commodity commodity = mCommodityList.get(position);

			View view = null;
			// Recycled rows are reused as they are, so every field and listener below is set again
			// for the new position.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_commodity_information, null);
			}

			ImageView image = ViewHolder.get(view, R.id.img_nearbydiscount);
			TextView introduction = ViewHolder.get(view,
					R.id.txt_nearbydiscount_introduction);
			TextView tvPrice = ViewHolder.get(view, R.id.txt_nearby_price);
			TextView tvDiscoutPrice = ViewHolder.get(view,
					R.id.txt_nearbydiscount_price);
			// When the two prices are equal, only one price is shown. Otherwise the original price
			// is struck through next to the discount price.
			if (commodity.getDiscountPrice() == commodity.getPrice()) {
				tvPrice.setVisibility(View.GONE);
				tvDiscoutPrice.setText(String.format(getActivity()
						.getResources().getString(R.string.price),
						commodity.getPrice()));
			} else {
				// setFlags replaces all of the paint's flags with the strike-through flag.
				tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvPrice.setText(String.format(getActivity().getResources()
						.getString(R.string.price), commodity.getPrice()));
				tvDiscoutPrice.setText(String.format(getActivity()
						.getResources().getString(R.string.price),
						commodity.getDiscountPrice()));
				tvPrice.setVisibility(View.VISIBLE);
			}
			// Only the first image URL is loaded, resized by CustomerProcessor from the list-item
			// image dimensions.
			if (commodity.getImagePreviewURLList() != null
					&& commodity.getImagePreviewURLList().size() > 0) {
				String imgFile = commodity.getImagePreviewURLList().get(0);
				int width = mContext.getResources().getDimensionPixelSize(
						R.dimen.listview_item_image_width);
				int height = mContext.getResources().getDimensionPixelSize(
						R.dimen.listview_item_image_height);
				Out.print("imageUlr:" + imgFile);
				imageLoader.displayImage(imgFile, image, mBuilder.preProcessor(
						new CustomerProcessor(DisplayUtil.dip2px(mContext, width),
								DisplayUtil.dip2px(mContext, height))).build());
			}

			introduction.setText(commodity.getName());
			TextView minusButton = ViewHolder.get(view,
					R.id.btn_nearbydiscount_minus);
			TextView plusButton = ViewHolder.get(view,
					R.id.btn_nearbydiscount_plus);
			final EditText numberText = ViewHolder.get(view,
					R.id.edit_nearbydiscount_number);
			numberText.setOnTouchListener(this);
			view.setOnTouchListener(this);
			minusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty field counts as 0, and the value only drops while above 0, so the
					// quantity never goes below 0; e.g. 1 becomes 0, then 0 stays 0.
					Integer number = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.valueOf(numberText.getText()
							.toString());

					if (number > 0) {
						number--;
						numberText.setText("" + number);
					}
					commodity.setCount(number);
				}
			});

			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer number = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.valueOf(numberText.getText()
							.toString());
					// For example, 3 becomes 4, and the new value is stored on the commodity as
					// well as shown.
					number++;
					numberText.setText("" + number);
					commodity.setCount(number);
				}
			});

			// Runs after the listeners are set and shows the commodity's stored count, which
			// starts at 1 for each parsed product.
			numberText.setText("" + commodity.getCount());

			TextView tvAdd = ViewHolder.get(view,
					R.id.tv_nearbydiscount_place_order);
			tvAdd.setText("加入购物车");
			tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The typed text is parsed, and an empty field counts as 0. saveShoppingCart
					// rejects 0 or less with a toast.
					int count = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.parseInt(numberText.getText()
							.toString());
					// On success, the badge is reread from the database rather than incremented.
					if (saveShoppingCart(commodity, count) > 0) {
						showCustomerToast();
						cartCount.setText(""+ DatabaseManager.getInstance(mContext).getCount(mContext, AppInfo.INSTANCE.getUserId(mContext)));
					}
				}
			});

			return view;
		}

	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		showLoading(false);
		switch (msg.what) {
		case BUSSINESS_DETAIL:
			setDetail();
			break;
		case COMMODITY_LIST:
			if (msg.obj != null) {
				// New products are appended, so a later page extends the list instead of replacing
				// it.
				mCommodityList.addAll((List<Commodity>) msg.obj);
			}
			if (mCategory != null && "-2".equals(mCategory.getCategoryId())) {//请求所有商品
				// Pages of the "-2" category are also cached. mCategory is read when the message
				// is handled, not when the request was sent.
				mAllCommodity.addAll((List<Commodity>) msg.obj);
			}
			if (mBussiness != null) {
				// Once products arrive, the search field is put back into vendor-name mode.
				changeStyle(1);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case CATEGORIESLIST:
			if (msg.obj != null) {
				mCategoriesList.addAll((List<Category>) msg.obj);
			}
			// The first category is selected automatically. "-2" is requested with the current
			// page number so scroll paging can continue from it; any other category gets a single
			// request.
			if (mCategoriesList.size() > 0) {
				mCategory = mCategoriesList.get(0);
				mCategoryAdapter.setSelectedIndex(0);
				mCategoryAdapter.notifyDataSetChanged();
				if (mCategory != null && "-2".equals(mCategory.getCategoryId())) {//请求所有商品
					requestCommodities(mCategory.getCategoryId(),mPageNo);
				} else if (mCategory != null) {
					requestCommodities(mCategory.getCategoryId());
				}
			}
			break;
		case FINISHED:
			isEnd = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the vendor id from mBussiness, then from mVendorId, and returns without a request if
	 * both are null. The other arguments are passed to APIManager in the order received.
	 */
	public void customerVendorProduct(String categoryId, String keyword,
			int pageSize, int pageNo) {
		Log.d("test", "get product mBussiness: "+mBussiness+" mVendorId: "+mVendorId);
		String vendorId;
		if (mBussiness != null) {
			vendorId = mBussiness.getVendorId();
		} else if (mVendorId != null) {
			vendorId = mVendorId;
		} else {
			return;
		}
		APIManager.SearchVendorProductByCategory(vendorId,
				"0", categoryId, keyword, pageSize, pageNo,
				AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {

					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							JSONObject response = new JSONObject(json);
							String statusCode = response
									.getString("StatusCode");
							String msg = response.getString("Message");
							if (!statusCode.equals("200")) {
								showThreadToast(msg);
							} else {
								JSONArray data = response.getJSONArray("Data");
								JSONObject d = null;
								Commodity c = null;
								ArrayList<Commodity> cList = new ArrayList<Commodity>();
								// Each product starts with a count of 1. ProductId, Summary and
								// ImagesList are required; if any is missing, an exception is
								// thrown and the whole page is dropped with a toast.
								for (int i = 0; i < data.length(); i++) {
									d = data.getJSONObject(i);
									c = new Commodity();
									c.type = 31;
									c.setVendorID(d.optString("VendorId"));
									c.setVendorName(d.optString("VendorName"));
									c.setId(d.getString("ProductId"));
									c.setName(d.getString("Summary"));
									c.setPrice((float) d.optDouble("Price", 0));
									c.ProductProperty = d
											.optInt("ProductProperty");
									c.descURL = d.optString("DescriptionUrl");
									c.setPackageFee((float) d.optDouble(
											"PackageFee", 0));
									c.setDiscountPrice((float) d.optDouble(
											"DiscountPrice", 0));
									c.setMaxPrice((float) d.optDouble(
											"MaxPrice", 0));
									c.setMinPrice((float) d.optDouble(
											"MinPrice", 0));
									c.setCount(1);
									JSONArray images = d
											.getJSONArray("ImagesList");
									List<String> list = new ArrayList<String>();
									for (int j = 0; j < images.length(); j++) {
										list.add(images.getString(j));
									}
									c.setImagePreviewURLList(list);
									cList.add(c);
								}
								Message message = mHandler
										.obtainMessage(COMMODITY_LIST);
								message.obj = cList;
								mHandler.sendMessage(message);
								// COMMODITY_LIST is sent first, so the page is appended before
								// FINISHED marks the end. For "-2", a short page ends paging, e.g.
								// 7 items when PAGE_SIZE is 10.
								if (mCategory != null && "-2".equals(mCategory.getCategoryId())) {
									if (data.length() < PAGE_SIZE) {
										mHandler.sendEmptyMessage(FINISHED);
									}
								}
							}
						} catch (JSONException e) {
							showThreadToast("解析附近商户数据异常："+ e.getMessage());
						}
					}
				});
	}
	
	/**
	 * Listens on mContext for the cart's count and update broadcasts.
	 */
	private void registerReceiver() {
		mReceiver = new UpdateHomeDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count");
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
		mContext.registerReceiver(mReceiver, intentFilter);
	}
	
	private class UpdateHomeDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count".equals(intent.getAction())
					|| "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update".equals(intent.getAction())) {
				// Both actions carry the new total in the "count" extra; a missing extra shows 0.
				int count = intent.getIntExtra("count", 0);
				cartCount.setText("" + count);
			}
		}
	}
	@Override
	public void onDestroy() {
		// Unregistered before the superclass teardown, balancing the registration made in
		// registerReceiver.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
