/*
 * Shows the user's coupons in a two-page MyViewPager with swiping turned off, so pages change only
 * through the two tab labels: tvUnUsed opens page 0 and tvUsed opens page 1. The pages come from
 * CouponFragmentAdapter, which gets this fragment's arguments and the listener given to
 * newInstance. A tab click sets the page, and changeTextViewStyle then recolors the labels and
 * slides the cursor image under the chosen half of the screen.
 */
package com.prilenex.callcenter.customer.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CouponFragmentAdapter;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyViewPager;

/**
 * 已领取优惠券
 *
 */
public class UserCouponFragment extends BaseFragment implements View.OnClickListener{
	private MyViewPager mVpCoupon;
	private TextView mTvUsed,mTvUnUsed;
	/**
	 * Selected tab, 0 for unused coupons and 1 for used ones; it is also the cursor's half-screen
	 * slot.
	 */
	private int mCurIndex = 0;
	/**
	 * Left offset that centers the cursor bitmap within half the screen width, worked out once in
	 * initView.
	 */
	private int delta;
	private FragmentReturnValueListener mListener;
	
	/**
	 * Stores the listener and the Bundle before the fragment is shown; both are passed on to
	 * CouponFragmentAdapter in initView.
	 */
	public static UserCouponFragment newInstance(Bundle data, FragmentReturnValueListener listener) {
		UserCouponFragment fragment = new UserCouponFragment();
		fragment.setFragmentReturnValueListener(listener);
		fragment.setArguments(data);
		return fragment;
	}
	
	public void setFragmentReturnValueListener (FragmentReturnValueListener listener) {
		mListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_coupon, container,
				false);
		return rootView;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImageView(view);
		initView(view);
	};

	private void initView(View rootView) {
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_user_coupon_back).setOnClickListener(this);
		mVpCoupon = (MyViewPager)rootView.findViewById(R.id.vpCoupon);
		mTvUsed = (TextView)rootView.findViewById(R.id.tvUsed);
		mTvUsed.setOnClickListener(this);
		mTvUnUsed = (TextView)rootView.findViewById(R.id.tvUnUsed);
		mTvUnUsed.setOnClickListener(this);
		
		// center the tab cursor under the selected half of the screen
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_winter)
				.getWidth();
		// With a screen 1080 wide and a bitmap 100 wide, (540 - 100) / 2 = 220, so the cursor sits
		// at 220 for tab 0 and at 540 + 220 = 760 for tab 1; integer division drops any remainder.
		delta = (Util.screenWidth / 2 - bmpW) / 2;
		lp.setMargins(mCurIndex * (Util.screenWidth / 2) + delta, 0, 0, 0);
		cursor.setLayoutParams(lp);
		
		mVpCoupon.setAdapter(new CouponFragmentAdapter(getChildFragmentManager(), getArguments(), mListener));
		// With swiping off, only onClick moves between the pages.
		mVpCoupon.setScrollble(false);
		mVpCoupon.setCurrentItem(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_user_coupon_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.tvUnUsed:
			mVpCoupon.setCurrentItem(0);
			changeTextViewStyle(view);
			break;
		case R.id.tvUsed:
			mVpCoupon.setCurrentItem(1);
			changeTextViewStyle(view);
			break;
		}
	}
	
	/**
	 * Sets both labels to grey, then highlights the clicked one and records its index; a view with
	 * any other id leaves both grey and the cursor where it was.
	 */
	public void changeTextViewStyle(View view) {
		mTvUnUsed.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		mTvUsed.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		switch (view.getId()) {
			case R.id.tvUnUsed:
				mCurIndex = 0;
				mTvUnUsed.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
				break;
			case R.id.tvUsed:
				mCurIndex = 1;
				mTvUsed.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
				break;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// Moves the cursor to the chosen half, using the same delta as initView.
		lp.setMargins(mCurIndex * (Util.screenWidth / 2)+delta, 0, 0, 0);
		cursor.setLayoutParams(lp);
	}
}
