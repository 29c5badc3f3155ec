/*
 * Connects the fragment's layout to its fields and its single click handler. bind looks up each
 * required view by id in the source and casts it into the matching field of the target. For six of
 * the ids it also attaches a debouncing listener that forwards to target.onClick, which then
 * switches on the view id. unbind sets the twelve fields back to null, so the fields are only
 * usable between a bind and the next unbind.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.TextureMapView;
import com.prilenex.callcenter.customer.R;

public class RunErrandsMainFragment$$ViewBinder<T extends RunErrandsMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the field or method that needed the id,
   * so a layout missing that id fails with an error naming it. findRequiredView does not return a
   * missing view quietly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_run_errands_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.txt_run_errands_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.txt_help_me_buy, "field 'mTvHelpMeBuy' and method 'onClick'");
    target.mTvHelpMeBuy = finder.castView(view, R.id.txt_help_me_buy, "field 'mTvHelpMeBuy'");
    // The debouncing wrapper drops rapid repeat clicks before calling onClick. The three help
    // buttons, the back button, the reset image and the map-info layout all reach the same onClick
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_help_me_delivery, "field 'mTvHelpMeDelivery' and method 'onClick'");
    target.mTvHelpMeDelivery = finder.castView(view, R.id.txt_help_me_delivery, "field 'mTvHelpMeDelivery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_help_me_fetch, "field 'mTvHelpMeFetch' and method 'onClick'");
    target.mTvHelpMeFetch = finder.castView(view, R.id.txt_help_me_fetch, "field 'mTvHelpMeFetch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // castView converts the found view to the field's declared type, here a TextureMapView. A view
    // of another type under this id fails at bind time, not at first use.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.btn_run_errands_back, "field 'btnRunErrandsBack' and method 'onClick'");
    target.btnRunErrandsBack = finder.castView(view, R.id.btn_run_errands_back, "field 'btnRunErrandsBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_marker, "field 'imgMarker'");
    target.imgMarker = finder.castView(view, R.id.img_marker, "field 'imgMarker'");
    view = finder.findRequiredView(source, R.id.txt_my_location, "field 'txtMyLocation'");
    target.txtMyLocation = finder.castView(view, R.id.txt_my_location, "field 'txtMyLocation'");
    view = finder.findRequiredView(source, R.id.txt_map_info, "field 'txtMapInfo'");
    target.txtMapInfo = finder.castView(view, R.id.txt_map_info, "field 'txtMapInfo'");
    view = finder.findRequiredView(source, R.id.img_reset, "field 'imgReset' and method 'onClick'");
    target.imgReset = finder.castView(view, R.id.img_reset, "field 'imgReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_btns, "field 'layoutBtns'");
    target.layoutBtns = finder.castView(view, R.id.layout_btns, "field 'layoutBtns'");
    view = finder.findRequiredView(source, R.id.txt_runner_tip, "field 'txtRunnerTip'");
    target.txtRunnerTip = finder.castView(view, R.id.txt_runner_tip, "field 'txtRunnerTip'");
    // This id has a click handler but no field, so only a listener is attached here. Nothing needs
    // clearing for it in unbind.
    view = finder.findRequiredView(source, R.id.layout_map_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the twelve fields that bind assigned. The click listeners stay on the views
   * themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvHelpMeBuy = null;
    target.mTvHelpMeDelivery = null;
    target.mTvHelpMeFetch = null;
    target.mMapView = null;
    target.btnRunErrandsBack = null;
    target.imgMarker = null;
    target.txtMyLocation = null;
    target.txtMapInfo = null;
    target.imgReset = null;
    target.layoutBtns = null;
    target.txtRunnerTip = null;
  }
}
