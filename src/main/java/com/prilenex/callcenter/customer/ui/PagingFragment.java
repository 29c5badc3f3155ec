/*
 * Shows a waiting screen saying how many merchants are being notified, a count passed in the
 * arguments as "num". While the fragment is resumed it listens for a push broadcast with a fixed
 * action. When that broadcast arrives, or the OK button is tapped, it pops itself off the stack
 * and opens MessageActivity. The receiver is registered in onResume and dropped in onPause or
 * onSaveInstanceState, whichever comes first.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Util;

public class PagingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Action of the push broadcast; register adds this same literal to its filter, and onReceive
	 * checks incoming intents against this field.
	 */
	protected final String PUSH_ACTION = "com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592";

	protected PushReceiver mPushReceiver;
	private TextView mTvProgress;
	private int num;

	public static PagingFragment newInstance(Bundle bundle) {
		PagingFragment fragment = new PagingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_paging, container,
				false);
		initView(rootView);
		return rootView;
	}

	public void initView(View rootView) {

		// The root gets this listener too, so taps on its empty area are handled here as no-ops
		// and do not reach views beneath it.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_paging_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
		
		mTvProgress = (TextView)rootView.findViewById(R.id.tvProgress);
		num = getArguments().getInt("num");
		// The merchant count is shown on its own line in a highlight colour; a missing "num" shows
		// 0.
		mTvProgress.setText(Html.fromHtml("正在通知<br/><font color=#E61A6B>" + num + "</font>家商户"));
		
	}

	@Override
	public void onResume() {
		// A new receiver is created on each resume, which matches onPause dropping the old one and
		// setting the field to null.
		register();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			// The flag in Util is cleared only on this path, not on back or when the push arrives.
			Util.isTabOpen = false;
			Intent intent = new Intent(mContext, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_paging_back:
			// 返回
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		}
	}

	/**
	 * 注册GT推送广播
	 */
	private void register() {
		mPushReceiver = new PushReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592");
		Util.registerPrivateReceiver(mContext, mPushReceiver, intentFilter);
	}

	/**
	 * GT推送广播
	 * 
	 */
	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the push action leads on; any other intent is ignored.
			if (PUSH_ACTION.equals(intent.getAction())) {
				mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
				Intent intent2 = new Intent(mContext, MessageActivity.class);
				startActivity(intent2);
			}
		}
	}

	@Override
	public void onPause() {
		// The null check keeps the receiver from being unregistered twice when onSaveInstanceState
		// has already dropped it.
		if (mPushReceiver != null) {
			unRegister();
		}
		super.onPause();
	}

	private void unRegister() {
		mContext.unregisterReceiver(mPushReceiver);
		// Clearing the field marks the receiver as gone for the checks in onPause and
		// onSaveInstanceState.
		mPushReceiver = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Dropping the receiver here as well means no push can start a fragment change once the
		// state has been saved.
		if (mPushReceiver != null) {
			unRegister();
		}
		super.onSaveInstanceState(outState);
	}
}
