/*
 * Drives a payment screen for either an order payment (payFrom 1) or a quick payment (payFrom 2).
 * initData reads amounts and mode from the arguments bundle, hides sections that do not apply,
 * fetches the available pay methods and subscribes to the pay button. The three radio handlers
 * keep one method checked and set mPayType, and a coupon picked in another fragment comes back
 * through fragmentReturnValue and lowers mDiscountPrice. A pay click calls accept or fastPay; a
 * refused reply goes through payAccepted to the handler as PAY_REFUSED, while an accepted one
 * reaches onNextAction, which hands payment data to PayPresenter or reports success directly.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.BookOrder;
import com.prilenex.callcenter.customer.model.Coupon;
import com.prilenex.callcenter.customer.model.JsonModel;
import com.prilenex.callcenter.customer.presenter.PayPresenter;
import com.prilenex.callcenter.customer.rxbus.Results;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 支付界面。
 */
public class PayFragment extends BaseFragment implements IPayView {
    @Bind(R.id.rbDeliveryPay)
    RadioButton mRbDeliverPay;

    @Bind(R.id.tvCouponCount)
    TextView mTvCoupCount;
    @Bind(R.id.etRemark)
    EditText mEtRemark;
    @Bind(R.id.layout_coupon)
    View mLayoutCoupon;

    @Bind(R.id.pbLoading)
    View mPbLoading;
    @Bind(R.id.tvMinus)
    TextView mTvMinus;
    @Bind(R.id.ivCoupon)
    ImageView mIvCoupon;
    @Bind(R.id.tvCoupon)
    TextView mTvCoupon;
    @Bind(R.id.txt_packaging_fee)
    TextView txt_packaging_fee;
    @Bind(R.id.txt_delivery_fee)
    TextView txt_delivery_fee;
    @Bind(R.id.layoutDelivery)
    View mLayoutDelivery;
    @Bind(R.id.layoutRemarks)
    View mLayoutRemarks;

    private String mDesc;
    private String mOrderNo;
    private String mVendorId;
    private String mCName;
    /**
     * Keeps "0" when the bundle lacks the key, and is passed unchanged to LightingPay.
     */
    private String mPreferentialId = "0";
    private int mCoupCount;
    private float mTotalAmount;
    private float mExceptionAmount;
    private float mCouponValue;
    /**
     * Stays -1 until the arguments give a price; the pay click returns early while it is at most
     * 0, so a missing price blocks payment.
     */
    private float mNormalPrice=-1;
    private float mDeliveryFee;//配送费
    private float mPackagingFee=0;//包装费
    /**
     * Set equal to mNormalPrice in initData, then lowered by each coupon's PromoCodeValue; with
     * price 30 and a coupon of 5 it becomes 25, and mDiscountPrice < mNormalPrice is how the radio
     * handlers tell that a coupon is applied.
     */
    private float mDiscountPrice=-1;

    private int mPayFrom;//1订单支付 2快速支付
    private int mDeliverType=0;//配送方式
    private int mType;//类型

    private FragmentReturnValueListener mListener;
    private PayPresenter mPayPresenter;

    private String mAlipayDesc, mDeliyveryDesc, mWechatDesc;

    /**
     * SUCCESS is the handler code that fills the pay-method descriptions once GetPayMathod has
     * stored them.
     */
    private int mPayType, SUCCESS = 11;
    /** Message code for a pay request that the server refused. */
    private final int PAY_REFUSED = 12;
    private Coupon mCoupon;

    /**
     * Set while one radio handler unchecks the other two buttons, so their handlers return at once
     * instead of running their own unchecking.
     */
    private boolean mProtectFromCheckedChange = false;

