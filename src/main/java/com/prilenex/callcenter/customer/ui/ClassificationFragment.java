/*
 * Shows a two-pane category browser: root categories in a list on the left, and their child
 * categories in a grid grouped under sticky headers on the right. On view creation it requests the
 * root categories, parses them into mCategoriesList and posts CATEGORIESLIST. The handler for that
 * message highlights the current root and requests its sub-categories. Sub-category results are
 * stored on the Category itself and posted as SUB_CATEGORIESLIST, which copies them into
 * mCategoriesChildren, the list the grid adapter reads. Picking a root reuses its stored
 * sub-categories when present, and tapping a grid cell opens search results for that category.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.ClassificationRank1Adapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Category;
import com.prilenex.callcenter.customer.model.CategorySecond;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationFragment extends BaseFragment {
	private ListView catalogueRank1ListView;
	private StickyGridHeadersGridView stickyGridHeadersGridView;
	private ClassificationRank1Adapter classificationRank1Adapter;
	private ClassificationRank23Adapter classificationRank23Adapter;
	/**
	 * This same list instance is handed to ClassificationRank23Adapter, so it is cleared and
	 * refilled in place; reassigning it would leave the grid showing the old list.
	 */
	private ArrayList<CategorySecond> mCategoriesChildren;
	private ArrayList<Category> mCategoriesList;
	private ProgressBar mPbloading;
	
	/**
	 * Message codes handled in onReceiveMessage; they must stay distinct from each other and from
	 * FAILED.
	 */
	private final byte CATEGORIESLIST = 22;
	private final byte SUB_CATEGORIESLIST = 12;
	/**
	 * Position of the selected root in mCategoriesList; starting at 0 makes the first successful
	 * load select the first root automatically.
	 */
	private int currentIndex = 0;
	
	public static ClassificationFragment newInstance() {
		return new ClassificationFragment();
	}

	public ClassificationFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_classification, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because the response handling started by initData uses the
		// lists and adapters created there.
		initView(view);
		initData();
	}
	
	public void initView(View rootView) {
		mCategoriesList = new ArrayList<Category>();
		mCategoriesChildren = new ArrayList<CategorySecond>();
		catalogueRank1ListView = (ListView) rootView.findViewById(R.id.listview_catalogue_rank1);
		classificationRank1Adapter = new ClassificationRank1Adapter(mContext, mCategoriesList);
		catalogueRank1ListView.setAdapter(classificationRank1Adapter);
		catalogueRank1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentIndex = position;
				classificationRank1Adapter.setSelectedIndex(position);
				classificationRank1Adapter.notifyDataSetChanged();
				Category category = mCategoriesList.get(position);
				// Clearing before the branch means that on a cache miss the grid shows empty until
				// SUB_CATEGORIESLIST refills it.
				mCategoriesChildren.clear();
				if(category.getSubCategories() != null){
					mCategoriesChildren.addAll(mCategoriesList.get(position).getSubCategories());
				} else {
					getSubCategories(category);
				}
				// The grid adapter is assigned further down in initView, but this listener only
				// reads it on a click, after initView has finished.
				classificationRank23Adapter.notifyDataSetChanged();
			}
		});
		stickyGridHeadersGridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.stickyGridHeadersGridView);
		classificationRank23Adapter = new ClassificationRank23Adapter(mCategoriesChildren);
		stickyGridHeadersGridView.setAdapter(classificationRank23Adapter);
		stickyGridHeadersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The chosen child's id and name go to the SearchResult fragment as "categoryId"
				// and "search_key".
				bundle.putString("categoryId", mCategoriesChildren.get(position).categoryId);
				bundle.putString("search_key", mCategoriesChildren.get(position).categoryName);
				mFragmentChangeListener.changeFragment(FragmentType.SearchResult, bundle, null);
			}
		});
		
		mPbloading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
	}
	
	private void isShowLoading(boolean isShow){
		if(isShow){
			mPbloading.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
			mPbloading.setVisibility(View.GONE);
		}
	}
	
	private void initData() {
		productGetRootCategories();
	}

	/**
	 * <Description/> 解析分类数据
	 * 
	 * @param data
	 * 
	 * @return 解析出的二级分类，解析失败时为 null
	 */
	private CategorySecond readCategoryChildData(JSONObject data) {
		CategorySecond category = null;
		// All six keys are required: getString throws on any missing key, so one absent field
		// drops the whole entry and shows a toast.
		try {
			category = new CategorySecond();
			category.categoryId = data.getString("CategoryId");
			category.categoryName = data.getString("CategoryName");
			category.parentId = data.getString("ParentId");
			category.parentName = data.getString("ParentName");
			category.iconUrl = data.getString("IconUrl");
			category.displayOrder = data.getString("DisplayOrder");
		} catch (Exception e) {
			showThreadToast("解析分类数据异常：" + e.getMessage());
			category = null;
		}
		return category;
	}

	/**
	 * <Description/> 解析分类数据
	 * 
	 * @param data
	 * 
	 * @return 解析出的一级分类，解析失败时为 null
	 */
	private Category readCategoryData(JSONObject data) {
		Category category = null;
		// Only three fields are read; sub-categories stay unset, which the root click handler
		// treats as not yet loaded.
		try {
			category = new Category();
			category.setCategoryId(data.getString("CategoryId"));
			category.setCategoryName(data.getString("CategoryName"));
			category.setDisplayOrder(data.getString("DisplayOrder"));
		} catch (Exception e) {
			showThreadToast("解析分类数据异常：" + e.getMessage());
			category = null;
		}
		return category;
	}
	
	private void productGetRootCategories() {
		// The spinner shown here is hidden in onReceiveMessage, which hides it on any message.
		isShowLoading(true);
		String token = AppInfo.INSTANCE.getToken(mContext);
		APIManager.productGetRootCategories(token, new ResponseCallBack(false) {
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					JSONObject response = new JSONObject(json);
					String statusCode = response.getString("StatusCode");
					String msg = response.getString("Message");
					if (!statusCode.equals("200")) {
						showThreadToast("获取一级分类数据失败：" + msg);
						return;
					}
					JSONArray data = response.getJSONArray("Data");
					// Replaced in place, and only after the status check passes, so a failed
					// request leaves the old roots showing.
					mCategoriesList.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject d = data.getJSONObject(i);
						Category c = readCategoryData(d);
						// An entry that fails to parse is left out; readCategoryData has shown why.
						if (c != null) mCategoriesList.add(c);
					}
					// The root adapter is refreshed in the CATEGORIESLIST case of
					// onReceiveMessage, not here.
					mHandler.sendEmptyMessage(CATEGORIESLIST);
				} catch (Exception e) {
					showThreadToast("解析一级分类数据异常：" + e.getMessage());
				}
			}
		});

	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		// Every message hides the spinner, even one that no case below handles.
		isShowLoading(false);
		switch (msg.what) {
		case SUB_CATEGORIESLIST:
			mCategoriesChildren.clear();
			// Reads from currentIndex at handling time; the root list is disabled while the
			// request runs, which keeps currentIndex on the category that was requested.
			mCategoriesChildren.addAll(mCategoriesList.get(currentIndex).getSubCategories());
			classificationRank23Adapter.notifyDataSetChanged();
			catalogueRank1ListView.setEnabled(true);
			break;
		case FAILED:
			// A failed sub-category request re-enables the root list, so another root, or the
			// same one again, can be chosen.
			catalogueRank1ListView.setEnabled(true);
			break;
		case CATEGORIESLIST:
			classificationRank1Adapter.setSelectedIndex(currentIndex);
			classificationRank1Adapter.notifyDataSetChanged();
			// With an empty root list no sub-category request is made; for example, size 0 with
			// currentIndex 0 skips the call.
			if (currentIndex < mCategoriesList.size()) {
				getSubCategories(mCategoriesList.get(currentIndex));
			}
			break;
		}
	}
	
	private synchronized void getSubCategories(final Category category){
		isShowLoading(true);
		// The root list stays disabled until SUB_CATEGORIESLIST, or a FAILED toast, re-enables it.
		catalogueRank1ListView.setEnabled(false);
		String categoryId = category.getCategoryId();
		String token = AppInfo.INSTANCE.getToken(mContext);
		APIManager.productGetSubCategories(categoryId, token, new ResponseCallBack(false){
			@Override
			public void onResponse(String json) {
				try {
					super.onResponse(json);
					JSONObject response = new JSONObject(json);
					String statusCode = response.getString("StatusCode");
					String msg = response.getString("Message");
					if (!statusCode.equals("200")) {
						showThreadToast("获取分类数据失败：" + msg);
						return;
					}
					JSONArray data = response.getJSONArray("Data");
					List<CategorySecond> list = new ArrayList<CategorySecond>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject d = data.getJSONObject(i);
						// Data holds groups that each carry a SubCategories array, and all their
						// children are flattened into one list. A group without that array makes
						// getJSONArray throw, which discards the whole response.
						JSONArray subCategories = d.getJSONArray("SubCategories");
						for(int j = 0; j < subCategories.length(); j++){
							JSONObject sub = subCategories.getJSONObject(j);
							CategorySecond cc = readCategoryChildData(sub);
							// An entry that fails to parse is left out; readCategoryChildData has
							// shown why.
							if (cc == null) continue;
							// The header text comes from the enclosing group's CategoryName, or an
							// empty string if it is absent, overriding the child's own ParentName.
							cc.parentName = d.optString("CategoryName");
							list.add(cc);
						}
					}
					// Stored on the Category, so choosing this root again fills the grid without
					// another request.
					category.setSubCategories(list);
					mHandler.sendEmptyMessage(SUB_CATEGORIESLIST);
				}catch(Exception e){
					showThreadToast("解析分类数据异常：" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 右边按一级分类分组显示的二、三级分类网格适配器
	 */
	public class ClassificationRank23Adapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		private ArrayList<CategorySecond> mList;

		public ClassificationRank23Adapter(ArrayList<CategorySecond> list) {
			mList = list;
		}
		
		@Override
		public long getHeaderId(int position) {
			// The parentId string is parsed as the section key; for example, "15" becomes header
			// id 15.
			return Long.parseLong(mList.get(position).parentId);
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			CategorySecond category = mList.get(position);
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_classification_rank2, null);
			}
			TextView textView = (TextView) ViewHolder.get(convertView, R.id.txt_name);
			textView.setText(category.parentName);
			return convertView;
		}

		@Override
		public int getCount() {
			return mList == null ? 0:mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; no stable id is derived from the category.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategorySecond category = mList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_classification_rank3, parent, false);
			}
			TextView textView = (TextView) ViewHolder.get(convertView, R.id.txt_classification_rank3);
			ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.img_classification_tank3);
			imageLoader.displayImage(category.iconUrl, imageView, mOptions);
			textView.setText(category.categoryName);
			return convertView;
		}
	}
}
