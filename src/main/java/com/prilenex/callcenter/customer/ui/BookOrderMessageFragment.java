/*
 * Shows the customer's pending orders as a floating-header expandable list, with one group per
 * order and one child row per merchant for that order. getOrderList fetches the order ids, and
 * handler message 1 refreshes the list and expands the first group. Expanding a group collapses
 * the others, records mCurGroupPosition and calls showOrderDetail, which fills that order's
 * merchants and posts message 321321 to redraw. Network callbacks only fill orderList and post
 * messages through mHandler; onReceiveMessage then updates the adapters and notifies mListener.
 * The confirm button on a merchant row opens PayFragment with this fragment as its listener, and a
 * "success" result reloads the list and posts message 2122.
 */
package com.prilenex.callcenter.customer.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.BookOrderImageAdapter;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.BaseMessageFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters read orderList directly, so each change to it is followed by notifyDataSetChanged
 * on DeliveryMessageAdapter and on the wrapper that draws the floating group header.
 */
public class BookOrderMessageFragment extends BaseMessageFragment {
    private FloatingGroupExpandableListView bookorderMessageListView;
    private DeliveryMessageAdapter deliveryMessageAdapter;
    private WrapperExpandableListAdapter wrapperAdapter;
    /**
     * One BookOrder per order id from the last getOrderList response; it is null until initData
     * runs.
     */
    private List<BookOrder> orderList;
    private TextView mTvEmpty;
    /**
     * Gates the load in setUserVisibleHint: while it is false, each time the page becomes visible
     * the list is fetched again.
     */
    private boolean hasShow = false;

