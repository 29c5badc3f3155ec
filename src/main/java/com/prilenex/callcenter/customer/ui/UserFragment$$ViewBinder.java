/*
 * Connects the seven view fields that UserFragment marks with @Bind to the matching views in its
 * inflated layout, and clears them again. ButterKnife.bind(this, view) in UserFragment runs bind
 * here, and ButterKnife.unbind(this) runs unbind.
 */
package com.prilenex.callcenter.customer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;

public class UserFragment$$ViewBinder<T extends com.prilenex.callcenter.customer.ui.UserFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps: findRequiredView looks the id up under source, and fails when
     * the id is absent, using the quoted field name in the error; castView then converts the view
     * to the field's declared type. The fields are package-visible, so the binder assigns them
     * directly.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_user, "field 'userImageView'");
        target.userImageView = finder.castView(view, R.id.img_user, "field 'userImageView'");
        view = finder.findRequiredView(source, R.id.txt_user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.txt_user_name, "field 'userName'");
        view = finder.findRequiredView(source, R.id.txt_user_rank, "field 'userRank'");
        target.userRank = finder.castView(view, R.id.txt_user_rank, "field 'userRank'");
        view = finder.findRequiredView(source, R.id.btnRefund, "field 'mTvRefund'");
        target.mTvRefund = finder.castView(view, R.id.btnRefund, "field 'mTvRefund'");
        view = finder.findRequiredView(source, R.id.txt_user_phone, "field 'userPhone'");
        target.userPhone = finder.castView(view, R.id.txt_user_phone, "field 'userPhone'");
        view = finder.findRequiredView(source, R.id.txt_version, "field 'mTvVersion'");
        target.mTvVersion = finder.castView(view, R.id.txt_version, "field 'mTvVersion'");
        view = finder.findRequiredView(source, R.id.txt_duiba_score, "field 'txtDuibaScore'");
        target.txtDuibaScore = finder.castView(view, R.id.txt_duiba_score, "field 'txtDuibaScore'");
    }

    /**
     * Nulls every field that bind set, so the fragment holds no views after its view is destroyed.
     */
    @Override public void unbind(T target) {
        target.userImageView = null;
        target.userName = null;
        target.userRank = null;
        target.mTvRefund = null;
        target.userPhone = null;
        target.mTvVersion = null;
        target.txtDuibaScore = null;
    }
}
