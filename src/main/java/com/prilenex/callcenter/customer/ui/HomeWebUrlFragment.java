package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;

/**
 * Web page opened from the home page (banners, 名品折扣, 积分商城): the bundle gives the "title"
 * shown in the title bar and the "webUrl" loaded in the WebView.
 */
public class HomeWebUrlFragment extends BaseFragment implements View.OnClickListener {

	private WebView mWebView;

	public static HomeWebUrlFragment newInstance(Bundle bundle) {
		HomeWebUrlFragment fragment = new HomeWebUrlFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_web_url, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root keeps taps from falling through to the screen below.
		view.setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
		mWebView = (WebView) view.findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of handing off to a browser.
		mWebView.setWebViewClient(new WebViewClient());
		Bundle bundle = getArguments();
		// With no arguments the title stays empty and nothing loads. A null webUrl also loads
		// nothing.
		if (bundle != null) {
			txtTitle.setText(bundle.getString("title"));
			String webUrl = bundle.getString("webUrl");
			if (webUrl != null) {
				mWebView.loadUrl(webUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back walks the page history first, then leaves the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// mWebView must not be used after destroy(). The next onViewCreated finds a fresh one.
		mWebView.destroy();
		super.onDestroyView();
	}
}
