/*
 * Text-edit dialog that copies a caller's TextView text into its EditText and, on confirm, writes
 * the trimmed edit back into that same TextView. The title label is hidden when no title is given.
 * Cancel dismisses without changing anything.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.R;

public class Fun06Dialog extends Dialog  implements android.view.View.OnClickListener{

	private TextView textview_01 = null;
	
	private TextView textview_02 = null;
	
	private EditText edittext_01 = null;
	
	private Button button_01 = null;
	private Button button_02 = null;
	

	public Fun06Dialog(Context context, TextView srctextview, String  title) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_06);
			
		// The caller's view is kept and written to directly; if it is null, confirm only
		// dismisses.
		textview_02 = srctextview;
		
		textview_01 = (TextView)findViewById(R.id.textview_01);
		
		edittext_01 = (EditText)findViewById(R.id.edittext_01);
		
		button_01 = (Button)findViewById(R.id.button_01);
		button_02 = (Button)findViewById(R.id.button_02);
		
		// A null title hides the label with GONE so it takes no space, while an empty string still
		// shows an empty label.
		if(title != null){
			textview_01.setVisibility(View.VISIBLE);
			textview_01.setText(title);
		}
		else{
			textview_01.setVisibility(View.GONE);
		}
		
		if(textview_02 != null){
			edittext_01.setText(textview_02.getText());
		}
		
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

	
	public void OnBtnFun01_Click(View sender) {
		dismiss();
	}
	
	public void OnBtnFun02_Click(View sender) {
		
		if(textview_02 != null){
			// The text is trimmed, so "  abc " becomes "abc" and blank input clears the caller's
			// text.
			textview_02.setText(edittext_01.getText().toString().trim());
		}
		
		
		dismiss();
	}


}
