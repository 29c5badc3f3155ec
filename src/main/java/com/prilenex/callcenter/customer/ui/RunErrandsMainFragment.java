/*
 * Lets a user pick a pickup point on a map and then start a buy, deliver or fetch errand. It
 * starts from the last known location and reverse-geocodes the point under the map centre after
 * each touch release. It shows the first nearby place name, then asks the server for nearby
 * couriers. onViewCreated runs initData, initGeoCoder, initView, initBaiduMap and reverseGeoCode
 * in that order, so the point and geocoder exist before the first lookup. The courier reply is
 * handed back through mHandler messages, and onReceiveMessage stores the count and commodity that
 * gate the three errand entries. A point picked on the detail map screen comes back through
 * fragmentReturnValue.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:帮我跑腿主业务页面
 */
public class RunErrandsMainFragment extends BaseFragment implements
        OnGetGeoCoderResultListener, FragmentReturnValueListener {

    @Bind(R.id.txt_run_errands_title)
    TextView mTvTitle;
    @Bind(R.id.txt_help_me_buy)
    TextView mTvHelpMeBuy;
    @Bind(R.id.txt_help_me_delivery)
    TextView mTvHelpMeDelivery;
    @Bind(R.id.txt_help_me_fetch)
    TextView mTvHelpMeFetch;
    @Bind(R.id.map_view)
    TextureMapView mMapView;
    @Bind(R.id.btn_run_errands_back)
    Button btnRunErrandsBack;
    @Bind(R.id.img_marker)
    ImageView imgMarker;
    @Bind(R.id.txt_my_location)
    TextView txtMyLocation;
    @Bind(R.id.txt_map_info)
    TextView txtMapInfo;
    @Bind(R.id.img_reset)
    ImageView imgReset;
    @Bind(R.id.layout_btns)
    LinearLayout layoutBtns;
    @Bind(R.id.txt_runner_tip)
    TextView txtRunnerTip;
    /**
     * One geocoder serves the first lookup, map-touch lookups and resets. Its results come back to
     * this fragment's two listener callbacks.
     */
    private GeoCoder mSearch;
    private BaiduMap mBaiduMap;
    /**
     * Point used for geocoding and the courier request. It stays null until a non-zero location
     * fix, a map touch, a geocode result or a returned bundle sets it.
     */
    private LatLng mCurrentPt;
    /**
     * Place name shown in txtMapInfo and passed on. It and mCurrentAddress come from the first POI
     * or from street plus street number.
     */
    private String mCurrentLocation;
    private String mCurrentAddress;
    private Dialog mDialog;
    /**
     * Gate for the three errand entries: zero blocks them with a toast. It is reset in initData
     * and replaced by each successful courier reply.
     */
    private int mNearbyRunnerCount;
    /**
     * The what codes mHandler messages carry from the network callback to onReceiveMessage.
     */
    private final int GET_NEARBY_RUNNER_SUCCESS = 1;
    private final int GET_NEARBY_RUNNER_FAIL = 2;
    private int mType;
    /**
     * Commodity built from the first courier entry, with its count forced to 1. It is passed to
     * whichever errand screen opens.
     */
    private Commodity mRunCommodity;

    public RunErrandsMainFragment() {
        // Required empty public constructor
    }

    /**
     * Static Factory method.<br>
     * if the fragment created with arguments,should use this method
     *
     * @param data Bundle
     * @return Fragment
     */
    public static RunErrandsMainFragment newInstance(Bundle data) {
        RunErrandsMainFragment fragment = new RunErrandsMainFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Static Factory method.
     */
    public static RunErrandsMainFragment newInstance() {
        RunErrandsMainFragment fragment = new RunErrandsMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_run_errands_main, container, false);
        // Binding must happen before returning, because onViewCreated reads the bound views right
        // after this.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must set mCurrentPt and initGeoCoder must create mSearch before initBaiduMap
        // centres the map and reverseGeoCode uses the geocoder.
        initData();
        initGeoCoder();
        initView();
        initBaiduMap();
        reverseGeoCode();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        BDLocation location = AppInfo.INSTANCE.getCurrentLocation(mContext);
        // A zero latitude or longitude is treated as "no fix", leaving mCurrentPt null; the
        // reverse geocode started in onViewCreated is then skipped.
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            mCurrentPt = new LatLng(location.getLatitude(),
                    location.getLongitude());
        }
        mNearbyRunnerCount = 0;
        mRunCommodity = new Commodity();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // MyApplaction.location_type equal to 2 titles the page with getCurrentCity; any other
        // value uses getUserCity.
        if (MyApplaction.location_type == 2) {
            mTvTitle.setText(AppInfo.INSTANCE.getCurrentCity(mContext));
        } else {
            mTvTitle.setText(AppInfo.INSTANCE.getUserCity(mContext));
        }
        // The locating text stays until a reverse geocode result or a returned bundle replaces it.
        // The runner tip stays hidden until a courier reply arrives.
        txtMapInfo.setText(R.string.locating);
        txtMyLocation.setVisibility(View.INVISIBLE);
        txtRunnerTip.setVisibility(View.GONE);
    }

    /**
     * 初始化geoCoder
     */
    private void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // 不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Zero coordinates are treated as no fix, so the map keeps its default centre. This method
        // also runs again from fragmentReturnValue, which recentres, re-zooms and registers a
        // fresh touch listener.
        if (mCurrentPt != null && mCurrentPt.latitude != 0 && mCurrentPt.longitude != 0) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentPt));
        }
        // Zoom level 18 is animated after the centre is set, so the first view is a street-level
        // close-up of the point.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap
                .setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

                    @Override
                    public void onTouch(MotionEvent event) {
                        switch (event.getAction()) {
                            // Only the release starts a lookup, so a drag across the map costs one
                            // request. The request uses whatever coordinate sits at the map centre
                            // at that moment.
                            case MotionEvent.ACTION_UP:
                                LatLng ll = mBaiduMap.getMapStatus().target;
                                mCurrentPt = ll;
                                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                        .location(mCurrentPt));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * 逆地理编码
     */
    private void reverseGeoCode() {
        // Without a location fix there is nothing to look up, and the text stays on the locating
        // message.
        if (mCurrentPt == null) {
            return;
        }
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCurrentPt));
    }

    /**
     * 定位当前地图
     */
    private void resetBaiduMap() {
        // A fresh non-zero fix replaces the point. With a zero fix the previous point is reused,
        // and if there was never one the reset does nothing.
        BDLocation location = AppInfo.INSTANCE.getCurrentLocation(mContext);
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            mCurrentPt = new LatLng(location.getLatitude(),
                    location.getLongitude());
        }
        if (mCurrentPt == null) {
            return;
        }
        // Removes any overlays, then recentres without changing zoom. The geocode result that
        // follows refreshes the text and the courier count.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentPt));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCurrentPt));
    }

    @OnClick({R.id.img_reset, R.id.layout_map_info, R.id.txt_help_me_fetch, R.id.txt_help_me_delivery,
            R.id.txt_help_me_buy, R.id.btn_run_errands_back})
    public void onClick(View view) {
        // One bundle is shared by all branches, and only the navigating ones fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.img_reset:
                resetBaiduMap();
                break;
            case R.id.btn_run_errands_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.layout_map_info:
                // Both strings are set only after a successful geocode or a returned bundle.
                // Passing this fragment as listener makes the detail screen's choice return
                // through fragmentReturnValue, and type 100 is sent along with it.
                if (StringUtils.isNotEmpty(mCurrentAddress) && StringUtils.isNotEmpty(mCurrentLocation)) {
                    bundle.putString("currentLocation", mCurrentLocation);
                    bundle.putString("currentAddress", mCurrentAddress);
                    bundle.putDouble("latitude", mCurrentPt.latitude);
                    bundle.putDouble("longitude", mCurrentPt.longitude);
                    bundle.putString("title", getString(R.string.ship_address));
                    bundle.putInt("type", 100);
                    mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
                }
                break;
            case R.id.txt_help_me_buy:
                // A count of zero, including before any courier reply, shows the no-runner toast
                // instead of opening the screen. The same key set is sent by all three errand
                // branches.
                if (mNearbyRunnerCount > 0) {
                    bundle.putString("currentLocation", mCurrentLocation);
                    bundle.putString("currentAddress", mCurrentAddress);
                    bundle.putDouble("latitude", mCurrentPt.latitude);
                    bundle.putDouble("longitude", mCurrentPt.longitude);
                    bundle.putSerializable("commodity", mRunCommodity);
                    mFragmentChangeListener.changeFragment(FragmentType.HelpMeBuy, bundle, null);
                } else {
                    Toast.makeText(getActivity(), R.string.nearby_no_runner, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_help_me_delivery:
                if (mNearbyRunnerCount > 0) {
                    bundle.putString("currentLocation", mCurrentLocation);
                    bundle.putString("currentAddress", mCurrentAddress);
                    bundle.putDouble("latitude", mCurrentPt.latitude);
                    bundle.putDouble("longitude", mCurrentPt.longitude);
                    bundle.putSerializable("commodity", mRunCommodity);
                    mFragmentChangeListener.changeFragment(FragmentType.HelpMeDelivery, bundle, null);
                } else {
                    Toast.makeText(getActivity(), R.string.nearby_no_runner, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_help_me_fetch:
                if (mNearbyRunnerCount > 0) {
                    bundle.putString("currentLocation", mCurrentLocation);
                    bundle.putString("currentAddress", mCurrentAddress);
                    bundle.putDouble("latitude", mCurrentPt.latitude);
                    bundle.putDouble("longitude", mCurrentPt.longitude);
                    bundle.putSerializable("commodity", mRunCommodity);
                    mFragmentChangeListener.changeFragment(FragmentType.HelpMeFetch, bundle, null);
                } else {
                    Toast.makeText(getActivity(), R.string.nearby_no_runner, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // After onDestroyView unbinds the views, a late message would touch null views, so it is
        // dropped.
        if (txtRunnerTip == null) {
            return;
        }
        if (msg.what == GET_NEARBY_RUNNER_SUCCESS) {
            Bundle bundle = msg.getData();
            // totalCount is the length of the server's Data array. For example, three entries give
            // 3 and hide the tip, while an empty array gives 0 and shows it.
            mNearbyRunnerCount = bundle.getInt("totalCount");
            mRunCommodity = (Commodity) bundle.getSerializable("commodity");
            // Each new commodity starts with a count of 1 before it is passed to an errand screen.
            mRunCommodity.setCount(1);
            if (mNearbyRunnerCount == 0) {
                txtRunnerTip.setVisibility(View.VISIBLE);
            } else {
                txtRunnerTip.setVisibility(View.GONE);
            }

        } else if (msg.what == GET_NEARBY_RUNNER_FAIL) {
            // A failure shows the tip but leaves mNearbyRunnerCount at its earlier value.
            txtRunnerTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentReturnValue(Object value) {
        super.fragmentReturnValue(value);
        // Expects the same keys this fragment sends to the detail map. A missing latitude or
        // longitude reads as 0.0 from Bundle.getDouble.
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            mCurrentLocation = bundle.getString("currentLocation");
            mCurrentAddress = bundle.getString("currentAddress");
            double latitude = bundle.getDouble("latitude");
            double longitude = bundle.getDouble("longitude");
            mCurrentPt = new LatLng(latitude, longitude);
            mType = bundle.getInt("type");
            // The map is recentred on the returned point. No reverse geocode or courier request
            // runs here, so the shown name comes straight from the bundle.
            initBaiduMap();
            txtMapInfo.setText(mCurrentLocation);
            txtMyLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Only forward geocode results arrive here, and they are used just to report a failed
        // search.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A result can arrive after the views are unbound, because the geocoder lives until
        // onDetach, so it is ignored then.
        if (txtMapInfo == null) {
            return;
        }
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
        } else {
            ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
            // The point becomes the location the service reports, and that point is what the
            // courier request and the navigation bundles use.
            mCurrentPt = result.getLocation();
            List<PoiInfo> poiInfoList = result.getPoiList();
            // The first POI gives both name and address. With no POI, both become street and
            // number joined with no separator, so street "Main Rd" and number "8" give "Main Rd8".
            if (poiInfoList != null && poiInfoList.size() > 0) {
                mCurrentLocation = poiInfoList.get(0).name;
                mCurrentAddress = poiInfoList.get(0).address;
            } else {
                mCurrentLocation = addressComponent.street + addressComponent.streetNumber;
                mCurrentAddress = addressComponent.street + addressComponent.streetNumber;
            }
            txtMapInfo.setText(mCurrentLocation);
            txtMyLocation.setVisibility(View.VISIBLE);
            // Each successful lookup starts a courier request, so every map release leads to a
            // geocode call and then a server call.
            getNearbyRunners();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The geocoder is destroyed in onDetach, not onDestroyView, so it outlives the views; a
        // result arriving in between finds the views unbound and is ignored.
        mSearch.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed together with the views, before unbind nulls mMapView.
        mMapView.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is resumed and paused alongside the fragment. On pause it goes first,
        // before super.onPause.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 获取附近跑男列表
     */
    private void getNearbyRunners() {
        // A loading dialog is shown for each request and dismissed in both onResponse and
        // onFailure.
        mDialog = showLoadingDialog(mContext);
        // Coordinates are sent as decimal strings, longitude first, then latitude, together with
        // the stored token.
        APIManager.getNearbyDeliver(mCurrentPt.longitude + "", mCurrentPt.latitude + "", AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
            @Override
            public void onResponse(String courseInfo) {
                mDialog.dismiss();
                try {
                    super.onResponse(courseInfo);
                    JSONObject jsonObject = new JSONObject(courseInfo);
                    // getString throws when StatusCode or Message is absent. The catch then shows
                    // a toast and sends no handler message, so the count and tip stay as they
                    // were.
                    String statusCode = jsonObject.getString("StatusCode");
                    String message = jsonObject.getString("Message");
                    if (statusCode.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        Message msg;
                        // An empty Data array sends a success message with a count of 0, which
                        // shows the no-runner tip.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Commodity commodity = new Commodity();
                            // Only the first entry fills the commodity, while the total count uses
                            // every entry.
                            commodity.setId(((JSONObject) jsonArray.get(0)).optString("ProductId"));
                            commodity.setName(((JSONObject) jsonArray.get(0)).optString("Summary"));
                            commodity.setVendorID(((JSONObject) jsonArray.get(0)).optString("VendorId"));
                            commodity.setVendorName(((JSONObject) jsonArray.get(0)).optString("VendorName"));
                            ((JSONObject) jsonArray.get(0)).optString("BarCode");
                            msg = mHandler.obtainMessage(GET_NEARBY_RUNNER_SUCCESS);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("commodity", commodity);
                            bundle.putInt("totalCount", jsonArray.length());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else {
                            msg = mHandler.obtainMessage(GET_NEARBY_RUNNER_SUCCESS);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("commodity", new Commodity());
                            bundle.putInt("totalCount", 0);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // A status other than "200" shows the server's message and sends the fail
                        // code, which makes the runner tip visible.
                        showThreadToast("获取失败：" + message);
                        Message msg = mHandler.obtainMessage(GET_NEARBY_RUNNER_FAIL);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    showThreadToast("解析返回数据异常：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String strMessage, int code) {
                // Transport failures send no handler message, so the count and tip keep their
                // previous values.
                super.onFailure(strMessage, code);
                mDialog.dismiss();
            }
        });
    }
}
