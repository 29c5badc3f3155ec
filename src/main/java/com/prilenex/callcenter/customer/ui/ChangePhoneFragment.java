/*
 * Verifies the user's currently registered phone by SMS code before moving on to change either the
 * phone or the login password, as chosen by the "from" argument. The code button checks the
 * number, asks for a code from the endpoint matching that argument, and starts a 60-second
 * countdown that keeps the button disabled. The next button checks that both fields are filled and
 * submits the number, the code and a JSON copy of them to the matching verify endpoint. The
 * callbacks report back through mHandler with VERIFI_CODE or VERIFY. onReceiveMessage then shows a
 * centred toast, or asks the fragment-change listener for the next screen and passes on the
 * listener given to newInstance.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.PushUtil;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Handler message codes: VERIFI_CODE means a code was sent, and VERIFY means the phone and
	 * code were accepted.
	 */
	private final int VERIFI_CODE = 1515;
	private final int VERIFY = 1213;
	/**
	 * Bundle key whose int value is FROM_CHANGE_PWD or FROM_ACCOUNT_SECURITY. getInt returns 0
	 * when the key is absent, and 0 matches neither branch anywhere below.
	 */
	public static final String FROM = "from";
	public static final byte FROM_CHANGE_PWD = 12;// 账户安全中修改密码
	public static final byte FROM_ACCOUNT_SECURITY = 21;// 账户安全

	/**
	 * Static, so it is shared by every instance, and the latest newInstance call replaces it. It
	 * is forwarded to the next fragment in onReceiveMessage.
	 */
	private static FragmentReturnValueListener returnValueListener;

	private CleanableEditText phoneEdit, verificationCodeEdit;
	private Button btn_register_verification_code;

	private Button mBtnNext;

	public static ChangePhoneFragment newInstance(
			FragmentReturnValueListener fragmentReturnValueListener, Bundle data) {

		returnValueListener = fragmentReturnValueListener;
		ChangePhoneFragment fragment = new ChangePhoneFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle data) {

		return inflater.inflate(R.layout.fragment_change_phone, root, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
	}

	private void initView(View rootView) {
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);

		phoneEdit = (CleanableEditText) rootView
				.findViewById(R.id.edit_register_phone);
		verificationCodeEdit = (CleanableEditText) rootView
				.findViewById(R.id.edit_register_verification_code);
		btn_register_verification_code = (Button) rootView
				.findViewById(R.id.btn_register_verification_code);
		btn_register_verification_code.setOnClickListener(this);

		mBtnNext = (Button) rootView.findViewById(R.id.btnNext);
		mBtnNext.setOnClickListener(this);

		TextView textView = (TextView) rootView.findViewById(R.id.tvText);

		TextView tvtitle = (TextView) rootView.findViewById(R.id.txt_title);
		Bundle bundle = getArguments();
		// A null bundle or any other "from" value leaves the title and the explanation text as the
		// layout defines them.
		if (bundle != null && bundle.getInt(FROM) == FROM_ACCOUNT_SECURITY) {
			tvtitle.setText("修改手机验证");
			textView.setText("您需要先进行身份验证，身份验证成功后，方可修改已验证手机");
		} else if (bundle != null && bundle.getInt(FROM) == FROM_CHANGE_PWD) {
			tvtitle.setText("修改登录密码");
			textView.setText("您需要先进行身份验证，身份验证成功后，方可修改登录密码");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		case R.id.btn_register_verification_code:
			getVerification();
			break;

		case R.id.btnNext:
			if (validInput()) {
				verifyOldRegisterPhone(phoneEdit.getText().toString(),
						verificationCodeEdit.getText().toString(),
						generateJson());
			}
			break;

		default:
			break;
		}
	}

	public void getVerification() {
		// Empty input is rejected first, then Util.isPhoneNumberValid checks the format.
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			showToast("请填写手机号");

		} else if (!Util.isPhoneNumberValid(phoneEdit.getText().toString())) {
			showToast("请填写正确的电话号码");
		} else {
			// 1、按钮不可用
			btn_register_verification_code.setEnabled(false);

			// 2、获取验证码
			String phoneNum = phoneEdit.getText().toString();
			// The push client ID is sent only on the reset-password path.
			String clientID = PushUtil.getClientID(this.getActivity());

			// Reads arguments without a null check, so a bundle is required here. A "from" value
			// other than 12 or 21 sends no request, but the button is still disabled and the
			// countdown still starts.
			if (getArguments().getInt(FROM) == FROM_CHANGE_PWD) {
				APIManager.userGetResetPasswordCaptcha(phoneNum, clientID,
						new ResponseCallBack() {
							@Override
							public void onResponse(String jsonString) {
								super.onResponse(jsonString);
								try {
									JSONObject rootObj = new JSONObject(
											jsonString);
									String statusCode = rootObj
											.getString("StatusCode");
									String message = rootObj
											.getString("Message");
									if (!statusCode.equals("200")) {
										showThreadToast(message);
									} else {
										// The result is discarded, but a reply without Data throws
										// here, so it shows the parse-error toast instead of
										// posting VERIFI_CODE.
										rootObj.getString("Data");
										mHandler.sendEmptyMessage(VERIFI_CODE);
										Out.print("getVerification:"
												+ jsonString);
									}
								} catch (Exception e) {
									showThreadToast("解析短信验证返回数据异常："
											+ e.getMessage());
								}

							}
						});
			} else if (getArguments().getInt(FROM) == FROM_ACCOUNT_SECURITY) {
				APIManager.GetChangeRegPhoneCaptcha(
						AppInfo.INSTANCE.getToken(mContext), phoneNum,
						new ResponseCallBack() {
							@Override
							public void onResponse(String jsonString) {
								super.onResponse(jsonString);
								try {
									JSONObject rootObj = new JSONObject(
											jsonString);
									String statusCode = rootObj
											.getString("StatusCode");
									String message = rootObj
											.getString("Message");
									if (!statusCode.equals("200")) {
										showThreadToast(message);
									} else {
										rootObj.getString("Data");
										mHandler.sendEmptyMessage(VERIFI_CODE);
										Out.print("getVerification:"
												+ jsonString);
									}
								} catch (Exception e) {
									showThreadToast("解析短信验证返回数据异常："
											+ e.getMessage());
								}

							}
						});
			}

			// 3、60秒计数
			new CountDownTimer(60000, 1000) {
				// l is the number of milliseconds left, shown as whole seconds; for example, 59000
				// displays "59". The countdown runs whether or not the request succeeded.
				@Override
				public void onTick(long l) {
					btn_register_verification_code.setText(""
							+ (l / 1000));
				}

				// After 60 seconds the label is restored and the button can request another code.
				@Override
				public void onFinish() {
					btn_register_verification_code.setText("获取验证码");
					btn_register_verification_code.setEnabled(true);
				}
			}.start();
		}

	}

	/**
	 * Checks only that both fields are non-empty; the phone-format check from getVerification is
	 * not repeated here.
	 */
	private boolean validInput() {
		boolean result = false;

		// 1、校验手机号
		if (phoneEdit.getText() != null
				&& phoneEdit.getText().toString().length() != 0) {
			// 校验验证码
			if (verificationCodeEdit.getText() != null
					&& verificationCodeEdit.getText().toString().length() != 0) {
				result = true;
			} else {
				showToast("请填写验证码");
			}
		} else {
			showToast("请填写手机号");
		}

		return result;
	}

	/**
	 * 封装校验输入json数据
	 */
	private String generateJson() {
		// Produces {"phoneNum":…, "captcha":…}. If put throws, the trace is printed and whatever
		// was added so far is returned.
		JSONObject jb = new JSONObject();
		try {
			jb.put("phoneNum", phoneEdit.getText().toString());
			jb.put("captcha", verificationCodeEdit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jb.toString();
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		// The server message stored in msg.obj is not read here. The next screen depends only on
		// "from": NewPhone for account security, ModifyPass for a password change.
		case VERIFY:
			if (getArguments().getInt(FROM) == FROM_ACCOUNT_SECURITY) {
				mFragmentChangeListener.changeFragment(
						FragmentType.NewPhone,
						null, returnValueListener);

			} else if (getArguments().getInt(FROM) == FROM_CHANGE_PWD) {
				mFragmentChangeListener.changeFragment(
						FragmentType.ModifyPass,
						null, returnValueListener);
			}
			break;

		case VERIFI_CODE:
			showCustomerToast("验证码已发送");
			break;
		}
	}

	private void showCustomerToast(String msg) {
		// Uses toast_layout, with its tvContent text centred on screen, instead of the default
		// toast style.
		Toast toast = new Toast(mContext);
		View view = View.inflate(ChangePhoneFragment.this.getActivity(),
				R.layout.toast_layout, null);
		TextView txtView = (TextView) view.findViewById(R.id.tvContent);
		txtView.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 提交手机号到服务端 验证
	 * 
	 * @param phoneNum
	 *            手机号
	 * @param verifyCode
	 *            验证码
	 */
	private void verifyOldRegisterPhone(String phoneNum, String verifyCode,
			String json) {

		// Each branch sends the token, phone, code and JSON; the password path calls VerifyCode,
		// and the account-security path calls VerifyOldRegisterPhone.
		if (getArguments().getInt(FROM) == FROM_CHANGE_PWD) {
			APIManager.VerifyCode(AppInfo.INSTANCE.getToken(mContext),
					phoneNum, verifyCode, json, new ResponseCallBack() {
						@Override
						public void onResponse(String jsonString) {
							super.onResponse(jsonString);
							try {
								JSONObject rootObj = new JSONObject(jsonString);
								String statusCode = rootObj
										.getString("StatusCode");
								String message = rootObj.getString("Message");
								if (!statusCode.equals("200")) {
									showThreadToast(message);
								} else {
									// As in getVerification, a 200 reply without Data throws and
									// shows the parse-error toast, so VERIFY is never posted.
									rootObj.getString("Data");
									Message msg = mHandler
											.obtainMessage(VERIFY);
									msg.obj = rootObj.optString("Message");
									mHandler.sendMessage(msg);
									Out.print("getVerification:" + jsonString);
								}

							} catch (Exception e) {
								showThreadToast("解析短信验证返回数据异常："
										+ e.getMessage());
							}

						}
					});
		} else if (getArguments().getInt(FROM) == FROM_ACCOUNT_SECURITY) {
			APIManager.VerifyOldRegisterPhone(
					AppInfo.INSTANCE.getToken(mContext), phoneNum, verifyCode,
					json, new ResponseCallBack() {
						@Override
						public void onResponse(String jsonString) {
							super.onResponse(jsonString);
							try {
								JSONObject rootObj = new JSONObject(jsonString);
								String statusCode = rootObj
										.getString("StatusCode");
								String message = rootObj.getString("Message");
								if (!statusCode.equals("200")) {
									showThreadToast(message);
								} else {
									rootObj.getString("Data");
									Message msg = mHandler
											.obtainMessage(VERIFY);
									msg.obj = rootObj.optString("Message");
									mHandler.sendMessage(msg);
									Out.print("getVerification:" + jsonString);
								}

							} catch (Exception e) {
								showThreadToast("解析短信验证返回数据异常："
										+ e.getMessage());
							}

						}
					});

		}

	}
}
