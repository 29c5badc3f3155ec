/*
 * Lets the user choose the location the app works with. The choice can be a city from a list, a
 * place from typed-ahead suggestions, a keyword search in that city, a saved history entry, or the
 * device's own current location. Typing sends Baidu suggestion requests and the search button
 * sends a city POI search; both answer through the listener fields, which refill lists that back
 * PoiAdapters in place. changeStatus sets which list is visible. Picking a place makes it the
 * application's currentLocation, records it in history, broadcasts its name and pops the fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CityAdapter;
import com.prilenex.callcenter.customer.adapter.PoiAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.MyPoi;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位设置页面
 */
public class LocationSetting extends BaseFragment implements View.OnClickListener {

    private TextView mBtnClear, mTvCurLoc;
    private Button mBtnSearch, mBtnSelectCity;
    private CleanableEditText mEtSearch;
    private View mLayoutHistory;
    private ListView mLvSug, mLvHistory, mLvPoi, mLvCity;
    private PoiAdapter mHistoryAdapter, mPoiAdapter;
    private Dialog mDialog;
    /**
     * Each list is the backing data of the adapter with the matching name and is changed in place,
     * so the adapter needs only a notify call after an edit. mHistoryList is loaded from the
     * database; the other two are filled from search results.
     */
    private ArrayList<MyPoi> mHistoryList, mSugList, mPoiList;
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Holds the "type" argument, or null when the fragment was created without arguments.
     */
    private String mType;
    private CityAdapter mCityAdapter;
    /**
     * Loaded from the database on the first press of the city button, then reused for every later
     * toggle.
     */
    private ArrayList<String> mCityList;

    public static LocationSetting newInstance() {
        return new LocationSetting();
    }

    /**
     * initData reads the "type" string from this bundle.
     */
    public static LocationSetting newInstance(Bundle data) {
        LocationSetting locationSetting = new LocationSetting();
        locationSetting.setArguments(data);
        return locationSetting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are wired in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_location_setting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData attaches adapters and listeners to the views
        // it looks up.
        initView(view);
        initData();
    }

    private void initView(View rootView) {
        // The root takes its own clicks, and onClick has no case for its id, so taps on empty
        // areas are consumed and do nothing.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_location_setting_back).setOnClickListener(this);
        mLayoutHistory = rootView.findViewById(R.id.layout_history);
        mTvCurLoc = (TextView) rootView.findViewById(R.id.tvCurrentLoc);
        mTvCurLoc.setOnClickListener(this);
        mBtnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        mBtnSearch.setOnClickListener(this);
        mBtnClear = (TextView) rootView.findViewById(R.id.btnClear);
        mBtnClear.setOnClickListener(this);
        mEtSearch = (CleanableEditText) rootView.findViewById(R.id.edit_search);
        mEtSearch.setOnTextChangeListener(new SearchTextWatcher());
        mLvSug = (ListView) rootView.findViewById(R.id.lvSug);
        mLvHistory = (ListView) rootView.findViewById(R.id.lvHistory);
        mLvCity = (ListView) rootView.findViewById(R.id.lvCity);
        mLvPoi = (ListView) rootView.findViewById(R.id.lvPoi);
        mBtnSelectCity = (Button) rootView.findViewById(R.id.btnSelectCity);
        // location_type 2 is set when the current-location label is chosen and 1 is set in
        // changeLocation. The button starts on the matching stored city, and its text is the city
        // every later search and changeLocation read.
        if (MyApplaction.location_type==2) {
            mBtnSelectCity.setText(AppInfo.INSTANCE.getCurrentCity(mContext));
        } else {
            mBtnSelectCity.setText(AppInfo.INSTANCE.getUserCity(mContext));
        }
        mBtnSelectCity.setOnClickListener(this);
    }

    private void initData() {
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        } else {
            mType = null;
        }
        Log.d("test", "LocationSettingFragment type: " + mType);

        // mSugAdapter is assigned here, before any text change can ask for suggestions.
        mSugList = new ArrayList<>();
        mSugAdapter = new PoiAdapter(mContext, mSugList);
        mLvSug.setAdapter(mSugAdapter);

        mPoiList = new ArrayList<>();
        mPoiAdapter = new PoiAdapter(mContext, mPoiList);
        mLvPoi.setAdapter(mPoiAdapter);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        mHistoryList = DatabaseManager.getInstance(mContext).getPoiList();
        mHistoryAdapter = new PoiAdapter(mContext, mHistoryList);
        mLvHistory.setAdapter(mHistoryAdapter);
        // With no stored history there is nothing to clear, so the clear button starts hidden.
        if (mHistoryList.size() <= 0) {
            mBtnClear.setVisibility(View.GONE);
        }

