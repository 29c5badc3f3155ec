/*
 * Shows the information page of a commodity detail screen: an image pager, the name, price,
 * service label, packaging fee, a quantity editor and three styled text items. The commodity is
 * first read from the arguments in onCreate, then replaced in initView by the parent
 * CommodityDetialFragment's commodity, so the fragment must sit inside that parent. ButterKnife
 * binds views in onCreateView, onViewCreated fills them, and onDestroyView unbinds them. Quantity
 * changes from typing or from the minus and plus buttons are written to the commodity with
 * setCount and sent to the listener given to newInstance.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.DisplayUtil;
import com.prilenex.callcenter.customer.widgets.JazzyViewPager.JazzyViewPager;
import com.prilenex.callcenter.customer.widgets.JazzyViewPager.OutlineContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 商品详情-商品信息
 *
 */
public class CommodityDetialInformationFragment extends BaseFragment implements View.OnClickListener {

    private JazzyViewPager jazzyViewPager;
    private Commodity commodity;
    private TextView commodityDetialName,commodityDetialPrice;
    private LinearLayout btnCommoditydetialIntroduction;
    private TextView txt_packaging_fee;
    /**
     * Receives each new quantity; when it is null, changes are only stored on the commodity.
     */
    private FragmentReturnValueListener mListener;
    private EditText mEtNum;
    private TextView mTvProperty;

    /**
     * The listener is kept on the instance, not in the arguments, so a fragment the system
     * recreates from its arguments has none.
     */
    public static CommodityDetialInformationFragment newInstance(Bundle data, FragmentReturnValueListener listener) {
        CommodityDetialInformationFragment fragment = new CommodityDetialInformationFragment();
        fragment.mListener = listener;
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
        View rootView = inflater.inflate(R.layout.fragment_commoditydetial_information, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound tvItem1 to tvItem3, which initView fills at its end.
        initView(view);
    }

    public void initView(View rootView) {
        jazzyViewPager = (JazzyViewPager) rootView.findViewById(R.id.jv_commoditydetial);
        // Called before the commodity is replaced from the parent below, so the pager's image list
        // comes from the commodity read out of the arguments.
        setJazzyViewPager(JazzyViewPager.TransitionEffect.CubeIn);

        btnCommoditydetialIntroduction = (LinearLayout) rootView.findViewById(R.id.btn_commoditydetial_introduction);
        btnCommoditydetialIntroduction.setOnClickListener(this);
        
        // From here on, the parent's commodity is the one shown and the one whose count is
        // updated.
        commodity = ((CommodityDetialFragment)getParentFragment()).getCommodity();
        
        commodityDetialName = (TextView) rootView.findViewById(R.id.txt_commoditydetial_name);
        commodityDetialName.setText(commodity.getName());

        commodityDetialPrice = (TextView) rootView.findViewById(R.id.txt_commoditydetial_price);
        txt_packaging_fee = (TextView)rootView.findViewById(R.id.txt_packaging_fee);//打包费
        //显示商品的上门属性
        mTvProperty = (TextView)rootView.findViewById(R.id.tvProperty);
        // A ProductProperty of 1 or 2 maps to a fixed label; any other value leaves the label
        // empty.
        String productProperty="";
        if(commodity.ProductProperty == 1)
        	productProperty = "可上门";
        else if(commodity.ProductProperty == 2)
        	productProperty = "仅到店";
        mTvProperty.setText(productProperty);
        
        //此处判断领卷中心和标准列表，如果是领卷中心的不进行 取去区间，直接显示原价
        if(commodity.getDeliverType()!=0){
        	// A nonzero deliver type shows the plain price with the fee visible. Otherwise type 31
        	// shows the discount price with the fee, and any other type shows the price range with
        	// the fee hidden.
        	commodityDetialPrice.setText("￥"+commodity.getPrice());
        	txt_packaging_fee.setVisibility(View.VISIBLE);
        }else{
            if(commodity.type == 31){
            	txt_packaging_fee.setVisibility(View.VISIBLE);
            	commodityDetialPrice.setText("￥"+commodity.getDiscountPrice());
            }else{
            	commodityDetialPrice.setText("￥"+commodity.getPriceRange());
            	txt_packaging_fee.setVisibility(View.GONE);
            }
        }

        // The fee text is set in every case, even when the view was hidden above.
        txt_packaging_fee.setText(String.format("打包费:￥%s", "" + commodity.getPackageFee()));
        final TextView minusButton = (TextView)rootView.findViewById(R.id.btn_commoditydetial_minus);
        final TextView plusButton = (TextView)rootView.findViewById(R.id.btn_commoditydetial_plus);
        mEtNum = (EditText)rootView.findViewById(R.id.edit_commoditydetial_number);
        // The field starts at the commodity's stored count.
        mEtNum.setText(commodity.getCount()+"");
        
        // With a nonzero deliver type the quantity is fixed: the field and both buttons are
        // disabled, their listeners removed and their backgrounds greyed.
        if(commodity.getDeliverType()!=0){      	
        	mEtNum.setEnabled(false);
        	minusButton.setOnClickListener(null);
        	minusButton.setEnabled(false);
        	minusButton.setBackgroundColor(getResources().getColor(R.color.light_grey));
        	plusButton.setOnClickListener(null);
        	plusButton.setEnabled(false);
        	plusButton.setBackgroundColor(getResources().getColor(R.color.light_grey));
        }else{
        	mEtNum.setEnabled(true);
        	// Registered before the button listeners, so the buttons' own setText calls also pass
        	// through this watcher.
        	mEtNum.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A typed quantity is stored as the buttons store theirs; non-numeric text is ignored.
                    try {
                        int number = Integer.parseInt(s.toString());
                        commodity.setCount(number);
                        if(null != mListener){
                        	mListener.fragmentReturnValue(number);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            });
        	minusButton.setEnabled(true);
        	minusButton.setBackgroundColor(getResources().getColor(android.R.color.white));
        	minusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Parsing assumes the field holds digits. Empty text counts as 0 and
                    // non-numeric text throws NumberFormatException.
                    Integer number = mEtNum.getText().toString().isEmpty() ? 0 : Integer.valueOf(mEtNum.getText().toString());
                    // Decrements only above zero, so the count never goes below 0. At 0 the text
                    // is left alone, but 0 is still stored and reported. For example "3" becomes
                    // "2", and setText fires the watcher, which stores and reports 2 first.
                    if (number > 0) {
                        number = number - 1;
                        mEtNum.setText("" + number);
                    }
                    // Stores and reports the value again, after the watcher has done the same for
                    // the new text.
                    commodity.setCount(number);
                    if(null != mListener){
                    	mListener.fragmentReturnValue(number);
                    }
                }
            });
            
