/*
 * Shows the signed-in user's cart from the local database, grouped into one section per vendor,
 * and lets the user check items, change quantities, delete checked items, or send them on to
 * order. Two structures hold the state and must stay in step: mBList holds the displayed sections,
 * and selectedCommodityListList maps a vendor id to its checked commodities, which mirror each
 * Commodity.isChecked flag. The select-all box, the row checkboxes and deletion all update both,
 * and the total label is recomputed from the map alone. onViewCreated must run initView first,
 * because the receiver and the refresh use the lists and views it creates.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ShoppingCartFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * UPDATE_ACTION, LOGIN and LOGOUT are the three actions registerReceiver subscribes to; each
	 * triggers a reload of the cart.
	 */
	public static final String UPDATE_ACTION = "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update";
	public static final String COUNT_ACTION = "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count";
	public static final String LOGIN = "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login";
	public static final String LOGOUT = "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.logout";
	
	private TextView tvSumPrice;
	/**
	 * 购物车列表
	 */
	private PinnedHeaderListView commodityListView;

	/**
	 * The same instance is handed to ShoppingCartAdapter, so changing this list and then calling
	 * notifyDataSetChanged is how the screen is updated.
	 */
	private ArrayList<Bussiness> mBList;


	private ShoppingCartAdapter shoppingCartAdapter;
	private CheckBox checkbox_all;
	// 存放商铺与购物车
	private HashMap<String, List<Commodity>> selectedCommodityListList;
	private LinearLayout layout_bottom;
	private ListView listview_shopping_cart;
	private RelativeLayout layout_shoppingcart_empty;
	private RelativeLayout layoutTopBack;
	private LinearLayout lltLogin;

	/**
	 * Select-all handler: checking marks every commodity and adds it to its vendor's list,
	 * skipping any already present so no duplicates appear; unchecking clears every flag and then
	 * the whole map. Other code detaches this listener before calling setChecked when it only
	 * wants to move the box.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (Bussiness b : mBList) {
				for (Commodity c : b.commodityList) {
					c.isChecked = isChecked;
					if (isChecked) {
						if (!selectedCommodityListList.containsKey(b.getVendorId())) {
							selectedCommodityListList.put(b.getVendorId(), new ArrayList<Commodity>());
						}
						if (!selectedCommodityListList.get(b.getVendorId()).contains(c)) {
							selectedCommodityListList.get(b.getVendorId()).add(c);
						}
					} 
				}
			}
			// The loop has already cleared each isChecked flag, so emptying the map here makes the
			// total drop to the zero amount.
			if (!isChecked) {
				selectedCommodityListList.clear();
			}
			// Rebinding the rows makes each row checkbox pick up the new isChecked value.
			shoppingCartAdapter.notifyDataSetChanged();
			tvSumPrice.setText("" + getSumPrice());
				
		}
	};

	public static ShoppingCartFragment newInstance() {
		ShoppingCartFragment f = new ShoppingCartFragment();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shoppingcart,
				container, false);
		return rootView;
	}

	/**
	 * The steps run in this order: views and collections first, then the login prompt, the
	 * receiver, and finally the database load.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// 根据登录状态显示登录提示
		this.fragmentReturnValue(null);
		registerReceiver();
		refreshShoppingCartList();
	}

	/**
	 * The selection map and mBList are created here, before the adapter that reads them, so
	 * getSumPrice below formats a zero total from an empty map.
	 */
	public void initView(View view) {
		view.setOnClickListener(this);
		selectedCommodityListList = new HashMap<String , List<Commodity>>();
		commodityListView = (PinnedHeaderListView) view
				.findViewById(R.id.listview_shopping_cart);
		mBList = new ArrayList<Bussiness>();
		shoppingCartAdapter = new ShoppingCartAdapter(mBList);
		commodityListView.setAdapter(shoppingCartAdapter);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);
		view.findViewById(R.id.btn_shoppingcart_back).setOnClickListener(this);
		view.findViewById(R.id.btn_send_bookorder).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		lltLogin = (LinearLayout)view.findViewById(R.id.lltLogin);
		tvSumPrice = (TextView) view.findViewById(R.id.txt_sum_price);
		tvSumPrice.setText("" + getSumPrice());

		layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
		// This looks up the same R.id.listview_shopping_cart view as commodityListView, under a
		// second field used only to show or hide it.
		listview_shopping_cart = (ListView) view
				.findViewById(R.id.listview_shopping_cart);
		layout_shoppingcart_empty = (RelativeLayout) view
				.findViewById(R.id.layout_shoppingcart_empty);

		checkbox_all = (CheckBox) view.findViewById(R.id.checkbox_all);
		checkbox_all.setOnCheckedChangeListener(checkedChangeListener);
		
		layoutTopBack = (RelativeLayout) view.findViewById(R.id.layout_top_back);
		// The top back bar is hidden when Util.isTabOpen is set; setUserVisibleHint repeats this
		// check whenever the page becomes visible.
		if (Util.isTabOpen) {
			layoutTopBack.setVisibility(View.GONE);
		} else {
			layoutTopBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_shoppingcart_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.btn_send_bookorder:
			// 下单
			if (selectedCommodityListList.isEmpty()) {
				// 没有选中任何商品下单
				Toast.makeText(getActivity(), "请选择要下单的商品", Toast.LENGTH_LONG)
						.show();
			} else {
				// The selection is flattened into the bundle before select-all is unchecked.
				// Unchecking runs checkedChangeListener, which clears the map, so reversing these
				// steps would send an empty list.
				if (AppInfo.INSTANCE.isLogin(mContext)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedList", getCommodityList());
					checkbox_all.setChecked(false);
					mFragmentChangeListener.changeFragment(
							FragmentType.BookOrderDetial, bundle, this);
				} else {
					// Without a login the user is sent to Login and the selection is kept, so
					// pressing the order button again after logging in still works.
					mFragmentChangeListener.changeFragment(FragmentType.Login,
							null, this);
				}
			}
			break;
		case R.id.btn_delete:
			// 删除点击
			deleteClick();
			break;
		case R.id.btn_login:
			mFragmentChangeListener.changeFragment(FragmentType.Login,
					null, this);
			break;
		default:
			break;
		}

	}
	/**
	 * Builds the list in HashMap iteration order, so the vendor order can differ from the order on
	 * screen.
	 */
	private ArrayList<Commodity> getCommodityList() {
		ArrayList<Commodity> cList = new ArrayList<Commodity>();
		Iterator<Entry<String, List<Commodity>>> iter = selectedCommodityListList.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, List<Commodity>> entry = iter.next();
			List<Commodity> list = entry.getValue();
			cList.addAll(list);
		}
		return cList;
	}
	/**
	 * The null check is needed because this can be called before onViewCreated has set
	 * layoutTopBack.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(layoutTopBack != null){
				if (Util.isTabOpen) {
					layoutTopBack.setVisibility(View.GONE);
				} else {
					layoutTopBack.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void fragmentReturnValue(Object value) {

		// The value argument is ignored; the method only syncs the login prompt, and does nothing
		// while the fragment is detached from its activity.
		if (getActivity() != null) {
			if (AppInfo.INSTANCE.isLogin(mContext)) {
				// 登陆了
				lltLogin.setVisibility(View.GONE);
			} else {
				lltLogin.setVisibility(View.VISIBLE);
			}
		}

	}

	// 删除购物车中的已选的商品
	public void deleteClick() {
		// When nothing is selected the button does nothing and shows no message.
		if (selectedCommodityListList.size()>0) {
			showMessageDialog("提示", "您确定要删除选中的商品？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The listener is detached first because unchecking with it attached
							// would clear selectedCommodityListList before the loop below reads
							// it, and nothing would be deleted.
							checkbox_all.setOnCheckedChangeListener(null);
							checkbox_all.setChecked(false);
							checkbox_all
									.setOnCheckedChangeListener(checkedChangeListener);
							Iterator<Entry<String, List<Commodity>>> iter = selectedCommodityListList.entrySet().iterator();
							while (iter.hasNext()) {
								Entry<String, List<Commodity>> entry = iter.next();
								String vendorId = entry.getKey();
								List<Commodity> list = entry.getValue();
								// Rows are removed from the database one vendor list at a time,
								// for the current user id.
								DatabaseManager.getInstance(mContext).delShoppingCartByProductId(
										mContext, list,
										AppInfo.INSTANCE.getUserId(mContext));
								// The loop walks backwards so that removing index i does not shift
								// the entries still to be visited. Any section left empty is
								// dropped, not only the matching one. Example: with [A(2 items),
								// B(1 item)] and selection {B:[b1]}, i=1 empties and removes B,
								// and A is left alone.
								int size = mBList.size();
								for (int i=size-1;i>=0;i--) {
									Bussiness b = mBList.get(i);
									if (vendorId.equals(b.getVendorId())) {
										b.commodityList.removeAll(list);
									}
									if (mBList.get(i).commodityList.size() <= 0) {
										mBList.remove(i);
									}
								}
							}
							selectedCommodityListList.clear();
							shoppingCartAdapter.notifyDataSetChanged();
							tvSumPrice.setText(""+getSumPrice());
							// Only the emptied case changes visibility; a cart that still has
							// items keeps its list and bottom bar.
							if (mBList.size() <= 0) {
								layout_bottom.setVisibility(View.GONE);
								listview_shopping_cart
										.setVisibility(View.GONE);
								layout_shoppingcart_empty
										.setVisibility(View.VISIBLE);
							}
						}

					}, null);
		}
	}

	/**
	 * 获取总价
	 */
	private String getSumPrice() {
		// Sums the checked items only, keeping lower and upper bounds. Example: min 10, max 15,
		// count 2 adds 20 and 30. A type 31 item with discount price 8 and count 3 adds 24 to
		// both.
		float minPrice = 0;
		float maxPrice = 0;
		Iterator<Entry<String, List<Commodity>>> iter = selectedCommodityListList.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, List<Commodity>> entry = iter.next();
			String key = entry.getKey();
			List<Commodity> cList = entry.getValue();
			for(Commodity commodity : cList){
				if (commodity.type == 31) {
					minPrice += commodity.getDiscountPrice() * commodity.getCount();
					maxPrice += commodity.getDiscountPrice() * commodity.getCount();
				} else {
					minPrice += commodity.getMinPrice() * commodity.getCount();
					maxPrice += commodity.getMaxPrice() * commodity.getCount();
				}
			}
		}
		
		// Equal bounds, including an empty selection (0 and 0), use the single-amount string;
		// otherwise the range string gets both values.
		return minPrice == maxPrice ? String.format(
                mContext.getResources().getString(R.string.bookorder_amount),
                maxPrice) : String.format(
                mContext.getResources().getString(R.string.bookorder_amount_range),
                minPrice, maxPrice);
	}

	/**
	 * Counts checked items across all vendors; the row handler compares this with getTotalSize to
	 * decide when to tick select-all.
	 */
	private int getSelectedSize() {
		int selectedSize = 0;
		Iterator<Entry<String, List<Commodity>>> iter = selectedCommodityListList.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, List<Commodity>> entry = iter.next();
			selectedSize += entry.getValue().size();
		}
		return selectedSize;
	}
	private int getTotalSize() {
		int total = 0;
		for (Bussiness b : mBList) {
			total += b.commodityList.size();
		}
		return total;
	}

	/**
	 * 从数据库中刷新购物车列表
	 */
	private void refreshShoppingCartList() {
		// The selection is dropped on every reload, so the order and delete buttons act on nothing
		// until rows are checked again.
		selectedCommodityListList.clear();;
		mBList.clear();
		// The rows for the current user id are read synchronously on the calling thread through
		// the application context.
		mBList.addAll(DatabaseManager.getInstance(mContext.getApplicationContext()).getShoppingCartList(AppInfo.INSTANCE.getUserId(mContext.getApplicationContext()), mContext.getApplicationContext()));
		shoppingCartAdapter.notifyDataSetChanged();
		// The new thread only posts bindData, so the empty/non-empty layout switch runs later on
		// the handler's thread, after this call returns.
		new Thread() {
			@Override
			public void run() {
				handler.post(bindData);
			}
		}.start();

	}

	/**
	 * Called only on LOGIN when the cart has entries, before the reload. A SQLException is printed
	 * and ignored, and the reload still happens.
	 */
	private void updateShoppingCart() {
		try {
			DatabaseManager.getInstance(mContext.getApplicationContext())
					.updateShoppingCart(mContext.getApplicationContext(),
							AppInfo.INSTANCE.getUserId(mContext
									.getApplicationContext()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private class UpdateShoppingCartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (UPDATE_ACTION.equals(intent.getAction())) {
				refreshShoppingCartList();
			} else if (LOGIN.equals(intent.getAction())) {
				// On login the database is updated first and then reloaded, so the list reflects
				// the result of updateShoppingCart.
				if (!AppInfo.INSTANCE.isLogin(mContext)) {
					lltLogin.setVisibility(View.VISIBLE);
				} else {
					lltLogin.setVisibility(View.GONE);
					// setChecked(false) with the listener attached also clears every isChecked
					// flag and the selection map.
					checkbox_all.setChecked(false);
				}
				if (mBList.size()>0) {
					updateShoppingCart();
				}
				refreshShoppingCartList();
			} else if (LOGOUT.equals(intent.getAction())) {
				// On logout the reload comes first, and then the prompt is synced with the new
				// login state.
				refreshShoppingCartList();
				if (!AppInfo.INSTANCE.isLogin(mContext)) {
					lltLogin.setVisibility(View.VISIBLE);
				} else {
					lltLogin.setVisibility(View.GONE);
					checkbox_all.setChecked(false);
				}
			}
		}
	}

	private UpdateShoppingCartReceiver mReceiver;

	/**
	 * Sections are the Bussiness entries and rows are their commodityList entries, all read from
	 * the list passed to the constructor.
	 */
	public class ShoppingCartAdapter extends SectionedBaseAdapter {
		private ArrayList<Bussiness> mBussinessList;

		public ShoppingCartAdapter(ArrayList<Bussiness> list) {
			mBussinessList = list;
		}

		@Override
		public Object getItem(int section, int position) {
			return mBussinessList.get(section).commodityList.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return section * position;
		}

		@Override
		public int getSectionCount() {
			return mBussinessList.size();
		}

		@Override
		public int getCountForSection(int section) {
			int size = mBussinessList.get(section).commodityList.size();
			return size;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			final Bussiness bussiness = mBussinessList.get(section);

			final Commodity commodity = bussiness.commodityList.get(position);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_shopping_cart_commodity, null);
			}
			CheckBox checkBox = (CheckBox) ViewHolder.get(convertView,
					R.id.shoppingcart_checkbox);
			// The listener is replaced before setChecked below, because the row view may be
			// reused. The setChecked call then runs this row's listener, which adds a checked
			// commodity to the map if missing, keeping the map in step with the stored flags.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					commodity.isChecked = isChecked;
					if (isChecked) {
						if (!selectedCommodityListList.containsKey(bussiness.getVendorId())) {
							selectedCommodityListList.put(bussiness.getVendorId(), new ArrayList<Commodity>());
						}
						if (!selectedCommodityListList.get(bussiness.getVendorId()).contains(commodity)) {
							selectedCommodityListList.get(bussiness.getVendorId())
									.add(commodity);
							// Once every item in the cart is checked, select-all is ticked without
							// running its bulk handler.
							if (getSelectedSize() == getTotalSize()) {
								checkbox_all.setOnCheckedChangeListener(null);
								checkbox_all.setChecked(true);
								checkbox_all
										.setOnCheckedChangeListener(checkedChangeListener);
							}
						}

					} else {
						// Unchecking a selected item quietly unticks select-all. A vendor key is
						// removed when its list empties, so selectedCommodityListList.isEmpty()
						// truly means nothing is selected.
						if (selectedCommodityListList.containsKey(bussiness.getVendorId()) && selectedCommodityListList.get(bussiness.getVendorId()).contains(commodity)) {
							checkbox_all.setOnCheckedChangeListener(null);
							checkbox_all.setChecked(false);
							checkbox_all
									.setOnCheckedChangeListener(checkedChangeListener);
							selectedCommodityListList.get(bussiness.getVendorId()).remove(commodity);
							if (selectedCommodityListList.get(bussiness.getVendorId()).size() <= 0) {
								selectedCommodityListList.remove(bussiness.getVendorId());
							}
						}
					}

					// The total is recomputed on every change, including the calls made while
					// binding rows.
					String price = getSumPrice();
					tvSumPrice.setText(price);
				}
			});
			checkBox.setChecked(commodity.isChecked);
			final ImageView imageView = (ImageView) ViewHolder.get(convertView,
					R.id.img_shoppingcart);
			TextView introduction = (TextView) ViewHolder.get(convertView,
					R.id.txt_shoppingcart_introduction);
			TextView price = (TextView) ViewHolder.get(convertView,
					R.id.txt_shoppingcart_price);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_img)
					.showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).build();
			// The row image uses the first preview URL, so each commodity is expected to have at
			// least one entry.
			imageLoader.displayImage(
					commodity.getImagePreviewURLList().get(0), imageView,
					options);
			// The row price follows the same rule as getSumPrice: type 31 shows the discount
			// price, and otherwise a single price or a "min~max" range.
			if (commodity.type == 31) {
				price.setText(String.format(
						mContext.getString(R.string.price),
						commodity.getDiscountPrice()));
			} else {
			if (commodity.getMaxPrice() == commodity.getMinPrice()) {
				price.setText(String.format(
						mContext.getString(R.string.price),
						commodity.getMinPrice()));
			} else {
				String minPrice = String.format(
						mContext.getString(R.string.price),
						commodity.getMinPrice());
				String maxprice = String.format(
						mContext.getString(R.string.price),
						commodity.getMaxPrice());
				price.setText(minPrice + "~" + maxprice);
			}
			}

			introduction.setText(commodity.getName());
			final TextView minusButton = (TextView) ViewHolder.get(
					convertView, R.id.btn_shoppingcart_minus);
			TextView plusButton = (TextView) ViewHolder.get(convertView,
					R.id.btn_shoppingcart_plus);
			final EditText numberText = (EditText) ViewHolder.get(convertView,
					R.id.edit_shoppingcart_number);
			numberText.setText("" + commodity.getCount());
			minusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read back from the text field, falling back to the stored
					// count if the field is empty or not numeric.
					Integer number;
					try {
						number = Integer.valueOf(numberText.getText()
								.toString());
					} catch (NumberFormatException e) {
						number = commodity.getCount();
					}
					// The count never goes below 1; a click at 1 changes nothing and writes
					// nothing to the database.
					if (number > 1) {
						number -= 1;
						numberText.setText("" + number);
						commodity.setCount(number);
						// The total label changes only for checked items, because getSumPrice sums
						// only the selection.
						if (commodity.isChecked) {
							tvSumPrice.setText("" + getSumPrice());
						}
						updateShoppingCart(commodity);
					}
				}
			});
			plusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer number;
					try {
						number = Integer.valueOf(numberText.getText()
								.toString());
					} catch (NumberFormatException e) {
						number = commodity.getCount();
					}
					// There is no upper bound on the count; each click adds one and saves the new
					// count.
					number += 1;
					numberText.setText("" + number);
					commodity.setCount(number);
					if (commodity.isChecked) {
						tvSumPrice.setText("" + getSumPrice());
					}
					updateShoppingCart(commodity);
				}
			});
			return convertView;
		}

		/**
		 * Saves the commodity's current count under its id, the current user id and its vendor id.
		 */
		private void updateShoppingCart(Commodity c) {
			DatabaseManager.getInstance(mContext).updateShoppingCartCount(mContext,
					c.getId(), AppInfo.INSTANCE.getUserId(mContext), c.getVendorID(),
					c.getCount());
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			// Reads mBList, which is the same list object the adapter holds.
			Bussiness bussiness = mBList.get(section);
			LinearLayout view;
			if (convertView == null) {
				view = (LinearLayout) View.inflate(mContext, R.layout.header_layout, null);
			} else {
				view = (LinearLayout) convertView;
			}
			View partner = view.findViewById(R.id.tvPartner);
			View icon = view.findViewById(R.id.ivIcon);
			TextView tvName = ((TextView) view.findViewById(R.id.tvBName));
			// The "partner" vendor id gets the partner tag and a fixed label instead of the icon
			// and vendor name.
			if ("partner".equals(bussiness.getVendorId())) {
				icon.setVisibility(View.GONE);
				partner.setVisibility(View.VISIBLE);
				tvName.setText("寻呼台合作商家");
			} else {
				icon.setVisibility(View.VISIBLE);
				partner.setVisibility(View.GONE);
				tvName.setText(bussiness.getName());
			}
			return view;
		}

	}

	private void registerReceiver() {
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
		mReceiver = new UpdateShoppingCartReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_ACTION);
		intentFilter.addAction(LOGIN);
		intentFilter.addAction(LOGOUT);
		// Registered in onViewCreated, replacing any earlier one, and unregistered in onDestroy.
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// The receiver stays registered until the fragment is destroyed, not just until its view
		// is.
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Created while the fragment is constructed, so it posts to the looper of the thread that
	 * built the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * Shows either the list with its bottom bar, or the empty-cart layout, depending on whether
	 * mBList has any sections.
	 */
	Runnable bindData = new Runnable() {
		@Override
		public void run() {
			// 绑定界面的数据操作
			if (mBList.size() <= 0) {
				layout_bottom.setVisibility(View.GONE);
				listview_shopping_cart.setVisibility(View.GONE);
				layout_shoppingcart_empty.setVisibility(View.VISIBLE);
			} else {
				layout_bottom.setVisibility(View.VISIBLE);
				listview_shopping_cart.setVisibility(View.VISIBLE);
				layout_shoppingcart_empty.setVisibility(View.GONE);
			}

		}
	};

}
