/*
 * Shows a search screen with a text box, a list of recent searches stored through AppInfo, and a
 * row of hot keywords fetched from the server. Once the view exists, initView wires the buttons
 * and the recent list, then searchHotKey requests keywords for the current location. Its callback
 * fills tags and posts HOT_KEY through mHandler, and onReceiveMessage then calls addHotKey to
 * build one chip per keyword. The search button, a recent item and a hot-key chip all end in
 * openSearchResultPage, which asks the fragment change listener for the result page.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;
import com.prilenex.callcenter.customer.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		return rootView;
	}

	public static SearchFragment newInstance() {
		SearchFragment fragment = new SearchFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because it assigns hotKeyView, which addHotKey fills once the
		// keyword reply arrives.
		initView(view);
		searchHotKey();
	}

	private CleanableEditText searchEdit;
	private ListView recentlySearchListView;
	private List<String> recentlySearchArrays;
	private ArrayAdapter<String> searyKeyAdapter;

	public void initView(View rootView) {
		// Clicks on the root view reach onClick's default branch and do nothing.
		rootView.setOnClickListener(this);
		hotKeyView = (FlowLayout) rootView.findViewById(R.id.view_search_hot_key);
		rootView.findViewById(R.id.btn_search_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_search_search).setOnClickListener(this);
		rootView.findViewById(R.id.btn_search_clearn_history).setOnClickListener(this);
		searchEdit = (CleanableEditText) rootView.findViewById(R.id.edit_search);
		recentlySearchListView = (ListView) rootView.findViewById(R.id.listview_search_recently);
		recentlySearchArrays = AppInfo.INSTANCE.getSearchKey(mContext);
		// With no stored history, the clear button is hidden from the start.
		if (recentlySearchArrays.size() <= 0)
			rootView.findViewById(R.id.btn_search_clearn_history).setVisibility(View.GONE);
		// The adapter wraps this same list object, so clearing recentlySearchArrays and calling
		// notifyDataSetChanged empties the shown rows.
		searyKeyAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_recent_search, recentlySearchArrays);
		recentlySearchListView.setAdapter(searyKeyAdapter);
		recentlySearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openSearchResultPage(recentlySearchArrays.get(position));
			}
		});
		setListViewHeight(recentlySearchListView);
	}

	private ArrayList<String> tags = new ArrayList<String>();
	private FlowLayout hotKeyView;

	private void addHotKey() {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// Appends one inflated TextView per entry in tags, in the order the server returned them.
		for (final String hotKey : tags) {
			final TextView textView = (TextView) mInflater.inflate(
					R.layout.tv, hotKeyView, false);
			textView.setText(hotKey);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openSearchResultPage(textView.getText().toString());
				}
			});
			hotKeyView.addView(textView);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_search_search:
			// Blank input is ignored, so nothing is saved to history and no result page opens.
			if (TextUtils.isEmpty(searchEdit.getText().toString()))
				return;
			searchButtonClick();
			break;
		case R.id.btn_search_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.btn_search_clearn_history:
			AppInfo.INSTANCE.clearSearchKey(mContext);
			recentlySearchArrays.clear();
			searyKeyAdapter.notifyDataSetChanged();
			getView().findViewById(R.id.btn_search_clearn_history).setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	public void searchButtonClick() {
		// The key is saved before navigation, so the next initView reads it back into the recent
		// list.
		AppInfo.INSTANCE.saveSearchKey(mContext, searchEdit.getText()
				.toString());
		openSearchResultPage(searchEdit.getText().toString());
	}
	
	public void openSearchResultPage(String searchKey) {
		Bundle bundle = new Bundle();
		// The result page receives the key under "search_key" together with a fixed searchBy
		// value.
		bundle.putInt("searchBy", 22);
		bundle.putString("search_key", searchKey);
		mFragmentChangeListener.changeFragment(FragmentType.SearchResult,
				bundle, null);
	}

	/**
	 * Message code shared by the network callback and onReceiveMessage.
	 */
	private final int HOT_KEY = 123;

	private void searchHotKey() {
		BDLocation bdLocation = ((MyApplaction) getActivity().getApplication()).currentLocation;
		String poi = null;
		if(bdLocation != null){
			// Builds "longitude,latitude"; a longitude of 116.4 and a latitude of 39.9 give
			// "116.4,39.9". When no location is known, poi stays null.
			poi = String.valueOf(bdLocation.getLongitude()) + "," + String.valueOf(bdLocation.getLatitude());
		}
		APIManager.GetSearchKeyWords(AppInfo.INSTANCE.getToken(mContext), poi,
				new BaseFragment.ResponseCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							super.onResponse(response);
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("StatusCode");
							String errMessage = jsonObject.getString("Message");
							// StatusCode is compared as text; any value other than "200" shows the
							// server's Message and leaves tags unchanged. A missing StatusCode or
							// Message makes getString throw, which the catch below reports.
							if (!status.equals("200")) {
								showThreadToast(errMessage);
							} else { 
								// getJSONArray throws JSONException when "Data" is absent, so a
								// success reply without it is reported by the JSONException
								// catch.
								JSONArray dataArray = jsonObject.getJSONArray("Data");
								for (int i = 0; i < dataArray.length(); i++) {
									tags.add(dataArray.getString(i));
								}
								// Chips are not built here; the message hands off to
								// onReceiveMessage, which calls addHotKey after tags is filled.
								mHandler.sendEmptyMessage(HOT_KEY);
								Out.print("GetSearchKeyWords:" + response);
							}
						} catch (JSONException e) {
							showThreadToast("解析商品列表数据异常：" + e.getMessage());
						}
					}
				});

	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		case HOT_KEY:
			// Adds chips for every entry currently held in tags.
			addHotKey();
			break;
		default:
			break;
		}
	}
}
