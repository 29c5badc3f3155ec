/*
 * Base page for one about-us text: a subclass fixes a title and a JSON key, the view shows the
 * title, and each time the view is built it asks Customer/AboutUs for the texts. From the answer
 * it shows only the one string stored under that key in Data.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;

import org.json.JSONObject;

/**
 * A page of the about-us texts (Customer/AboutUs): a title bar with back, and the text the answer
 * holds under one key. The register, about-us and credit screens open its subclasses.
 */
public abstract class AboutTextFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Both are fixed by the subclass constructor. AboutRecommend, for example, passes "什么是推荐码" and
	 * "RewardRule".
	 */
	private final String title;
	private final String key;
	private TextView txtContent;

	protected AboutTextFragment(String title, String key) {
		this.title = title;
		this.key = key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about_text, container, false);
		// The root view takes every tap on the page; a tap anywhere other than back falls to the
		// default branch and does nothing.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.txt_title)).setText(title);
		txtContent = (TextView) rootView.findViewById(R.id.txt_content);
		// The request is sent again every time the view is recreated, for example after returning
		// from another page.
		customerAboutUs();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		default:
			break;
		}
	}

	public void customerAboutUs() {
		APIManager.customerAboutUs(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					super.onResponse(response);
					// Any answer that is not JSON, or that lacks StatusCode, Message or Data,
					// throws here or below and ends in the catch.
					JSONObject localJSONObject = new JSONObject(response);
					String StatusCode = localJSONObject.getString("StatusCode");
					String Message = localJSONObject.getString("Message");
					// getString turns a numeric 200 into "200", so either form of the code passes.
					if (!StatusCode.equals("200")) {
						showThreadToast(Message);
					} else {
						JSONObject jsondata = localJSONObject.getJSONObject("Data");
						// Throws when the answer has no value under this page's key, which also
						// ends in the error toast.
						txtContent.setText(jsondata.getString(key));
					}
				} catch (Exception localException) {
					showThreadToast("解析数据异常：" + localException.getMessage());
				}
			}
		});
	}
}
