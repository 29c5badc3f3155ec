/*
 * Lets a user replace their registered phone number: one button asks the server to send a captcha
 * to the typed number and locks itself behind a 60-second countdown, and another sends the number
 * and captcha together as JSON. Both network callbacks read a StatusCode/Message/Data reply. On
 * "200" they post a message to mHandler so onReceiveMessage does the follow-up UI work. Any other
 * code, or a reply that fails to parse, is shown through showThreadToast. After a successful
 * change the stored listener is notified and the fragment pops back.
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

public class NewPhoneFragment extends BaseFragment implements View.OnClickListener{

    private Button mBtnFinish;
    private Button mBtnGetCode;
	/**
	 * Message codes posted to mHandler by the two response callbacks and handled in
	 * onReceiveMessage.
	 */
	private final int VERIFI_CODE = 21;
	private final int VERIFY = 1213;
	/**
	 * Static, so every instance shares the one listener, and each newInstance call replaces it;
	 * onReceiveMessage reads it when a change succeeds.
	 */
	private static FragmentReturnValueListener returnValueListener;


    private CleanableEditText mEtPhoneNum;
    private CleanableEditText mEtVerifyCode;
    /**
     * The listener is kept in the static field rather than in fragment arguments, so the fragment
     * depends on this factory having been called first.
     */
    public static NewPhoneFragment newInstance(FragmentReturnValueListener listener){
    	returnValueListener=listener;
        NewPhoneFragment newPhoneFragment = new NewPhoneFragment();
        return newPhoneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_new_phone,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnFinish = (Button) rootView.findViewById(R.id.btnFinish);
        mBtnFinish.setOnClickListener(this);
        mBtnGetCode = (Button) rootView.findViewById(R.id.btnGetCode);
        mBtnGetCode.setOnClickListener(this);

        mEtPhoneNum = (CleanableEditText) rootView.findViewById(R.id.etPhoneNum);
        mEtVerifyCode=(CleanableEditText) rootView.findViewById(R.id.etVeriyCode);

    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.btn_back:
      		  	mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
      		  	break;
            case R.id.btnFinish:
            	if (validInput()){
            		changePhoneNum(generateJson());
            	}
                break;
            case R.id.btnGetCode:
            	getVerification();
                break;
        }
    }
    private void getVerification(){
  	  // The empty check runs before the format check so the user sees which of the two problems
  	  // applies.
  	  if(TextUtils.isEmpty(mEtPhoneNum.getText().toString())){
  		  this.showToast("请填写手机号");
  		  return;
  	  }
  	  boolean isPhoneNumberValid = Util.isPhoneNumberValid(mEtPhoneNum.getText().toString());
  	  if(!isPhoneNumberValid){
  		this.showToast("请填写正确的电话号码");
  		  return;
  	  }
  	  // The button is re-enabled only by the countdown's onFinish, so it stays locked for the full
  	  // minute even when the request fails.
  	  mBtnGetCode.setEnabled(false);
  	  String phoneNumber = mEtPhoneNum.getText().toString();
      PushUtil.getClientID(getActivity());
      APIManager.GetChangeRegPhoneCaptcha(AppInfo.INSTANCE.getToken(mContext), phoneNumber, new ResponseCallBack(){
  		  @Override
  		public void onResponse(String json) {
  			  super.onResponse(json);
  			  try {
  				  JSONObject jb = new JSONObject(json);
  				  String statusCode = jb.getString("StatusCode");
  				  String message = jb.getString("Message");
  				  // A non-200 reply shows the server's own Message text.
  				  if (!statusCode.equals("200")) {
  					  NewPhoneFragment.this.showThreadToast(message);
  				  }else {
  					  // The value is discarded, but getString throws when "Data" is absent, so
  					  // such a reply lands in the catch and shows the parse-error toast instead of
  					  // the success toast.
  					  jb.getString("Data");
  					  mHandler.sendEmptyMessage(VERIFI_CODE);
  					  Out.print("getVerification:"+json);
  					  
  				  }
  			  } catch (Exception e) {
  				  NewPhoneFragment.this.showThreadToast("解析短信验证返回数据异常：" + e.getMessage());
  			  }		
  		}
  		  
  	  });
  	  // 60000 ms in 1000 ms steps; onTick shows whole seconds by integer division, e.g. 59500 ms
  	  // left shows "59".
  	  CountDownTimer cdt = new CountDownTimer(60 * 1000,1000) {
  		
  		@Override
  		public void onTick(long millisUntilFinished) {
  			mBtnGetCode.setText(""+millisUntilFinished/1000);
  		}
  		
  		@Override
  		public void onFinish() {
  			mBtnGetCode.setText("获取验证码");
			mBtnGetCode.setEnabled(true);
  		}
  	};
  	cdt.start();
    }
	/**
	 * Only emptiness is checked here, not phone format. The phone field is tested first, so when
	 * both are empty only the phone toast appears.
	 */
	private boolean validInput() {
       boolean result = false;
        if (mEtPhoneNum.getText() == null || mEtPhoneNum.getText().toString().length()== 0){
        	this.showToast("请填写手机号");
        }else if (mEtVerifyCode.getText() == null || mEtVerifyCode.getText().toString().length() == 0) {
			this.showToast("请填写验证码");
        } else {
        	result=true;
        }
        return result;
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		switch (msg.what) {
		case VERIFI_CODE:
			showCustomerToast("验证码已发送");
			return;
		// msg.obj is the server Message that changePhoneNum stored. The listener gets null before
		// the pop, and it is passed on with the PopBack request.
		case VERIFY:
			this.showToast(msg.obj.toString());
			returnValueListener.fragmentReturnValue(null);
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, returnValueListener);
			return;
		}
	}
	/**
	 * Builds a centred toast from toast_layout instead of the default toast look.
	 */
	private void showCustomerToast(String str) {
		Toast toast = new Toast(mContext);
		View view = View.inflate(this.getActivity(), R.layout.toast_layout,
				null);
		TextView textView = (TextView) view.findViewById(R.id.tvContent);
		textView.setText(str);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	private void changePhoneNum(String json){
		APIManager.ChangeRegisterPhone(AppInfo.INSTANCE.getToken(mContext), json, new ResponseCallBack(){
  		  @Override
  		public void onResponse(String json) {
  			  super.onResponse(json);
  			  try {
  				  JSONObject jb = new JSONObject(json);
  				  String statusCode = jb.getString("StatusCode");
  				  String message = jb.getString("Message");
  				  if (!statusCode.equals("200")) {
  					  NewPhoneFragment.this.showThreadToast(message);
  				  }else {
  					  // As in getVerification, a reply without "Data" throws here and is reported
  					  // as a parse error rather than a success.
  					  jb.getString("Data");
  					  Message msg = mHandler.obtainMessage(VERIFY);
  					  msg.obj = message;
  					  mHandler.sendMessage(msg);
  					  Out.print("getVerification:"+json);
  					  
  				  }
  			  } catch (Exception e) {
  				  NewPhoneFragment.this.showThreadToast("解析短信验证返回数据异常：" + e.getMessage());
  			  }		
  		}
  		  
  	  });
	}
	 /**
	  * Produces e.g. {"RegisterPhone":"<number>","Captcha":"<code>"} from the two fields as typed.
	  * If put throws, the object built so far is still returned.
	  */
	 private String generateJson() {
		  JSONObject jb = new JSONObject();
		  try {
			  jb.put("RegisterPhone", mEtPhoneNum.getText().toString());
			  jb.put("Captcha", mEtVerifyCode.getText().toString());
		  } catch (JSONException e1) {
			  e1.printStackTrace();
		  }
		  return jb.toString();
	  }
}
