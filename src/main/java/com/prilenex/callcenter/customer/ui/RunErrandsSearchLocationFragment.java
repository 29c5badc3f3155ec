/*
 * Lets the user choose a location by searching places in a selected city, tapping a saved history
 * entry or taking the current location, then pops itself and hands the choice to the caller as a
 * Bundle. initData builds the MyPoi lists and search clients before initView wraps those lists in
 * adapters. Each non-empty edit of the search box, or a tap on the search button, starts an
 * asynchronous city search. onGetPoiResult later refills mPoiList in place and dismisses the
 * shared loading dialog. changeStatus switches which lists are visible, and onDestroy releases the
 * search clients.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CityAdapter;
import com.prilenex.callcenter.customer.adapter.PoiAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.MyPoi;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler and as the result listener for both search clients; initData
 * registers it with each.
 */
public class RunErrandsSearchLocationFragment extends BaseFragment implements View.OnClickListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

	private View mLayoutHistory;
	private ListView mLvSug, mLvHistory, mLvPoi, mLvCity;
	private TextView mTvCurLoc, mBtnClear;
	private SuggestionSearch mSuggestionSearch;
	private PoiSearch mPoiSearch;
	/**
	 * Each adapter wraps one of the lists below by reference, so those lists are only cleared and
	 * refilled in place, never reassigned, and each change is followed by a notify call.
	 */
	private PoiAdapter mSugAdapter = null, mHistoryAdapter, mPoiAdapter;
	private ArrayList<MyPoi> mSugList, mHistoryList, mPoiList;
	private CityAdapter mCityAdapter;
	private CleanableEditText mEtSearch;
	private Button mBtnSelectCity, mBtnSearch;
	/**
	 * Only set through the three-argument newInstance; while it is null, a selection just pops the
	 * fragment and returns nothing.
	 */
	private FragmentReturnValueListener mFragmentReturnValueListener;
	private String mTitle;
	/**
	 * The loading dialog currently shown for a search; onGetPoiResult dismisses it when results
	 * arrive.
	 */
	private Dialog mDialog;
	/**
	 * Stays null until the city button is first tapped, then is loaded once from the database.
	 */
	private ArrayList<String> mCityList;
	/**
	 * Read from the "type" argument (0 when there are no arguments) and copied unchanged into
	 * every returned Bundle.
	 */
	private int mType;

	/**
	 * With no arguments, mTitle stays null and mType stays 0, and no return listener is set.
	 */
	public static RunErrandsSearchLocationFragment newInstance() {
		RunErrandsSearchLocationFragment fragment = new RunErrandsSearchLocationFragment();
		return fragment;
	}

	public static RunErrandsSearchLocationFragment newInstance(Bundle bundle) {
		RunErrandsSearchLocationFragment fragment = new RunErrandsSearchLocationFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as the one-argument form, plus the listener that receives the chosen location.
	 */
	public static RunErrandsSearchLocationFragment newInstance(Bundle bundle, FragmentReturnValueListener listener) {
		RunErrandsSearchLocationFragment fragment = new RunErrandsSearchLocationFragment();
		fragment.setArguments(bundle);
		fragment.setFragmentReturnValueListener(listener);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_run_errands_search_location, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initView reads mHistoryList.size() and builds adapters over the
		// lists, which stay null until initData has run.
		initData();
		initView(view);
	}

	private void setFragmentReturnValueListener(FragmentReturnValueListener fragmentReturnValueListener) {
		this.mFragmentReturnValueListener = fragmentReturnValueListener;
	}

	private void initView(View view) {
		view.setOnClickListener(this);
		view.findViewById(R.id.btn_location_setting_back).setOnClickListener(this);
		mBtnSelectCity = (Button) view.findViewById(R.id.btnSelectCity);
		// location_type is set to 2 when the current location is chosen below, so the city button
		// then starts from the current city instead of the user's city.
		if (MyApplaction.location_type == 2)
			mBtnSelectCity.setText(AppInfo.INSTANCE.getCurrentCity(mContext));
		else
			mBtnSelectCity.setText(AppInfo.INSTANCE.getUserCity(mContext));
		mBtnSelectCity.setOnClickListener(this);
		mLayoutHistory = view.findViewById(R.id.layout_history);
		mTvCurLoc = (TextView) view.findViewById(R.id.tvCurrentLoc);
		mTvCurLoc.setOnClickListener(this);
		mBtnSearch = (Button) view.findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(this);
		mBtnClear = (TextView) view.findViewById(R.id.btnClear);
		mBtnClear.setOnClickListener(this);
		// With an empty history there is nothing to clear, so the clear button is hidden.
		if (mHistoryList.size() <= 0)
			mBtnClear.setVisibility(View.GONE);
		mEtSearch = (CleanableEditText) view.findViewById(R.id.edit_search);
		mEtSearch.setOnTextChangeListener(new SearchTextWatcher());

		mLvSug = (ListView) view.findViewById(R.id.lvSug);
		mSugAdapter = new PoiAdapter(mContext, mSugList);
		mLvSug.setAdapter(mSugAdapter);
		mLvSug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A suggestion row returns its MyPoi just as a history or search-result row does.
				fragmentPopBack(mSugList.get(position));
			}
		});

		mLvHistory = (ListView) view.findViewById(R.id.lvHistory);
		mHistoryAdapter = new PoiAdapter(mContext, mHistoryList);
		mLvHistory.setAdapter(mHistoryAdapter);
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fragmentPopBack(mHistoryList.get(position));
			}
		});

		mLvCity = (ListView) view.findViewById(R.id.lvCity);
		mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a city only changes the button text, which later searches read as their
				// city; it does not rerun the current search.
				mBtnSelectCity.setText(mCityList.get(position));
				mLvCity.setVisibility(View.GONE);

			}
		});

		mLvPoi = (ListView) view.findViewById(R.id.lvPoi);
		mPoiAdapter = new PoiAdapter(mContext, mPoiList);
		mLvPoi.setAdapter(mPoiAdapter);
		mLvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fragmentPopBack(mPoiList.get(position));
			}
		});
	}

	// Runs a POI search in the selected city whenever the search text changes
	private class SearchTextWatcher implements CleanableEditText.OnTextChangeListener {

		/**
		 * Empty text restores the normal view and empties the suggestion list. Any other text
		 * switches to the search view and starts a new search on every change, using the city
		 * button's text and the first page of 20 results.
		 */
		@Override
		public void onTextChange(String msg) {
			if (msg.length() <= 0) {
				changeStatus(STATUS_NORMAL);
				mSugList.clear();
				mSugAdapter.notifyDataSetChanged();
			} else {
				changeStatus(STATUS_SEARCH);
				// A dialog is shown only when none is already showing, so repeated keystrokes share
				// the one kept in mDialog, which onGetPoiResult dismisses.
				if (mDialog == null || !mDialog.isShowing())
					mDialog = showLoadingDialog(mContext);
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(mBtnSelectCity.getText().toString()).keyword(msg.toString())
						.pageCapacity(20).pageNum(0));
			}
		}
	}

	private void initData() {
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
			mType = getArguments().getInt("type");
		} else {
			mTitle = null;
		}

		// Fresh lists on each view creation, so results from an earlier view are not kept.
		mSugList = new ArrayList<MyPoi>();
		mPoiList = new ArrayList<MyPoi>();
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The history list comes from the database and backs mHistoryAdapter; the clear button
		// empties both.
		mHistoryList = DatabaseManager.getInstance(mContext).getPoiList();
	}

	/**
	 * Pops the fragment first, then sends the name, address and coordinates of the chosen place
	 * with an empty floorNumber and the stored mType.
	 */
	private void fragmentPopBack(MyPoi poi) {

		mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
		if (mFragmentReturnValueListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("currentLocation", poi.name);
			bundle.putString("currentAddress", poi.address);
			bundle.putString("floorNumber", "");
			bundle.putDouble("latitude", poi.latitude);
			bundle.putDouble("longitude", poi.longitude);
			bundle.putInt("type", mType);
			mFragmentReturnValueListener.fragmentReturnValue(bundle);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// Uses the trimmed text, so "  cafe " searches for "cafe"; an all-blank box still
			// starts a search with an empty keyword.
			searchByKey(mEtSearch.getText().toString().trim());
			break;
		case R.id.btn_location_setting_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.btnSelectCity:
			// The first tap loads the cities and attaches the adapter; every tap then toggles the
			// city list between shown and hidden.
			if (mCityList == null) {
				mCityList = DatabaseManager.getInstance(mContext).getCityList();
				mCityAdapter = new CityAdapter(mContext, mCityList);
				mLvCity.setAdapter(mCityAdapter);
			}
			if (mLvCity.getVisibility() == View.VISIBLE)
				mLvCity.setVisibility(View.GONE);
			else
				mLvCity.setVisibility(View.VISIBLE);
			break;
		case R.id.tvCurrentLoc:
			// Stores the fix on the application object and sets location_type to 2 before
			// returning. The Bundle has only coordinates, floorNumber and type, without the
			// currentLocation and currentAddress keys that fragmentPopBack adds.
			BDLocation location = AppInfo.INSTANCE.getCurrentLocation(mContext);
			((MyApplaction) getActivity().getApplication()).currentLocation = location;
			MyApplaction.location_type = 2;
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			if (mFragmentReturnValueListener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("floorNumber", "");
				bundle.putDouble("latitude", location.getLatitude());
				bundle.putDouble("longitude", location.getLongitude());
				bundle.putInt("type", mType);
				mFragmentReturnValueListener.fragmentReturnValue(bundle);
			}

			break;
		case R.id.btnClear:
			// Clears the stored history and the in-memory list, so the history view and database
			// stay in step.
			DatabaseManager.getInstance(mContext).clearHistory();
			mBtnClear.setVisibility(View.GONE);
			mHistoryList.clear();
			mHistoryAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Unlike the text watcher, this always opens a new loading dialog before searching.
	 */
	private void searchByKey(String s) {
		mDialog = showLoadingDialog(mContext);
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(mBtnSelectCity.getText().toString()).keyword(s).pageCapacity(20)
				.pageNum(0));
	}

	private final int STATUS_NORMAL = 1, STATUS_TYPE = 2, STATUS_SEARCH = 3;
	private int status = STATUS_NORMAL;

	// Switches which of the history, suggestion, POI and city lists are visible
	private void changeStatus(int status) {
		switch (status) {
		// Normal view: current-location row and history are shown; the search button and the
		// suggestion, result and city lists are hidden.
		case STATUS_NORMAL:
			mTvCurLoc.setVisibility(View.VISIBLE);
			mBtnSearch.setVisibility(View.GONE);
			if (mLayoutHistory.getVisibility() == View.GONE)
				mLayoutHistory.setVisibility(View.VISIBLE);
			if (mLvSug.getVisibility() == View.VISIBLE)
				mLvSug.setVisibility(View.GONE);
			if (mLvPoi.getVisibility() == View.VISIBLE)
				mLvPoi.setVisibility(View.GONE);
			if (mLvCity.getVisibility() == View.VISIBLE)
				mLvCity.setVisibility(View.GONE);
			break;
		// Hides the current-location row, history and city list, and shows the result list.
		case STATUS_TYPE:
			if (mBtnSearch.getVisibility() == View.GONE) {

			}
			if (mLvSug.getVisibility() == View.GONE) {

			}

			if (mTvCurLoc.getVisibility() == View.VISIBLE)
				mTvCurLoc.setVisibility(View.GONE);
			if (mLayoutHistory.getVisibility() == View.VISIBLE)
				mLayoutHistory.setVisibility(View.GONE);
			if (mLvPoi.getVisibility() == View.GONE)
				mLvPoi.setVisibility(View.VISIBLE);
			if (mLvCity.getVisibility() == View.VISIBLE)
				mLvCity.setVisibility(View.GONE);

			break;
		// Shows the result list and hides history, suggestions and cities, leaving the
		// current-location row and search button as they were; it then runs on into default, which
		// only breaks.
		case STATUS_SEARCH:
			if (mLvPoi.getVisibility() == View.GONE)
				mLvPoi.setVisibility(View.VISIBLE);
			if (mLayoutHistory.getVisibility() == View.VISIBLE)
				mLayoutHistory.setVisibility(View.GONE);
			if (mLvSug.getVisibility() == View.VISIBLE)
				mLvSug.setVisibility(View.GONE);
			if (mLvCity.getVisibility() == View.VISIBLE)
				mLvCity.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Both search clients are released here, before the parent's teardown.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A missing result or suggestion list prints a no-results message and keeps the previous
		// suggestions.
		if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
			Out.print("未找到相关结果");
			return;
		}
		List<SuggestionResult.SuggestionInfo> listInfo = suggestionResult.getAllSuggestions();
		MyPoi poi = null;
		mSugList.clear();
		for (SuggestionResult.SuggestionInfo info : listInfo) {
			// Entries without a name or a coordinate cannot be returned as a location, so they are
			// skipped.
			if (TextUtils.isEmpty(info.key) || info.pt == null)
				continue;
			poi = new MyPoi();
			poi.name = info.key;
			poi.city = info.city;
			poi.district = info.district;
			// The address is the city followed by the district, so city "X" and district "Y" give
			// "XY".
			poi.address = info.city + info.district;
			poi.latitude = info.pt.latitude;
			poi.longitude = info.pt.longitude;
			mSugList.add(poi);
		}
		mSugAdapter.notifyDataSetInvalidated();
		mSugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Dismissed before the null check, so the dialog also closes when nothing is found.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// On no results a toast is shown and the previous results stay in the list.
		if (poiResult == null || poiResult.getAllPoi() == null) {
			showToast("未找到相关结果");
			return;
		}
		List<PoiInfo> listInfo = poiResult.getAllPoi();
		MyPoi poi = null;
		// Cleared even if every entry is skipped below, which leaves an empty result list.
		mPoiList.clear();
		for (PoiInfo info : listInfo) {
			Out.print(info.name + "--" + info.location);
			// Same filter as for suggestions: a result needs both a name and a location.
			if (TextUtils.isEmpty(info.name) || info.location == null)
				continue;
			poi = new MyPoi();
			poi.city = info.city;
			poi.name = info.name;
			poi.address = info.address;
			poi.latitude = info.location.latitude;
			poi.longitude = info.location.longitude;
			mPoiList.add(poi);
		}
		mPoiAdapter.notifyDataSetInvalidated();
		mPoiAdapter.notifyDataSetChanged();
	}

	/**
	 * Detail results are never requested here, so this callback does nothing.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}
}
