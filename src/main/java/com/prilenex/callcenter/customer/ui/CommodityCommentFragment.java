/*
 * Shows a product's comment screen with five filter tabs (all, good, middle, bad, image) and a
 * back button. onCreateView inflates the layout, then initView wires every tab and the back button
 * to this fragment's onClick, and then initImageView runs. A tab click goes through
 * changeTextViewStyle. That method greys every label and count, turns the tapped pair orange,
 * stores the tab's position in currentIndex and slides the cursor under that tab. The back button
 * asks the fragment change listener to pop back.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Util;

/**
 * 商品评论界面
 */
public class CommodityCommentFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Position of the selected tab, from 0 for all to 4 for image. It starts at 0, and only
	 * changeTextViewStyle changes it, using it to place the cursor.
	 */
	private int currentIndex = 0;
	/**
	 * Clickable tab areas. Their ids are the cases that onClick and changeTextViewStyle match.
	 */
	private View btnCommodityCommentAll,btnCommodityCommentGood,btnCommodityCommentMiddle,btnCommodityCommentBad,btnCommodityCommentImage;
	/**
	 * Tab labels, with the tab counts on the next line. Each tab has one of each, and the two are
	 * always recoloured together.
	 */
	private TextView commodityCommentAll,commodityCommentGood,commodityCommentMiddle,commodityCommentBad,commodityCommentImage;
	private TextView commodityCommentAllNumber,commodityCommentGoodNumber,commodityCommentMiddleNumber,commodityCommentBadNumber,commodityCommentImageNumber;
	

	/**
	 * Takes no arguments, and the fragment reads nothing from a bundle.
	 */
	public static CommodityCommentFragment newInstance() {
		CommodityCommentFragment commodityCommentFragment = new CommodityCommentFragment();
		return commodityCommentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_commodity_comment, container,false);
		initView(rootView);
		// tabNumber is set after initView and before initImageView. The value 5 matches the five
		// tabs wired in initView.
		tabNumber = 5;
		initImageView(rootView);
		return rootView;
	}
	
	private void initView(View rootView){
		// The root view also gets this listener, but its id matches no case in onClick. A tap on
		// the background is therefore handled here instead of passing to a view below.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_commodity_comment_back).setOnClickListener(this);
		btnCommodityCommentAll = rootView.findViewById(R.id.btn_commodity_comment_all);
		btnCommodityCommentGood = rootView.findViewById(R.id.btn_commodity_comment_good);
		btnCommodityCommentMiddle = rootView.findViewById(R.id.btn_commodity_comment_middle);
		btnCommodityCommentBad = rootView.findViewById(R.id.btn_commodity_comment_bad);
		btnCommodityCommentImage = rootView.findViewById(R.id.btn_commodity_comment_image);
		btnCommodityCommentAll.setOnClickListener(this);
		btnCommodityCommentGood.setOnClickListener(this);
		btnCommodityCommentMiddle.setOnClickListener(this);
		btnCommodityCommentBad.setOnClickListener(this);
		btnCommodityCommentImage.setOnClickListener(this);
		
		// findViewById returns a plain View, so each label and count is cast to TextView.
		commodityCommentAll = (TextView) rootView.findViewById(R.id.txt_commodity_comment_all);
		commodityCommentGood = (TextView) rootView.findViewById(R.id.txt_commodity_comment_good);
		commodityCommentMiddle = (TextView) rootView.findViewById(R.id.txt_commodity_comment_middle);
		commodityCommentBad = (TextView) rootView.findViewById(R.id.txt_commodity_comment_bad);
		commodityCommentImage = (TextView) rootView.findViewById(R.id.txt_commodity_comment_image);
		
		commodityCommentAllNumber = (TextView) rootView.findViewById(R.id.txt_commodity_comment_all_number);
		commodityCommentGoodNumber = (TextView) rootView.findViewById(R.id.txt_commodity_comment_good_number);
		commodityCommentMiddleNumber = (TextView) rootView.findViewById(R.id.txt_commodity_comment_middle_number);
		commodityCommentBadNumber = (TextView) rootView.findViewById(R.id.txt_commodity_comment_bad_number);
		commodityCommentImageNumber = (TextView) rootView.findViewById(R.id.txt_commodity_comment_image_number);
		
	}
	

	@Override
	public void onClick(View v) {
		// All five tab cases call the same method, which tells the tabs apart by view id again.
		// The back case leaves the screen and passes no bundle.
		switch(v.getId()){
		case R.id.btn_commodity_comment_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack,null, null);
			break;
		case R.id.btn_commodity_comment_all:
			changeTextViewStyle(v);
			break;
		case R.id.btn_commodity_comment_good:
			changeTextViewStyle(v);
			break;
		case R.id.btn_commodity_comment_middle:
			changeTextViewStyle(v);
			break;
		case R.id.btn_commodity_comment_bad:
			changeTextViewStyle(v);
			break;
		case R.id.btn_commodity_comment_image:
			changeTextViewStyle(v);
			break;
		}
	}
	
	public void changeTextViewStyle(View view){
		// Every label and count is reset to grey first, so at most one tab is orange after the
		// switch below.
		commodityCommentAll.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentGood.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentMiddle.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentBad.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentImage.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		
		commodityCommentAllNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentGoodNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentMiddleNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentBadNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		commodityCommentImageNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_grey));
		
		// Maps the tapped tab to its index: all 0, good 1, middle 2, bad 3, image 4. An unlisted
		// view id keeps the previous index and leaves every tab grey.
		switch(view.getId()){
		case R.id.btn_commodity_comment_all:
			currentIndex = 0;
			commodityCommentAllNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			commodityCommentAll.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.btn_commodity_comment_good:
			currentIndex = 1;
			commodityCommentGoodNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			commodityCommentGood.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.btn_commodity_comment_middle:
			currentIndex = 2;
			commodityCommentMiddleNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			commodityCommentMiddle.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.btn_commodity_comment_bad:
			currentIndex = 3;
			commodityCommentBadNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			commodityCommentBad.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			break;
		case R.id.btn_commodity_comment_image:
			currentIndex = 4;
			commodityCommentImageNumber.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			commodityCommentImage.setTextColor(getActivity().getResources().getColor(R.color.txt_color_orange));
			break;
		}
		// The cursor's left margin is the index times one fifth of the screen width. With
		// Util.screenWidth at 1080, each tab is 216 pixels, so the bad tab (index 3) moves the
		// cursor to 648. Integer division drops any remainder. The cast requires the cursor to sit
		// in a LinearLayout.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.setMargins(currentIndex * (Util.screenWidth / 5), 0, 0, 0);
		cursor.setLayoutParams(lp);
	}
	
}
