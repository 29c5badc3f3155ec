/*
 * Lets a logged-in user change their password. validChangePassword checks the three form fields
 * locally. Only when every check passes does changePassword send the old, new and confirmation
 * passwords as JSON along with the user's token. On a successful reply the fragment pops itself
 * and shows the server's message; otherwise a toast explains the failure.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;

import org.json.JSONObject;

public class UserModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText editOldPass;
    private EditText editNewPass;
    private EditText editNewPass2;

    public static UserModifyPasswordFragment newInstance() {
        return new UserModifyPasswordFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_user_modify_password, container, false);
        initView(mRoot);
        return mRoot;
    }

    public void initView(View rootView) {
        // Making the root clickable keeps taps on empty space from reaching views behind the
        // fragment.
        rootView.setOnClickListener(this);

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_modifyPass).setOnClickListener(this);


        editOldPass = (EditText) rootView.findViewById(R.id.editOldPass);
        editNewPass = (EditText) rootView.findViewById(R.id.editNewPass);
        editNewPass2 = (EditText) rootView.findViewById(R.id.editNewPass2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.btn_modifyPass:
                if (validChangePassword()) {
                    changePassword();
                }
                break;
        }
    }

    /**
     * 检查修改密码窗口的内容是否正确
     *
     * @return
     */
    public boolean validChangePassword() {

        // Checks stop at the first failure, each with its own toast: logged in, then each field
        // non-empty in form order, then new and confirmation equal. No other rule, such as length
        // or a difference from the old password, is checked here. For example, old "a", new "b",
        // confirm "c" fails only at the last check.
        if (!AppInfo.INSTANCE.isLogin(mContext)) {
            showToast("您还没有登录");
            return false;
        }

        if (editOldPass.getText() == null || editOldPass.getText().toString().length() == 0) {
            showToast("请输入旧密码");
            return false;
        }
        if (editNewPass.getText() == null || editNewPass.getText().toString().length() == 0) {
            showToast("请输入新密码");
            return false;
        }
        if (editNewPass2.getText() == null || editNewPass2.getText().toString().length() == 0) {
            showToast("请再次输入新密码");
            return false;
        }
        if (!editNewPass.getText().toString().equals(editNewPass2.getText().toString())) {
            showToast("新密码两次输入不一致");
            return false;
        }
        return true;
    }

    /**
     * 修改密码
     */
    public void changePassword() {

        // Any exception while building the request or starting the call is caught by the outer
        // catch and dropped with no toast.
        try {
            JSONObject pObj = new JSONObject();
            pObj.put("OldPassword", editOldPass.getText().toString());
            pObj.put("NewPassword", editNewPass.getText().toString());
            // The confirmation is sent as well, even though it was already compared locally.
            pObj.put("ConfirmPassword", editNewPass2.getText().toString());
            // Unlike updatePersonalInfo, this call takes the JSON body first and the token second.
            APIManager.userChangePassword(pObj.toString(), AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
                @Override
                public void onResponse(String response) {

                    try{
                        super.onResponse(response);
                        JSONObject rspObj = new JSONObject(response);
                        String statusCode = rspObj.getString("StatusCode");
                        if (statusCode.equals("200")) {
                            // getString coerces a numeric Data of 1 to "1", so either a string or
                            // a number counts as success. Any other value is reported as a generic
                            // failure.
                            String data = rspObj.getString("Data");
                            if (data.equals("1")) {
                                // Pops the fragment first, then shows the server's Message from
                                // the reply.
                                mFragmentChangeListener.changeFragment(
                                        FragmentType.PopBack, null,
                                        null);
                                showThreadToast(rspObj.getString("Message"));
                            } else {
                                showThreadToast("修改密码失败，请重试。");
                            }
                        } else {
                            // A non-200 status shows the server's Message after a fixed prefix.
                            String message = rspObj.getString("Message");
                            showThreadToast("修改密码失败：" + message);
                        }
                    }catch (Exception e){
                        showThreadToast("解析修改密码返回数据异常：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
