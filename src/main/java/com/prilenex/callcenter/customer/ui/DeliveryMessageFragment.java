/*
 * Lists the orders currently out for delivery as an expandable list: each group is an order id,
 * and each child is a vendor with its products, prices and payment details. The id list is
 * requested when the fragment becomes visible. Expanding a group collapses the others, empties
 * that order's vendor list and requests its detail, which refills the list. Request callbacks
 * parse each reply and pass the result to mHandler under a message code, and onReceiveMessage
 * applies it to orderList and both adapters. Each change in the order count is sent to mListener
 * as a Bundle with type 56 and the count.
 */
package com.prilenex.callcenter.customer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cts.commonlibrary.view.ViewHolder;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.BookOrderImageAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.BaseMessageFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.model.Coupon;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*正在配送中的*/

public class DeliveryMessageFragment extends BaseMessageFragment {

    /**
     * Set up in initView; setEmptyView makes the tvEmpty view appear whenever the adapter reports
     * no groups.
     */
    private FloatingGroupExpandableListView deliverymessageListView;

    /**
     * DeliveryMessageAdapter supplies the rows, and wrapperAdapter wraps it for the floating-group
     * list view. Both read the same orderList, so every data change below notifies both.
     */
    private DeliveryMessageAdapter deliveryMessageAdapter;
    /**
     * Created once in initData and afterwards only cleared, refilled or shrunk in place, so the
     * adapter and any pending detail callback keep pointing at the same list object.
     */
    private List<BookOrder> orderList;
    private WrapperExpandableListAdapter wrapperAdapter;

    /**
     * Message code whose arg1 carries an order count. USER_COUPON is the code whose obj carries a
     * Coupon. The codes 1 and 321321 are used as literals elsewhere.
     */
    private final int UPDATE_COUNT = 3121;
    private final int USER_COUPON = 1111;


    /**
     * The listener is stored directly on the new fragment and later receives the order count after
     * each load, removal or count refresh.
     */
    public static DeliveryMessageFragment newInstance(FragmentReturnValueListener listener) {
        DeliveryMessageFragment fragment = new DeliveryMessageFragment();
        fragment.mListener = listener;
        return fragment;
    }

    public DeliveryMessageFragment() {

    }

    /**
     * Only inflates and binds the layout. The list view itself is looked up by hand in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deliverymessage, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * initView must run before initData, because initData installs the adapter on the list view
     * that initView looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * When true, becoming visible does not start another order-list request.
     */
    private boolean hasShow = false;

