/*
 * Shows a countdown dialog that, when the countdown ends or the button is pressed, dismisses
 * itself and finishes the given activity with RESULT_OK and an extra GAKEY_LIST_VIEW_ID of 2.
 * onCreate starts a background thread that sends messages to a handler created on the calling
 * thread. For what=1 the handler updates the label, and for what=2 it runs the same close path as
 * the button.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.R;

public class Fun02Dialog extends Dialog  implements android.view.View.OnClickListener{
	
	public static final String KEY_COMMAND_CODE = "KEY_COMMAND_CODE_D02";
	
	private Button button_01 = null;
	private TextView textview_01 = null;

	 /**
	  * The handler is built in onCreate, so its messages run on that thread, which lets it change
	  * the dialog's views.
	  */
	 class FunHandler extends Handler {
			 
			private Fun02Dialog mDialog =null;
	 
	        public FunHandler(Fun02Dialog dialog) {
	        	super();
	        	mDialog = dialog;
	        }
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            int state = msg.what;
	            if(state ==1 && mDialog != null){

	            	// arg1 carries the seconds left, so the label reads for example "2 秒".
	            	mDialog.textview_01.setText(String.format("%d 秒", msg.arg1));
	            }
	            else if(state ==2 && mDialog != null){
	            	mDialog.OnBtnFun01_Click(mDialog.button_01);
	            }
	        }
	    }
	    class ThreadFun01 implements Runnable {
	    	
	    	private FunHandler mHandler_01 = null;
	        public ThreadFun01(FunHandler handler) {
	            this.mHandler_01 = handler;
	        }
	        @Override
	        public void run() {
	        	//倒计时 3, 2, 1, 0 秒
	        	int count = 4;
	        	// count starts at 4 and is decremented before each check, so the loop sends 3, 2,
	        	// 1 and 0 and sleeps one second after each; the close message comes about four
	        	// seconds after start.
	        	while(--count > -1){
	        		if(mHandler_01 == null){return;}
	        		Message msg = new Message();
	                msg.what = 1;
	                msg.arg1 = count;
	                mHandler_01.sendMessage(msg);
	                
	                try {
	                	Thread.sleep(1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
	                
	                Message msg = new Message();
	                msg.what = 2;
	                // what=2 makes the handler call OnBtnFun01_Click with the dialog's button, the
	                // same path a tap takes.
	                mHandler_01.sendMessage(msg);
	            
	          

	        }
	    }
	 
	private FunHandler handler_01 =null;
	private Activity activity_01 = null;

	public Fun02Dialog(Context context, Activity activity) {
		super(context);
		activity_01 = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_02);
		
		button_01 = (Button)findViewById(R.id.button_01);
		textview_01 = (TextView)findViewById(R.id.textview_01);
		
		textview_01 = (TextView)findViewById(R.id.textview_01);
		
		// The handler must exist before the thread starts, because the thread uses it as soon as
		// it runs.
		handler_01 = new FunHandler(this);
		
		button_01.setOnClickListener(this);
		
		Thread thread_01 = new Thread(new ThreadFun01(handler_01));
		thread_01.start();
	}

	@Override
	public void show() {
		super.show();
		
		
	}

	@Override
	public void onClick(View sender) {
		if(sender == button_01){
			OnBtnFun01_Click(sender);
		}
	}
	
	/**
	 * The dialog is dismissed first, then the result is set and the activity finished with a slide
	 * animation; with a null activity the dialog only closes.
	 */
	public void OnBtnFun01_Click(View sender) {
		dismiss();
		
		if(activity_01 != null){
			
			Intent it_02 = new Intent();
			Bundle bundle_01 = new Bundle();
			bundle_01.putInt("GAKEY_LIST_VIEW_ID", 2);
			it_02.putExtras(bundle_01);
			activity_01.setResult(Activity.RESULT_OK, it_02);
			
			activity_01.finish();
			activity_01.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}


}
