/*
 * Account security screen. It shows the number returned by AppInfo.getHotTel and routes taps
 * either to back navigation or to the ModifyPhone fragment. The phone row and the password row
 * both open ModifyPhone and differ only in the "from" bundle value: 21 for phone and 12 for
 * password. Each row passes along the listener captured by newInstance. That listener lives in a
 * static field, so all instances share it and each newInstance call replaces it.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.FragmentType;

/**
 * 账号安全Fragment
 */
public class AccountSecurityFragment extends BaseFragment implements View.OnClickListener{
    private static FragmentReturnValueListener returnValueListener;

    public static AccountSecurityFragment newInstance(FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener=fragmentReturnValueListener;
        AccountSecurityFragment accountSecurityFragment = new AccountSecurityFragment();
        return accountSecurityFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_account_security, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.layout_phone).setOnClickListener(this);
        view.findViewById(R.id.layout_pwd).setOnClickListener(this);
        TextView tvPhone= (TextView) view.findViewById(R.id.tvPhone);
        // mContext comes from BaseFragment and must already be set when the view is created.
        tvPhone.setText(AppInfo.INSTANCE.getHotTel(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // PopBack takes no bundle and no listener; it only leaves this screen.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.layout_phone:
                Bundle bundlePhone=new Bundle();
                bundlePhone.putInt("from",21);
                // Same target as the password row; the receiving fragment must read "from" to tell
                // the two flows apart.
                mFragmentChangeListener.changeFragment(FragmentType.ModifyPhone, bundlePhone,returnValueListener );
                break;
            case R.id.layout_pwd:
                Bundle bundlePwd=new Bundle();
                bundlePwd.putInt("from",12);
                mFragmentChangeListener.changeFragment(FragmentType.ModifyPhone, bundlePwd, returnValueListener);
                break;
        }
    }

}
