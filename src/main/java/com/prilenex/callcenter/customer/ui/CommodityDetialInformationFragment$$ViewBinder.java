/*
 * Binds the three item text views of the commodity information fragment by id. Each is looked up
 * as a required view and cast to the field's type, so a layout without one of these ids fails at
 * bind time rather than later.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;

public class CommodityDetialInformationFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.CommodityDetialInformationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvItem1, "field 'tvItem1'");
    target.tvItem1 = finder.castView(view, R.id.tvItem1, "field 'tvItem1'");
    view = finder.findRequiredView(source, R.id.tvItem2, "field 'tvItem2'");
    target.tvItem2 = finder.castView(view, R.id.tvItem2, "field 'tvItem2'");
    view = finder.findRequiredView(source, R.id.tvItem3, "field 'tvItem3'");
    target.tvItem3 = finder.castView(view, R.id.tvItem3, "field 'tvItem3'");
  }

  /**
   * Clears the three bound fields once the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.tvItem1 = null;
    target.tvItem2 = null;
    target.tvItem3 = null;
  }
}
