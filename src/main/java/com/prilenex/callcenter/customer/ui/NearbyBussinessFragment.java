/*
 * Shows nearby vendors as four tab headers over a paged view, plus a keyword search that pulls
 * vendor results from the server one page at a time. A tap on a header moves the pager, recolours
 * the headers and slides an underline cursor. Every click routed through onClick also hides the
 * search list, clears the box and marks paging as finished. A search resets mPageNo, isEnd and the
 * list, then calls loadData, which bumps the page and calls customerNearby. That request's
 * callback parses the JSON and posts the page, and possibly a FINISHED message, to mHandler.
 * onReceiveMessage then appends to mBussinessList or sets isEnd, so the list and adapter are only
 * changed there or by the UI listeners. Views must be bound in onCreateView before onViewCreated
 * uses them, and InitImageView must have set cursor before any tab click reaches
 * changeTextViewStyle.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.NearbyBussinessFragmentAdapter;
import com.prilenex.callcenter.customer.adapter.NearbyBussinessResultAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;
import com.prilenex.callcenter.customer.widgets.MyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 附近商户
 */

public class NearbyBussinessFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    public static final byte TYPE_DEFAULT = 0x01;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and nulled by the binder's
     * unbind.
     */
    @Bind(R.id.txt_nearbybussiness_title)
    TextView mTvTitle;
    @Bind(R.id.txt_nearbybussiness_normal)
    TextView normalTextView;
    @Bind(R.id.txt_nearbybussiness_best)
    TextView bestTextView;
    @Bind(R.id.txt_nearbybussiness_distance)
    TextView distanceTextView;
    @Bind(R.id.txt_nearbybussiness_ensemble)
    TextView ensembleTextView;
    @Bind(R.id.etSearch)
    CleanableEditText mEtSearch;

    @Bind(R.id.prlvBussiness)
    ListView mLvSearchBussiness;
    @Bind(R.id.pbLoading)
    ProgressBar mPb;
    @Bind(R.id.btnSearch)
    TextView mBtnSearch;
    @Bind(R.id.btnAll)
    TextView mBtnAll;

    private MyViewPager mVpBusiness;
    /**
     * This is the same list instance handed to mBAdapter. It is always cleared or appended in
     * place so the adapter sees changes after notifyDataSetChanged.
     */
    private ArrayList<Bussiness> mBussinessList;
    private NearbyBussinessResultAdapter mBAdapter;
    /**
     * mType comes from the "type" argument; mKey holds the text of the last search that was
     * started.
     */
    private String mType, mKey;
    private View mVFooter;
    /**
     * BUSSINESS_LIST and FINISHED are the message codes that onReceiveMessage switches on.
     */
    private final byte BUSSINESS_LIST = 0x15, FINISHED = 0x16;
    /**
     * Page counter, effectively 1-based. A search sets it to 0, loadData increments it before each
     * request, and a missing location or non-200 reply decrements it again so the same page is
     * retried.
     */
    private int mPageNo;
    /**
     * Once true, loadData requests nothing more until searchBussinessByKey resets it.
     */
    private boolean isEnd;
    private static final int PAGE_SIZE = 10;
    /**
     * Index of the highlighted tab, 0 to 3, used to offset the cursor.
     */
    private int currentIndex = 0;

    /**
     * The bundle is expected to carry "type". onViewCreated treats "1" as 邻里街 and any other value,
     * including a missing one, as 商业街.
     */
    public static NearbyBussinessFragment newInstance(Bundle bundle) {
        NearbyBussinessFragment fragment = new NearbyBussinessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearbybussiness, container, false);
        // Binding happens before returning so the annotated fields are set by the time
        // onViewCreated runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = getArguments().getString("type", "");
        if ("1".equals(mType)) {//邻里街
            mTvTitle.setText("邻里街");
        } else {//商业街
            mTvTitle.setText("商业街");
        }
        // initView wires listeners and adapters; InitImageView then sizes the cursor that tab
        // clicks move later.
        initView(view);
        InitImageView(view);
    }

    public void initView(View rootView) {
        // The root view has no matching case in onClick, so tapping it only performs onClick's
        // search reset.
        rootView.setOnClickListener(this);
        normalTextView.setOnClickListener(this);
        bestTextView.setOnClickListener(this);
        distanceTextView.setOnClickListener(this);
        ensembleTextView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_nearbybussiness_back).setOnClickListener(this);

        mVpBusiness = (MyViewPager) rootView.findViewById(R.id.vpBussiness);
        // Four off-screen pages on each side lets all four tab pages stay alive while the tabs
        // switch between them.
        mVpBusiness.setOffscreenPageLimit(4);
        NearbyBussinessFragmentAdapter adapter = new NearbyBussinessFragmentAdapter(getChildFragmentManager(), mType);
        mVpBusiness.setAdapter(adapter);
        mVpBusiness.setScrollble(false);
        mVpBusiness.setCurrentItem(0);

        mBussinessList = new ArrayList<>();
        mBAdapter = new NearbyBussinessResultAdapter(mBussinessList, mContext);
        mLvSearchBussiness.setAdapter(mBAdapter);

        // The footer is added once and hidden. showLoading shows or hides it around each request.
        mVFooter = View.inflate(mContext, R.layout.loading_layout, null);
        mLvSearchBussiness.addFooterView(mVFooter);
        mVFooter.setVisibility(View.GONE);
        mLvSearchBussiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The footer row sits just after the last vendor, so its position equals the list
                // size. For example, with 10 vendors the footer is position 10 and a tap on it is
                // ignored here.
                if (position >= mBussinessList.size()) {
                    return;
                }
                // The cast requires Bussiness to be Serializable for the bundle.
                bundle.putSerializable("bussiness", (Serializable) mBussinessList.get(position));
                addFragment(BussinessDetialFragment.newInstance(bundle), false);
            }
        });

        mLvSearchBussiness.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging is only checked when scrolling comes to rest, not on every scroll frame.
                if (scrollState != SCROLL_STATE_IDLE)
                    return;
                // getCount includes the footer. With 10 vendors the count is 11, so reaching
                // position 10 means the bottom is visible and loadData is called; isEnd decides
                // whether a request is actually made.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {//到底了
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mEtSearch.setOnTextChangeListener(new CleanableEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Typing clears old results and shows the list and buttons. Paging state is not
                // reset here; that only happens when the search button is pressed. Emptying the
                // box hides the list and both buttons.
                if (!TextUtils.isEmpty(text)) {
                    mBussinessList.clear();
                    mBAdapter.notifyDataSetChanged();
                    mLvSearchBussiness.setVisibility(View.VISIBLE);
                    mBtnAll.setVisibility(View.VISIBLE);
                    mBtnSearch.setVisibility(View.VISIBLE);
                } else {
                    mBtnAll.setVisibility(View.GONE);
                    mBtnSearch.setVisibility(View.GONE);
                    mLvSearchBussiness.setVisibility(View.GONE);
                }
            }
        });
        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms, so a double tap starts one search.
        RxView.clickEvents(mBtnSearch).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<ViewClickEvent>() {
            @Override
            public void call(ViewClickEvent viewClickEvent) {
                searchBussinessByKey();
            }
        });

    }

    //搜索商户
    public void searchBussinessByKey() {
        // An empty box does nothing, leaving earlier results and paging untouched.
        if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
            mKey = mEtSearch.getText().toString();
            // Starting at 0 makes the loadData call below request page 1.
            mPageNo = 0;
            isEnd = false;
            mBussinessList.clear();
            mBAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    private void loadData() {
        if (!isEnd) {
            // The page is incremented before the request; customerNearby undoes this on failure
            // paths.
            mPageNo++;
            showLoading(true);
            customerNearby(mPageNo, PAGE_SIZE, mKey, mType);
        }
    }

    /**
     * The binder attaches this as a debounced click handler on btnAll.
     */
    @OnClick(R.id.btnAll)
    public void backAll() {
        mEtSearch.setText("");
    }

    /**
     * loadData passes mKey into the sortType position and mType as type. The search text is
     * therefore sent in that argument slot, alongside the fixed "default" value.
     */
    private void customerNearby(int pageNo, int pageSize, String sortType, String type) {
        // The location is read from the application object and is null until a position has been
        // obtained.
        BDLocation location = ((MyApplaction) getActivity().getApplication()).currentLocation;
        if (location == null) {
            showThreadToast("正在定位，请稍后...");
            mPageNo--;
            return;
        }
        APIManager.customerNearby(pageNo,
                pageSize,
                "default",
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getLatitude()),
                AppInfo.INSTANCE.getToken(mContext),
                sortType,
                type,
                new ResponseCallBack(false) {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The parent handler runs before parsing.
                            super.onResponse(response);
                            JSONObject jb = new JSONObject(response);
                            // getString throws JSONException if the key is absent; the catch below
                            // reports it as a toast.
                            String StatusCode = jb.getString("StatusCode");
                            String Message = jb.getString("Message");
                            // Any StatusCode other than "200" shows the server's Message,
                            // leaves the list unchanged and gives the page number back.
                            if (!StatusCode.equals("200")) {
                                showThreadToast(Message);
                                mPageNo--;
                            } else {
                                ArrayList<Bussiness> tempList = new ArrayList<>();
                                // Keys read with getString or getInt must be present or the whole
                                // page fails to parse. opt keys fall back to defaults: Level 0,
                                // Property 2, both fees 0, and an empty IndustryName.
                                JSONArray jr = jb.getJSONArray("Data");
                                for (int i = 0; i < jr.length(); i++) {
                                    JSONObject jbBussiness = jr.getJSONObject(i);
                                    Bussiness b = new Bussiness();
                                    b.setVendorId(jbBussiness.getString("VendorId"));
                                    b.setName(jbBussiness.getString("VendorName"));
                                    b.setLevel(jbBussiness.optInt("Level", 0));
                                    b.setDistance(jbBussiness.getInt("Distance"));
                                    b.setFaceImage(jbBussiness.getString("FaceImage"));
                                    b.property = jbBussiness.optInt("Property", 2);
                                    b.industryName = jbBussiness.optString("IndustryName");
                                    b.setService(jbBussiness.getString("Service"));
                                    b.setQuality(jbBussiness.getString("Quality"));
                                    b.setDelivery(jbBussiness.getString("Delivery"));
                                    b.setDeliveryFee((float) jbBussiness.optDouble("DeliveryFee", 0));
                                    b.setStartDeliveryPrice((float) jbBussiness.optDouble("StartDeliveryPrice", 0));
                                    // The discount object is optional; without it mPreferential is
                                    // left unset.
                                    JSONObject jbPreferential = jbBussiness.optJSONObject("VenderDiscount");
                                    if (jbPreferential != null) {
                                        Bussiness.Preferential preferential = new Bussiness.Preferential();
                                        preferential.DiscountName = jbPreferential.optString("DiscountName", "");
                                        preferential.Description = jbPreferential.optString("Description", "");
                                        preferential.DisCountType = jbPreferential.optInt("DisCountType");
                                        preferential.DisCountValue = jbPreferential.optString("DisCountValue");
                                        // optDouble without a default gives NaN when DisCountRate
                                        // is missing.
                                        preferential.DisCountRate = (float) jbPreferential.optDouble("DisCountRate");
                                        preferential.EffectiveDate = jbPreferential.optString("EffectiveDate");
                                        preferential.ExpiryDate = jbPreferential.optString("ExpiryDate");
                                        preferential.StartHour = jbPreferential.optString("StartHour");
                                        preferential.EndHour = jbPreferential.optString("EndHour");
                                        b.mPreferential = preferential;
                                    }
                                    tempList.add(b);
                                }
                                // Parsed vendors are handed to the handler rather than added here,
                                // so mBussinessList is only changed in onReceiveMessage.
                                Message message = mHandler.obtainMessage(BUSSINESS_LIST);
                                message.obj = tempList;
                                mHandler.sendMessage(message);

                                // A page shorter than PAGE_SIZE marks the end. For example, 7
                                // results send the list message and then FINISHED, in that order.
                                // Exactly 10 results do not, so the next page is requested and
                                // ends things if it comes back short.
                                if (jr.length() < PAGE_SIZE) {
                                    mHandler.sendEmptyMessage(FINISHED);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse failure the error message is shown and no message is
                            // posted to the handler.
                            showThreadToast("解析附近商户数据异常：" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Hiding also sets a negative top padding equal to the footer's height so it takes no space.
     * getHeight is 0 if the footer has not been laid out yet.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            mVFooter.setVisibility(View.VISIBLE);
            mVFooter.setPadding(0, 0, 0, 0);
        } else {
            mVFooter.setVisibility(View.GONE);
            mVFooter.setPadding(0, -mVFooter.getHeight(), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first resets the search. It hides the list, clears the text and posts
        // FINISHED so that scrolling stops requesting pages until a new search.
        mLvSearchBussiness.setVisibility(View.GONE);
        mEtSearch.clearFocus();
        mEtSearch.setText("");
        mHandler.sendEmptyMessage(FINISHED);
        switch (v.getId()) {
            case R.id.btn_nearbybussiness_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
            case R.id.txt_nearbybussiness_normal:
                Out.print("    mVpBusiness.setCurrentItem(0);");
                mVpBusiness.setCurrentItem(0);
                changeTextViewStyle(v);
                break;
            case R.id.txt_nearbybussiness_best:
                Out.print("    mVpBusiness.setCurrentItem(1);");
                mVpBusiness.setCurrentItem(1);
                changeTextViewStyle(v);
                break;
            case R.id.txt_nearbybussiness_distance:
                Out.print("    mVpBusiness.setCurrentItem(2);");
                mVpBusiness.setCurrentItem(2);
                changeTextViewStyle(v);
                break;
            case R.id.txt_nearbybussiness_ensemble:
                Out.print("    mVpBusiness.setCurrentItem(3);");
                mVpBusiness.setCurrentItem(3);
                changeTextViewStyle(v);
                break;
        }
    }

    private ImageView cursor;

    private void InitImageView(View rootView) {
        cursor = (ImageView) rootView.findViewById(R.id.cursor);
        // The cursor is a quarter of the screen wide, one slot per tab.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        cursor.setLayoutParams(lp);
    }

    /**
     * 动态改变字体颜色和底部的线
     */
    private void changeTextViewStyle(View view) {
        // All four headers are reset to grey, then the clicked one is turned orange.
        normalTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
        bestTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
        distanceTextView.setTextColor(getActivity().getResources().getColor(
                R.color.txt_color_grey));
        ensembleTextView.setTextColor(getActivity().getResources().getColor(
                R.color.txt_color_grey));

        switch (view.getId()) {
            case R.id.txt_nearbybussiness_normal:
                currentIndex = 0;
                normalTextView.setTextColor(getActivity().getResources().getColor(
                        R.color.txt_color_orange));
                break;
            case R.id.txt_nearbybussiness_best:
                currentIndex = 1;
                bestTextView.setTextColor(getActivity().getResources().getColor(
                        R.color.txt_color_orange));
                break;
            case R.id.txt_nearbybussiness_distance:
                currentIndex = 2;
                distanceTextView.setTextColor(getActivity().getResources().getColor(
                        R.color.txt_color_orange));
                break;
            case R.id.txt_nearbybussiness_ensemble:
                currentIndex = 3;
                ensembleTextView.setTextColor(getActivity().getResources().getColor(
                        R.color.txt_color_orange));
                break;
        }

        // 改变底部的线
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // The left margin is index times a quarter of the screen. For example, a 1080-pixel width
        // with index 2 gives a 540-pixel offset.
        lp.setMargins(currentIndex * (Util.screenWidth / 4), 0, 0, 0);
        cursor.setLayoutParams(lp);

    }

    /**
     * Pull-to-refresh does nothing here.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Any handled message hides the loading footer, including FINISHED.
        showLoading(false);
        switch (msg.what) {
            case BUSSINESS_LIST:
                // A null payload is skipped, but the adapter is still notified.
                if (msg.obj != null)
                    mBussinessList.addAll((List<Bussiness>) msg.obj);
                mBAdapter.notifyDataSetChanged();
                break;
            case FINISHED:

                // isEnd stays true until searchBussinessByKey clears it.
                isEnd = true;
                break;
        }
    }
}
