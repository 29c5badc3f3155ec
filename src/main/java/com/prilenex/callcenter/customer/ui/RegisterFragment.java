/*
 * Collects a phone number, SMS code and password, requests the verification code and registers a
 * new account. Clicks from the buttons land in onClick, which either switches fragments through
 * mFragmentChangeListener, calls getVerification, or calls register once validInput passes.
 * register builds a JSON body from the inputs, the location held by the application object and
 * device details. On a "200" reply it stores the user id and token, pops this fragment and calls
 * returnValueListener with null. The listener is static, so all instances share it and every
 * newInstance call replaces it.
 */
package com.prilenex.callcenter.customer.ui;

import com.baidu.location.BDLocation;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.fraudmetrix.android.FMAgent;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DeviceInfo;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.PushUtil;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;

import java.util.UUID;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText recommenEdit;
    private CleanableEditText phoneEdit;
    private CleanableEditText verificationCodeEdit;
    private CleanableEditText passwordEdit;
    private CleanableEditText rePasswordEdit;
    /**
     * Also handed on to the login fragment when the user goes back, so the caller's listener stays
     * in place across the switch to login.
     */
    private static FragmentReturnValueListener returnValueListener;
    private Button btn_register_verification_code;

    public static RegisterFragment newInstance(FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener = fragmentReturnValueListener;
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The root view gets this listener too; unless its id matches a case, the switch in
        // onClick does nothing for it.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_register_back).setOnClickListener(this);
        view.findViewById(R.id.btn_register_verification_code).setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
        view.findViewById(R.id.btn_register_login).setOnClickListener(this);
        view.findViewById(R.id.txt_register_register).setOnClickListener(this);
        view.findViewById(R.id.ivRecommend).setOnClickListener(this);
        recommenEdit = (EditText)view.findViewById(R.id.edit_register_recommen);
        phoneEdit = (CleanableEditText) view.findViewById(R.id.edit_register_phone);
        verificationCodeEdit = (CleanableEditText) view.findViewById(R.id.edit_register_verification_code);
        passwordEdit = (CleanableEditText) view.findViewById(R.id.edit_register_password);
        rePasswordEdit = (CleanableEditText) view.findViewById(R.id.edit_register_repassword);
        btn_register_verification_code = (Button) view.findViewById(R.id.btn_register_verification_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_back:
                // Back and the login link behave the same way: pop this fragment, then open login
                // with the same returnValueListener so the result still reaches the original
                // caller.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                mFragmentChangeListener.changeFragment(FragmentType.Login, null, returnValueListener);
                break;
            case R.id.btn_register_verification_code:
                getVerification();
                break;
            case R.id.btn_register_login:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                mFragmentChangeListener.changeFragment(FragmentType.Login, null, returnValueListener);
                break;
            case R.id.ivRecommend:
                mFragmentChangeListener.changeFragment(FragmentType.Recommend, null, null);
                break;
            case R.id.btn_register:
                if (validInput())
                    register();
                break;
            case R.id.txt_register_register:
                mFragmentChangeListener.changeFragment(FragmentType.Protocol, null, null);
                break;
        }
    }

    public void getVerification() {
        // A null text and an empty text both count as no phone number; in that case the button
        // stays enabled.
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().length() == 0) {
            showToast("请填写手机号");
            return;
        }
        // The button is disabled before the request, so repeated taps cannot ask for more codes
        // while the countdown runs.
        btn_register_verification_code.setEnabled(false);

        String phoneNum = phoneEdit.getText().toString();
        String clientID = PushUtil.getClientID(getActivity());
        // A failure here only produces a toast. The countdown below starts whether or not the
        // request succeeds.
        APIManager.userGetVerificationCode(phoneNum, clientID, new ResponseCallBack() {
            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jObject = new JSONObject(json);
                    // only checks that the response carries a "Data" field
                    jObject.getString("Data");
                } catch (final Exception e) {
                    showThreadToast("解析短信验证返回数据异常：" + e.getMessage());
                }
            }
        });

        // Counts down 60 seconds in one-second ticks and shows the whole seconds left; for
        // example, 44,600 ms remaining shows "44". After the last tick, onFinish re-enables the
        // button and restores its label.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn_register_verification_code.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                btn_register_verification_code.setEnabled(true);
                btn_register_verification_code.setText("获取验证码");

            }
        };
        timer.start();
    }

    /**
     * The checks stop at the first failure, each with its own toast, in this order: phone, code,
     * password, matching repeat, then a known location.
     */
    public boolean validInput() {
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().length() == 0) {
            showToast("请填写手机号");
            return false;
        }

        if (verificationCodeEdit.getText() == null || verificationCodeEdit.getText().toString().length() == 0) {
            showToast("请填写验证码");
            return false;
        }

        if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() == 0) {
            showToast("请填写密码");
            return false;
        }

        if (!passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())) {
            showToast("密码输入不一致");
            return false;
        }

        // register reads the longitude and latitude of currentLocation directly, so a null
        // location has to stop the flow here.
        BDLocation currentLocation = ((MyApplaction) getActivity().getApplication()).currentLocation;
        if (currentLocation == null) {
            showToast("无法获得当前位置信息，请检查网络。");
            return false;
        }

        return true;
    }

    /**
     * Reports completion to whoever supplied the listener, passing null as the value; if no
     * listener is set, nothing is called.
     */
    Runnable refreshData = new Runnable() {
        public void run() {
            if (returnValueListener != null) {
                returnValueListener.fragmentReturnValue(null);
            }
        }
    };

    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructed
     * the fragment.
     */
    private Handler handler = new Handler();

    public void register() {
        // The value returned by FMAgent.onEvent is sent unchanged as BlackBox in the request body.
        String blackBox = FMAgent.onEvent();
        try {
            JSONObject jbBody = new JSONObject();
            jbBody.put("RecommendCode", recommenEdit.getText());
            jbBody.put("RegisterPhone", phoneEdit.getText());
            // A new random UUID is made on each call, so two attempts never send the same
            // UserName.
            jbBody.put("UserName", UUID.randomUUID().toString());
            jbBody.put("Password", passwordEdit.getText());
            jbBody.put("ConfirmPassword", rePasswordEdit.getText());
            jbBody.put("ClientId", PushUtil.getClientID(getActivity()));
            jbBody.put("Captcha", verificationCodeEdit.getText());
            jbBody.put("Longitude", String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLongitude()));
            jbBody.put("Latitude", String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLatitude()));
            jbBody.put("RegisterType", "0");
            jbBody.put("BlackBox", blackBox);
            // Device details go into a nested DeviceInfo object; DeviceType is "PAD" when
            // isTabletDevice is true and "Mobile" otherwise.
            JSONObject jbInfo = new JSONObject();
            DeviceInfo d = DeviceInfo.getInstance(getActivity());
            jbInfo.put("IMEI", d.getDeviceId());
            jbInfo.put("IMSI", d.getSubscriberId());
            jbInfo.put("UUID", d.getUUID());
            jbInfo.put("DeviceType", d.isTabletDevice() ? "PAD" : "Mobile");
            jbInfo.put("SystemType", "Android");
            jbInfo.put("SystemVersion", d.getOSVersion());
            jbInfo.put("Corporation", d.getModel());
            jbBody.put("DeviceInfo", jbInfo);
            APIManager.userRegister(jbBody.toString(), new ResponseCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        super.onResponse(json);
                        JSONObject joReturn = new JSONObject(json);
                        String statusCode = joReturn.getString("StatusCode");
                        // Any status other than "200" shows the server's Message after a failure
                        // prefix and leaves the stored id and token unchanged.
                        if (!statusCode.equals("200")) {
                            String message = joReturn.getString("Message");
                            showThreadToast("注册失败：" + message);
                            return;
                        }
                        JSONObject jbData = joReturn.getJSONObject("Data");
                        // Id and Token from Data are saved before leaving, so later calls such as
                        // getToken in RefundFragment can use them.
                        AppInfo.INSTANCE.saveUserId(mContext, jbData.getString("Id"));
                        AppInfo.INSTANCE.saveToken(mContext, jbData.getString("Token"));
                        mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
                                null);
                        // refreshData is posted through handler, so the listener runs on handler's
                        // thread after the pop; the extra thread does nothing but the post.
                        new Thread() {
                            public void run() {
                                handler.post(refreshData);
                            }
                        }.start();
                        showThreadToast("注册成功！");
                    } catch (Exception e) {
                        showThreadToast("解析注册返回数据异常：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
