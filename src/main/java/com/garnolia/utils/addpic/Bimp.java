/*
 * Holds the image selection shared by several screens, and decodes image files at a reduced size.
 */
package com.garnolia.utils.addpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * 已选图片（各页面共用）和缩小解码
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();

	/** 按文件路径解码，边长缩到不超过 max 左右；解不出时返回 null */
	public static Bitmap decode(String path, int max) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int s = 1;
		// Doubles the sample size until both sides fit within max. For example, 1000×600 with max
		// 200 goes 1→2→4→8, giving about 125×75. If the bounds pass fails, outWidth is -1, so s
		// stays 1.
		while (o.outWidth / s > max || o.outHeight / s > max) {
			s *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = s;
		return BitmapFactory.decodeFile(path, o);
	}
}
