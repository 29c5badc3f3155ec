/*
 * Shows one page of products at a time for either a keyword search or a category search, and lets
 * the user tap a product for details or add a chosen quantity to the shopping cart. Every request
 * goes through requestSearch, which moves pageNo forward and sends the current location with the
 * query. parseJson turns each response into Commodity objects and posts them to mHandler;
 * onReceiveMessage appends them to the list the adapter shares and turns off paging once a short
 * page arrives. A broadcast receiver, registered when the view is created and unregistered in
 * onDestroy, keeps the cart badge in step with cart changes made elsewhere.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cts.commonlibrary.view.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.CustomerProcessor;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.DisplayUtil;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：搜索结果Fragment
 */
public class SearchResultFragment extends BaseFragment implements OnRefreshListener, OnClickListener {

	/**
	 * Any stored value other than SEARCH_BY_KEY, including a missing one read as 0, is treated as
	 * a category search.
	 */
	public static final String SEARY_BY = "searchBy";// 搜索方式传值的key
	public static final byte SEARCH_BY_CATEGORY = 11;// 按照类别搜索
	public static final byte SEARCH_BY_KEY = 22;// 按照关键字搜索

	private EditText titleView;
	private PullToRefreshListView commoditiesListView;
	/**
	 * This same list object is handed to SearchResultAdapter, so clearing or appending here
	 * changes what the adapter shows after notifyDataSetChanged.
	 */
	private List<Commodity> commoditiesList;
	private SearchResultAdapter searchResultAdapter;
	/**
	 * A page holding fewer rows than this is taken to be the last page.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * FINISHED and SEARCH_RESULT are the what codes of the messages that parseJson posts to
	 * mHandler and that onReceiveMessage handles.
	 */
	private final int FINISHED = 222;
	private String searchString, categoryId;
	/**
	 * Number of the last page requested; requestSearch adds one before each request, so the first
	 * request asks for page 1.
	 */
	private int pageNo;
	private View mPbLoading;
	private ImageButton mIbSearch;
	private TextView mfees;
	private final int SEARCH_RESULT = 121;
	private TextView cartCount;
	/**
	 * Stays true until the user runs a search from the search button, so the first category
	 * request always goes out with an empty keyword.
	 */
	private boolean isFirst = true;
	private TextView mTvEmpty;
	/**
	 * Total result count reported by the server; it is shown in the title and may be larger than
	 * the number of rows loaded so far.
	 */
	private int mCount = 0;
	private UpdateHomeDataReceiver mReceiver;

	public static SearchResultFragment newInstance(Bundle bundle) {
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments both stay at their field defaults, null.
		if (getArguments() != null) {
			searchString = getArguments().getString("search_key", "");
			categoryId = getArguments().getString("categoryId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_searchresult, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The first page is requested as soon as the views exist, because requestSearch and its
		// callbacks use the list view and the adapter set up in initView.
		requestSearch(searchString);
		registerReceiver();
	}

	/**
	 * 初始化布局
	 * 
	 * @param rootView
	 */
	public void initView(View rootView) {
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_seatchresult_back).setOnClickListener(this);
		mIbSearch = (ImageButton) rootView.findViewById(R.id.btn_search_search);

		// The search button is hidden in keyword mode, so refining a search from this screen is
		// only possible in category mode.
		if (getArguments().getInt(SEARY_BY) == SEARCH_BY_KEY) {
			mIbSearch.setVisibility(View.GONE);
		} else {
			mIbSearch.setVisibility(View.VISIBLE);
		}

		mIbSearch.setOnClickListener(this);
		titleView = (EditText) rootView.findViewById(R.id.txt_searchresult_title);
		mfees = (TextView) rootView.findViewById(R.id.fees);
		mfees.setText("订单金额越丰满，商家抢单越勇敢！");
		commoditiesListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_searchresult);
		commoditiesListView.setOnRefreshListener(this);
		// Pulling from the end loads the next page; onReceiveMessage sets the mode to DISABLED
		// once the last page has arrived.
		commoditiesListView.setMode(Mode.PULL_FROM_END);
		commoditiesListView.setOnItemClickListener(new TapOnCommodityDetail());
		mPbLoading = rootView.findViewById(R.id.pbLoading);
		commoditiesList = new ArrayList<Commodity>();
		searchResultAdapter = new SearchResultAdapter(mContext, commoditiesList);
		commoditiesListView.setAdapter(searchResultAdapter);
		rootView.findViewById(R.id.btn_commoditydetial_cart).setOnClickListener(this);
		cartCount = (TextView) rootView.findViewById(R.id.txt_commoditydetial_cartcount);
		// The badge starts from the cart count stored in the database for the current user; later
		// changes come from the receiver and from the add-to-cart button.
		cartCount.setText(DatabaseManager.getInstance(mContext).getCount(mContext, AppInfo.INSTANCE.getUserId(mContext)) + "");

		mTvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
		// The empty view appears whenever commoditiesList holds no rows.
		commoditiesListView.setEmptyView(mTvEmpty);
	}

