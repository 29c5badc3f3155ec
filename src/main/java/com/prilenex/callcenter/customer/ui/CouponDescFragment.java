/*
 * Shows the details of one Bussiness.Preferential offer. onCreateView binds the widgets.
 * onViewCreated then reads the offer from the arguments under "preferential" and fills in its
 * name, rule text, weekday and hour range, and validity dates. The back button pops the fragment.
 * If there are no arguments, or the key is absent, the text views are left as the layout set them.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Bussiness;

public class CouponDescFragment extends BaseFragment {
    @Bind(R.id.btnBack)
    Button mBtnBack;
    @Bind(R.id.tvCouponDesc)
    TextView mTvCouponDesc;
    @Bind(R.id.tvUseTime)
    TextView mTvUseTime;
    @Bind(R.id.tvRule)
    TextView mTvRule;
    @Bind(R.id.tvValidityDate)
    TextView mTvValidityDate;

    private Bussiness.Preferential mPreferential;

    /**
     * Index 0 is the every-day label and 1 to 7 are Monday through Sunday. startDay and endDay
     * index this array directly, so they must fall in 0..7.
     */
    private String[] weeks = new String[]{"每天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    public CouponDescFragment() {

    }

    /**
     * The bundle should carry a serializable Preferential under "preferential"; it is read in
     * onViewCreated.
     */
    public static CouponDescFragment newInstance(Bundle bundle) {
        CouponDescFragment fragment = new CouponDescFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_desc,
                container, false);
        // Binding happens before onViewCreated runs, and initData writes to these fields there.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.btnBack)
    public void back() {
        popback();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // This is read after binding so that initData can write straight into the views.
            mPreferential = (Bussiness.Preferential) getArguments().getSerializable("preferential");
        }
        initData();
    }


    private void initData() {
        if (mPreferential != null) {
            mTvCouponDesc.setText(mPreferential.DiscountName);
            mTvRule.setText(mPreferential.Description);
            // A span of 6 days covers the whole week, for example startDay 1 and endDay 7 (Monday
            // to Sunday), and is shown as the every-day label plus the hours. Math.abs makes a
            // reversed 7 and 1 count the same way.
            if (Math.abs(mPreferential.endDay - mPreferential.startDay) == 6) {
                mTvUseTime.setText(weeks[0] + " " + mPreferential.StartHour + "-" + mPreferential.EndHour);
            } else {
                // Any other span prints both day names. For example, 1 and 5 gives Monday, the
                // separator, Friday, and then StartHour-EndHour.
                mTvUseTime.setText(weeks[mPreferential.startDay] + "至" + weeks[mPreferential.endDay] + " " + mPreferential.StartHour + "-" + mPreferential.EndHour);
            }

            mTvValidityDate.setText(mPreferential.EffectiveDate + "至" + mPreferential.ExpiryDate);
        }
    }
}