    /**
     * The listener receives "success" or "failed" from returnResult while it is set. It is held
     * only in a field, so it is not restored by setArguments.
     */
    public static PayFragment newInstance(Bundle bundle, FragmentReturnValueListener listener) {
        PayFragment payFragment = new PayFragment();
        payFragment.setArguments(bundle);
        payFragment.mListener = listener;
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fragment_pay, container, false);
        // Must run before onViewCreated calls initData, which writes to the bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void fragmentReturnValue(Object value) {
        super.fragmentReturnValue(value);
        if (value != null) {
            mCoupon = (Coupon) value;
            Out.print("promoCodeId:" + mCoupon.id);
            mTvCoupCount.setText("- " + mCoupon.PromoCodeValue + "￥");
            // Disabling the count view stops its click from reaching showCoupon, so no second
            // coupon can be picked that way.
            mTvCoupCount.setEnabled(false);

            mDiscountPrice -= mCoupon.PromoCodeValue;

            mTvCoupon.setVisibility(View.VISIBLE);
            // The format takes the coupon value and then the price left after it, for example 5
            // and 25 for a price of 30.
            mTvCoupon.setText(String.format(getActivity().getResources().getString(R.string.bookorder_sum_price), mCoupon.PromoCodeValue, mDiscountPrice));
            mIvCoupon.setVisibility(View.VISIBLE);
            mTvMinus.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View rootView) {

    }

