/*
 * Pages four BussinessListFragment tabs for one neighbor value. Each tab gets a bundle holding
 * that value under "neighbor" and a type code.
 */
package com.prilenex.callcenter.customer.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilenex.callcenter.customer.ui.BussinessListFragment;

public class NearbyBussinessFragmentAdapter extends FragmentPagerAdapter {
    private String mNeighbor;

    public NearbyBussinessFragmentAdapter(FragmentManager fragmentManage,String neighbor) {
        super(fragmentManage);
        mNeighbor = neighbor;

    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Bundle data = new Bundle();
        data.putString("neighbor", mNeighbor);
        // The type is the position plus one, so tab 0 gets type 1 and tab 3 gets type 4. Any other
        // position falls back to type 1, though getCount's 4 keeps the pager within 0..3.
        switch (i) {
            case 0:
                data.putInt("type", 1);
                fragment= BussinessListFragment.newInstance(data);
                break;
            case 1:
                data.putInt("type", 2);
                fragment= BussinessListFragment.newInstance(data);
                break;
            case 2:
                data.putInt("type", 3);
                fragment= BussinessListFragment.newInstance(data);
                break;
            case 3:
                data.putInt("type", 4);
                fragment= BussinessListFragment.newInstance(data);
                break;
            default:
                data.putInt("type", 1);
                fragment = BussinessListFragment.newInstance(data);
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return 4;
    }
}
