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
 * 什么是推荐码 (the recommend-code hint on the register page): shows the RewardRule text of the about-us answer (Customer/AboutUs).
 */
public class AboutRecommend extends BaseFragment implements View.OnClickListener {

	private TextView txtContent;

	public static AboutRecommend newInstance() {
		AboutRecommend fragment = new AboutRecommend();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about_text, container, false);
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.txt_title)).setText("什么是推荐码");
		txtContent = (TextView) rootView.findViewById(R.id.txt_content);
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
					JSONObject localJSONObject = new JSONObject(response);
					String StatusCode = localJSONObject.getString("StatusCode");
					String Message = localJSONObject.getString("Message");
					if (!StatusCode.equals("200")) {
						showThreadToast(Message);
					} else {
						JSONObject jsondata = localJSONObject.getJSONObject("Data");
						txtContent.setText(jsondata.getString("RewardRule"));
					}
				} catch (Exception localException) {
					showThreadToast("解析数据异常：" + localException.getMessage());
				}
			}
		});
	}
}