    /**
     * The Bundle must carry a "token" string, because both API calls read it from the arguments.
     * The listener is kept in the mListener field and receives the Bundles built in
     * onReceiveMessage.
     */
    public static BookOrderMessageFragment newInstance(FragmentReturnValueListener listener,
                                                       Bundle pData) {
        BookOrderMessageFragment fragment = new BookOrderMessageFragment();
        fragment.setArguments(pData);
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * Receives values passed back to this fragment as a FragmentReturnValueListener, which is how
     * getChildView hands it to PayFragment.newInstance. A value counts only when its toString is
     * "success": the list is then reloaded and message 2122 shows the confirmation. A null or any
     * other value does nothing beyond the superclass call.
     */
    @Override
    public void fragmentReturnValue(Object value) {
        super.fragmentReturnValue(value);
        if (value != null && "success".equals(value.toString())) {
            getOrderList();
            mHandler.sendEmptyMessage(2122);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookordermessage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible while hasShow is false, the whole order list is
        // requested again.
        if (isVisibleToUser && !hasShow) {
            getOrderList();
        }
    }

    /**
     * 初始化布局控件
     */
    public void initView(View rootView) {
        // The list shows tvEmpty instead of rows whenever the adapter has no groups, including
        // while a reload is in flight after getOrderList has cleared orderList.
        mTvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
        bookorderMessageListView = (FloatingGroupExpandableListView) rootView
                .findViewById(R.id.listview_bookorder_message);
        bookorderMessageListView.setEmptyView(mTvEmpty);
    }

    public void initData() {
        // orderList must exist before the adapter is set, since getGroupCount reads its size as
        // soon as the list view binds.
        orderList = new ArrayList<BookOrder>();
        deliveryMessageAdapter = new DeliveryMessageAdapter();
        wrapperAdapter = new WrapperExpandableListAdapter(deliveryMessageAdapter);
        bookorderMessageListView.setAdapter(wrapperAdapter);
        // Keeps one group open at a time, so mCurGroupPosition names the only expanded order;
        // showOrderDetail relies on it to pick the order it fills.
        bookorderMessageListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mCurGroupPosition = groupPosition;
                for (int n = 0; n < deliveryMessageAdapter.getGroupCount(); n++) {
                    if (groupPosition != n) {
                        bookorderMessageListView.collapseGroup(n);
                    }
                }
                // showOrderDetail appends merchants rather than replacing them, so the old ones
                // are cleared first. Without this, re-expanding an order would show each merchant
                // twice.
                if (orderList.get(groupPosition).getBussinessList() != null
                        && orderList.get(groupPosition).getBussinessList().size() > 0) {
                    orderList.get(groupPosition).getBussinessList().clear();
                    deliveryMessageAdapter.notifyDataSetChanged();
                    wrapperAdapter.notifyDataSetChanged();
                }
                // vendorId is passed as null. The order to fill is taken from mCurGroupPosition,
                // set above, and is not looked up by id.
                showOrderDetail(orderList.get(groupPosition).getId(), null);
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // Clearing first makes the list show the empty view until the response arrives.
        if (orderList != null) {
            orderList.clear();
            deliveryMessageAdapter.notifyDataSetChanged();
            wrapperAdapter.notifyDataSetChanged();
        }
        String token = getArguments().getString("token");
        APIManager.getCustomerOrder(token, new BaseFragment.ResponseCallBack() {
            @Override
            public void onResponse(String json) {
                try {
                    super.onResponse(json);
                    JSONObject response = new JSONObject(json);
                    String statusCode = response.getString("StatusCode");
                    String msg = response.getString("Message");
                    // A status other than "200" shows the server's Message and leaves orderList
                    // empty, as it was cleared before the request.
                    if (!statusCode.equals("200")) {
                        showThreadToast(msg);
                    } else {
                        // Data is an array of plain order id strings. Each becomes a BookOrder
                        // with an empty merchant list, so getChildrenCount returns 0 until its
                        // details load; for example, a Data of three ids gives three collapsed
                        // groups.
                        JSONArray data = response.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            BookOrder order = new BookOrder();
                            order.setBussinessList(new ArrayList<Bussiness>());
                            String orderId = data.getString(i);
                            order.setId(orderId);
                            orderList.add(order);
                        }
                        // Message 1 refreshes the adapters on the UI thread and expands the first
                        // group, which triggers the detail request for it.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing StatusCode, Message or Data key, ends in a
                    // toast. Orders added before the failure stay in orderList.
                    showThreadToast("解析商品列表数据异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 查看订单详情
     */
    private void showOrderDetail(String orderId, String vendorId) {
        // Precondition: mCurGroupPosition must index the order being loaded, which onGroupExpand
        // sets before calling. The order is captured now, so a later expand of another group does
        // not redirect this response.
        final BookOrder targetOrder = orderList.get(mCurGroupPosition);
        String token = getArguments().getString("token");
        APIManager.getOrderDetail(token, orderId, vendorId, new BaseFragment.ResponseCallBack() {
            @Override
            public void onResponse(String json) {
                try {
                    super.onResponse(json);
                    Out.print("getOrderDetail:" + json);
                    JSONObject response = new JSONObject(json);
                    String statusCode = response.getString("StatusCode");
                    String msg = response.getString("Message");
                    if (!statusCode.equals("200")) {
                        showThreadToast(msg);
                    } else {
                        // optJSONObject and optJSONArray return null when Data or the merchant
                        // list is absent; that is treated as no merchants.
                        JSONObject data = response.optJSONObject("Data");
                        JSONArray jaBussiness = data == null ? null : data.optJSONArray("ServicerList");// 获取商家列表
                        // 遍历商家列表
                        for (int j = 0; jaBussiness != null && j < jaBussiness.length(); j++) {
                            JSONObject jbBussiness = jaBussiness.optJSONObject(j);

                            Bussiness bussiness = new Bussiness();
                            // 订单总金额、优惠码数量、优惠券金额
                            bussiness.totalAmout = (float) jbBussiness.optDouble("OrderAmount", 0);
                            bussiness.coupCount = jbBussiness.optInt("CouponCount", 0);
                            bussiness.promoCodeValue = (float) jbBussiness.optDouble(
                                    "CouponValue", 0);

                            // VendorId, Service, Quality and Delivery are read with getString, so
                            // a merchant missing any of them throws JSONException. The catch below
                            // then shows a toast, merchants added before it stay, and message
                            // 321321 is not sent.
                            bussiness.setVendorId(jbBussiness.getString("VendorId"));
                            bussiness.setName(jbBussiness.optString("VendorName"));
                            bussiness.setTel(jbBussiness.optString("Tel"));
                            bussiness.setDistance(jbBussiness.optInt("Distance", 0));
                            bussiness.setLevel(jbBussiness.optInt("Level", 0));
                            bussiness.setFaceImage(jbBussiness.optString("FaceImage", ""));
                            // Property defaults to 2 when absent, which getChildView shows as the
                            // in-shop icon only.
                            bussiness.property = jbBussiness.optInt("Property", 2);
                            bussiness.industryName = jbBussiness.optString("IndustryName");
                            bussiness.setService(jbBussiness.getString("Service"));
                            bussiness.setQuality(jbBussiness.getString("Quality"));
                            bussiness.setDelivery(jbBussiness.getString("Delivery"));
                            bussiness.setDeliveryFee((float) jbBussiness.optDouble("DeliveryFee", 0));
                            bussiness.setStartDeliveryPrice((float) jbBussiness.optDouble("StartDeliveryPrice", 0));
                            // optString yields the text "null" for a JSON null, which getChildView
                            // replaces with an empty remark.
                            bussiness.remark = jbBussiness.optString("Remark", "");

                            // A missing ProductList leaves the merchant with an empty commodity
                            // list, not null. The package-fee loop and the arrow check in
                            // getChildView depend on that.
                            JSONArray ProductList = jbBussiness.optJSONArray("ProductList");
                            bussiness.commodityList = new ArrayList<Commodity>();

                            if (ProductList != null) {
                                for (int k = 0; k < ProductList.length(); k++) {
                                    Commodity commodity = new Commodity();
                                    JSONObject jCommodity = ProductList.getJSONObject(k);
                                    commodity.setCount(jCommodity.optInt("count", 0));
                                    commodity.setId(jCommodity.optString("ProductId", ""));
                                    commodity.setPackageFee((float) jCommodity.optDouble("PackageFee", 0));

                                    List<String> imageList = new ArrayList<String>();// 图片列表
                                    // This replaces the value read from the lowercase "count" key
                                    // above, so only the "Count" key takes effect, with 0 when
                                    // absent.
                                    commodity.setCount(jCommodity.optInt("Count"));
                                    // ImagesList is required: a product without it throws
                                    // JSONException and stops parsing of this order's remaining
                                    // merchants.
                                    JSONArray ja = jCommodity.getJSONArray("ImagesList");
                                    for (int l = 0; l < ja.length(); l++) {
                                        imageList.add(ja.optString(l));
                                    }
                                    // optDouble without a default gives NaN when DiscountPrice is
                                    // absent.
                                    commodity.setDiscountPrice((float) jCommodity
                                            .optDouble("DiscountPrice"));
                                    commodity.setImagePreviewURLList(imageList);
                                    commodity.setPrice((float) jCommodity.optDouble("Price", 0));
                                    commodity.setMaxPrice((float) jCommodity
                                            .optDouble("MaxPrice", 0));
                                    commodity.setMinPrice((float) jCommodity
                                            .optDouble("MinPrice", 0));
                                    commodity.setDeliverType(jCommodity.optInt("DeliverType", 0));
                                    bussiness.commodityList.add(commodity);
                                }
                            }

                            // Merchants go to the order that was current when the request was
                            // sent, and are dropped if the list has been reloaded since.
                            if (orderList.contains(targetOrder)) {
                                // Type is read from Data, not from the merchant, and is set again
                                // for each merchant added. An order with no merchants keeps its
                                // previous type, and optInt gives 0 when Type is missing.
                                targetOrder.type = data.optInt("Type");
                                targetOrder.getBussinessList().add(bussiness);
                            }
                        }

                        // Sent only after every merchant has parsed; it clears the new-message dot
                        // of the current group and redraws the list.
                        mHandler.sendEmptyMessage(321321);
                    }
                } catch (JSONException e) {
                    showThreadToast("解析商品列表数据异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * UI线程消息处理
     */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Message codes are 1 after the order list loads, 2122 after a "success" return value, and
        // 321321 after an order's merchants load. Other codes only reach the superclass.
        switch (msg.what) {
            case 1:
                deliveryMessageAdapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
                if (orderList.size() > 0) {
                    // Expanding group 0 fires the OnGroupExpandListener, which loads that order's
                    // merchants.
                    bookorderMessageListView.expandGroup(0);// 默认展开第一组
                }

                // The listener is told the order count in a Bundle with type 321, for example
                // count 3 after three order ids arrive. The step is skipped when no listener was
                // given.
                Bundle data = new Bundle();
                data.putInt("type", 321);
                data.putInt("count", orderList.size());
                if (mListener != null) {
                    mListener.fragmentReturnValue(data);
                }
                break;
            case 2122:
                showToast("确认订单成功");
                Bundle data2 = new Bundle();
                // Type 322333 tells the listener that a confirmation succeeded; this Bundle
                // carries no other values.
                data2.putInt("type", 322333);
                if (mListener != null) {
                    mListener.fragmentReturnValue(data2);
                }
                sendMsg(mContext, "您有一条配送消息", "配送消息");
                break;
            case 321321:
                // A reload between the request and the response can leave mCurGroupPosition out
                // of range, so it is checked first.
                if (mCurGroupPosition < orderList.size()) {
                    orderList.get(mCurGroupPosition).hasNew = false;
                }
                wrapperAdapter.notifyDataSetChanged();
                deliveryMessageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onReceiveDeliverMessage() {
        super.onReceiveDeliverMessage();
        // A delivery message reloads the whole list, which also resets expansion to the first
        // group once message 1 arrives.
        getOrderList();
    }

    @Override
    protected void onReceiveNewOrderMessage(String OrderTempNo, String VendorId) {
        // The order number and vendor id are not used; any new-order message triggers a full
        // reload.
        getOrderList();
    }

    /**
     * Marks the first order whose id equals orderNo as having news, which getGroupView shows as
     * the dot, and returns whether one matched. A null orderNo throws NullPointerException, and
     * the adapters are not notified here.
     */
    private boolean updateOrderListByOrderNo(final String orderNo) {
        for (BookOrder order : orderList) {
            if (orderNo.equals(order.getId())) {
                order.hasNew = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 根据商品求出商品的配送方式
     */
    private int getOrderDeliverType(List<Commodity> commodityList) {
        // Scans in list order and returns the delivery type of the first commodity whose type is
        // 1, 2 or 3. It returns 0 for a null or empty list or when none qualify; for example,
        // types 0, 2, 1 give 2.
        if (commodityList != null && commodityList.size() > 0) {
            for (int i = 0; i < commodityList.size(); i++) {
                Commodity commodity = commodityList.get(i);
                if (commodity.getDeliverType() == 1
                        || commodity.getDeliverType() == 2
                        || commodity.getDeliverType() == 3) {
                    return commodity.getDeliverType();
                }
            }
        }
        return 0;
    }

    /**
     * 订单详情商家的ListView集合适配器
     *
     */
    public class DeliveryMessageAdapter extends BaseExpandableListAdapter {
        /**
         * Groups are the entries of orderList and children are each order's merchants. Ids are
         * positions and are not stable, so rows are rebound by position after each
         * notifyDataSetChanged.
         */
        @Override
        public int getGroupCount() {
            return orderList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each BookOrder built in getOrderList starts with an empty merchant list, so a group
            // has no children until showOrderDetail fills it.
            return orderList.get(groupPosition).getBussinessList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return orderList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return orderList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // The header shows the order id through the bookorder_id string, plus a dot when
            // hasNew is set. Message 321321 clears hasNew for the group just loaded.
            final BookOrder bookOrder = orderList.get(groupPosition);
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_bookorder_detial_header,
                        null);
            }
            TextView bookOrder1 = ViewHolder.get(convertView, R.id.txt_bookorder_header);
            TextView tvDot = ViewHolder.get(convertView, R.id.tvDot);
            if (bookOrder.hasNew) {
                tvDot.setVisibility(View.VISIBLE);
            } else {
                tvDot.setVisibility(View.GONE);
            }
            bookOrder1.setText(getActivity().getResources().getString(R.string.bookorder_id,
                    bookOrder.getId()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            final BookOrder bookOrder = orderList.get(groupPosition);
            // childPosition indexes the order's merchants in the order that showOrderDetail
            // appended them.
            final Bussiness bussiness = bookOrder.bussinessList.get(childPosition);

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_bookorder_bussiness_infor,
                        null);
            }
            /** 商品图片集合 */
            final RecyclerView horizontalListView = ViewHolder.get(convertView,
                    R.id.listview_bookorder_commodities_img);
            // A new layout manager and image adapter are set on each bind, so a recycled row shows
            // this merchant's images rather than the previous ones.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalListView.setLayoutManager(linearLayoutManager);
            horizontalListView.setAdapter(new BookOrderImageAdapter(mContext,
                    bussiness.commodityList));

            TextView bussinessName = ViewHolder.get(convertView, R.id.txt_bookorder_bussiness_name);
            final TextView bussinessDistance = ViewHolder.get(convertView,
                    R.id.txt_bookorder_bussiness_distance);
            final TextView sumPrice = ViewHolder.get(convertView, R.id.txt_bookorder_sumprice);
            final TextView tvConfirm = ViewHolder.get(convertView, R.id.txt_bookorder_ok);
            final TextView tvRemark = ViewHolder.get(convertView, R.id.tvOutOfStock);
            // 服务、商品质量、配送速度
            TextView txt_bussinessdetial_attitude = ViewHolder.get(convertView,
                    R.id.txt_bussinessdetial_attitude);
            TextView txt_bussinessdetial_quality = ViewHolder.get(convertView,
                    R.id.txt_bussinessdetial_quality);
            TextView txt_bussinessdetial_speed = ViewHolder.get(convertView,
                    R.id.txt_bussinessdetial_speed);
            ImageView ivArrow = ViewHolder.get(convertView, R.id.ivArrow);
            ImageView ivInHome = ViewHolder.get(convertView, R.id.ivInHome);
            ImageView ivInShop = ViewHolder.get(convertView, R.id.ivInShop);

            // The button reads "确定" for TYPE_NORMAL and "支付" for TYPE_PAY; the type is also passed
            // to PayFragment on tap.
            if (bookOrder.type == BookOrder.TYPE_NORMAL) {
                tvConfirm.setText("确定");
            } else if (bookOrder.type == BookOrder.TYPE_PAY) {
                tvConfirm.setText("支付");
            }

            // Property 3 shows both icons and 1 shows only the in-home icon. Any other value,
            // including the default 2, shows only the in-shop icon.
            if (bussiness.property == 3) {
                ivInHome.setVisibility(View.VISIBLE);
                ivInShop.setVisibility(View.VISIBLE);
            } else {
                if (bussiness.property == 1) {
                    ivInHome.setVisibility(View.VISIBLE);
                    ivInShop.setVisibility(View.GONE);
                } else {
                    ivInHome.setVisibility(View.GONE);
                    ivInShop.setVisibility(View.VISIBLE);
                }
            }
            // The arrow appears when there are more than four commodities, for example five.
            if (bussiness.commodityList.size() > 4) {
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                ivArrow.setVisibility(View.GONE);
            }

            txt_bussinessdetial_attitude.setText(String.format(mContext.getResources().getString(
                    R.string.server_attitude_s), bussiness.getService()));
            txt_bussinessdetial_quality.setText(String.format(mContext.getResources().getString(
                    R.string.commodity_quality_s), bussiness.getQuality()));
            txt_bussinessdetial_speed.setText(String.format(mContext.getResources().getString(
                    R.string.delivery_speed_s), bussiness.getDelivery()));

            bussinessName.setText(bussiness.getName());
            float distance = bussiness.getDistance();

            String space = mContext.getString(R.string.distance_m);

            // Distances over 1000 are divided by 1000 for the km format, so 2500 becomes 2.5.
            // Values of 1000 and below use the m format with the raw integer.
            if (distance > 1000) {
                distance = distance / 1000;
                bussinessDistance.setText(String.format(
                        mContext.getResources().getString(R.string.distance_km), distance));
            } else {
                bussinessDistance.setText(String.format(
                        mContext.getResources().getString(R.string.distance_m),
                        bussiness.getDistance()));
            }
            String remark = bussiness.remark;
            // An empty remark or the text "null" clears the out-of-stock label, so a recycled row
            // does not keep the old text.
            if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
                remark = "";
            }
            tvRemark.setText(remark);
            // The packaging fee is the sum of each commodity's fee times its count; for example,
            // 0.5 × 3 plus 1.0 × 1 gives 2.50.
            float packageFee = 0;
            for (Commodity commodity : bussiness.commodityList) {
                float eventFee = commodity.getPackageFee() * commodity.getCount();
                packageFee += eventFee;
            }
            TextView txt_fees = ViewHolder.get(convertView, R.id.txt_fees);
            final float finalPackageFee = packageFee;
            String packageFee_string = String.format("含打包费:￥%1$.2f", packageFee);
            String deliveryFee_string = String.format("，含配送费:￥%1$.2f", bussiness.getDeliveryFee());
            // The shown total subtracts the coupon value, so 50.00 minus 5.00 shows 45.00. The
            // Bundle below passes the full totalAmout and coupValue separately.
            sumPrice.setText(String.format(getActivity().getResources().getString(
                    R.string.commodity_sum_price), bussiness.totalAmout - bussiness.promoCodeValue));
            txt_fees.setText(packageFee_string + deliveryFee_string);

            MyRatingBar myRatingBar = ViewHolder.get(convertView, R.id.rbScore);
            myRatingBar.setRating(bussiness.getLevel());
            // The click builds the payment arguments from this merchant and order and opens
            // PayFragment with this fragment as its return listener, so a "success" result reloads
            // the list through fragmentReturnValue.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("packagingFee", finalPackageFee);
                    bundle.putFloat("price", bussiness.totalAmout);
                    bundle.putFloat("deliveryFee", bussiness.getDeliveryFee());
                    bundle.putString("name", bussiness.getName());
                    bundle.putString("orderNo", bookOrder.getId());
                    bundle.putString("desc", bussiness.getName());
                    bundle.putInt("coupCount", bussiness.coupCount);
                    bundle.putFloat("coupValue", bussiness.promoCodeValue);
                    bundle.putInt("type", bookOrder.type);
                    bundle.putString("vendorId", bussiness.getVendorId());
                    // deliverType comes from the first commodity with type 1, 2 or 3, or is 0 when
                    // none has one.
                    bundle.putInt("deliverType", getOrderDeliverType(bussiness.commodityList));
                    addFragment(PayFragment.newInstance(bundle, BookOrderMessageFragment.this), true);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; interaction goes through the confirm button's click
            // listener.
            return false;
        }
    }
}
