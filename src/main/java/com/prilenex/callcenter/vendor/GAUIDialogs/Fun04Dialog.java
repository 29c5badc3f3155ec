/*
 * Price-edit dialog set up entirely in its constructor, which shows the current price as the input
 * hint. On confirm, the row index, the parsed new price and the product id go into a map set as
 * the confirm button's tag, and the listener from setOkonclicklistener is called. button_01 only
 * cancels.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

public class Fun04Dialog extends Dialog  implements android.view.View.OnClickListener{

	  /**
	   * Tag map keys: the listener reads the index as an Integer, the price as a Float and the id
	   * as a String.
	   */
	  public static String KET_PROD_IDX = "GAKET_PROD_IDX";
	  public static String KET_PROD_PRICE = "GAKET_PROD_PRICE";
	  public static String KET_PROD_ID = "GAKET_PROD_ID";

	
	private Button button_01 = null;
	private Button button_02 = null;
	
	private EditText edittext_01 = null;
	
	private int nRecordIdx = -1;
	private String sProdId = null;
	
	private View.OnClickListener okonclicklistener = null; 

	public Fun04Dialog(Context context, int nIdx, String sPoId, float fPrice) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_04);
		nRecordIdx = nIdx;
		sProdId = sPoId;
		
		button_01 = (Button)findViewById(R.id.button_01);
		button_02 = (Button)findViewById(R.id.button_02);
		
		edittext_01 = (EditText)findViewById(R.id.edittext_01);
		// The price is shown as a hint with two decimals, for example 12.5 as "12.50", so the
		// field itself starts empty.
		edittext_01.setHint(String.format("%.2f", fPrice));
		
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
	
	/**
	 * Blank input just closes the dialog. Input that is not a number leaves the dialog open.
	 */
	public void OnBtnFun02_Click(View sender) {
		
		if(edittext_01.getText().toString().trim().length() > 0){
			float fNewPrice;
			try {
				// Trimmed text such as " 8 " parses to 8.0.
				fNewPrice = Float.parseFloat(edittext_01.getText().toString().trim());
			} catch (NumberFormatException e) {
				return;
			}
			HashMap <String, Object> map_data_01 = new HashMap <String, Object>();
			map_data_01.put(KET_PROD_IDX, nRecordIdx);
			map_data_01.put(KET_PROD_PRICE, fNewPrice);
			map_data_01.put(KET_PROD_ID, sProdId);
			
			// The map is put on the confirm button itself, so the listener reads it through
			// sender.getTag().
			sender.setTag(map_data_01);
			
			if(okonclicklistener != null){
				// The listener runs before dismiss, while the dialog is still showing.
				okonclicklistener.onClick(sender);
			}
		}

 
		dismiss();
	}


}
