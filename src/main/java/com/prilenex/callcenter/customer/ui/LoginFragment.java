/*
 * Signs a user in by phone number and password. validInput checks both fields and that a current
 * location exists. login then sends the credentials, push client id, coordinates, device details
 * and the FMAgent event string as JSON through APIManager.userLogin. A "200" status saves the
 * returned id and token with the phone number, then posts refreshData, which broadcasts the login
 * and pops this fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener{
    private CleanableEditText phoneNumberEdit, passwordEdit;
    /**
     * Static, so every instance shares the listener from the most recent newInstance call; it is
     * handed on to the register and forgot-password screens.
     */
    private static FragmentReturnValueListener returnValueListener;
    public static LoginFragment newInstance(FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener=fragmentReturnValueListener;
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_login,container,false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_login_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.txt_login_register).setOnClickListener(this);
        rootView.findViewById(R.id.txt_login_forget_password).setOnClickListener(this);
        phoneNumberEdit = (CleanableEditText) rootView.findViewById(R.id.edit_login_phone);
        passwordEdit = (CleanableEditText) rootView.findViewById(R.id.edit_login_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.btn_login:
                if (validInput()) {
                    login();
                }
                break;
            case R.id.txt_login_register:
                // Pops this screen before pushing the next, so the login screen is not left
                // beneath it on the back stack.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                mFragmentChangeListener.changeFragment(FragmentType.Register,null,returnValueListener);
                break;
            case R.id.txt_login_forget_password:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                mFragmentChangeListener.changeFragment(FragmentType.ForgetPass,null,returnValueListener);
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown. The location check matters because
     * login reads currentLocation's coordinates without a null check.
     */
    public boolean validInput() {
        boolean valid = true;
        if (phoneNumberEdit.getText() == null || phoneNumberEdit.getText().toString().length() == 0) {
            valid = false;
            showToast("请填写手机号");
        } else if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() == 0) {
            valid = false;
            showToast("请填写密码");
        } else if (((MyApplaction) getActivity().getApplication()).currentLocation == null) {
            valid = false;
            showToast("无法获得当前位置信息，请检查网络。");
        }
        return valid;
    }

    public void login(){
        String blackBox= FMAgent.onEvent();
        try {
            JSONObject data=new JSONObject();
            data.put("UserName", phoneNumberEdit.getText());
            data.put("Password", passwordEdit.getText());
            data.put("ClientId", PushUtil.getClientID(getActivity()));
            // Coordinates are sent as strings, not JSON numbers.
            data.put("Longitude", String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLongitude()));
            data.put("Latitude", String.valueOf(((MyApplaction) getActivity().getApplication()).currentLocation.getLatitude()));
            data.put("LoginType","0");
            data.put("BlackBox",blackBox);
            JSONObject jbInfo=new JSONObject();
			DeviceInfo deviceInfo = DeviceInfo.getInstance(getActivity());
            jbInfo.put("IMEI", deviceInfo.getDeviceId());
            jbInfo.put("IMSI", deviceInfo.getSubscriberId());
            jbInfo.put("UUID", deviceInfo.getUUID());
            // Reported as "PAD" when DeviceInfo counts the device as a tablet, otherwise "Mobile".
            jbInfo.put("DeviceType", deviceInfo.isTabletDevice() ? "PAD" : "Mobile");
            jbInfo.put("SystemType", "Android");
            jbInfo.put("SystemVersion",deviceInfo.getOSVersion());
            jbInfo.put("Corporation", deviceInfo.getModel());
            data.put("DeviceInfo",jbInfo);
            APIManager.userLogin(data.toString(), new ResponseCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        super.onResponse(json);
                        JSONObject obj=new JSONObject(json);
                        // Message is read before the status check so the failure toast can include
                        // it. If it is missing, getString throws and the parse-error toast is
                        // shown instead.
                        String message=obj.getString("Message");
                        // StatusCode is compared as the string "200"; any other value counts as a
                        // failed login.
                        if (obj.getString("StatusCode").equals("200")){
                            JSONObject data=obj.getJSONObject("Data");
                            AppInfo.INSTANCE.saveUserId(mContext,data.getString("Id"));
                            AppInfo.INSTANCE.saveToken(mContext,data.getString("Token"));
                            AppInfo.INSTANCE.savePhone(mContext,phoneNumberEdit.getText().toString());
                            // refreshData is posted through handler, so the broadcast and the
                            // fragment pop run on the handler's thread rather than the callback's.
                            new Thread(){
                                public void run() {
                                    handler.post(refreshData);
                                }
                            }.start();
                            showThreadToast(message);
                        }else{
                            showThreadToast("登录失败："+message);
                        }
                    }catch (Exception e){
                        showThreadToast("解析登录返回数据异常："+e.getMessage());
                    }
                }
            });
        }catch (Exception e){
        }
    }

    Runnable refreshData = new Runnable() {
        @Override
        public void run() {
            // Broadcasts the login action first, then leaves the login screen.
            mContext.sendBroadcast(new Intent("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login"));
            mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
        }
    };

    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();
}
