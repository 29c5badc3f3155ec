/*
 * Shows one vendor's comments for a given type filter in a list that loads one page of mPageSize
 * comments each time the user pulls up at its end. loadData advances mPageNo before each request.
 * The callback parses the page into Comment objects and posts COMMENT_LIST, plus FINISH when the
 * page is short. A bad status or JSON error posts LOAD_FAILED, which rolls the page number back so
 * a retry asks for the same page. FINISH disables pulling and sets mIsLast, after which loadData
 * does nothing.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CommentAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Comment;
import com.prilenex.callcenter.customer.model.User;
import com.prilenex.callcenter.customer.utils.APIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment {

	/**
	 * These codes are passed unchanged as the type filter of getVendorComments; this class never
	 * compares against them.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_BAD = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_GOOD = 3;

	private final byte COMMENT_LIST = 11;
	private final byte FINISH = 18;
	private final byte LOAD_FAILED = 19;
	private CommentAdapter mAdapter;
	private PullToRefreshListView mLvComment;
	private List<Comment> mList;
	/**
	 * Starts at 0 so the first loadData requests page 1.
	 */
	private int mPageNo = 0;
	private int mPageSize = 10;
	private String mVendorId;
	private int mType;
	private TextView mTvEmpty;
	private boolean mIsLast = false;

	public static CommentFragment newInstance(Bundle data) {
		CommentFragment fragment = new CommentFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mType stays 0, the same as TYPE_ALL, and mVendorId stays null.
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
			mVendorId = getArguments().getString("vendorId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView must precede initData, which sets the adapter on mLvComment; loadData runs last
		// so results have a list to land in.
		initView(view);
		initData();
		loadData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View rootView) {
		mTvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
		mLvComment = (PullToRefreshListView) rootView
				.findViewById(R.id.prlvComment);
		mLvComment.setEmptyView(mTvEmpty);
		// Only pulling up past the end fires onRefresh, and that loads the next page; there is no
		// pull-down refresh.
		mLvComment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mLvComment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
	}

	private void initData() {
		mList = new ArrayList<Comment>();
		mAdapter = new CommentAdapter(mContext, mList);
		mLvComment.setAdapter(mAdapter);
	}

	private void loadData() {
		if (!mIsLast) {
			// Incremented before the request; a LOAD_FAILED message undoes it.
			mPageNo++;
			loadComment();
		}
	}

	private void loadComment() {
		String token = AppInfo.INSTANCE.getToken(mContext);
		APIManager.getVendorComments(token, mPageNo, mPageSize, mVendorId,
				mType, new ResponseCallBack() {

					@Override
					public void onResponse(String json) {
						try {
							super.onResponse(json);
							JSONObject response = new JSONObject(json);
							String statusCode = response.getString("StatusCode");
							String msg = response.getString("Message");
							if (!statusCode.equals("200")) {
								showThreadToast(msg);
								mHandler.sendEmptyMessage(LOAD_FAILED);
								return;
							}
							JSONArray data = response.optJSONArray("Data");
							// A missing Data array counts as an empty page, which then triggers
							// FINISH because 0 is less than mPageSize.
							if (data == null) {
								data = new JSONArray();
							}
							// Built off to the side and handed over in the message, so mList is
							// only changed in onReceiveMessage.
							final List<Comment> page = new ArrayList<Comment>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject d = data.getJSONObject(i);
								Comment comment = new Comment();
								comment.date = d.optString("Date", "");
								comment.setContent(d.optString("Comment"));
								comment.setAvgScore(d.optInt("AvgScore", 0));
								JSONObject jUser = d.optJSONObject("CustomerInfo");
								User user = new User();
								// Each comment gets a User; without CustomerInfo it stays blank
								// rather than null.
								if(jUser != null){
									user.setImageURL(jUser.optString("FaceImage"));
									user.setPhone(jUser.optString("Tel", ""));
									user.setName(jUser.optString("Nickname", ""));
								}
								comment.setUser(user);
								page.add(comment);
							}
							mHandler.sendMessage(mHandler.obtainMessage(COMMENT_LIST, page));
							// With mPageSize 10, a page of 7 posts COMMENT_LIST and then FINISH. A
							// full page of 10 keeps loading enabled, so only the next, empty page
							// ends it.
							if (data.length() < mPageSize) {
								mHandler.sendEmptyMessage(FINISH);
							}
						} catch (JSONException e) {
							showThreadToast("评论数据异常："+e.getMessage());
							mHandler.sendEmptyMessage(LOAD_FAILED);
						}
					}
				});
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		// Any message, including a failure, ends the pull animation.
		mLvComment.onRefreshComplete();
		switch (msg.what) {
		case COMMENT_LIST:
			mList.addAll((List<Comment>) msg.obj);
			mAdapter.notifyDataSetChanged();
			break;
		case LOAD_FAILED:
			mPageNo--;
			break;
		case FINISH:
			mLvComment.setMode(PullToRefreshBase.Mode.DISABLED);
			mIsLast = true;
			break;
		}
	}

}
