/*
 * Binds the views of HelpMeBuyFragment and sends taps from eleven of them to its single onClick
 * method. bind looks up each id inside the inflated root through the finder and casts the view to
 * the type of its field. For ids that handle clicks, it attaches a debouncing listener straight
 * after that lookup. unbind later clears the same 23 fields. Because of that, bind must run after
 * the layout is inflated, and nothing may read the fields once unbind has run.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

/**
 * The type parameter lets this binder serve HelpMeBuyFragment or a subclass of it. It writes the
 * fragment's package-private fields directly, so it has to live in the same package.
 */
public class HelpMeBuyFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.HelpMeBuyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. The local view is reused for every id, so
   * each listener has to be attached before view is reassigned to the next lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.btn_help_me_buy_back, "field 'btnHelpMeBuyBack' and method 'onClick'");
    // castView converts the view to the declared type of the field, Button here. A widget of some
    // other type in the layout fails at bind time, not at the first use of the field.
    target.btnHelpMeBuyBack = finder.castView(view, R.id.btn_help_me_buy_back, "field 'btnHelpMeBuyBack'");
    // Every listener forwards to the same target.onClick, which tells the sources apart by view
    // id. Debouncing drops a fast repeat tap, so one double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is only stored as a field; it gets no click handling.
    view = finder.findRequiredView(source, R.id.txt_help_me_buy_title, "field 'txtHelpMeBuyTitle'");
    target.txtHelpMeBuyTitle = finder.castView(view, R.id.txt_help_me_buy_title, "field 'txtHelpMeBuyTitle'");
    view = finder.findRequiredView(source, R.id.txt_terms, "field 'txtTerms' and method 'onClick'");
    target.txtTerms = finder.castView(view, R.id.txt_terms, "field 'txtTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_requirement, "field 'edtRequirement'");
    target.edtRequirement = finder.castView(view, R.id.edt_requirement, "field 'edtRequirement'");
    view = finder.findRequiredView(source, R.id.img_address_from, "field 'imgAddressFrom'");
    target.imgAddressFrom = finder.castView(view, R.id.img_address_from, "field 'imgAddressFrom'");
    // The address text is both kept as a field and made clickable, so tapping it reaches onClick
    // and opens the address picker.
    view = finder.findRequiredView(source, R.id.txt_address_from, "field 'txtAddressFrom' and method 'onClick'");
    target.txtAddressFrom = finder.castView(view, R.id.txt_address_from, "field 'txtAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom' and method 'onClick'");
    target.txtFavoriteAddressFrom = finder.castView(view, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_address_from, "field 'layoutAddressFrom'");
    target.layoutAddressFrom = finder.castView(view, R.id.layout_address_from, "field 'layoutAddressFrom'");
    view = finder.findRequiredView(source, R.id.img_address_exchange, "field 'imgAddressExchange'");
    target.imgAddressExchange = finder.castView(view, R.id.img_address_exchange, "field 'imgAddressExchange'");
    view = finder.findRequiredView(source, R.id.img_address_in, "field 'imgAddressIn'");
    target.imgAddressIn = finder.castView(view, R.id.img_address_in, "field 'imgAddressIn'");
    view = finder.findRequiredView(source, R.id.txt_address_in, "field 'txtAddressIn' and method 'onClick'");
    target.txtAddressIn = finder.castView(view, R.id.txt_address_in, "field 'txtAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn' and method 'onClick'");
    target.txtFavoriteAddressIn = finder.castView(view, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_address_in, "field 'layoutAddressIn'");
    target.layoutAddressIn = finder.castView(view, R.id.layout_address_in, "field 'layoutAddressIn'");
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'edtMobile'");
    target.edtMobile = finder.castView(view, R.id.edt_mobile, "field 'edtMobile'");
    view = finder.findRequiredView(source, R.id.txt_myself_label, "field 'txtMyselfLabel'");
    target.txtMyselfLabel = finder.castView(view, R.id.txt_myself_label, "field 'txtMyselfLabel'");
    view = finder.findRequiredView(source, R.id.txt_help_friend, "field 'txtHelpFriend' and method 'onClick'");
    target.txtHelpFriend = finder.castView(view, R.id.txt_help_friend, "field 'txtHelpFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_good_price, "field 'edtGoodPrice'");
    target.edtGoodPrice = finder.castView(view, R.id.edt_good_price, "field 'edtGoodPrice'");
    // No listener is attached to the checkbox. Its state is read only when the order is built,
    // through isChecked.
    view = finder.findRequiredView(source, R.id.checkbox_good_price_unknown, "field 'checkboxGoodPriceUnknown'");
    target.checkboxGoodPriceUnknown = finder.castView(view, R.id.checkbox_good_price_unknown, "field 'checkboxGoodPriceUnknown'");
    view = finder.findRequiredView(source, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    target.txtTimeRequirement = finder.castView(view, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    view = finder.findRequiredView(source, R.id.txt_amount, "field 'txtAmount'");
    target.txtAmount = finder.castView(view, R.id.txt_amount, "field 'txtAmount'");
    view = finder.findRequiredView(source, R.id.txt_amount_label, "field 'txtAmountLabel'");
    target.txtAmountLabel = finder.castView(view, R.id.txt_amount_label, "field 'txtAmountLabel'");
    view = finder.findRequiredView(source, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    target.txtAddressFromLabel = finder.castView(view, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    view = finder.findRequiredView(source, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    target.txtAddressInLabel = finder.castView(view, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    // These layout rows have no field. They are looked up only to attach a listener, and all three
    // reach the same address swap in onClick.
    view = finder.findRequiredView(source, R.id.linyout_address_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_address_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_address_from, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The order button is also field-less; its tap goes through the login check in onClick.
    view = finder.findRequiredView(source, R.id.txt_make_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the same 23 fields that bind set, in the same order. The click listeners are not
   * detached here.
   */
  @Override public void unbind(T target) {
    target.btnHelpMeBuyBack = null;
    target.txtHelpMeBuyTitle = null;
    target.txtTerms = null;
    target.edtRequirement = null;
    target.imgAddressFrom = null;
    target.txtAddressFrom = null;
    target.txtFavoriteAddressFrom = null;
    target.layoutAddressFrom = null;
    target.imgAddressExchange = null;
    target.imgAddressIn = null;
    target.txtAddressIn = null;
    target.txtFavoriteAddressIn = null;
    target.layoutAddressIn = null;
    target.edtMobile = null;
    target.txtMyselfLabel = null;
    target.txtHelpFriend = null;
    target.edtGoodPrice = null;
    target.checkboxGoodPriceUnknown = null;
    target.txtTimeRequirement = null;
    target.txtAmount = null;
    target.txtAmountLabel = null;
    target.txtAddressFromLabel = null;
    target.txtAddressInLabel = null;
  }
}
