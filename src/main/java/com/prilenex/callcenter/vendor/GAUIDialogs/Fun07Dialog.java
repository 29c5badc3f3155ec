/*
 * Reason-choice dialog with a radio group of three options. Confirm maps the checked option to a
 * fixed reason string, hands it to the delegate and dismisses. Cancel only dismisses.
 */
package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.prilenex.callcenter.vendor.R;

public class Fun07Dialog extends Dialog  implements android.view.View.OnClickListener{

	private RadioGroup radiogroup_01 = null;
	
	private Button button_01 = null;
	private Button button_02 = null;
	
    /**
     * Callback that receives the chosen reason text from OnBtnFun02_Click.
     */
    public interface Fun07DialogDelegate {  
        //返回选中的原因  
        void didSelectItem(String sResult);  
                 
    } 

    /**
     * Public field set by the caller; when null, confirm only dismisses.
     */
    public Fun07DialogDelegate delegate;  
    
	public Fun07Dialog( Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_07);
			
		radiogroup_01 = (RadioGroup)findViewById(R.id.radiogroup_01);
		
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

	
	public void OnBtnFun01_Click(View sender) {
		dismiss();
	}
	
	public void OnBtnFun02_Click(View sender) {
		if(delegate != null){
			// Each checked radio id maps to one fixed string; with nothing checked,
			// getCheckedRadioButtonId returns -1, no branch matches and the delegate is not
			// called.
			if(radiogroup_01.getCheckedRadioButtonId() == R.id.radiobutton_01){
				delegate.didSelectItem("用户不想要了");
			}
			else if(radiogroup_01.getCheckedRadioButtonId() == R.id.radiobutton_02){
				delegate.didSelectItem("商家缺货");
			}
			else if(radiogroup_01.getCheckedRadioButtonId() == R.id.radiobutton_03){
				delegate.didSelectItem("送货时间问题");
			}
		}
		dismiss();
	}


}
