/*
 * Copies six views from an inflated layout into the matching fields of BookOrderDetialFragment,
 * and clears them again. bind looks up each id with findRequiredView, casts it to the field's type
 * and stores it; unbind nulls the same fields.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;

public class BookOrderDetialFragment$$ViewBinder<T extends BookOrderDetialFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here, and the quoted
   * field name goes into that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvItem1, "field 'tvItem1'");
    target.tvItem1 = finder.castView(view, R.id.tvItem1, "field 'tvItem1'");
    view = finder.findRequiredView(source, R.id.tvItem2, "field 'tvItem2'");
    target.tvItem2 = finder.castView(view, R.id.tvItem2, "field 'tvItem2'");
    view = finder.findRequiredView(source, R.id.tvItem3, "field 'tvItem3'");
    target.tvItem3 = finder.castView(view, R.id.tvItem3, "field 'tvItem3'");
    view = finder.findRequiredView(source, R.id.layout_note, "field 'layoutNote'");
    target.layoutNote = finder.castView(view, R.id.layout_note, "field 'layoutNote'");
    view = finder.findRequiredView(source, R.id.tvNote, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tvNote, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.tvNoteTitle, "field 'tvNoteTitle'");
    target.tvNoteTitle = finder.castView(view, R.id.tvNoteTitle, "field 'tvNoteTitle'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, and it must clear exactly
   * the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.tvItem1 = null;
    target.tvItem2 = null;
    target.tvItem3 = null;
    target.layoutNote = null;
    target.tvNote = null;
    target.tvNoteTitle = null;
  }
}
