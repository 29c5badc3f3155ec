/*
 * Wires the four TextView fields of a RefundAdapter.ViewHolder to views in an inflated row by id,
 * and releases them again. bind fills each field through the ButterKnife finder, and unbind sets
 * each one back to null.
 */
package com.prilenex.callcenter.customer.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;

public class RefundAdapter$ViewHolder$$ViewBinder<T extends RefundAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The tvName field is looked up under the id tvBName, not tvName. The quoted label names
        // the field for the finder's error text if the view is absent.
        view = finder.findRequiredView(source, R.id.tvBName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvBName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        target.tvOrderStatus = finder.castView(view, R.id.tvOrderStatus, "field 'tvOrderStatus'");
        view = finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
        target.tvAmount = finder.castView(view, R.id.tvAmount, "field 'tvAmount'");
        view = finder.findRequiredView(source, R.id.tvOrderNo, "field 'tvOrderNo'");
        target.tvOrderNo = finder.castView(view, R.id.tvOrderNo, "field 'tvOrderNo'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references means the holder no longer points at the row's views after
        // unbinding.
        target.tvName = null;
        target.tvOrderStatus = null;
        target.tvAmount = null;
        target.tvOrderNo = null;
    }
}
