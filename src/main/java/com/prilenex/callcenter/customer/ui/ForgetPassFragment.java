/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS captcha,
 * then submits the captcha with a new password typed twice. Requesting a captcha checks the phone
 * number, calls the captcha API with the push client id, and disables the request button for 60
 * seconds. Submitting runs validInput, whose checks stop at the first failure with a toast, and
 * then sends a JSON body to the reset API. A "200" status saves the returned user id and token,
 * pops this fragment and, through the handler, calls the listener with null. The listener lives in
 * a static field set by newInstance, so every instance shares the one passed most recently.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.PushUtil;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import org.json.JSONObject;

/**
 * 找回密码Fragment
 *
 */

public class ForgetPassFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only by newInstance and read by refreshData and the back button, which hands it on to
     * the login fragment.
     */
    private static FragmentReturnValueListener returnValueListener;
    private CleanableEditText edtPhone, edtVerificationCode, edtPassword, edtPassword2;
    private Button btnVerificationCode;

    /**
     * Runs after a successful reset and reports back with a null value; the null check skips the
     * callback when newInstance was given null.
     */
    Runnable refreshData = new Runnable() {
        @Override
        public void run() {
            if (returnValueListener != null) {
                returnValueListener.fragmentReturnValue(null);
            }
        }
    };
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * refreshData runs on that thread.
     */
    private Handler handler = new Handler();

    public static ForgetPassFragment newInstance(FragmentReturnValueListener listener) {
        returnValueListener = listener;
        ForgetPassFragment fragment = new ForgetPassFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The root view's id matches no case in onClick, so taps on the background fall through
        // the switch and do nothing.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btnVerificationCode).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        edtPhone = (CleanableEditText) view.findViewById(R.id.edtPhone);
        edtVerificationCode = (CleanableEditText) view.findViewById(R.id.edtVerificationCode);
        edtPassword = (CleanableEditText) view.findViewById(R.id.edtPassword);
        edtPassword2 = (CleanableEditText) view.findViewById(R.id.edtPassword2);
        btnVerificationCode = (Button) view.findViewById(R.id.btnVerificationCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The pop must come first so this screen is removed before the login fragment is
                // opened with the same listener.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                mFragmentChangeListener.changeFragment(FragmentType.Login, null, returnValueListener);
                break;
            case R.id.btnVerificationCode:
                getVerification();
                break;
            case R.id.btn_submit:
                if (validInput()) {
                    modifyPass();
                }
                break;
        }
    }

    public void getVerification() {
        // These are the same first two checks as validInput, so a captcha is requested only for a
        // non-empty number that Util accepts.
        if (edtPhone.getText() == null || edtPhone.getText().toString().length() == 0) {
            showToast("请填写手机号");
        } else if (!Util.isPhoneNumberValid(edtPhone.getText().toString())) {
            showToast("请填写正确的电话号码");
        } else {
            // The button stays disabled until the timer finishes, whatever the API response, so a
            // failed request still blocks retries for the full 60 seconds.
            btnVerificationCode.setEnabled(false);
            final String phone = edtPhone.getText().toString();
            String clientId = PushUtil.getClientID(getActivity());
            APIManager.userGetResetPasswordCaptcha(phone, clientId, new ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // The value is only parsed; getString throws JSONException when "Data" is
                        // missing or null, which lands in the catch and shows a toast.
                        String data = object.getString("Data");
                    } catch (Exception e) {
                        showThreadToast("解析短信验证返回数据异常：" + e.getMessage());
                    }
                }
            });

            //60秒计时器
            CountDownTimer timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    btnVerificationCode.setEnabled(true);
                }
            };
            timer.start();
        }
    }

    /**
     * The else-if chain stops at the first failure, so at most one toast appears; for example, an
     * empty phone field reports only that and skips the captcha and password checks.
     */
    public boolean validInput() {
        boolean result = true;
        if (edtPhone.getText() == null || edtPhone.getText().toString().length() == 0) {
            showToast("请填写手机号");
            result = false;
        } else if (!Util.isPhoneNumberValid(edtPhone.getText().toString())) {
            showToast("请填写正确的电话号码");
            result = false;
        } else if (edtVerificationCode.getText() == null || edtVerificationCode.getText().toString().length() == 0) {
            showToast("请填写验证码");
            result = false;
        } else if (edtPassword.getText() == null || edtPassword.getText().toString().length() == 0) {
            showToast("请填写密码");
            result = false;
        } else if (!edtPassword2.getText().toString().equals(edtPassword.getText().toString())) {
            showToast("密码输入不一致");
            result = false;
        } else if (((MyApplaction) getActivity().getApplication()).currentLocation == null) {
            showToast("无法获得当前位置信息，请检查网络。");
            result = false;
        }
        return result;
    }

    public void modifyPass() {
        try {
            JSONObject pass = new JSONObject();
            pass.put("RegisterPhone", edtPhone.getText());
            pass.put("Captcha", edtVerificationCode.getText());
            pass.put("NewPassword", edtPassword.getText());
            pass.put("ConfirmPassword", edtPassword2.getText());
            APIManager.userResetPassword(pass.toString(), new ResponseCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        super.onResponse(response);
                        JSONObject object = new JSONObject(response);
                        String statusCode = object.getString("StatusCode");
                        String msg = object.getString("Message");
                        // The status is compared as a string; any value other than "200" shows the
                        // server's Message, and the stored credentials are left unchanged.
                        if (!statusCode.equals("200")) {
                            showThreadToast(msg);
                        } else {
                            JSONObject data = object.getJSONObject("Data");
                            // On success the returned Id and Token are saved, so a completed reset
                            // also leaves the user signed in.
                            AppInfo.INSTANCE.saveUserId(mContext, data.getString("Id"));
                            AppInfo.INSTANCE.saveToken(mContext, data.getString("Token"));
                            mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                            // The worker thread only posts refreshData to the handler, so the
                            // listener runs on the handler's thread after the pop has been
                            // requested.
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(refreshData);
                                }
                            }.start();
                            showThreadToast("密码修改成功。");
                        }
                    } catch (Exception e) {
                        // Malformed JSON and missing StatusCode, Message, Data, Id or Token keys
                        // all end here as a toast with the exception message.
                        showThreadToast("解析密码修改返回数据异常：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
