/*
 * Settings page with two actions: opening account security and logging out. Logging out first asks
 * for confirmation, then sends the log-off request with the user id and token. Only an answer with
 * StatusCode 200 clears the local login state, notifies the cart and leaves the page. The listener
 * received from the caller is passed on to account security and is finally told "logout".
 */
package com.prilenex.callcenter.customer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置: account security and log out. The listener (UserFragment) is handed on to the account
 * security pages, and after logging out it is told to leave the user tab.
 */
public class MineSettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set only through newInstance, not through arguments; when it is null, logout() sends no
	 * value.
	 */
	private FragmentReturnValueListener mListener;

	public static MineSettingFragment newInstance(FragmentReturnValueListener listener) {
		MineSettingFragment fragment = new MineSettingFragment();
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		view.findViewById(R.id.layout_account_security).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		case R.id.layout_account_security:
			// Account security gets the same listener, so it can report back to the fragment that
			// opened settings.
			mFragmentChangeListener.changeFragment(FragmentType.AccountSecurity, null, mListener);
			break;
		case R.id.btn_logout:
			// The positive button starts the log-off request; the negative one only closes the
			// dialog, and nothing changes.
			showMessageDialog("退出登录", "确定要退出当前账号吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userLogOff();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	private void userLogOff() {
		JSONObject param = new JSONObject();
		try {
			// If putting the id fails, the error is only printed and the request still goes out
			// without a UID.
			param.put("UID", AppInfo.INSTANCE.getUserId(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is the JSON text {"UID": …}, sent together with the stored token.
		APIManager.userLogOff(param.toString(), AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
			@Override
			public void onResponse(String json) {
				super.onResponse(json);
				Out.print("userLogOff:" + json);
				try {
					JSONObject response = new JSONObject(json);
					// On any other status the server's message is shown, and the local login state
					// is kept.
					if (!response.getString("StatusCode").equals("200")) {
						showThreadToast(response.optString("Message"));
						return;
					}
				} catch (JSONException e) {
					// A non-JSON answer is treated as a failure, and the user stays logged in.
					showThreadToast("退出登录失败：" + e.getMessage());
					return;
				}
				// Reached only after a 200 answer has been parsed.
				logout();
			}
		});
	}

	/**
	 * As BaseFragment does on a 401: clear the login state, tell the cart, and go back; the user
	 * tab needs a login, so its listener is sent a value that moves MainActivity to the home tab.
	 */
	private void logout() {
		// The answer can arrive after the page has left its activity; then nothing is cleared or
		// shown.
		if (getActivity() == null) {
			return;
		}
		// The login state is cleared before the cart is told, so the cart sees the logged-out
		// state when it reacts.
		AppInfo.INSTANCE.logout(mContext);
		showToast("已退出登录");
		mContext.sendBroadcast(new Intent(ShoppingCartFragment.LOGOUT));
		// Leaves the settings page first, then tells the listener, which moves away from the user
		// tab.
		popback();
		if (mListener != null) {
			// The listener receives the string "logout" as its value.
			mListener.fragmentReturnValue("logout");
		}
	}
}