            plusButton.setEnabled(true);
            plusButton.setBackgroundColor(getResources().getColor(android.R.color.white));   
            plusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty text counts as 0, so the first tap yields 1; for example "4" becomes
                    // "5".
                    Integer number = mEtNum.getText().toString().isEmpty() ? 0 : Integer.valueOf(mEtNum.getText().toString());
                    number = number + 1;
                    // As with minus, setText triggers the watcher, which stores and reports the
                    // new value before the two lines below repeat it.
                    mEtNum.setText("" + number);
                    commodity.setCount(number);
                    if(null != mListener){
                    	mListener.fragmentReturnValue(number);
                    }
                }
            });
        }

        String item1 = getActivity().getString(R.string.item1);
        String item21 = getActivity().getString(R.string.item21);
        String item22 = getActivity().getString(R.string.item22);
        String item3 = getActivity().getString(R.string.item3);

        tvItem1.setText(getSpannableStringBuilder(item1, 2, 5));
        // tvItem2 joins two built pieces, each made from its own string and index pair.
        tvItem2.setText(getSpannableStringBuilder(item21, 6, 12).append(getSpannableStringBuilder(item22, 8, 10)));
        tvItem3.setText(getSpannableStringBuilder(item3, 2, 5));

    }

    /**
     * Applies the given transition, installs an adapter over the commodity's preview image URLs,
     * and sets a 10 dp gap between pages.
     */
    public void setJazzyViewPager(JazzyViewPager.TransitionEffect effect) {
        jazzyViewPager.setTransitionEffect(effect);
        jazzyViewPager.setAdapter(new CommodityDetialImageAdapter(commodity.getImagePreviewURLList()));
        jazzyViewPager.setPageMargin(DisplayUtil.dip2px(mContext, 10.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves the parent's vertical pager to page 1.
            case R.id.btn_commoditydetial_introduction:
                ((CommodityDetialFragment)getParentFragment()).getVerticalViewPager().setCurrentItem(1);
                break;
        }
    }

    /**
     * Supplies one padded ImageView per preview URL; the ImageView itself is the key object
     * returned to the pager.
     */
    public class CommodityDetialImageAdapter extends PagerAdapter {

        private List<String> mImgList;

        public CommodityDetialImageAdapter(List<String> imgList) {
            mImgList = imgList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for every page. The 5 dp padding and the default_img
            // placeholder for loading, an empty URI and failure are set each time.
            ImageView imageView = (ImageView)View.inflate(getActivity(), R.layout.detail_image_layout, null);
            int padding = DisplayUtil.dip2px(mContext, 5.0F);
            imageView.setPadding(padding, padding, padding, padding);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_img)//设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.default_img)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_img)//设置图片加载或解码过程中发生错误显示的图片
                    .build();
            if (mImgList != null) {
                imageLoader.displayImage(mImgList.get(position), imageView, options);
            } else {
                imageView.setImageResource(R.drawable.default_img);
            }
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager maps to this position, rather than the given object.
            container.removeView(jazzyViewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return mImgList == null ? 0 : mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When the pager's view is an OutlineContainer, the key is compared with its first
            // child; otherwise it is compared with the view itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }

    /**
     * Filled by the ViewBinder during ButterKnife.bind and set back to null by unbind.
     */
    @Bind(R.id.tvItem1)
    TextView tvItem1;
    @Bind(R.id.tvItem2)
    TextView tvItem2;
    @Bind(R.id.tvItem3)
    TextView tvItem3;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls tvItem1 to tvItem3 so they don't outlive the destroyed view.
        ButterKnife.unbind(this);
    }
}
