/*
 * Binds and unbinds the two view fields of a BookOrderImageAdapter.ViewHolder for ButterKnife:
 * bind looks up each view by id in the row and casts it into the holder, and unbind sets both
 * fields back to null.
 */
package com.prilenex.callcenter.customer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;

public class BookOrderImageAdapter$ViewHolder$$ViewBinder<T extends BookOrderImageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent, so both ids
    // must exist in the row layout.
    view = finder.findRequiredView(source, R.id.tvBookorderPrice, "field 'text'");
    target.text = finder.castView(view, R.id.tvBookorderPrice, "field 'text'");
    view = finder.findRequiredView(source, R.id.img_bookorder, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img_bookorder, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.imageView = null;
  }
}
