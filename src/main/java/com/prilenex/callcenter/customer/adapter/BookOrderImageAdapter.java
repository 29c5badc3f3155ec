/*
 * Feeds a RecyclerView with one row per Commodity in the given list, each row showing a formatted
 * discount price times the count, plus the first preview image. The list is held by reference, so
 * a caller that changes it must notify the adapter. Image options are built once in the
 * constructor and shared by every row. Rows are inflated from item_bookorder_image, and their
 * ViewHolder fills its fields through ButterKnife.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.model.Commodity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookOrderImageAdapter extends RecyclerView.Adapter<BookOrderImageAdapter.ViewHolder>{
    private List<Commodity> comList;
    private Context mContext;
    DisplayImageOptions options;
    public BookOrderImageAdapter(Context context,List<Commodity> list){
        comList=list;
        mContext=context;
        // The same default drawable stands in while loading, for an empty URI and on failure, and
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .build();

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_bookorder_image,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
       Commodity c=comList.get(i);
        String unit = mContext.getResources().getString(R.string.commodity_sum_price);
        // commodity_sum_price is a format pattern that takes the discount price, and "x" plus the
        // count is appended. If the formatted price reads P and the count is 3, the row shows Px3.
        viewHolder.text.setText(String.format(unit, c.getDiscountPrice()) +"x"+ c.getCount());
        List<String> imageList=c.getImagePreviewURLList();
        // Only the first preview URL is loaded, and a null or empty list skips the load entirely.
        if(imageList!=null&&imageList.size()>0){
            ImageLoader.getInstance().displayImage(imageList.get(0),viewHolder.imageView,options);
        }


    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the position and not the commodity when the
        // list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return comList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.tvBookorderPrice)TextView text;
        @Bind(R.id.img_bookorder)ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills text and imageView from the @Bind ids through the generated
            // ViewBinder.
            ButterKnife.bind(this,itemView);
        }
    }
}
