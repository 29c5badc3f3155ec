/*
 * Image-loader processing step that shrinks each loaded bitmap: ImageUtil.ScaleDownImage turns it
 * into bytes using the width and height fixed at construction, and those bytes are decoded into
 * the bitmap handed back.
 */
package com.prilenex.callcenter.customer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class CustomerProcessor implements BitmapProcessor {

	private int mDestWidth = 0;
	private int mDestHeight = 0;

	public CustomerProcessor(int destWidth,int destHeight) 
	{
		mDestWidth = destWidth;
		mDestHeight = destHeight;
	}
	@Override
	public Bitmap process(Bitmap bitmap) {
		byte[] img = ImageUtil.ScaleDownImage(bitmap,  mDestWidth,mDestHeight);
		Bitmap bmpRet = BitmapFactory.decodeByteArray(img, 0, img.length);
		return bmpRet;
	}
	
}
