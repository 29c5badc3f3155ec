/*
 * Builds a home screen with a rotating ad pager, four summary counters and shortcut tiles that
 * open other screens. onCreateView wires throttled tile clicks, registers a login broadcast
 * receiver and requests the home data, and onViewCreated requests the upgrade info. Both network
 * callbacks parse JSON, keep the values in fields and post a message code to mHandler.
 * onReceiveMessage switches on those codes: it fills the views, turns the ad pages every few
 * seconds by re-posting its own message, and offers an update when the server's version code is
 * higher. The receiver reopens the errands screen after a login that a tile tap asked for.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.service.UpdateService;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DeviceInfo;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.StringUtils;
import com.prilenex.callcenter.customer.widgets.JazzyViewPager.JazzyViewPager;
import com.prilenex.callcenter.customer.widgets.JazzyViewPager.OutlineContainer;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页 « Class HomeFragment »
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  /**
   * One of the three actions the receiver listens for. Its branch in onReceive does nothing, so
   * this broadcast is accepted but has no effect.
   */
  public static final String UPDATE_ACTION = "com.prilenex.callcenter.customer.ui.UserFragment";
  private final int FAVORITES = 12;
  private final int HOME_DATA = 222;
  private final int CHANGE_ADS = 223;
  /**
   * checkVersion builds its message with the literal 21, so this value must stay 21 for the
   * upgrade case in onReceiveMessage to run.
   */
  private final byte VERSION = 21;
  /**
   * Delay in milliseconds between automatic ad page turns.
   */
  private final int CHANGE_ADS_DURATION = 3000;
  private JazzyViewPager adViewPager;
  private TextView txtProductNum;
  private TextView txtOrderNum;
  private TextView txtDiscountNum;
  private TextView txtVendorNum;
  private JSONArray ads;
  private String phone;
  private String productNum;
  private String orderNum;
  private String discountNum;
  private String vendorNum;
  private ProgressBar mPbloading;
  private UpdateLoginReceiver mReceiver;
  //客服电话
  private String secretPhone="";
  /**
   * Set to "RunErrandsMain" when the errands tile is tapped. The login broadcast handler checks it
   * to send the user on to that screen once login completes.
   */
  private String mType="";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_home, container, false);
    initView(rootView);
    registerReceiver();
    loadHomeData();
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The upgrade check starts here, after the view exists, because its result is shown as a
    // dialog through onReceiveMessage.
    checkVersion();
    super.onViewCreated(view, savedInstanceState);
  }

  private void initView(View rootView) {
    rootView.setOnClickListener(this);
    // throttleFirst passes only the first click in each 500 ms window, so a double tap cannot push
    // the same screen twice. The other tiles below follow the same pattern.
    RxView.clickEvents(rootView.findViewById(R.id.layout_home_run_errands)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(final ViewClickEvent viewClickEvent) {
            mType = "RunErrandsMain";
            // When logged out, the login screen opens with this fragment passed along. mType stays
            // set so the login broadcast can resume the errands screen.
            if (!AppInfo.INSTANCE.isLogin(mContext)) {
              mFragmentChangeListener.changeFragment(FragmentType.Login, null, HomeFragment.this);
            } else {
              mFragmentChangeListener.changeFragment(FragmentType.RunErrandsMain, null, null);
            }
          }
        });

    RxView.clickEvents(rootView.findViewById(R.id.layout_home_order)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(ViewClickEvent viewClickEvent) {
            mFragmentChangeListener.changeFragment(FragmentType.HomeOrder, null, null);
          }
        });

    RxView.clickEvents(rootView.findViewById(R.id.layout_home_discount)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(ViewClickEvent viewClickEvent) {
            // This tile and the search tile open the same fragment; they differ only in the "type"
            // value, "1" here and "" there.
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            addFragment(NearbyBussinessFragment.newInstance(bundle), true);
          }
        });

    RxView.clickEvents(rootView.findViewById(R.id.layout_home_search_bussiness)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(ViewClickEvent viewClickEvent) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "");
            addFragment(NearbyBussinessFragment.newInstance(bundle), true);
          }
        });

    RxView.clickEvents(rootView.findViewById(R.id.layout_home_famous_brand_discount)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(ViewClickEvent viewClickEvent) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "名品折扣旗舰店");
            bundle.putString("webUrl", "http://www.brand-outlet.example/demo_shouye.asp");
            addFragment(HomeWebUrlFragment.newInstance(bundle), true);
          }
        });

    RxView.clickEvents(rootView.findViewById(R.id.layout_home_integral_mall)).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<ViewClickEvent>() {
          @Override
          public void call(ViewClickEvent viewClickEvent) {
            // Asks for an auto-login URL on the io scheduler and handles the reply on the main
            // thread. The subscription goes into _subscriptions, and request errors go to
            // onErrorAction. The reply's "url" field becomes the page loaded in the web fragment.
            _subscriptions.add(mApi.BuildCreditAutoLoginUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                  @Override
                  public void call(String s) {
                    try {
                      JSONObject jsonObject = new JSONObject(s);
                      String url = jsonObject.getString("url");
                      Bundle bundle = new Bundle();
                      bundle.putString("title", "积分商城");
                      bundle.putString("webUrl", url);
                      addFragment(HomeWebUrlFragment.newInstance(bundle), true);
                    } catch (Exception e) {
                    }
                  }
                }, onErrorAction));
          }
        });
    // The cube transition and 30 px margin apply to every ad page. The adapter is only set once
    // home data arrives.
    adViewPager = (JazzyViewPager) rootView.findViewById(R.id.jv_home_ad);
    adViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
    adViewPager.setPageMargin(30);
    txtProductNum = (TextView) rootView.findViewById(R.id.txtProductNum);
    txtOrderNum = (TextView) rootView.findViewById(R.id.txtOrderNum);
    txtDiscountNum = (TextView) rootView.findViewById(R.id.txtDiscountNum);
    txtVendorNum = (TextView) rootView.findViewById(R.id.txtVendorNum);
    mPbloading=(ProgressBar)rootView.findViewById(R.id.pbLoading);
  }
  private void isShowLoading(boolean isShow){
    if (isShow){
      mPbloading.setVisibility(View.VISIBLE);
    }else{
      mPbloading.setVisibility(View.GONE);
    }
  }
  /**
   * The three actions cover the unused update broadcast and the login and logout broadcasts. The
   * receiver is registered on mContext and removed in onDestroy.
   */
  private void registerReceiver() {
    mReceiver = new UpdateLoginReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(UPDATE_ACTION);
    intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login");
    intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.logout");
    mContext.registerReceiver(mReceiver, intentFilter);
  }

  private void unregisterReceiver() {
    if(mReceiver != null){
      mContext.unregisterReceiver(mReceiver);
    }
  }
  @Override
  public void onClick(View v) {
  }

  @Override
  protected void onLocationChange() {
    super.onLocationChange();
  }

  @Override
  public void onDestroy() {
    unregisterReceiver();
    super.onDestroy();
  }

  private void fragmentReturnValue() {

  }

  /**
   * Confirms before dialling. secretPhone stays "" until a successful home response has been
   * handled, so a tap before then passes an empty number to callPhone.
   */
  public void callSecreraryClick() {
    showMessageDialog(getActivity().getResources().getString(R.string.home_call_secrerary_dialog_title),
        getActivity().getResources().getString(R.string.home_call_secrerary_dialog_message),
        getActivity().getResources().getString(R.string.home_call_secrerary_dialog_okbutton),
        getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            callPhone(secretPhone);

          }
        }, null);
  }

  /**
   * The loading bar is shown here and hidden in onReceiveMessage. The callback only fills fields
   * and posts HOME_DATA, leaving all view work to the handler.
   */
  public void loadHomeData() {
    isShowLoading(true);
    APIManager.customerHome(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(false) {
      @Override
      public void onResponse(String json) {
        try {
          super.onResponse(json);
          JSONObject response = new JSONObject(json);
          // Any status other than "200" shows the server's Message as a toast. No fields are
          // changed and no message is posted.
          if (!response.getString("StatusCode").equals("200")) {
            String msg = response.getString("Message");
            showThreadToast(msg);
          } else {
            JSONObject data = response.getJSONObject("Data");
            ads = data.getJSONArray("HomeAds");
            phone = data.getString("ServicePhone");
            // The service phone is also saved through AppInfo, so it is kept outside this fragment
            // as well as in the phone field.
            AppInfo.INSTANCE.saveHotTel(mContext,phone);
            productNum = data.getString("Products");
            orderNum = data.getString("Orders");
            discountNum = data.getString("Discount");
            vendorNum = data.getString("Vendors");
            // The fields written above are read when HOME_DATA is handled, so they must be
            // assigned before this message is sent.
            mHandler.sendEmptyMessage(HOME_DATA);
          }
        } catch (JSONException e) {
          showThreadToast("解析首页数据异常：" + e.getMessage());
          e.printStackTrace();
        }
      }
    });
  }


  /**
   * Schedules the next ad page after CHANGE_ADS_DURATION ms, wrapping to the first page after the
   * last. With 3 ads and current item 2, 2 + 1 == 3, so index becomes 0. With current item 0,
   * index becomes 1.
   */
  private void sendAdsChangeMessage() {
    Message message = mHandler.obtainMessage(CHANGE_ADS);
    int index = adViewPager.getCurrentItem();
    if (index + 1 == ads.length()) {
      index = 0;
    } else {
      index++;
    }
    message.arg1 = index;
    // Each CHANGE_ADS case calls this again, so the rotation keeps re-scheduling itself one
    // message at a time.
    mHandler.sendMessageDelayed(message, CHANGE_ADS_DURATION);
  }

  @Override
  protected void onReceiveMessage(Message msg) {
    super.onReceiveMessage(msg);
    // Runs for every message code, so the loading bar is also hidden when a CHANGE_ADS or VERSION
    // message arrives.
    isShowLoading(false);
    switch (msg.what) {
      case HOME_DATA:
        // A new adapter is built from the latest ads array, and secretPhone only takes the phone
        // value at this point.
        adViewPager.setAdapter(new ADAdapter(ads));
        secretPhone=phone;
        txtProductNum.setText("共 " + productNum + " 个商品");
        txtOrderNum.setText("累计下单 " + orderNum);
        txtDiscountNum.setText("今日更新 " + discountNum + " 条");
        txtVendorNum.setText("共 " + vendorNum + " 个商家");
        // Starts the ad rotation loop once the pager has an adapter.
        sendAdsChangeMessage();
        break;
      case CHANGE_ADS:
        // arg1 holds the page index worked out in sendAdsChangeMessage.
        adViewPager.setCurrentItem(msg.arg1);
        sendAdsChangeMessage();
        break;

      case VERSION:
        int curVersionCode = DeviceInfo.getInstance(mContext).getDeviceSoftwareCode();
        Out.print("msg.obj:" + msg.obj);
        final String downUrl = msg.obj.toString();
        // arg1 is the server's version code and obj is the download URL. The dialog appears only
        // when the installed code is lower; for example, installed 5 and server 6 shows it, while
        // 6 and 6 does not.
        if (curVersionCode < msg.arg1) {
          AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
          alert.setTitle("软件升级")
              .setMessage("发现新版本,建议立即更新使用.")
              .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  //下载最新的版本程序
                  Intent updateIntent = new Intent(getActivity(), UpdateService.class);
                  // UpdateService receives the app name and download URL as extras and is started
                  // as a service, so the download runs outside this dialog.
                  updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                  updateIntent.putExtra("down_url", downUrl);
                  mContext.startService(updateIntent);
                }
              })
              .setNegativeButton("取消",
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                      dialog.dismiss();
                    }
                  }
              );
          alert.create().show();
        }
        break;
    }
  }

  /**
   * Builds one page per element of the ads JSON array. Each page is registered with the
   * JazzyViewPager by position so destroyItem can find it later.
   */
  private class ADAdapter extends PagerAdapter {
    private JSONArray adsData;

    public ADAdapter(JSONArray ads) {
      adsData = ads;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      View view = View.inflate(getActivity(), R.layout.item_ads_image, null);
      ImageView image = (ImageView) view.findViewById(R.id.img);
      TextView titleView = (TextView) view.findViewById(R.id.title);
      try {

        // A page whose JSON lacks any of these keys throws at that key. The page is then still
        // added, but without its click handler and, if the failure comes first, without its image.
        final JSONObject o = (JSONObject) adsData.get(position);
        final String webUrl = o.getString("WebUrl");
        final String title = o.getString("Titile");
        final String vendorId = o.getString("VendorId");
        final int productId = o.getInt("ProductId");
        imageLoader.displayImage(o.getString("ImageUrl"), image, mOptions);
        image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps are resolved in this order: a positive productId opens the product detail, a
            // vendorId longer than one character opens the vendor detail, and otherwise a
            // non-empty webUrl opens a web page.
            if (productId > 0) {
              Bundle bundle = new Bundle();
              bundle.putInt("productId", productId);
              addFragment(CommodityDetialFragment.newInstance(bundle), true);
            } else if (StringUtils.isNotEmpty(vendorId) && vendorId.length() > 1) {
              Bundle bundle = new Bundle();
              bundle.putString("vendorId", vendorId);
              addFragment(BussinessDetialFragment.newInstance(bundle), true);
            } else if (StringUtils.isNotEmpty(webUrl)) {
              String url = webUrl;
              if (webUrl.startsWith("www")) {
                url = "http://" + webUrl;
              }
              if (url != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("webUrl", url);
                addFragment(HomeWebUrlFragment.newInstance(bundle), true);
              }
            }
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // -1 for width and height equals LayoutParams.MATCH_PARENT, so each page fills the pager.
      container.addView(view, -1, -1);
      // Records the view for this position. destroyItem looks it up again through
      // findViewFromObject instead of using the obj argument.
      adViewPager.setObjectForPosition(view, position);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
      // Removes the view stored for this position by setObjectForPosition.
      container.removeView(adViewPager.findViewFromObject(position));
    }

    @Override
    public int getCount() {
      return adsData.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      // When the pager hands over an OutlineContainer, its first child is compared with the page
      // object. Any other view is compared directly.
      if (view instanceof OutlineContainer) {
        return ((OutlineContainer) view).getChildAt(0) == obj;
      } else {
        return view == obj;
      }
    }
  }

  /**
   * On status "200", posts message 21 (VERSION) with the download URL in obj and the version code
   * in arg1. Other statuses show the server message, and a JSON error shows a toast prefixed
   * "Upgrade：".
   */
  private void checkVersion() {
    APIManager.Upgrade(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(false) {
      @Override
      public void onResponse(String json) {
        try {
          super.onResponse(json);
          JSONObject response = new JSONObject(json);
          String statusCode = response.getString("StatusCode");
          String msg = response.getString("Message");
          if (!statusCode.equals("200")) {
            showThreadToast(msg);
          } else {
            JSONObject data = response.getJSONObject("Data");
            Out.print("Upgrade:" + json);
            Message message = mHandler.obtainMessage(21);
            // optString gives "" when the download key is missing, whereas a missing version code
            // makes getInt throw and ends in the toast.
            message.obj = data.optString("Andriod_Download");
            message.arg1 = data.getInt("Andriod");
            mHandler.sendMessage(message);
          }
        } catch (JSONException e) {
          showThreadToast("Upgrade：" + e.getMessage());
        }
      }
    });
  }

  /**
   * Resumes navigation after login or logout, but only when mType shows the errands tile started
   * the login and the user is logged in at that moment.
   */
  private class UpdateLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (UPDATE_ACTION.equals(intent.getAction())) {
      } else if ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login".equals(intent.getAction())) {
        if (StringUtils.isSame(mType, "RunErrandsMain") && AppInfo.INSTANCE.isLogin(mContext)) {
          mFragmentChangeListener.changeFragment(FragmentType.RunErrandsMain, null, null);
        }
      } else if ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.logout".equals(intent.getAction())) {
        if (StringUtils.isSame(mType, "RunErrandsMain") && AppInfo.INSTANCE.isLogin(mContext)) {
          mFragmentChangeListener.changeFragment(FragmentType.RunErrandsMain, null, null);
        }
      }

    }
  }
}
