/*
 * Shows the user's coupons as a list that pages when pulled up. Every request sends the bundle's
 * "invalid" flag (TYPE_UNUSED or TYPE_USED), "orderNo" and "vendorId". Each pull raises mPageNo
 * and fetches the next PAGE_SIZE coupons through APIManager. The callback appends the parsed
 * Coupons to mCouponList, which the adapter shares, and posts messages to mHandler.
 * onReceiveMessage then refreshes the list, toggles the empty view and stops paging after a short
 * page. For unused coupons, tapping an item passes that Coupon to the listener and pops the
 * fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CouponAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Coupon;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends BaseFragment {
    /**
     * These are the what codes of mHandler messages handled in onReceiveMessage.
     */
    private final int COUPON_LIST = 1;
    private final int FINISH = 2;
    private PullToRefreshListView mPrlvCoupon;
    private CouponAdapter mAdapter;

    /**
     * These are compared with the "invalid" argument, sent to the server as the list type, and
     * copied into Coupon.status.
     */
    public static int TYPE_UNUSED = 0;
    public static int TYPE_USED = 1;

    private final int PAGE_SIZE = 10;

    /**
     * The page number starts at 1. Every failed request rolls it back, so the next pull asks for
     * the same page again.
     */
    private int mPageNo = 1;

    private ArrayList<Coupon> mCouponList;

    /**
     * Set once a short page arrives; after that loadData does nothing.
     */
    private boolean isFinish = false;

    private FragmentReturnValueListener mListener;

    public static CouponListFragment newInstance(Bundle bundle,FragmentReturnValueListener listener) {
        CouponListFragment fragment = new CouponListFragment();
        fragment.setFragmentReturnValueListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CouponListFragment() {

    }

    public void setFragmentReturnValueListener(FragmentReturnValueListener listener){
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_list,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initData();
    }

    public void initView(View rootView) {
        mPrlvCoupon = (PullToRefreshListView) rootView
                .findViewById(R.id.prlvCoupon);
        // Only pulling up at the bottom triggers a refresh, which loadData treats as "next page".
        // initData loads the first page directly.
        mPrlvCoupon.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void initData() {
        // The adapter holds this same list instance, so appends made by the callback show up after
        // notifyDataSetChanged.
        mCouponList = new ArrayList<>();

        mAdapter = new CouponAdapter(mContext, mCouponList);
        mPrlvCoupon.setAdapter(mAdapter);
        mPrlvCoupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        String orderNo = getArguments().getString("orderNo", "");
        // getInt returns 0 when "invalid" is absent, and 0 equals TYPE_UNUSED.
        int isInvalid = getArguments().getInt("invalid");
        //如果是未使用的优惠券，则添加点击事件，点击以后选中
        if(isInvalid == TYPE_UNUSED)
        {
            mPrlvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mListener!=null){
                        // position includes the list's header row, so position 1 maps to
                        // mCouponList index 0.
                        Coupon coupon = mCouponList.get(position-1);
                        mListener.fragmentReturnValue(coupon);
                    }
                    // The fragment pops even when no listener is set.
                    popback();
                }
            });
        }
        getCouponList();
    }

    private void setEmpty(boolean isEmpty){
        // getView must be non-null, so this runs only from the handler after the view exists.
        TextView tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
        if(isEmpty){
            mPrlvCoupon.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
        }else{
            mPrlvCoupon.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_empty).setVisibility(View.GONE);
        }
        //如果是未使用的优惠券
        int isInvalid = getArguments().getInt("invalid");
        if(isInvalid == TYPE_UNUSED)
            tvEmpty.setText("没有未使用的优惠券！");
        else
            tvEmpty.setText("没有已使用的优惠券！");
    }

    private void loadData() {
        // After FINISH, further pulls neither change the page nor send a request.
        if (!isFinish) {
            mPageNo++;
            getCouponList();
        }
    }

    private void getCouponList() {
        //是否获取未使用的优惠券列表
        final int isInvalid = getArguments().getInt("invalid");
        String orderNo = getArguments().getString("orderNo", "");
        String vendorId = getArguments().getString("vendorId", "");

        Out.print("getCouponList=vendorId :" + vendorId);
        // The request uses the current mPageNo, so loadData must increment it before calling this.
        APIManager.getCouponList(AppInfo.INSTANCE.getToken(mContext), orderNo, vendorId, mPageNo, PAGE_SIZE, isInvalid,new ResponseCallBack(){
            @Override
            public void onResponse(String s) {
                try {
                    super.onResponse(s);
                    JSONObject response = new JSONObject(s);
                    String result = response.getString("StatusCode");
                    String msg = response.getString("Message");

                    if (!result.equals("200")) {
                        // Any status other than "200" shows the server message and leaves the
                        // list unchanged; the page is given back, so the next pull asks for it again.
                        mPageNo--;
                        showThreadToast(msg);
                    } else {
                        // getJSONArray throws JSONException when "Data" is absent, so a success
                        // reply without it is reported by the JSONException catch.
                        JSONArray dataArray = response.getJSONArray("Data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jb = dataArray.optJSONObject(i);
                            Coupon c = new Coupon();
                            c.id = jb.optString("PromoCodeId");
                            c.name = jb.optString("PromoCodeName", "");
                            c.desc = jb.optString("Description", "");
                            c.PromoCodeValue = (float) jb.optDouble("PromoCodeValue", 0);
                            c.ConditionsValue = (float) jb.optDouble("ConditionsValue", 0);
                            c.validityDate = jb.optString("ExpiryDate");
                            c.desc = jb.optString("Description", "");
                            // Each coupon records which list it came from, copied from the
                            // request's type.
                            c.status = isInvalid;
                            mCouponList.add(c);
                        }

                        // List and empty-view updates go through mHandler; this message is sent
                        // for every successful page, even an empty one.
                        mHandler.sendEmptyMessage(COUPON_LIST);

                        // For 23 coupons, pages arrive as 10, 10 and 3, and the third page (3 <
                        // 10) sends FINISH. If the first page is empty, the list size stays 0, no
                        // FINISH is sent, and pulling stays enabled.
                        if (dataArray.length() < PAGE_SIZE && mCouponList.size() > 0) {
                            mHandler.sendEmptyMessage(FINISH);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure also returns the page, just as a non-200 status does.
                    mPageNo--;
                    showThreadToast("解析商品列表数据异常："
                            + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // The page is rolled back before the base class handles the failure.
                mPageNo--;
                super.onFailure(msg, code);
            }
        });

    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Every message ends the pull indicator, including FINISH.
        mPrlvCoupon.onRefreshComplete();
        switch (msg.what) {
            case COUPON_LIST:
                setEmpty(!(mCouponList.size() > 0));
                mAdapter.notifyDataSetChanged();
                break;
            case FINISH:
                // DISABLED removes the pull gesture, so no further pages are requested.
                mPrlvCoupon.setMode(PullToRefreshBase.Mode.DISABLED);
                isFinish = true;
                break;
        }
    }

}
