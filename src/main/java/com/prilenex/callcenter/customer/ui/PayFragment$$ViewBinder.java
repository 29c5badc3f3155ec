/*
 * Binds PayFragment's views to its fields and wires their listeners, as called from
 * ButterKnife.bind in the fragment's onCreateView. bind looks up each required view by resource id
 * inside source, casts it to the field's type and stores it on the target. It gives the three
 * pay-method radio buttons checked-change listeners and the back button and coupon count debounced
 * click listeners, each forwarding to a method on the target. unbind clears every field that bind
 * set, so the fragment keeps no view references after it runs.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method that needed the view, for use in that failure message.
    view = finder.findRequiredView(source, R.id.rbAlipay, "field 'mRbAlipay' and method 'aplipayCheckedChanged'");
    target.mRbAlipay = finder.castView(view, R.id.rbAlipay, "field 'mRbAlipay'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
          ) {
            // Only the new checked state is forwarded and the button argument p0 is dropped, so
            // the fragment tells the three buttons apart by which handler is called.
            target.aplipayCheckedChanged(p1);
          }
        });
    view = finder.findRequiredView(source, R.id.rbWeChatPay, "field 'mRbWeChatPay' and method 'wechatPayCheckedChanged'");
    target.mRbWeChatPay = finder.castView(view, R.id.rbWeChatPay, "field 'mRbWeChatPay'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
          ) {
            target.wechatPayCheckedChanged(p1);
          }
        });
    // The field is named mRbDeliverPay while the id is rbDeliveryPay; the string keeps the field
    // name so a failure message points at the field.
    view = finder.findRequiredView(source, R.id.rbDeliveryPay, "field 'mRbDeliverPay' and method 'deliveryPayCheckedChanged'");
    target.mRbDeliverPay = finder.castView(view, R.id.rbDeliveryPay, "field 'mRbDeliverPay'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
          ) {
            target.deliveryPayCheckedChanged(p1);
          }
        });
    // The pay button gets no listener here; its clicks reach the fragment through an RxView stream
    // set up in initData.
    view = finder.findRequiredView(source, R.id.btnPay, "field 'mBtnPay'");
    target.mBtnPay = finder.castView(view, R.id.btnPay, "field 'mBtnPay'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'back'");
    target.mBtnBack = finder.castView(view, R.id.btnBack, "field 'mBtnBack'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // dispatched, so a double tap calls back only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_bookorder_sumprice, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.txt_bookorder_sumprice, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tvWechatDesc, "field 'mTvWechatDesc'");
    target.mTvWechatDesc = finder.castView(view, R.id.tvWechatDesc, "field 'mTvWechatDesc'");
    view = finder.findRequiredView(source, R.id.tvAlipayDesc, "field 'mTvAlipayDesc'");
    target.mTvAlipayDesc = finder.castView(view, R.id.tvAlipayDesc, "field 'mTvAlipayDesc'");
    view = finder.findRequiredView(source, R.id.tvDeliveryDesc, "field 'mTvDeliveryDesc'");
    target.mTvDeliveryDesc = finder.castView(view, R.id.tvDeliveryDesc, "field 'mTvDeliveryDesc'");
    view = finder.findRequiredView(source, R.id.tvCouponCount, "field 'mTvCoupCount' and method 'showCoupon'");
    target.mTvCoupCount = finder.castView(view, R.id.tvCouponCount, "field 'mTvCoupCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // The click reaches showCoupon, which itself checks whether coupons may be chosen.
          target.showCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.etRemark, "field 'mEtRemark'");
    target.mEtRemark = finder.castView(view, R.id.etRemark, "field 'mEtRemark'");
    view = finder.findRequiredView(source, R.id.layout_coupon, "field 'mLayoutCoupon'");
    // Fields declared as plain View take the found view directly, so no cast is needed.
    target.mLayoutCoupon = view;
    view = finder.findRequiredView(source, R.id.pbLoading, "field 'mPbLoading'");
    target.mPbLoading = view;
    view = finder.findRequiredView(source, R.id.tvMinus, "field 'mTvMinus'");
    target.mTvMinus = finder.castView(view, R.id.tvMinus, "field 'mTvMinus'");
    view = finder.findRequiredView(source, R.id.ivCoupon, "field 'mIvCoupon'");
    target.mIvCoupon = finder.castView(view, R.id.ivCoupon, "field 'mIvCoupon'");
    view = finder.findRequiredView(source, R.id.tvCoupon, "field 'mTvCoupon'");
    target.mTvCoupon = finder.castView(view, R.id.tvCoupon, "field 'mTvCoupon'");
    view = finder.findRequiredView(source, R.id.txt_packaging_fee, "field 'txt_packaging_fee'");
    target.txt_packaging_fee = finder.castView(view, R.id.txt_packaging_fee, "field 'txt_packaging_fee'");
    view = finder.findRequiredView(source, R.id.txt_delivery_fee, "field 'txt_delivery_fee'");
    target.txt_delivery_fee = finder.castView(view, R.id.txt_delivery_fee, "field 'txt_delivery_fee'");
    view = finder.findRequiredView(source, R.id.layoutDelivery, "field 'mLayoutDelivery'");
    target.mLayoutDelivery = view;
    view = finder.findRequiredView(source, R.id.layoutRemarks, "field 'mLayoutRemarks'");
    target.mLayoutRemarks = view;
  }

  /**
   * Nulls the same twenty fields that bind assigned; the listeners set on the views are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.mRbAlipay = null;
    target.mRbWeChatPay = null;
    target.mRbDeliverPay = null;
    target.mBtnPay = null;
    target.mBtnBack = null;
    target.mTvPrice = null;
    target.mTvWechatDesc = null;
    target.mTvAlipayDesc = null;
    target.mTvDeliveryDesc = null;
    target.mTvCoupCount = null;
    target.mEtRemark = null;
    target.mLayoutCoupon = null;
    target.mPbLoading = null;
    target.mTvMinus = null;
    target.mIvCoupon = null;
    target.mTvCoupon = null;
    target.txt_packaging_fee = null;
    target.txt_delivery_fee = null;
    target.mLayoutDelivery = null;
    target.mLayoutRemarks = null;
  }
}
