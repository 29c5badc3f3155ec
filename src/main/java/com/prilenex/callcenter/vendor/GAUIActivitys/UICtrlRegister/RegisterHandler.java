/*
 * Receives HashMap messages from the register worker on the main thread and applies them to
 * RegisterActivity. It dispatches on "GAKEY_COMMAND_CODE" to show or hide the progress dialog,
 * change the get-code button, or report results. If the activity has been collected, messages are
 * dropped. Success saves the entered phone number and password in application parameters and moves
 * to the login screen. Failures appear as a toast or as an alert. The public isRunCheckCode flag
 * is set by the activity and cleared here on success.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

// ############ 业务逻辑数据处理 ##################
public class RegisterHandler extends Handler {
	/**
	 * A weak reference, so queued messages do not keep a finished RegisterActivity in memory.
	 */
	WeakReference<RegisterActivity> mActivity;
	/**
	 * Starts true; RegisterActivity sets it when requesting a code and clears it on back, and
	 * registration success clears it here.
	 */
	public  boolean isRunCheckCode = true;
	
	public RegisterHandler( RegisterActivity act ){
		mActivity = new WeakReference<RegisterActivity>(act);
	}

	@Override
	public void handleMessage( Message msg ) {
		super.handleMessage(msg);
		
		// Each message must carry a HashMap with an Integer under "GAKEY_COMMAND_CODE"; codes that
		// match no branch, such as the SMS success code, are ignored.
		if( mActivity.get() != null ){
			// ############## 获取传递参数 ################
			int nCmdCode = (int)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
			
			// 257: 开始动画
			if( nCmdCode == GAPARAMS.COMMAND_START_ANIMATION ){
				this.OnStartAnim(msg);
			}
			// 258: 结束动画
			else if( nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION ){
				this.OnStopAnim(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_REGISTER_SUCCESS ){
				this.OnRegisterSucc(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_REGISTER_FAIL ){
				this.OnRegisterFail(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_DISABLE_GETCHECKBTN ){
				this.OnFun01(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_ENABLE_GETCHECKBTN ){
				this.OnFun02(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_SETTITLE_GETCHECKBTN ){
				this.OnFun03(msg);
			}
			else if( nCmdCode == REGISTERPARAMS.COMMAND_GETCHECK_SMS_FAIL ){
				this.OnFun04(msg);
			}
		}
	}
	
	// ########## 业务逻辑处理 ##################
	/**
	 * 开始动画执行函数;
	 * @param msg
	 */
	private void OnStartAnim( Message msg ){
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// The shared progress dialog is shown for start-animation; workers post this before their
		// network work.
		theActivity.dialog_01.show();
	}
	
	/**
	 * 结束动画动画函数;
	 * @param msg
	 */
	private void OnStopAnim( Message msg ){
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// The dismiss pairs with the show above; workers post stop-animation last.
		theActivity.dialog_01.dismiss();
	}
	
	/**
	 * 数据请求成功;
	 * @param msg
	 */
	private void OnCommandSucc( Message msg ){

	}
	
	/**
	 * 数据请求失败;
	 * @param msg
	 */
	private void  OnCommandFail( Message msg ){
		// ########## 获取界面对象 ##################
		RegisterActivity theActivity = mActivity.get();
		 
		// ###### 填充动态图标提示 ######################
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(),
                (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"),
                Toast.LENGTH_LONG);
		// The error text from "GAKEY_ERROR_MESSAGE" is shown as a long toast centred on the
		// screen.
		toast_01.setGravity( Gravity.CENTER, 0, 0);
		toast_01.show();	
	}
	
	/**
	 * 响应注册成功;
	 * @param msg
	 */
	private void OnRegisterSucc( Message msg ){
		// ############# 执行父类请求成功后续 ###########
		this.OnCommandSucc( msg );
		
		// ############# 设置系统参数 ################
		this.isRunCheckCode = false;
		// The phone number and password are read from the activity's fields when success arrives,
		// not taken from the message.
		GAApplication application_01 = (GAApplication)mActivity.get().getApplication();
		application_01.setParams( "GAKEY_USER_SAVE_PASSWORD", "true" );
		application_01.setParams( "GAKEY_USER_SAVE_PASSWORD", "true" );
		application_01.setParams( "GAKEY_USER_ACCOUNT",  mActivity.get().edittext_02.getText().toString() );
		application_01.setParams( "GAKEY_USER_PASSWORD",  mActivity.get().edittext_04.getText().toString() );
		
		// ############### 结束当前窗体 ################
		RegisterActivity theActivity = mActivity.get();
		Intent it_01 = new Intent();
		it_01.setClass(theActivity, LogOnActivity.class);
        // The login screen is started from this activity after finish has been called on it.
        theActivity.finish();
		theActivity.startActivity( it_01 );
		
		// ########## 显示窗体切换效果 #############
		theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
	}
	
	/**
	 * 响应注册失败;
	 * @param msg
	 */
	private void OnRegisterFail( Message msg ){
		// A registration failure only shows the toast; the form keeps what was entered.
		this.OnCommandFail( msg );
	}
	
	/**
	 * 禁用获取按钮;
	 * @param msg
	 */
	private void OnFun01( Message msg ){
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// ################ 设置禁用状态 ###########
		theActivity.EnableCheckCodeBtn(false);
	}
	
	/**
	 * 启用获取按钮;
	 * @param msg
	 */
	private void OnFun02( Message msg ){
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// ################ 设置启用状态 ###########
		theActivity.EnableCheckCodeBtn(true);
	}
	
	/**
	 * 设置动态标题;
	 * @param msg
	 */
	private void OnFun03( Message msg ){
		// ########## 获取参数列表 ################
		HashMap<String, Object> params = (HashMap<String, Object>)msg.obj;
		
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// ################ 设置动态标题 ###########
		theActivity.SetCheckCodeBtnTitle( (String)params.get("GAKEY_COMMAND_MESSAGE") );
	}
	
	// + 发送短信失败 +
	private void OnFun04( Message msg ){
		// ################ 获取界面对象 ###########
		RegisterActivity theActivity = mActivity.get();
		
		// ################ 设置错误提示  ###########
        AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);
        // An SMS request failure uses a modal alert with a title, unlike the toast used for
        // registration failure.
        builder.setTitle("错误");
        builder.setMessage( (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE") );
        builder.setPositiveButton("知道了", null );
        builder.create().show();
	}
	
	/**
	 * 返回当前界面;
	 * @return
	 */
	public RegisterActivity getActivity(){
		// Returns null once the activity has been collected, so callers must check the result.
		RegisterActivity theActivity = mActivity.get();
		
		return theActivity;
	}
	
}
