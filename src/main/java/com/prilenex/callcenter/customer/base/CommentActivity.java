/*
 * Shows one merchant's ratings and customer comments. The merchant comes from the starting intent
 * as a serialized "bussiness" extra. Its image, name, scores, fees and comment counts fill the
 * header, and its vendor id goes to the adapter behind the comment pager. Four tab views (all,
 * good, middle, bad) map to pager pages 0 to 3, and both tapping a tab and swiping the pager lead
 * to changeTab, which clears every tab before highlighting one. onCreate must run initView before
 * initData, because initData and setDetail write into the views that initView looks up.
 */
package com.prilenex.callcenter.customer.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.CommentFragmentAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.listener.FragmentChangeListener;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;
import com.prilenex.callcenter.customer.widgets.MyRatingBar;
import com.prilenex.callcenter.customer.widgets.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentActivity extends BaseActivity implements
		FragmentChangeListener, OnClickListener {
	/** 商家title **/
	private ImageView bussinessImageView;
	private TextView mTvTitle;
	private TextView txt_bussinessdetial_name;
	private TextView txt_fees;// 起送费和配送费
	/**
	 * Tab containers for pages 0 (all), 1 (good), 2 (middle) and 3 (bad); onClick and changeTab
	 * both rely on this page mapping.
	 */
	private View mVAll;
	private View mVGood;
	private View mVNormal;
	private View mVBad;
	private TextView txt_bussinessdetial_attitude;
	private TextView txt_bussinessdetial_quality;
	private TextView txt_bussinessdetial_speed;
	/**
	 * These four labels show the comment counts, and changeTab turns the selected one white while
	 * clearState turns all of them grey.
	 */
	private TextView txt_bussinessdetial_all;
	private TextView txt_bussinessdetial_good;
	private TextView txt_bussinessdetial_bad;
	private TextView txt_bussinessdetial_middle;
	private MyRatingBar myRatingBar;
	private MyViewPager mVpComment;

	private ImageButton mIbCal;
	/** 商家信息，联系电话 **/
	private Bussiness mBussiness;

	private final String orangeColor = "#FFFF5500";

	/**
	 * Built in initData and reused for every image load in setDetail.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Created only when the intent carries a merchant; otherwise it stays null and the pager has
	 * no adapter.
	 */
	private CommentFragmentAdapter mAdapter;
	/** 购物车 **/
	private TextView cartCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Views must be bound first, since initData fills them and attaches the pager listener.
		initView();
		initData();
	}

	private void initView() {

		findViewById(R.id.btn_bussinessdetial_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommentActivity.this.finish();
					}
				});

		bussinessImageView = (ImageView) findViewById(R.id.img_bussinessdetial);
		mTvTitle = (TextView) findViewById(R.id.txt_bussinessdetial_title);
		txt_bussinessdetial_name = (TextView) findViewById(R.id.txt_bussinessdetial_name);
		txt_fees = (TextView) findViewById(R.id.fees);

		mVAll = findViewById(R.id.layout_all);
		mVAll.setOnClickListener(this);
		mVGood = findViewById(R.id.layout_good);
		mVGood.setOnClickListener(this);
		mVNormal = findViewById(R.id.layout_normal);
		mVNormal.setOnClickListener(this);
		mVBad = findViewById(R.id.layout_bad);
		mVBad.setOnClickListener(this);

		txt_bussinessdetial_attitude = (TextView) findViewById(R.id.txt_bussinessdetial_attitude);
		txt_bussinessdetial_quality = (TextView) findViewById(R.id.txt_bussinessdetial_quality);
		txt_bussinessdetial_speed = (TextView) findViewById(R.id.txt_bussinessdetial_speed);
		txt_bussinessdetial_all = (TextView) findViewById(R.id.txt_bussinessdetial_all);
		txt_bussinessdetial_good = (TextView) findViewById(R.id.txt_bussinessdetial_good);
		txt_bussinessdetial_bad = (TextView) findViewById(R.id.txt_bussinessdetial_bad);
		txt_bussinessdetial_middle = (TextView) findViewById(R.id.txt_bussinessdetial_middle);
		myRatingBar = (MyRatingBar) findViewById(R.id.rbScore);
		mVpComment = (MyViewPager) findViewById(R.id.vpComment);
		// Keeps up to four pages on each side of the current one alive, so the four comment lists
		// are not rebuilt when switching between tabs.
		mVpComment.setOffscreenPageLimit(4);

		mIbCal = (ImageButton) findViewById(R.id.ib_bussinessdetial_phone);
		mIbCal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mBussiness stays null when the intent carries no "bussiness" extra; then no
				// number is passed and callPhone shows its toast.
				callPhone(mBussiness == null ? null : mBussiness.getTel());
			}
		});

		cartCount = (TextView) findViewById(R.id.txt_commoditydetial_cartcount);
		// The count is read once at creation for the current user id, and the empty-string prefix
		// turns it into text before it is shown.
		cartCount.setText(""
				+ DatabaseManager.getInstance(this).getCount(this,
						AppInfo.INSTANCE.getUserId(this)));
		findViewById(R.id.btn_commoditydetial_cart).setOnClickListener(this);
	}

	private void initData() {
		// RGB_565 uses two bytes per pixel and has no alpha; the default image is shown while
		// loading, for an empty URI and on failure.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).build();
		// When the extra is missing, the pager gets no adapter and the header keeps the layout's
		// own texts.
		mBussiness = (Bussiness) getIntent().getSerializableExtra("bussiness");
		if (mBussiness != null) {
			mAdapter = new CommentFragmentAdapter(getSupportFragmentManager(),
					mBussiness.getVendorId());
			mVpComment.setAdapter(mAdapter);
			setDetail();
		}
		// A swipe fires onPageSelected, which re-highlights the matching tab so the header follows
		// the pager.
		mVpComment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Expects mBussiness to be non-null; initData calls it only inside its null check.
	 */
	private void setDetail() {
		ImageLoader.getInstance().displayImage(mBussiness.getFaceImage(),
				bussinessImageView, mOptions);

		mTvTitle.setText(mBussiness.getName());
		txt_bussinessdetial_name.setText(mBussiness.getName());
		txt_bussinessdetial_attitude
				.setText(String.format(
						getResources().getString(R.string.server_attitude),
						mBussiness.getService()));
		txt_bussinessdetial_quality
				.setText(String.format(
						getResources().getString(R.string.commodity_quality),
						mBussiness.getQuality()));
		txt_bussinessdetial_speed.setText(String.format(
				getResources().getString(R.string.delivery_speed),
				mBussiness.getDelivery()));
		txt_bussinessdetial_good.setText(String.format(getResources()
				.getString(R.string.good_comment_s), mBussiness.getGood()));
		txt_bussinessdetial_middle.setText(String.format(getResources()
				.getString(R.string.middle_comment_s), mBussiness.getFine()));
		txt_bussinessdetial_bad.setText(String.format(
				getResources().getString(R.string.bad_comment_s),
				mBussiness.getBad()));
		// The "all" count is the sum of the three groups, e.g. 10 good, 3 middle and 2 bad show
		// 15.
		int num = mBussiness.getGood() + mBussiness.getFine()
				+ mBussiness.getBad();
		txt_bussinessdetial_all.setText(String.format(getResources()
				.getString(R.string.all_comment_s), num));

		myRatingBar.setRating(mBussiness.getLevel());

		// The delivery fee is passed first and the minimum order price second, in the order of the
		// format's placeholders.
		txt_fees.setText(String.format(getString(R.string.fees_string),
				mBussiness.getDeliveryFee(),
				mBussiness.getStartDeliveryPrice()));
	}

	/**
	 * 打电话
	 *
	 */
	protected void callPhone(String tel) {
		// A null or empty number shows a toast instead of opening the dialer.
		if (TextUtils.isEmpty(tel)) {
			Out.toast(this, "电话不可用");
		} else {
			// ACTION_DIAL only opens the dialer with the number filled in and places no call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tel));
			startActivity(intent);
		}
	}

	@Override
	public void changeFragment(FragmentType fragmentType, Bundle bundle,
			FragmentReturnValueListener fragmentReturnValueListener) {

	}

	@Override
	public void onClick(View v) {
		// Tab taps set the highlight directly and then move the pager; when the pager is already
		// on that page, setCurrentItem fires no onPageSelected, so the direct changeTab call is
		// what updates the highlight.
		switch (v.getId()) {
		case R.id.layout_all:
			changeTab(0);
			mVpComment.setCurrentItem(0);
			break;
		case R.id.layout_good:
			changeTab(1);
			mVpComment.setCurrentItem(1);
			break;
		case R.id.layout_normal:
			changeTab(2);
			mVpComment.setCurrentItem(2);
			break;
		case R.id.layout_bad:
			changeTab(3);
			mVpComment.setCurrentItem(3);
			break;
		case R.id.btn_commoditydetial_cart:
			Util.isTabOpen = false;
			addFragment(getSupportFragmentManager().beginTransaction(),
					ShoppingCartFragment.newInstance(), true);
			break;
		}
	}

	/**
	 * Any index outside 0 to 3 leaves all four tabs in the cleared state.
	 */
	private void changeTab(int i) {
		clearState();
		switch (i) {
		case 0:
			mVAll.setBackgroundColor(getResources().getColor(
					R.color.txt_color_orange));
			txt_bussinessdetial_all.setTextColor(Color.WHITE);
			break;
		case 1:
			mVGood.setBackgroundColor(getResources().getColor(
					R.color.txt_color_orange));
			txt_bussinessdetial_good.setTextColor(Color.WHITE);
			break;
		case 2:
			mVNormal.setBackgroundColor(getResources().getColor(
					R.color.txt_color_orange));
			txt_bussinessdetial_middle.setTextColor(Color.WHITE);
			break;
		case 3:
			mVBad.setBackgroundColor(getResources().getColor(
					R.color.txt_color_orange));
			txt_bussinessdetial_bad.setTextColor(Color.WHITE);
			break;
		}
	}

	/**
	 * Resets all four tabs to a transparent background and grey text, so only the tab changeTab
	 * picks afterwards is highlighted.
	 */
	private void clearState() {

		mVAll.setBackgroundColor(Color.TRANSPARENT);
		mVNormal.setBackgroundColor(Color.TRANSPARENT);
		mVBad.setBackgroundColor(Color.TRANSPARENT);
		mVGood.setBackgroundColor(Color.TRANSPARENT);

		txt_bussinessdetial_all.setTextColor(getResources().getColor(
				R.color.txt_color_grey));
		txt_bussinessdetial_good.setTextColor(getResources().getColor(
				R.color.txt_color_grey));
		txt_bussinessdetial_bad.setTextColor(getResources().getColor(
				R.color.txt_color_grey));
		txt_bussinessdetial_middle.setTextColor(getResources().getColor(
				R.color.txt_color_grey));

	}
}
