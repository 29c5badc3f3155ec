package com.prilenex.callcenter.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.MessageCenterFragmentPagerAdapter;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.BaseMessageFragment;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyViewPager;

/**
 * 消息中心: three tabs (待确认 / 配送中 / 待评价) over MessageCenterFragmentPagerAdapter, with a
 * cursor under the selected tab. Each page reports its order count back here as a Bundle
 * {type, count}, which is shown as a badge on that page's tab.
 */
public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {

	private MyViewPager mVpMessage;
	private TextView mTvBookOrder, mTvDelivery, mTvWaitForComment;
	private TextView mTvBookOrderCount, mTvDeliveryCount, mTvWaitForCommentCount;
	/**
	 * Holds 0, 1 or 2, the shown page. It also sets the cursor offset.
	 */
	private int mCurIndex = 0;

	/**
	 * As the third tab of MainActivity.
	 */
	public static MessageCenterFragment newInstance() {
		MessageCenterFragment fragment = new MessageCenterFragment();
		return fragment;
	}

	/**
	 * From MessageActivity: the int "action" is the page to open (0 待确认, 1 配送中, 2 待评价).
	 */
	public static MessageCenterFragment newInstance(Bundle data) {
		MessageCenterFragment fragment = new MessageCenterFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initImageView must run first because initView reads cursor's layout params.
		initImageView(view);
		initView(view);
		// As a MainActivity tab this page is built at startup, before anyone has logged in; the
		// pages (and the token the adapter reads once) wait until the tab is first shown.
		if (getUserVisibleHint()) {
			initViewPager();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onViewCreated, while mVpMessage is null. The adapter check
		// stops a second build when the tab is shown again.
		if (isVisibleToUser && mVpMessage != null && mVpMessage.getAdapter() == null) {
			initViewPager();
		}
	}

	private void initView(View rootView) {
		rootView.setOnClickListener(this);
		mVpMessage = (MyViewPager) rootView.findViewById(R.id.vpMessage);
		mTvBookOrder = (TextView) rootView.findViewById(R.id.tvBookOrder);
		mTvBookOrder.setOnClickListener(this);
		mTvDelivery = (TextView) rootView.findViewById(R.id.tvDelivery);
		mTvDelivery.setOnClickListener(this);
		mTvWaitForComment = (TextView) rootView.findViewById(R.id.tvWaitForComment);
		mTvWaitForComment.setOnClickListener(this);
		mTvBookOrderCount = (TextView) rootView.findViewById(R.id.tvBookOrderCount);
		mTvDeliveryCount = (TextView) rootView.findViewById(R.id.tvDeliveryCount);
		mTvWaitForCommentCount = (TextView) rootView.findViewById(R.id.tvWaitForCommentCount);
		// Swiping is turned off, so pages change only through the tab taps, which keeps
		// mCurIndex and the cursor in step with the pager.
		mVpMessage.setScrollble(false);
	}

	private void initViewPager() {
		// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
		mVpMessage.setOffscreenPageLimit(2);
		mVpMessage.setAdapter(new MessageCenterFragmentPagerAdapter(mContext, getChildFragmentManager(), this));
		// Any value other than 1 or 2 opens 待确认.
		int action = getArguments() != null ? getArguments().getInt("action", 0) : 0;
		switch (action) {
		case 1:
			// Going through onClick also colours the tab and moves the cursor, not just the page.
			onClick(mTvDelivery);
			break;
		case 2:
			onClick(mTvWaitForComment);
			break;
		default:
			onClick(mTvBookOrder);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBookOrder:
			mVpMessage.setCurrentItem(0);
			changeTextViewStyle(v);
			break;
		case R.id.tvDelivery:
			mVpMessage.setCurrentItem(1);
			changeTextViewStyle(v);
			break;
		case R.id.tvWaitForComment:
			mVpMessage.setCurrentItem(2);
			changeTextViewStyle(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Greys the three tabs, highlights the tapped one in orange, and moves the cursor by a third
	 * of the screen per index.
	 */
	public void changeTextViewStyle(View view) {
		mTvBookOrder.setTextColor(getResources().getColor(R.color.txt_color_grey));
		mTvDelivery.setTextColor(getResources().getColor(R.color.txt_color_grey));
		mTvWaitForComment.setTextColor(getResources().getColor(R.color.txt_color_grey));
		// An unknown view leaves mCurIndex unchanged, but the cursor is still re-placed.
		switch (view.getId()) {
		case R.id.tvBookOrder:
			mCurIndex = 0;
			mTvBookOrder.setTextColor(getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.tvDelivery:
			mCurIndex = 1;
			mTvDelivery.setTextColor(getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.tvWaitForComment:
			mCurIndex = 2;
			mTvWaitForComment.setTextColor(getResources().getColor(R.color.txt_color_orange));
			break;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		// The division is integer. With 1080 px and three tabs, index 2 sits at 2 * 360 = 720 px.
		lp.setMargins(mCurIndex * (Util.screenWidth / tabNumber), 0, 0, 0);
		cursor.setLayoutParams(lp);
	}

	/**
	 * The pages send a Bundle {type, count}: 321 待确认, 56 配送中, 123213 待评价 set that tab's
	 * badge; 322333 (an order confirmed and paid) asks the 配送中 page to recount.
	 */
	@Override
	public void fragmentReturnValue(Object value) {
		super.fragmentReturnValue(value);
		// Reports that are not a Bundle, or that arrive after the view is gone, are dropped.
		if (!(value instanceof Bundle) || getView() == null) {
			return;
		}
		Bundle data = (Bundle) value;
		// A missing count is 0, which hides the badge.
		int count = data.getInt("count", 0);
		switch (data.getInt("type")) {
		case BaseMessageFragment.TYPE_TEMP_ORDER:
			showCount(mTvBookOrderCount, count);
			break;
		case BaseMessageFragment.TYPE_DELIVER:
			showCount(mTvDeliveryCount, count);
			break;
		case BaseMessageFragment.TYPE_COMMENT:
			showCount(mTvWaitForCommentCount, count);
			break;
		case BaseMessageFragment.TYPE_PAY:
			mContext.sendBroadcast(new Intent(BaseMessageFragment.MESSAGE_DELIVER));
			break;
		}
	}

	private void showCount(TextView badge, int count) {
		// Zero or negative counts hide the badge rather than show a number.
		if (count > 0) {
			badge.setVisibility(View.VISIBLE);
			// The count is turned into text first, because setText(int) would treat it as a
			// resource id.
			badge.setText("" + count);
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
