/*
 * Binds the fragment's title box, search button and category list from the given source into its
 * fields, then routes a search button click to onSearch and a click on a category row to
 * onSelectedCategory with that row's position. findRequiredView fails with the quoted description
 * when an id is not found, so each of these three views must exist in the layout. unbind clears
 * the same three fields.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilenex.callcenter.customer.R;

public class NearbyDiscountFragment$$ViewBinder<T extends NearbyDiscountFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.etTitle, "field 'mEtTitle'");
        target.mEtTitle = finder.castView(view, R.id.etTitle, "field 'mEtTitle'");
        view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch' and method 'onSearch'");
        target.mBtnSearch = finder.castView(view, R.id.btnSearch, "field 'mBtnSearch'");
        // The debouncing listener drops a click that comes right after another, so a quick double
        // tap starts onSearch only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onSearch();
                    }
                });
        view = finder.findRequiredView(source, R.id.lvCategory, "field 'mLvCategory' and method 'onSelectedCategory'");
        target.mLvCategory = finder.castView(view, R.id.lvCategory, "field 'mLvCategory'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3
                    ) {
                        // Only the row position is passed on, and the fragment looks the category
                        // up in its own list.
                        target.onSelectedCategory(p2);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // After unbind the fields are null, so the target must not touch these views until bind
        // runs again.
        target.mEtTitle = null;
        target.mBtnSearch = null;
        target.mLvCategory = null;
    }
}
