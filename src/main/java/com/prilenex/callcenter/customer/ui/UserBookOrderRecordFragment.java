/*
 * Shows order records in two tabs, finished and unfinished, held in a MyViewPager with
 * setScrollble(false) applied. Tapping a tab label selects its page, recolors both labels and
 * moves the cursor indicator under the chosen half of the screen. mCurIndex and delta hold the
 * state that positions the cursor. Setup happens in onViewCreated, where initImageView is called
 * before initView, and initView reads the cursor's layout params.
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
import com.prilenex.callcenter.customer.adapter.OrderRecordFragmentAdapter;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyViewPager;

public class UserBookOrderRecordFragment extends BaseFragment implements
		View.OnClickListener {

	private MyViewPager mVpOrderRecord;

	private TextView mTvFinished;
	private TextView mTvUnFinished;
	private int mCurIndex = 0;
	/**
	 * The left offset that centers the cursor image inside a half-screen-wide tab, computed once
	 * in initView.
	 */
	private int delta;

	public static UserBookOrderRecordFragment newInstance() {
		UserBookOrderRecordFragment fragment = new UserBookOrderRecordFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_user_bookorder_record, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Out.print("UserBookOrderRecordFragment  onViewCreated");
		initImageView(view);
		initView(view);

	}

	public void initView(View rootView) {
		rootView.setOnClickListener(this);

		rootView.findViewById(R.id.btn_bookorder_recode_back)
				.setOnClickListener(this);
		mVpOrderRecord = (MyViewPager) rootView
				.findViewById(R.id.vpOrderRecord);

		mTvFinished = (TextView) rootView.findViewById(R.id.tvFinished);
		mTvFinished.setOnClickListener(this);
		mTvUnFinished = (TextView) rootView.findViewById(R.id.tvUnFinished);
		mTvUnFinished.setOnClickListener(this);

		// The cursor's params are cast to LinearLayout.LayoutParams, so its parent must be a
		// LinearLayout or this cast throws.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// The icon is decoded only to read its width in pixels.
		int bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_winter).getWidth();
		// Example with integer division: screen width 1080 and icon width 100 give (540 - 100) / 2
		// = 220. The cursor's left margin is then 220 for tab 0 and 540 + 220 = 760 for tab 1.
		delta = (Util.screenWidth / 2 - bmpW) / 2;
		lp.setMargins(mCurIndex * (Util.screenWidth / 2) + delta, 0, 0, 0);
		cursor.setLayoutParams(lp);

		mVpOrderRecord.setAdapter(new OrderRecordFragmentAdapter(mContext,
				getChildFragmentManager()));
		mVpOrderRecord.setScrollble(false);
		mVpOrderRecord.setCurrentItem(0);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_bookorder_recode_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.tvFinished:
			// The finished tab selects page 0 and the unfinished tab selects page 1; each then
			// restyles the labels.
			mVpOrderRecord.setCurrentItem(0);
			changeTextViewStyle(v);
			break;
		case R.id.tvUnFinished:
			mVpOrderRecord.setCurrentItem(1);
			changeTextViewStyle(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 更改菜单样式
	 * 
	 * @param view
	 */
	public void changeTextViewStyle(View view) {
		// Both labels are reset to grey first so that only the chosen one turns orange. An id
		// matching neither case leaves both grey and mCurIndex unchanged.
		mTvFinished.setTextColor(getActivity().getResources().getColor(
				R.color.txt_color_grey));
		mTvUnFinished.setTextColor(getActivity().getResources().getColor(
				R.color.txt_color_grey));
		switch (view.getId()) {
		case R.id.tvFinished:
			mCurIndex = 0;
			mTvFinished.setTextColor(getActivity().getResources().getColor(
					R.color.txt_color_orange));
			break;
		case R.id.tvUnFinished:
			mCurIndex = 1;
			mTvUnFinished.setTextColor(getActivity().getResources().getColor(
					R.color.txt_color_orange));
			break;
		default:
			break;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		// Same margin formula as in initView, so the cursor lands at the offset worked out there
		// for the new index.
		lp.setMargins(mCurIndex * (Util.screenWidth / 2) + delta, 0, 0, 0);
		cursor.setLayoutParams(lp);
	}

}
