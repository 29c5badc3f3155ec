/*
 * Pages two OrderRecordListFragment tabs, finished orders first and unfinished second. The token
 * is read from AppInfo once at construction and added to each fragment's arguments.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.ui.OrderRecordListFragment;

public class OrderRecordFragmentAdapter extends FragmentPagerAdapter {

    private String mToken;
    public OrderRecordFragmentAdapter(Context context, FragmentManager fragmentManage) {
        super(fragmentManage);
        mToken = AppInfo.INSTANCE.getToken(context);

    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        switch (i){
            case 0:
                fragment = OrderRecordListFragment.newInstance(OrderRecordListFragment.TYPE_FINISHED);
                break;
            case 1:
                fragment = OrderRecordListFragment.newInstance(OrderRecordListFragment.TYPE_UNFINISHED);
                break;
            // getCount of 2 keeps the pager at 0 and 1, and any other position falls back to the
            // finished tab.
            default:
                fragment = OrderRecordListFragment.newInstance(OrderRecordListFragment.TYPE_FINISHED);
                break;
        }
        // Depends on newInstance having set an arguments bundle, since a null getArguments() would
        // throw here. Writing into it before the fragment is attached lets the fragment read the
        // token from its arguments.
        fragment.getArguments().putString("token", mToken);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
