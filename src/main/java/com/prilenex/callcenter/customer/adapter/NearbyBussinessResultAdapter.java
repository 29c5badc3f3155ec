/*
 * Backs a list of businesses. Each row shows a face image, name, industry, service, quality and
 * delivery scores, a distance, a rating and an optional discount label, and shows or hides the
 * ivInHome and ivInShop icons. The row view is reused when offered, but its children are fetched
 * through ViewHolder.get on every bind instead of through a holder object. Image options are built
 * per row, with a CustomerProcessor sized to the list image dimensions.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.utils.CustomerProcessor;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NearbyBussinessResultAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Bussiness> mBList;

    public NearbyBussinessResultAdapter(ArrayList<Bussiness> blist, Context context) {
        mContext = context;
        mBList = blist;
    }

    @Override
    public int getCount() {
        return mBList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Bussiness bussiness = mBList.get(position);

        if (view == null) {
            view = View.inflate(mContext, R.layout.item_nearbybussiness, null);
        }
        ImageView ivInHome = ViewHolder.get(view, R.id.ivInHome);
        ImageView ivInShop = ViewHolder.get(view, R.id.ivInShop);
        ImageView imageView = ViewHolder.get(view, R.id.img_nearbybussiness);

        TextView name = ViewHolder.get(view, R.id.txt_nearbybussiness_name);
        TextView tvDistance = ViewHolder.get(view, R.id.txt_nearbybussiness_distance);
        TextView tvIndustry = ViewHolder.get(view, R.id.tvIndustry);

        TextView txt_bussinessdetial_attitude = ViewHolder.get(view, R.id.txt_bussinessdetial_attitude);
        TextView txt_bussinessdetial_quality = ViewHolder.get(view, R.id.txt_bussinessdetial_quality);
        TextView txt_bussinessdetial_speed = ViewHolder.get(view, R.id.txt_bussinessdetial_speed);

        TextView tvPreferential = ViewHolder.get(view, R.id.tvPreferential);

        // Each score is formatted into its own string pattern, and that pattern must accept the
        // type returned by getService, getQuality and getDelivery, or String.format throws.
        txt_bussinessdetial_attitude.setText(String.format(mContext.getResources().getString(R.string.server_attitude_s), bussiness.getService()));
        txt_bussinessdetial_quality.setText(String.format(mContext.getResources().getString(R.string.commodity_quality_s), bussiness.getQuality()));
        txt_bussinessdetial_speed.setText(String.format(mContext.getResources().getString(R.string.delivery_speed_s), bussiness.getDelivery()));

        // Target size for CustomerProcessor, read in pixels from dimension resources on each bind.
        int widht = mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_image_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_image_height);
        // Images are cached in memory but not on disk, and CustomerProcessor runs on each decoded
        // bitmap before it is cached in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheInMemory(true)
                .preProcessor(new CustomerProcessor(widht, height))
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .build();
        ImageLoader.getInstance().displayImage(bussiness.getFaceImage(), imageView, options);

        name.setText(bussiness.getName());
        // property 3 shows both icons and 1 shows only ivInHome. Every other value, such as 0 or
        // 2, shows only ivInShop.
        if (bussiness.property == 3) {
            ivInHome.setVisibility(View.VISIBLE);
            ivInShop.setVisibility(View.VISIBLE);
        } else if (bussiness.property == 1) {
            ivInHome.setVisibility(View.VISIBLE);
            ivInShop.setVisibility(View.GONE);
        } else {
            ivInHome.setVisibility(View.GONE);
            ivInShop.setVisibility(View.VISIBLE);
        }
        // Visibility is set in both branches because a reused row may still carry the previous
        // business's label.
        if (bussiness.mPreferential != null) {
            tvPreferential.setVisibility(View.VISIBLE);
            tvPreferential.setText(bussiness.mPreferential.DiscountName);
        } else {
            tvPreferential.setVisibility(View.GONE);
        }
        tvIndustry.setText(bussiness.industryName);
        String distance;
        float num = bussiness.getDistance();
        // Values over 1000 are divided by 1000 and go to distance_km, so 2500 is formatted as 2.5.
        // Exactly 1000 or less goes unchanged to distance_m, so 1000 stays 1000.
        if (num > 1000) {
            num = num / 1000;
            distance = String.format(mContext.getResources().getString(R.string.distance_km), num);
        } else {
            distance = String.format(mContext.getResources().getString(R.string.distance_m), bussiness.getDistance());
        }
        tvDistance.setText(distance);


        MyRatingBar ratingbar = ViewHolder.get(view, R.id.rbScore);
        ratingbar.setRating(bussiness.getLevel());
        return view;
    }

}
