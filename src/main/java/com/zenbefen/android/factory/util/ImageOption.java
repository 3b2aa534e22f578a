package com.zenbefen.android.factory.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenbefen.android.factory.R;

/**
 * Shared image display options.
 */
public class ImageOption {

	/** Shows default_logo_50 while loading, for an empty url and on failure. */
	public static final DisplayImageOptions def_50 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50)
			.showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
}
