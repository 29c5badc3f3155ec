/*
 * Shows an about-us screen. On view creation it wires click handling, shows the app name with the
 * device software version, and requests about-us data with the user's token. A successful response
 * stores four text fields and, through handler and bindAboutData, puts the cooperation text into
 * the phone view. Tapping that view passes the same text to callPhone. Other taps go to
 * mFragmentChangeListener, which pops back or opens the reward-rule, terms or disclaimer screen.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DeviceInfo;
import com.prilenex.callcenter.customer.utils.FragmentType;

import org.json.JSONObject;

public class UserAboutUSFragment extends BaseFragment implements View.OnClickListener {

	private TextView txtRewardRule;
	private TextView txtCooperation;
	private TextView txtTel;
	private TextView txtTermsServices;
	private TextView txtDisclaimer;
	private String rewardRule;
	private String cooperation;
	private String termsServices;
	private String disclaimer;
	private TextView mTvVersion;

	public static UserAboutUSFragment newInstance() {
		UserAboutUSFragment fragment = new UserAboutUSFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_about_us,
				container, false);
		// initView runs before customerAboutUs because the response later writes into txtTel,
		// which initView assigns.
		initView(rootView);
		customerAboutUs();
		return rootView;
	}

	public void initView(View rootView) {
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		rootView.findViewById(R.id.txtRewardRule).setOnClickListener(this);
		rootView.findViewById(R.id.txtTermsServices).setOnClickListener(this);
		rootView.findViewById(R.id.txtDisclaimer).setOnClickListener(this);
		txtRewardRule = (TextView) rootView.findViewById(R.id.txtRewardRule);
		txtCooperation = (TextView) rootView.findViewById(R.id.txtCooperation);
		txtTel = (TextView) rootView.findViewById(R.id.txtTel);
		txtTermsServices = (TextView) rootView
				.findViewById(R.id.txtTermsServices);
		txtDisclaimer = (TextView) rootView.findViewById(R.id.txtDisclaimer);
		mTvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
		String app_name = getResources().getString(R.string.app_name);
		// The text is the app name, the letter V, then the version string from DeviceInfo, with no
		// space between them.
		mTvVersion.setText(app_name + "V"
				+ DeviceInfo.getInstance(mContext).getDeviceSoftwareVersion());

		txtTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cooperation stays null until a successful response arrives, so a tap before then
				// passes null to callPhone.
				callPhone(cooperation);

			}
		});

	}

	@Override
	public void onClick(View v) {

		// Any id with no case here, including the root view's, falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.txtRewardRule:
			mFragmentChangeListener.changeFragment(FragmentType.UserCredit,
					null, null);
			break;
		case R.id.txtTermsServices:
			mFragmentChangeListener.changeFragment(FragmentType.TermOfService,
					null, null);
			break;
		case R.id.txtDisclaimer:
			mFragmentChangeListener.changeFragment(FragmentType.Disclaimer,
					null, null);
			break;

		default:
			break;
		}
	}

	public void customerAboutUs() {

		APIManager.customerAboutUs(AppInfo.INSTANCE.getToken(mContext),
				new ResponseCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							super.onResponse(response);
							JSONObject localJSONObject = new JSONObject(
									response);
							String StatusCode = localJSONObject
									.getString("StatusCode");
							String Message = localJSONObject
									.getString("Message");
							// The status is compared as a string, so anything but exactly "200"
							// shows the server Message and leaves the four fields unchanged.
							if (!StatusCode.equals("200")) {
								showThreadToast(Message);
							} else {
								JSONObject jsondata = localJSONObject
										.getJSONObject("Data");
								// getString throws when a key is missing, so fields read before
								// the missing key keep their new values and the rest go to the
								// catch.
								rewardRule = jsondata.getString("RewardRule");
								cooperation = jsondata.getString("Cooperation");
								termsServices = jsondata
										.getString("TermsServices");
								disclaimer = jsondata.getString("Disclaimer");
								// The view update is handed to handler rather than done here. A
								// Handler built with no arguments is bound to the looper of the
								// thread that created the fragment, so bindAboutData runs there.
								new Thread() {
									@Override
									public void run() {
										handler.post(bindAboutData);
									}
								}.start();
							}
						} catch (Exception localException) {
							// This catch covers unparsable JSON and missing keys alike, and shows
							// a toast with the exception message.
							showThreadToast("解析首页数据异常："
									+ localException.getMessage());
						}
					}
				});
	}

	Runnable bindAboutData = new Runnable() {
		@Override
		public void run() {
			txtTel.setText(cooperation);
		}
	};

	/**
	 * This is created at field initialization, so it takes the looper of the thread constructing
	 * the fragment.
	 */
	private Handler handler = new Handler();
}
