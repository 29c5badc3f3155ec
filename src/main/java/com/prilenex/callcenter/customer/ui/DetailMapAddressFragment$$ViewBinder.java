/*
 * Puts the fragment's layout views into its fields and sends clicks from four of those views to
 * the fragment's single onClick handler. bind looks up each view by resource id, and ButterKnife
 * throws if a required id is missing from the layout. It casts the view into the matching field.
 * For btn_back, layout_address, img_reset and txt_ok it also attaches a listener that passes the
 * clicked view on. unbind is meant to run after bind and nulls the nine fields filled there.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.TextureMapView;
import com.prilenex.callcenter.customer.R;

public class DetailMapAddressFragment$$ViewBinder<T extends DetailMapAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener stops a burst of rapid taps from running onClick several times, so
    // the back button cannot pop more than once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_current_location, "field 'txtCurrentLocation'");
    target.txtCurrentLocation = finder.castView(view, R.id.txt_current_location, "field 'txtCurrentLocation'");
    view = finder.findRequiredView(source, R.id.txt_current_address, "field 'txtCurrentAddress'");
    target.txtCurrentAddress = finder.castView(view, R.id.txt_current_address, "field 'txtCurrentAddress'");
    // layout_address is both a field and a click target, so the target gets the view and a
    // listener.
    view = finder.findRequiredView(source, R.id.layout_address, "field 'layoutAddress' and method 'onClick'");
    target.layoutAddress = finder.castView(view, R.id.layout_address, "field 'layoutAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listview_point, "field 'listviewPoint'");
    target.listviewPoint = finder.castView(view, R.id.listview_point, "field 'listviewPoint'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.txt_no_point, "field 'txtNoPoint'");
    target.txtNoPoint = finder.castView(view, R.id.txt_no_point, "field 'txtNoPoint'");
    view = finder.findRequiredView(source, R.id.edt_floor_number, "field 'edtFloorNumber'");
    target.edtFloorNumber = finder.castView(view, R.id.edt_floor_number, "field 'edtFloorNumber'");
    // img_reset and txt_ok get no field on the target, only a click listener, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.img_reset, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the view fields; the listeners stay on the views until the views themselves are
   * discarded.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.txtTitle = null;
    target.txtCurrentLocation = null;
    target.txtCurrentAddress = null;
    target.layoutAddress = null;
    target.listviewPoint = null;
    target.mMapView = null;
    target.txtNoPoint = null;
    target.edtFloorNumber = null;
  }
}
