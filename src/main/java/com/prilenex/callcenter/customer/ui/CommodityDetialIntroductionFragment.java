/*
 * Shows the introduction page of a commodity detail screen: three tab buttons and a WebView. The
 * WebView loads a bundled HTML page and, once it finishes, passes the commodity's descURL text
 * into that page's setContent function. Clicking a tab recolors the three labels, records the tab
 * index and shifts the cursor view under the chosen tab. The commodity comes from the arguments in
 * onCreate, which runs before onCreateView and so before initView reads it.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;

/**
 * 商品详情-商品介绍
 *
 */
public class CommodityDetialIntroductionFragment extends BaseFragment implements View.OnClickListener {

    private View btnIntroduction, btnSpecification, btnService; //商品介绍，商品规格和服务介绍
    private TextView introductionTextView, specificationTextView, serviceTextView;
    /**
     * 0, 1 or 2 for introduction, specification and service. It keeps its old value if a view with
     * another id is passed.
     */
    private int currentIndex = 0; // 当前展示的下标
    private Commodity commodity;
    private WebView mWV;
    /**
     * The arguments are expected to carry a Serializable Commodity under "commodity".
     */
    public static CommodityDetialIntroductionFragment newInstance(Bundle data) {
        CommodityDetialIntroductionFragment fragment = new CommodityDetialIntroductionFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commodity = (Commodity) getArguments().getSerializable("commodity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_commoditydetial_introduction, container, false);
        initView(rootView);
        initImageView(rootView);
        return rootView;
    }
    
    /**
     * 定义画面中的控件及相关事件的处理
     */
    public void initView(View rootView) {

        btnIntroduction = rootView.findViewById(R.id.btn_commoditydetial_introduction);
        btnSpecification = rootView.findViewById(R.id.btn_commoditydetial_introduction_specification);
        btnService = rootView.findViewById(R.id.btn_commoditydetial_service);
        btnIntroduction.setOnClickListener(this);
        btnSpecification.setOnClickListener(this);
        btnService.setOnClickListener(this);

        introductionTextView = (TextView)rootView.findViewById(R.id.txt_commoditydetial_introduction);
        specificationTextView = (TextView)rootView.findViewById(R.id.txt_commoditydetial_introduction_specification);
        serviceTextView = (TextView)rootView.findViewById(R.id.txt_commoditydetial_service);
        mWV = (WebView)rootView.findViewById(R.id.wvIntroduction);
        // JavaScript must be on for the setContent call made after the page loads.
        mWV.getSettings().setJavaScriptEnabled(true);
        Out.print("descUrl:"+commodity.descURL);
        mWV.loadUrl("file:///android_asset/customer_goodsDetail.html");
        mWV.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// 转义后再放入 JS 字符串字面量
				String content = String.valueOf(commodity.descURL).replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
				// Backslashes are escaped first so that the backslashes added for quotes and line
				// breaks are not doubled. For example, descURL a'b becomes setContent('a\'b'), and
				// a null descURL is passed as the text null.
				mWV.loadUrl("javascript:setContent('"+content+"')");
			}
		});
    }
    
    /**
     * Greys all three labels, then turns the matching one orange and sets currentIndex before
     * moving the cursor.
     */
    public void changeTextViewStyle(View view) {
        introductionTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
        specificationTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
        serviceTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
        switch (view.getId()) {
            case R.id.btn_commoditydetial_introduction:
                currentIndex = 0;
                introductionTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
                break;
            case R.id.btn_commoditydetial_introduction_specification:
                currentIndex = 1;
                specificationTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
                break;
            case R.id.btn_commoditydetial_service:
                currentIndex = 2;
                serviceTextView.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
                break;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // The left margin is the index times one third of the screen width, with the integer
        // division done first. For a width of 1080, index 2 gives 720; for 1000, index 2 gives
        // 666.
        lp.setMargins(currentIndex * (Util.screenWidth / 3), 0, 0, 0);
        cursor.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // All three tab ids go to changeTextViewStyle; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_commoditydetial_introduction:
                changeTextViewStyle(v);
                break;
            case R.id.btn_commoditydetial_introduction_specification:
                changeTextViewStyle(v);
                break;
            case R.id.btn_commoditydetial_service:
                changeTextViewStyle(v);
                break;
        }
    }
}
