/*
 * Wires the views of the help-me-fetch screen into its fragment and routes their taps to it. bind
 * looks up each id in the given source and casts the result into the matching field of the target.
 * For each clickable id it installs a listener that forwards the tapped view to target.onClick.
 * unbind later clears the field references. The two methods keep no state of their own, so the
 * only order required is that bind runs before the fields are read and unbind runs once the views
 * are gone. Fifteen ids get a click listener, which matches the fifteen ids that onClick switches
 * on.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

/**
 * The bound T lets this class write straight into the target's fields. Those fields must therefore
 * stay non-private and keep these exact names, or this class no longer compiles.
 */
public class HelpMeFetchFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.HelpMeFetchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches: the inflated root view that the fragment passes to
   * ButterKnife.bind. Every lookup here is required, so a missing id throws at that point and no
   * later field is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call applies to the view
    // found just before it.
    View view;
    // The description string is only used in the error message when the id is not found. It names
    // both the field and the click method that depend on this view.
    view = finder.findRequiredView(source, R.id.btn_help_me_fetch_back, "field 'btnHelpMeFetchBack' and method 'onClick'");
    // castView converts the view to the field's declared type, here Button. A layout where this id
    // is some other widget fails here, at bind time, instead of later when the field is used.
    target.btnHelpMeFetchBack = finder.castView(view, R.id.btn_help_me_fetch_back, "field 'btnHelpMeFetchBack'");
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable step has
    // run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The tapped view is passed on unchanged. onClick tells the sources apart with getId,
        // which is why every listener here can call the same target method.
        target.onClick(p0);
      }
    });
    // Display-only views such as this title are bound as fields without a listener.
    view = finder.findRequiredView(source, R.id.txt_help_me_fetch_title, "field 'txtHelpMeFetchTitle'");
    target.txtHelpMeFetchTitle = finder.castView(view, R.id.txt_help_me_fetch_title, "field 'txtHelpMeFetchTitle'");
    view = finder.findRequiredView(source, R.id.txt_terms, "field 'txtTerms' and method 'onClick'");
    target.txtTerms = finder.castView(view, R.id.txt_terms, "field 'txtTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_address_from, "field 'imgAddressFrom'");
    target.imgAddressFrom = finder.castView(view, R.id.img_address_from, "field 'imgAddressFrom'");
    view = finder.findRequiredView(source, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    target.txtAddressFromLabel = finder.castView(view, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    view = finder.findRequiredView(source, R.id.txt_address_from, "field 'txtAddressFrom' and method 'onClick'");
    target.txtAddressFrom = finder.castView(view, R.id.txt_address_from, "field 'txtAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom' and method 'onClick'");
    target.txtFavoriteAddressFrom = finder.castView(view, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // Layout containers are bound as fields only. Taps on the address rows arrive through the
    // separate linyout_ ids further down.
    view = finder.findRequiredView(source, R.id.layout_address_from, "field 'layoutAddressFrom'");
    target.layoutAddressFrom = finder.castView(view, R.id.layout_address_from, "field 'layoutAddressFrom'");
    view = finder.findRequiredView(source, R.id.img_address_exchange, "field 'imgAddressExchange'");
    target.imgAddressExchange = finder.castView(view, R.id.img_address_exchange, "field 'imgAddressExchange'");
    view = finder.findRequiredView(source, R.id.img_address_in, "field 'imgAddressIn'");
    target.imgAddressIn = finder.castView(view, R.id.img_address_in, "field 'imgAddressIn'");
    view = finder.findRequiredView(source, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    target.txtAddressInLabel = finder.castView(view, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    view = finder.findRequiredView(source, R.id.txt_address_in, "field 'txtAddressIn' and method 'onClick'");
    target.txtAddressIn = finder.castView(view, R.id.txt_address_in, "field 'txtAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn' and method 'onClick'");
    target.txtFavoriteAddressIn = finder.castView(view, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_address_in, "field 'layoutAddressIn'");
    target.layoutAddressIn = finder.castView(view, R.id.layout_address_in, "field 'layoutAddressIn'");
    view = finder.findRequiredView(source, R.id.img_mobile_out, "field 'imgMobileOut'");
    target.imgMobileOut = finder.castView(view, R.id.img_mobile_out, "field 'imgMobileOut'");
    // No listener is attached to the sender phone field here. Its text watcher is added by the
    // fragment itself in initView.
    view = finder.findRequiredView(source, R.id.edt_mobile_out, "field 'edtMobileOut'");
    target.edtMobileOut = finder.castView(view, R.id.edt_mobile_out, "field 'edtMobileOut'");
    view = finder.findRequiredView(source, R.id.img_contacts, "field 'imgContacts' and method 'onClick'");
    target.imgContacts = finder.castView(view, R.id.img_contacts, "field 'imgContacts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_mobile_out, "field 'layoutMobileOut'");
    target.layoutMobileOut = finder.castView(view, R.id.layout_mobile_out, "field 'layoutMobileOut'");
    view = finder.findRequiredView(source, R.id.img_mobile_exchange, "field 'imgMobileExchange'");
    target.imgMobileExchange = finder.castView(view, R.id.img_mobile_exchange, "field 'imgMobileExchange'");
    view = finder.findRequiredView(source, R.id.img_mobile_in, "field 'imgMobileIn'");
    target.imgMobileIn = finder.castView(view, R.id.img_mobile_in, "field 'imgMobileIn'");
    view = finder.findRequiredView(source, R.id.edt_mobile_in, "field 'edtMobileIn'");
    target.edtMobileIn = finder.castView(view, R.id.edt_mobile_in, "field 'edtMobileIn'");
    // Only the tap is forwarded from here. onClick uses it to open the contact list for the
    // receiver phone.
    view = finder.findRequiredView(source, R.id.txt_help_other_fetch, "field 'txtHelpOtherFetch' and method 'onClick'");
    target.txtHelpOtherFetch = finder.castView(view, R.id.txt_help_other_fetch, "field 'txtHelpOtherFetch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_mobile_in, "field 'layoutMobileIn'");
    target.layoutMobileIn = finder.castView(view, R.id.layout_mobile_in, "field 'layoutMobileIn'");
    view = finder.findRequiredView(source, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    target.txtTimeRequirement = finder.castView(view, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    view = finder.findRequiredView(source, R.id.edt_note, "field 'edtNote'");
    target.edtNote = finder.castView(view, R.id.edt_note, "field 'edtNote'");
    // Both check boxes are bound so their state can be read, but no listener is attached. Toggling
    // them triggers nothing in the fragment.
    view = finder.findRequiredView(source, R.id.checkbox_incubator_deliver, "field 'checkboxIncubatorDeliver'");
    target.checkboxIncubatorDeliver = finder.castView(view, R.id.checkbox_incubator_deliver, "field 'checkboxIncubatorDeliver'");
    view = finder.findRequiredView(source, R.id.checkbox_insured, "field 'checkboxInsured'");
    target.checkboxInsured = finder.castView(view, R.id.checkbox_insured, "field 'checkboxInsured'");
    view = finder.findRequiredView(source, R.id.txt_amount, "field 'txtAmount'");
    target.txtAmount = finder.castView(view, R.id.txt_amount, "field 'txtAmount'");
    // The fragment's text watchers show or hide these two labels by comparing each phone field
    // with the logged-in user's phone.
    view = finder.findRequiredView(source, R.id.txt_myself_label_out, "field 'txtMyselfLabelOut'");
    target.txtMyselfLabelOut = finder.castView(view, R.id.txt_myself_label_out, "field 'txtMyselfLabelOut'");
    view = finder.findRequiredView(source, R.id.txt_myself_label_in, "field 'txtMyselfLabelIn'");
    target.txtMyselfLabelIn = finder.castView(view, R.id.txt_myself_label_in, "field 'txtMyselfLabelIn'");
    view = finder.findRequiredView(source, R.id.txt_amount_label, "field 'txtAmountLabel'");
    target.txtAmountLabel = finder.castView(view, R.id.txt_amount_label, "field 'txtAmountLabel'");
    // From here on the ids are bound only for clicks. No field receives them, so the description
    // mentions the method alone and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.linyout_address_from, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_address_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The exchange row leads to the same address swap in onClick as the from row and the in row.
    view = finder.findRequiredView(source, R.id.linyout_address_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_mobile_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_mobile_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linyout_mobile_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The order button is the last click target. onClick either builds the order bundle from it or
    // sends the user to login.
    view = finder.findRequiredView(source, R.id.txt_make_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are set to null here. The listeners that bind installed are left on
   * the views.
   */
  @Override public void unbind(T target) {
    // After unbind, the fragment no longer holds these views, and any later read of a field gives
    // null instead of a view from a destroyed layout.
    target.btnHelpMeFetchBack = null;
    target.txtHelpMeFetchTitle = null;
    target.txtTerms = null;
    target.imgAddressFrom = null;
    target.txtAddressFromLabel = null;
    target.txtAddressFrom = null;
    target.txtFavoriteAddressFrom = null;
    target.layoutAddressFrom = null;
    target.imgAddressExchange = null;
    target.imgAddressIn = null;
    target.txtAddressInLabel = null;
    target.txtAddressIn = null;
    target.txtFavoriteAddressIn = null;
    target.layoutAddressIn = null;
    target.imgMobileOut = null;
    target.edtMobileOut = null;
    target.imgContacts = null;
    target.layoutMobileOut = null;
    target.imgMobileExchange = null;
    target.imgMobileIn = null;
    target.edtMobileIn = null;
    target.txtHelpOtherFetch = null;
    target.layoutMobileIn = null;
    target.txtTimeRequirement = null;
    target.edtNote = null;
    target.checkboxIncubatorDeliver = null;
    target.checkboxInsured = null;
    target.txtAmount = null;
    target.txtMyselfLabelOut = null;
    target.txtMyselfLabelIn = null;
    // The list covers all 31 fields set in bind. Any field added to bind must also be cleared
    // here.
    target.txtAmountLabel = null;
  }
}