        // Suggestion, search-result and history clicks all run the same three steps: report the
        // place to MainActivity.getVendorCount, apply it with changeLocation, then pop this
        // fragment.
        mLvSug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyPoi poi = mSugList.get(position);
                ((MainActivity)getActivity()).getVendorCount(poi.province, poi.city, poi.district,poi.name,poi.latitude,poi.longitude);
                changeLocation(poi);
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
            }
        });

        mLvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyPoi poi = mPoiList.get(position);
                ((MainActivity)getActivity()).getVendorCount(poi.province, poi.city, poi.district,poi.name,poi.latitude,poi.longitude);
                changeLocation(poi);
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
            }
        });

        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen city only replaces the button text; the next suggestion or POI search
                // and changeLocation read it from there.
                mBtnSelectCity.setText(mCityList.get(position));
                mLvCity.setVisibility(View.GONE);
            }
        });

        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyPoi poi = mHistoryList.get(position);
                ((MainActivity)getActivity()).getVendorCount(poi.province, poi.city, poi.district,poi.name,poi.latitude,poi.longitude);
                changeLocation(poi);
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
            }
        });
    }

    /**
     * The stored user city is the button text, not poi.city, so it follows the city list even when
     * the place lies in another city. The new BDLocation carries only latitude and longitude. A
     * null poi changes nothing.
     */
    private void changeLocation(MyPoi poi) {
        if (poi!=null){
            AppInfo.INSTANCE.setUserCity(mContext,mBtnSelectCity.getText().toString().trim());
            MyApplaction.location_type=1;
            BDLocation bLoc = new BDLocation();
            bLoc.setLatitude(poi.latitude);
            bLoc.setLongitude(poi.longitude);
            ((MyApplaction) getActivity().getApplication()).currentLocation = bLoc;
            saveHistory(poi);
            sendLocationChangeBroadCastReceiver(poi.name);
        }
    }

    private void sendLocationChangeBroadCastReceiver(String location) {
        // Receivers of this action get either the picked place name or, from the current-location
        // label, the current address in the "location" extra.
        Intent intent = new Intent("com.prilenex.callcenter.customer.base.location");
        intent.putExtra("location", location);
        mContext.sendBroadcast(intent);
    }

    private void saveHistory(MyPoi poi) {
        // Only name, city and coordinates are kept; the third argument is always an empty string,
        // so district is not stored.
        DatabaseManager.getInstance(mContext).addPoiHistory(poi.name, poi.city, "", poi.latitude, poi.longitude);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_setting_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.btnSelectCity:
                // The city list is read from the database once, on the first press.
                if (mCityList == null) {
                    mCityList = DatabaseManager.getInstance(mContext).getCityList();
                    mCityAdapter = new CityAdapter(mContext, mCityList);
                    mLvCity.setAdapter(mCityAdapter);
                }
                // Each press toggles the list between shown and hidden.
                if (mLvCity.getVisibility() == View.VISIBLE) {
                    mLvCity.setVisibility(View.GONE);
                } else {
                    mLvCity.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnSearch:
                // Searches on the trimmed text; an empty string is still sent.
                searchByKey(mEtSearch.getText().toString().trim());
                break;
            case R.id.btnClear:
                // Clears the stored history and the in-memory copy, then notifies the adapter so
                // the list empties at once.
                DatabaseManager.getInstance(mContext).clearHistory();
                mBtnClear.setVisibility(View.GONE);
                mHistoryList.clear();
                mHistoryAdapter.notifyDataSetChanged();
                break;
            case R.id.tvCurrentLoc:
                // Uses the stored device location and address instead of a picked place.
                // location_type 2 makes the city button show the current city on the next visit.
                // No history entry is saved for this choice.
                BDLocation location = AppInfo.INSTANCE.getCurrentLocation(mContext);
                ((MyApplaction) getActivity().getApplication()).currentLocation = location;
                MyApplaction.location_type=2;
                sendLocationChangeBroadCastReceiver(AppInfo.INSTANCE.getCurrentAddress(mContext));
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
        }
    }

    private void searchByKey(String keyWord) {
        // The loading dialog stays up until onGetPoiResult dismisses it.
        mDialog = showLoadingDialog(mContext);
        // Asks only for the first page (pageNum 0) of at most 20 results, in the city shown on the
        // city button.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(mBtnSelectCity.getText().toString())
                .keyword(keyWord)
                .pageCapacity(20)
                .pageNum(0));
    }

    /**
     * Modes for changeStatus: NORMAL shows the current location and history, TYPE shows live
     * suggestions, SEARCH shows keyword search results.
     */
    private final int STATUS_NORMAL = 1;
    private final int STATUS_TYPE = 2;
    private final int STATUS_SEARCH = 3;

    private int status = STATUS_NORMAL;

    private class SearchTextWatcher implements CleanableEditText.OnTextChangeListener {

        @Override
        public void onTextChange(String text) {
            // Empty text returns to NORMAL and empties the suggestions so stale ones are not shown
            // when typing starts again. Any other text requests suggestions for the whole text;
            // for example, typing "ab" after "a" sends a second request for "ab".
            if (text.length() <= 0) {
                changeStatus(STATUS_NORMAL);
                mSugList.clear();
                mSugAdapter.notifyDataSetChanged();
            } else {
                Out.print("onTextChange====");
                changeStatus(STATUS_TYPE);
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(text.toString())
                        .city(mBtnSelectCity.getText().toString()));
            }
        }
    }

    /**
     * Each case hides every list its mode does not use. SEARCH leaves the search button and
     * current-location label as they were, which after typing means the button is shown and the
     * label hidden.
     */
    private void changeStatus(int status) {
        switch (status) {
            case STATUS_NORMAL:
                mTvCurLoc.setVisibility(View.VISIBLE);
                mBtnSearch.setVisibility(View.GONE);
                if (mLayoutHistory.getVisibility() == View.GONE) {
                    mLayoutHistory.setVisibility(View.VISIBLE);
                }
                if (mLvSug.getVisibility() == View.VISIBLE) {
                    mLvSug.setVisibility(View.GONE);
                }
                if (mLvPoi.getVisibility() == View.VISIBLE) {
                    mLvPoi.setVisibility(View.GONE);
                }
                if (mLvCity.getVisibility() == View.VISIBLE) {
                    mLvCity.setVisibility(View.GONE);
                }
                break;
            case STATUS_TYPE:
                if (mBtnSearch.getVisibility() == View.GONE) {
                    mBtnSearch.setVisibility(View.VISIBLE);
                }
                if (mLvSug.getVisibility() == View.GONE) {
                    mLvSug.setVisibility(View.VISIBLE);
                }
                if (mTvCurLoc.getVisibility() == View.VISIBLE) {
                    mTvCurLoc.setVisibility(View.GONE);
                }
                if (mLayoutHistory.getVisibility() == View.VISIBLE) {
                    mLayoutHistory.setVisibility(View.GONE);
                }
                if (mLvPoi.getVisibility() == View.VISIBLE) {
                    mLvPoi.setVisibility(View.GONE);
                }
                if (mLvCity.getVisibility() == View.VISIBLE) {
                    mLvCity.setVisibility(View.GONE);
                }
                break;
            case STATUS_SEARCH:
                if (mLvPoi.getVisibility() == View.GONE) {
                    mLvPoi.setVisibility(View.VISIBLE);
                }
                if (mLayoutHistory.getVisibility() == View.VISIBLE) {
                    mLayoutHistory.setVisibility(View.GONE);
                }
                if (mLvSug.getVisibility() == View.VISIBLE) {
                    mLvSug.setVisibility(View.GONE);
                }
                if (mLvCity.getVisibility() == View.VISIBLE) {
                    mLvCity.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Created in initData; declared here beside the listener that refreshes it.
     */
    private PoiAdapter mSugAdapter=null;

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or missing list returns early and keeps the previous suggestions on
            // screen.
            if (res == null || res.getAllSuggestions() == null) {
                Out.print("未找到相关结果");
                return;
            }
            List<SuggestionResult.SuggestionInfo> listInfo = res.getAllSuggestions();
            mSugList.clear();
            for (SuggestionResult.SuggestionInfo info : listInfo) {
                // Entries with no name or no coordinates are dropped, so every listed suggestion
                // has both. Province is not filled from suggestions.
                if (TextUtils.isEmpty(info.key) || info.pt == null)
                    continue;
                MyPoi poi = new MyPoi();
                poi.name = info.key;
                poi.city = info.city;
                poi.district = info.district;
                poi.latitude = info.pt.latitude;
                poi.longitude = info.pt.longitude;
                mSugList.add(poi);
            }
            mSugAdapter.notifyDataSetInvalidated();
            mSugAdapter.notifyDataSetChanged();
        }
    };

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {

            // The dialog is dismissed before any check, so an empty or failed search does not
            // leave it showing.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();

            // On no result the mode is left unchanged, so whatever list was showing stays visible.
            if (result == null || result.getAllPoi() == null) {
                Out.print("未找到相关结果");
                showToast("未找到相关结果");
                return;
            }
            List<PoiInfo> listInfo = result.getAllPoi();
            changeStatus(STATUS_SEARCH);
            mPoiList.clear();
            for (PoiInfo info : listInfo) {
                Out.print(info.name + "--" + info.location);
                // Dropped as for suggestions; district and province are not filled from POI
                // results.
                if (TextUtils.isEmpty(info.name) || info.location == null)
                    continue;

                MyPoi poi = new MyPoi();
                poi.city = info.city;
                poi.name = info.name;
                poi.latitude = info.location.latitude;
                poi.longitude = info.location.longitude;
                mPoiList.add(poi);
            }
            mPoiAdapter.notifyDataSetInvalidated();
            mPoiAdapter.notifyDataSetChanged();
        }

        // Detail results are never requested here, so this does nothing.
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };

    @Override
    public void onDestroy() {
        // Both search objects are released before the fragment is torn down.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
