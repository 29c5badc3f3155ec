/*
 * Shows one product's detail screen as two vertically swiped pages, with a cart count badge and
 * buttons for back, add to cart, open cart and calling a hotline. The product comes either whole
 * from the "commodity" argument or, when only a positive "productId" is given, from APIManager. In
 * the second case the JSON reply is parsed into a Commodity, and a COMMODITY_DETAIL message routes
 * the result to onReceiveMessage, which runs initView. initView builds the pages, the adapter, the
 * badge and the button listeners, so all of these depend on it having run. A broadcast receiver,
 * registered once and removed in onDestroy, keeps the badge in step with cart updates broadcast
 * from elsewhere.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Util;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面（底层）
 */
public class CommodityDetialFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * The what code of the message sent after a successful fetch. onReceiveMessage matches it to
	 * build the views.
	 */
	private final byte COMMODITY_DETAIL = 21;

	private VerticalViewPager verticalViewPager;
	/**
	 * Pages shown by DummyAdapter, in order: product information, then introduction. Only initView
	 * fills this list.
	 */
	private List<Fragment> myFragmentList;

	/**商品对象**/
	private Commodity commodity;

	/**
	 * Product id read from the arguments. It is 0 when absent, and only values above 0 start a
	 * fetch.
	 */
	private int mProductId;
	
	/**
	 * Cart count badge. It stays null until initView runs, which is why the receiver checks it
	 * before writing.
	 */
	private TextView cartCount;
	
	/**
	 * Kept so that initView can run later on the same root once the fetched product arrives.
	 */
	private View mRootView;
	
	
	/**
	 * Non-null once registered. registerReceiver checks it to avoid a second registration.
	 */
	private UpdateHomeDataReceiver mReceiver;

	public static CommodityDetialFragment newInstance(Bundle bundle) {
		CommodityDetialFragment commodityDetialFragment = new CommodityDetialFragment();
		commodityDetialFragment.setArguments(bundle);
		return commodityDetialFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys are optional. A missing commodity leaves the field null, and a missing
		// productId reads as 0.
		if (getArguments() != null) {
			commodity = (Commodity) getArguments().getSerializable("commodity");
			mProductId = getArguments().getInt("productId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_commoditydetial, container,false);
		// The receiver is registered on the first view creation only and is unregistered in
		// onDestroy, so later view creations reuse the same registration.
		registerReceiver();
		// A passed-in product is shown at once; otherwise the view is returned empty and filled
		// after the fetch. With neither key, the layout stays without pages or button listeners.
		if (commodity != null) {
			initView(mRootView);
		}else if (mProductId > 0) {
			getCommodityById(Integer.toString(mProductId)); 
		}
		return mRootView;
	}

	/**
	 * 初始化界面
	 * @param rootView 根布局
	 */
	public void initView(View rootView) {
		rootView.setOnClickListener(this);
		myFragmentList = new ArrayList<Fragment>();

		// Both pages receive the same bundle holding this commodity. The information page also
		// receives this fragment.
		Bundle bundle = new Bundle();
		bundle.putSerializable("commodity", commodity);

		myFragmentList.add(CommodityDetialInformationFragment.newInstance(bundle,this));
		myFragmentList.add(CommodityDetialIntroductionFragment.newInstance(bundle));
		
		cartCount = (TextView) rootView.findViewById(R.id.txt_commoditydetial_cartcount);
		// The badge starts from the count stored in the database for the current user. Later
		// changes come from the add-to-cart click or the broadcast receiver.
		cartCount.setText(DatabaseManager.getInstance(mContext)
				.getCount(mContext,AppInfo.INSTANCE.getUserId(mContext)) + "");

		verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.verticalViewPager_commoditydetial);
		// The adapter reads myFragmentList, so the list must be filled before this line. The child
		// fragment manager makes the pages belong to this fragment.
		verticalViewPager.setAdapter(new DummyAdapter(getChildFragmentManager()));
		verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

		rootView.findViewById(R.id.btn_commoditydetial_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_commoditydetial_add_cart).setOnClickListener(this);
		rootView.findViewById(R.id.btn_commoditydetial_cart).setOnClickListener(this);
		rootView.findViewById(R.id.btn_commoditydetial_call).setOnClickListener(this);
	}

	/**
	 * 通过商品ID获取商品详情
	 * 
	 * @param id
	 */
	private void getCommodityById(String id) {
		// The callback only parses and stores the product. It hands off to the view code through
		// mHandler and reports failures with showThreadToast.
		APIManager.getProductForPromotions(id,
				AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {

					@Override
					public void onResponse(String json) {
						super.onResponse(json);
						Log.d("msj", "json: " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("StatusCode");
							String msg = jsonObject.getString("Message");
							Log.d("test", "statuscode: " + code + " msg: " + msg);
							// StatusCode is compared as text, and getString turns a numeric 200
							// into "200", so either form matches. Any other code shows the
							// server's message instead.
							if (code.equals("200")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("Data");
								// An existing commodity is reused and overwritten field by field.
								if (commodity == null) {
									commodity = new Commodity();
								}
								// Type is set to 31 for every fetched product and is later stored
								// with the cart row.
								commodity.type = 31;
								// optString and optDouble fill absent vendor and price fields with
								// empty text or 0. A missing ProductId, Summary or ImagesList
								// instead makes getString or getJSONArray throw, which ends in the
								// parse-error toast.
								commodity.setVendorID(jsonObject2.optString("VendorId"));
								commodity.setVendorName(jsonObject2.optString("VendorName"));
								commodity.setId(jsonObject2.getString("ProductId"));
								commodity.setName(jsonObject2.getString("Summary"));
								commodity.setPrice((float) jsonObject2.optDouble("Price", 0d));
								commodity.ProductProperty = jsonObject2.optInt("ProductProperty");
								commodity.descURL = jsonObject2.optString("DescriptionUrl");
								commodity.setDiscountPrice((float) jsonObject2.optDouble("DiscountPrice", 0d));
								commodity.setMaxPrice((float) jsonObject2.optDouble("MaxPrice", 0d));
								commodity.setMinPrice((float) jsonObject2.optDouble("MinPrice", 0d));
								// A fetched product starts with count 1. The add-to-cart button
								// saves that count unless fragmentReturnValue changes it.
								commodity.setCount(1);
								commodity.setPackageFee((float) jsonObject2.optDouble("PackageFee", 0d));
								JSONArray jsonArray = jsonObject2.getJSONArray("ImagesList");
								List<String> urlList = new ArrayList<String>();
								for (int i = 0; i < jsonArray.length(); i++) {
									urlList.add(jsonArray.getString(i));
								}
								commodity.setImagePreviewURLList(urlList);
								// Sent only after every field is set, so onReceiveMessage sees a
								// complete product.
								mHandler.sendEmptyMessage(COMMODITY_DETAIL);
							} else {
								showThreadToast(msg);
							}
						} catch (JSONException e) {
							showThreadToast("解析商品数据异常：" + e.getMessage());
						}
					}

				});
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		case COMMODITY_DETAIL:
				//查看详情请求
				if (commodity!= null) {
					initView(mRootView);
				}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commoditydetial_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.btn_commoditydetial_call:
			callSecreraryClick();
			break;
		case R.id.btn_commoditydetial_add_cart:
			//商品添加到购物车
			int count = (int) saveShoppingCart(commodity, commodity.getCount());
			// Only a positive result from the save counts as success. The badge is then reread
			// from the database rather than incremented.
			if (count > 0) {
				showCustomerToast();
				cartCount.setText("" + DatabaseManager.getInstance(mContext).getCount(mContext,AppInfo.INSTANCE.getUserId(mContext)));
			}
			break;
		case R.id.btn_commoditydetial_cart:
			Util.isTabOpen = false;
			mFragmentChangeListener.changeFragment(FragmentType.ShoppingCart, null, null);
			break;
		}
	}

	private void showCustomerToast(){
		Toast toast = new Toast(mContext);
		View v = View.inflate(getActivity(), R.layout.toast_layout, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 保存购物车
	 * 
	 * @param count
	 *            商品添加到购物车的数量
	 * @return 保存购物车的返回值
	 */
	private long saveShoppingCart(Commodity commodity, int count) {
		// Stays 0 when nothing is saved; otherwise it holds whatever the database manager returns.
		long rnt = 0l;
		if (count <= 0) {
			showToast("数量必须大于0");
		} else {
			// Image URLs are joined with commas and no trailing comma, so [a.jpg, b.jpg] gives
			// "a.jpg,b.jpg". A null or empty list gives an empty string.
			String url = "";
			if (commodity.getImagePreviewURLList() != null) {
				for (String str : commodity.getImagePreviewURLList()) {
					if (url.length() > 0) {
						url += ",";
					}
					url += str;
				}
			}
			rnt = DatabaseManager.getInstance(mContext).saveShoppingCart(AppInfo.INSTANCE.getUserId(mContext),
					commodity.getId(), commodity.getName(),
					commodity.getVendorID(), commodity.getVendorName(), count,
					commodity.getPrice(), commodity.getPackageFee(),
					commodity.getDiscountPrice(), commodity.getMinPrice(),
					commodity.getMaxPrice(), Util.getCurrentDateTime(), url,
					commodity.type,mContext);
		}
		return rnt;
	}

	/**
	 * 拨打秘书电话
	 */
	public void callSecreraryClick() {
		showMessageDialog(
				getActivity().getResources().getString(R.string.home_call_secrerary_dialog_title),
				getActivity().getResources().getString(R.string.home_call_secrerary_dialog_message),
				getActivity().getResources().getString(R.string.home_call_secrerary_dialog_okbutton),
				getActivity().getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The hotline number is read when OK is pressed, not when the dialog
						// opens. The cancel button has no listener.
						String phoneNo = AppInfo.INSTANCE.getHotTel(mContext);
						callPhone(phoneNo);
					}
				}, null);
	}
	
	/**
	 * 获取VerticalViewPager
	 * @return verticalViewPager
	 */
	public VerticalViewPager getVerticalViewPager(){
		return this.verticalViewPager;
	}


	public class DummyAdapter extends FragmentPagerAdapter {

		public DummyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return myFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return myFragmentList.size();
		}
	}
	
	public Commodity getCommodity() {
		return commodity;
	}
	
	@Override
	public void fragmentReturnValue(Object result) {
		super.fragmentReturnValue(result);
		// The result must be an Integer. It replaces the quantity that the add-to-cart button
		// later saves.
		int temp = (Integer) result;
		commodity.setCount(temp);
	}
	
	private void registerReceiver(){
		if (mReceiver != null) {
			return;
		}
		mReceiver = new UpdateHomeDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Both actions are handled the same way, and each carries the new total in the "count"
		// extra.
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count");
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
		mContext.registerReceiver(mReceiver, intentFilter);
	}
	
	private class UpdateHomeDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The null check covers broadcasts that arrive before initView has run, such as while
			// the product is still loading. A missing extra sets the badge to 0.
			if (cartCount != null && ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count".equals(intent.getAction()) || "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update".equals(intent.getAction()))) {
				int pCount = intent.getIntExtra("count", 0);
				cartCount.setText(pCount + "");
			}
		}	
	}
	
	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
}