    /**
     * Each time the fragment becomes visible while hasShow is false, the id list is requested
     * again, and its reply replaces the whole orderList.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (!hasShow)
                getOrderList();
        }
    }

    public void initView(View rootView) {
        // The cast requires the layout's listview_deliverymessage view to be a
        // FloatingGroupExpandableListView.
        deliverymessageListView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.listview_deliverymessage);
        deliverymessageListView.setEmptyView(rootView.findViewById(R.id.tvEmpty));
    }

    /**
     * Sets up the empty list, both adapters and the expand listener. Until the first reply
     * arrives, getGroupCount returns 0 and the empty view is shown.
     */
    public void initData() {
        orderList = new ArrayList<>();
        deliveryMessageAdapter = new DeliveryMessageAdapter();
        wrapperAdapter = new WrapperExpandableListAdapter(deliveryMessageAdapter);
        deliverymessageListView.setAdapter(wrapperAdapter);

        // On expand, the position is recorded in mCurGroupPosition, which the USER_COUPON case
        // uses later. The order's new-dot is cleared, every other group is collapsed so only one
        // stays open, its old vendors are removed, and a fresh detail request is sent.
        deliverymessageListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mCurGroupPosition = groupPosition;
                // Clearing hasNew hides the tvDot marker the next time getGroupView draws this
                // order.
                orderList.get(mCurGroupPosition).hasNew = false;
                for (int i = 0; i < deliveryMessageAdapter.getGroupCount(); i++) {   //展开多个只有一个父组展开
                    if (groupPosition != i)
                        deliverymessageListView.collapseGroup(i);
                }
                // The old vendors must be cleared first, because showOrderDetail appends to this
                // list; without the clear, every expand would add a second copy of each vendor.
                // The group shows no children until the reply arrives.
                if (orderList.get(groupPosition).getBussinessList() != null && orderList.get(groupPosition).getBussinessList().size() > 0) {
                    orderList.get(groupPosition).getBussinessList().clear();
                    deliveryMessageAdapter.notifyDataSetChanged();
                    wrapperAdapter.notifyDataSetChanged();
                }
                showOrderDetail(orderList.get(groupPosition).getId(), groupPosition);
            }
        });

    }

    /**
     * Requests the ids of orders in delivery. Each Data element is a plain id string that becomes
     * a BookOrder, so Data ["A","B"] gives two orders with empty vendor lists, passed on under
     * code 1.
     */
    private void getOrderList() {
        APIManager.getDeliveryOrderList(AppInfo.INSTANCE.getToken(mContext), new BaseFragment.ResponseCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    JSONObject jb = new JSONObject(response);
                    String code = jb.getString("StatusCode");
                    String msg = jb.getString("Message");
                    // The status is compared as the text "200". Any other code shows the reply's
                    // Message as a toast and leaves the list unchanged.
                    if (code.equals("200")) {
                        // getJSONArray throws JSONException when Data is missing or is not an
                        // array, so the catch below reports it. The count-only request below
                        // treats a missing Data as zero instead.
                        JSONArray data = jb.getJSONArray("Data");
                        List<BookOrder> bList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            BookOrder b = new BookOrder();
                            // A vendor list is attached up front, so getChildrenCount and the
                            // expand listener can call size() on it before any detail reply
                            // arrives.
                            b.setBussinessList(new ArrayList<Bussiness>());
                            String id = data.getString(i);
                            b.setId(id);
                            bList.add(b);
                        }
                        // The list is not applied here. Code 1 in onReceiveMessage clears
                        // orderList and refills it from this list.
                        Message mMsg = mHandler.obtainMessage(1);
                        mMsg.obj = bList;
                        mHandler.sendMessage(mMsg);
                    } else {
                        showThreadToast(msg);
                    }
                } catch (JSONException e) {
                    showThreadToast("解析商品列表数据异常：" + e.getMessage());
                }
            }

        });

    }

    /**
     * Sends the same request as getOrderList but keeps only the number of ids and leaves orderList
     * alone. A Data array of 3 ids gives arg1 3, and a missing Data gives 0.
     */
    private void upateCountMsg() {
        APIManager.getDeliveryOrderList(AppInfo.INSTANCE.getToken(mContext), new BaseFragment.ResponseCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    JSONObject jb = new JSONObject(response);
                    String code = jb.getString("StatusCode");
                    String msg = jb.getString("Message");
                    if (code.equals("200")) {
                        // optJSONArray returns null instead of throwing, so a reply without Data
                        // still reports a count of 0.
                        JSONArray data = jb.optJSONArray("Data");
                        Message mMsg = mHandler.obtainMessage(UPDATE_COUNT);
                        mMsg.arg1 = 0;
                        if (data != null) {
                            mMsg.arg1 = data.length();
                        }
                        mHandler.sendMessage(mMsg);
                    } else {
                        showThreadToast(msg);
                    }
                } catch (JSONException e) {
                    showThreadToast("解析商品列表数据异常：" + e.getMessage());
                }
            }

        });

    }

    /**
     * Fetches one order's detail. Each element of Data becomes one Bussiness that is appended to
     * the order's vendor list. The order-level fields are written again on every pass, so with two
     * elements the second element's times, state, payment type and coupon are the ones kept.
     */
    private void showOrderDetail(final String id, final int groupPosition) {
        // The order object is captured before the request is sent, so the reply fills this object
        // even if group positions have shifted in the meantime.
        final BookOrder order = orderList.get(groupPosition);
        APIManager.getOrderMessageDetail(AppInfo.INSTANCE.getToken(mContext), id, new BaseFragment.ResponseCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    JSONObject jb = new JSONObject(response);
                    String code = jb.getString("StatusCode");
                    String msg = jb.getString("Message");
                    if (code.equals("200")) {
                        // The order was captured when the request was sent; the reply is dropped
                        // if the order list has been reloaded since.
                        if (!orderList.contains(order))
                            return;
                        // Unlike the fields read below, Data is required. If it is missing, a
                        // toast is shown and no vendors are added.
                        final JSONArray dataList = jb.getJSONArray("Data");
                        for (int index = 0; index < dataList.length(); index++) {
                            Bussiness b = new Bussiness();
                            JSONObject data = dataList.getJSONObject(index);
                            order.setCreateTime(data.optString("TimerStart"));
                            order.setDeliveryTime(data.optString("Timing"));
                            order.setBussinessCode(data.optString("PaymentCode"));
                            order.state = data.optInt("OrderState");
                            // A missing PaymentTypeId gives -1, which getChildView shows with the
                            // same online-payment label as types 2 and 3.
                            order.payType = data.optInt("PaymentTypeId", -1);
                            order.couponCount = data.optInt("CouponCount");
                            // payTime and the create time both come from TimerStart. They are
                            // shown in different rows, depending on whether the order is in the
                            // fast-pay state.
                            order.payTime = data.optString("TimerStart");
                            order.remark = data.optString("Remarks");
                            Coupon coupon = new Coupon();
                            // A new Coupon replaces the old one on each pass. A missing
                            // CouponValue gives 0, and getChildView shows the coupon row only when
                            // the value is above 0.
                            coupon.PromoCodeValue = (float) data.optDouble("CouponValue", 0);
                            order.coupon = coupon;
                            // VendorInfo is optional. Without it, this Bussiness keeps only its
                            // amounts and products, and the name, phone, rating and image are left
                            // unset.
                            JSONObject jbVendorInfo = data.optJSONObject("VendorInfo");
                            b.totalAmout = (float) data.optDouble("Amount", 0);
                            b.payAmount = (float) data.optDouble("PayAmount", 0);
                            if (jbVendorInfo != null) {
                                b.setName(jbVendorInfo.optString("VendorName"));
                                b.setTel(jbVendorInfo.optString("Tel"));
                                b.setDistance(jbVendorInfo.optInt("Distance", 0));
                                b.setLevel(jbVendorInfo.optInt("Level", 0));
                                b.setFaceImage(jbVendorInfo.optString("FaceImage", ""));
                                b.setService(jbVendorInfo.optString("Service"));
                                b.setQuality(jbVendorInfo.optString("Quality"));
                                b.setDelivery(jbVendorInfo.optString("Delivery"));
                                //店铺属性：1:线上店; 2:线下店; 3:线上线下都有
                                b.property = jbVendorInfo.optInt("Property", 2);
                            }
                            JSONArray ProductList = data.optJSONArray("ProductList");
                            // The product list is always created, even when ProductList is absent,
                            // so BookOrderImageAdapter is never handed a missing list for this
                            // vendor.
                            b.commodityList = new ArrayList<Commodity>();
                            if (ProductList != null) {
                                for (int i = 0; i < ProductList.length(); i++) {
                                    Commodity c = new Commodity();
                                    JSONObject jCommodity = ProductList.getJSONObject(i);
                                    // The count is set twice, first from "count" and then from
                                    // "Count". The later value is the one kept, and it is 0 when
                                    // "Count" is absent.
                                    c.setCount(jCommodity.optInt("count", 0));
                                    c.setId(jCommodity.optString("ProductId", ""));
                                    List<String> imageList = new ArrayList<String>();
                                    c.setCount(jCommodity.optInt("Count"));
                                    // ImagesList is required. If it is missing, JSONException
                                    // stops the whole reply: vendors already appended stay in the
                                    // list, and no refresh message is sent.
                                    JSONArray ja = jCommodity.getJSONArray("ImagesList");
                                    for (int j = 0; j < ja.length(); j++) {
                                        imageList.add(ja.optString(j));
                                    }
                                    // This field has no default, so a missing DiscountPrice
                                    // becomes NaN when cast to float.
                                    c.setDiscountPrice((float) jCommodity.optDouble("DiscountPrice"));
                                    c.setImagePreviewURLList(imageList);
                                    c.setPrice((float) jCommodity.optDouble("Price", 0));
                                    c.setPackageFee((float) jCommodity.optDouble("PackageFee", 0));
                                    c.setMaxPrice((float) jCommodity.optDouble("MaxPrice", 0));
                                    c.setMinPrice((float) jCommodity.optDouble("MinPrice", 0));
                                    b.commodityList.add(c);
                                }
                            }
                            order.getBussinessList().add(b);
                        }
                        // Code 321321 only refreshes both adapters, because the vendors were
                        // already added in place to the shared order object.
                        mHandler.sendEmptyMessage(321321);
                    } else {
                        showThreadToast(msg);
                    }
                } catch (JSONException e) {
                    showThreadToast("解析商品列表数据异常：" + e.getMessage());
                }
            }
        });
    }


    /**
     * Applies the results that the request callbacks passed to mHandler, changing orderList and
     * notifying both adapters.
     */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        switch (msg.what) {
            // The list contents are replaced rather than the list object, so the adapter keeps
            // reading the same list. Refreshing before expanding lets group 0 exist when
            // expandGroup is called.
            case 1:
                if (orderList != null)
                    orderList.clear();
                if (msg.obj != null)
                    orderList.addAll((Collection<? extends BookOrder>) msg.obj);
                deliveryMessageAdapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                // expandGroup(0) fires the expand listener, so the first order's detail is
                // requested automatically after each reload.
                if (orderList.size() > 0)
                    deliverymessageListView.expandGroup(0);


                Bundle data = new Bundle();
                // Type 56 tags every count report sent from this fragment: after a reload, after a
                // count-only refresh and after a paid order is removed.
                data.putInt("type", 56);
                data.putInt("count", orderList.size());
                if (mListener != null)
                    mListener.fragmentReturnValue(data);
                break;
            // Sent after a detail reply has been added to its order, so the new child rows get
            // drawn.
            case 321321:
                wrapperAdapter.notifyDataSetChanged();
                deliveryMessageAdapter.notifyDataSetChanged();
                break;
            // Reports the count from upateCountMsg without reloading the list, so the number of
            // groups on screen can differ from the reported count until the next reload.
            case UPDATE_COUNT:
                data = new Bundle();
                data.putInt("type", 56);
                data.putInt("count", msg.arg1);
                if (mListener != null)
                    mListener.fragmentReturnValue(data);
                break;
            case USER_COUPON:
                Coupon coupon = (Coupon) msg.obj;
                // The coupon is applied to whichever group was opened last. If the list has been
                // reloaded and is now shorter, the index is out of range and the coupon is skipped.
                if (mCurGroupPosition >= orderList.size())
                    break;
                // Sets the order's couponCount to 0. When the order already has a coupon, the
                // received PromoCodeValue is copied onto it, and getChildView uses that value on
                // the next draw.
                BookOrder order = orderList.get(mCurGroupPosition);
                order.couponCount = 0;
                if (order.coupon == null)
                    order.coupon = new Coupon();
                else
                    order.coupon.PromoCodeValue = coupon.PromoCodeValue;
                wrapperAdapter.notifyDataSetChanged();
                deliveryMessageAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A delivery notice only refreshes the reported count. The groups on screen stay as they are.
     */
    @Override
    protected void onReceiveDeliverMessage() {
        upateCountMsg();

    }

    /**
     * Removes the order whose id matches, refreshes both adapters and reports the smaller count.
     * An id that is not in the list changes nothing.
     */
    @Override
    protected void onReceivePayMessage(String orderId) {
        for (BookOrder order : orderList) {
            if (orderId.equals(order.getId())) {
                orderList.remove(order);
                wrapperAdapter.notifyDataSetChanged();
                deliveryMessageAdapter.notifyDataSetChanged();

                Bundle data = new Bundle();
                data.putInt("type", 56);
                data.putInt("count", orderList.size());
                if (mListener != null)
                    mListener.fragmentReturnValue(data);
                // The loop must stop right after the removal, because continuing a for-each loop
                // over a list that was just changed throws ConcurrentModificationException.
                break;
            }
        }
    }


	/*
     * 数据加载完成后的适配器
	 */

    public class DeliveryMessageAdapter extends BaseExpandableListAdapter {

        /**
         * Groups map one-to-one to orderList entries, and the children of a group are the
         * Bussiness entries of that order.
         */
        @Override
        public int getGroupCount() {
            return orderList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on every order having a vendor list, which getOrderList sets when it creates
            // each BookOrder.
            return orderList.get(groupPosition).getBussinessList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return orderList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return orderList.get(groupPosition).getBussinessList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and are not tied to the data, which matches hasStableIds
            // returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The header shows the order id through the bookorder_id format string and shows the
            // tvDot marker only while hasNew is set.
            BookOrder e = orderList.get(groupPosition);

            // Rows are recycled, so each visibility is set in both branches; otherwise a reused
            // row would keep the state of the order it showed before.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_bookorder_detial_header, null);
            }
            TextView bookOrder = ViewHolder.get(convertView, R.id.txt_bookorder_header);
            bookOrder.setText(getActivity().getResources().getString(R.string.bookorder_id, e.getId()));
            TextView tvNew = ViewHolder.get(convertView, R.id.tvDot);
            if (e.hasNew)
                tvNew.setVisibility(View.VISIBLE);
            else
                tvNew.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Binds one vendor of one order. Order-level fields such as state, payment type, times
            // and coupon are repeated on every vendor row of that order.
            final BookOrder bookOrder = orderList.get(groupPosition);
            final Bussiness b = bookOrder.getBussinessList().get(childPosition);
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_bookorder_detial, null);
            }

            RecyclerView horizontalListView = ViewHolder.get(convertView, R.id.bookorder_commodities_img);
            // A new layout manager and image adapter are set on every bind, because a recycled row
            // may have shown a different vendor's products.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalListView.setLayoutManager(linearLayoutManager);
            horizontalListView.setAdapter(new BookOrderImageAdapter(mContext, b.commodityList));

            TextView bussinessName = ViewHolder.get(convertView, R.id.txt_bookorder_name);
            TextView bussinessServerAttitude = ViewHolder.get(convertView, R.id.txt_bookorder_attitude);
            TextView commodityQuality = ViewHolder.get(convertView, R.id.txt_bookorder_quality);
            TextView bookorderSpeed = ViewHolder.get(convertView, R.id.txt_bookorder_speed);
            TextView sumPrice = ViewHolder.get(convertView, R.id.txt_bookorder_sumprice);
            TextView status = ViewHolder.get(convertView, R.id.txt_bookorder_status);
            TextView createTime = ViewHolder.get(convertView, R.id.txt_create_time);
            TextView tvDeliveryTime = ViewHolder.get(convertView, R.id.txt_delivery_time);
            TextView bussinessCode = ViewHolder.get(convertView, R.id.txt_bussiness_code);
            TextView tvPayType = ViewHolder.get(convertView, R.id.tvPayType);
            TextView tvPayTime = ViewHolder.get(convertView, R.id.txt_pay_time);
            TextView tvRemark = ViewHolder.get(convertView, R.id.tvRemark);
            View vPaycode = ViewHolder.get(convertView, R.id.layoutPaycode);
            View vTime = ViewHolder.get(convertView, R.id.layoutTimer);
            View vPayTime = ViewHolder.get(convertView, R.id.layoutPayTime);
            View vRemark = ViewHolder.get(convertView, R.id.layoutRemark);
            TextView mTvMinus = ViewHolder.get(convertView, R.id.tvMinus);
            ImageView mIvCoupon = ViewHolder.get(convertView, R.id.ivCoupon);
            TextView mTvCoupon = ViewHolder.get(convertView, R.id.tvCoupon);

            ImageView ivInHome = ViewHolder.get(convertView, R.id.ivInHome);
            ImageView ivInShop = ViewHolder.get(convertView, R.id.ivInShop);
            // Property 3 shows both icons and 1 shows only the home icon. Any other value,
            // including the default 2 set while parsing, shows only the shop icon.
            if (b.property == 3) {
                ivInHome.setVisibility(View.VISIBLE);
                ivInShop.setVisibility(View.VISIBLE);
            } else if (b.property == 1) {
                ivInHome.setVisibility(View.VISIBLE);
                ivInShop.setVisibility(View.GONE);
            } else {
                ivInHome.setVisibility(View.GONE);
                ivInShop.setVisibility(View.VISIBLE);
            }

            ImageButton ibCall = ViewHolder.get(convertView, R.id.ibCall);
            ibCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the Bussiness captured as final for this bind, so the button calls the
                    // phone number of the row it belongs to.
                    callPhone(b.getTel());
                }
            });
            bussinessName.setText(b.getName());
            bussinessServerAttitude.setText(String.format(getActivity().getResources().getString(R.string.server_attitude), b.getService()));
            commodityQuality.setText(String.format(getActivity().getResources().getString(R.string.commodity_quality), b.getQuality()));
            bookorderSpeed.setText(String.format(getActivity().getResources().getString(R.string.delivery_speed), b.getDelivery()));
            String totalPriceStr = getActivity().getResources().getString(R.string.commodity_sum_price);
            // The paid amount is shown when it is above 0, and the full amount otherwise. For
            // example, payAmount 0 and totalAmout 50 show 50.
            if (b.payAmount > 0)
                sumPrice.setText(String.format(totalPriceStr, b.payAmount));
            else
                sumPrice.setText(String.format(totalPriceStr, b.totalAmout));
            // In the fast-pay state, the sum shows the paid amount plus the coupon: payAmount 45
            // and coupon 5 show 50, and the coupon text gets 5 and 45. In other states, the sum
            // from above is kept and the coupon text gets the coupon and the total minus it: 50
            // and 5 give 5 and 45.
            if (bookOrder.coupon != null && bookOrder.coupon.PromoCodeValue > 0) {
                float totalPrice = b.totalAmout;
                if (bookOrder.state == BookOrder.STATE_FAST_PAY) {
                    totalPrice = b.payAmount + bookOrder.coupon.PromoCodeValue;
                    sumPrice.setText(String.format(totalPriceStr, totalPrice));
                    mTvCoupon.setText(String.format(getActivity().getResources().getString(R.string.bookorder_sum_price), bookOrder.coupon.PromoCodeValue, b.payAmount));
                } else {
                    totalPrice -= bookOrder.coupon.PromoCodeValue;
                    mTvCoupon.setText(String.format(getActivity().getResources().getString(R.string.bookorder_sum_price), bookOrder.coupon.PromoCodeValue, totalPrice));
                }
                mTvCoupon.setVisibility(View.VISIBLE);
                mIvCoupon.setVisibility(View.VISIBLE);
                mTvMinus.setVisibility(View.VISIBLE);
            } else {
                mTvCoupon.setVisibility(View.GONE);
                mIvCoupon.setVisibility(View.GONE);
                mTvMinus.setVisibility(View.GONE);
            }


            // The fast-pay state hides the product images, the timer, the remark and the payment
            // code, and shows the pay time instead. Every other state shows the in-delivery
            // layout.
            if (bookOrder.state == BookOrder.STATE_FAST_PAY) {
                horizontalListView.setVisibility(View.GONE);
                status.setText("闪付");
                status.setTextColor(Color.WHITE);
                status.setBackgroundResource(R.drawable.bg_round_red);
                vTime.setVisibility(View.GONE);
                vPayTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(bookOrder.payTime);
                vRemark.setVisibility(View.GONE);
                vPaycode.setVisibility(View.GONE);
            } else {
                status.setText("正在配送中...");
                horizontalListView.setVisibility(View.VISIBLE);
                vTime.setVisibility(View.VISIBLE);
                status.setTextColor(mContext.getResources().getColor(R.color.txt_color_grey));
                status.setBackgroundColor(Color.WHITE);
                vPayTime.setVisibility(View.GONE);
                tvPayTime.setText("");
                // An empty remark or the literal text null is shown as 无.
                if (TextUtils.isEmpty(bookOrder.remark) || "null".equals(bookOrder.remark))
                    tvRemark.setText("无");
                else
                    tvRemark.setText(bookOrder.remark);
                vPaycode.setVisibility(View.VISIBLE);
                vRemark.setVisibility(View.VISIBLE);
            }

            createTime.setText(bookOrder.getCreateTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            tvDeliveryTime.setText(bookOrder.getDeliveryTime());
            String code = bookOrder.getBussinessCode();
            // An empty payment code or the literal text null is shown as "-".
            if (TextUtils.isEmpty(code) || "null".equals(code)) {
                code = "-";
            }
            bussinessCode.setText(code);

            // Only type 1 gets the cash-on-delivery label. Every other value, including the -1
            // used when the type is missing, gets the online-payment label.
            if (bookOrder.payType == 1) {
                tvPayType.setText("货到付款");
            } else if (bookOrder.payType == 2) {
                tvPayType.setText("在线支付");
            } else if (bookOrder.payType == 3) {
                tvPayType.setText("在线支付");
            } else {
                tvPayType.setText("在线支付");
            }
            MyRatingBar myRatingBar = ViewHolder.get(convertView, R.id.rbScore);
            // The star rating is the vendor's Level, which is 0 when VendorInfo or its Level field
            // was missing.
            myRatingBar.setRating(b.getLevel());
            imageLoader.displayImage(b.getFaceImage(), (ImageView) ViewHolder.get(convertView, R.id.img_bussinessdetial), mOptions);

            return convertView;
        }


        /**
         * Child rows cannot be selected. On a child row, the call button is the only control this
         * code wires up.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

}
