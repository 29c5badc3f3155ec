/*
 * Hosts the message center. The int "action" extra, 0 when absent, is copied into a bundle for
 * MessageCenterFragment, which fills the support fragment container. Fragments shown here steer
 * navigation through changeFragment, which either pops the support back stack or pushes the user
 * coupon fragment.
 */
package com.prilenex.callcenter.customer.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.listener.FragmentChangeListener;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.ui.MessageCenterFragment;
import com.prilenex.callcenter.customer.ui.UserCouponFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;

public class MessageActivity extends BaseActivity implements FragmentChangeListener{
	private Button mBtnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		ActionBar actionBar = getActionBar();
		// Themes without an action bar return null here, so the hide call is guarded.
		if (actionBar != null)
			getActionBar().hide();
		int action = getIntent().getIntExtra("action", 0);
		Bundle bundle = new Bundle();
		bundle.putInt("action", action);
		addFragment(MessageCenterFragment.newInstance(bundle));
		mBtnBack = (Button) findViewById(R.id.btn_messenger_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the framework fragment manager, not the support one used elsewhere in
				// this class; the activity is finished either way.
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
				finish();
			}
		});
	}

	/**
	 * Fragments are tagged with their simple class name, and one is skipped if a fragment with
	 * that tag already exists, such as one restored after the activity was recreated.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (getSupportFragmentManager().findFragmentByTag(
				fragment.getClass().getSimpleName()) == null) {
			ft.add(R.id.fmContainer, fragment, fragment.getClass()
					.getSimpleName());
			// Commits even after the state is saved, at the cost of possibly losing this
			// transaction on restore; it is not added to the back stack.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void changeFragment(FragmentType fragmentType, Bundle bundle,
			FragmentReturnValueListener fragmentReturnValueListener) {
		switch (fragmentType) {
		case PopBack:
			// Hides the soft keyboard from the focused view's window before popping, and only when
			// some view has focus.
			if (getCurrentFocus() != null) {
				InputMethodManager manager = ((InputMethodManager) this
						.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			getSupportFragmentManager().popBackStack();
			break;
		case UserCoupon:
			// Hands the caller's bundle and return-value listener to the new coupon fragment; any
			// other fragment type is ignored.
			addFragment(getSupportFragmentManager().beginTransaction(),
					UserCouponFragment.newInstance(bundle,
					fragmentReturnValueListener), true);
			break;
		}
	}
}
