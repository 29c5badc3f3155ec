/*
 * Shows a list of Refund records in a RecyclerView. Each row is inflated from item_refund, and its
 * views are bound to a ViewHolder; onBindViewHolder then copies the refund at that position into
 * the row's four text fields. The adapter keeps the list reference it was given, so the row count
 * follows that list's current size.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.vo.Refund;

import java.util.ArrayList;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Refund> mList;

    public RefundAdapter(Context context, ArrayList<Refund> list){
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it, leaving that step to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_refund, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Refund refund = mList.get(position);
        holder.tvName.setText(refund.getbName());
        holder.tvOrderNo.setText(refund.getOrderNo());
        // The amount goes through Float.valueOf and is passed as the single argument to the
        // commodity_sum_price pattern read from resources.
        holder.tvAmount.setText(String.format(mContext.getResources().getString(R.string.commodity_sum_price), Float.valueOf(refund.getAmount())));
        holder.tvOrderStatus.setText(refund.getStatus());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tvBName)
        TextView tvName;

        @Bind(R.id.tvOrderStatus)
        TextView tvOrderStatus;

        @Bind(R.id.tvAmount)
        TextView tvAmount;

        @Bind(R.id.tvOrderNo)
        TextView tvOrderNo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding here fills the four @Bind fields from this row view, so they are set before
            // onBindViewHolder writes to them.
            ButterKnife.bind(this,itemView);

        }
    }
}
