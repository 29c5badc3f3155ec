/*
 * Shows a dialog with no title bar, a transparent window and the dialog_fun_03 layout, whose one
 * wired button dismisses it.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prilenex.callcenter.vendor.R;

public class Fun03Dialog extends Dialog  implements android.view.View.OnClickListener{
	
	private Button button_01 = null;

	public Fun03Dialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_03);
		
		button_01 = (Button)findViewById(R.id.button_01);
		
		button_01.setOnClickListener(this);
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
	
	public void OnBtnFun01_Click(View sender) {
		dismiss();
	}


}
