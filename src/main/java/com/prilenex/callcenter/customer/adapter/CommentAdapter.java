/*
 * Backs a list of comments. Each row shows the commenter's name or a fixed fallback label, the
 * comment text, a reformatted date, the average score on a rating bar and a round avatar loaded
 * from the user's image URL. Rows are recycled through a ViewHolder kept in the view tag, so every
 * field is set again on each bind.
 */
package com.prilenex.callcenter.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.model.Comment;
import com.prilenex.callcenter.customer.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Comment> mList;

	public CommentAdapter(Context context, List<Comment> clist) {
		mContext = context;
		mList = clist;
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

		// A row is inflated only when no recycled view is offered. The holder caching its child
		// views is stored in the tag so later binds can skip findViewById.
		if (view == null) {

			view = View.inflate(mContext, R.layout.comment_item_layout, null);
			holder = new ViewHolder();
			holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.rbScore = (RatingBar) view.findViewById(R.id.rbScore);
			
			holder.ivIcon = (CircleImageView) view.findViewById(R.id.ivIcon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Comment comment = mList.get(i);
		String date = StringUtils.dateFormatToString(comment.date, "yyyy/MM/dd HH:mm", "yyyy-MM-dd");
		holder.tvDate.setText(date);
		holder.tvContent.setText(comment.getContent());
		holder.rbScore.setRating(comment.getAvgScore());
		// getUser() and its phone must be non-null, because length() is called on the phone.
		String phone = comment.getUser().getPhone();
		String name = comment.getUser().getName();
		// A phone of 11 or more characters keeps its first three characters and everything from
		// index 7 on, so 12345678901 becomes 123****8901.
		if(phone.length()>=11){
			phone = phone.substring(0, 3) +"****"+ phone.substring(7);
		}
		// A null or empty name shows a fixed label in place of the name.
		if(name==null ||name.length()<1){
			holder.tvPhone.setText("寻呼台用户");
		}
		else{
			holder.tvPhone.setText(name);
		}
		
		// Options are rebuilt on every bind, using the default portrait while loading, for an
		// empty URI and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.default_portrait)
		.showImageForEmptyUri(R.drawable.default_portrait)
		.showImageOnFail(R.drawable.default_portrait)
		.build();
		
		ImageLoader.getInstance().displayImage(comment.getUser().getImageURL(),
		holder.ivIcon, options);
		
		return view;
	}
	
	private class ViewHolder{
		private TextView tvPhone;
		private TextView tvContent;
		private TextView tvDate;
		private RatingBar rbScore;	
		private CircleImageView ivIcon;
	}

}
