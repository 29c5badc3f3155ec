/*
 * Runs the registration screen: it checks the entered phone number, SMS code and passwords, then
 * starts a RegisterThread with a command map. The worker's results return through RegisterHandler,
 * created in onCreate. The handler calls back into this class through the public dialog, the
 * public phone and password fields, and the two button methods at the end. Requesting a code sets
 * the handler's isRunCheckCode flag to true and going back clears it. Each new request starts a
 * fresh thread and replaces thread_01 without stopping an earlier one. The help and agreement
 * screens open on top of this one, while going back returns to the login screen.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fraudmetrix.android.FMAgent;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegHelp01.RegHelp01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlUseAgreement.UseAgreementActivity;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

// ############### 注册窗体 ##################
public class RegisterActivity extends Activity {

	// #########################私有变量########################
	private RegisterHandler handler = null;
	/**
	 * The get-code button, whose title, background and enabled state the handler changes through
	 * the methods below.
	 */
	private Button button_01 = null;
	/**
	 * Only the most recently started worker is referenced; it is never joined or interrupted here.
	 */
	private Thread thread_01 = null;
	/**
	 * Public because RegisterHandler shows it on start-animation and dismisses it on
	 * stop-animation.
	 */
	public Fun01Dialog dialog_01 = null;
	
	// ++++++++++++++++++++控件变量+++++++++++++++++++++++++++
	private EditText edittext_01 = null;
	/**
	 * Public because RegisterHandler reads the phone number from it after a successful
	 * registration.
	 */
	public EditText edittext_02 = null;
	private EditText edittext_03 = null;
	/**
	 * Public because RegisterHandler saves this password after a successful registration.
	 */
	public EditText edittext_04 = null;
	private EditText edittext_05 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// ############# 初始化内存变量 ##########
		this.handler = new RegisterHandler( this );
		// The dialog and handler must exist before any click, since both are used as soon as a
		// worker posts messages.
		this.dialog_01 = new Fun01Dialog( this );
		// Touching outside cannot dismiss the dialog, so it stays until the stop-animation message
		// arrives.
		this.dialog_01.setCanceledOnTouchOutside( false );
		
		// ############## 注册窗体控件 ##########
		this.button_01 = (Button)findViewById(R.id.button_01);
		// From their use below: 01 is the promotion code, 02 the phone number, 03 the SMS code, 04
		// the password and 05 the password confirmation.
		this.edittext_01 = (EditText)findViewById( R.id.edittext_01 );
		this.edittext_02 = (EditText)findViewById( R.id.edittext_02 );
		this.edittext_03 = (EditText)findViewById( R.id.edittext_03 );
		this.edittext_04 = (EditText)findViewById( R.id.edittext_04 );
		this.edittext_05 = (EditText)findViewById( R.id.edittext_05 );
	}

	/**
	 * 响应返回单击命令;
	 */
	public void OnBtnBack_Clicked(View sender){
        // ############## 结束验证码计时 ############
		this.handler.isRunCheckCode = false;
		// ############## 结束当前窗体 ############
		Intent it_01 = new Intent();
		// The flag is cleared before leaving, and the login screen is started explicitly rather
		// than simply closing this one.
		it_01.setClass(this, LogOnActivity.class);
		startActivity( it_01 );
		this.finish();
		// ########## 显示窗体切换效果 #############
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
	}

	/**
	 * 响应帮助单击命令;
	 */
	public void OnBtnFun01_Clicked(View sender){
		// ############# 打开帮助窗体 ############
		Intent it_01 = new Intent();
		// The help screen opens on top and this screen is not finished, so the help screen's back
		// button returns here.
		it_01.setClass(this, RegHelp01Activity.class);
		startActivity( it_01 );
		// ########## 显示窗体切换效果 #############
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
	}
	
	/**
	 * 响应获取验证码单击命令;
	 */
	public void OnBtnFun02_Clicked(View sender){
		// ########### 检测手机号码是否已经输入 ##########
		if( this.edittext_02.getText().toString().trim().length() < 1 ){
			// The check uses trimmed text, so a phone entry of only spaces counts as empty and no
			// worker is started.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("用户手机号不能为空！");
			builder.setPositiveButton("知道了", null );
			builder.show();
			return;
		}
		
		// ###### 获得应用程序参数 ######################
		GAApplication application_01 = (GAApplication)this.getApplication();
		// The push client id comes from application parameters and is sent with the SMS request.
		String sClientId = application_01.getParams("GAKEY_GETPUSH_CLIENT_ID");
		
		this.handler.isRunCheckCode = true;
		HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
		map_param_01.put( "GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_GETCHECK_SMS );
		// The untrimmed phone text is sent, so leading or trailing spaces reach the worker.
		map_param_01.put( REGISTERPARAMS.KEY_PHONE_NUMBER , this.edittext_02.getText().toString() );
		map_param_01.put( REGISTERPARAMS.KEY_CLIENT_ID , sClientId );

		// ############# 启动发送验证码线程 ##############
		this.thread_01 = new Thread( new RegisterThread( this.handler,  map_param_01) );
		this.thread_01.start();
	}
	
	/**
	 * 响应注册单击命令;
	 */
	public void OnBtnFun03_Clicked(View sender){
		// ########### 判断所有参数是否已经输入 #####################
		if( this.edittext_02.getText().toString().trim().length() < 1 ){
			// The checks run in order, phone, SMS code, password, confirmation, and only the first
			// failure is shown; the confirmation must match the password exactly, so "ab " and
			// "ab" do not match.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("用户手机号不能为空！");
			builder.setPositiveButton("知道了", null );
			builder.show();
		} else if(this.edittext_03.getText().toString().trim().length() < 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("短信验证码不能为空！");
			builder.setPositiveButton("知道了", null );
			builder.show();
		} else if(this.edittext_04.getText().toString().trim().length() < 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("密码不能为空！");
			builder.setPositiveButton("知道了", null );
			builder.show();
		} else if( this.edittext_05.getText().toString().equals( this.edittext_04.getText().toString() ) == false ){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("两次输入的密码不一致！");
			builder.setPositiveButton("知道了", null );
			builder.show();
		} else {
			// ############# 获取应用程序参数 #################
			GAApplication application_01 = (GAApplication)this.getApplication();
			// Device identifiers and the push client id are read from application parameters, not
			// from the device directly.
			String sIMEI = application_01.getParams("GAKEY_IMEI");
			String sIMSI = application_01.getParams("GAKEY_IMSI");
			String sClientId = application_01.getParams("GAKEY_GETPUSH_CLIENT_ID");
			
			// ############## 获取手机设备指纹 #######################
			String blackBox = FMAgent.onEvent();  

			// The promotion code is sent as typed and is never checked, so it may be empty.
			HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
			map_param_01.put( "GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER );
			map_param_01.put( REGISTERPARAMS.KEY_PROMOTE_CODE , this.edittext_01.getText().toString() );
			map_param_01.put( REGISTERPARAMS.KEY_PHONE_NUMBER , this.edittext_02.getText().toString() );
			map_param_01.put( REGISTERPARAMS.KEY_SMS_CODE , this.edittext_03.getText().toString() );
			map_param_01.put( REGISTERPARAMS.KEY_USER_PASSWORD , this.edittext_04.getText().toString() );
			map_param_01.put( REGISTERPARAMS.KEY_IMEI , sIMEI );
			map_param_01.put( REGISTERPARAMS.KEY_IMSI , sIMSI );
			map_param_01.put( REGISTERPARAMS.KEY_CLIENT_ID , sClientId );
			map_param_01.put( REGISTERPARAMS.KEY_FMAGENT , blackBox );
			
			// ############# 启动注册线程 ##############
			this.thread_01 = new Thread( new RegisterThread( this.handler,  map_param_01) );
			// The register request goes out without disabling any button, so repeated taps start
			// more workers.
			this.thread_01.start();
		}
	}
	
	/**
	 * 响应服务协议单击命令;
	 */
	public void OnBtnFun04_Clicked(View sender){
		// ############# 打开用户协议窗体 ############
		Intent it_01 = new Intent();
		// The agreement screen opens on top with the same right-to-left slide as the help screen.
		it_01.setClass(this, UseAgreementActivity.class);
		startActivity( it_01 );
		// ########## 显示窗体切换效果 #############
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
	}
	
	// ########## 业务逻辑处理 ##################
	public void SetCheckCodeBtnTitle( String text ){
		// Called by the handler when a worker posts the set-title command with text under
		// "GAKEY_COMMAND_MESSAGE".
		this.button_01.setText(text);
	}
	public void EnableCheckCodeBtn( boolean enabled ){
		// The enabled and disabled states use different background drawables, so the look changes
		// along with the clickability.
		if( enabled ){
			this.button_01.setBackgroundResource(R.drawable.button_style_001);
		} else {
			this.button_01.setBackgroundResource(R.drawable.button_style_003);
		}
		this.button_01.setEnabled(enabled);
	}
}
