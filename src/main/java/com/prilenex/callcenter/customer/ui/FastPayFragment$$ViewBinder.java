/*
 * Connects the fragment's layout to its fields and handlers. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target. It also attaches listeners
 * that pass the exception checkbox's checked state to check(), and clicks on the coupon text, back
 * button and pay button to showCouponDesc(), back() and pay(). unbind clears the same eleven
 * fields afterward so the fragment no longer holds its view references.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class FastPayFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.FastPayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed id shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.etSpendAmount, "field 'mEtSpendAmount'");
    target.mEtSpendAmount = finder.castView(view, R.id.etSpendAmount, "field 'mEtSpendAmount'");
    view = finder.findRequiredView(source, R.id.etException, "field 'mEtException'");
    target.mEtException = finder.castView(view, R.id.etException, "field 'mEtException'");
    view = finder.findRequiredView(source, R.id.cbException, "field 'mCbException' and method 'check'");
    // The listener below goes on the same view object. Only the new checked state is passed to
    // check(); the button argument is ignored.
    target.mCbException = finder.castView(view, R.id.cbException, "field 'mCbException'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.check(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_exception, "field 'mVException'");
    // The two layout containers are plain View fields, so they are stored without a cast.
    target.mVException = view;
    view = finder.findRequiredView(source, R.id.layoutPreferential, "field 'mVPreferential'");
    target.mVPreferential = view;
    view = finder.findRequiredView(source, R.id.etStatus, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.etStatus, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.tvPreferential, "field 'mTvPreferential'");
    target.mTvPreferential = finder.castView(view, R.id.tvPreferential, "field 'mTvPreferential'");
    view = finder.findRequiredView(source, R.id.tvPayAmount, "field 'mTvPayAmount'");
    target.mTvPayAmount = finder.castView(view, R.id.tvPayAmount, "field 'mTvPayAmount'");
    view = finder.findRequiredView(source, R.id.tvCouponDesc, "field 'mTvCouponDesc' and method 'showCouponDesc'");
    target.mTvCouponDesc = finder.castView(view, R.id.tvCouponDesc, "field 'mTvCouponDesc'");
    // DebouncingOnClickListener suppresses a click that comes in right after a previous one, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.showCouponDesc();
        }
      });
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'back'");
    target.mBtnBack = finder.castView(view, R.id.btnBack, "field 'mBtnBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.btnPay, "field 'mBtnPay' and method 'pay'");
    target.mBtnPay = finder.castView(view, R.id.btnPay, "field 'mBtnPay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.pay();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind assigned; a field added to bind must also be cleared here.
    target.mEtSpendAmount = null;
    target.mEtException = null;
    target.mCbException = null;
    target.mVException = null;
    target.mVPreferential = null;
    target.mTvStatus = null;
    target.mTvPreferential = null;
    target.mTvPayAmount = null;
    target.mTvCouponDesc = null;
    target.mBtnBack = null;
    target.mBtnPay = null;
  }
}
