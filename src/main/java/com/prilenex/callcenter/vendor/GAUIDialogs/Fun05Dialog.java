/*
 * Confirm dialog for one product record. The constructor stores the row index and product id, and
 * the cancel button just dismisses. Confirm puts both values in a map tagged on the confirm
 * button, calls the listener if one is set, then dismisses. There is no input, so a set listener
 * is always reached on confirm.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

public class Fun05Dialog extends Dialog  implements android.view.View.OnClickListener{

	  /**
	   * These key strings equal Fun04Dialog's, so code reading the index and id works with tags
	   * from either dialog.
	   */
	  public static String KET_PROD_IDX = "GAKET_PROD_IDX";
	  public static String KET_PROD_ID = "GAKET_PROD_ID";
	
	private Button button_01 = null;
	private Button button_02 = null;
	
	private int nRecordIdx = -1;
	private String sProdId = null;
	
	private View.OnClickListener okonclicklistener = null; 

	public Fun05Dialog(Context context, int nIdx, String sPoId) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_05);
		nRecordIdx = nIdx;
		sProdId = sPoId;
		
		button_01 = (Button)findViewById(R.id.button_01);
		button_02 = (Button)findViewById(R.id.button_02);
		
		button_01.setOnClickListener(this);
		button_02.setOnClickListener(this);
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
		else if(sender == button_02){
			OnBtnFun02_Click(sender);
		}
	}
	
    public  void setOkonclicklistener(View.OnClickListener onclicklistener) {  
    	okonclicklistener =  onclicklistener;  
    }  

	
	public void OnBtnFun01_Click(View sender) {
		dismiss();
	}
	
	public void OnBtnFun02_Click(View sender) {
		
			// A new map is built on each confirm, holding the index as an Integer and the id as a
			// String.
			HashMap <String, Object> map_data_01 = new HashMap <String, Object>();
			map_data_01.put(KET_PROD_IDX, nRecordIdx);
			map_data_01.put(KET_PROD_ID, sProdId);
			sender.setTag(map_data_01);
			
			// The listener runs before dismiss and receives the confirm button as sender.
			if(okonclicklistener != null){
				okonclicklistener.onClick(sender);
			}
 
		
 
		dismiss();
	}


}
