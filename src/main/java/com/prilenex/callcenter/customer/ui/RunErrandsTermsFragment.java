/*
 * Shows a static terms screen with a title and a terms text view. ButterKnife fills the three
 * bound views during onCreateView and clears them in onDestroyView, so they are usable only
 * between those two calls. The back button is the only action, and it asks the hosting listener to
 * pop this fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;

public class RunErrandsTermsFragment extends BaseFragment {

    /**
     * Stores the given Bundle as arguments; the screen itself reads none of them.
     */
    public static RunErrandsTermsFragment newInstance(Bundle bundle) {
        RunErrandsTermsFragment fragment = new RunErrandsTermsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Bind(R.id.btn_back)
    Button btnBack;

    @Bind(R.id.txt_title)
    TextView txtTitle;

    @Bind(R.id.txt_terms)
    TextView txtTerms;

    public static RunErrandsTermsFragment newInstance() {
        RunErrandsTermsFragment fragment = new RunErrandsTermsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_run_errands_terms, container, false);

        // The binding has to run after inflation, because the view binder looks up each field's id
        // inside the new view.
        ButterKnife.bind(RunErrandsTermsFragment.this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    private void initData() {

    }

    public void initView() {
    }

    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Pops this fragment through the hosting listener, which returns to the previous
                // screen.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
        }
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super sets the bound view fields back to null, so this fragment no
        // longer holds views from the destroyed layout.
        ButterKnife.unbind(RunErrandsTermsFragment.this);
    }
}