    private void initData() {
        // Pay type 3 is used until a radio button is checked; the handlers set 1 for delivery pay,
        // 2 for Alipay and 3 for WeChat Pay.
        mPayType = 3;
        mPayPresenter = new PayPresenter(this);
        // Registered here and unregistered in onDestroy.
        mPayPresenter.registerReceriver();

        Bundle bundle = getArguments();

        if (bundle != null) {
            mTotalAmount = bundle.getFloat("totalAmount", 0f);
            mExceptionAmount = bundle.getFloat("exceptionAmount", 0f);
            mPreferentialId = bundle.getString("preferentialId", "0");
            mCName = bundle.getString("name", "");

            mNormalPrice = bundle.getFloat("price", -1);
            mDeliveryFee=bundle.getFloat("deliveryFee", 0);
            mPackagingFee=bundle.getFloat("packagingFee", 0);

            // Starts at the full price, so with no coupon both prices are equal and no coupon rows
            // are shown.
            mDiscountPrice = mNormalPrice;

            mVendorId = bundle.getString("vendorId");

            txt_packaging_fee.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), mPackagingFee));
            txt_delivery_fee.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), mDeliveryFee));
            mTvPrice.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), mNormalPrice));

            mDesc = bundle.getString("desc", "");
            mCoupCount = bundle.getInt("coupCount", 0);

            mTvCoupCount.setText(mCoupCount + "张可用");

            // getFloat yields 0 when the key is missing, which skips the coupon; a positive value
            // is applied as a Coupon carrying only PromoCodeValue.
            mCouponValue = bundle.getFloat("coupValue");
            if (mCouponValue > 0) {
                Coupon coupon = new Coupon();
                coupon.PromoCodeValue = mCouponValue;
                fragmentReturnValue(coupon);
            }

            mOrderNo = bundle.getString("orderNo");
            mPayFrom = bundle.getInt("payFrom", 1);
            mType = bundle.getInt("type", BookOrder.TYPE_NORMAL);
            mDeliverType = bundle.getInt("deliverType", 0);
        }
        // With no bundle, mPayFrom keeps its default 0, so neither pay branch in the click handler
        // runs. Quick pay hides delivery and remarks; order pay of TYPE_PAY hides coupon and
        // delivery.
        if (mPayFrom == 2) {
            mTvCoupCount.setText("未使用优惠券");
            mLayoutDelivery.setVisibility(View.GONE);
            mLayoutRemarks.setVisibility(View.GONE);
        } else {
            if (mType == BookOrder.TYPE_PAY) {
                mLayoutCoupon.setVisibility(View.GONE);
                mLayoutDelivery.setVisibility(View.GONE);
            }
        }
        // A nonzero delivery type hides the delivery section in every mode.
        if (mDeliverType != 0) {//取消配送方式
            mLayoutDelivery.setVisibility(View.GONE);
        }

        // The delivery section is posted hidden first, then posted visible only if the server
        // lists PaymentTypeId 1. Posts run in order, so the final state tracks the server list.
        // View changes go through post and the handler, so they run on the UI thread. This
        // response never re-shows delivery after a mode or a nonzero mDeliverType hid it above.
        APIManager.GetPayMathod(new ResponseCallBack() {
            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jObj = new JSONObject(json);
                    // optJSONArray gives null when Data is missing or not an array; then
                    // visibility stays as set above and no SUCCESS message is sent, so the
                    // description views keep their layout text.
                    JSONArray jaData = jObj.optJSONArray("Data");
                    if (jaData != null) {
                        mLayoutDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutDelivery.setVisibility(View.GONE);
                            }
                        });
                        for (int i = 0; i < jaData.length(); i++) {
                            JSONObject jbChild = jaData.getJSONObject(i);
                            int payId = jbChild.optInt("PaymentTypeId");
                            String desc = jbChild.optString("Description");
                            if (payId == 1) {//配送支付
                                mDeliyveryDesc = desc;
                                // This mirrors the hiding rules above, so the server reply shows
                                // delivery only in the cases initData left it visible.
                                if (mPayFrom != 2 && mType != BookOrder.TYPE_PAY && mDeliverType == 0) {
                                mLayoutDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLayoutDelivery.setVisibility(View.VISIBLE);
                                    }
                                });
                                }
                                // The tag is set for payment type 1 even when the section stays
                                // hidden.
                                mLayoutDelivery.setTag(payId);
                            } else if (payId == 2) {//支付宝
                                mAlipayDesc = desc;
                            } else if (payId == 3) {//微信
                                mWechatDesc = desc;
                            }
                        }
                        // The description views are filled on the handler side in onReceiveMessage
                        // from the three fields set in this loop.
                        mHandler.sendEmptyMessage(SUCCESS);
                    }

                } catch (JSONException e) {
                    // A parse error mid-list leaves delivery hidden if the GONE post was already
                    // made, and no SUCCESS message is sent.
                    e.printStackTrace();
                }
            }
        });

        // throttleFirst passes the first click and drops any others within the next 500 ms.
        RxView.clickEvents(mBtnPay)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<ViewClickEvent>() {
                    @Override
                    public void call(ViewClickEvent event) {
                        // Example: a price left at -1 because the bundle had none makes the click
                        // do nothing, and the button stays enabled.
                        if (mNormalPrice <= 0 || mDiscountPrice <= 0) return;

                        // Stays disabled until returnResult runs, which re-enables it for both
                        // outcomes.
                        mBtnPay.setEnabled(false);
                        // "0" is sent when there is no coupon or its value is 0; a positive coupon
                        // sends its id.
                        String cId = "0";
                        if (mCoupon != null && mCoupon.PromoCodeValue > 0) {
                            cId = mCoupon.id;
                        }
                        if (mPayFrom == 2) {
                            fastPay(cId);
                        } else if (mPayFrom == 1) {
                            PayFragment.this.accept(mOrderNo, mPayType, mVendorId, cId, mEtRemark.getText().toString());
                        }
                    }
                });
    }

    @OnClick(R.id.tvCouponCount)
    public void showCoupon() {
        // Opens the coupon list when coupons are available or in quick pay, passing this so the
        // chosen coupon comes back through fragmentReturnValue.
        if (mCoupCount > 0 || mPayFrom == 2) {
            Bundle data = new Bundle();
            data.putString("orderNo", mOrderNo);
            data.putString("vendorId", mVendorId);
            mFragmentChangeListener.changeFragment(FragmentType.UserCoupon, data, this);
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // SUCCESS copies the stored descriptions into their views; PAY_REFUSED carries the raw
        // response string as obj.
        if (msg.what == SUCCESS) {
            mTvAlipayDesc.setText(mAlipayDesc);
            mTvDeliveryDesc.setText(mDeliyveryDesc);
            mTvWechatDesc.setText(mWechatDesc);
        } else if (msg.what == PAY_REFUSED) {
            cancleLoading();
            try {
                // If the response has no Message field, the JSONException's own message is shown
                // instead.
                showToast(new JSONObject((String) msg.obj).getString("Message"));
            } catch (JSONException e) {
                showToast(e.getMessage());
            }
            // Reports "failed" to the listener and re-enables the pay button.
            returnResult(0);
        }
    }

    @Bind(R.id.btnBack)
    Button mBtnBack;

    @OnClick(R.id.btnBack)
    public void back() {
        popback();
    }

    @Bind(R.id.rbAlipay)
    RadioButton mRbAlipay;
    @Bind(R.id.rbWeChatPay)
    RadioButton mRbWeChatPay;

    @OnCheckedChanged(R.id.rbAlipay)
    public void aplipayCheckedChanged(boolean isChecked) {
        if (mProtectFromCheckedChange) return;

        mProtectFromCheckedChange = true;
        mRbWeChatPay.setChecked(false);
        mRbDeliverPay.setChecked(false);
        // The coupon section is shown again after delivery pay hid it, except in quick pay.
        if (mPayFrom != 2) {
            mLayoutCoupon.setVisibility(View.VISIBLE);
        }

        mProtectFromCheckedChange = false;

        if (isChecked) {
            // The coupon rows reappear only when a coupon has lowered the price.
            if (mDiscountPrice < mNormalPrice) {
                mTvCoupon.setVisibility(View.VISIBLE);
                mIvCoupon.setVisibility(View.VISIBLE);
                mTvMinus.setVisibility(View.VISIBLE);
            }

            mPayType = 2;
        }
    }

    @OnCheckedChanged(R.id.rbWeChatPay)
    public void wechatPayCheckedChanged(boolean isChecked) {
        if (mProtectFromCheckedChange) return;
        mProtectFromCheckedChange = true;
        mRbAlipay.setChecked(false);
        mRbDeliverPay.setChecked(false);
        if (mPayFrom != 2) {
            mLayoutCoupon.setVisibility(View.VISIBLE);
        }
        mProtectFromCheckedChange = false;

        if (isChecked) {
            if (mDiscountPrice < mNormalPrice) {
                mTvCoupon.setVisibility(View.VISIBLE);
                mIvCoupon.setVisibility(View.VISIBLE);
                mTvMinus.setVisibility(View.VISIBLE);
            }
            mPayType = 3;
        }
    }

    @OnCheckedChanged(R.id.rbDeliveryPay)
    public void deliveryPayCheckedChanged(boolean isChecked) {
        if (mProtectFromCheckedChange) return;
        mProtectFromCheckedChange = true;
        mRbAlipay.setChecked(false);
        mRbWeChatPay.setChecked(false);
        // Delivery pay hides the coupon section in every mode.
        mLayoutCoupon.setVisibility(View.GONE);
        mProtectFromCheckedChange = false;

        if (isChecked) {
            // When a coupon is applied, its rows are hidden, but mDiscountPrice keeps the lowered
            // value that fastPay sends.
            if (mDiscountPrice < mNormalPrice) {
                mTvCoupon.setVisibility(View.GONE);
                mIvCoupon.setVisibility(View.GONE);
                mTvMinus.setVisibility(View.GONE);
            }
            mPayType = 1;
        }
    }

    @Bind(R.id.btnPay)
    Button mBtnPay;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void uploadOrderInfo(int payType, String tradeNo) {

    }

    @Override
    public void showLoading() {
        mPbLoading.setVisibility(View.VISIBLE);

    }

    @Override
    public void cancleLoading() {
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void returnResult(int state) {
        // Re-enables the pay button in both outcomes; a state above 0 also removes this fragment
        // after reporting "success".
        mBtnPay.setEnabled(true);
        if (state <= 0) {
            if (mListener != null) mListener.fragmentReturnValue("failed");
        } else {
            if (mListener != null) mListener.fragmentReturnValue("success");
            removeFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceriver in initData.
        mPayPresenter.unRegister();
    }

    @Bind(R.id.txt_bookorder_sumprice)
    TextView mTvPrice;
    @Bind(R.id.tvWechatDesc)
    TextView mTvWechatDesc;
    @Bind(R.id.tvAlipayDesc)
    TextView mTvAlipayDesc;
    @Bind(R.id.tvDeliveryDesc)
    TextView mTvDeliveryDesc;

    /**
     * Passes the responses that Results.isSuccess accepts. A refused one is handed to the handler
     * as PAY_REFUSED, which ends the loading, shows the server's message and reports "failed".
     */
    private final Func1<String, Boolean> payAccepted = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            // Results.isSuccess returns a Func1 that is applied to the response string.
            if (Results.isSuccess().call(s)) return true;
            // filter sits before observeOn, so it does not run on the main thread; the message
            // hands the view work to the handler.
            mHandler.obtainMessage(PAY_REFUSED, s).sendToTarget();
            return false;
        }
    };

    /**
     * Order pay for an existing order number. Only responses that pass payAccepted reach
     * onNextAction.
     */
    private void accept(String orderNo, int paymentType, String vendorId, String promoCodeId, String remarks) {
        showLoading();
        // The request is sent with the chosen pay type, vendor, coupon id and remark text; the
        // subscription is kept in _subscriptions.
        _subscriptions.add(mApi.Accept(orderNo, paymentType, vendorId, promoCodeId, remarks)
                .filter(payAccepted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNextAction, onErrorAction));
    }

    private void fastPay(String promoCodeId) {
        showLoading();
        // Quick pay sends the bundle's totals and preferential id with the current discounted
        // price.
        _subscriptions.add(mApi.LightingPay(mPayType, mVendorId, mPreferentialId, mTotalAmount, mExceptionAmount, mDiscountPrice, promoCodeId)
                .filter(payAccepted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNextAction, onErrorAction));
    }

    /**
     * Runs on the main thread for each accepted reply. Order pay passes its own order number to
     * the presenter, while quick pay uses the one the server returns. Payment type 3 starts WeChat
     * Pay, 2 starts Alipay and 1 reports success at once; any other type leaves the pay button
     * disabled.
     */
    Action1<String> onNextAction = new Action1<String>() {
        @Override
        public void call(String s) {
            cancleLoading();
            Gson gson = new Gson();
            JsonModel jm = gson.fromJson(s, JsonModel.class);
            JsonModel.DataEntity dataEntity = jm.getData();
            if (mPayFrom == 1) {
                mPayPresenter.setPayData(mOrderNo);
            } else {
                mPayPresenter.setPayData(dataEntity.getOrderNo());
            }
            if (jm.getData().getPaymentType() == 3) { // 微信支付
                Log.e("=======", s);
                // The app id is saved before the WeChat payment request is made.
                AppInfo.INSTANCE.saveWechatAppId(getActivity(), dataEntity.getAppId());
                mPayPresenter.payByWeChat(dataEntity.getAppId(), dataEntity.getPartnerId()
                        , dataEntity.getPrepayId(), dataEntity.getTimeStamp(), dataEntity.getNonceStr(), dataEntity.getSign(), dataEntity.getPackage());
            } else if (jm.getData().getPaymentType() == 2) { // 支付宝支付
                mPayPresenter.payByAlipay(jm.getData().getAliPayInfo());
            } else if (jm.getData().getPaymentType() == 1) { // 配送时支付
                returnResult(1);
            }
        }
    };

}
