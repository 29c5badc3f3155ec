/*
 * The customer app's main screen. It shows five tab pages (home, classification, message center,
 * shopping cart, user) in a pager with swiping turned off, under a top bar, and it stacks
 * secondary fragments on top when a FragmentType request arrives through changeFragment. On
 * creation it configures and starts the shared location client. Each usable fix updates the saved
 * city and location and, depending on MyApplaction.location_type, the address bar; until one call
 * gets a response it also sends a start request with the user id, push client id and coordinates.
 * The first fix also asks the server how many vendors are nearby. A broadcast receiver keeps the
 * cart badge, message dot and address text in step with other screens, and leaving the app takes
 * two back presses within two seconds.
 */
package com.prilenex.callcenter.customer.base;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cts.commonlibrary.net.IOkhttpCallback;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.MainFragmentPagerAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.listener.FragmentChangeListener;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.merge.BusinessStartHelper;
import com.prilenex.callcenter.customer.model.MyPoi;
import com.prilenex.callcenter.customer.ui.AboutRecommend;
import com.prilenex.callcenter.customer.ui.AccountSecurityFragment;
import com.prilenex.callcenter.customer.ui.AddressFragment;
import com.prilenex.callcenter.customer.ui.AddressSettingFragment;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.ChangePhoneFragment;
import com.prilenex.callcenter.customer.ui.ClassificationFragment;
import com.prilenex.callcenter.customer.ui.CommodityCommentFragment;
import com.prilenex.callcenter.customer.ui.CommodityDetialFragment;
import com.prilenex.callcenter.customer.ui.ContactsIndexListFragment;
import com.prilenex.callcenter.customer.ui.DetailMapAddressFragment;
import com.prilenex.callcenter.customer.ui.ForgetPassFragment;
import com.prilenex.callcenter.customer.ui.HelpMeBuyFragment;
import com.prilenex.callcenter.customer.ui.HelpMeDeliveryFragment;
import com.prilenex.callcenter.customer.ui.HelpMeFetchFragment;
import com.prilenex.callcenter.customer.ui.HomeFragment;
import com.prilenex.callcenter.customer.ui.LocationSetting;
import com.prilenex.callcenter.customer.ui.LoginFragment;
import com.prilenex.callcenter.customer.ui.MessageCenterFragment;
import com.prilenex.callcenter.customer.ui.MineSettingFragment;
import com.prilenex.callcenter.customer.ui.NewPhoneFragment;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.customer.ui.ProtocolFragment;
import com.prilenex.callcenter.customer.ui.RegisterFragment;
import com.prilenex.callcenter.customer.ui.RunErrandsMainFragment;
import com.prilenex.callcenter.customer.ui.RunErrandsSearchLocationFragment;
import com.prilenex.callcenter.customer.ui.RunErrandsTermsFragment;
import com.prilenex.callcenter.customer.ui.SearchResultFragment;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.customer.ui.UserAboutUSFragment;
import com.prilenex.callcenter.customer.ui.UserAddressManageFragment;
import com.prilenex.callcenter.customer.ui.UserBookOrderRecordFragment;
import com.prilenex.callcenter.customer.ui.UserCommentRecordFragment;
import com.prilenex.callcenter.customer.ui.UserCouponFragment;
import com.prilenex.callcenter.customer.ui.UserCreditFragment;
import com.prilenex.callcenter.customer.ui.UserDisclaimerFragment;
import com.prilenex.callcenter.customer.ui.UserFragment;
import com.prilenex.callcenter.customer.ui.UserHowToGetFragment;
import com.prilenex.callcenter.customer.ui.UserInformationFragment;
import com.prilenex.callcenter.customer.ui.UserModifyPasswordFragment;
import com.prilenex.callcenter.customer.ui.UserNotifyFragment;
import com.prilenex.callcenter.customer.ui.UserTermOfServiceFragment;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.PushUtil;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements FragmentChangeListener, View.OnClickListener {

	/**
	 * Location mode handed to the client option in initLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Coordinate system name passed to setCoorType, so every fix's latitude and longitude are
	 * expressed in it.
	 */
	private String tempcoor = "bd09ll";
	/**
	 * Becomes true at the first fix that has an address, so getVendorCount runs at most once per
	 * activity instance.
	 */
	private boolean isFirst = false;
	/**
	 * Static flag that is true between onCreate and onDestroy, so other classes can test whether
	 * this activity is alive.
	 */
	public static boolean isRun = false;
	private MyViewPager mViewPager;
	/**
	 * Pages in tab order. It is a raw list, so get() needs casts; index 3 is the
	 * ShoppingCartFragment that is reused as the login result listener and handed to UserFragment.
	 */
	private ArrayList fragmentList;
	private FrameLayout messageCenter;
	private TextView homeText, classificationText, messagecenterText, shoppingcartText, mineText;
	View btn_search_search;
	private RelativeLayout mLayoutTop;
	private TextView addressTextView, mTvDot, mTvShoppingCartCount;
	private LocationClient mLocationClient;
	private MyLocationListener myLocationListener;
	/**
	 * Broadcast action whose "location" string extra replaces the address bar text.
	 */
	public static final String LOCATION_CHANGE = "com.prilenex.callcenter.customer.base.location";

	/**
	 * Action of the push broadcast that makes the message dot visible.
	 */
	protected final String PUSH_ACTION = "com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592";
	/**
	 * Callback whose methods all do nothing, so the anonymous subclasses below override only what
	 * they need; their super.onResponse calls have no effect.
	 */
	public class ResponseCallBack implements IOkhttpCallback{

		@Override
		public void onStart() {

		}

		@Override
		public void onResponse(String json) {

		}

		@Override
		public void onFailure(String json, int flag) {

		}

		@Override
		public void onFinish() {

		}
	}

	/**
	 * Built on the thread that creates the activity, so the poi posted from getVendorCount's
	 * callback reaches showDialog on that thread.
	 */
	private Handler handler = new Handler(){@Override
																						public void handleMessage(Message msg) {
																							super.handleMessage(msg);
																							// msg.obj must be a MyPoi; getVendorCount is the
																							// only sender in this class, and the message's what
																							// value is not checked.
																							MyPoi poi = (MyPoi) msg.obj;
																							showDialog(poi.province,poi.city,poi.district,poi.name,poi.latitude,poi.longitude);
																						}
																		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRun = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Clears the loading dialog field inherited from BaseActivity before anything can show it.
		loadingDialog = null;
		// initLocation must run before start(): it fetches the client from the application and
		// registers the listener and options, and mLocationClient is null until then.
		initLocation();
		mLocationClient.start();
		// Reset so the first usable fix triggers userStart.
		execStart = false;
		setContentView(R.layout.activity_main1);
		// Any pending notifications are removed when the main screen opens.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//通过Id取消一条Notification
		notificationManager.cancel(1111);
		//清除所有Notification
		notificationManager.cancelAll();
		// Must follow setContentView, because every findViewById in initView needs the inflated
		// layout.
		initView();
		registerReceiver();
		// Screen size in pixels is stored in static Util fields for other classes to read.
		initScreenInfo();
	}

	private void initLocation(){
		// The client belongs to the application object; onDestroy unregisters this listener and
		// stops the client.
		mLocationClient = ((MyApplaction)getApplication()).mLocationClient;
		myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( myLocationListener );    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置返回的定位结果坐标系
		// 30000 ms, so a fix is requested every 30 seconds.
		int span=30000;
		option.setScanSpan(span);//设置发起定位请求的间隔
		// Addresses are required because the listener drops any fix whose getAddrStr is null or
		// empty.
		option.setIsNeedAddress(true);//设置需要地址信息
		mLocationClient.setLocOption(option);
	}

	private void initView() {
		// APIManager is initialised here, before the location callbacks use it for userStart and
		// getVendorCount.
		APIManager.init(this);
		mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		// A limit of 5 keeps the neighbouring pages alive, so the five tab pages are not rebuilt
		// when switching.
		mViewPager.setOffscreenPageLimit(5);
		findViewById(R.id.btn_classification).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		messageCenter = (FrameLayout) findViewById(R.id.btn_messagecenter);
		messageCenter.setOnClickListener(this);
		mLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
		findViewById(R.id.btn_shoppingcart).setOnClickListener(this);
		findViewById(R.id.btn_user).setOnClickListener(this);
		btn_search_search = findViewById(R.id.btn_search_search);
		btn_search_search.setOnClickListener(this);
		addressTextView = (TextView) findViewById(R.id.txt_location);

		addressTextView.setOnClickListener(this);
		homeText = (TextView) findViewById(R.id.txt_home);
		classificationText = (TextView) findViewById(R.id.txt_classification);
		messagecenterText = (TextView) findViewById(R.id.txt_messagecenter);
		shoppingcartText = (TextView) findViewById(R.id.txt_shoppingcart);
		mineText = (TextView) findViewById(R.id.txt_user);
		mTvDot = (TextView) findViewById(R.id.tvDot);
		mTvShoppingCartCount = (TextView) findViewById(R.id.tvCount);
		// The initial cart badge comes from the local database count for the current user; later
		// changes arrive through the cart broadcasts.
		int count = DatabaseManager.getInstance(this).getCount(this, AppInfo.INSTANCE.getUserId(this));
		// A count of zero or less hides the badge; for example, 3 shows the text "3".
		if(count>0) {
			mTvShoppingCartCount.setVisibility(View.VISIBLE);
			mTvShoppingCartCount.setText(""+count);
		}
		else {
			mTvShoppingCartCount.setVisibility(View.GONE);
		}
		initViewPager();
	}

	private void initScreenInfo(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Util.screenWidth = dm.widthPixels;
		Util.screenHeight = dm.heightPixels;
	}

	private void initViewPager() {
		fragmentList = new ArrayList<>();
		fragmentList.add(HomeFragment.newInstance());
		fragmentList.add(ClassificationFragment.newInstance());
		fragmentList.add(MessageCenterFragment.newInstance());
		fragmentList.add(ShoppingCartFragment.newInstance());
		// UserFragment receives the same cart instance that sits at index 3, not a new one.
		fragmentList.add(UserFragment.newInstance((ShoppingCartFragment) fragmentList.get(3)));
		mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Swiping is disabled with setScrollble(false); page changes are driven by tab clicks and
		// setCurrentItem calls.
		mViewPager.setScrollble(false);
		mViewPager.setCurrentItem(0);
		// After 200 ms, a launch intent with pageIndex 2 is routed through onClick, so the login
		// check on the message tab still applies.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				int pageIndex = getIntent().getIntExtra("pageIndex", 0);
				if (pageIndex == 2) {
					onClick(messageCenter);
				}
			}
		}, 200);

		//页面监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Maps pager positions 0 to 4 onto the tab buttons so the selected tab is highlighted
			// whatever changed the page.
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					changeTabStyle(findViewById(R.id.btn_home));
					break;
				case 1:
					changeTabStyle(findViewById(R.id.btn_classification));
					break;
				case 2:
					changeTabStyle(findViewById(R.id.btn_messagecenter));
					break;
				case 3:
					changeTabStyle(findViewById(R.id.btn_shoppingcart));
					break;
				case 4:
					changeTabStyle(findViewById(R.id.btn_user));
					break;
				}
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// An "action" extra of 111 on the launch intent shows the message dot at start.
			int action = intent.getIntExtra("action", 0);
			Out.print("MainActivity  action===" + action);
			if (action == 111) {
				mTvDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 实现fragment页面切换接口
	 */
	@Override
	public void changeFragment(FragmentType fragmentType, Bundle bundle, FragmentReturnValueListener fragmentReturnValueListener) {
		// A transaction is started on every call. Only the cases that add a fragment commit it;
		// PopBack and HomeOrder leave it unused.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (fragmentType) {
		case PopBack:
			// The soft keyboard is hidden before popping, so it does not stay open over the screen
			// underneath.
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(MainActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS); 
			}
			getSupportFragmentManager().popBackStack();
			break;
		case SearchResult:
			// SearchResult is the only case that passes false as addFragment's third argument.
			addFragment(transaction, SearchResultFragment.newInstance(bundle), false);
			break;
		case CommodityDetial:
			addFragment(transaction, CommodityDetialFragment.newInstance(bundle), true);
			break;
		case BookOrderDetial:
			addFragment(transaction, BookOrderDetialFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		case Paging:
			// Paging skips addFragment. It adds straight into layout_container, puts the change on
			// the back stack, and uses commitAllowingStateLoss so committing after state has been
			// saved does not throw.
			transaction.add(R.id.layout_container, PagingFragment.newInstance(bundle));
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			break;
		case UserSetting:
			addFragment(transaction, UserInformationFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		case UserBookorderRecord:
			addFragment(transaction, UserBookOrderRecordFragment.newInstance(), true);
			break;
		case UserComment:
			addFragment(transaction, UserCommentRecordFragment.newInstance(), true);
			break;
		case UserNotifyCenter:
			addFragment(transaction, UserNotifyFragment.newInstance(), true);
			break;
		case UserAddress:
			addFragment(transaction, UserAddressManageFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		case UserCredit:
			addFragment(transaction, UserCreditFragment.newInstance(), true);
			break;
		case UserHowToGetCredit:
			addFragment(transaction, UserHowToGetFragment.newInstance(), true);
			break;
		case UserAboutUS:
			addFragment(transaction, UserAboutUSFragment.newInstance(), true);
			break;		
		case HomeOrder:
			// HomeOrder stacks nothing; it switches to the classification tab through onClick.
			onClick(findViewById(R.id.btn_classification));
			break;
		case Login:
			addFragment(transaction, LoginFragment.newInstance(fragmentReturnValueListener), true);
			break;
		case Register:
			addFragment(transaction, RegisterFragment.newInstance(fragmentReturnValueListener), true);
			break;
		case LocationSetting:
			addFragment(transaction, LocationSetting.newInstance(bundle), true);
			break;
		case CommodityComment:
			addFragment(transaction, CommodityCommentFragment.newInstance(), true);
			break;
		case AddressSetting:
			addFragment(transaction, AddressSettingFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		case ShoppingCart:
			// This stacks a new ShoppingCartFragment on top, separate from the cart tab page at
			// index 3.
			addFragment(transaction, ShoppingCartFragment.newInstance(), true);
			break;
		case Disclaimer:
			addFragment(transaction, UserDisclaimerFragment.newInstance(), true);
			break;
		case TermOfService:
			addFragment(transaction, UserTermOfServiceFragment.newInstance(), true);
			break;
		case BookOrderMessage:
			// This stacks a new MessageCenterFragment, separate from the message tab page.
			addFragment(transaction, MessageCenterFragment.newInstance(), true);
			break;
		case Address:
			addFragment(transaction, AddressFragment.newInstance(fragmentReturnValueListener), true);
			break;
		case ForgetPass:
			addFragment(transaction, ForgetPassFragment.newInstance(fragmentReturnValueListener), true);
			break;
		case ModifyPass:
			addFragment(transaction, UserModifyPasswordFragment.newInstance(), true);
			break;
		case Setting:
			addFragment(transaction, MineSettingFragment.newInstance(fragmentReturnValueListener), true);
			break;	
		case UserCoupon:
			addFragment(transaction, UserCouponFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;	
		case AccountSecurity:
			addFragment(transaction, AccountSecurityFragment.newInstance(fragmentReturnValueListener), true);
			break;	
		case ModifyPhone:
			addFragment(transaction, ChangePhoneFragment.newInstance(fragmentReturnValueListener, bundle), true);
			break;	
		case NewPhone:
			addFragment(transaction, NewPhoneFragment.newInstance(fragmentReturnValueListener), true);
			break;	
		case Protocol:
			addFragment(transaction, ProtocolFragment.newInstance(), true);
			break;	
		case Recommend:
			addFragment(transaction, AboutRecommend.newInstance(), true);
			break;	
		case RunErrandsMain:
			addFragment(transaction, RunErrandsMainFragment.newInstance(), true);
			break;	
		case HelpMeBuy:
			addFragment(transaction, HelpMeBuyFragment.newInstance(bundle), true);
			break;	
		case HelpMeDelivery:
			addFragment(transaction, HelpMeDeliveryFragment.newInstance(bundle), true);
			break;			
		case HelpMeFetch:
			addFragment(transaction, HelpMeFetchFragment.newInstance(bundle), true);
			break;		
		case ContactsList:
			addFragment(transaction, ContactsIndexListFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;	
		case RunErrandsTerms:
			addFragment(transaction, RunErrandsTermsFragment.newInstance(), true);
			break;	
		case DetailMapAddress:
			addFragment(transaction, DetailMapAddressFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		case SearchLocation:
			addFragment(transaction, RunErrandsSearchLocationFragment.newInstance(bundle,fragmentReturnValueListener), true);
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Routes tab, search and address clicks; it is also called directly from the pager setup
		// and changeFragment.
		switch (v.getId()) {
		case R.id.btn_home:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_classification:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.btn_messagecenter:
			// A user who is not logged in gets the Login fragment, with the cart page as the
			// result listener, and the current tab stays as it is.
			if (!AppInfo.INSTANCE.isLogin(this)) {
				changeFragment(FragmentType.Login, null, (ShoppingCartFragment) fragmentList.get(3));
				return;
			}
			// Util.isTabOpen is set only on the message and cart tabs.
			Util.isTabOpen = true;
			// Opening the message tab clears the unread dot set by push broadcasts or the launch
			// action.
			mTvDot.setVisibility(View.GONE);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.btn_shoppingcart:
			Util.isTabOpen = true;
			mViewPager.setCurrentItem(3);
			break;
		case R.id.btn_user:
			if(!AppInfo.INSTANCE.isLogin(this)){
				changeFragment(FragmentType.Login, null, (ShoppingCartFragment) fragmentList.get(3));
				return;
			}
			mViewPager.setCurrentItem(4);
			break;
		case R.id.btn_search_search:
			showPopView();
			break;
		case R.id.txt_location:
			// Tapping the address text opens LocationSetting with no bundle and no listener.
			changeFragment(FragmentType.LocationSetting, null, null);
			break;
		default:
			break;
		}
	}
	public void showPopView(){
		 View popupView=this.getLayoutInflater().inflate(R.layout.popupwindow_customer, null);
		 // The popup has a fixed size of 360 by 400 pixels and drops down from the search button.
		 final PopupWindow window=new PopupWindow(popupView,360,400);
		 View goto_business = popupView.findViewById(R.id.goto_business);
		 goto_business.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single entry in the popup starts the business flow and then closes the
				// popup.
				BusinessStartHelper.openBusinessStart(MainActivity.this);
				window.dismiss();
			}
		 });
		 
		 window.setAnimationStyle(R.style.popup_window_anim);
		 // A transparent background, together with focusable and outside-touchable, lets a touch
		 // outside the popup or the back key dismiss it.
		 window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
		 window.setFocusable(true);
		 window.setOutsideTouchable( true);
		 window.update();
		 window.showAsDropDown(btn_search_search, 0, 0);
	}
	/**
	 * Resets all five tabs to their grey icon and text, then highlights only the one matching the
	 * view's id. The top bar is shown for every tab except the user tab.
	 */
	private void changeTabStyle(View view) {
		homeText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_home), null, null);
		// Grey is RGB 146,146,146 at full alpha; the selected tab uses the
		// button_orange_background color.
		homeText.setTextColor(Color.argb(255, 146, 146, 146));
		classificationText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_classification), null, null);
		classificationText.setTextColor(Color.argb(255, 146, 146, 146));
		messagecenterText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_message), null, null);
		messagecenterText.setTextColor(Color.argb(255, 146, 146, 146));
		shoppingcartText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_cart), null, null);
		shoppingcartText.setTextColor(Color.argb(255, 146, 146, 146));
		mineText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_mine), null, null);
		mineText.setTextColor(Color.argb(255, 146, 146, 146));
		mLayoutTop.setVisibility(View.VISIBLE);
		switch (view.getId()) {
		case R.id.btn_home:
			homeText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_home_click), null, null);
			homeText.setTextColor(getResources().getColor(R.color.button_orange_background));
			break;
		case R.id.btn_classification:
			classificationText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_classification_click), null, null);
			classificationText.setTextColor(getResources().getColor(R.color.button_orange_background));
			break;
		case R.id.btn_messagecenter:
			messagecenterText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_message_click), null, null);
			messagecenterText.setTextColor(getResources().getColor(R.color.button_orange_background));
			break;
		case R.id.btn_shoppingcart:
			shoppingcartText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_cart_click), null, null);
			shoppingcartText.setTextColor(getResources().getColor(R.color.button_orange_background));
			break;
		case R.id.btn_user:
			// The user tab hides the top bar, which the reset above had just made visible.
			mLayoutTop.setVisibility(View.GONE);
			mineText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_mine_click), null, null);
			mineText.setTextColor(getResources().getColor(R.color.button_orange_background));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Sets location_type back to 2, the value under which fixes update currentLocation and the
		// address text.
		MyApplaction.location_type = 2;
		// Releases this activity's listener and stops the shared client before the activity goes
		// away.
		mLocationClient.unRegisterLocationListener(myLocationListener);
		mLocationClient.stop();
		isRun = false;
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		// Only the first ACTION_DOWN of the back key is handled here; repeats, releases and all
		// other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// Example: a press at t=10000 shows the toast. A press at 11500 (1500 ms later, within
			// 2000) exits, while a press at 12500 shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Ends the whole process, not just this activity.
				int pid = android.os.Process.myPid();
				if (pid != 0) {
					android.os.Process.killProcess(pid);
				}
				finish();
			}
			// The back key is consumed in both branches, so the default back handling never pops
			// fragments here.
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	/**
	 * Ignores negative indexes and any index not below the pager's child view count; that count is
	 * the attached child views, not the adapter size.
	 */
	public void setCurrenItem(int type) {
		if (mViewPager.getChildCount() <= type || type < 0) return;
		mViewPager.setCurrentItem(type);
	}

	/**
	 * Becomes true once userStart gets a response; until then every location fix tries again.
	 */
	private boolean execStart;

	private void userStart() {
		JSONObject param;
		try {
			param = new JSONObject();
			// Reads currentLocation from the application. Any exception, including one from a
			// location that has not been set yet, is swallowed, and the next fix retries.
			param.put("UID", AppInfo.INSTANCE.getUserId(this));
			param.put("ClientId", PushUtil.getClientID(this));
			param.put("Longitude", String.valueOf(((MyApplaction)getApplication()).currentLocation.getLongitude()));
			param.put("Latitude", String.valueOf(((MyApplaction)getApplication()).currentLocation.getLatitude()));
			APIManager.userStart(param.toString(), new ResponseCallBack() {
				@Override
				public void onResponse(String json) {
					Out.print("userStart:" + json);
					// Any response counts as done, whatever its content; onFailure keeps the
					// no-op, so a failed request is retried on the next fix.
					execStart = true;
				}
			});
		} catch (Exception e) {
		}
	}

	private UpdateHomeDataReceiver mReceiver;

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		// The same receiver handles cart count and update events, push arrivals and location text
		// changes.
		mReceiver = new UpdateHomeDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PUSH_ACTION);
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count");
		intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
		intentFilter.addAction(LOCATION_CHANGE);
		// Registered through Util.registerPrivateReceiver; onDestroy unregisters it with
		// unregisterReceiver.
		Util.registerPrivateReceiver(this, mReceiver, intentFilter);
	}


	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Broadcast on every callback, before the null and empty-address check. Its action
			// string is "location_change", not LOCATION_CHANGE.
			sendBroadcast(new Intent("location_change"));
			// Fixes with no address are dropped, so none of the updates below happen for them.
			if (location == null || location.getAddrStr() == null ||location.getAddrStr().length()<=0)return;
			if (!isFirst) {
				isFirst = true;
				// Runs on the first fix with an address; the vendor count query uses that fix's
				// province, city, district, address and coordinates.
				getVendorCount(location.getProvince(), location.getCity(), location.getDistrict(), location.getAddrStr(), location.getLatitude(), location.getLongitude());
			}
			// Only when location_type is 2 does the fix become the application's currentLocation
			// and the address bar text; userStart depends on that currentLocation.
			if(MyApplaction.location_type  == 2) {
				((MyApplaction) getApplication()).currentLocation = location;
				addressTextView.setText(location.getAddrStr());
			}
			// The city and location are saved on every fix with an address, whatever location_type
			// is.
			AppInfo.INSTANCE.setCurrentCity(MainActivity.this, location.getCity());
			AppInfo.INSTANCE.setCurrentLocation(MainActivity.this, location);
			if (!execStart) userStart();
		}
	}



	private class UpdateHomeDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both cart actions are treated the same way. A missing "count" extra defaults to 0
			// and hides the badge.
			if("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.count".equals(intent.getAction())
				|| "com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update".equals(intent.getAction())){
				int count = intent.getIntExtra("count", 0);
				if(count>0) {
					mTvShoppingCartCount.setVisibility(View.VISIBLE);
					mTvShoppingCartCount.setText(""+count);
				}
				else {
					mTvShoppingCartCount.setVisibility(View.GONE);
				}
			}else if(PUSH_ACTION.equals(intent.getAction())){
				mTvDot.setVisibility(View.VISIBLE);
			}else if(LOCATION_CHANGE.equals(intent.getAction())){
				// A LOCATION_CHANGE broadcast without a "location" extra sets null text.
				addressTextView.setText(intent.getStringExtra("location"));
			}

		}
	}

	public void getVendorCount(final String province, final String city, final String district, final String address, final double latitude,final double longitude) {
		// Coordinates go as "longitude,latitude"; for example, longitude 116.4 and latitude 39.9
		// give "116.4,39.9".
		String poi = longitude + "," + latitude;
		APIManager.customerNearbyCount(poi,new ResponseCallBack() {
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					JSONObject response = new JSONObject(json);
					 // StatusCode is compared as the string "200"; any other code logs the
					 // response's Message field and ends there.
					 if(!response.getString("StatusCode").equals("200")){
	                        String msg=response.getString("Message");
	                        Log.e("devlog", msg);
	                    }else{
	                    	// A missing or non-numeric Data field counts as 0. Zero nearby vendors
	                    	// packs the fix into a MyPoi and posts it to the handler, which calls
	                    	// showDialog.
	                    	int count = response.optInt("Data",0);
	                    	if(count == 0){
	                    		MyPoi poi = new MyPoi();
	                    		poi.province = province;
	                    		poi.city = city;
	                    		poi.district = district;
	                    		poi.name = address;
	                    		poi.latitude = latitude;
	                    		poi.longitude = longitude;
	                    		// The message uses what value 1, and handleMessage ignores that
	                    		// value.
	                    		Message message = handler.obtainMessage(1);
	                    		message.obj = poi;
	                    		handler.sendMessage(message);
	                    	}
	                        Out.print("getVendorCount:"+json);
	                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	private void showDialog(String province,String city,String district,String address,double latitude,double longitude){
	}

	private void AddNoServiceLog(String province,String city,String district,String address,double latitude,double longitude){
		// Uses the same longitude,latitude order as getVendorCount, and sends the stored phone
		// number with the address parts.
		String poi=longitude+","+latitude;
		APIManager.AddNoServiceLog(province, city, district, address, AppInfo.INSTANCE.getPhone(this),poi, new ResponseCallBack() {
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					JSONObject response = new JSONObject(json);
					 // A non-200 StatusCode logs the Message field; a 200 response is only
					 // printed.
					 if(!response.getString("StatusCode").equals("200")){
	                        String msg=response.getString("Message");
	                        Log.e("devlog", msg);
	                    }else{
	                        Out.print("AddNoServiceLog:"+json);
	                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
