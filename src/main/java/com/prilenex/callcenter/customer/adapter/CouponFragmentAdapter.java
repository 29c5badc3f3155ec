/*
 * Pages two CouponListFragment tabs, unused coupons first and used coupons second. Each tab is
 * built from a fresh bundle that copies orderNo and vendorId from the constructor's bundle, and
 * every tab is handed the same return-value listener.
 */
package com.prilenex.callcenter.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.ui.CouponListFragment;

public class CouponFragmentAdapter extends FragmentPagerAdapter {

    private String mOrderNo;
    private Bundle mData;
    FragmentReturnValueListener mListener;

    public CouponFragmentAdapter(FragmentManager fragmentManage, Bundle data, FragmentReturnValueListener listener) {
        super(fragmentManage);
        mData = data;
        mListener = listener;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        Bundle data = new Bundle();
        // A missing key becomes an empty string, so each fragment always gets both keys. The
        // constructor's bundle itself must be non-null.
        data.putString("orderNo", mData.getString("orderNo", ""));
        data.putString("vendorId", mData.getString("vendorId", ""));
        switch (i) {
            case 0:
                data.putInt("invalid", CouponListFragment.TYPE_UNUSED);
                fragment = CouponListFragment.newInstance(data, mListener);
                break;
            case 1:
                data.putInt("invalid", CouponListFragment.TYPE_USED);
                fragment = CouponListFragment.newInstance(data, mListener);
                break;
            // getCount of 2 keeps the pager at positions 0 and 1, and any other position falls
            // back to the unused tab.
            default:
                data.putInt("invalid", CouponListFragment.TYPE_UNUSED);
                fragment = CouponListFragment.newInstance(data, mListener);
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return 2;
    }

}
