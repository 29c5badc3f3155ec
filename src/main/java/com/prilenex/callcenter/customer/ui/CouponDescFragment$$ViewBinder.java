/*
 * Connects a CouponDescFragment's widget fields to views looked up by id in the source, and sends
 * back-button clicks to the fragment's back method. unbind clears those fields so the fragment no
 * longer holds the widgets.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class CouponDescFragment$$ViewBinder<T extends CouponDescFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, and the description names the field and
        // method for that error. The same view is then cast into mBtnBack and given the click
        // listener.
        view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'back'");
        target.mBtnBack = finder.castView(view, R.id.btnBack, "field 'mBtnBack'");
        // DebouncingOnClickListener ignores repeated rapid clicks, so one tap runs back once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.tvCouponDesc, "field 'mTvCouponDesc'");
        target.mTvCouponDesc = finder.castView(view, R.id.tvCouponDesc, "field 'mTvCouponDesc'");
        view = finder.findRequiredView(source, R.id.tvUseTime, "field 'mTvUseTime'");
        target.mTvUseTime = finder.castView(view, R.id.tvUseTime, "field 'mTvUseTime'");
        view = finder.findRequiredView(source, R.id.tvRule, "field 'mTvRule'");
        target.mTvRule = finder.castView(view, R.id.tvRule, "field 'mTvRule'");
        view = finder.findRequiredView(source, R.id.tvValidityDate, "field 'mTvValidityDate'");
        target.mTvValidityDate = finder.castView(view, R.id.tvValidityDate, "field 'mTvValidityDate'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listener stays attached to the button view.
        target.mBtnBack = null;
        target.mTvCouponDesc = null;
        target.mTvUseTime = null;
        target.mTvRule = null;
        target.mTvValidityDate = null;
    }
}
