/*
 * Connects a BussinessDetialFragment to its inflated layout. bind finds each view by resource id
 * in the source, casts it to the type of the matching field and stores it on the target. It also
 * attaches two listeners: search-button clicks go to onSearch, and category-row taps go to
 * onSelectedCategory. unbind clears the same fields, so it is meant to follow a bind on the same
 * target.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class BussinessDetialFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.BussinessDetialFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a missing id makes findRequiredView fail, and a view of the wrong
   * type makes castView fail. In both cases the quoted field description is used in the error
   * text. The single local view variable is reused, so each listener must be attached before the
   * next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is the first lookup; each pair of lines below repeats the same find-then-cast step for
    // one field.
    view = finder.findRequiredView(source, R.id.img_bussinessdetial, "field 'bussinessImageView'");
    target.bussinessImageView = finder.castView(view, R.id.img_bussinessdetial, "field 'bussinessImageView'");
    view = finder.findRequiredView(source, R.id.txt_bussinessdetial_name, "field 'txt_bussinessdetial_name'");
    target.txt_bussinessdetial_name = finder.castView(view, R.id.txt_bussinessdetial_name, "field 'txt_bussinessdetial_name'");
    view = finder.findRequiredView(source, R.id.txt_bussinessdetial_attitude, "field 'txt_bussinessdetial_attitude'");
    target.txt_bussinessdetial_attitude = finder.castView(view, R.id.txt_bussinessdetial_attitude, "field 'txt_bussinessdetial_attitude'");
    view = finder.findRequiredView(source, R.id.txt_bussinessdetial_quality, "field 'txt_bussinessdetial_quality'");
    target.txt_bussinessdetial_quality = finder.castView(view, R.id.txt_bussinessdetial_quality, "field 'txt_bussinessdetial_quality'");
    view = finder.findRequiredView(source, R.id.txt_bussinessdetial_speed, "field 'txt_bussinessdetial_speed'");
    target.txt_bussinessdetial_speed = finder.castView(view, R.id.txt_bussinessdetial_speed, "field 'txt_bussinessdetial_speed'");
    view = finder.findRequiredView(source, R.id.tvComment, "field 'mTvComment'");
    target.mTvComment = finder.castView(view, R.id.tvComment, "field 'mTvComment'");
    view = finder.findRequiredView(source, R.id.tvCouponDesc, "field 'mTvCoupon'");
    target.mTvCoupon = finder.castView(view, R.id.tvCouponDesc, "field 'mTvCoupon'");
    view = finder.findRequiredView(source, R.id.ibPay, "field 'mIbPay'");
    target.mIbPay = finder.castView(view, R.id.ibPay, "field 'mIbPay'");
    view = finder.findRequiredView(source, R.id.rbScore, "field 'myRatingBar'");
    target.myRatingBar = finder.castView(view, R.id.rbScore, "field 'myRatingBar'");
    view = finder.findRequiredView(source, R.id.ib_bussinessdetial_phone, "field 'mIbCal'");
    target.mIbCal = finder.castView(view, R.id.ib_bussinessdetial_phone, "field 'mIbCal'");
    view = finder.findRequiredView(source, R.id.ivInHome, "field 'mIvInHome'");
    target.mIvInHome = finder.castView(view, R.id.ivInHome, "field 'mIvInHome'");
    view = finder.findRequiredView(source, R.id.ivInShop, "field 'mIvInShop'");
    target.mIvInShop = finder.castView(view, R.id.ivInShop, "field 'mIvInShop'");
    view = finder.findRequiredView(source, R.id.tvIndustry, "field 'mTvIndustry'");
    target.mTvIndustry = finder.castView(view, R.id.tvIndustry, "field 'mTvIndustry'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tvAddress, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'mTvEmpty'");
    target.mTvEmpty = finder.castView(view, R.id.tvEmpty, "field 'mTvEmpty'");
    // This view backs both a field and a click handler, which is why its description names the
    // method as well.
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mIbSearch' and method 'onSearch'");
    target.mIbSearch = finder.castView(view, R.id.btnSearch, "field 'mIbSearch'");
    // The debouncing listener drops further clicks that arrive in quick succession, so a rapid
    // double tap runs onSearch once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.lvCategory, "field 'mLvCategory' and method 'onSelectedCategory'");
    target.mLvCategory = finder.castView(view, R.id.lvCategory, "field 'mLvCategory'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        // Only the tapped position is forwarded, and the fragment uses it directly as an index
        // into its category list.
        @Override public void onItemClick(
@SuppressWarnings("unused") AdapterView<?> p0,
@SuppressWarnings("unused") View p1,
int p2,
@SuppressWarnings("unused") long p3
        ) {
          target.onSelectedCategory(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.etSearch, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.etSearch, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.fees, "field 'mFees'");
    target.mFees = finder.castView(view, R.id.fees, "field 'mFees'");
    view = finder.findRequiredView(source, R.id.txt_commoditydetial_cartcount, "field 'cartCount'");
    target.cartCount = finder.castView(view, R.id.txt_commoditydetial_cartcount, "field 'cartCount'");
  }

  /**
   * Drops every view reference set by bind. Only the fields are set to null; listeners already
   * attached to the views are left in place.
   */
  @Override public void unbind(T target) {
    target.bussinessImageView = null;
    target.txt_bussinessdetial_name = null;
    target.txt_bussinessdetial_attitude = null;
    target.txt_bussinessdetial_quality = null;
    target.txt_bussinessdetial_speed = null;
    target.mTvComment = null;
    target.mTvCoupon = null;
    target.mIbPay = null;
    target.myRatingBar = null;
    target.mIbCal = null;
    target.mIvInHome = null;
    target.mIvInShop = null;
    target.mTvIndustry = null;
    target.mTvAddress = null;
    target.mTvEmpty = null;
    target.mIbSearch = null;
    target.mLvCategory = null;
    target.mEtSearch = null;
    target.mFees = null;
    target.cartCount = null;
  }
}
