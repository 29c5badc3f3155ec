/*
 * Lets a customer enter a spend amount for a vendor, optionally set aside an exception amount that
 * receives no discount, and see the amount due after the vendor's current discount. When the view
 * is created, the vendor id and name come from the arguments and the pay button is disabled. The
 * discount is then fetched and parsed on an IO thread into mPreferential, and applied on the main
 * thread. Two text watchers recompute the totals whenever either field changes, using getOffer for
 * the discount. pay() hands these figures to a PayFragment, and a "success" result passed to
 * fragmentReturnValue opens MessageActivity and closes this screen.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.model.Bussiness.Preferential;
import com.prilenex.callcenter.customer.rxbus.Results;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FastPayFragment extends BaseFragment {
    @Bind(R.id.etSpendAmount)
    CleanableEditText mEtSpendAmount;
    @Bind(R.id.etException)
    CleanableEditText mEtException;
    @Bind(R.id.cbException)
    CheckBox mCbException;
    @Bind(R.id.layout_exception)
    View mVException;
    @Bind(R.id.layoutPreferential)
    View mVPreferential;
    @Bind(R.id.etStatus)
    TextView mTvStatus;
    @Bind(R.id.tvPreferential)
    TextView mTvPreferential;
    @Bind(R.id.tvPayAmount)
    TextView mTvPayAmount;
    @Bind(R.id.tvCouponDesc)
    TextView mTvCouponDesc;
    @Bind(R.id.btnBack)
    Button mBtnBack;
    @Bind(R.id.btnPay)
    Button mBtnPay;

    /**
     * Message code that onReceiveMessage responds to.
     */
    private final int PREFERANTIAL = 12;
    /**
     * Mirrors the exception checkbox. SpendWatcher and pay() use the exception amount only while
     * this is true.
     */
    private boolean mIsException = false;
    private String mVendorId;
    private String mVendorName;
    /**
     * Final amount to charge, rounded to cents by the watchers; pay() does nothing while it is
     * zero or less.
     */
    private float mPayAmount;
    /**
     * Whole spend as last parsed by SpendWatcher, with the exception amount still included.
     */
    private float mTotalAmount;
    /**
     * Exception amount as typed, set by ExceptionWatcher before it is capped at the spend.
     */
    private float mExceptionAmount;
    /**
     * Vendor discount, written by the parsing function. It stays null until a response carrying a
     * "Data" object is parsed.
     */
    private Preferential mPreferential;

    public static FastPayFragment newInstance(Bundle bundle) {
        FastPayFragment fragment = new FastPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fast_pay, container, false);
        ButterKnife.bind(this, view);
        // The watchers are attached after binding because the fields stay null until
        // ButterKnife.bind fills them.
        mEtSpendAmount.setOnTextChangeListener(new SpendWatcher());
        mEtException.setOnTextChangeListener(new ExceptionWatcher());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mVendorId = getArguments().getString("vendorId");
            mVendorName = getArguments().getString("vendorName");
            // Pay stays disabled until the discount request emits; onNextAction enables it.
            mBtnPay.setEnabled(false);
            GetVendorDiscount(mVendorId);
        }
    }


    @Override
    public void fragmentReturnValue(Object object) {
        super.fragmentReturnValue(object);
        if (object != null) {
            // Compares the result's string form, so any object whose toString is "success" counts
            // as success.
            if ("success".equals(object.toString())) {
                Util.isTabOpen = false;

                Intent intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("action", 1);
                startActivity(intent);
                removeFragment(this);
            }
        }
    }

    /* ----------------------------------------------Click------------------------------------------------------- */
    @OnClick(R.id.btnBack)
    public void back() {
        popback();
    }

    @OnClick(R.id.btnPay)
    public void pay() {
        // A zero amount, for example from an empty or rejected spend, makes the tap a no-op.
        if (mPayAmount > 0) {
            Bundle bundle = new Bundle();
            bundle.putFloat("price", mPayAmount);
            bundle.putFloat("totalAmount", mTotalAmount);
            // With the checkbox off, 0 is sent even if mExceptionAmount still holds an earlier
            // value.
            if (mIsException)
                bundle.putFloat("exceptionAmount", mExceptionAmount);
            else
                bundle.putFloat("exceptionAmount", 0f);
            bundle.putString("name", mVendorName);
            bundle.putString("orderNo", "");
            bundle.putString("desc", "寻呼台闪付");
            bundle.putInt("coupCount", 0);
            // A real discount id is sent only when isEnalbe is 1; otherwise "0" is sent.
            if (mPreferential != null && mPreferential.isEnalbe == 1)
                bundle.putString("preferentialId", mPreferential.id);
            else
                bundle.putString("preferentialId", "0");
            bundle.putString("vendorId", mVendorId);
            bundle.putInt("payFrom", 2);
            addFragment(PayFragment.newInstance(bundle, this), true);
        }
    }

    @OnClick(R.id.tvCouponDesc)
    public void showCouponDesc() {
        // Without a loaded discount the tap does nothing.
        if (mPreferential != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("preferential", mPreferential);
            addFragment(CouponDescFragment.newInstance(bundle), true);
        }
    }

    @OnCheckedChanged(R.id.cbException)
    public void check(boolean checked) {
        mIsException = checked;
        if (checked)
            mVException.setVisibility(View.VISIBLE);
        else {
            // Unchecking resets the field text to "0" before hiding it, so a hidden field does not
            // keep an old amount.
            mEtException.setText("0");
            mVException.setVisibility(View.GONE);
        }
    }
    /*----------------------------------------------获取优惠信息------------------------------------------------------------------*/

    private void GetVendorDiscount(String vendorId) {
        // filter passes only responses that Results.isSuccess accepts, so a rejected response
        // never reaches onNextAction. Parsing runs on the IO scheduler and the UI update runs on
        // the main thread. The subscription is kept in _subscriptions.
        _subscriptions.add(mApi.GetVendorDiscount(vendorId).filter(Results.isSuccess())
                .map(preferentialObservableFunc1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNextAction, onErrorAction));
    }

    /**
     * Parses the response and stores the discount in mPreferential, then returns that same object.
     * If "Data" is absent or the JSON is malformed, the field keeps its old value (null on the
     * first fetch) and that value is emitted. Missing keys take the opt defaults: "0" for Id,
     * empty text for the names, and 0 for Enable, which leaves the discount inactive.
     */
    private final Func1<String, Preferential> preferentialObservableFunc1 = new Func1<String, Preferential>() {
        @Override
        public Preferential call(String s) {
            JSONObject json;
            try {
                json = new JSONObject(s);
                JSONObject jbPreferential = json.optJSONObject("Data");
                if (jbPreferential != null) {
                    mPreferential = new Preferential();
                    mPreferential.id = jbPreferential.optString("Id", "0");
                    mPreferential.DiscountName = jbPreferential.optString("DiscountName", "");
                    mPreferential.Description = jbPreferential.optString("Description", "");
                    mPreferential.DisCountType = jbPreferential.optInt("DisCountType");
                    mPreferential.DisCountValue = jbPreferential.optString("DisCountValue");
                    mPreferential.DisCountRate = (float) jbPreferential.optDouble("DisCountRate");
                    mPreferential.EffectiveDate = jbPreferential.optString("EffectiveDate");
                    mPreferential.ExpiryDate = jbPreferential.optString("ExpiryDate");
                    mPreferential.StartHour = jbPreferential.optString("StartHour");
                    mPreferential.EndHour = jbPreferential.optString("EndHour");
                    mPreferential.startDay = jbPreferential.optInt("StartDay");
                    mPreferential.endDay = jbPreferential.optInt("EndDay");
                    mPreferential.isEnalbe = jbPreferential.optInt("Enable", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return mPreferential;
        }
    };

    /**
     * Reads mPreferential rather than its argument. Pay is enabled whatever arrived, and the
     * discount row is shown for any parsed discount. The discount name is filled in and the total
     * recomputed only when isEnalbe is 1.
     */
    Action1<Preferential> onNextAction = new Action1<Preferential>() {
        @Override
        public void call(Preferential preferential) {
            mBtnPay.setEnabled(true);
            if (mPreferential != null) {
                mVPreferential.setVisibility(View.VISIBLE);
                if (mPreferential.isEnalbe == 1) {
                    mTvStatus.setText("");
                    mTvPreferential.setText(mPreferential.DiscountName);
                    // Re-runs the spend calculation so an amount typed before the response arrived
                    // gets the discount.
                    new SpendWatcher().onTextChange(mEtSpendAmount.getText().toString());
                }
            }
        }
    };


    /**
     * Returns the amount taken off price. Type 1 reads DisCountValue as "step,amount" and grants
     * the amount once per whole step: "50,10" on 120 gives (int)(2.4)*10 = 20. Type 2 takes price
     * times one minus DisCountRate and rounds to cents: 55 at rate 0.9 gives 5.5. Any other type
     * gives 0.
     */
    private float getOffer(float price, Preferential preferential) {
        float offer = 0f;
        if (preferential.DisCountType == 1) {
            String[] values = preferential.DisCountValue.split(",");
            float value1 = Float.parseFloat(values[0]);
            float value2 = Float.parseFloat(values[1]);
            offer = (int) (price / value1) * value2;
        } else if (preferential.DisCountType == 2) {
            offer = price * (1 - preferential.DisCountRate);
            offer = (float) Math.round(offer * 100) / 100;
        }

        return offer;
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Only code 12 is handled here. It repeats onNextAction's UI update but does not recompute
        // the total.
        switch (msg.what) {
            case PREFERANTIAL:
                mBtnPay.setEnabled(true);
                if (mPreferential != null) {
                    mVPreferential.setVisibility(View.VISIBLE);
                    if (mPreferential.isEnalbe == 1) {
                        mTvStatus.setText("");
                        mTvPreferential.setText(mPreferential.DiscountName);
                    }
                }
                break;
        }
    }

    /**
     * Accepts unsigned decimals that contain at least one nonzero digit. "12", "0.5", "10.0" and
     * "00.5" match, while "0", "0.00", "12.", "-3" and "" do not, so callers treat zero or signed
     * input as zero.
     */
    public boolean isFloat(String str) {
        String regEx = "^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }


    /*-----------------------------------------------TextWather------------------------------------------------------------------*/

    private class SpendWatcher implements CleanableEditText.OnTextChangeListener {

        /**
         * Runs on each spend edit. Example with the exception box checked and discount type 1
         * "50,10": spend 120 and exception 30 give a discounted base of 90 and an offer of
         * (int)(1.8)*10 = 10, so the amount due is 90 + 30 − 10 = 110.
         */
        @Override
        public void onTextChange(String text) {
            float payAmount;

            if (text.length() > 0 && isFloat(text)) {
                payAmount = Float.parseFloat(text);
            } else {
                payAmount = 0;
            }
            // Recorded before the exception is subtracted, so it keeps the whole spend.
            mTotalAmount = payAmount;
            float tempAmount = 0;
            // The exception text is parsed only if isFloat accepts it; anything else counts as
            // zero.
            if (mIsException && isFloat(mEtException.getText().toString())) {
                tempAmount = Float.parseFloat(mEtException.getText().toString());
            }

            // The exception is capped at the spend so the discounted base never goes negative.
            // Spend 20 with exception 30 leaves a base of 0, no offer, and a payment of 20.
            if (payAmount < tempAmount) {
                tempAmount = payAmount;
            }
            payAmount = payAmount - tempAmount;
            float offer = 0f;
            // The status line shows the offer only for an active discount; otherwise it keeps its
            // current text.
            if (mPreferential != null && mPreferential.isEnalbe == 1) {
                offer = getOffer(payAmount, mPreferential);
                mTvStatus.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), offer));
            }
            // Adds the exception part back undiscounted and rounds to cents before storing the
            // result for pay().
            payAmount = payAmount + tempAmount - offer;
            payAmount = (float) Math.round(payAmount * 100) / 100;
            mPayAmount = payAmount;
            mTvPayAmount.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), payAmount));
        }
    }


    /**
     * Runs the same calculation as SpendWatcher, but driven by the exception field. It does not
     * check mIsException or update mTotalAmount, and it records the uncapped typed value in
     * mExceptionAmount.
     */
    private class ExceptionWatcher implements CleanableEditText.OnTextChangeListener {

        @Override
        public void onTextChange(String text) {
            // Recomputes only once a spend is entered. A spend that isFloat rejects counts as
            // zero.
            if (!TextUtils.isEmpty(mEtSpendAmount.getText().toString())) {
                float payAmount;
                payAmount = isFloat(mEtSpendAmount.getText().toString()) ? Float.parseFloat(mEtSpendAmount.getText().toString()) : 0;
                float tempAmount;

                if (text.length() > 0 && isFloat(text)) {
                    tempAmount = Float.parseFloat(text);
                } else {
                    tempAmount = 0;
                }
                // Stored before capping, so pay() sends the typed exception amount even when it
                // exceeds the spend.
                mExceptionAmount = tempAmount;
                if (payAmount < tempAmount) {
                    tempAmount = payAmount;
                }
                payAmount = payAmount - tempAmount;
                float offer = 0f;
                if (mPreferential != null && mPreferential.isEnalbe == 1) {
                    offer = getOffer(payAmount, mPreferential);
                    mTvStatus.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), offer));
                }
                // As in SpendWatcher, the capped exception is added back without discount, and the
                // total is rounded to cents.
                payAmount = payAmount + tempAmount - offer;
                payAmount = (float) Math.round(payAmount * 100) / 100;
                mPayAmount = payAmount;

                mTvPayAmount.setText(String.format(getActivity().getResources().getString(R.string.commodity_sum_price), payAmount));
            }
        }
    }
}
