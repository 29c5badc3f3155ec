package com.prilenex.callcenter.vendor.GAUIDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.prilenex.callcenter.vendor.R;

/**
 * Busy dialog shown while a worker thread talks to the server (command 257 shows it, 258
 * dismisses it).
 */
public class Fun01Dialog extends Dialog {

	public Fun01Dialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The transparent background leaves only the layout visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_fun_01);
	}
}