	/**
	 * Shows either the list or the progress view, never both; onReceiveMessage calls it with false
	 * on every message.
	 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			commoditiesListView.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.VISIBLE);
		} else {
			commoditiesListView.setVisibility(View.VISIBLE);
			mPbLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求搜索数据
	 * 
	 * @param keyWords
	 *            搜索的关键字
	 */
	private void requestSearch(String keyWords) {
		// The page number moves forward before the request is sent; both search methods move it
		// back when no location is known, so the same page is asked for on the next try.
		pageNo += 1;
		if (getArguments().getInt(SEARY_BY) == SEARCH_BY_KEY) {
			searchByKey(pageNo, PAGE_SIZE, keyWords);
		} else {
			// In category mode the keyword is passed only after a search from the search button;
			// until then the whole category is listed.
			if (isFirst) {
				productSearchByCategory(pageNo, PAGE_SIZE, "");
			} else {
				productSearchByCategory(pageNo, PAGE_SIZE, keyWords);
			}
		}
	}

	private void searchByKey(int pageNo, int pageSize, String keyWords) {
		BDLocation location = ((MyApplaction) getActivity().getApplication()).currentLocation;
		// Without a location no request is sent; the page number is given back, and the toast's
		// message ends the loading state.
		if (location == null) {
			showThreadToast("正在定位，请稍后...");
			SearchResultFragment.this.pageNo--;
		} else {
			// The location goes to the server as "longitude,latitude"; for example longitude 116.4
			// and latitude 39.9 give "116.4,39.9".
			String poi = String.valueOf(location.getLongitude()) + "," + String.valueOf(location.getLatitude());
			APIManager.SearchOnlyKeyWords(pageNo, pageSize, poi, keyWords, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
				@Override
				public void onResponse(String json) {
					super.onResponse(json);
					parseJson(json);
				}
			});
		}
	}

	/**
	 * 搜索商品接口,按类别按关键词搜索，若关键词为空 ，则直接搜索该类别中所有商品
	 */
	private void productSearchByCategory(int pageNo, int pageSize, String key) {
		// Same location check and page rollback as searchByKey; only the API call and its
		// parameters differ.
		BDLocation location = ((MyApplaction) getActivity().getApplication()).currentLocation;
		if (location == null) {
			showThreadToast("正在定位，请稍后...");
			SearchResultFragment.this.pageNo--;
		} else {
			String poi = String.valueOf(location.getLongitude()) + "," + String.valueOf(location.getLatitude());
			APIManager.productSearchByCategory(pageNo, pageSize, categoryId, key, poi, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
				@Override
				public void onResponse(String json) {
					super.onResponse(json);
					parseJson(json);
				}
			});
		}
	}

	/**
	 * Parses one page of results and hands it to onReceiveMessage through mHandler, showing the
	 * server's Message as a toast when StatusCode is not "200" or Data is missing.
	 */
	private void parseJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			String code = json.getString("StatusCode");
			String msg = json.getString("Message");
			if (code.equals("200")) {
				JSONObject data = json.optJSONObject("Data");
				if (data == null) {
					showThreadToast(msg);
				} else {
					// When Data is present but its data array is absent, only a toast is shown and
					// no message is posted to mHandler.
					mCount = data.optInt("count", 0);
					JSONArray jsonArr = data.optJSONArray("data");
					if (jsonArr == null) {
						showThreadToast("没有找到符合条件得商品");
					} else {
						List<Commodity> commoditiesListTmp = new ArrayList<Commodity>();
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject row = jsonArr.getJSONObject(i);
							Commodity commodity = new Commodity();
							// Every parsed row is given type 21; saveShoppingCart stores this type
							// with the cart entry.
							commodity.type = 21;
							commodity.setPrice((float) row.optDouble("Price", 0));
							commodity.setDiscountPrice((float) row.optDouble("DiscountPrice", 0));
							commodity.setMinPrice((float) row.optDouble("MinPrice", 0));
							commodity.setMaxPrice((float) row.optDouble("MaxPrice", 0));
							commodity.setPriceRange(row.optString("PriceRange"));
							commodity.setId(row.optString("ProductId"));
							commodity.setName(row.optString("Summary"));
							// Each product starts with a quantity of 1, which getView writes into
							// the row's number box.
							commodity.setCount(1);
							commodity.ProductProperty = row.optInt("ProductProperty");
							commodity.setPackageFee((float) row.optDouble("PackageFee", 0.0));
							commodity.descURL = row.optString("DescriptionUrl", "");
							// ImagesList is read with getJSONArray, so a row without it throws,
							// the whole page is dropped and the parse error toast is shown.
							JSONArray pictures = row.getJSONArray("ImagesList");
							List<String> urlList = new ArrayList<String>();
							for (int j = 0; j < pictures.length(); j++) {
								urlList.add(pictures.getString(j));
							}
							commodity.setImagePreviewURLList(urlList);
							commoditiesListTmp.add(commodity);
						}
						Message msgTmp = mHandler.obtainMessage(SEARCH_RESULT);
						msgTmp.obj = commoditiesListTmp;
						mHandler.sendMessage(msgTmp);
						// For example, 7 rows with a page size of 10 post FINISHED after the
						// results; a full final page of 10 keeps paging on, and the next request
						// then returns fewer rows and ends it.
						if (jsonArr.length() < PAGE_SIZE) {
							mHandler.sendEmptyMessage(FINISHED);
						}
					}
				}
			} else {
				showThreadToast(msg);
			}
		} catch (JSONException e) {
			showThreadToast("解析商品列表数据异常：" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Each pull from the end asks for the next page with the current searchString.
		requestSearch(searchString);
	}

	// Commodity Detail Fragment Transaction
	class TapOnCommodityDetail implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The position is taken to be one ahead of commoditiesList because of a header row in
			// the pull-to-refresh list, so one is subtracted before the lookup.
			bundle.putSerializable("commodity", (Serializable) commoditiesList.get(position - 1));
			mFragmentChangeListener.changeFragment(FragmentType.CommodityDetial, bundle, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_search:
			// The title field does two jobs: while enabled it is the keyword input, and while
			// disabled it shows the result count.
			if (titleView.isEnabled()) {
				String keyWords = titleView.getText().toString();
				if (!TextUtils.isEmpty(keyWords)) {
					commoditiesListView.setMode(Mode.PULL_FROM_END);
					// A new keyword starts again from page 1 with an empty list, and paging is
					// turned back on in case a previous search had disabled it.
					pageNo = 0;
					commoditiesList.clear();
					searchResultAdapter.notifyDataSetChanged();
					// The button stays disabled until onReceiveMessage handles the next message,
					// which stops the same search from being started twice.
					mIbSearch.setEnabled(false);
					isFirst = false;
					searchString = keyWords;
					changeStyle(1);
					requestSearch(keyWords);
				}
			} else {
				// A tap while the title shows the result count turns it back into an empty input
				// field; a second tap then runs the search.
				changeStyle(2);
			}
			break;
		case R.id.btn_commoditydetial_cart:
			// Util.isTabOpen is cleared before switching to the cart fragment.
			Util.isTabOpen = false;
			mFragmentChangeListener.changeFragment(FragmentType.ShoppingCart, null, null);
			break;
		case R.id.btn_seatchresult_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 1 turns the title into a centred, read-only white label, and mode 2 turns it into an
	 * empty editable input with a hint; any other value changes nothing.
	 */
	private void changeStyle(int mode) {
		int color = 0;
		switch (mode) {
		case 1:
			titleView.setEnabled(false);
			titleView.setHint("");
			titleView.setBackgroundResource(R.color.trans);
			titleView.setTextColor(Color.WHITE);
			titleView.setGravity(Gravity.CENTER);
			break;
		case 2:
			titleView.setEnabled(true);
			titleView.setText("");
			titleView.setHint("请输入商品名称");
			titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			color = R.color.txt_color_grey;
			titleView.setHintTextColor(getResources().getColor(color));
			titleView.setTextColor(Color.BLACK);
			titleView.setBackgroundResource(R.drawable.round_write);
			break;
		}
	}

	/** 显示飞入购物车自定义Toast */
	private void showCustomerToast() {
		Toast toast = new Toast(mContext);
		View view = View.inflate(getActivity(), R.layout.toast_layout, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Returns the database result for the new cart row, or 0 without writing when the quantity is
	 * not positive; the caller shows the cart toast only for a result greater than 0.
	 */
	private long saveShoppingCart(Commodity commodity, int cartCount) {
		if (cartCount > 0) {
			String pics = "";
			// Image URLs are joined with commas, so ["a.jpg", "b.jpg"] is stored as "a.jpg,b.jpg"
			// and an empty list as "".
			for (String s : commodity.getImagePreviewURLList()) {
				if (pics.length() > 0) {
					pics += ",";
				}
				pics += s;
			}
			return DatabaseManager.getInstance(mContext).saveShoppingCart(AppInfo.INSTANCE.getUserId(mContext), commodity.getId(),
					commodity.getName(), commodity.getVendorID(), commodity.getVendorName(), cartCount, commodity.getPrice(), commodity.getPackageFee(),
					commodity.getDiscountPrice(), commodity.getMinPrice(), commodity.getMaxPrice(), Util.getCurrentDateTime(), pics, commodity.type,
					mContext);
		} else {
			showToast("数量必须大于0");
			return 0;
		}
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		// These three steps run for every message, whatever its code, so the search button, the
		// loading view and the pull-to-refresh header are reset even when the last page is
		// reached.
		mIbSearch.setEnabled(true);
		showLoading(false);
		commoditiesListView.onRefreshComplete();
		switch (msg.what) {
		case SEARCH_RESULT:
			if (msg.obj != null) {
				commoditiesList.addAll((List<Commodity>) msg.obj);
			}
			// The title is refilled from the result_number string with the current keyword and the
			// server's total count, for every page, including pages after the first.
			titleView.setText(String.format(getActivity().getResources().getString(R.string.result_number), searchString, mCount));
			searchResultAdapter.notifyDataSetChanged();
			if (commoditiesList.size() <= 0) {
				showThreadToast("没有找到符合条件得商品");
			}
			break;
		case FINISHED:
			// Finished, Disable Pull To Refresh Function
			commoditiesListView.setMode(Mode.DISABLED);
			break;
		}
	}

	/**
	 * 购物车个数
	 */
	private void registerReceiver() {
		// Both cart actions are handled alike, each carrying the new item count in the "count"
		// extra.
		mReceiver = new UpdateHomeDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count");
		filter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onViewCreated.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * UpdateHomeDataReceiver广播，接收购物车个数变化广播
	 */
	private class UpdateHomeDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count".equals(intent.getAction())
					|| "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update".equals(intent.getAction())) {
				// A broadcast without the extra sets the badge to 0.
				int count = intent.getIntExtra("count", 0);
				cartCount.setText(count + "");
			}
		}
	}

	// Commodity List adapter
	public class SearchResultAdapter extends BaseAdapter implements OnTouchListener {

		/**
		 * Shares the fragment's commoditiesList, so the adapter never holds a copy of its own.
		 */
		private List<Commodity> mList;
		private Context mAContext;
		/**
		 * Points to the fragment's cart badge; if it has been cleared, the add-to-cart handler
		 * looks up the fragment's current badge again.
		 */
		private WeakReference<TextView> mTVCountRef;

		public SearchResultAdapter(Context context, List<Commodity> list) {
			mAContext = context.getApplicationContext();
			mList = list;
			mTVCountRef = new WeakReference<TextView>(cartCount);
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
			// Every row reports id 0; item clicks are handled by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Commodity commodity = mList.get(position);
			// Rows are reused, so every listener below is attached again on each bind and always
			// acts on the commodity at the current position.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_search_commodity, null);
			}
			ImageView image = ViewHolder.get(convertView, R.id.img_commodity);
			TextView introduction = ViewHolder.get(convertView, R.id.txt_commondity_introduction);

			TextView tvPriceRange = ViewHolder.get(convertView, R.id.tvPriceRange);
			TextView tvProperty = ViewHolder.get(convertView, R.id.tvProperty);
			tvPriceRange.setText("￥" + commodity.getPriceRange());
			// The image is loaded only when the product has at least one URL, scaled to the item
			// dimensions converted with dip2px.
			if (commodity.getImagePreviewURLList().size() > 0) {
				int width = mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_image_width);
				int height = mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_image_height);
				imageLoader.displayImage(commodity.getImagePreviewURLList().get(0), image,
						mBuilder.preProcessor(new CustomerProcessor(DisplayUtil.dip2px(mContext, width), DisplayUtil.dip2px(mContext, height))).build());
			}
			String property = "";
			// Property 1 shows "可上门" and 2 shows "仅到店"; any other value leaves the label empty.
			if (commodity.ProductProperty == 1) {
				property = "可上门";
			} else if (commodity.ProductProperty == 2) {
				property = "仅到店";
			}

			tvProperty.setText(property);
			introduction.setText(commodity.getName());
			TextView minusButton = ViewHolder.get(convertView, R.id.btn_commondity_minus);
			TextView plusButton = ViewHolder.get(convertView, R.id.btn_commondity_plus);
			final EditText numberText = ViewHolder.get(convertView, R.id.edit_commondity_number);

			// Together with onTouch this makes the number box focusable only once it is touched,
			// so taps elsewhere on the row can still reach the list's item click listener.
			numberText.setOnTouchListener(this);
			convertView.setOnTouchListener(this);

			minusButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// An empty box counts as 0; other text that is not a number throws here.
					Integer number = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.valueOf(numberText.getText().toString());
					// The quantity never drops below 0, and the new value is stored in the
					// commodity so that rebinding the row shows it.
					if (number > 0) {
						number--;
						numberText.setText("" + number);
						commodity.setCount(number);
					}
				}
			});

			plusButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Integer number = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.valueOf(numberText.getText().toString());
					// There is no upper limit; a value typed into the box is read first and then
					// raised by one.
					number++;
					numberText.setText("" + number);
					commodity.setCount(number);
				}
			});

			ViewHolder.get(convertView, R.id.btn_add_cart).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity comes from the box's text, not from the commodity, so a typed
					// value is used even if the buttons were never pressed.
					int cartCount = TextUtils.isEmpty(numberText.getText()) ? 0 : Integer.parseInt(numberText.getText().toString());
					if (saveShoppingCart(commodity, cartCount) > 0) {
						showCustomerToast();
					}
					// The badge is refreshed from the database after every tap, including taps
					// that saved nothing.
					if (mTVCountRef.get() == null) {
						mTVCountRef = new WeakReference<TextView>(SearchResultFragment.this.cartCount);
					}
					mTVCountRef.get().setText(DatabaseManager.getInstance(mAContext).getCount(mAContext, AppInfo.INSTANCE.getUserId(mAContext)) + "");
				}
			});
			Out.print("SearchResultAdapter=========count:" + commodity.getCount());
			// Only the count stored in the commodity is written back, so text typed directly into
			// the box, without using the buttons, is replaced when the row is bound again.
			numberText.setText(commodity.getCount() + "");
			return convertView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a touch on the number box makes it focusable; a touch on the row makes that
			// row's box unfocusable again.
			if (v instanceof EditText) {
				EditText edtDesc = (EditText) v;
				edtDesc.setFocusable(true);
				edtDesc.setFocusableInTouchMode(true);
			} else {
				ViewHolder.get(v, R.id.edit_commondity_number).setFocusable(false);
				ViewHolder.get(v, R.id.edit_commondity_number).setFocusableInTouchMode(false);
			}
			// Returning false leaves the event to the view's normal handling, so clicks and text
			// input still work.
			return false;
		}
	}
}
