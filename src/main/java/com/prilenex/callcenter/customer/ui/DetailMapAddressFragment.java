/*
 * Lets the user choose an address on a Baidu map: it centres the map on a starting point,
 * reverse-geocodes that point into a name and address, lists nearby points of interest, and on
 * confirm hands the chosen place and a floor number to a caller-supplied listener. The starting
 * point comes from the argument bundle or from the app's last known location. Dragging the map,
 * the reset button and a result from the search screen each replace mCurrentPt and start a new
 * lookup, while tapping a listed point only moves the map to it. mIsUpdateLocation, set just
 * before each lookup, decides in the callback whether the first result replaces the shown name and
 * address.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.prilenex.callcenter.customer.adapter.PoiAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.MyPoi;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailMapAddressFragment extends BaseFragment implements OnGetGeoCoderResultListener,FragmentReturnValueListener {
    // 地图控件
    @Bind(R.id.map_view)
    TextureMapView mMapView;
    @Bind(R.id.txt_no_point)
    TextView txtNoPoint;
    @Bind(R.id.txt_current_location)
    TextView txtCurrentLocation;
    @Bind(R.id.txt_current_address)
    TextView txtCurrentAddress;
    @Bind(R.id.btn_back)
    Button btnBack;
    @Bind(R.id.layout_address)
    LinearLayout layoutAddress;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.listview_point)
    ListView listviewPoint;
    @Bind(R.id.edt_floor_number)
    EditText edtFloorNumber;

    /**
     * Taken from mMapView in initBaiduMap; it is null until then.
     */
    private BaiduMap mBaiduMap;
    /**
     * The point the map centres on and that reverse geocoding looks up; it stays null if neither
     * the arguments nor the app location supply one, and reverseGeoCode then does nothing.
     */
    private LatLng mCurrentPt;
    /**
     * Created in initGeoCoder, which has to run before any lookup; results come back through this
     * fragment's two callbacks.
     */
    private GeoCoder mSearch;
    /**
     * Read in onGetReverseGeoCodeResult: when true, the first point found overwrites mCurrentPt,
     * the name and the address; when false, only the nearby list is refreshed.
     */
    private boolean mIsUpdateLocation;
    private PoiAdapter mPoiAdapter;
    /**
     * The same list object backs mPoiAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<MyPoi> mPoiInfoList;
    /**
     * Read from the "type" argument; type 106 lets the first lookup overwrite the passed address,
     * and every type except 100 requires a floor number before confirming.
     */
    private int mType;
    private String mTitle;
    private String mCurrentLocation;
    private String mCurrentAddress;
    private String mCurrentFloorNumber;

    /**
     * Gets the result bundle on confirm; it is set only through the two-argument newInstance, so
     * it may be null.
     */
    private FragmentReturnValueListener mFragmentReturnValueListener;

    /**
     * The bundle becomes the fragment arguments that initData reads later, with the keys
     * currentLocation, currentAddress, floorNumber, title, type, latitude and longitude.
     */
    public static DetailMapAddressFragment newInstance(Bundle bundle,
                                                 FragmentReturnValueListener fragmentReturnValueListener) {
        DetailMapAddressFragment pinnedSectionListFragment = new DetailMapAddressFragment();
        pinnedSectionListFragment.setArguments(bundle);
        pinnedSectionListFragment.setFragmentReturnValueListener(fragmentReturnValueListener);
        return pinnedSectionListFragment;
    }

    public static DetailMapAddressFragment newInstance(Bundle bundle) {
        DetailMapAddressFragment pinnedSectionListFragment = new DetailMapAddressFragment();
        pinnedSectionListFragment.setArguments(bundle);
        return pinnedSectionListFragment;
    }

    /**
     * With no arguments, initData leaves mType at 0 and mCurrentPt null, so no lookup runs at
     * start.
     */
    public static DetailMapAddressFragment newInstance() {
        DetailMapAddressFragment pinnedSectionListFragment = new DetailMapAddressFragment();
        return pinnedSectionListFragment;
    }

    private void setFragmentReturnValueListener(FragmentReturnValueListener fragmentReturnValueListener) {
        mFragmentReturnValueListener = fragmentReturnValueListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_map_address,
                container, false);
        // Fills the @Bind fields through the generated binder, which must happen before
        // onViewCreated uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData creates mPoiInfoList and mCurrentPt before initView builds the
        // adapter, and initGeoCoder must run before reverseGeoCode.
        initData();
        initGeoCoder();
        initView();
        initBaiduMap();
        // With type 106 the first result replaces the passed name and address; for other types
        // they are kept and only the nearby list is filled.
        if(mType == 106)
            reverseGeoCode(true);
        else
            reverseGeoCode(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view needs the fragment's pause and resume passed to it; the null check skips
        // this once onDestroyView has unbound the fields.
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentLocation = bundle.getString("currentLocation");
            mCurrentAddress = bundle.getString("currentAddress");
            mCurrentFloorNumber = bundle.getString("floorNumber") ;
            mTitle = bundle.getString("title");
            mType = bundle.getInt("type");
            // Passed coordinates are used only when both keys exist. Otherwise the app's current
            // location is used, and a latitude or longitude of 0 counts as no fix, so mCurrentPt
            // stays null.
            if(bundle.containsKey("latitude") && bundle.containsKey("longitude")){
                mCurrentPt = new LatLng(bundle.getDouble("latitude"), bundle
                        .getDouble("longitude"));
            }else{
                BDLocation bdLocation = AppInfo.INSTANCE.getCurrentLocation(mContext);
                if((bdLocation.getLatitude() != 0) && bdLocation.getLongitude() != 0)
                    mCurrentPt = new LatLng(bdLocation.getLatitude() ,bdLocation.getLongitude());
            }
        }
        mPoiInfoList = new ArrayList<>();
    }

    public void initView() {
        // An empty title keeps whatever text the layout sets.
        if (StringUtils.isNotEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
        txtCurrentLocation.setText(mCurrentLocation);
        txtCurrentAddress.setText(mCurrentAddress);
        // The floor field is prefilled only when a value was passed; at confirm the field's text
        // is returned, not this field.
        if(StringUtils.isNotEmpty(mCurrentFloorNumber))
            edtFloorNumber.setText(mCurrentFloorNumber);
        mPoiAdapter = new PoiAdapter(mContext, mPoiInfoList);
        listviewPoint.setAdapter(mPoiAdapter);
    }

    /**
     * 初始化地理编码工具
     */
    private void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // This method also runs again after a search result and after a list tap, so each call
        // re-centres the map, re-applies zoom 18 and replaces the touch listener.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        // A 0 coordinate counts as unset, such as the (0, 0) that fragmentReturnValue builds when
        // the bundle lacks coordinates, so the map keeps its current centre.
        if ((mCurrentPt != null) && (mCurrentPt.latitude != 0) && (mCurrentPt.longitude != 0)) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentPt));
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // When the finger lifts, the new point is the map's centre rather than the
                        // touched spot, so panning picks whatever lies under the centre.
                        LatLng ll = mBaiduMap.getMapStatus().target;
                        mCurrentPt = ll;
                        reverseGeoCode(true);
                        break;
                }
            }
        });
    }

    /**
     * 反地理编码
     */
    private void reverseGeoCode(boolean isUpdateLocation) {
        // With no point there is nothing to look up, and the flag stays unchanged.
        if (mCurrentPt == null) {
            return;
        }
        // The flag is stored before the request because the answer arrives later in
        // onGetReverseGeoCodeResult; a newer request overwrites the flag from an older one.
        mIsUpdateLocation = isUpdateLocation;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mCurrentPt));
    }

    /**
     * 重置地图
     */
    private void resetBaiduMap() {
        // Reset prefers the app's current location; if its latitude or longitude is 0, the
        // previous mCurrentPt is kept, and the method stops only if neither exists.
        BDLocation bdLocation = AppInfo.INSTANCE.getCurrentLocation(mContext);
        if (bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0)
            mCurrentPt = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (mCurrentPt == null) {
            return;
        }
        // Removes anything drawn on the map before re-centring and looking up the point again with
        // update enabled.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentPt));
        reverseGeoCode(true);
    }

    private boolean checkDataValid() {
        boolean ret = true;
        //除类型100外都需要填写楼层
        if(mType != 100 && StringUtils.isEmpty(edtFloorNumber.getText().toString())){
            Toast.makeText(mContext, "请输入楼层/门牌号", Toast.LENGTH_LONG).show();
            ret = false;
        }
        return ret;
    }

    @OnClick({R.id.btn_back, R.id.txt_ok, R.id.img_reset, R.id.layout_address})
    public void onClick(View view) {
        // One bundle serves every branch, but only the search and confirm branches fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.layout_address:
                bundle.putString("title", mTitle);
                bundle.putInt("type", mType);
                // Passes this fragment as the return listener, so the search screen's choice comes
                // back through fragmentReturnValue.
                mFragmentChangeListener.changeFragment(FragmentType.SearchLocation,
                        bundle, this);
                break;
            case R.id.txt_ok:
                // The screen is popped first and the listener is called afterwards, using the
                // fields as they are at this moment.
                if(checkDataValid()) {
                    mFragmentChangeListener
                            .changeFragment(FragmentType.PopBack, null, null);
                    if (mFragmentReturnValueListener != null) {
                        bundle.putString("currentLocation", mCurrentLocation);
                        bundle.putString("currentAddress", mCurrentAddress);
                        bundle.putString("floorNumber",
                                edtFloorNumber.getText().toString());
                        // If no location was found and the map was never touched or tapped,
                        // mCurrentPt is still null at this point and no coordinates are passed.
                        if (mCurrentPt != null) {
                            bundle.putDouble("latitude",
                                    mCurrentPt.latitude);
                            bundle.putDouble("longitude",
                                    mCurrentPt.longitude);
                        }
                        bundle.putInt("type", mType);
                        mFragmentReturnValueListener.fragmentReturnValue(bundle);
                    }
                }
                break;
            case R.id.img_reset:
                resetBaiduMap();
                break;
        }
    }

    @Override
    public void fragmentReturnValue(Object value) {
        super.fragmentReturnValue(value);
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            mCurrentLocation = bundle.getString("currentLocation");
            mCurrentAddress = bundle.getString("currentAddress");
            // Missing coordinates default to 0, which gives a non-null (0, 0) point: initBaiduMap
            // will not centre on it, but the lookup below still runs for it.
            double latitude = bundle.getDouble("latitude",0);
            double longitude = bundle.getDouble("longitude",0);
            mCurrentPt = new LatLng(latitude, longitude);
            // A bundle without "type" sets mType to 0, which then requires a floor number on
            // confirm.
            mType = bundle.getInt("type");
            initBaiduMap();
            // If the search returned neither a name nor an address, the lookup fills them from the
            // first point found; otherwise the returned text is shown and only the nearby list is
            // refreshed.
            if (StringUtils.isEmpty(mCurrentAddress) && StringUtils.isEmpty(mCurrentLocation)) {
                reverseGeoCode(true);
            } else {
                reverseGeoCode(false);
                txtCurrentLocation.setText(mCurrentLocation);
                txtCurrentAddress.setText(mCurrentAddress);
            }
        }
    }

    /*地理编码回调*/
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Only the failure case shows anything; a successful forward geocode result is not used.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
    }

    /*反地理编码回调*/
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On failure a toast is shown and the labels and list keep their previous content.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();

        // For example, after a pan (flag true) that finds three points, the first point's name and
        // address become current, and mCurrentPt moves to the location the result reports.
        if (mIsUpdateLocation && (poiInfoList != null) && (poiInfoList.size() > 0)) {
            mCurrentPt = reverseGeoCodeResult.getLocation();
            mCurrentLocation = poiInfoList.get(0).name;
            mCurrentAddress = poiInfoList.get(0).address;
            // The answer can arrive after onDestroyView has unbound the views, so the labels are
            // only touched while bound.
            if (txtCurrentLocation != null) {
                txtCurrentLocation.setText(mCurrentLocation);
                txtCurrentAddress.setText(mCurrentAddress);
            }
        }

        // An empty or missing list leaves the previous entries in mPoiInfoList unchanged.
        if ((poiInfoList != null) && (poiInfoList.size() > 0)) {
            mPoiInfoList.clear();
            for (PoiInfo poiInfo : poiInfoList) {
                Log.d("test", "name: " + poiInfo.name + " location: " + poiInfo.location);
                Out.print(poiInfo.name + "--" + poiInfo.location);
                // Entries without a name or a location are skipped, because a tap on an item needs
                // its coordinates to move the map.
                if (!TextUtils.isEmpty(poiInfo.name) && (poiInfo.location != null)) {
                    MyPoi myPoi = new MyPoi();
                    myPoi.name = poiInfo.name;
                    myPoi.address = poiInfo.address;
                    myPoi.city = poiInfo.city;
                    myPoi.latitude = poiInfo.location.latitude;
                    myPoi.longitude = poiInfo.location.longitude;
                    mPoiInfoList.add(myPoi);
                }
            }
        }

        // A null txtNoPoint means the views are unbound, so the list and message are not touched.
        if (txtNoPoint != null) {
            if (mPoiInfoList.size() > 0) {
                txtNoPoint.setVisibility(View.GONE);
                listviewPoint.setVisibility(View.VISIBLE);

                // A tap makes the item current and re-centres the map through initBaiduMap, but
                // starts no new lookup; the flag is set so the next lookup, such as after a pan,
                // updates the labels.
                listviewPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The position indexes mPoiInfoList directly, which matches the rows
                        // because the adapter is built on the same list.
                        MyPoi myPoi = (MyPoi) mPoiInfoList.get(position);
                        mIsUpdateLocation = true;
                        mCurrentPt = new LatLng(myPoi.latitude,
                                myPoi.longitude);
                        mCurrentLocation = myPoi.name;
                        mCurrentAddress = myPoi.address;
                        txtCurrentLocation.setText(mCurrentLocation);
                        txtCurrentAddress.setText(mCurrentAddress);
                        initBaiduMap();
                    }
                });
                // Both notifications make the list view redraw from the refilled mPoiInfoList.
                mPoiAdapter.notifyDataSetInvalidated();
                mPoiAdapter.notifyDataSetChanged();
            } else {
                txtNoPoint.setVisibility(View.VISIBLE);
                listviewPoint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed while mMapView is still bound; ButterKnife.unbind then nulls the
        // fields, so later null checks on mMapView and txtNoPoint skip their work.
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
