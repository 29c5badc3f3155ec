/*
 * Connects the fragment's view fields to the views in its inflated layout and gives the "all"
 * button a click handler that calls backAll. bind looks up each required view by id, casts it to
 * the field's type and stores it on the target; unbind sets the same ten fields back to null so
 * the fragment stops holding those views.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

public class NearbyBussinessFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.NearbyBussinessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView gets the id and a description of the field. The description is used in
   * the error raised when the layout lacks that id. The single local view is reused for every
   * field, so its value at any point is the most recently looked-up view.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_nearbybussiness_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.txt_nearbybussiness_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.txt_nearbybussiness_normal, "field 'normalTextView'");
    target.normalTextView = finder.castView(view, R.id.txt_nearbybussiness_normal, "field 'normalTextView'");
    view = finder.findRequiredView(source, R.id.txt_nearbybussiness_best, "field 'bestTextView'");
    target.bestTextView = finder.castView(view, R.id.txt_nearbybussiness_best, "field 'bestTextView'");
    view = finder.findRequiredView(source, R.id.txt_nearbybussiness_distance, "field 'distanceTextView'");
    target.distanceTextView = finder.castView(view, R.id.txt_nearbybussiness_distance, "field 'distanceTextView'");
    view = finder.findRequiredView(source, R.id.txt_nearbybussiness_ensemble, "field 'ensembleTextView'");
    target.ensembleTextView = finder.castView(view, R.id.txt_nearbybussiness_ensemble, "field 'ensembleTextView'");
    view = finder.findRequiredView(source, R.id.etSearch, "field 'mEtSearch'");
    target.mEtSearch = finder.castView(view, R.id.etSearch, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.prlvBussiness, "field 'mLvSearchBussiness'");
    target.mLvSearchBussiness = finder.castView(view, R.id.prlvBussiness, "field 'mLvSearchBussiness'");
    view = finder.findRequiredView(source, R.id.pbLoading, "field 'mPb'");
    target.mPb = finder.castView(view, R.id.pbLoading, "field 'mPb'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch'");
    target.mBtnSearch = finder.castView(view, R.id.btnSearch, "field 'mBtnSearch'");
    // The description names both the field and the method because this one view feeds mBtnAll and
    // the click handler below.
    view = finder.findRequiredView(source, R.id.btnAll, "field 'mBtnAll' and method 'backAll'");
    target.mBtnAll = finder.castView(view, R.id.btnAll, "field 'mBtnAll'");
    // The listener goes on view, which at this point still holds the btnAll view found just above.
    // DebouncingOnClickListener filters out repeat clicks that arrive in quick succession before
    // doClick runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backAll();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listener set in bind stays on the btnAll view.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.normalTextView = null;
    target.bestTextView = null;
    target.distanceTextView = null;
    target.ensembleTextView = null;
    target.mEtSearch = null;
    target.mLvSearchBussiness = null;
    target.mPb = null;
    target.mBtnSearch = null;
    target.mBtnAll = null;
  }
}
