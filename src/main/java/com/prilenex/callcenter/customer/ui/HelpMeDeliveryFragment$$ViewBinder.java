/*
 * Connects HelpMeDeliveryFragment's view fields and its single onClick handler to the views of an
 * inflated layout. ButterKnife calls bind once the fragment's root view exists and passes a Finder
 * that resolves ids inside source. Each field is filled by a lookup followed by a typed cast. Each
 * clickable view gets a listener that forwards to target.onClick, where a switch on the view id
 * picks the action. unbind clears the same fields so the fragment holds no views once its view is
 * gone, while the click listeners stay on the views themselves.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

/**
 * The type parameter lets the binder serve HelpMeDeliveryFragment and its subclasses. It writes
 * the package-private fields directly, so it has to live in the fragment's package.
 */
public class HelpMeDeliveryFragment$$ViewBinder<T extends HelpMeDeliveryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind in onCreateView. Every lookup uses
   * findRequiredView, so a layout that lacks any of these ids makes binding fail instead of
   * leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup and each step overwrites it, so a listener has to
    // be attached before the next lookup replaces the view.
    View view;
    // The description string is used only in the error raised when the view is missing. It names
    // both the field and the click method because this id serves both.
    view = (View) finder.findRequiredView(source, R.id.btn_help_me_delivery_back, "field 'btnHelpMeDeliveryBack' and method 'onClick'");
    target.btnHelpMeDeliveryBack = (Button) finder.castView(view, R.id.btn_help_me_delivery_back, "field 'btnHelpMeDeliveryBack'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable has run, so a quick double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // Every forwarded click lands in the same onClick, which tells them apart by view.getId(),
        // so an id bound here only has an effect if that switch also handles it.
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_help_me_delivery_title, "field 'txtHelpMeDeliveryTitle'");
    target.txtHelpMeDeliveryTitle = (TextView) finder.castView(view, R.id.txt_help_me_delivery_title, "field 'txtHelpMeDeliveryTitle'");
    // The terms text is clickable as well as displayed, and its click opens the terms screen
    // through onClick.
    view = (View) finder.findRequiredView(source, R.id.txt_terms, "field 'txtTerms' and method 'onClick'");
    target.txtTerms = (TextView) finder.castView(view, R.id.txt_terms, "field 'txtTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views bound without a listener are only for field access; clicks on them reach no handler
    // here.
    view = (View) finder.findRequiredView(source, R.id.img_address_from, "field 'imgAddressFrom'");
    target.imgAddressFrom = (ImageView) finder.castView(view, R.id.img_address_from, "field 'imgAddressFrom'");
    view = (View) finder.findRequiredView(source, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    target.txtAddressFromLabel = (TextView) finder.castView(view, R.id.txt_address_from_label, "field 'txtAddressFromLabel'");
    // Both the address texts and the favourite-address texts forward clicks. In onClick the former
    // open the map picker with the side's current values, and the latter open the saved-address
    // list.
    view = (View) finder.findRequiredView(source, R.id.txt_address_from, "field 'txtAddressFrom' and method 'onClick'");
    target.txtAddressFrom = (TextView) finder.castView(view, R.id.txt_address_from, "field 'txtAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom' and method 'onClick'");
    target.txtFavoriteAddressFrom = (TextView) finder.castView(view, R.id.txt_favorite_address_from, "field 'txtFavoriteAddressFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // layoutAddressFrom is bound only as a field. Taps on the address rows are caught by the
    // separate linyout_* ids bound near the end.
    view = (View) finder.findRequiredView(source, R.id.layout_address_from, "field 'layoutAddressFrom'");
    target.layoutAddressFrom = (LinearLayout) finder.castView(view, R.id.layout_address_from, "field 'layoutAddressFrom'");
    view = (View) finder.findRequiredView(source, R.id.img_address_exchange, "field 'imgAddressExchange'");
    target.imgAddressExchange = (ImageView) finder.castView(view, R.id.img_address_exchange, "field 'imgAddressExchange'");
    view = (View) finder.findRequiredView(source, R.id.img_address_in, "field 'imgAddressIn'");
    target.imgAddressIn = (ImageView) finder.castView(view, R.id.img_address_in, "field 'imgAddressIn'");
    view = (View) finder.findRequiredView(source, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    target.txtAddressInLabel = (TextView) finder.castView(view, R.id.txt_address_in_label, "field 'txtAddressInLabel'");
    view = (View) finder.findRequiredView(source, R.id.txt_address_in, "field 'txtAddressIn' and method 'onClick'");
    target.txtAddressIn = (TextView) finder.castView(view, R.id.txt_address_in, "field 'txtAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn' and method 'onClick'");
    target.txtFavoriteAddressIn = (TextView) finder.castView(view, R.id.txt_favorite_address_in, "field 'txtFavoriteAddressIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_address_in, "field 'layoutAddressIn'");
    target.layoutAddressIn = (LinearLayout) finder.castView(view, R.id.layout_address_in, "field 'layoutAddressIn'");
    view = (View) finder.findRequiredView(source, R.id.img_mobile_out, "field 'imgMobileOut'");
    target.imgMobileOut = (ImageView) finder.castView(view, R.id.img_mobile_out, "field 'imgMobileOut'");
    // The phone EditTexts get no click handling; the fragment attaches text watchers to them
    // instead.
    view = (View) finder.findRequiredView(source, R.id.edt_mobile_out, "field 'edtMobileOut'");
    target.edtMobileOut = (EditText) finder.castView(view, R.id.edt_mobile_out, "field 'edtMobileOut'");
    // The help-other-ship text and the contacts icon both open the contacts list, using different
    // type codes so the chosen number returns to the sender or the receiver field.
    view = (View) finder.findRequiredView(source, R.id.txt_help_other_ship, "field 'txtHelpOtherShip' and method 'onClick'");
    target.txtHelpOtherShip = (TextView) finder.castView(view, R.id.txt_help_other_ship, "field 'txtHelpOtherShip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_mobile_out, "field 'layoutMobileOut'");
    target.layoutMobileOut = (LinearLayout) finder.castView(view, R.id.layout_mobile_out, "field 'layoutMobileOut'");
    view = (View) finder.findRequiredView(source, R.id.img_mobile_exchange, "field 'imgMobileExchange'");
    target.imgMobileExchange = (ImageView) finder.castView(view, R.id.img_mobile_exchange, "field 'imgMobileExchange'");
    view = (View) finder.findRequiredView(source, R.id.img_mobile_in, "field 'imgMobileIn'");
    target.imgMobileIn = (ImageView) finder.castView(view, R.id.img_mobile_in, "field 'imgMobileIn'");
    view = (View) finder.findRequiredView(source, R.id.edt_mobile_in, "field 'edtMobileIn'");
    target.edtMobileIn = (EditText) finder.castView(view, R.id.edt_mobile_in, "field 'edtMobileIn'");
    // Any View can carry a click listener, so this ImageView is cast for its field and also
    // forwards clicks.
    view = (View) finder.findRequiredView(source, R.id.img_contacts, "field 'imgContacts' and method 'onClick'");
    target.imgContacts = (ImageView) finder.castView(view, R.id.img_contacts, "field 'imgContacts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_mobile_in, "field 'layoutMobileIn'");
    target.layoutMobileIn = (LinearLayout) finder.castView(view, R.id.layout_mobile_in, "field 'layoutMobileIn'");
    view = (View) finder.findRequiredView(source, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    target.txtTimeRequirement = (TextView) finder.castView(view, R.id.txt_time_requirement, "field 'txtTimeRequirement'");
    view = (View) finder.findRequiredView(source, R.id.edt_note, "field 'edtNote'");
    target.edtNote = (EditText) finder.castView(view, R.id.edt_note, "field 'edtNote'");
    // The three checkboxes get no listener here, so their checked state is only available by
    // reading the fields.
    view = (View) finder.findRequiredView(source, R.id.checkbox_incubator_deliver, "field 'checkboxIncubatorDeliver'");
    target.checkboxIncubatorDeliver = (CheckBox) finder.castView(view, R.id.checkbox_incubator_deliver, "field 'checkboxIncubatorDeliver'");
    view = (View) finder.findRequiredView(source, R.id.checkbox_insured, "field 'checkboxInsured'");
    target.checkboxInsured = (CheckBox) finder.castView(view, R.id.checkbox_insured, "field 'checkboxInsured'");
    view = (View) finder.findRequiredView(source, R.id.checkbox_payment_instead, "field 'checkboxPaymentInstead'");
    target.checkboxPaymentInstead = (CheckBox) finder.castView(view, R.id.checkbox_payment_instead, "field 'checkboxPaymentInstead'");
    // txtAmount and txtAmountLabel start invisible in the fragment and become visible once a price
    // reply is handled.
    view = (View) finder.findRequiredView(source, R.id.txt_amount, "field 'txtAmount'");
    target.txtAmount = (TextView) finder.castView(view, R.id.txt_amount, "field 'txtAmount'");
    view = (View) finder.findRequiredView(source, R.id.txt_myself_label_out, "field 'txtMyselfLabelOut'");
    target.txtMyselfLabelOut = (TextView) finder.castView(view, R.id.txt_myself_label_out, "field 'txtMyselfLabelOut'");
    view = (View) finder.findRequiredView(source, R.id.txt_myself_label_in, "field 'txtMyselfLabelIn'");
    target.txtMyselfLabelIn = (TextView) finder.castView(view, R.id.txt_myself_label_in, "field 'txtMyselfLabelIn'");
    view = (View) finder.findRequiredView(source, R.id.txt_amount_label, "field 'txtAmountLabel'");
    target.txtAmountLabel = (TextView) finder.castView(view, R.id.txt_amount_label, "field 'txtAmountLabel'");
    // From here on, ids are bound for clicks only and have no field. The description therefore
    // mentions only the method, and unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.linyout_address_from, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linyout_address_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The three address row ids share one branch in onClick that swaps the addresses and reprices,
    // so tapping any of them has the same effect.
    view = (View) finder.findRequiredView(source, R.id.linyout_address_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linyout_mobile_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // In the same way, the three mobile row ids share the branch that swaps the two phone numbers.
    view = (View) finder.findRequiredView(source, R.id.linyout_mobile_exchange, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linyout_mobile_in, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The order button's click either packs the form into an order or first sends a logged-out
    // user to the login screen.
    view = (View) finder.findRequiredView(source, R.id.txt_make_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Runs from the fragment's onDestroyView through ButterKnife.unbind. Nulling each field drops
   * the fragment's references to the old view tree.
   */
  @Override public void unbind(T target) {
    // It clears exactly the 32 fields set in bind; the listeners attached in bind are not removed
    // here.
    target.btnHelpMeDeliveryBack = null;
    target.txtHelpMeDeliveryTitle = null;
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
    target.txtHelpOtherShip = null;
    target.layoutMobileOut = null;
    target.imgMobileExchange = null;
    target.imgMobileIn = null;
    target.edtMobileIn = null;
    target.imgContacts = null;
    target.layoutMobileIn = null;
    target.txtTimeRequirement = null;
    target.edtNote = null;
    target.checkboxIncubatorDeliver = null;
    target.checkboxInsured = null;
    target.checkboxPaymentInstead = null;
    target.txtAmount = null;
    target.txtMyselfLabelOut = null;
    target.txtMyselfLabelIn = null;
    target.txtAmountLabel = null;
  }
}
