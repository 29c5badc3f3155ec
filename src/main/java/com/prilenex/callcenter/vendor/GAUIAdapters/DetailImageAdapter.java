/*
 * Serves prebuilt page views from a list to a ViewPager. Each view is added to the container when
 * shown and removed when paged away. This adapter never changes the list, so a removed view can be
 * added again.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.FormFile;

import java.util.List;

/**
 * Pages the product picture views; page i belongs to picture slot i.
 */
public class DetailImageAdapter extends PagerAdapter {

    private List<View> mViewList = null;
    private FormFile[] mImgs = null;

    public DetailImageAdapter(List<View> viewList, FormFile[] imgs) {
        this.mViewList = viewList;
        this.mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
