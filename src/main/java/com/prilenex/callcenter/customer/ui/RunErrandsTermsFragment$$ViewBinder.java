/*
 * Connects RunErrandsTermsFragment to its layout: bind looks up the back button, title and terms
 * views by id, casts them into the fragment's fields and sends back-button clicks to the
 * fragment's onClick. unbind clears those three fields.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class RunErrandsTermsFragment$$ViewBinder<T extends RunErrandsTermsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so a layout without btn_back cannot bind.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (Button) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener keeps fast repeated taps from popping the fragment more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (TextView) finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_terms, "field 'txtTerms'");
    target.txtTerms = (TextView) finder.castView(view, R.id.txt_terms, "field 'txtTerms'");
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.txtTitle = null;
    target.txtTerms = null;
  }
}
