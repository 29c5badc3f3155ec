/*
 * Loads the picture named in the PATH extra into a crop view. When the save button is pressed, it
 * passes the cropped bitmap to CropUtil and closes. Loading is asynchronous, so the crop view
 * stays empty until the loader's callback delivers the bitmap.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prilenex.callcenter.customer.widgets.CropImageView;
import com.prilenex.callcenter.vendor.GAUtils.CropUtil;
import com.prilenex.callcenter.vendor.R;

/**
 * Crops the picture named by the "PATH" extra (a file:// uri). The crop is saved through
 * CropUtil.saveBitmap2Crop and only RESULT_OK is returned; the caller reads the file from
 * CropUtil.getRealFilePath().
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    public static final String PATH = "PATH";

    private CropImageView cropImageView = null;
    private Button button_01 = null;
    private String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = (CropImageView) findViewById(R.id.cropImg);
        button_01 = (Button) findViewById(R.id.save);
        button_01.setOnClickListener(this);
        // This is null when the extra is missing, and it is handed to the loader unchanged.
        path = getIntent().getStringExtra(PATH);

        // ImageLoader.getInstance() needs the loader to have been initialised before this screen
        // starts. The drawable is set only inside the completion callback.
        ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                cropImageView.setDrawable(new BitmapDrawable(getResources(), loadedImage), 300, 300);
            }
        });
    }

    @Override
    public void onClick(View sender) {
        // Only the save button is registered with this listener in onCreate.
        if (sender == button_01) {
            CropUtil.saveBitmap2Crop(cropImageView.getCropImage());
            // No data is put in the result intent; the caller learns only that the crop was saved.
            setResult(RESULT_OK);
            finish();
        }
    }
}
