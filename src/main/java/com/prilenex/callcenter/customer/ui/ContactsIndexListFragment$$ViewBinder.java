/*
 * Binds the contact list, back button and title of ContactsIndexListFragment by id. Binding fails
 * at once if any view is absent or of another type. Back-button taps are routed to the fragment's
 * onClick through a debouncing listener.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;
import com.beldara.view.ExampleContactListView;

public class ContactsIndexListFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.ContactsIndexListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_contacts, "field 'listviewContacts'");
    target.listviewContacts = (ExampleContactListView) finder.castView(view, R.id.listview_contacts, "field 'listviewContacts'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = (Button) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops taps that arrive too soon after an accepted one before
        // calling doClick.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = (TextView) finder.castView(view, R.id.txt_title, "field 'txtTitle'");
  }

  /**
   * Only the fields are cleared; the click listener set on the button view stays attached.
   */
  @Override public void unbind(T target) {
    target.listviewContacts = null;
    target.btnBack = null;
    target.txtTitle = null;
  }
}
