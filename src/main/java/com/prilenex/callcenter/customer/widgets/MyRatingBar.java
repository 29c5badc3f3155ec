/*
 * A horizontal LinearLayout that inflates the ratingbar layout into itself; setRating then sets
 * the medal drawable on the first ImageViews inside that layout's first child, one per point.
 */
package com.prilenex.callcenter.customer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilenex.callcenter.customer.R;

public class MyRatingBar extends LinearLayout {
	private final int MAX_NUM=5;
	private LinearLayout mViewGroup;
	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a root given and attach left on, inflate attaches the layout to this view and
		// returns this view itself, so mViewGroup is the widget and its child 0 is the inflated
		// top view.
		mViewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ratingbar, this);
	}
	
	/**
	 * The rating is capped at MAX_NUM, so 7 lights 5 images. Zero or a negative value runs no loop
	 * iterations and changes nothing.
	 */
	public void setRating(int num){
		if(num>MAX_NUM)
			num=MAX_NUM;
		LinearLayout viewGroup=(LinearLayout) mViewGroup.getChildAt(0);
		
		System.out.println("count:"+viewGroup.getChildCount());
		for(int i=1;i<=num;i++){
			ImageView view=(ImageView)viewGroup.getChildAt(i-1);
			view.setImageResource(R.drawable.icon_medal);
		}
	}

}
