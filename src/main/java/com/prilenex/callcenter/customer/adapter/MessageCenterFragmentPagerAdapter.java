/*
 * Pages three message tabs, built from BookOrderMessageFragment, DeliveryMessageFragment and
 * WaitForCommentFragment, all sharing the listener passed in. The token is read once from AppInfo
 * at construction. Only the first tab, including the default fallback, receives it in a bundle
 * under "token".
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.ui.BookOrderMessageFragment;
import com.prilenex.callcenter.customer.ui.DeliveryMessageFragment;
import com.prilenex.callcenter.customer.ui.WaitForCommentFragment;

public class MessageCenterFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentReturnValueListener mListener;
    private String mToken;
    public MessageCenterFragmentPagerAdapter(Context context, FragmentManager fm,FragmentReturnValueListener listener) {
        super(fm);

        mListener = listener;
        // Because the token is read only here, a token stored later is not seen by pages this
        // adapter creates afterwards.
        mToken = AppInfo.INSTANCE.getToken(context);

    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment=null;
        Bundle data = new Bundle();
        data.putString("token", mToken);
        switch (i){
            case 0:
                fragment = BookOrderMessageFragment.newInstance(mListener,data);
                break;
            case 1:
                fragment = DeliveryMessageFragment.newInstance(mListener);
                break;
            case 2:
                fragment = WaitForCommentFragment.newInstance(mListener);
                break;
            // Positions past 2 are not requested while getCount is 3, and would fall back to the
            // first tab with the token bundle.
            default:
                fragment = BookOrderMessageFragment.newInstance(mListener, data);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
