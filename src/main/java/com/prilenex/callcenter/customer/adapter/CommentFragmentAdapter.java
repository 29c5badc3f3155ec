/*
 * Pages four CommentFragment tabs for one vendor, each created with a bundle that carries the
 * vendor id and a type code.
 */
package com.prilenex.callcenter.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilenex.callcenter.customer.ui.CommentFragment;

public class CommentFragmentAdapter extends FragmentPagerAdapter {
    private String mVendorId;


    public CommentFragmentAdapter(FragmentManager fragmentManage,String vendorId) {
        super(fragmentManage);
        mVendorId = vendorId;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Bundle data = new Bundle();
        data.putString("vendorId", mVendorId);
        // Positions map to type codes out of order: 0→0, 1→3, 2→2, 3→1. Any other position returns
        // null, but getCount's 4 keeps the pager within 0..3.
        switch (i) {
            case 0:
                data.putInt("type", 0);
                fragment= CommentFragment.newInstance(data);
                break;
            case 1:
                data.putInt("type", 3);
                fragment= CommentFragment.newInstance(data);
                break;
            case 2:
                data.putInt("type", 2);
                fragment= CommentFragment.newInstance(data);
                break;
            case 3:
                data.putInt("type", 1);
                fragment= CommentFragment.newInstance(data);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }


}
