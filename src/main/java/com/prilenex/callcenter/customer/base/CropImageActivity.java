/*
 * Lets the user crop an image whose path arrives in the PATH intent extra. The image is loaded
 * asynchronously when the activity starts and handed to the crop view. The save button passes the
 * view's cropped bitmap to CropUtil and closes with RESULT_OK.
 */
package com.prilenex.callcenter.customer.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.utils.CropUtil;
import com.prilenex.callcenter.customer.utils.UniversalImageLoadTool;
import com.prilenex.callcenter.customer.widgets.CropImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

//裁剪照片Activity  启动时需要传递一个path过来
public class CropImageActivity extends Activity {
	private CropImageView cropImageView;
	private Button save;
	/**
	 * Intent extra key under which callers pass the image path.
	 */
	public static final String PATH = "PATH";
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage1);
		cropImageView = (CropImageView) findViewById(R.id.cropImg);
		save = (Button) findViewById(R.id.save);
		path = getIntent().getStringExtra(PATH);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CropUtil.saveBitmap2Crop(cropImageView.getCropImage());
				// The result carries no Intent data; the caller learns only that saving finished.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so the image is loaded again whenever the activity becomes
		// visible.
		UniversalImageLoadTool.loadImage(path, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Wrapping the bitmap with the activity's resources gives the drawable the
				// screen's density.
				cropImageView.setDrawable(new BitmapDrawable(getResources(), loadedImage), 300, 300);
			}
		});
	}
}
