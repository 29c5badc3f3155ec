/*
 * Connects RefundFragment's layout to its fields. bind finds the back button and the refund list
 * in the source view, stores them in the target and sends back-button clicks to back(). unbind
 * clears both fields again.
 */
package com.prilenex.callcenter.customer.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class RefundFragment$$ViewBinder<T extends RefundFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'back'");
    target.mBtnBack = finder.castView(view, R.id.btnBack, "field 'mBtnBack'");
    // The debouncing listener ignores extra clicks that arrive in quick succession, so a double
    // tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.rvRefund, "field 'mRvRefund'");
    target.mRvRefund = finder.castView(view, R.id.rvRefund, "field 'mRvRefund'");
  }

  @Override public void unbind(T target) {
    target.mBtnBack = null;
    target.mRvRefund = null;
  }
}
