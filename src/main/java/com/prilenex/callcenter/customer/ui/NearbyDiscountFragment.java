/*
 * Shows discounted commodities near the device's current location, grouped by a list of top-level
 * categories and optionally filtered by a keyword. On creation it loads the categories. When they
 * arrive, the first one is selected and page 1 of its commodities is requested. Network replies
 * are parsed in their callbacks and passed as messages through mHandler to onReceiveMessage, which
 * appends items, shows the count in the title box and turns off paging when a short page arrives.
 * Every request path shares mPageNo and mListGeneration: a new category or search resets the page
 * and bumps the generation, so replies for an older list are dropped. Each row lets the user
 * change a quantity and order that single commodity.
 */
package com.prilenex.callcenter.customer.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.baidu.location.BDLocation;
import com.cts.commonlibrary.view.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.ClassificationRank1Adapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.Category;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDiscountFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    @Bind(R.id.etTitle)
    EditText mEtTitle;
    @Bind(R.id.btnSearch)
    ImageButton mBtnSearch;
    @Bind(R.id.lvCategory)
    ListView mLvCategory;
    /**
     * Message codes switched on in onReceiveMessage: CATEGORIESLIST after the categories load,
     * COM_LIST with a page of commodities or with a null obj on failure, and FINISHED once the
     * last page has arrived; the last two carry the request's generation in arg1.
     */
    private final byte CATEGORIESLIST = 123;
    private final byte COM_LIST = 21;
    private final byte FINISHED = 22;
    private final int PAGE_SIZE = 10; // 每页的大小
    /**
     * Holds the number of the last page requested, so 0 means none yet; it is stepped back when a
     * request is skipped or fails, so the same page is asked for again.
     */
    private int mPageNo = 0; // 获取商品的页码数
    /**
     * Each request captures this value and sends it back as arg1, and onReceiveMessage ignores the
     * items, the page rollback and the paging stop of any reply whose arg1 no longer matches.
     */
    private int mListGeneration = 0; // goes up each time the product list is restarted
    private NearbyDiscountResultAdapter nearbyDiscountResultAdapter;
    private PullToRefreshListView commoditiesListView;// 显示商品的listView
    private View vEmpty;
    /**
     * Backs both the commodity adapter and the row-click lookup; it is emptied when a new category
     * or search starts and then grows page by page.
     */
    private List<Commodity> mCommoditiesList;
    private ArrayList<Category> mCategoriesList;
    /**
     * The category whose commodities are listed; it is null until the categories load, and
     * searching and pulling do nothing while it is null.
     */
    private Category mCategory;
    private ClassificationRank1Adapter mCategoryAdapter;
    private View mPbloading;
    private Handler handler = new Handler();

    public static NearbyDiscountFragment newInstance() {
        NearbyDiscountFragment fragment = new NearbyDiscountFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearbydiscount, container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        // Starts the chain: the categories reply selects the first category, which in turn
        // requests its first page of commodities.
        getGetCategories();
        return rootView;
    }

    public void initView(View rootView) {
        // The root view also gets this listener, so taps on empty parts of the page are taken here
        // and fall to the default branch of onClick.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
        vEmpty = rootView.findViewById(R.id.tvEmpty);
        mPbloading = rootView.findViewById(R.id.pbLoading);
        commoditiesListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_nearbydiscount_listview);
        commoditiesListView.setEmptyView(vEmpty);
        commoditiesListView.setOnRefreshListener(this);
        // Only pulling from the bottom is enabled, and each such pull asks for the next page
        // through onRefresh.
        commoditiesListView.setMode(Mode.PULL_FROM_END);
        commoditiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item点击

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {
                //商品详情
                Bundle bundle = new Bundle();
                // List positions run one ahead of mCommoditiesList here, so position 1 opens the
                // first commodity.
                bundle.putSerializable("commodity", (Serializable) mCommoditiesList.get(position - 1));
                mFragmentChangeListener.changeFragment(FragmentType.CommodityDetial, bundle, null);
            }
        });
        mCommoditiesList = new ArrayList<>();
        String count = mContext.getString(R.string.nearby_commodity_count);
        // Before any reply arrives, the title box shows the count format filled with 0.
        count = String.format(count, 0);
        mEtTitle.setText(count);
        nearbyDiscountResultAdapter = new NearbyDiscountResultAdapter();
        commoditiesListView.setAdapter(nearbyDiscountResultAdapter);
        mCategoriesList = new ArrayList<>();
        mCategoryAdapter = new ClassificationRank1Adapter(mContext, mCategoriesList);
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setBackgroundColor(Color.argb(255, 243, 244, 246));
    }

    /**
     * 一级分类点击事件
     */
    @OnItemClick(R.id.lvCategory)
    public void onSelectedCategory(int position) {
        // Picking a category empties the current list, re-enables the paging that a FINISHED
        // message may have turned off, and starts again at page 1 with an empty keyword, so an
        // earlier search filter is dropped.
        mCategory = mCategoriesList.get(position);
        mCategoryAdapter.setSelectedIndex(position);
        mCategoryAdapter.notifyDataSetChanged();
        mCommoditiesList.clear();
        nearbyDiscountResultAdapter.notifyDataSetChanged();
        commoditiesListView.setMode(Mode.PULL_FROM_END);
        mPageNo = 0;
        // Bumping the generation makes any reply still pending for the old category be ignored.
        mListGeneration++;
        requestNearbyDiscount(mCategory.getCategoryId(), "");
    }

    private void isShowLoding(boolean isShow) {
        if (isShow) {
            mPbloading.setVisibility(View.VISIBLE);
        } else {
            mPbloading.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnSearch)
    public void onSearch() {
        // The title box is both the count display and the search input. While it is disabled it
        // shows the count, and a tap on the search button switches it to input mode; a later tap
        // with text in it starts the search.
        if (mEtTitle.isEnabled()) {
            String key = mEtTitle.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                mCommoditiesList.clear();
                nearbyDiscountResultAdapter.notifyDataSetChanged();
                String keyword = mEtTitle.getText().toString();
                if (!TextUtils.isEmpty(keyword) && mCategory != null) {

                    // Paging may have been disabled by FINISHED for an earlier list.
                    commoditiesListView.setMode(Mode.PULL_FROM_END);
                    mPageNo = 0;
                    mListGeneration++;
                    // mCategory is set only after the categories load or one is selected, so a
                    // search before then is not sent.
                    requestNearbyDiscount(mCategory.getCategoryId(), keyword);
                }
            }
        } else {
            changeStyle(2);
        }
    }


    /**
     * Type 1 puts the title box in display mode with transparent background, centered white text
     * and editing disabled. Type 2 turns it into an empty, enabled, left-aligned input with a
     * hint. Any other value does nothing. Every commodity reply calls type 1, so the box goes back
     * to showing the count.
     */
    private void changeStyle(int type) {
        switch (type) {
            case 1:
                mEtTitle.setBackgroundResource(R.color.trans);
                mEtTitle.setTextColor(Color.WHITE);
                mEtTitle.setGravity(Gravity.CENTER);
                mEtTitle.setEnabled(false);
                break;
            case 2:
                mEtTitle.setEnabled(true);
                mEtTitle.setText("");
                mEtTitle.setHint("请输入商品名称");
                mEtTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mEtTitle.setHintTextColor(getResources().getColor(R.color.txt_color_grey));
                mEtTitle.setTextColor(Color.BLACK);
                mEtTitle.setBackgroundResource(R.drawable.round_write);
                break;
            default:
                break;
        }
    }

    /**
     * The keyword of the last request, reused by pull-to-refresh and by the first category request
     * so that later pages keep the same filter.
     */
    private String mKeyword = "";

    private void requestNearbyDiscount(final String catetoryId, final String keyword) {
        mKeyword = keyword;
        isShowLoding(true);
        // The page number goes up before the call, so the first request after a reset to 0 asks
        // for page 1. A failed or skipped request gives that page number back.
        mPageNo++;
        customerNearbyDiscount(catetoryId, keyword, mPageNo, PAGE_SIZE);
    }

    /**
     * 获取商品的一级分类
     */
    private void getGetCategories() {
        // Categories are appended to the list built in initView. Only a 200 status with a Data
        // array posts CATEGORIESLIST, and any failure while parsing shows a toast instead.
        APIManager.productGetRootCategories(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(false) {
            @Override
            public void onResponse(String json) {
                try {
                    super.onResponse(json);
                    JSONObject response = new JSONObject(json);
                    String statusCode = response.getString("StatusCode");
                    String msg = response.getString("Message");
                    if (!statusCode.equals("200")) {
                        showThreadToast("获取一级分类数据失败：" + msg);
                    } else {
                        JSONArray data = response.getJSONArray("Data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                // readCategoryData returns null on a bad entry, and such entries
                                // are skipped.
                                Category c = readCategoryData(d);
                                if (c != null) {
                                    mCategoriesList.add(c);
                                }
                            }
                            // The message is posted even if every entry was skipped; the handler
                            // checks the list size before selecting anything.
                            mHandler.sendEmptyMessage(CATEGORIESLIST);
                        }
                    }
                } catch (Exception e) {
                    showThreadToast("解析一级分类数据异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns a category with all three fields read as strings, or shows a toast and returns null
     * if any of them is missing.
     */
    private Category readCategoryData(JSONObject data) {
        Category category = null;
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

    private void customerNearbyDiscount(String catetoryId, String keyword, int pageNo, int pageSize) {
        MyApplaction app = (MyApplaction) getActivity().getApplication();
        // The position comes from the location held by the application object, and longitude and
        // latitude are sent as decimal strings.
        BDLocation current = app.currentLocation;
        // With no location fix yet, nothing is requested, so the page counter is stepped back and
        // the refresh indicator is cleared; the toast's message hides the loading indicator.
        if (current == null) {
            showThreadToast("正在定位，请稍后...");
            mPageNo--;
            commoditiesListView.onRefreshComplete();
            return;
        } else {
            // The generation is captured here so that the reply, which may arrive after the list
            // was restarted, can be matched to the list it was asked for.
            final int generation = mListGeneration;
            isShowLoding(true);
            APIManager.NearbyDiscountByCategory(pageNo, pageSize, current.getLongitude() + "", current.getLatitude() + "", catetoryId, keyword, AppInfo.INSTANCE.getToken(mContext),
                    new ResponseCallBack(false) {
                        @Override
                        public void onResponse(String json) {
                            try {
                                super.onResponse(json);
                                JSONObject response = new JSONObject(json);
                                String statusCode = response.getString("StatusCode");
                                String msg = response.getString("Message");
                                if (!statusCode.equals("200")) {
                                    showThreadToast(msg);
                                    // A null obj marks the reply as failed, so onReceiveMessage
                                    // gives the page number back.
                                    mHandler.sendMessage(mHandler.obtainMessage(COM_LIST, generation, 0));
                                } else {
                                    Out.print("customerNearbyDiscount:" + json);
                                    JSONArray data = response.getJSONArray("Data");
                                    ArrayList<Commodity> list = new ArrayList<Commodity>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject d = data.getJSONObject(i);
                                        Commodity c = new Commodity();
                                        // Every commodity starts with a count of 1, which is what
                                        // its quantity box shows first.
                                        c.setCount(1);
                                        c.type = 31;
                                        c.setId(d.getString("ProductId"));
                                        c.setName(d.getString("Summary"));
                                        // Missing price fields default to 0. A missing ProductId,
                                        // Summary or ImagesList throws JSONException instead, and
                                        // the catch below then handles the whole page as failed
                                        // and gives back its page number.
                                        c.setPrice((float) d.optDouble("Price", 0));
                                        c.setDiscountPrice((float) d.optDouble("DiscountPrice", 0));
                                        c.setMinPrice((float) d.optDouble("MinPrice", 0));
                                        c.setMaxPrice((float) d.optDouble("MaxPrice", 0));
                                        c.setPriceRange(d.optString("PriceRange"));
                                        c.ProductProperty = d.optInt("ProductProperty");
                                        c.setPackageFee((float) d.optDouble("PackageFee", 0));
                                        c.descURL = d.optString("DescriptionUrl");
                                        JSONArray a = d.getJSONArray("ImagesList");
                                        List<String> l = new ArrayList<>();
                                        for (int j = 0; j < a.length(); j++) {
                                            l.add(a.getString(j));
                                        }
                                        c.setImagePreviewURLList(l);
                                        list.add(c);
                                    }
                                    // The page is sent before any FINISHED message, so its items
                                    // are appended before paging is turned off.
                                    Message message = mHandler.obtainMessage(COM_LIST);
                                    message.obj = list;
                                    message.arg1 = generation;
                                    mHandler.sendMessage(message);
                                    // A short page means there is no more data. With PAGE_SIZE 10,
                                    // a reply of 7 items turns off pulling for this generation.
                                    // Exactly 10 items leaves it on, and the next pull may then
                                    // return an empty page, which turns it off.
                                    if (data.length() < PAGE_SIZE) {
                                        //取消分页
                                        mHandler.sendMessage(mHandler.obtainMessage(FINISHED, generation, 0));
                                    }
                                }
                            } catch (JSONException e) {
                                Out.print("解析附近优惠数据异常：" + e.getMessage());
                                showThreadToast("数据解析异常");
                                mHandler.sendMessage(mHandler.obtainMessage(COM_LIST, generation, 0));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // The loading indicator is hidden for every message, including any that this switch
        // ignores.
        isShowLoding(false);
        switch (msg.what) {
            case COM_LIST:
                // After any commodity reply the title box goes back to display mode and shows the
                // total, even when the reply belonged to an older list.
                changeStyle(1);
                String count = mContext.getString(R.string.nearby_commodity_count);
                // Example: category A is requested under generation 1, then category B raises it
                // to 2. When A's page arrives with arg1 1, it is neither added nor counted against
                // mPageNo, so only B's items remain.
                if (msg.obj != null && msg.arg1 == mListGeneration) {
                    mCommoditiesList.addAll((Collection<? extends Commodity>) msg.obj);
                } else if (msg.obj == null && msg.arg1 == mListGeneration) {
                    // A failed request gives its page number back.
                    mPageNo--;
                }
                // The count is the total across all pages loaded so far, not the size of this
                // page.
                count = String.format(count, mCommoditiesList.size());
                mEtTitle.setText(count);
                nearbyDiscountResultAdapter.notifyDataSetChanged();
                commoditiesListView.onRefreshComplete();
                break;
            case FINISHED:
                if (msg.arg1 == mListGeneration)
                    commoditiesListView.setMode(Mode.DISABLED);
                break;
            case CATEGORIESLIST:
                if (mCategoriesList.size() > 0) {
                    // The first category is selected by default; with an empty list nothing is
                    // requested and the page stays empty.
                    mCategory = mCategoriesList.get(0);
                    mCategoryAdapter.setSelectedIndex(0);
                    mCategoryAdapter.notifyDataSetChanged();
                    requestNearbyDiscount(mCategory.getCategoryId(), mKeyword);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over mCommoditiesList. Its rows show an image, the name, both prices, a quantity
     * stepper and an order button. It also serves as the touch listener that decides when a
     * quantity box may take focus.
     */
    public class NearbyDiscountResultAdapter extends BaseAdapter implements View.OnTouchListener {

        @Override
        public int getCount() {
            return mCommoditiesList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommoditiesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used here; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Commodity commodity = mCommoditiesList.get(position);
            // Rows are recycled: a new row is inflated only when none is passed in. Every listener
            // below is set again, so a reused row acts on the commodity now at this position.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_commodity_information,
                        null);
            }
            // 找到控件
            ImageView image = (ImageView) ViewHolder.get(convertView,
                    R.id.img_nearbydiscount);
            TextView introduction = (TextView) ViewHolder.get(convertView,
                    R.id.txt_nearbydiscount_introduction);
            TextView price = (TextView) ViewHolder.get(convertView,
                    R.id.txt_nearbydiscount_price);
            // The main price line shows the discount price, while tvPrice below shows the normal
            // price struck through.
            price.setText(String.format(mContext.getResources().getString(R.string.price),
                    commodity.getDiscountPrice()));
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.default_img)
                    .showImageForEmptyUri(R.drawable.default_img)
                    .showImageOnFail(R.drawable.default_img).build();
            List<String> imageUrls = commodity.getImagePreviewURLList();
            // With no preview URLs, null is passed and the options show the default image for an
            // empty URI; otherwise the first URL is shown.
            imageLoader
                    .displayImage(imageUrls.isEmpty() ? null : imageUrls
                            .get(0), image, options);
            String property = "";
            // Property values 1 and 2 add a short suffix after the name; any other value leaves
            // the suffix empty.
            if (commodity.ProductProperty == 1) {
                property = "可上门";
            } else if (commodity.ProductProperty == 2) {
                property = "仅到店";
            }
            String text = commodity.getName() + " " + property;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color
                    .argb(255, 255, 85, 0));
            // The colored span starts just past the name and its space and runs to the end, so
            // only the suffix is colored. For example, a 5-character name gives a span starting at
            // 6, and with no suffix the span is empty.
            builder.setSpan(redSpan, (commodity.getName() + " ").length(),
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduction.setText(builder);
            TextView tvPrice = (TextView) ViewHolder.get(convertView,
                    R.id.txt_nearby_price);
            tvPrice.setText(String.format(mContext.getResources().getString(R.string.price),
                    commodity.getPrice()));
            tvPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            TextView minusButton = (TextView) ViewHolder.get(convertView,
                    R.id.btn_nearbydiscount_minus);
            TextView plusButton = (TextView) ViewHolder.get(convertView,
                    R.id.btn_nearbydiscount_plus);
            final EditText numberText = (EditText) ViewHolder.get(
                    convertView, R.id.edit_nearbydiscount_number);
            // The box shows the commodity's stored count, which starts at 1 and is changed by the
            // buttons below.
            numberText.setText(commodity.getCount() + "");
            // The box and the whole row share the focus handling in onTouch.
            numberText.setOnTouchListener(this);
            convertView.setOnTouchListener(this);
            // 给减号添加点击事件
            minusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 当前数量
                    Integer number = readQuantity(numberText);
                    // The quantity never goes below 0. An empty or non-numeric box counts as 0.
                    if (number > 0) {
                        // 减一后的数量
                        number = number - 1;
                    }
                    // The box and the commodity are updated together so the count survives when
                    // the row is recycled.
                    numberText.setText(number + "");
                    commodity.setCount(number);
                }
            });
            // 给加号绑定点击事件
            plusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 当前数量
                    Integer number = readQuantity(numberText);
                    // 加一后的数量
                    number = number + 1;
                    // Example: a box showing 3 becomes 4, and an empty box becomes 1.
                    numberText.setText(number + "");
                    commodity.setCount(number);
                }
            });
            TextView tvOrder = (TextView) ViewHolder.get(convertView, R.id.tv_nearbydiscount_place_order);
            tvOrder.setText("立即下单");
            tvOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty or non-numeric quantity counts as 0.
                    int count = readQuantity(numberText);
                    if (count <= 0) {
                        showToast("请至少选择一件商品");
                    } else {
                        // Without a login the user is sent to the login page and nothing is
                        // ordered.
                        if (!AppInfo.INSTANCE.isLogin(mContext)) {
                            mFragmentChangeListener.changeFragment(FragmentType.Login, null, null);
                        } else {
                            Bundle bundle = new Bundle();
                            List<Commodity> selectedCommodityListList = new ArrayList<>();
                            // Only this one commodity is sent to the order page, carrying the
                            // count in the quantity box.
                            commodity.setCount(count);
                            selectedCommodityListList.add(commodity);
                            bundle.putInt("from", 1);
                            bundle.putSerializable("selectedList", (Serializable) selectedCommodityListList);
                            mFragmentChangeListener.changeFragment(FragmentType.BookOrderDetial, bundle, null);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Parses the trimmed box text. Anything that is not an int, such as empty text, letters or
         * a value beyond int range, reads as 0.
         */
        private int readQuantity(EditText numberText) {
            try {
                return Integer.parseInt(numberText.getText().toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 处于触摸状态
            if (v instanceof EditText) {
                EditText edit = (EditText) v;
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
            } else {
                ViewHolder.get(v, R.id.edit_nearbydiscount_number).setFocusable(
                        false);
                ViewHolder.get(v, R.id.edit_nearbydiscount_number)
                        .setFocusableInTouchMode(false);
            }

            return false;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull from the bottom asks for the next page of the current category with the last
        // keyword; before the categories load nothing is requested.
        if (mCategory != null) {
            requestNearbyDiscount(mCategory.getCategoryId(), mKeyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The back button asks the host to go back from this page.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;

            default:
                break;
        }
    }
}
