/*
 * Backs a list of coupons. Each row shows the promo value as a whole number, the name, the
 * description, a validity text, and a date color and background chosen by status. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.model.Coupon;
import com.prilenex.callcenter.customer.utils.Out;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    private ArrayList<Coupon> mList;
    private Context mContext;

    public CouponAdapter(Context context, ArrayList<Coupon> cList) {
        mContext = context;
        mList = cList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.coupon_item_layout, null);
            holder = new ViewHolder();
            holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            holder.tvName = (TextView) view.findViewById(R.id.tvCouponName);
            holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            holder.tvDate = (TextView) view.findViewById(R.id.tvCouponDate);
            holder.layoutCoupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Coupon coupon = mList.get(i);

        // The int cast drops any fraction, so a value of 9.9 shows as 9. Prefixing "" makes it
        // text, so setText does not treat the int as a resource id.
        holder.tvPrice.setText("" + (int) coupon.PromoCodeValue);
        holder.tvName.setText(coupon.name);
        holder.tvDesc.setText(coupon.desc);
        holder.tvDate.setText("有效期至" + coupon.validityDate);
        Out.print("status:"+coupon.status);
        // Padding is read before setBackgroundResource and restored after it, because setting a
        // drawable background can replace the view's padding with the drawable's own.
        int bottom = holder.layoutCoupon.getPaddingBottom();
        int top =holder.layoutCoupon.getPaddingTop();
        int right = holder.layoutCoupon.getPaddingRight();
        int left = holder.layoutCoupon.getPaddingLeft();
        // Status 0 gets red date text and the normal coupon background, and status 1 gets grey
        // text and a grey background. Any other status changes neither, so the view keeps whatever
        // it already had.
        if(coupon.status == 0){
            holder.tvDate.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
            holder.layoutCoupon.setBackgroundResource(R.drawable.bg_coupon);
        }else if(coupon.status == 1){
            holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.txt_color_grey));
            holder.layoutCoupon.setBackgroundResource(R.drawable.bg_coupon_grey);
        }
        holder.layoutCoupon.setPadding(left,top,right,bottom);
        return view;
    }

    private static class ViewHolder {
        private TextView tvPrice;
        private TextView tvName;
        private TextView tvDesc;
        private TextView tvDate;
        private LinearLayout layoutCoupon;
    }
}
